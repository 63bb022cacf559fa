/*
 * Lay-over of the host phone process's Phone (android-all's has no invokeOemRilRequestRaw and
 * other vendor members): the members that the project and the host stand-ins call. PhoneBase and
 * GSMPhone implement them; PhoneProxy hands them to its active phone. The call and MMI events
 * are kept here by name (registrants) so that a proxy can hand out its active phone's lists.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RegistrantList;
import android.telephony.ServiceState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Phone extends Handler {
    /** The preferred network type of this build, from ro.telephony.default_network. */
    public static final int PREFERRED_NT_MODE = RILConstants.PREFERRED_NETWORK_MODE;

    protected static final String PRECISE_CALL_STATE_CHANGED = "PreciseCallStateChanged";
    protected static final String NEW_RINGING_CONNECTION = "NewRingingConnection";
    protected static final String INCOMING_RING = "IncomingRing";
    protected static final String DISCONNECT = "Disconnect";
    protected static final String MMI_INITIATE = "MmiInitiate";
    protected static final String MMI_COMPLETE = "MmiComplete";

    private final Map<String, RegistrantList> mRegistrants = new HashMap<>();

    protected Phone(Looper looper) {
        super(looper);
    }

    public abstract Context getContext();

    public abstract ServiceState getServiceState();

    public abstract String getDeviceId();

    public abstract String getImei();

    public abstract String getEsn();

    public abstract String getMeid();

    public abstract void invokeOemRilRequestRaw(byte[] data, Message response);

    public abstract int getPhoneType();

    public abstract PhoneConstants.State getState();

    public abstract Call getForegroundCall();

    public abstract Call getBackgroundCall();

    public abstract Call getRingingCall();

    public abstract Connection dial(String dialString) throws CallStateException;

    public abstract Connection dial(String dialString, UUSInfo uusInfo) throws CallStateException;

    public abstract void acceptCall() throws CallStateException;

    public abstract void rejectCall() throws CallStateException;

    public abstract void switchHoldingAndActive() throws CallStateException;

    public abstract boolean canConference();

    public abstract void conference() throws CallStateException;

    public abstract boolean canTransfer();

    public abstract void explicitCallTransfer() throws CallStateException;

    public abstract void clearDisconnected();

    public abstract void sendDtmf(char c);

    public abstract void startDtmf(char c);

    public abstract void stopDtmf();

    public abstract void sendBurstDtmf(String dtmfString, int on, int off, Message onComplete);

    public abstract void setMute(boolean muted);

    public abstract boolean getMute();

    public abstract List<? extends MmiCode> getPendingMmiCodes();

    public abstract void sendUssdResponse(String ussdMessge);

    /** Whether the user allows LTE data while roaming (secure setting data_lte_roaming). */
    public boolean getLTEDataRoamingEnable() {
        return android.provider.Settings.Secure.getInt(getContext().getContentResolver(), "data_lte_roaming", 0) == 1;
    }

    /** The user's data-roaming switch (global setting data_roaming). */
    public void setDataRoamingEnabled(boolean enable) {
        android.provider.Settings.Global.putInt(getContext().getContentResolver(),
                android.provider.Settings.Global.DATA_ROAMING, enable ? 1 : 0);
    }

    /** The named event's registrants. */
    protected RegistrantList registrants(String event) {
        synchronized (mRegistrants) {
            return mRegistrants.computeIfAbsent(event, e -> new RegistrantList());
        }
    }

    public void registerForPreciseCallStateChanged(Handler h, int what, Object obj) {
        registrants(PRECISE_CALL_STATE_CHANGED).addUnique(h, what, obj);
    }

    public void unregisterForPreciseCallStateChanged(Handler h) {
        registrants(PRECISE_CALL_STATE_CHANGED).remove(h);
    }

    public void registerForNewRingingConnection(Handler h, int what, Object obj) {
        registrants(NEW_RINGING_CONNECTION).addUnique(h, what, obj);
    }

    public void unregisterForNewRingingConnection(Handler h) {
        registrants(NEW_RINGING_CONNECTION).remove(h);
    }

    public void registerForIncomingRing(Handler h, int what, Object obj) {
        registrants(INCOMING_RING).addUnique(h, what, obj);
    }

    public void unregisterForIncomingRing(Handler h) {
        registrants(INCOMING_RING).remove(h);
    }

    public void registerForDisconnect(Handler h, int what, Object obj) {
        registrants(DISCONNECT).addUnique(h, what, obj);
    }

    public void unregisterForDisconnect(Handler h) {
        registrants(DISCONNECT).remove(h);
    }

    public void registerForMmiInitiate(Handler h, int what, Object obj) {
        registrants(MMI_INITIATE).addUnique(h, what, obj);
    }

    public void unregisterForMmiInitiate(Handler h) {
        registrants(MMI_INITIATE).remove(h);
    }

    public void registerForMmiComplete(Handler h, int what, Object obj) {
        registrants(MMI_COMPLETE).addUnique(h, what, obj);
    }

    public void unregisterForMmiComplete(Handler h) {
        registrants(MMI_COMPLETE).remove(h);
    }
}
