/*
 * Runs a two-step USSD exchange after an outgoing emergency call is placed on a GSM phone.
 * initiateEcnReq checks the call, loads settings from the ecc_notification content provider and
 * sends the stored MMI string (the ECN step). processEcnResp takes the network's reply, decodes
 * three digits from it with the stored code and digit tables, and sends them back as '#digits#'
 * (the UVR step) before resetting. All state is static and shared: SENDING_ECN and SENDING_UVR
 * mark the step, mMmiCode holds the request whose reply is expected, mDecoded carries the digits
 * between steps, and eccnoti_data holds the settings that isEnabled reads.
 */
package com.android.internal.telephony.gsm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.telephony.PhoneNumberUtils;
import android.telephony.Rlog;

import com.android.internal.telephony.Connection;
import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.telephony.MmiCode;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneProxy;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;
import com.android.internal.telephony.uicc.IccRecords;

/**
 * {@hide}
 */
public class LGEccNoti
{
    private static final boolean LEGACY_ECN = false;
    private static final String TAG = "ECC_NOTI";
    private static final boolean DBG = !LgeAutoProfiling.isLogBlocked(16);
    static final String PARSING_ECCNOTI = "";

    /**
     * Create time of the last connection for which an ECN was started; initiateEcnReq compares
     * against it so it does not start twice for one connection. It stays zero until the first
     * request.
     */
    private static long mLastCreateTime = 0;

    /**
     *  If sending UVR is true sending UVR.<p>
     *  If sending ECN is true, Sending ECN.
     *  All of them are false, Idle Mode.
     */
    private static boolean SENDING_ECN = false;
    private static boolean SENDING_UVR = false;
    /**
     * True from setProcessECCNoti(true) or a successful isEnabled until completeECCNoti clears it;
     * other code reads it through getProcessECCNoti.
     */
    private static boolean mIsProcessing = false;
    private static GSMPhone mPhone;

    /**
     * Set to true at the end of processEcnResp on both the UVR path and the completion path;
     * completeECCNoti does not reset it, only setNotCloseCallScreenECCNoti changes it.
     */
    private static boolean mDoNotCloseCallScreen = false;

    /**
     * Digits decoded from the ECN reply; setMMICode wraps them in '#' to build the UVR request,
     * and processUVR sends the wrapped value.
     */
    private static String mDecoded;

    /**
     * The request whose reply processEcnResp accepts; replaced by setMMICode and cleared by
     * completeECCNoti.
     */
    private static GsmMmiCode mMmiCode;

    public static final String DEFAULT_ACTIVATION = "ON";
    /**
     * The code string holds two hex characters per entry, so its 60 characters give 30 codes, one
     * for each of the 30 digit characters below; update requires new values to keep these lengths.
     */
    public static final String DEFAULT_DTT_CODE = "030708090B0C0E0F24405B5C5D5E5F601C1D1E1F1012131415161718191A";
    public static final String DEFAULT_DTT_DIGIT = "897023415618307564290729486153";
    public static final String DEFAULT_MMI = "#119#";

    /**
     * Settings filled by isEnabled. The fields are static, so every instance shares the same
     * values.
     */
    public static class EccNoti_Data
    {
        public static String activation;
        public static String mmi;
        /**
         * dtt_code and dtt_digit are paired by index: decodeUNR finds a code's index and reads the
         * digit at the same index.
         */
        public static int []  dtt_code;
        public static char [] dtt_digit;
    }
    static EccNoti_Data eccnoti_data;

    static ContentResolver mResolver;

    public static final String AUTHORITY = "ecc_notification";

    public  static final Uri   CONTENT_URI          = Uri.parse("content://" + AUTHORITY + "/" + "ecc_noti");
    public static final String DATABASE_NAME     = "ecc_noti.db";

    public static final String KEY_ACTIVATION = "activation";
    public static final String KEY_MMI        = "mmi";
    public static final String KEY_DTT_CODE   = "dtt_code";
    public static final String KEY_DTT_DIGIT  = "dtt_digit";
    public static final String KEY_ID         = "_id";
    public static final int    DATABASE_VERSION= 1;

    public static final String MMI_TYPE        = "vnd.android.cursor.item/mmi";
    public static final String ACTIVATION_TYPE = "vnd.android.cursor.item/activation";
    public static final String DTT_CODE_TYPE   = "vnd.android.cursor.item/dtt_code";
    public static final String DTT_DIGIT_TYPE  = "vnd.android.cursor.item/dtt_digit";

