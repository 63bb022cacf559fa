/*
 * Stand-in for the host phone process's GSM call tracker: the ringing, foreground and background
 * calls of a GSMPhone. Requests go to the modem (RIL), and the calls change as the modem and the
 * network answer: a dial, an accept, a swap or a conference changes them at once; a hang-up ends
 * its connections when the modem has answered. The network's events (a call ringing, the called
 * party answering, the other party ending, an IMS call handed over) come from the modem; a
 * handed-over party that the call already has (LGGsmCall.isSrvccConnection) is dropped.
 * The voice-call registrants hear when the phone leaves idle (a call started) and comes back to it.
 */
package com.android.internal.telephony.gsm;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.RegistrantList;
import android.telephony.DisconnectCause;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.Connection;

import java.util.ArrayList;
import java.util.List;

public class GsmCallTracker extends Handler {
    static final int EVENT_CALL_EVENT = 1;
    static final int EVENT_HANGUP_DONE = 2;
    static final int MAX_CONNECTIONS_PER_CALL = 5;

    final GSMPhone mPhone;
    private final CommandsInterface mCi;
    final GsmCall mRingingCall = new GsmCall(this);
    final GsmCall mForegroundCall = new GsmCall(this);
    final GsmCall mBackgroundCall = new GsmCall(this);
    private final RegistrantList mVoiceCallStartedRegistrants = new RegistrantList();
    private final RegistrantList mVoiceCallEndedRegistrants = new RegistrantList();
    private boolean mInCall;

    GsmCallTracker(GSMPhone phone, CommandsInterface ci) {
        super(phone.getLooper());
        mPhone = phone;
        mCi = ci;
        ci.registerForCallEvents(this, EVENT_CALL_EVENT, null);
    }

