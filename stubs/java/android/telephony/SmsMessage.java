/*
 * Lay-over of the host's android.telephony.SmsMessage for the vendor SmsManager (android-all's
 * calls SmsManager members that the vendor's lacks, and has none of the vendor's SIM-copy
 * members): a message wraps the 3GPP or 3GPP2 message of android-all's gsm classes or the CDMA
 * stand-in; the static members build PDUs for the card and split text into parts.
 * The format follows the phone type (CDMA: 3GPP2), and smsFormat 2 (CSIM) picks 3GPP2. The
 * vendor's text encoding for card copies is persist.gsm.sms.forcegsm7: "1" forces GSM 7-bit.
 * The original-PDU argument of the card PDU builders is not used by this stand-in.
 */
package android.telephony;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.GsmAlphabet.TextEncodingDetails;
import com.android.internal.telephony.SmsConstants;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.SmsMessageBase.SubmitPduBase;

import android.os.SystemProperties;

import java.util.ArrayList;

public class SmsMessage {
    public static final String FORMAT_3GPP = "3gpp";
    public static final String FORMAT_3GPP2 = "3gpp2";
    private static final int SMS_FORMAT_CSIM = 2;

    public static class SubmitPdu {
        public byte[] encodedScAddress;
        public byte[] encodedMessage;

        SubmitPdu(SubmitPduBase pdu) {
            encodedScAddress = pdu.encodedScAddress;
            encodedMessage = pdu.encodedMessage;
        }
    }

    /** A received message built for storing on the card. */
    public static class DeliverPdu {
        public byte[] encodedScAddress;
        public byte[] encodedMessage;

        DeliverPdu(SubmitPduBase pdu) {
            encodedScAddress = pdu.encodedScAddress;
            encodedMessage = pdu.encodedMessage;
        }
    }

    public final SmsMessageBase mWrappedSmsMessage;

    private SmsMessage(SmsMessageBase message) {
        mWrappedSmsMessage = message;
    }

