/*
 * Stand-in for the host phone process's "phone" service (ITelephony), registered by the start:
 * calls go to the phone, the FDN state is the modem model's, and the data commands of
 * enableApnType are kept here: the user's data switch (userDataEnabled), the enabled APN types
 * and the PDP resets. "isRoamingOOS" answers 1 while the phone's service state is roaming.
 * An APN type answers PhoneConstants.APN_ALREADY_ACTIVE, APN_REQUEST_STARTED, or
 * APN_REQUEST_FAILED while the user's data is off.
 */
package com.android.internal.telephony;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneInterfaceManager extends ITelephony.Stub {
    public boolean userDataEnabled = true;
    public final Set<String> enabledApnTypes = ConcurrentHashMap.newKeySet();
    public int pdpResets;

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
        switch (type) {
            case "enable_mUserDataEnabled":
            case "disable_mUserDataEnabled":
                userDataEnabled = type.startsWith("enable");
                return PhoneConstants.APN_REQUEST_STARTED;
            case "isRoamingOOS":
                return mPhone.getServiceState().getRoaming() ? 1 : 0;
            case "mobileData_PdpReset":
                pdpResets++;
                return PhoneConstants.APN_REQUEST_STARTED;
            default:
                if (!userDataEnabled) {
                    return PhoneConstants.APN_REQUEST_FAILED;
                }
                return enabledApnTypes.add(type) ? PhoneConstants.APN_REQUEST_STARTED
                        : PhoneConstants.APN_ALREADY_ACTIVE;
        }
    }
}
