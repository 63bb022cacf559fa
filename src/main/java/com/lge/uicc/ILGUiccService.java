/*
 * The binder interface of the UICC service ("lguicc"), which LGUiccService implements and
 * LGUiccManager calls.
 */
package com.lge.uicc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILGUiccService extends IInterface {
    /** The value of a UICC property of a slot, or null when it has none. */
    String getProperty(String key, int slot) throws RemoteException;

    /** Sets a writable property ("pref." keys: a persistent preference); false when it is not one. */
    boolean setProperty(String key, int slot, String value) throws RemoteException;

    /** A card command (SMARTCARD_TRANSMIT, SMARTCARD_GET_ATR, ...) and its answer. */
    byte[] genericIO(String command, byte[] arg) throws RemoteException;

    byte[] readIccRecord(int fileId) throws RemoteException;

    String readIccRecordToString(int fileId) throws RemoteException;

    String[] readIccRecordAllToString(int fileId) throws RemoteException;

    boolean updateIccRecord(int fileId, byte[] data) throws RemoteException;

    boolean updateIccRecordFromString(int fileId, String value) throws RemoteException;

    /** Sends a named STK envelope: "SENT", "FAIL" or "NOT_SUPPORT". */
    String requestEnvelope(String tag, String data) throws RemoteException;

    abstract class Stub extends Binder implements ILGUiccService {
        private static final String DESCRIPTOR = "com.lge.uicc.ILGUiccService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILGUiccService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILGUiccService ? (ILGUiccService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
