/*
 * Lay-over of the host's android.telephony.ServiceState (the vendor's has isVoiceSearching and
 * isDataSearching, which android-all's lacks): the phone's registration state as this project
 * and the host stand-ins read and set it. The voice and data domains each have a state, a
 * roaming flag and a searching flag (registering, not yet in service); the data domain has its
 * radio technology, which the host's TelephonyManager reports as a network type.
 */
package android.telephony;

import android.os.Bundle;

import java.util.Objects;

public class ServiceState {
    public static final int STATE_IN_SERVICE = 0;
    public static final int STATE_OUT_OF_SERVICE = 1;
    public static final int STATE_EMERGENCY_ONLY = 2;
    public static final int STATE_POWER_OFF = 3;

    public static final int RIL_RADIO_TECHNOLOGY_UNKNOWN = 0;
    public static final int RIL_RADIO_TECHNOLOGY_GPRS = 1;
    public static final int RIL_RADIO_TECHNOLOGY_EDGE = 2;
    public static final int RIL_RADIO_TECHNOLOGY_UMTS = 3;
    public static final int RIL_RADIO_TECHNOLOGY_IS95A = 4;
    public static final int RIL_RADIO_TECHNOLOGY_IS95B = 5;
    public static final int RIL_RADIO_TECHNOLOGY_1xRTT = 6;
    public static final int RIL_RADIO_TECHNOLOGY_EVDO_0 = 7;
    public static final int RIL_RADIO_TECHNOLOGY_EVDO_A = 8;
    public static final int RIL_RADIO_TECHNOLOGY_HSDPA = 9;
    public static final int RIL_RADIO_TECHNOLOGY_HSUPA = 10;
    public static final int RIL_RADIO_TECHNOLOGY_HSPA = 11;
    public static final int RIL_RADIO_TECHNOLOGY_EVDO_B = 12;
    public static final int RIL_RADIO_TECHNOLOGY_EHRPD = 13;
    public static final int RIL_RADIO_TECHNOLOGY_LTE = 14;
    public static final int RIL_RADIO_TECHNOLOGY_HSPAP = 15;
    public static final int RIL_RADIO_TECHNOLOGY_GSM = 16;
    private static final String[] RADIO_TECHNOLOGIES = {"Unknown", "GPRS", "EDGE", "UMTS", "CDMA-IS95A",
            "CDMA-IS95B", "1xRTT", "EvDo-rev.0", "EvDo-rev.A", "HSDPA", "HSUPA", "HSPA", "EvDo-rev.B",
            "eHRPD", "LTE", "HSPAP", "GSM"};

    private int mVoiceState = STATE_OUT_OF_SERVICE;
    private int mDataState = STATE_OUT_OF_SERVICE;
    private boolean mVoiceRoaming;
    private boolean mDataRoaming;
    private boolean mVoiceSearching;
    private boolean mDataSearching;
    private int mRilDataRadioTechnology;
    private String mOperatorAlphaLong;
    private String mOperatorAlphaShort;
    private String mOperatorNumeric;
    private boolean mIsManualSelection;
    private int mCdmaRoamingIndicator;

    public ServiceState() {
    }

    public ServiceState(ServiceState s) {
        mVoiceState = s.mVoiceState;
        mDataState = s.mDataState;
        mVoiceRoaming = s.mVoiceRoaming;
        mDataRoaming = s.mDataRoaming;
        mVoiceSearching = s.mVoiceSearching;
        mDataSearching = s.mDataSearching;
        mRilDataRadioTechnology = s.mRilDataRadioTechnology;
        mOperatorAlphaLong = s.mOperatorAlphaLong;
        mOperatorAlphaShort = s.mOperatorAlphaShort;
        mOperatorNumeric = s.mOperatorNumeric;
        mIsManualSelection = s.mIsManualSelection;
        mCdmaRoamingIndicator = s.mCdmaRoamingIndicator;
    }

    /** The state a service-state broadcast carries in its extras (keys as the fields' names). */
    public static ServiceState newFromBundle(Bundle m) {
        ServiceState s = new ServiceState();
        s.mVoiceState = m.getInt("voiceRegState", STATE_OUT_OF_SERVICE);
        s.mDataState = m.getInt("dataRegState", STATE_OUT_OF_SERVICE);
        s.mVoiceRoaming = m.getBoolean("voiceRoaming");
        s.mDataRoaming = m.getBoolean("dataRoaming");
        s.mRilDataRadioTechnology = m.getInt("radioTechnology");
        s.mOperatorNumeric = m.getString("operator-numeric");
        return s;
    }

