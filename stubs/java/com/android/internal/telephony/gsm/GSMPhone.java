/*
 * Stand-in for the host phone process's GSM phone: a phone with its service-state tracker and its
 * inbound SMS handler.
 */
package com.android.internal.telephony.gsm;

import android.content.Context;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.InboundSmsHandler;
import com.android.internal.telephony.PhoneBase;

public class GSMPhone extends PhoneBase {
    public final GsmServiceStateTracker mSST;
    final InboundSmsHandler mInboundSms;

    public GSMPhone(Context context, CommandsInterface ci) {
        super(context, ci);
        mSST = new GsmServiceStateTracker(this);
        mInboundSms = new InboundSmsHandler(context, ci);
    }
}
