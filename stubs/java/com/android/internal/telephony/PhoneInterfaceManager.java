/*
 * Stand-in for the host phone process's "phone" service (ITelephony), registered by the start:
 * calls go to the phone, the FDN state is the modem model's, and the data commands of
 * enableApnType go to the phone's data tracker: the user's data switch, an APN type wanted (its
 * answer is the tracker's), and the PDP reset, which tears the data calls down and sets them up
 * again on the tracker's handler, after the commands sent before it. "isRoamingOOS" answers 1
 * while the phone's service state is roaming.
 */
package com.android.internal.telephony;

import com.android.internal.telephony.dataconnection.DcTrackerBase;

public class PhoneInterfaceManager extends ITelephony.Stub {
    private final Phone mPhone;
    private final RIL mRil;

    public PhoneInterfaceManager(Phone phone, RIL ril) {
        mPhone = phone;
        mRil = ril;
    }

    @Override
    public boolean endCall() {
        Call call = mPhone.getRingingCall().isRinging() ? mPhone.getRingingCall() : mPhone.getForegroundCall();
        if (call.isIdle()) {
            return false;
        }
        try {
            call.hangup();
            return true;
        } catch (CallStateException e) {
            return false;
        }
    }

    @Override
    public void answerRingingCall() {
        try {
            mPhone.acceptCall();
        } catch (CallStateException e) {
            // nothing rings
        }
    }

    @Override
    public boolean getIccFdnEnabled() {
        return mRil.fdnEnabled;
    }

    @Override
    public int enableApnType(String type) {
        DcTrackerBase dct = ((PhoneBase) ((PhoneProxy) mPhone).getActivePhone()).mDcTracker;
        switch (type) {
            case "enable_mUserDataEnabled":
            case "disable_mUserDataEnabled":
                dct.setUserDataEnabled(type.startsWith("enable"));
                return PhoneConstants.APN_REQUEST_STARTED;
            case "isRoamingOOS":
                return dct.isRoamingOOS() ? 1 : 0;
            case "mobileData_PdpReset":
                dct.post(() -> {
                    dct.disconnectApnOnApnSelected("pdpReset");
                    dct.onTrySetupData("pdpReset");
                });
                return PhoneConstants.APN_REQUEST_STARTED;
            default:
                return dct.enableApnType(type);
        }
    }
}
