/*
 * Lay-over of the host phone process's ITelephony binder interface (android-all's has no
 * endCall, answerRingingCall, getIccFdnEnabled or enableApnType): the members that the project calls. The phone process serves an
 * ITelephony.Stub as the "phone" binder service.
 */
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {
    /** Ends the current call; true if there was one. */
    boolean endCall() throws RemoteException;

    /** Answers the ringing call. */
    void answerRingingCall() throws RemoteException;

    /** Whether the SIM's fixed dialling numbers are on. */
    boolean getIccFdnEnabled() throws RemoteException;

    /**
     * The phone's data commands: an APN type to enable, or one of the vendor's commands
     * ("enable_mUserDataEnabled", "disable_mUserDataEnabled", "isRoamingOOS",
     * "mobileData_PdpReset"); the result is the command's.
     */
    int enableApnType(String type) throws RemoteException;

    abstract class Stub extends Binder implements ITelephony {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITelephony ? (ITelephony) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
