/*
 * The binder interface of the UICC service ("lguicc") that LGUiccManager calls.
 */
package com.lge.uicc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILGUiccService extends IInterface {
    /** The value of a UICC property of a slot, or null when it has none. */
    String getProperty(String key, int slot) throws RemoteException;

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
