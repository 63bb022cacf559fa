/*
 * Reads and writes a fixed set of SIM elementary files by posting asynchronous IccFileHandler
 * requests and blocking the calling thread until the reply arrives. The static read, readAll and
 * update methods send their requests to the single mInstance handler and then wait on its monitor.
 * handleMessage runs on that handler's looper, stores the result in the return fields and calls
 * notifyAll. setup must run first, and callers must be on a thread other than the handler's
 * looper, because the waiting thread cannot also deliver the reply. The string wrappers convert
 * between text and record bytes for the SMS parameters, the CDMA MDN and a few other files, and
 * they cache the parsed SMS parameter record so that a later address update rewrites only its
 * service centre field.
 */
package com.lge.uicc;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;

import com.android.internal.telephony.uicc.IccConstants;
import com.android.internal.telephony.uicc.IccFileHandler;
import com.android.internal.telephony.uicc.IccIoResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class IccRecordHandler extends Handler implements IccConstants {
    /**
     * Single handler shared by every call: it is both the target of file-handler replies and the
     * monitor that callers wait on, so setup must create it before any read or update.
     */
    private static IccRecordHandler mInstance;

    private static final int EVENT_READ_RECORD_DONE = 1;
    private static final int EVENT_UPDATE_RECORD_DONE = 2;
    private static final int EVENT_READ_RECORD_ALL_DONE = 3;

    private static final int SMSP_ADDRESS_SIZE = 12;
    /**
     * Bytes of an SMSP record other than the alpha identifier: two 12-byte addresses, plus the
     * parameter indicator, protocol id, coding scheme and validity period, which together make the
     * 4.
     */
    private static final int SIZE_OF_SMSP_NONE_ALPHA_ID = 12 + 12 + 4; // total 28 (1C)

    /**
     * Last SMSP record parsed by readToString for 0x6F42. updateFromString for the same file edits
     * this copy and writes it back, so it stays null until that read has succeeded.
     */
    private static SMSPType mSMSPType;

    /**
     * Result slots filled by handleMessage and read by the waiting caller, both under the
     * mInstance monitor; each caller reads only the slot its own event fills.
     */
    private byte[] returnBytes = null;
    private ArrayList<byte[]> returnAllBytes = null;
    private boolean returnFlag = false;

    private IccRecordHandler() {
        logd("create instance");
    }

    /**
     * A null alphaID prints as NULL, and the single-byte fields print as signed decimals.
     */
    private static String SMSPtoString(SMSPType smsp) {
        return "alphaID:" + (smsp.alphaID == null ? "NULL" : EfUtils.bytesToHexString(smsp.alphaID))
                + " ,ParamIndi:" + smsp.ParamIndicator
                + " ,Dest:" + EfUtils.bytesToHexString(smsp.DestAddr)
                + " ,Center:" + EfUtils.bytesToHexString(smsp.SVCCenterAddr)
                + " ,ProtoclID:" + smsp.ProtoclID
                + " ,Code:" + smsp.CodeScheme
                + " ,Period:" + smsp.ValidPeriod;
    }

    /**
     * Splits one SMSP record, treating whatever comes before the last 28 bytes as the alpha
     * identifier. For a 40-byte record the alpha id is bytes 0 to 11, the indicator is byte 12,
     * the destination is 13 to 24 and the service centre is 25 to 36, followed by protocol id,
     * coding scheme and validity at 37, 38 and 39. A record shorter than 28 bytes runs past the
     * array end.
     */
    private static SMSPType analyzeSMSP(byte[] data) {
        SMSPType _smsp = null;
        if (data != null) {
            _smsp = new SMSPType();
            int offset = 0;
            int lenAlphaID = data.length - SIZE_OF_SMSP_NONE_ALPHA_ID;
            if (lenAlphaID > 0) {
                _smsp.alphaID = EfUtils.subarray(data, 0, lenAlphaID - 1);
                offset += lenAlphaID;
            }
            _smsp.ParamIndicator = data[offset++];
            System.arraycopy(data, offset, _smsp.DestAddr, 0, SMSP_ADDRESS_SIZE);
            offset += SMSP_ADDRESS_SIZE;
            // A set indicator bit means the field is absent: bit 1 for the service centre, bit 2
            // for protocol id, bit 3 for coding scheme. Absent fields keep their 0xFF defaults,
            // but the offset still moves past them because the record reserves those bytes either
            // way.
            if ((_smsp.ParamIndicator & (0x01 << 1)) != (0x01 << 1)) {
                System.arraycopy(data, offset, _smsp.SVCCenterAddr, 0, SMSP_ADDRESS_SIZE);
            }
            offset += SMSP_ADDRESS_SIZE;
            if ((_smsp.ParamIndicator & (0x01 << 2)) != (0x01 << 2)) {
                _smsp.ProtoclID = data[offset++];
            } else {
                offset++;
            }
            if ((_smsp.ParamIndicator & (0x01 << 3)) != (0x01 << 3)) {
                _smsp.CodeScheme = data[offset++];
            } else {
                offset++;
            }
            // The validity period, like the destination address, is copied without checking the
            // indicator.
            _smsp.ValidPeriod = data[offset++];
            logd("SMSP: " + SMSPtoString(_smsp));
        }
        return _smsp;
    }

    private static void logd(String msg) {
        LGUICC.logd("[IccRecordHandler] " + msg);
    }

    private static void loge(String msg) {
        LGUICC.loge("[IccRecordHandler] " + msg);
    }

    private static void logp(String msg) {
        LGUICC.logp("[IccRecordHandler] " + msg);
    }

    private static class SMSPType {
        public byte[] alphaID;

        public byte ParamIndicator;

        public byte[] DestAddr; // 12 byte

        public byte[] SVCCenterAddr; // 12 byte

        public byte ProtoclID;

        public byte CodeScheme;

        public byte ValidPeriod;

        /**
         * Every field starts as all 0xFF, which is the value analyzeSMSP leaves in fields the
         * indicator marks absent.
         */
        public SMSPType() {
            byte[] defaultValue = new byte[SMSP_ADDRESS_SIZE];
            Arrays.fill(defaultValue, (byte) 0xFF);
            ParamIndicator = (byte)0xFF;
            DestAddr = EfUtils.subarray(defaultValue, 0, SMSP_ADDRESS_SIZE-1);
            SVCCenterAddr = EfUtils.subarray(defaultValue, 0, SMSP_ADDRESS_SIZE-1);
            ProtoclID = (byte)0xFF;
            CodeScheme = (byte)0xFF;
            ValidPeriod = (byte)0xFF;
        }
    }

    // cdma mdn bytes to string
    private static String cdmaMdnBytesToString(byte[] mdnBytes) {
        // The low nibble of byte 0 is the digit count, and the digits follow as packed BCD, low
        // nibble first. Nibbles above 9, including the 0xA that cdmaMdnStringToBytes stores for
        // zero, decode as '0'. Example: 03 21 F3 gives "123". A zero count, or an array that runs
        // out before that many digits, returns null; the array must hold at least one byte.
        int length = (mdnBytes[0] & 0x0F);
        if (length != 0) {
            char[] chars = new char[length];
            int i = 0;
            int j = 1;
            int bcdValue;
            while (i < length && j < mdnBytes.length) {
                bcdValue = mdnBytes[j] & 0x0F;
                if (bcdValue > 9) bcdValue = 0;
                chars[i++] = (char) (bcdValue + '0');
                // After the last digit of an odd count, the high nibble is left unread and j is
                // not advanced, so the loop ends with i == length.
                if (i != length) {
                    bcdValue = mdnBytes[j] >> 4 & 0x0F;
                    if (bcdValue > 9) bcdValue = 0;
                    chars[i++] = (char) (bcdValue + '0');
                    j++;
                }
            }
            if (i == length) return new String(chars);
        }
        return null;
    }

    // cdma mdn string to bytes
    private static byte[] cdmaMdnStringToBytes(String mdn) {
        // Builds an 11-byte MDN record. Byte 0 holds the digit count. Bytes 1 to 8 hold up to 16
        // digits, two per byte with the low nibble first; '0' is stored as 0xA, an odd last digit
        // gets 0xF in its high nibble, and unused bytes are 0xFF. Bytes 9 and 10 are fixed.
        // Example: "1230" gives 04 21 A3 FF FF FF FF FF FF 0A 00.
        if (mdn == null) return null;

        byte[] data = null;

        int n = mdn.length();
        // The 15-digit limit keeps the count within the 4-bit field and the digits within the
        // eight data bytes; null, empty, too long or any non-digit input returns null.
        if ((n == 0) || (n > 15)) return null;
        data = new byte[11];

        data[0] = (byte) (n & 0x0F);
        int i = 0;
        for (int index = 1; index < 9; index++) {
            if (i == n) {
                data[index] = (byte) 0xFF;
            } else {
                int c = mdn.charAt(i++) - '0';
                if (c < 0 || c > 9) return null;
                if (c == 0) c = 0xA;
                if (i == n) {
                    data[index] = (byte) (0xF0 | c);
                } else {
                    int dig = mdn.charAt(i++) - '0';
                    if (dig < 0 || dig > 9) return null;
                    if (dig == 0) dig = 0xA;
                    data[index] = (byte) ((dig << 4) | c);
                }
            }
        }
        data[9] = 0x0A;
        data[10] = 0x00;

        return data;
    }

    /**
     * Serializes an SMSPType back into the record layout, with length alpha + 12 + 12 + 4, which
     * matches what analyzeSMSP consumed. Protocol id and coding scheme are always written, so
     * fields left at 0xFF stay 0xFF.
     */
    private static byte[] composeSMSP(SMSPType smsp){ //For EF_SMSP update
        byte[] SMSPData = null;
        if (smsp != null) {
            logd("SMSP: " + SMSPtoString(smsp));

            int length = 0;
            if(smsp.alphaID != null)
                length = smsp.alphaID.length + smsp.DestAddr.length + smsp.SVCCenterAddr.length + 4;
            else
                length = smsp.DestAddr.length + smsp.SVCCenterAddr.length + 4;

            SMSPData = new byte[length];

            int i = 0;

            if(smsp.alphaID != null){
                System.arraycopy(smsp.alphaID, 0, SMSPData, i, smsp.alphaID.length);
                i += smsp.alphaID.length;
            }

            // Sets indicator bit 1 from the address itself. A first byte of 0xFF (-1 as a signed
            // byte) or 0 marks the service centre absent; anything else clears the bit. This
            // changes the passed object, which for updates is the cached mSMSPType.
            if((smsp.SVCCenterAddr[0] == -1) || (smsp.SVCCenterAddr[0] == 0)){
                smsp.ParamIndicator |= 0x02;
            } else {
                smsp.ParamIndicator &= 0xFD;
            }
            logd("SVCCenterAddr[0] : " + smsp.SVCCenterAddr[0] + " ParamIndicator: " + smsp.ParamIndicator);

            SMSPData[i++] = smsp.ParamIndicator;
            System.arraycopy(smsp.DestAddr, 0, SMSPData, i, smsp.DestAddr.length);
            i += smsp.DestAddr.length;
            System.arraycopy(smsp.SVCCenterAddr, 0 , SMSPData, i, smsp.SVCCenterAddr.length);
            i += smsp.SVCCenterAddr.length;
            SMSPData[i++] = smsp.ProtoclID;
            SMSPData[i++] = smsp.CodeScheme;
            SMSPData[i++] = smsp.ValidPeriod;

            logd("SMSPData " + EfUtils.bytesToHexString(SMSPData));
        }
        return SMSPData;
    }

    /**
     * Byte 0 counts the address bytes including the type-of-number byte, so Data[0] - 1 BCD bytes
     * are decoded starting at index 2. A type-of-number of 1 in bits 6 to 4 of byte 1 adds a
     * leading '+'. An all-0xFF field has byte 0 equal to -1 and yields an empty string; null input
     * gives null.
     */
    private static String decodeSCAddr(byte[] Data) {
        if (Data != null) {
            String ret = "";
            if (Data[0] > 0) {
                ret = EfUtils.bcdToString(Data, 2, Data[0] - 1);
                if (((Data[1] & 0x70) >> 4) == 0x1) {
                    ret = '+' + ret;
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * Encodes an address into a field the size of TaimaiData, which also supplies the previous
     * type and numbering-plan byte. SCAddr must not be null. An empty string yields 12 bytes of
     * 0xFF, which composeSMSP then flags as absent. Each character contributes the low nibble of
     * its UTF-8 byte, and the digits after an optional '+' must fit in TaimaiData.length - 2
     * bytes.
     */
    private static byte[] encodeSCAddr(String SCAddr, byte[] TaimaiData) { // Data SCAddress Update
        byte[] data = TaimaiData;
        if (SCAddr.length() == 0) {
            data = new byte[SMSP_ADDRESS_SIZE];
            Arrays.fill(data, (byte) 0xFF);
            logd("SMSPData SCAddr is Null: ");
        } else {
            int head = 0;
            if ('+' == SCAddr.charAt(0)) {
                head = 1;
            }

            String ScaddrWithoutTOA = SCAddr.substring(head);
            byte[] numberBytes = null;
            try {
                numberBytes = ScaddrWithoutTOA.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return data;
            }
            data = new byte[TaimaiData.length];
            Arrays.fill(data, (byte) 0xFF);

            // The number of digit bytes, rounded up, plus one for the type byte. Example: "+8210"
            // has four digits, so 2 + 0 + 1 = 3. With a previous type byte of 0xFF the field
            // becomes 03 91 28 01, then 0xFF to the end.
            int number_of_SCAddr_byte = (numberBytes.length / 2) + (numberBytes.length % 2) + 1;
            data[0] = (byte) number_of_SCAddr_byte;

            // Keeps the extension bit and numbering plan of the old type byte and sets the
            // type-of-number bits to 1 for a leading '+' or 0 otherwise. When there is no previous
            // value, 0x81 is used as the base.
            if (TaimaiData[1] != (byte) 0xFF) { // TAIMAI TON/NPI value
                data[1] = (byte) ((head << 4) | (TaimaiData[1] & 0x8F));
            } else {
                data[1] = (byte) ((head << 4) | 0x81);
            }

            int i = 0;
            int j = 0;
            while ((i + 1) < numberBytes.length) {
                data[(2) + (j++)] = (byte) ((numberBytes[i] & 0x0F) | ((numberBytes[i + 1] & 0x0F) << 4));
                i += 2;
            }
            if ((numberBytes.length % 2) != 0) {
                data[2 + j++] = (byte) ((numberBytes[i] & 0x0F) | 0xF0);
            }

            logd("scData" + EfUtils.bytesToHexString(data));
        }

        return data;
    }

    /**
     * Starts an asynchronous read of one supported file and blocks until handleMessage answers.
     * Transparent files are read whole, while 0x6F42 and 0x6F44 read record 1. Returns null for an
     * unsupported efid, a missing file handler, an interrupted wait, or a read that reported an
     * exception.
     */
    protected static byte[] read(int efid) {
        byte[] data = null;

        // The class lock serializes whole calls, so only one request across read, readAll and
        // update is outstanding at a time. The inner mInstance lock is the monitor that wait
        // requires.
        synchronized (IccRecordHandler.class) {
            logd("read: efid=" + String.format("%x", efid));

            synchronized (mInstance) {
                IccFileHandler fileHandler = null;

                switch (efid) {
                // EF_Transparent
                case 0x2F30:
                case 0x2F39:
                case 0x2F40:
                case 0x2F41:
                case 0x2F42:
                case 0x2F43:
                case 0x2F50:
                case 0x2FE2:
                case 0x2FE7:
                case 0x2FF0:
                case 0x4F1C:
                case 0x4F22:
                case 0x4F55:
                case 0x6F07:
                case 0x6F73:
                case 0x6F7B:
                case 0x6F7E:
                    fileHandler = IccTools.getFileHandler(0, 1);
                    if (fileHandler != null) {
                        fileHandler.loadEFTransparent(efid,
                                mInstance.obtainMessage(EVENT_READ_RECORD_DONE, efid));
                    } else {
                        loge("fails to get UsimFileHandler");
                        return data;
                    }
                    break;
                // EF_Linear_Fixed
                case 0x6F42:
                    fileHandler = IccTools.getFileHandler(0, 1);
                    if (fileHandler != null) {
                        fileHandler.loadEFLinearFixed(efid, 1,
                                mInstance.obtainMessage(EVENT_READ_RECORD_DONE, efid));
                    } else {
                        loge("fails to get UsimFileHandler");
                        return data;
                    }
                    break;
                case 0x6F44:
                    // This efid uses a different file handler from IccTools than the other cases.
                    fileHandler = IccTools.getFileHandler(0, 2);
                    if (fileHandler != null) {
                        fileHandler.loadEFLinearFixed(efid, 1,
                                mInstance.obtainMessage(EVENT_READ_RECORD_DONE, efid));
                    } else {
                        loge("fails to get CsimFileHandler");
                        return data;
                    }
                    break;
                default:
                    loge("Not supported efid");
                    return data;
                }

                try {
                    // wait releases the mInstance monitor so that handleMessage can enter it, fill
                    // the slot and notify. Because the request is posted inside this same
                    // synchronized block, the reply cannot be stored and notified before this
                    // thread is waiting.
                    mInstance.wait();
                    logp("read: " + String.format("%x", efid) + ": "
                            + EfUtils.bytesToHexString(mInstance.returnBytes));
                    data = mInstance.returnBytes;
                } catch (InterruptedException e) {
                    loge("interrupted while trying to read EF");
                }
            }
        }

        return data;
    }

    /**
     * Works like read but fetches every record of a linear-fixed file through
     * EVENT_READ_RECORD_ALL_DONE. Only 0x4F84 is supported, and the list is returned as the
     * handler delivered it, or null on failure.
     */
    protected static ArrayList<byte[]> readAll(int efid) {
        ArrayList<byte[]> data = null;

        synchronized (IccRecordHandler.class) {
            logd("readAll: efid=" + String.format("%x", efid));

            synchronized (mInstance) {
                IccFileHandler fileHandler = null;

                switch (efid) {
                // EF_Linear_Fixed
                case 0x4F84:
                    fileHandler = IccTools.getFileHandler(0, 1);
                    if (fileHandler != null) {
                        fileHandler.loadEFLinearFixedAll(efid,
                                mInstance.obtainMessage(EVENT_READ_RECORD_ALL_DONE, efid));
                    } else {
                        loge("fails to get UsimFileHandler");
                        return data;
                    }
                    break;
                default:
                    loge("Not supported efid");
                    return data;
                }

                try {
                    mInstance.wait();

                    if (mInstance.returnAllBytes != null) {
                        for (int index = 0; index < mInstance.returnAllBytes.size(); index++) {
                            logp("readAll : " + String.format("%x", efid) + " [" + index + "]: "
                                    + EfUtils.bytesToHexString(mInstance.returnAllBytes.get(index)));
                        }
                    }

                    data = mInstance.returnAllBytes;
                } catch (InterruptedException e) {
                    loge("interrupted while trying to read EF");
                }
            }
        }

        return data;
    }

    /**
     * Turns each record of 0x4F84 into a hex string, one array entry per record. A null or empty
     * record list returns null, and any other efid also ends in null because readAll rejects it.
     */
    protected static String[] readAllToString(int efid) {
        String[] allResultForString = null;

        logd("readAllToString: efid=" + String.format("%x", efid));

        ArrayList<byte[]> allResult = readAll(efid);
        if (allResult == null || allResult.size() == 0) return null;

        switch (efid) {
        case 0x4F84:
            allResultForString = new String[allResult.size()];
            logd("EF_OCSGL Record Number : " + allResult.size());
            for (int index = 0; index < allResult.size(); index++) {
                logd("EFReadAll [" + index + "] : " + EfUtils.bytesToHexString(allResult.get(index)));
                allResultForString[index] = EfUtils.bytesToHexString(allResult.get(index));
            }
            break;
        default:
            break;
        }

        return allResultForString;
    }

    /**
     * Reads the file with read and converts it according to efid; a failed read or an efid without
     * a conversion gives null.
     */
    protected static String readToString(int efid) {
        String result = null;
        logd("readToString: efid=" + String.format("%x", efid));

        byte[] data = read(efid);
        if (data != null) {
            switch (efid) {
            case 0x6F42:
                logd("EFRead " + EfUtils.bytesToHexString(data));
                // Parsing 0x6F42 also refreshes the cached record that updateFromString edits, so
                // this read must come before a service centre update.
                mSMSPType = analyzeSMSP(data);

                logd("SMSP-" + SMSPtoString(mSMSPType));
                logd("SCaddr:" + decodeSCAddr(mSMSPType.SVCCenterAddr));
                result = decodeSCAddr(mSMSPType.SVCCenterAddr);
                break;
            case 0x6F07:
                // The first three BCD digits are dropped, and a result of three digits or fewer
                // gives null.
                String digits = EfUtils.bcdToString(data);
                if (digits.length() > 3) {
                    result = digits.substring(3);
                }
                break;
            case 0x6F44:
                result = cdmaMdnBytesToString(data);
                break;
            case 0x2F50:
                result = EfUtils.bytesToHexString(data);
                break;
            default:
                break;
            }
            logp("return data: " + result);
        }

        return result;
    }

    /**
     * Creates the shared handler once, and later calls keep the existing instance. The Handler
     * binds to the looper of the thread that first calls this.
     */
    protected static void setup() {
        if (mInstance == null) mInstance = new IccRecordHandler();
    }

    /**
     * Writes dataBytes to a supported file, blocking the same way as read, and returns true only
     * when the file handler reported success. Transparent files are written whole, while 0x6F42
     * and 0x6F44 write record 1 with a null PIN2 argument.
     */
    protected static boolean update(int efid, byte[] dataBytes) {
        boolean flag = false;

        synchronized (IccRecordHandler.class) {
            logd("update: efid=" + String.format("%x", efid));

            if (dataBytes == null) {
                loge("invalid dataBytes");
                return flag;
            }

            synchronized (mInstance) {
                IccFileHandler fileHandler = null;

                switch (efid) {
                // EF_Transparent
                case 0x2F39:
                case 0x2F40:
                case 0x2F41:
                case 0x2F42:
                case 0x2F43:
                case 0x6F73:
                case 0x6F7B:
                case 0x6F7E:
                    fileHandler = IccTools.getFileHandler(0, 1);
                    if (fileHandler != null) {
                        fileHandler.updateEFTransparent(efid, dataBytes,
                                mInstance.obtainMessage(EVENT_UPDATE_RECORD_DONE, efid));
                    } else {
                        loge("fails to get UsimFileHandler");
                        return flag;
                    }
                    break;
                case 0x2F50:
                    fileHandler = IccTools.getFileHandler(0, 1);
                    if (fileHandler != null) {
                        fileHandler.updateEFTransparent(efid, dataBytes,
                                mInstance.obtainMessage(EVENT_UPDATE_RECORD_DONE, efid));
                    } else {
                        loge("fails to get UsimFileHandler");
                        return flag;
                    }
                    break;
                // EF_Linear_Fixed
                case 0x6F42:
                    fileHandler = IccTools.getFileHandler(0, 1);
                    if (fileHandler != null) {
                        fileHandler.updateEFLinearFixed(efid, 1, dataBytes, null,
                                mInstance.obtainMessage(EVENT_UPDATE_RECORD_DONE, efid));
                    } else {
                        loge("fails to get UsimFileHandler");
                        return flag;
                    }
                    break;
                case 0x6F44:
                    fileHandler = IccTools.getFileHandler(0, 2);
                    if (fileHandler != null) {
                        fileHandler.updateEFLinearFixed(efid, 1, dataBytes, null,
                                mInstance.obtainMessage(EVENT_UPDATE_RECORD_DONE, efid));
                    } else {
                        loge("fails to get CsimFileHandler");
                        return flag;
                    }
                    break;
                default:
                    loge("Not supported efid");
                    return flag;
                }

                try {
                    mInstance.wait();
                    logp("update: " + String.format("%x", efid) + ": " + mInstance.returnFlag);
                    flag = mInstance.returnFlag;
                } catch (InterruptedException e) {
                    loge("interrupted while trying to update EF");
                    return flag;
                }

                // A failed write returns here, so the processing below runs only after a
                // successful update.
                if (!flag) return flag;
            }

            // After a 0x2F50 write, the state becomes UPDATED and a broadcast is sent when the
            // first byte is 0x00, or 0x10 with type HOME, or 0x11 with a type starting with SPON.
            // Any other combination sets WAIT_REFRESH. In both cases the written bytes are stored
            // as hex, and dataBytes must not be empty here.
            switch (efid) {
            case 0x2F50:
                String availableNetwork = LGUICC.getConfig("lgu.imsi_type", "XXXX");
                if ((availableNetwork.equals("HOME") && dataBytes[0] == 0x10)
                        || (availableNetwork.substring(0, 4).equals("SPON") && dataBytes[0] == 0x11)
                        || (dataBytes[0] == 0x00)) {
                    IccTools.broadcastIntent("com.lge.intent.action.LGU_ROAMING_SET_FINISHED");
                    LGUICC.setConfig("lgu.ef_roaming.state", "UPDATED");
                } else {
                    LGUICC.setConfig("lgu.ef_roaming.state", "WAIT_REFRESH");
                }
                LGUICC.setConfig("lgu.ef_roaming", EfUtils.bytesToHexString(dataBytes));
                break;
            default:
                break;
            }

            flag = true;
        }

        return flag;
    }

    /**
     * Converts value1 into record bytes for the three efids that have an encoder, writes them with
     * update and, on success, copies the MDN or service centre value into the config. Any other
     * efid, or a value the encoder rejects, returns false without writing.
     */
    protected static boolean updateFromString(int efid, String value1) {
        boolean flag = false;

        logd("updateFromString: efid=" + String.format("%x", efid) + ", " + value1);

        byte[] dataBytes = null;

        switch (efid) {
        case 0x6F42:
            if (mSMSPType != null) {
                // The cached record is changed before the write while its other fields are kept,
                // so it holds the new address whether or not update succeeds.
                mSMSPType.SVCCenterAddr = encodeSCAddr(value1, mSMSPType.SVCCenterAddr);
                dataBytes = composeSMSP(mSMSPType);
                logd("EFWrite " + EfUtils.bytesToHexString(dataBytes));
            } else {
                logd("mSMSPType is null");
                return false;
            }
            break;
        case 0x6F44:
            dataBytes = cdmaMdnStringToBytes(value1);
            break;
        case 0x2F50:
            // A null or empty value is replaced by "00" before the hex conversion.
            if (value1 == null || value1.isEmpty()) {
                value1 = "00";
            }
            dataBytes = EfUtils.hexStringToBytes(value1);
            break;
        default:
            break;
        }

        if (dataBytes == null) return flag;

        if (!update(efid, dataBytes)) return flag;

        switch (efid) {
        case 0x6F44:
            LGUICC.setConfig("mdn", value1);
            break;
        case 0x6F42:
            LGUICC.setConfig("scaddress", value1);
            break;
        default:
            break;
        }

        flag = true;

        return flag;
    }

    /**
     * Runs on the handler's looper for each file-handler reply. It first unpacks the AsyncResult,
     * leaving data, list or flag at null or false when an exception was reported, and then stores
     * them under the mInstance monitor and wakes the waiting caller. Reads always report
     * returnFlag as false, and updates report the IccIoResult success.
     */
    @Override
    public void handleMessage(Message msg) {
        boolean flag = false;
        byte[] data = null;
        ArrayList<byte[]> allResult = null;

        switch (msg.what) {
        // EF Read
        case EVENT_READ_RECORD_DONE:
            logd("EVENT_READ_RECORD_DONE");

            AsyncResult ar = (AsyncResult) msg.obj;
            if (ar.exception != null) {
                logd("Exception in read: " + ar.exception);
            } else {
                // data can be null
                data = (byte[]) ar.result;
            }
            break;
        case EVENT_READ_RECORD_ALL_DONE:
            logd("EVENT_READ_RECORD_ALL_DONE");

            AsyncResult arReadAll = (AsyncResult) msg.obj;
            if (arReadAll.exception != null) {
                logd("Exception in read: " + arReadAll.exception);
            } else {
                // The read-all reply carries a list of byte arrays, one per record.
                allResult = (ArrayList<byte[]>) arReadAll.result;
            }
            break;
        // EF Update
        case EVENT_UPDATE_RECORD_DONE:
            logd("EVENT_UPDATE_RECORD_DONE");

            AsyncResult arUpdate = (AsyncResult) msg.obj;
            if (arUpdate.exception != null) {
                logd("Exception in update: " + arUpdate.exception);
            } else {
                flag = ((IccIoResult) arUpdate.result).success();
            }
            break;
        // None of the methods here post any other message code, so this branch only logs.
        default:
            flag = false;
            data = null;
            loge("invalid event!!!");
            break;
        }

        // Each caller is woken only after its slot has been written, inside the same monitor it
        // waits on.
        switch (msg.what) {
        case EVENT_READ_RECORD_DONE:
        case EVENT_UPDATE_RECORD_DONE:
            synchronized (mInstance) {
                returnBytes = data;
                returnFlag = flag;
                mInstance.notifyAll();
            }
            break;
        case EVENT_READ_RECORD_ALL_DONE:
            synchronized (mInstance) {
                returnAllBytes = allResult;
                returnFlag = flag;
                mInstance.notifyAll();
            }
            break;
        default:
            loge("invalid event!!!");
            break;
        }
    } // end of handleMessage()
}
