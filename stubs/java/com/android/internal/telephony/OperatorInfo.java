/*
 * Lay-over of the host's OperatorInfo (android-all's has no getOperatorRAT): one network a scan
 * found, with its radio access technology as the vendor modem names it ("GSM", "UMTS", "LTE").
 */
package com.android.internal.telephony;

public class OperatorInfo {
    public enum State {
        UNKNOWN,
        AVAILABLE,
        CURRENT,
        FORBIDDEN;
    }

    private final String mOperatorAlphaLong;
    private final String mOperatorAlphaShort;
    private final String mOperatorNumeric;
    private final State mState;
    private final String mOperatorRAT;

    public OperatorInfo(String operatorAlphaLong, String operatorAlphaShort, String operatorNumeric,
            State state, String rat) {
        mOperatorAlphaLong = operatorAlphaLong;
        mOperatorAlphaShort = operatorAlphaShort;
        mOperatorNumeric = operatorNumeric;
        mState = state;
        mOperatorRAT = rat;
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

    public State getState() {
        return mState;
    }

    public String getOperatorRAT() {
        return mOperatorRAT;
    }

    @Override
    public String toString() {
        return "OperatorInfo " + mOperatorAlphaLong + "/" + mOperatorAlphaShort + "/" + mOperatorNumeric
                + "/" + mState + "/" + mOperatorRAT;
    }
}
