/*
 * Lay-over of the host phone process's ServiceStateTracker (android-all's needs the host's whole
 * telephony stack): the packet domain's members that the vendor's data code uses, with their
 * registrants, the service state (mSS) and the replay of a network time (NITZ) that arrived
 * before the tracker. The GSM tracker (GsmServiceStateTracker) extends it.
 */
package com.android.internal.telephony;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.RegistrantList;
import android.telephony.ServiceState;

public abstract class ServiceStateTracker extends Handler {
    public ServiceState mSS;
    protected final RegistrantList mAttachedRegistrants = new RegistrantList();
    protected final RegistrantList mDetachedRegistrants = new RegistrantList();
    protected final RegistrantList mNetworkAttachedRegistrants = new RegistrantList();
    protected final RegistrantList mPsRestrictEnabledRegistrants = new RegistrantList();
    protected final RegistrantList mPsRestrictDisabledRegistrants = new RegistrantList();
    protected final RegistrantList mNoServiceChangedRegistrants = new RegistrantList();

    public void registerForDataConnectionAttached(Handler h, int what, Object obj) {
        mAttachedRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForDataConnectionAttached(Handler h) {
        mAttachedRegistrants.remove(h);
    }

    public void registerForDataConnectionDetached(Handler h, int what, Object obj) {
        mDetachedRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForDataConnectionDetached(Handler h) {
        mDetachedRegistrants.remove(h);
    }

    public void registerForNetworkAttached(Handler h, int what, Object obj) {
        mNetworkAttachedRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForNetworkAttached(Handler h) {
        mNetworkAttachedRegistrants.remove(h);
    }

    public void registerForPsRestrictedEnabled(Handler h, int what, Object obj) {
        mPsRestrictEnabledRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForPsRestrictedEnabled(Handler h) {
        mPsRestrictEnabledRegistrants.remove(h);
    }

    public void registerForPsRestrictedDisabled(Handler h, int what, Object obj) {
        mPsRestrictDisabledRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForPsRestrictedDisabled(Handler h) {
        mPsRestrictDisabledRegistrants.remove(h);
    }

    /** Handles a network time (AsyncResult result: the NITZ string) as if the modem had just sent it. */
    public abstract void sendNitzEvent(AsyncResult ar);

    /** The phone lost or found service. */
    public void registerForNoServiceChanged(Handler h, int what, Object obj) {
        mNoServiceChangedRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForNoServiceChanged(Handler h) {
        mNoServiceChangedRegistrants.remove(h);
    }

    /** The packet domain's registration state (ServiceState.STATE_*). */
    public abstract int getCurrentDataConnectionState();

    /** Whether voice and data can run together on the current network. */
    public abstract boolean isConcurrentVoiceAndDataAllowed();
}
