/*
 * Stand-in for the host phone process's inbound SMS handler (laid over android-all's): it takes
 * each new message from the modem and, on the LGU profile (KR, LGU), hands the operator's
 * broadcast messages, its LMS segments and the teleservices it processes to LGUSmsUtils as the vendor handler did.
 * Every other message, and each complete operator message, is delivered to the apps as
 * Telephony.Sms.Intents.SMS_DELIVER_ACTION with the extras "pdus" and "format".
 */
package com.android.internal.telephony;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;

import com.android.internal.telephony.cdma.sms.SmsEnvelope;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;
import com.lge.telephony.LGUSmsUtils;

public class InboundSmsHandler extends Handler {
    static final int EVENT_NEW_SMS = 1;
    private final Context mContext;
    private final LGUSmsUtils mLguSmsUtils;

    public InboundSmsHandler(Context context, CommandsInterface ci) {
        mContext = context;
        mLguSmsUtils = new LGUSmsUtils(context.getContentResolver(), context, this);
        ci.setOnNewSms(this, EVENT_NEW_SMS, null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == EVENT_NEW_SMS) {
            dispatchMessage((SmsMessageBase) ((AsyncResult) msg.obj).result);
        }
    }

    private int dispatchMessage(SmsMessageBase sms) {
        boolean isGsm = sms instanceof com.android.internal.telephony.gsm.SmsMessage;
        if (LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
            if (!isGsm) {
                com.android.internal.telephony.cdma.SmsMessage cdma = (com.android.internal.telephony.cdma.SmsMessage) sms;
                if (cdma.getSmsEnvelope().messageType == SmsEnvelope.MESSAGE_TYPE_BROADCAST) {
                    return mLguSmsUtils.handleCBSMessage(cdma);
                }
            }
            SmsHeader header = sms.getUserDataHeader();
            int tid = isGsm
                    ? (header != null && header.portAddrs != null ? header.portAddrs.destPort : -1)
                    : ((com.android.internal.telephony.cdma.SmsMessage) sms).getTeleServiceId();
            if (LGUSmsUtils.checkValidLmsMessage(tid) || LGUSmsUtils.isMessageProcessTid(tid)) {
                return mLguSmsUtils.handleLMSMessage(sms, isGsm);
            }
        }
        dispatchPdus(new byte[][] {sms.getPdu()}, isGsm ? "3gpp" : "3gpp2");
        return 1;
    }

    public void dispatchPdus(byte[][] pdus, String format) {
        mContext.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION)
                .putExtra("pdus", pdus).putExtra("format", format));
    }
}