    public int getState() {
        return mVoiceState;
    }

    public void setState(int state) {
        mVoiceState = state;
    }

    public int getDataRegState() {
        return mDataState;
    }

    public void setDataRegState(int state) {
        mDataState = state;
    }

    public boolean getRoaming() {
        return mVoiceRoaming || mDataRoaming;
    }

    public void setRoaming(boolean roaming) {
        mVoiceRoaming = roaming;
        mDataRoaming = roaming;
    }

    public boolean getVoiceRoaming() {
        return mVoiceRoaming;
    }

    public void setVoiceRoaming(boolean roaming) {
        mVoiceRoaming = roaming;
    }

    public boolean getDataRoaming() {
        return mDataRoaming;
    }

    public void setDataRoaming(boolean roaming) {
        mDataRoaming = roaming;
    }

    public boolean isVoiceSearching() {
        return mVoiceSearching;
    }

    public boolean isDataSearching() {
        return mDataSearching;
    }

    /** The domains' searching flags, as the registration poll reports them. */
    public void setSearching(boolean voice, boolean data) {
        mVoiceSearching = voice;
        mDataSearching = data;
    }

    public int getRilDataRadioTechnology() {
        return mRilDataRadioTechnology;
    }

    public void setRilDataRadioTechnology(int rt) {
        mRilDataRadioTechnology = rt;
    }

    /** TelephonyManager.NETWORK_TYPE_* of a radio technology (by RIL_RADIO_TECHNOLOGY_*, unknown 0 to GSM 16). */
    private static final int[] NETWORK_TYPES = {0, 1, 2, 3, 4, 4, 7, 5, 6, 8, 9, 10, 12, 14, 13, 15, 16};

    public static int rilRadioTechnologyToNetworkType(int rt) {
        return rt >= 0 && rt < NETWORK_TYPES.length ? NETWORK_TYPES[rt] : TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }

    public static String rilRadioTechnologyToString(int rt) {
        return rt >= 0 && rt < RADIO_TECHNOLOGIES.length ? RADIO_TECHNOLOGIES[rt] : "Unexpected";
    }

    public String getOperatorAlphaLong() {
        return mOperatorAlphaLong;
    }

    public String getOperatorAlphaShort() {
        return mOperatorAlphaShort;
    }

    public String getOperatorNumeric() {
        return mOperatorNumeric;
    }

    public void setOperatorName(String longName, String shortName, String numeric) {
        mOperatorAlphaLong = longName;
        mOperatorAlphaShort = shortName;
        mOperatorNumeric = numeric;
    }

    public boolean getIsManualSelection() {
        return mIsManualSelection;
    }

    public void setIsManualSelection(boolean isManual) {
        mIsManualSelection = isManual;
    }

    public int getCdmaRoamingIndicator() {
        return mCdmaRoamingIndicator;
    }

    public void setCdmaRoamingIndicator(int indicator) {
        mCdmaRoamingIndicator = indicator;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceState)) {
            return false;
        }
        ServiceState s = (ServiceState) o;
        return mVoiceState == s.mVoiceState && mDataState == s.mDataState
                && mVoiceRoaming == s.mVoiceRoaming && mDataRoaming == s.mDataRoaming
                && mVoiceSearching == s.mVoiceSearching && mDataSearching == s.mDataSearching
                && mRilDataRadioTechnology == s.mRilDataRadioTechnology
                && Objects.equals(mOperatorAlphaLong, s.mOperatorAlphaLong)
                && Objects.equals(mOperatorAlphaShort, s.mOperatorAlphaShort)
                && Objects.equals(mOperatorNumeric, s.mOperatorNumeric)
                && mIsManualSelection == s.mIsManualSelection;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mVoiceState, mDataState, mVoiceRoaming, mDataRoaming, mOperatorNumeric);
    }

    @Override
    public String toString() {
        return mVoiceState + " " + mDataState + " " + (mVoiceRoaming ? "Roaming " : "Home ")
                + mOperatorAlphaLong + " " + mOperatorNumeric + " " + rilRadioTechnologyToString(mRilDataRadioTechnology);
    }
}
