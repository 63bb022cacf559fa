/*
 * Stand-in for the host phone process's GSM call: the ringing, foreground or background call of
 * a GsmCallTracker, holding its GsmConnections.
 */
package com.android.internal.telephony.gsm;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.Phone;

public class GsmCall extends Call {
    final GsmCallTracker mOwner;

    GsmCall(GsmCallTracker owner) {
        mOwner = owner;
    }

    @Override
    public Phone getPhone() {
        return mOwner.mPhone;
    }

    @Override
    public boolean isMultiparty() {
        return getConnections().size() > 1;
    }

    @Override
    public void hangup() throws CallStateException {
        mOwner.hangup(this);
    }

    @Override
    public void hangup(int rejectCause) throws CallStateException {
        mOwner.hangup(this);
    }

    /** Ended by this side: each connection's cause is LOCAL and the call is disconnecting. */
    public void onHangupLocal() {
        for (Connection c : getConnections()) {
            ((GsmConnection) c).onHangupLocal();
        }
        if (getState().isAlive()) {
            setState(State.DISCONNECTING);
        }
    }

    void attach(GsmConnection c, State state) {
        c.mParent = this;
        addConnection(c);
        setState(state);
    }

    void detach(GsmConnection c) {
        removeConnection(c);
        if (!hasConnections()) {
            setState(State.IDLE);
        }
    }

    void setCallState(State state) {
        setState(state);
    }
}
