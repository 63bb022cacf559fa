/*
 * Lay-over of the host's CDMA bearer data (android-all's lacks the operator's broadcast-session
 * fields sessioinId, sessionSeq and endOfSession): the fields and the encode/decode that this
 * project's paths use. Stand-in encoding, one subparameter after another as id, length, value:
 *   0x00 message identifier: type (4 bits), id (16 bits), header indicator (1 bit), 3 bits 0;
 *   0x01 user data: encoding, number of fields, payload bytes;
 *   0x03 message centre time stamp: milliseconds since 1970, 8 bytes, most significant first;
 *   0x20 the operator's broadcast session: session id, sequence, end of session (1 = last).
 * Unknown subparameters are skipped.
 */
package com.android.internal.telephony.cdma.sms;

import java.io.ByteArrayOutputStream;

public final class BearerData {
    public static final int MESSAGE_TYPE_DELIVER = 1;
    public static final int MESSAGE_TYPE_SUBMIT = 2;

    private static final int SUBPARAM_MESSAGE_IDENTIFIER = 0x00;
    private static final int SUBPARAM_USER_DATA = 0x01;
    private static final int SUBPARAM_TIME_STAMP = 0x03;
    private static final int SUBPARAM_SESSION = 0x20;

    public int messageType;
    public int messageId;
    public boolean hasUserDataHeader;
    public UserData userData;
    public long msgCenterTimeMillis;
    /** The operator's broadcast session: id (0 for none), sequence from 0, 1 on the last part. */
    public int sessioinId;
    public int sessionSeq;
    public int endOfSession;

    public static byte[] encode(BearerData bData) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SUBPARAM_MESSAGE_IDENTIFIER);
        out.write(3);
        out.write((bData.messageType << 4) | ((bData.messageId >> 12) & 0x0f));
        out.write((bData.messageId >> 4) & 0xff);
        out.write(((bData.messageId & 0x0f) << 4) | (bData.hasUserDataHeader ? 0x08 : 0));
        if (bData.userData != null && bData.userData.payload != null) {
            byte[] payload = bData.userData.payload;
            out.write(SUBPARAM_USER_DATA);
            out.write(payload.length + 2);
            out.write(bData.userData.msgEncoding);
            out.write(bData.userData.numFields);
            out.write(payload, 0, payload.length);
        }
        if (bData.msgCenterTimeMillis != 0) {
            out.write(SUBPARAM_TIME_STAMP);
            out.write(8);
            for (int shift = 56; shift >= 0; shift -= 8) {
                out.write((int) (bData.msgCenterTimeMillis >> shift) & 0xff);
            }
        }
        if (bData.sessioinId != 0) {
            out.write(SUBPARAM_SESSION);
            out.write(3);
            out.write(bData.sessioinId);
            out.write(bData.sessionSeq);
            out.write(bData.endOfSession);
        }
        return out.toByteArray();
    }

    /** The bearer data, or null when a subparameter runs past the end. */
    public static BearerData decode(byte[] data) {
        BearerData bData = new BearerData();
        int pos = 0;
        while (pos + 2 <= data.length) {
            int id = data[pos] & 0xff;
            int len = data[pos + 1] & 0xff;
            pos += 2;
            if (pos + len > data.length) {
                return null;
            }
            if (id == SUBPARAM_MESSAGE_IDENTIFIER && len >= 3) {
                bData.messageType = (data[pos] >> 4) & 0x0f;
                bData.messageId = ((data[pos] & 0x0f) << 12) | ((data[pos + 1] & 0xff) << 4)
                        | ((data[pos + 2] >> 4) & 0x0f);
                bData.hasUserDataHeader = (data[pos + 2] & 0x08) != 0;
            } else if (id == SUBPARAM_USER_DATA && len >= 2) {
                UserData userData = new UserData();
                userData.msgEncoding = data[pos] & 0xff;
                userData.msgEncodingSet = true;
                userData.numFields = data[pos + 1] & 0xff;
                userData.payload = new byte[len - 2];
                System.arraycopy(data, pos + 2, userData.payload, 0, len - 2);
                bData.userData = userData;
            } else if (id == SUBPARAM_TIME_STAMP && len >= 8) {
                for (int i = 0; i < 8; i++) {
                    bData.msgCenterTimeMillis = (bData.msgCenterTimeMillis << 8) | (data[pos + i] & 0xff);
                }
            } else if (id == SUBPARAM_SESSION && len >= 3) {
                bData.sessioinId = data[pos] & 0xff;
                bData.sessionSeq = data[pos + 1] & 0xff;
                bData.endOfSession = data[pos + 2] & 0xff;
            }
            pos += len;
        }
        return bData;
    }
}
