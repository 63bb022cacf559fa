/*
 * Hangs up GSM calls through the call's own phone and call tracker, and tests whether a connection
 * shares index 0 with another connection of its call. Both hangup methods reach the GSMPhone from
 * the call, ask the GsmCallTracker to drop connections, mark each call with onHangupLocal and then
 * notify precise call state listeners. CallStateExceptions raised inside them, including the ones
 * they throw themselves, are caught and logged, so callers see none for an unsupported call or
 * nothing to hang up.
 */
package com.android.internal.telephony.gsm;

import android.telephony.Rlog;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.Connection;

import java.util.List;

/**
 * {@hide}
 *
 */
public class LGGsmCall
{
	public static final String TAG = "LGGsmCall";

    /**
     * Hangs up the ringing, foreground and background calls of the phone that owns call, in that
     * order; the argument only selects the phone. Example: one active and one held call give two
     * hangupAllConnections calls and one notification, while all-idle calls throw and log without
     * notifying.
     */
    public static void hangupAllCalls(Call call) throws CallStateException
    {
        try {
            boolean active = false;

            if (!(call instanceof GsmCall)) {
                throw new CallStateException("hangupAllCalls: Unsupported Action");
            }

            GsmCall myCall = (GsmCall) call;

            GSMPhone gsmPhone = (GSMPhone) myCall.getPhone();
            GsmCallTracker gsmCallTracker = (GsmCallTracker) gsmPhone.getCallTracker();

            GsmCall ringing = gsmPhone.getRingingCall();
            GsmCall foreground = gsmPhone.getForegroundCall();
            GsmCall background = gsmPhone.getBackgroundCall();

            // A ringing call in WAITING state is left alone; any other non-idle ringing call is
            // dropped with hangupWaitingOrBackground rather than hangupAllConnections.
            if (ringing.isIdle() == false && ringing.getState() != Call.State.WAITING) {
                // Hangup waiting or held
                log("hangupAllCalls: hang up ringing call");

                gsmCallTracker.hangupWaitingOrBackground();
                ringing.onHangupLocal();
                
                active = true;
            }

            if (foreground.isIdle() == false) {

                 log("hangupAllCalls: hang up active call");

                 gsmCallTracker.hangupAllConnections(foreground);
                 foreground.onHangupLocal();
                 
                 active = true;
            }

            if (background.isIdle() == false) {

                log("hangupAllCalls: hang up held call");

                gsmCallTracker.hangupAllConnections(background);
                background.onHangupLocal();
                
                active = true;
            }

            if (active == false) {
                throw new CallStateException("no active connections to hangup");
            }

            gsmPhone.notifyPreciseCallStateChanged();

        } catch (CallStateException ex) {
            Rlog.e(TAG, "hangup all calls: caught " + ex, ex);
        }
    }

    /**
     * Hangs up only the given call, which must have connections and be the phone's foreground
     * call. A dialing or alerting call is ended by hanging up its first connection; any other
     * state drops all its connections.
     */
    public static void hangupNotResume(Call call) throws CallStateException
    {
        try
        {
            if (!(call instanceof GsmCall)) {
                throw new CallStateException("hangupNotResume: Unsupported Action");
            }

            GsmCall myCall = (GsmCall) call;

            GSMPhone gsmPhone = (GSMPhone) myCall.getPhone();
            GsmCallTracker gsmCallTracker = (GsmCallTracker) gsmPhone.getCallTracker();

            GsmCall foreground = gsmPhone.getForegroundCall();

            if (myCall.getConnections().size() == 0) {
                throw new CallStateException("no connections in call");
            }

            // This throws a RuntimeException, which the catch below does not handle, so it reaches
            // the caller.
            if (myCall != foreground) {
                 throw new RuntimeException("GsmCall " + myCall + "does not belong to GsmCallTracker ");
            }

            if (myCall.isDialingOrAlerting()) {

                log("(foregnd) hangupNotResume dialing or alerting...");

                gsmCallTracker.hangup((GsmConnection)myCall.getConnections().get(0));
            } else {
                gsmCallTracker.hangupAllConnections(myCall);
            }

            myCall.onHangupLocal();
            gsmPhone.notifyPreciseCallStateChanged();

        }
        catch (CallStateException ex)
        {
            Rlog.e(TAG, "hangupNotResume: caught " + ex, ex);
        }
    }

    /*
     * Returns true if conn is a GsmConnection with index 0 and another
     * connection of the same call also has index 0.
     */
    protected static boolean isSrvccConnection(Connection conn)
    {
    	// Null, non-GSM and nonzero-index connections return false before the call's connection
    	// list is read.
    	if(conn == null)
            return false;
    	
        if( !(conn instanceof GsmConnection) )
            return false;
        
        if(((GsmConnection)conn).mIndex != 0)
            return false;

        GsmCall call = ((GsmConnection)conn).getCall();
        if(call == null)
            return false;
        
        List<Connection> connections = call.getConnections();
        if(connections == null)
            return false;

        for(Connection conn2 : connections) {
            if(conn2 == conn)
                continue;

            // Every other connection of the call is cast to GsmConnection here.
            if(((GsmConnection) conn2).mIndex == 0)
                return true;
        }

        return false;
    }

    private static void log(String s) {
        Rlog.d(TAG, s);
    }
}
