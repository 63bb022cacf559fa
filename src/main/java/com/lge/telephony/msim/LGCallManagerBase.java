/*
 * Supplies the fallback behaviour for every vendor-specific hook that LGCallManager forwards, so a
 * subclass overrides only what its platform supports. Each method here either does nothing or
 * returns a fixed value: queries report null, false, IDLE, -1 or 1. Registrations, setters and
 * hold switches are silently dropped, so a handler registered through a non-overriding adaptor
 * never receives a message.
 */
package com.lge.telephony.msim;

import android.os.Handler;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallManager;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneConstants;

import java.util.List;

public class LGCallManagerBase {
    private static final String LOG_TAG = "LGCallManager";

    /**
     * Never assigned in this class, so it stays null unless a subclass sets it; getTargetInstatnce
     * returns it as is.
     */
    protected CallManager targetInstance;

    public CallManager getTargetInstatnce() { return targetInstance; }

    public void acceptCall(Call ringingCall, int subId) throws CallStateException {}

    public void clearDisconnected(int subId) {}

    /**
     * No connection is placed, and null is returned instead of an exception, so callers of the
     * extended dial must check for null.
     */
    public Connection dial(Phone phone, String dialString, int subId, String[] extras) {
        return null;
    }

    public Call getActiveFgCall(int subId) { return null; }

    /**
     * Returns IDLE rather than null, so callers can compare states without a null check even when
     * no call is tracked.
     */
    public Call.State getActiveFgCallState(int subId) { return Call.State.IDLE; }

    /**
     * -1 matches no real subscription, and setActiveSubscription below never changes it in this
     * class.
     */
    public int getActiveSubscription() { return -1; }

    public Phone getBgPhone(int subId) { return null; }

    public List<Connection> getFgCallConnections(int subId) { return null; }

    public Connection getFgCallLatestConnection(int subId) { return null; }

    public Phone getFgPhone(int subId) { return null; }

    public Call getFirstActiveBgCall(int subId) { return null; }

    public Call getFirstActiveRingingCall(int subId) { return null; }

    public boolean getIsIMSECCSetup() { return false; }

    public boolean getLocalCallHoldStatus(int subId) { return false; }

    public Phone getPhoneInCall() { return null; }

    public Phone getPhoneInCall(int subId) { return null; }

    public Phone getRingingPhone(int subId) { return null; }

    // 1 is ServiceState.STATE_OUT_OF_SERVICE
    public int getServiceState(int subId) { return 1; }

    public PhoneConstants.State getState(int subId) { return PhoneConstants.State.IDLE; }

    public boolean hasActiveBgCall(int subId) { return false; }

    public boolean hasActiveFgCall(int subId) { return false; }

    public boolean hasActiveFgCallAnyPhone() { return false; }

    public boolean hasActiveRingingCall(int subId) { return false; }

    public boolean hasDisconnectedBgCall(int subId) { return false; }

    public boolean hasDisconnectedFgCall(int subId) { return false; }

    public boolean isCallOnCsvtEnabled() { return false; }

    public boolean isCallOnImsEnabled() { return false; }

    public boolean isImsPhoneActive() { return false; }

    public boolean isImsPhoneIdle() { return false; }

    public void registerForCallModify(Handler h, int what, Object o) {}

    public void registerForSubscriptionChange(Handler h, int what, Object o) {}

    public void registerForSuppServiceNotification(Handler h, int what, Object o) {}

    public void setActiveSubscription(int subId) {}

    public void setCallAudioDrivers(int subId, Call.State state) {}

    public void setIsIMSECCSetup(boolean isIMSECCSetup) {}

    public void switchToLocalHold(int subId, boolean isHeld) {}

    public void unregisterForCallModify(Handler h) {}

    public void unregisterForSubscriptionChange(Handler h) {}

    public void unregisterForSuppServiceNotification(Handler h) {}
}
