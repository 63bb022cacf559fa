/*
 * Adapts the LGCallManagerBase interface to the platform CallManager singleton. Each overridden
 * method passes its arguments unchanged to one CallManager call and returns that call's result, so
 * all call, phone and subscription state is read from and changed in that one shared CallManager.
 * The adaptor keeps no state of its own beyond the reference taken at construction. Only three
 * methods differ from plain forwarding: dial turns a CallStateException into a null return,
 * isImsPhoneIdle answers false without asking CallManager, and setCallAudioDrivers does nothing.
 */
package com.lge.telephony.msim;

import android.os.Handler;
import android.telephony.Rlog;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallManager;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneConstants;

import java.util.List;

public class QcomCallManagerAdaptor extends LGCallManagerBase {
    private static final String LOG_TAG = "QcomCallManagerAdaptor";
    /**
     * Taken from CallManager.getInstance() when the adaptor is built. Field initializers run
     * before the constructor body, so this is already set when the constructor copies it into
     * targetInstance.
     */
    private CallManager mCm = CallManager.getInstance();

     // accept a ringing call using its phone
    @Override public void acceptCall(Call ringingCall, int callType) throws CallStateException {
        // Any CallStateException from CallManager reaches the caller here, unlike dial below,
        // which catches it.
        mCm.acceptCall(ringingCall, callType);
    }

    @Override public void clearDisconnected(int callType) {
        mCm.clearDisconnected(callType);
    }
    // a convenience method, the connection is returned null in case of exception
    @Override public Connection dial(Phone phone, String dialString, int videoState, String[] values) {
        // Stays null when CallManager.dial throws CallStateException, so a null return means the
        // dial was refused and the exception was only logged as a warning. Any other exception
        // type still propagates.
        Connection c = null;
        try {
            c = mCm.dial(phone, dialString, videoState, values);
        } catch (CallStateException ex) {
            Rlog.w(LOG_TAG, "dial: Exception from CallManager.dial()", ex);
        }
        return c;
    }
    // call to cm to get the foreground call instance
    @Override public Call getActiveFgCall(int soltId) {
        // The slot index is passed through as given. No range check happens in the adaptor, so
        // invalid values are left to CallManager.
        return mCm.getActiveFgCall(soltId);
    }
    // call to CM to get the foreground call state
    @Override public Call.State getActiveFgCallState(int soltId) {
        return mCm.getActiveFgCallState(soltId);
    }

    @Override public int getActiveSubscription() {
        return mCm.getActiveSubscription();
    }

    @Override public Phone getBgPhone(int soltId) {
        return mCm.getBgPhone(soltId);
    }

    @Override public List<Connection> getFgCallConnections(int soltId) {
        return mCm.getFgCallConnections(soltId);
    }           

    @Override public Connection getFgCallLatestConnection(int soltId) {
        return mCm.getFgCallLatestConnection(soltId);
    }

    @Override public Phone getFgPhone(int soltId) {
        return mCm.getFgPhone(soltId);
    }

    // return the active background call
    @Override public Call getFirstActiveBgCall(int soltId) {
        return mCm.getFirstActiveBgCall(soltId);
    }

    // return the first active ringing call
    @Override public Call getFirstActiveRingingCall(int soltId) {
        return mCm.getFirstActiveRingingCall(soltId);
    }

    @Override public boolean getIsIMSECCSetup() {
        return mCm.getIsIMSECCSetup();
    }

    @Override public boolean getLocalCallHoldStatus(int soltId) {
        return mCm.getLocalCallHoldStatus(soltId);
    }

    @Override public Phone getPhoneInCall() {
        return mCm.getPhoneInCall();
    }

    @Override public Phone getPhoneInCall(int soltId) {
        return mCm.getPhoneInCall(soltId);
    }

    // return the ringing phone
    @Override public Phone getRingingPhone(int soltId) {
        return mCm.getRingingPhone(soltId);
    }

    // return the service state of the specified sub
    @Override public int getServiceState(int soltId) {
        return mCm.getServiceState(soltId);
    }

    // return the state of the specified sub
    @Override public PhoneConstants.State getState(int soltId) {
        return mCm.getState(soltId);
    }

    // return whether there is an active background call
    @Override public boolean hasActiveBgCall(int soltId) {
        return mCm.hasActiveBgCall(soltId);
    }

    // return whether there is an active foreground call
    @Override public boolean hasActiveFgCall(int soltId) {
        return mCm.hasActiveFgCall(soltId);
    }

    @Override public boolean hasActiveFgCallAnyPhone() {
        return mCm.hasActiveFgCallAnyPhone();
    }

    // return whether there is an active ringing call
    @Override public boolean hasActiveRingingCall(int soltId) {
        return mCm.hasActiveRingingCall(soltId);
    }

    @Override public boolean hasDisconnectedBgCall(int soltId) {
        return mCm.hasDisconnectedBgCall(soltId);
    }

    @Override public boolean hasDisconnectedFgCall(int soltId) {
        return mCm.hasDisconnectedFgCall(soltId);
    }

    @Override public boolean isCallOnCsvtEnabled() {
        // This is a static CallManager query, so its result does not depend on the mCm instance
        // held by this adaptor.
        return CallManager.isCallOnCsvtEnabled();
    }

    @Override public boolean isCallOnImsEnabled() {
        return CallManager.isCallOnImsEnabled();
    }

    @Override public boolean isImsPhoneActive() {
        return mCm.isImsPhoneActive();
    }
    @Override public boolean isImsPhoneIdle() {
        // Returns false on every call without consulting CallManager. Callers going through this
        // adaptor therefore never see the IMS phone reported as idle, even when isImsPhoneActive
        // returns false.
        return false;
    }

    /**
     * Pairs with unregisterForCallModify, which takes only the Handler. The same Handler instance
     * must be kept to undo this registration.
     */
    @Override public void registerForCallModify(Handler handler, int callId, Object obj) {
        mCm.registerForCallModify(handler, callId, obj);
    }

    @Override public void registerForSubscriptionChange(Handler handler, int callId, Object obj) {
        mCm.registerForSubscriptionChange(handler, callId, obj);
    }

    @Override public void registerForSuppServiceNotification(Handler handler, int callId, Object obj) {
        mCm.registerForSuppServiceNotification(handler, callId, obj);
    }

    @Override public void setActiveSubscription(int soltId) {
        mCm.setActiveSubscription(soltId);
    }

    // empty method
    @Override public void setCallAudioDrivers(int soltId, Call.State state) {}

    @Override public void setIsIMSECCSetup(boolean enable) {
        mCm.setIsIMSECCSetup(enable);
    }

    @Override public void switchToLocalHold(int soltId, boolean value) {
        mCm.switchToLocalHold(soltId, value);
    }

    @Override public void unregisterForCallModify(Handler handler) {
        mCm.unregisterForCallModify(handler);
    }

    @Override public void unregisterForSubscriptionChange(Handler handler) {
        mCm.unregisterForSubscriptionChange(handler);
    }

    @Override public void unregisterForSuppServiceNotification(Handler handler) {
        mCm.unregisterForSuppServiceNotification(handler);
    }

    public QcomCallManagerAdaptor() {
        // targetInstance is inherited from LGCallManagerBase. It is set to the same CallManager
        // object that every method here forwards to.
        targetInstance = mCm;
    }
}
