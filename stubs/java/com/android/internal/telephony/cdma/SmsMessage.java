/*
 * Lay-over of the host's CDMA (3GPP2) SMS message (android-all's lacks the vendor's getBearerData,
 * getSmsEnvelope and getTeleServiceId): parsing and building messages as far as this project's
 * paths go. Stand-in PDU: message type, teleservice, service category (ints), the address (UTF),
 * the bearer data's length (int) and bytes (see BearerData). A SIM record (EF_SMS) is the status
 * byte, the PDU's length byte and the PDU.
 */
package com.android.internal.telephony.cdma;

import com.android.internal.telephony.SmsConstants;
import com.android.internal.telephony.SmsHeader;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.sms.BearerData;
import com.android.internal.telephony.cdma.sms.CdmaSmsAddress;
import com.android.internal.telephony.cdma.sms.SmsEnvelope;
import com.android.internal.telephony.cdma.sms.UserData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SmsMessage extends SmsMessageBase {
    private static int sNextMessageId;

    private SmsEnvelope mEnvelope;
    private BearerData mBearerData;

    public static class SubmitPdu extends SubmitPduBase {
    }

    public SmsMessage(CdmaSmsAddress addr, SmsEnvelope env) {
        mOriginatingAddress = addr;
        mEnvelope = env;
        mEnvelope.origAddress = addr;
        mPdu = createPdu(env);
        parseSms();
    }

    private SmsMessage() {
    }

    public static SmsMessage createFromPdu(byte[] pdu) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(pdu));
            SmsEnvelope env = new SmsEnvelope();
            env.messageType = in.readInt();
            env.teleService = in.readInt();
            env.serviceCategory = in.readInt();
            env.origAddress = CdmaSmsAddress.parse(in.readUTF());
            env.bearerData = new byte[in.readInt()];
            in.readFully(env.bearerData);
            SmsMessage msg = new SmsMessage();
            msg.mEnvelope = env;
            msg.mOriginatingAddress = env.origAddress;
            msg.mPdu = pdu;
            msg.parseSms();
            return msg.mBearerData == null ? null : msg;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static SmsMessage createFromEfRecord(int index, byte[] data) {
        if (data == null || data.length < 2 || (data[0] & 0x01) == 0
                || (data[1] & 0xff) > data.length - 2) {
            return null;
        }
        byte[] pdu = new byte[data[1] & 0xff];
        System.arraycopy(data, 2, pdu, 0, pdu.length);
        SmsMessage msg = createFromPdu(pdu);
        if (msg != null) {
            msg.mIndexOnIcc = index;
            msg.mStatusOnIcc = data[0] & 0x07;
        }
        return msg;
    }

    /** A received message from address, as stored on the card. */
    public static SubmitPdu getDeliverPdu(String address, String message, long date) {
        return pdu(BearerData.MESSAGE_TYPE_DELIVER, address, message, date);
    }

    public static SubmitPdu getSubmitPdu(String scAddr, String destAddr, String message,
            boolean statusReportRequested, SmsHeader smsHeader) {
        return pdu(BearerData.MESSAGE_TYPE_SUBMIT, destAddr, message, 0);
    }

    private static SubmitPdu pdu(int type, String address, String message, long date) {
        CdmaSmsAddress addr = address == null ? null : CdmaSmsAddress.parse(address);
        if (addr == null || message == null) {
            return null;
        }
        BearerData bData = new BearerData();
        bData.messageType = type;
        bData.messageId = nextMessageId();
        bData.msgCenterTimeMillis = date;
        bData.userData = new UserData();
        boolean ascii = message.chars().allMatch(c -> c < 0x80);
        bData.userData.msgEncoding = ascii ? UserData.ENCODING_7BIT_ASCII : UserData.ENCODING_UNICODE_16;
        bData.userData.payload = message.getBytes(ascii ? StandardCharsets.US_ASCII : StandardCharsets.UTF_16BE);
        bData.userData.numFields = message.length();
        SmsEnvelope env = new SmsEnvelope();
        env.teleService = SmsEnvelope.TELESERVICE_WMT;
        env.origAddress = addr;
        env.bearerData = BearerData.encode(bData);
        SubmitPdu pdu = new SubmitPdu();
        pdu.encodedMessage = createPdu(env);
        return pdu;
    }

    private static synchronized int nextMessageId() {
        sNextMessageId = (sNextMessageId + 1) & 0xffff;
        return sNextMessageId;
    }

    private static byte[] createPdu(SmsEnvelope env) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(env.messageType);
            out.writeInt(env.teleService);
            out.writeInt(env.serviceCategory);
            out.writeUTF(env.origAddress == null ? "" : env.origAddress.address);
            byte[] bearer = env.bearerData == null ? new byte[0] : env.bearerData;
            out.writeInt(bearer.length);
            out.write(bearer);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private void parseSms() {
        mBearerData = BearerData.decode(mEnvelope.bearerData == null ? new byte[0] : mEnvelope.bearerData);
        if (mBearerData != null) {
            mScTimeMillis = mBearerData.msgCenterTimeMillis;
        }
        if (mBearerData != null && mBearerData.userData != null) {
            UserData userData = mBearerData.userData;
            mUserData = userData.payload;
            mMessageBody = new String(userData.payload, charset(userData.msgEncoding));
            parseMessageBody();
        }
    }

    private static Charset charset(int encoding) {
        switch (encoding) {
            case UserData.ENCODING_UNICODE_16:
                return StandardCharsets.UTF_16BE;
            case UserData.ENCODING_KOREAN:
                return Charset.forName("KSC5601");
            case UserData.ENCODING_7BIT_ASCII:
            case UserData.ENCODING_IA5:
                return StandardCharsets.US_ASCII;
            default:
                return StandardCharsets.ISO_8859_1;
        }
    }

    public BearerData getBearerData() {
        return mBearerData;
    }

    public SmsEnvelope getSmsEnvelope() {
        return mEnvelope;
    }

    public int getTeleServiceId() {
        return mEnvelope.teleService;
    }

    @Override
    public SmsConstants.MessageClass getMessageClass() {
        return SmsConstants.MessageClass.UNKNOWN;
    }

    @Override
    public int getProtocolIdentifier() {
        return 0;
    }

    @Override
    public boolean isReplace() {
        return false;
    }

    @Override
    public boolean isCphsMwiMessage() {
        return false;
    }

    @Override
    public boolean isMWIClearMessage() {
        return false;
    }

    @Override
    public boolean isMWISetMessage() {
        return false;
    }

    @Override
    public boolean isMwiDontStore() {
        return false;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean isStatusReportMessage() {
        return false;
    }

    @Override
    public boolean isReplyPathPresent() {
        return false;
    }
}
