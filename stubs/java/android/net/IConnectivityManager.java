/*
 * Lay-over of the host's IConnectivityManager binder interface (the vendor's, which android-all's
 * lacks): the members this project calls, directly or by reflection. The phone-process start
 * serves com.android.server.ConnectivityService as "connectivity".
 */
package android.net;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.net.InetAddress;

public interface IConnectivityManager extends IInterface {
    /** The link of a network type (ConnectivityManager.TYPE_*), or null when it has none. */
    LinkProperties getLinkProperties(int networkType) throws RemoteException;

    /** The same link, as the platform's ConnectivityManager asks for it. */
    LinkProperties getLinkPropertiesForType(int networkType) throws RemoteException;

    /** Removes the host route to hostAddress from the network type's link; true if there was one. */
    boolean requestRemRouteToHostAddress(int networkType, InetAddress hostAddress) throws RemoteException;

    /** Adds cause to the phone's data-disabled flags; the flags now. */
    int setDataDisabledFlag(int phoneId, int cause) throws RemoteException;

    /** Clears the phone's data-disabled flags; the flags they were. */
    int clearDataDisabledFlag(int phoneId) throws RemoteException;

    abstract class Stub extends Binder implements IConnectivityManager {
        private static final String DESCRIPTOR = "android.net.IConnectivityManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectivityManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IConnectivityManager ? (IConnectivityManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
