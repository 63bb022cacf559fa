/*
 * Picks the operator's message type for a received message: "CdmaSmsLGUMessage" (3GPP2) and
 * "GsmSmsLGUMessage" (3GPP) give an SmsOperatorBasicMessage over the message's PDUs; any other
 * protocol type gives null, which callers treat as "not the operator's".
 */
package com.lge.telephony;

import android.content.Context;

import com.android.internal.telephony.InboundSmsHandler;
import com.android.internal.telephony.SmsMessageBase;

public class LGSmsTelephonyManager {
    public static SmsOperatorBasicMessage getOperatorMessage(String protocolType,
            InboundSmsHandler inbound, Context context, SmsMessageBase sms, byte[][] pdus,
            Object extra) {
        if ("CdmaSmsLGUMessage".equals(protocolType)) {
            return new SmsOperatorBasicMessage(pdus, "3gpp2");
        }
        if ("GsmSmsLGUMessage".equals(protocolType)) {
            return new SmsOperatorBasicMessage(pdus, "3gpp");
        }
        return null;
    }
}
