/*
 * Wraps a Phone in one shared LGPhone whose bound Phone is replaced on every getDefault call, so
 * callers holding an earlier reference also see the newest Phone. Nearly every method is a stub
 * that logs and returns a fixed value. Only getDeviceId reads the bound Phone, picking an
 * identifier by type.
 */
package com.lge.internal.telephony;

import android.os.Message;
import android.os.SystemProperties;
import android.telephony.Rlog;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.TelephonyProperties;

public class LGPhone {
    public static final String TAG = "LGPhone";

    /**
     * Accepted values for getDeviceId's type; any other value is logged as invalid and yields
     * null.
     */
    private static final int TYPE_MEID = 1;
    private static final int TYPE_IMEI = 2;
    private static final int TYPE_EUIMID = 3;

    private static LGPhone sInstance;
    private Phone mPhone;
    private boolean mIsUpdateRoamingCountry;

    public static LGPhone getDefault(Phone phone) {
        synchronized(LGPhone.class) {
            Rlog.e(TAG, "You are using Phone for LG API");
            if (sInstance == null) {
                sInstance = new LGPhone();
            }
            sInstance.setPhone(phone);
            return sInstance;
        }
    }

    /**
     * Always returns 1; getCurrentLine and toggleCurrentLine likewise always return 2, so the
     * reported line never changes.
     */
    public int getCurrentVoiceClass() {
          Rlog.e(TAG,"getCurrentVoiceClass is not support!!");
        return 1;
    }

    public int getCurrentLine() {
        Rlog.e(TAG,"getCurrentLine is not support!!");
        return 2;
    }

    public int toggleCurrentLine() {
        Rlog.e(TAG,"toggleCurrentLine is not support!!");

        // just returns the same line as getCurrentLine because this API is not supported
        return 2;
    }

    public boolean isTwoLineSupported() {
        Rlog.e(TAG,"dummy! isTwoLineSupported");
        return false;
    }

    public void setServiceLine(int line, Message onComplete) {
        Rlog.e(TAG,"dummy! setServiceLine");
    }

    public boolean getVoiceCallForwardingFlagLine2() {
        Rlog.e(TAG,"dummy! getVoiceCallForwardingFlagLine2");
        return false;
    }

    public void setVoiceMailNumberForALS(int line, String alphaTag, String voiceMailNum,
                                         Message onComplete) {
        Rlog.e(TAG,"dummy! setVoiceMailNumberForALS");
    }

    public String getVoiceMailAlphaTagForALS(int line) {
        Rlog.e(TAG,"dummy! getVoiceMailAlphaTagForALS");
        return null;
    }

    public String getVoiceMailNumberForALS(int line) {
        Rlog.e(TAG,"dummy! getVoiceMailNumberForALS");
        return null;
    }

    public void storeALSSettingValue(int value) {
        Rlog.e(TAG,"dummy! storeALSSettingValue");
    }

    public void storeCLIRSettingValue(int value) {
        Rlog.e(TAG,"dummy! storeCLIRSettingValue");
    }

    public int getCLIRSettingValue() {
        Rlog.e(TAG,"dummy! getCLIRSettingValue");
        return 0;
    }

    public boolean getVoiceCallForwardingFlag() {
        Rlog.e(TAG,"dummy! getVoiceCallForwardingFlag");
        return false;
    }

    /**
     * Also called by getDefault; getDeviceId dereferences mPhone without a check, so a Phone must
     * be bound before it is used.
     */
    public void setPhone(Phone phone){
        mPhone = phone;
    }

    /*
     * Returns the device id of the given type; for TYPE_EUIMID the MEID is
     * returned only when the SIM is ready and the IMEI prefix differs from it.
     */
    public String getDeviceId(int type) {
        String deviceId = null;
        // Only the exact state string READY counts; any other or missing state makes the EUIMID
        // branch return null.
        boolean iccReady = "READY".equals(SystemProperties.get(
                TelephonyProperties.PROPERTY_SIM_STATE));
        String imei = mPhone.getImei();
        String esn = mPhone.getEsn();
        String meid = mPhone.getMeid();

        Rlog.d(TAG, "mImei = " + imei + "   mEsn = " + esn + "   mMeid = " + meid);

        switch (type) {
        case TYPE_IMEI:
            deviceId = imei;
            break;
        case TYPE_EUIMID:
            // For example, an IMEI of 123456789012347 with MEID 12345678901234 has an equal
            // 14-character prefix and gives null, while a different MEID would be returned as is;
            // an IMEI shorter than 14 characters always gives null.
            if (iccReady && imei != null && imei.length() >= 14) {
                if (!imei.substring(0, 14).equals(meid)) deviceId = meid;
            }
            break;
        case TYPE_MEID:
            // TYPE_MEID returns whatever the Phone reports as its device id, not the getMeid value
            // read above.
            deviceId = mPhone.getDeviceId();
            break;
        default:
            Rlog.w(TAG, "invalid type in getDeviceId(" + type + ")");
        }
        Rlog.d(TAG, "getDeviceId(" + type + ") = " + deviceId);
        return deviceId;
    }
}