    public void registerForVoiceCallStarted(Handler h, int what, Object obj) {
        mVoiceCallStartedRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForVoiceCallStarted(Handler h) {
        mVoiceCallStartedRegistrants.remove(h);
    }

    public void registerForVoiceCallEnded(Handler h, int what, Object obj) {
        mVoiceCallEndedRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForVoiceCallEnded(Handler h) {
        mVoiceCallEndedRegistrants.remove(h);
    }

    /** Tells the voice-call registrants when the phone has left idle or come back to it. */
    void updateInCall() {
        boolean inCall = mPhone.getState() != com.android.internal.telephony.PhoneConstants.State.IDLE;
        if (inCall != mInCall) {
            mInCall = inCall;
            (inCall ? mVoiceCallStartedRegistrants : mVoiceCallEndedRegistrants).notifyRegistrants();
        }
    }

    /** The lowest modem index (1 to 7) that no live connection uses. */
    private int nextIndex() {
        for (int index = 1; ; index++) {
            boolean used = false;
            for (GsmCall call : new GsmCall[] {mRingingCall, mForegroundCall, mBackgroundCall}) {
                for (Connection c : call.getConnections()) {
                    used |= ((GsmConnection) c).mIndex == index;
                }
            }
            if (!used) {
                return index;
            }
        }
    }

    private static void move(GsmCall from, GsmCall to, Call.State state) {
        for (Connection c : new ArrayList<>(from.getConnections())) {
            from.detach((GsmConnection) c);
            to.attach((GsmConnection) c, state);
        }
    }

    Connection dial(String address) throws CallStateException {
        if (!mRingingCall.isIdle() || mForegroundCall.isDialingOrAlerting()
                || (!mForegroundCall.isIdle() && !mBackgroundCall.isIdle())) {
            throw new CallStateException("cannot dial in current state");
        }
        if (!mForegroundCall.isIdle()) {
            mCi.switchWaitingOrHoldingAndActive(null);
            move(mForegroundCall, mBackgroundCall, Call.State.HOLDING);
        }
        GsmConnection c = new GsmConnection(address, nextIndex(), false);
        mForegroundCall.clearDisconnected();
        mForegroundCall.attach(c, Call.State.DIALING);
        mCi.dial(address, null);
        mPhone.notifyPreciseCallStateChanged();
        return c;
    }

    void acceptCall() throws CallStateException {
        if (mRingingCall.getState() == Call.State.INCOMING) {
            mCi.acceptCall(null);
        } else if (mRingingCall.getState() == Call.State.WAITING) {
            mCi.switchWaitingOrHoldingAndActive(null);
            move(mForegroundCall, mBackgroundCall, Call.State.HOLDING);
        } else {
            throw new CallStateException("phone not ringing");
        }
        move(mRingingCall, mForegroundCall, Call.State.ACTIVE);
        mPhone.notifyPreciseCallStateChanged();
    }

    void rejectCall() throws CallStateException {
        if (!mRingingCall.getState().isRinging()) {
            throw new CallStateException("phone not ringing");
        }
        mCi.rejectCall(obtainMessage(EVENT_HANGUP_DONE, new ArrayList<>(mRingingCall.getConnections())));
    }

    void switchHoldingAndActive() throws CallStateException {
        if (mRingingCall.getState() == Call.State.INCOMING) {
            throw new CallStateException("cannot be in the incoming state");
        }
        mCi.switchWaitingOrHoldingAndActive(null);
        List<Connection> held = new ArrayList<>(mBackgroundCall.getConnections());
        move(mForegroundCall, mBackgroundCall, Call.State.HOLDING);
        for (Connection c : held) {
            mBackgroundCall.detach((GsmConnection) c);
            mForegroundCall.attach((GsmConnection) c, Call.State.ACTIVE);
        }
        mPhone.notifyPreciseCallStateChanged();
    }

    boolean canConference() {
        return mForegroundCall.getState() == Call.State.ACTIVE
                && mBackgroundCall.getState() == Call.State.HOLDING
                && mForegroundCall.getConnections().size() + mBackgroundCall.getConnections().size()
                        <= MAX_CONNECTIONS_PER_CALL;
    }

    void conference() throws CallStateException {
        if (!canConference()) {
            throw new CallStateException("cannot conference");
        }
        mCi.conference(null);
        move(mBackgroundCall, mForegroundCall, Call.State.ACTIVE);
        mPhone.notifyPreciseCallStateChanged();
    }

    boolean canTransfer() {
        return mForegroundCall.getState() == Call.State.ACTIVE
                && mBackgroundCall.getState() == Call.State.HOLDING;
    }

    void explicitCallTransfer() throws CallStateException {
        if (!canTransfer()) {
            throw new CallStateException("cannot transfer");
        }
        List<Connection> both = new ArrayList<>(mForegroundCall.getConnections());
        both.addAll(mBackgroundCall.getConnections());
        mCi.explicitCallTransfer(obtainMessage(EVENT_HANGUP_DONE, both));
    }

    void clearDisconnected() {
        for (GsmCall call : new GsmCall[] {mRingingCall, mForegroundCall, mBackgroundCall}) {
            call.clearDisconnected();
        }
        mPhone.notifyPreciseCallStateChanged();
    }

    /** Ends one connection. */
    public void hangup(GsmConnection conn) throws CallStateException {
        if (conn.getCall() == null || !conn.getCall().getState().isAlive()) {
            throw new CallStateException("connection is not alive");
        }
        mCi.hangupConnection(conn.mIndex, obtainMessage(EVENT_HANGUP_DONE, List.of(conn)));
    }

    /** Ends the waiting call, or else the held call. */
    public void hangupWaitingOrBackground() {
        GsmCall call = mRingingCall.getState().isAlive() ? mRingingCall : mBackgroundCall;
        mCi.hangupWaitingOrBackground(obtainMessage(EVENT_HANGUP_DONE, new ArrayList<>(call.getConnections())));
    }

    /** Ends every connection of the call, one by one. */
    public void hangupAllConnections(GsmCall call) {
        for (Connection c : new ArrayList<>(call.getConnections())) {
            mCi.hangupConnection(((GsmConnection) c).mIndex, obtainMessage(EVENT_HANGUP_DONE, List.of(c)));
        }
    }

    /** Ends the active call; the held call becomes active once the modem has answered. */
    void hangupForegroundResumeBackground() {
        mCi.hangupForegroundResumeBackground(obtainMessage(EVENT_HANGUP_DONE,
                new Object[] {new ArrayList<>(mForegroundCall.getConnections()), mBackgroundCall}));
    }

    void hangup(GsmCall call) throws CallStateException {
        if (!call.getState().isAlive()) {
            throw new CallStateException("no connections in call");
        }
        if (call == mRingingCall || call == mBackgroundCall) {
            hangupWaitingOrBackground();
        } else if (call.isDialingOrAlerting()) {
            hangup((GsmConnection) call.getConnections().get(0));
        } else if (mBackgroundCall.getState() == Call.State.HOLDING) {
            hangupForegroundResumeBackground();
        } else {
            hangupAllConnections(call);
        }
        call.onHangupLocal();
        mPhone.notifyPreciseCallStateChanged();
    }

    /** The connection has ended: it leaves a call that goes on, or the call is disconnected. */
    private void disconnected(Connection c, int cause) {
        GsmConnection conn = (GsmConnection) c;
        GsmCall call = conn.getCall();
        if (call == null || conn.mDisconnectTime != 0) {
            return;
        }
        conn.onDisconnected(cause);
        boolean allGone = true;
        for (Connection other : call.getConnections()) {
            allGone &= ((GsmConnection) other).mDisconnectTime != 0;
        }
        if (allGone) {
            call.setCallState(Call.State.DISCONNECTED);
        } else {
            call.removeConnection(conn);
        }
        mPhone.notifyDisconnect(conn);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        AsyncResult ar = (AsyncResult) msg.obj;
        if (msg.what == EVENT_HANGUP_DONE) {
            if (ar.userObj instanceof Object[]) {
                Object[] fgAndHeld = (Object[]) ar.userObj;
                for (Connection c : (List<Connection>) fgAndHeld[0]) {
                    disconnected(c, DisconnectCause.LOCAL);
                }
                mForegroundCall.clearDisconnected();
                move((GsmCall) fgAndHeld[1], mForegroundCall, Call.State.ACTIVE);
            } else {
                for (Connection c : (List<Connection>) ar.userObj) {
                    disconnected(c, DisconnectCause.LOCAL);
                }
            }
        } else if (msg.what == EVENT_CALL_EVENT) {
            Object[] event = (Object[]) ar.result;
            switch ((String) event[0]) {
                case "ring": {
                    GsmConnection c = new GsmConnection((String) event[1], nextIndex(), true);
                    mRingingCall.clearDisconnected();
                    mRingingCall.attach(c, mForegroundCall.isIdle() && mBackgroundCall.isIdle()
                            ? Call.State.INCOMING : Call.State.WAITING);
                    mPhone.notifyNewRingingConnection(c);
                    break;
                }
                case "answered":
                    if (mForegroundCall.isDialingOrAlerting()) {
                        mForegroundCall.setCallState(Call.State.ACTIVE);
                    }
                    break;
                case "ended":
                    for (GsmCall call : new GsmCall[] {mRingingCall, mForegroundCall, mBackgroundCall}) {
                        for (Connection c : new ArrayList<>(call.getConnections())) {
                            if (((GsmConnection) c).mIndex == (Integer) event[1]) {
                                disconnected(c, DisconnectCause.NORMAL);
                            }
                        }
                    }
                    break;
                case "srvcc": {
                    GsmConnection c = new GsmConnection((String) event[1], 0, false);
                    mForegroundCall.attach(c, Call.State.ACTIVE);
                    if (LGGsmCall.isSrvccConnection(c)) {
                        mForegroundCall.detach(c);
                    }
                    break;
                }
            }
        }
        mPhone.notifyPreciseCallStateChanged();
    }
}