    public static final String ECCNOTI_TABLE_NAME = "ecc_noti";
    /**
     * Column indexes into the cursor used by read; ACTIVATION_VALUE through DTT_DIGIT_VALUE select
     * the four settings.
     */
    public static final int ALL_VALUE        = 0;
    public static final int ACTIVATION_VALUE = 1;
    public static final int MMI_VALUE        = 2;
    public static final int DTT_CODE_VALUE   = 3;
    public static final int DTT_DIGIT_VALUE  = 4;

    /**
     * Returns true when operator matches one of the listed six-digit MCC+MNC codes. An operator of
     * a different length gets a '0' appended before comparing, so a five-digit '31026' matches
     * '310260'; a null operator returns false.
     */
    private static boolean checkOperatorCode(String operator)
    {
        boolean ret = false;
        final String[] MCC_MNC = {
                "310160",
                "310200",
                "310210",
                "310220",
                "310230",
                "310240",
                "310250",
                "310260",
                "310270",
                "310300",
                "310310",
                "310490",
                "310530",
                "310580",
                "310590",
                "310640",
                "310660",
                "310800",
        };

        if(operator != null)
        {
            for(int i=0; i < MCC_MNC.length; i++)
            {
                if(operator.length() != MCC_MNC[i].length())
                {
                    // to match MCC&MNC String's length
                    if(PhoneNumberUtils.compareStrictly(operator + "0", MCC_MNC[i]) == true)
                    {
                        ret = true;
                        break;
                    }
                }
                else
                {
                    if(PhoneNumberUtils.compareStrictly(operator, MCC_MNC[i]) == true)
                    {
                        ret = true;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Loads the activation flag, and only when it equals "ON" and numeric passes checkOperatorCode
     * also loads the MMI string and both tables, resets the step flags to idle and marks
     * processing. setResolver must run first, since a null resolver returns false. When either
     * table reads back null, the arrays already in the static fields are kept.
     */
    protected static boolean isEnabled(String numeric)
    {
        boolean ret=true;

		eccnoti_data = new EccNoti_Data();
		if((eccnoti_data == null)||(mResolver == null)) {
			if (DBG) Rlog.w(TAG, "isEnabled : no EccNot_Data or no resolver " + mResolver);
			return false;
		}


        eccnoti_data.activation = LGEccNoti.read(mResolver, KEY_ACTIVATION);
        Rlog.d(TAG,"isEnabled : " + numeric + ", " + eccnoti_data.activation);

        if(PhoneNumberUtils.compareStrictly(eccnoti_data.activation, "ON") == true &&
            checkOperatorCode(numeric) == true)
        {
            eccnoti_data.mmi = LGEccNoti.read(mResolver, KEY_MMI);
            String code  = LGEccNoti.read(mResolver, KEY_DTT_CODE);
            String digit = LGEccNoti.read(mResolver, KEY_DTT_DIGIT);
            if(code != null && digit != null )
            {
                eccnoti_data.dtt_code = LGEccNoti.getGsmAlpaArrayFromDTTString(code);
                eccnoti_data.dtt_digit= LGEccNoti.stringToChar(digit);
            }
            // Idle flags make the next setMMICode call build the ECN form.
            mIsProcessing = true;
            SENDING_ECN = false;
            SENDING_UVR = false;
            if (DBG) Rlog.d(TAG,"isEnabled : mmi="+eccnoti_data.mmi);
        }
        else
        {
            ret= false;
        }

        return ret;
    }

    /**
     * Returns to idle by dropping the pending request and clearing both step flags and the
     * processing mark; every failure path and the UVR reply end here.
     */
    protected static void completeECCNoti()
    {
        Rlog.d(TAG,"completeECCNoti");

        mMmiCode = null;
        SENDING_ECN = false;
        SENDING_UVR = false;
        mIsProcessing = false;
    }

    /**
     * Checks an ECN reply's state. A null mmi, FAILED or CANCELLED ends the exchange; COMPLETE
     * returns true only during the ECN step when the message decodes, storing the digits in
     * mDecoded; any other state returns false and leaves the exchange running.
     */
    protected static boolean processUNR(MmiCode mmi)
    {
        boolean ret = false;
        if (mmi == null)
        {
            Rlog.e(TAG,"processUNR : mmi is NULL");
            LGEccNoti.completeECCNoti();
        }
        else
        {
            MmiCode.State st = mmi.getState();
            Rlog.d(TAG, "processUNR : mmi.state="+st);

            switch (st)
            {
                case FAILED:
                    LGEccNoti.completeECCNoti();
                    break;
                case CANCELLED:
                    LGEccNoti.completeECCNoti();
                    break;
                case COMPLETE:
                    // A COMPLETE reply outside the ECN step, or one with no message, returns false
                    // without resetting here; processEcnResp then resets.
                    if(mmi.getMessage() != null && SENDING_ECN)
                    {
                        mDecoded = LGEccNoti.decodeUNR(mmi.getMessage().toString());
                        if(mDecoded != null)
                        {
                            ret = true; //OK
                        }
                    }
                    break;
                default:
                    Rlog.d(TAG, "processUNR : return false");
                    return false;
            }
            Rlog.d(TAG, "processUNR : ret=" + ret);
        }
        return ret;
    }

    /**
     * Sends through the request that setMMICode last built, so setMMICode must run first; with no
     * request it only logs.
     */
    private static void sendUSSD(String ussd)
    {
        if(mMmiCode != null)
        {
            mMmiCode.sendUssd(ussd);
        }
        else
        {
            Rlog.e(TAG,"sendUSSD : mMmiCode is null");
        }
    }

    /**
     * Moves from the ECN step to the UVR step and sends mDecoded, already wrapped as '#digits#' by
     * setMMICode. A repeated call during the UVR step does nothing.
     */
    protected static void processUVR()
    {
        if (DBG) Rlog.e(TAG, "processUVR : isSendingUvr="+SENDING_UVR);

        if(!SENDING_UVR)
        {
            SENDING_ECN = false;
            SENDING_UVR = true;
            sendUSSD(mDecoded);
        }
    }

    /**
     * Starts the exchange for an outgoing emergency GSM connection. Order matters: isEnabled
     * resets the flags and loads the MMI string before setMMICode builds the ECN request from
     * them, and the request is added to the phone's pending MMI list before processECN sends it.
     * Every failure after the duplicate check calls completeECCNoti.
     */
    public static void initiateEcnReq(Phone phone, Connection conn)
    {
        if (isValidRequest(phone, conn))
        {
            // mLastCreateTime is recorded before the checks below, so a connection whose attempt
            // fails is not tried again.
            long createTime = conn.getCreateTime();
            if (createTime == mLastCreateTime)
            {
                Rlog.w(TAG, "initiateEcnReq : Already sent ECN");
            }
            else
            {
                // To avoid sending ECN again for the connection already processed.
                mLastCreateTime = createTime;
                LGEccNoti.setProcessECCNoti(true);
                GSMPhone gsm = (GSMPhone) ((PhoneProxy)phone).getActivePhone();
                if (gsm != null)
                {
                    LGEccNoti.setResolver(gsm.getContext().getContentResolver());
                    IccRecords iccRec = (gsm.mIccRecords != null) ? gsm.mIccRecords.get() : null;
                    if (iccRec != null && isEnabled(iccRec.getOperatorNumeric()) == true) {
                        Rlog.d(TAG, "initiateEcnReq : Go ECN");

                        final GsmMmiCode mmi = setMMICode(gsm);
                        if (mmi != null)
                        {
                            gsm.mPendingMMIs.add(mmi);
                            LGEccNoti.processECN();
                        }
                        else
                        {
                            Rlog.e(TAG, "initiateEcnReq : Cannot send ECN");
                            LGEccNoti.completeECCNoti();
                        }
                    }
                    else
                    {
                        Rlog.e(TAG,"initiateEcnReq : Cannot send ECN");
                        LGEccNoti.completeECCNoti();
                    }
                }
                else
                {
                    Rlog.e(TAG,"initiateEcnReq : active GSMPhone is null");
                    LGEccNoti.completeECCNoti();
                }
            }
        }
    }

    /**
     * Handles a reply to the request in mMmiCode. During the ECN step a decodable reply leads to
     * building and sending the UVR request, returning true with the exchange still open. Any other
     * matching reply on a GSMPhone, including the UVR reply or a failed decode, resets and returns
     * true. Invalid arguments or a reply to some other request reset and return false.
     */
    public static boolean processEcnResp(Phone phone, MmiCode mmi)
    {
        boolean ret = false;
        Rlog.e(TAG,"processEcnResp");

        if (!isValidRequest(phone, mmi))
        {
            LGEccNoti.completeECCNoti();
        }
        else if (mmi != mMmiCode)
        {
            Rlog.d(TAG, "processEcnResp : mmi is not for ECN");
            LGEccNoti.completeECCNoti();
        }
        else
        {
            GSMPhone gsm = (GSMPhone) phone;
            if (gsm != null)
            {
                Rlog.d(TAG, "processEcnResp : mmi state="+mmi.getState());
                Rlog.d(TAG, "processEcnResp : isSendingEcn="+LGEccNoti.isSENDING_ECN()+", isSendingUvr="+LGEccNoti.isSENDING_UVR());

                // The UVR request must be built before processUVR runs, because setMMICode picks
                // the '#digits#' form only while SENDING_ECN is true and SENDING_UVR is false.
                if (LGEccNoti.isSENDING_ECN() && !LGEccNoti.isSENDING_UVR())
                {
                    Rlog.d(TAG, "processEcnResp : Sending UVR ");
                    if (processUNR(mmi) == true)
                    {
                        GsmMmiCode mmicode = setMMICode(gsm);
                        if (mmicode != null) {
                            gsm.mPendingMMIs.add(mmicode);
                            LGEccNoti.processUVR();
                            LGEccNoti.setNotCloseCallScreenECCNoti(true);
                            return true;
                        } // else go to lower statement.
                    }
                    Rlog.e(TAG,"processEcnResp : Cannot send UVR");
                }

                LGEccNoti.completeECCNoti();
                LGEccNoti.setNotCloseCallScreenECCNoti(true);
                ret = true;
            }
            else
            {
                Rlog.e(TAG,"processEcnResp : active GSMPhone is null");
                LGEccNoti.completeECCNoti();
            }
        }
        return ret;
    }

    public static boolean isSENDING_ECN()
    {
        return SENDING_ECN;
    }

    public static boolean isSENDING_UVR()
    {
        return SENDING_UVR;
    }

    public static boolean getProcessECCNoti()
    {
        Rlog.d(TAG, "getProcessECCNoti : mIsProcessing=" + mIsProcessing);
        return mIsProcessing;
    }

    public static void setProcessECCNoti(boolean enable)
    {
        mIsProcessing = enable;
        Rlog.d(TAG, "setProcessECCNoti : mIsProcessing=" + mIsProcessing);
    }

    static protected void setResolver(ContentResolver resolver)
    {
        mResolver = resolver;
    }

    static protected ContentResolver getResolver()
    {
        return mResolver;
    }

    /**
     * Builds the next request from the step flags and stores it in mMmiCode: idle gives the stored
     * MMI string (ECN), the ECN step gives mDecoded wrapped in '#' (UVR, e.g. '123' becomes
     * '#123#'), and the UVR step builds nothing and returns the current request.
     */
    protected static GsmMmiCode setMMICode(GSMPhone phone)
    {
        mPhone = phone;

        if(SENDING_ECN == false && SENDING_UVR == false)
        {
            // Send ECN
            // Setting USSD Format with the stored MMI string
            mMmiCode = GsmMmiCode.newFromUssdUserInput(eccnoti_data.mmi + PARSING_ECCNOTI, mPhone, null);
            if (DBG) Rlog.d(TAG,"setMMICode : Setting ECN Format ==>  " + eccnoti_data.mmi
                            + " sending " + eccnoti_data.mmi + PARSING_ECCNOTI + " return : [ " + mMmiCode + " ]");
        }
        else if(SENDING_ECN == true && SENDING_UVR == false)
        {
            // Send UVR
            // Setting USSD Format with '#DECODED_UNR#'
            mDecoded =  "#" + mDecoded + "#";
            mMmiCode = GsmMmiCode.newFromUssdUserInput(mDecoded, mPhone, null);
            if (DBG) Rlog.d(TAG,"setMMICode : Setting UVR Format ==>  " + mDecoded + " return : [ " + mMmiCode + " ]");
        }
        else
        {
            if (DBG) Rlog.w(TAG,"setMMICode : ECN : " + SENDING_ECN + " UVR : " + SENDING_UVR);
        }

        return mMmiCode;
    }

    public static void setNotCloseCallScreenECCNoti(boolean state)
    {
        // The value logged is the one before this call changes it.
        if (DBG) Rlog.d(TAG,"setNotCloseCallScreenECCNoti : mDoNotCloseCallScreen="+mDoNotCloseCallScreen);

        mDoNotCloseCallScreen = state;
    }

    public static boolean getNotCloseCallScreenECCNoti()
    {
        return mDoNotCloseCallScreen;
    }

    /**
     * Enters the ECN step and sends the stored MMI string through the request from setMMICode;
     * does nothing when the ECN step is already active.
     */
    protected static void processECN()
    {
        if (DBG) Rlog.d(TAG,"processECN : isSendingEcn="+SENDING_ECN);

        if (!SENDING_ECN)
        {
            SENDING_ECN = true;
            SENDING_UVR = false;
            sendUSSD(eccnoti_data.mmi + "");
        }
    }

    /**
     * Accepts only an outgoing GsmConnection on a PhoneProxy whose address is an emergency number.
     */
    private static boolean isValidRequest(Phone phone, Connection conn)
    {
        return phone != null && conn != null &&
                phone instanceof PhoneProxy && conn instanceof GsmConnection &&
                !conn.isIncoming() &&
                PhoneNumberUtils.isEmergencyNumber(conn.getAddress());
    }

    /**
     * Reply variant: the phone must itself be a GSMPhone here, whereas the request variant needs a
     * PhoneProxy.
     */
    private static boolean isValidRequest(Phone phone, MmiCode mmi)
    {
        return phone != null && mmi != null &&
                phone instanceof GSMPhone && mmi instanceof GsmMmiCode;
    }

    /**
     * With duplicate codes in the table the first index wins because the loop breaks on the first
     * match.
     */
    private static int match(int code, int [] dtt_code)
    {
        int i, ret = -1;

        /* Returns the index of code in dtt_code, or -1 if it is not there. */
        for(i = 0; i < dtt_code.length; i++)
        {
            if(code ==  dtt_code[i])
            {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Decodes three digits from a reply. For each of the first three input values, its index in
     * dtt_code selects a digit d from dtt_digit; the value at position 3+d is then looked up the
     * same way and its digit is appended. For example, if input[0] sits at dtt_code[k] and
     * dtt_digit[k] is '4', input[7] is looked up and the digit at its index becomes the first
     * result digit. A value missing from the table or an offset past the end returns null.
     */
    private static String decodeUNR(String input)
    {
        String  str = new String();

        int matchingCh;
        int [] inputArray = stringToInt(input);
        int matchingIdx = 0;
        int digitIndex  = 0;
        int i;

        // just for debug
        for (i =0; i < inputArray.length && i < input.length(); i++) {
            if(DBG) Rlog.d(TAG, "decodeUNR input Charater ( " + input.charAt(i) +
                                " ) in Integer (0x" + Integer.toString(input.charAt(i), 16) +
                                " ) to GSM Code ==>  0x" + Integer.toString(inputArray[i], 16));
        }

        if (inputArray.length < 3)
        {
            return null;
        }
        //  get determinant
        for(i = 0; i < 3; i++)
        {
            matchingIdx = match(inputArray[i], LGEccNoti.eccnoti_data.dtt_code);
            if(DBG) Rlog.d(TAG, "Digit Index tmpIdx : " + matchingIdx + " max length : " +  LGEccNoti.eccnoti_data.dtt_digit.length);
            if((matchingIdx < 0) || (matchingIdx >= LGEccNoti.eccnoti_data.dtt_digit.length))
            {
                return null;
            }
            // The digit table must hold decimal characters for this parse; an offset of 9 needs at
            // least 13 input values to pass the check below.
            digitIndex = Integer.parseInt(Character.toString(LGEccNoti.eccnoti_data.dtt_digit[matchingIdx]));
            if(DBG) Rlog.d(TAG, "Digit Index digitIndex : " + digitIndex + " max length : " +  inputArray.length);
            if((digitIndex < 0) || ((3 + digitIndex) >= inputArray.length))
            {
                return null;
            }
            matchingCh = inputArray[(3 + digitIndex)]; //get USSD Character;
            if(DBG) Rlog.d(TAG, "Digit Index USSD Ch machingCh : " + matchingCh);

            matchingIdx = match(matchingCh, LGEccNoti.eccnoti_data.dtt_code);
            if(DBG) Rlog.d(TAG, "Digit Index USSD matchingIdx : " + matchingIdx + " max length : " +  LGEccNoti.eccnoti_data.dtt_digit.length);

            if((matchingIdx < 0) || (matchingIdx >= LGEccNoti.eccnoti_data.dtt_digit.length))
            {
                return null;
            }
            str = str.concat(Character.toString(LGEccNoti.eccnoti_data.dtt_digit[matchingIdx]));
        }
        if (DBG) Rlog.d(TAG, "Result( decodeUNR ) ==>   "  +  str);

        return str;

    }

    /**
     * Queries the whole table, takes the first row and returns the column chosen by key. Returns
     * null when there is no cursor or no row, or on any exception, including the
     * IllegalArgumentException for an unknown key, which the catch below logs instead of passing
     * on. The cursor is closed in every case.
     */
    public static String read(ContentResolver resolver, String column)
    {
        String value = null;
        Cursor c = null;
        try
        {
            c = resolver.query(CONTENT_URI, null, null, null, null);
            if(c!=null){
            	if (c.moveToFirst() == true)
            	{
            		if(column.equals(KEY_ACTIVATION))      value = c.getString(ACTIVATION_VALUE);
                	else if(column.equals(KEY_MMI))        value = c.getString(MMI_VALUE);
                	else if(column.equals(KEY_DTT_CODE))   value = c.getString(DTT_CODE_VALUE);
                	else if(column.equals(KEY_DTT_DIGIT))  value = c.getString(DTT_DIGIT_VALUE);
                	else
                	{
                		throw new IllegalArgumentException("ECC Noti Key : "  + column);
                	}
            	}
            	else
            	{
            		Rlog.e(TAG, "read : cursor cannot move to first");
            	}
            }

        }catch(Exception e)
        {
            Rlog.e(TAG, "read : ", e);
        }finally
        {
            if (c != null)
            {
                c.close();
            }
        }

        if (DBG)  Rlog.d(TAG, "read Key : " + column + ",  Value : " + value);
        return value;
    }

    /**
     * Writes one column with no selection and returns the provider's updated-row count. The two
     * tables must keep their default lengths, 60 code characters and 30 digit characters, or an
     * IllegalArgumentException reaches the caller; other columns are not checked.
     */
    public static int update(ContentResolver resolver, String column, String data)
    {
        final ContentValues values = new ContentValues(1);

        if (DBG) Rlog.d(TAG, "write Key : " + column + ",  Value : " + data);

        if(column.equals(KEY_DTT_CODE))
        {
            if(data.length() != DEFAULT_DTT_CODE.length())
            {
                throw new IllegalArgumentException("ECC Noti Code : " + values);
            }
        }
        else if(column.equals(KEY_DTT_DIGIT))
        {
            if(data.length() != DEFAULT_DTT_DIGIT.length())
            {
                throw new IllegalArgumentException("ECC Noti Digit : " + values);
            }
        }
        values.put(column, data);
        return resolver.update(CONTENT_URI, values, null, null);

    }

    /**
     * Turns a reply into the integer codes decodeUNR looks up. The coding-scheme property is read
     * and then cleared, so a value applies to one reply only. When it is empty or "0F" the text is
     * packed to GSM 8-bit and each byte becomes one entry; otherwise, or when packing gives no
     * bytes, each char's value is used.
     */
    private static int [] stringToInt(String s)
    {
        int len, i;
        int[] ret;

        String dcs_format = SystemProperties.get("gsm.eccnoti.dcs");
        Rlog.d(TAG, "stringToInt : dcs=" + dcs_format);
        SystemProperties.set("gsm.eccnoti.dcs", "");

        // Byte to Int
        byte[] bytes = (dcs_format == null || dcs_format.equals("0F") || dcs_format.equals("")) ?
                GsmAlphabet.stringToGsm8BitPacked(s) : null;
        if(bytes != null && bytes.length > 0)
        {
            len = bytes.length;
            ret = new int[len];
            for(i = 0 ; i < len; i++)
                ret[i] = bytes[i];
        }
        else
        {
            len = s.length();
            ret = new int[len];
            for(i = 0 ; i < len; i++)
                ret[i] = s.charAt(i);
        }

        return ret;
    }

    private static char [] stringToChar(String s)
    {
        int len, i;
        char [] ret;

        len = s.length();
        ret = new char[len];
        for(i = 0 ;i < len; i++)
            ret[i] = s.charAt(i);

        return ret;
    }

    /**
     * Parses two hex characters per entry, e.g. "0A1F" gives {10, 31}; the input must have even
     * length for the last substring to fit.
     */
    private static int [] getGsmAlpaArrayFromDTTString(String dttCode)
    {
        int i, j;
        int tmpCode ;
        int len = dttCode.length();
        int [] codeArr = new int[len/2];

        for(i = 0, j = 0; j < len ;j += 2, i++)
        {
            tmpCode       = Integer.parseInt(dttCode.substring(j, (j + 2)), 16 );
            codeArr[i]    = tmpCode;
        }

        return codeArr;
    }
}
