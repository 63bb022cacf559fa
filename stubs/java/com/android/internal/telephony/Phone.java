/*
 * Lay-over of the host phone process's Phone (android-all's has no invokeOemRilRequestRaw): the
 * members that the project calls. PhoneBase implements them.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.ServiceState;

public abstract class Phone extends Handler {
    /** The preferred network type of this build, from ro.telephony.default_network. */
    public static final int PREFERRED_NT_MODE = RILConstants.PREFERRED_NETWORK_MODE;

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
}
