/*
 * Stand-in for the host phone process's APN context: the data connection of one APN type, its
 * state, the reason of its last change, whether it is wanted, its permanent failures and its
 * pending reconnect alarm.
 */
package com.android.internal.telephony.dataconnection;

import android.app.PendingIntent;

import com.android.internal.telephony.DctConstants;

public class ApnContext {
    private final String mApnType;
    private DctConstants.State mState = DctConstants.State.IDLE;
    private String mReason;
    private boolean mEnabled;
    private int mPermFailCount;
    private DataProfile mDataProfile;
    private PendingIntent mReconnectIntent;

    public ApnContext(String apnType) {
        mApnType = apnType;
    }

    public String getApnType() {
        return mApnType;
    }

    /** The APN type this context serves. */
    public String getDataProfileType() {
        return mApnType;
    }

    public synchronized PendingIntent getReconnectIntent() {
        return mReconnectIntent;
    }

    public synchronized void setReconnectIntent(PendingIntent intent) {
        mReconnectIntent = intent;
    }

    public synchronized DctConstants.State getState() {
        return mState;
    }

    public synchronized void setState(DctConstants.State state) {
        mState = state;
    }

    public synchronized String getReason() {
        return mReason;
    }

    public synchronized void setReason(String reason) {
        mReason = reason;
    }

    public synchronized boolean isEnabled() {
        return mEnabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public synchronized int getWaitingApnsPermFailCount() {
        return mPermFailCount;
    }

    public synchronized void setWaitingApnsPermFailCount(int count) {
        mPermFailCount = count;
    }

    public synchronized DataProfile getDataProfile() {
        return mDataProfile;
    }

    public synchronized void setDataProfile(DataProfile dp) {
        mDataProfile = dp;
    }
}
