/*
 * Stand-in for the host phone process's "phone" service (ITelephony), registered by the start:
 * the FDN state is the modem model's. The phone-process stand-in carries no calls, so endCall
 * finds none and answerRingingCall has nothing to answer.
 */
package com.android.internal.telephony;

public class PhoneInterfaceManager extends ITelephony.Stub {
    private final RIL mRil;

    public PhoneInterfaceManager(RIL ril) {
        mRil = ril;
    }

    @Override
    public boolean endCall() {
        return false;
    }

    @Override
    public void answerRingingCall() {
    }

    @Override
    public boolean getIccFdnEnabled() {
        return mRil.fdnEnabled;
    }
}