    private static boolean isCdma() {
        return TelephonyManager.getDefault().getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    private static SmsMessage wrap(SmsMessageBase message) {
        return message == null ? null : new SmsMessage(message);
    }

    public static SmsMessage createFromPdu(byte[] pdu) {
        return createFromPdu(pdu, isCdma() ? FORMAT_3GPP2 : FORMAT_3GPP);
    }

    public static SmsMessage createFromPdu(byte[] pdu, String format) {
        return wrap(FORMAT_3GPP2.equals(format)
                ? com.android.internal.telephony.cdma.SmsMessage.createFromPdu(pdu)
                : com.android.internal.telephony.gsm.SmsMessage.createFromPdu(pdu));
    }

    public static SmsMessage createFromEfRecord(int index, byte[] data) {
        return wrap(isCdma()
                ? com.android.internal.telephony.cdma.SmsMessage.createFromEfRecord(index, data)
                : com.android.internal.telephony.gsm.SmsMessage.createFromEfRecord(index, data));
    }

    /** SmsConstants.ENCODING_7BIT when GSM 7-bit is forced, else ENCODING_UNKNOWN (chosen by text). */
    public static int getEncodingType() {
        return "1".equals(SystemProperties.get("persist.gsm.sms.forcegsm7", "1"))
                ? SmsConstants.ENCODING_7BIT : SmsConstants.ENCODING_UNKNOWN;
    }

    public static DeliverPdu getDeliverPdu(String scAddress, String address, String body,
            boolean status, long date, byte[] pdu, int encodingType) {
        return getDeliverPdu(scAddress, address, body, status, date, pdu, encodingType, 1);
    }

    /**
     * A DELIVER PDU from address with body at date; status sets the status report indication.
     * Null when the address or body is missing or the body does not fit one message.
     */
    public static DeliverPdu getDeliverPdu(String scAddress, String address, String body,
            boolean status, long date, byte[] pdu, int encodingType, int smsFormat) {
        if (address == null || body == null) {
            return null;
        }
        SubmitPduBase built = smsFormat == SMS_FORMAT_CSIM
                ? com.android.internal.telephony.cdma.SmsMessage.getDeliverPdu(address, body, date)
                : com.android.internal.telephony.gsm.SmsMessage.getDeliverPdu(scAddress, address, body, date);
        if (built == null) {
            return null;
        }
        if (status && smsFormat != SMS_FORMAT_CSIM) {
            built.encodedMessage[0] |= 0x20;
        }
        return new DeliverPdu(built);
    }

    /**
     * getDeliverPdu for a message that already has its service-centre time stamp: the 7 bytes of
     * serviceCenterTP, when given, replace the one built from date. A DELIVER carries no validity.
     */
    public static DeliverPdu getStaticDeliverPdu(String scAddress, String address, String body,
            boolean status, long date, int validity, int smsFormat, byte[] serviceCenterTP) {
        DeliverPdu pdu = getDeliverPdu(scAddress, address, body, status, date, null,
                getEncodingType(), smsFormat);
        if (pdu != null && smsFormat != SMS_FORMAT_CSIM && serviceCenterTP != null
                && serviceCenterTP.length == 7) {
            byte[] msg = pdu.encodedMessage;
            int pos = 2 + 1 + ((msg[1] & 0xff) + 1) / 2 + 2;   // first octet, OA, PID, DCS
            System.arraycopy(serviceCenterTP, 0, msg, pos, 7);
        }
        return pdu;
    }

    /** A SUBMIT PDU to destAddr for the card; status requests a status report. */
    public static SubmitPdu uiccGetSubmitPdu(String scAddress, String destAddr, String text,
            boolean status, byte[] pdu, int smsFormat) {
        SubmitPduBase built = smsFormat == SMS_FORMAT_CSIM
                ? com.android.internal.telephony.cdma.SmsMessage.getSubmitPdu(scAddress, destAddr, text, status, null)
                : com.android.internal.telephony.gsm.SmsMessage.getSubmitPdu(scAddress, destAddr, text, status);
        return built == null ? null : new SubmitPdu(built);
    }

    /** Whether the network takes concatenated (EMS) messages: it does here. */
    public static boolean hasEmsSupport() {
        return true;
    }

    public static ArrayList<String> fragmentText(String text) {
        return fragment(text, false, false, false);
    }

    /** forCopyToSim: every part is stored as a message of its own, without a concatenation header. */
    public static ArrayList<String> fragmentText(String text, boolean forCopyToSim) {
        return fragment(text, false, forCopyToSim, false);
    }

    /** As fragmentText, in the vendor's encoding (getEncodingType). */
    public static ArrayList<String> fragmentTextEx(String text) {
        return fragmentTextEx(text, 0, true);
    }

    /**
     * Splits a piece of a longer message: unless it is the whole message (index 0 and isLast),
     * every part carries the concatenation header.
     */
    public static ArrayList<String> fragmentTextEx(String text, int index, boolean isLast) {
        return fragment(text, getEncodingType() == SmsConstants.ENCODING_7BIT, false,
                index > 0 || !isLast);
    }

    private static ArrayList<String> fragment(String text, boolean use7bitOnly, boolean noHeader,
            boolean concatenated) {
        TextEncodingDetails ted = com.android.internal.telephony.gsm.SmsMessage.calculateLength(text, use7bitOnly);
        boolean header = !noHeader && (concatenated || ted.msgCount > 1);
        boolean septets = ted.codeUnitSize == SmsConstants.ENCODING_7BIT;
        int limit = septets
                ? (header ? SmsConstants.MAX_USER_DATA_SEPTETS_WITH_HEADER : SmsConstants.MAX_USER_DATA_SEPTETS)
                : (header ? SmsConstants.MAX_USER_DATA_BYTES_WITH_HEADER : SmsConstants.MAX_USER_DATA_BYTES);
        ArrayList<String> parts = new ArrayList<>();
        int pos = 0;
        while (pos < text.length()) {
            int next = septets
                    ? GsmAlphabet.findGsmSeptetLimitIndex(text, pos, limit, ted.languageTable, ted.languageShiftTable)
                    : SmsMessageBase.findNextUnicodePosition(pos, limit, text);
            if (next <= pos) {
                break;
            }
            parts.add(text.substring(pos, next));
            pos = next;
        }
        if (parts.isEmpty()) {
            parts.add(text);
        }
        return parts;
    }

    public byte[] getUserData() {
        return mWrappedSmsMessage.getUserData();
    }

    public byte[] getPdu() {
        return mWrappedSmsMessage.getPdu();
    }

    public String getMessageBody() {
        return mWrappedSmsMessage.getMessageBody();
    }

    public String getOriginatingAddress() {
        return mWrappedSmsMessage.getOriginatingAddress();
    }

    public int getIndexOnIcc() {
        return mWrappedSmsMessage.getIndexOnIcc();
    }

    public int getStatusOnIcc() {
        return mWrappedSmsMessage.getStatusOnIcc();
    }
}
