/*
 * An operator message that is complete: the PDUs of all its segments, in order, and their format.
 * dispatch hands them to the inbound SMS handler, which delivers them to the apps as one message.
 */
package com.lge.telephony;

import com.android.internal.telephony.InboundSmsHandler;

public class SmsOperatorBasicMessage {
    private final byte[][] mPdus;
    private final String mFormat;

    public SmsOperatorBasicMessage(byte[][] pdus, String format) {
        mPdus = pdus;
        mFormat = format;
    }

    public void dispatch(InboundSmsHandler inbound) {
        inbound.dispatchPdus(mPdus, mFormat);
    }
}
