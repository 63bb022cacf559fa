/*
 * Stand-in for the host phone process's SMS service, served as "isms" (the start registers it):
 * the card's SMS files, the service centre and the FDN state are the modem model's (RIL); sends
 * are recorded in sent, with the validity, priority and roaming values pushed before them, and each
 * part's sent intent answers RESULT_OK, or SmsManager.RESULT_ERROR_NO_SERVICE while the modem
 * reports no service. A text that went out is written to content://sms/sent when
 * vzwSpec.shouldWriteMessageForVZW allows it, as the vendor's dispatcher did. Broadcast ranges, the UICC type and the auto-disconnect flag are kept here;
 * SMS over IMS is not registered. Card indexes are 1-based.
 */
package com.android.internal.telephony;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimSmsService extends ISms.Stub {
    private static final int SMS_FORMAT_CSIM = 2;

    /** One send as the service received it. */
    public static class Sent {
        public String method;
        public String callingPkg;
        public String destAddr;
        public String scAddr;
        public List<String> parts;
        public int destPort;
        public byte[] data;
        public int validityPeriod;
        public int priority;
        public boolean roaming;
        public boolean expectMore;
    }

    public final List<Sent> sent = new ArrayList<>();
    public final List<int[]> cdmaBroadcastRanges = new ArrayList<>();
    public final List<int[]> gsmBroadcastRanges = new ArrayList<>();
    public int uiccType = 1;
    public int autoDcDisconnect;

    private final Context mContext;
    private final RIL mRil;
    private int mValidityPeriod = -1;
    private int mPriority;
    private boolean mRoaming;

    public SimSmsService(Context context, RIL ril) {
        mContext = context;
        mRil = ril;
    }

    private byte[][] ef(int smsFormat) {
        return smsFormat == SMS_FORMAT_CSIM ? mRil.csimSms : mRil.usimSms;
    }

    private static List<SmsRawData> read(byte[][] ef) {
        List<SmsRawData> records = new ArrayList<>();
        for (byte[] record : ef) {
            records.add(new SmsRawData(record.clone()));
        }
        return records;
    }

    @Override
    public List<SmsRawData> getAllMessagesFromIccEf(String callingPkg) {
        return read(mRil.usimSms);
    }

    @Override
    public List<SmsRawData> getAllMessagesFromIccEf3GPP2() {
        return read(mRil.csimSms);
    }

    /** The record's bytes: status, then the USIM's service centre and PDU or the CSIM's length and PDU. */
    private static byte[] record(int size, int status, byte[] pdu, byte[] smsc, int smsFormat) {
        byte[] record = new byte[size];
        Arrays.fill(record, (byte) 0xff);
        record[0] = (byte) status;
        byte[] head = smsFormat == SMS_FORMAT_CSIM ? new byte[] {(byte) pdu.length}
                : smsc != null ? smsc : new byte[] {0};
        if (1 + head.length + pdu.length > size) {
            return null;
        }
        System.arraycopy(head, 0, record, 1, head.length);
        System.arraycopy(pdu, 0, record, 1 + head.length, pdu.length);
        return record;
    }

    private synchronized int copy(int status, byte[] pdu, byte[] smsc, int smsFormat) {
        byte[][] ef = ef(smsFormat);
        for (int i = 0; i < ef.length; i++) {
            if (ef[i][0] == 0) {
                byte[] record = record(ef[i].length, status, pdu, smsc, smsFormat);
                if (record == null) {
                    return -1;
                }
                ef[i] = record;
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public boolean copyMessageToIccEf(String callingPkg, int status, byte[] pdu, byte[] smsc) {
        return copy(status, pdu, smsc, 1) > 0;
    }

    @Override
    public int copySmsToIccEf(int status, byte[] pdu, byte[] smsc) {
        return copy(status, pdu, smsc, 1);
    }

    @Override
    public int copySmsToIccEfPrivate(int status, byte[] pdu, byte[] smsc, int smsFormat) {
        return copy(status, pdu, smsc, smsFormat);
    }

    /** Status 0 frees the record; otherwise pdu replaces the record after its status byte. */
    private synchronized boolean update(int index, int status, byte[] pdu, int smsFormat) {
        byte[][] ef = ef(smsFormat);
        if (index < 1 || index > ef.length || pdu == null || pdu.length + 1 > ef[index - 1].length) {
            return false;
        }
        byte[] record = new byte[ef[index - 1].length];
        Arrays.fill(record, (byte) 0xff);
        record[0] = (byte) status;
        if (status != 0) {
            System.arraycopy(pdu, 0, record, 1, pdu.length);
        }
        ef[index - 1] = record;
        return true;
    }

    @Override
    public boolean updateMessageOnIccEf(String callingPkg, int index, int status, byte[] pdu) {
        return update(index, status, pdu, 1);
    }

    @Override
    public boolean updateMessageOnIccEfMultiMode(int index, int status, byte[] pdu, int smsFormat) {
        return update(index, status, pdu, smsFormat);
    }

    /** Marks a received message read (1) or unread (3); false for a free or sent record. */
    @Override
    public synchronized boolean updateSmsOnSimReadStatus(int index, boolean read) {
        if (index < 1 || index > mRil.usimSms.length) {
            return false;
        }
        byte[] record = mRil.usimSms[index - 1];
        if ((record[0] & 0x05) != 0x01) {
            return false;
        }
        record[0] = (byte) (read ? 1 : 3);
        return true;
    }

    @Override
    public int getMaxEfSms() {
        return mRil.usimSms.length;
    }

    private Sent send(String method, String callingPkg, String destAddr, String scAddr,
            List<String> parts, List<PendingIntent> sentIntents, boolean expectMore) {
        Sent s = new Sent();
        s.method = method;
        s.callingPkg = callingPkg;
        s.destAddr = destAddr;
        s.scAddr = scAddr;
        s.parts = parts;
        s.validityPeriod = mValidityPeriod;
        s.priority = mPriority;
        s.roaming = mRoaming;
        s.expectMore = expectMore;
        synchronized (sent) {
            sent.add(s);
        }
        int result = mRil.serviceStatus[7] == 0 ? SmsManager.RESULT_ERROR_NO_SERVICE : Activity.RESULT_OK;
        if (result == Activity.RESULT_OK && callingPkg != null && !parts.isEmpty()) {
            writeSent(callingPkg, destAddr, String.join("", parts));
        }
        if (sentIntents != null) {
            for (PendingIntent intent : sentIntents) {
                try {
                    if (intent != null) {
                        intent.send(result);
                    }
                } catch (PendingIntent.CanceledException e) {
                    // the sender went away
                }
            }
        }
        return s;
    }

    private void writeSent(String callingPkg, String destAddr, String body) {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(callingPkg, 0);
            if (vzwSpec.shouldWriteMessageForVZW(mContext, info, destAddr)) {
                ContentValues values = new ContentValues();
                values.put("address", destAddr);
                values.put("body", body);
                values.put("date", System.currentTimeMillis());
                values.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
                mContext.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // an unknown sender's message is not kept
        }
    }

    private static List<PendingIntent> one(PendingIntent intent) {
        return intent == null ? null : List.of(intent);
    }

    @Override
    public void sendText(String callingPkg, String destAddr, String scAddr, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        send("sendText", callingPkg, destAddr, scAddr, List.of(text), one(sentIntent), false);
    }

    @Override
    public void sendMultipartText(String callingPkg, String destAddr, String scAddr,
            List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) {
        send("sendMultipartText", callingPkg, destAddr, scAddr, parts, sentIntents, false);
    }

    @Override
    public void SendText(String destAddr, String scAddr, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, String messagePackageName) {
        send("SendText", messagePackageName, destAddr, scAddr, List.of(text), one(sentIntent), false);
    }

    @Override
    public void SendMultipartText(String destAddr, String scAddr, List<String> parts,
            List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents,
            String messagePackageName) {
        send("SendMultipartText", messagePackageName, destAddr, scAddr, parts, sentIntents, false);
    }

    @Override
    public void sendTextLge(String callingPkg, String destAddr, String scAddr, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent, String uri, int serviceCategory,
            int encoding, int languageIndicator, boolean expectMore) {
        send("sendTextLge", callingPkg, destAddr, scAddr, List.of(text), one(sentIntent), expectMore);
    }

    @Override
    public void sendMultipartTextLge(String callingPkg, String destAddr, String scAddr,
            List<String> parts, List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents,
            String uri, int serviceCategory, int encoding, int languageIndicator, boolean expectMore) {
        send("sendMultipartTextLge", callingPkg, destAddr, scAddr, parts, sentIntents, expectMore);
    }

    @Override
    public void sendEmailoverText(String destAddr, String scAddr, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        send("sendEmailoverText", null, destAddr, scAddr, List.of(text), one(sentIntent), false);
    }

    @Override
    public void sendEmailoverMultipartText(String destAddr, String scAddr, List<String> parts,
            List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) {
        send("sendEmailoverMultipartText", null, destAddr, scAddr, parts, sentIntents, false);
    }

    @Override
    public void sendTextWithPriority(String callingPkg, String destAddr, String scAddr, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent, int priority) {
        int pushed = mPriority;
        mPriority = priority;
        send("sendTextWithPriority", callingPkg, destAddr, scAddr, List.of(text), one(sentIntent), false);
        mPriority = pushed;
    }

    @Override
    public void sendData(String callingPkg, String destAddr, String scAddr, int destPort,
            byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        Sent s = send("sendData", callingPkg, destAddr, scAddr, List.of(), one(sentIntent), false);
        s.destPort = destPort;
        s.data = data;
    }

    @Override
    public void setMultipartTextValidityPeriod(int validityPeriod) {
        mValidityPeriod = validityPeriod;
    }

    @Override
    public void setSmsPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public void setSmsIsRoaming(boolean isRoaming) {
        mRoaming = isRoaming;
    }

    private static boolean enable(List<int[]> ranges, int start, int end) {
        if (end < start) {
            return false;
        }
        synchronized (ranges) {
            ranges.add(new int[] {start, end});
        }
        return true;
    }

    private static boolean disable(List<int[]> ranges, int start, int end) {
        synchronized (ranges) {
            return ranges.removeIf(r -> r[0] == start && r[1] == end);
        }
    }

    @Override
    public boolean enableCellBroadcast(int messageIdentifier) {
        return enable(cdmaBroadcastRanges, messageIdentifier, messageIdentifier);
    }

    @Override
    public boolean disableCellBroadcast(int messageIdentifier) {
        return disable(cdmaBroadcastRanges, messageIdentifier, messageIdentifier);
    }

    @Override
    public boolean enableCellBroadcastRange(int startMessageId, int endMessageId) {
        return enable(cdmaBroadcastRanges, startMessageId, endMessageId);
    }

    @Override
    public boolean disableCellBroadcastRange(int startMessageId, int endMessageId) {
        return disable(cdmaBroadcastRanges, startMessageId, endMessageId);
    }

    @Override
    public boolean enableGsmBroadcastRange(int startMessageId, int endMessageId) {
        return enable(gsmBroadcastRanges, startMessageId, endMessageId);
    }

    @Override
    public boolean disableGsmBroadcastRange(int startMessageId, int endMessageId) {
        return disable(gsmBroadcastRanges, startMessageId, endMessageId);
    }

    @Override
    public String getSmscenterAddress() {
        return mRil.smsc;
    }

    @Override
    public boolean setSmscenterAddress(String sca) {
        if (sca == null || sca.isEmpty()) {
            return false;
        }
        mRil.smsc = sca;
        return true;
    }

    @Override
    public int getUiccType() {
        return uiccType;
    }

    @Override
    public void setUiccType(int type) {
        uiccType = type;
    }

    @Override
    public String getImsSmsFormat() {
        return "unknown";
    }

    @Override
    public boolean isImsSmsSupported() {
        return false;
    }

    @Override
    public void enableAutoDCDisconnect(int enable) {
        autoDcDisconnect = enable;
    }

    /** Writes the message to the messaging provider at groupIdUri; the new row's Uri. */
    @Override
    public Uri insertDBForLGMessage(Uri groupIdUri, ContentValues values) {
        return mContext.getContentResolver().insert(groupIdUri, values);
    }
}
