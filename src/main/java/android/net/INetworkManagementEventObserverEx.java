/*
 * The vendor's extended network-management events: interface throttling and link state, and DNS
 * lookups that failed (host name and resolver error code). Observers register with the network
 * management service's registerObserverEx.
 */
package android.net;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INetworkManagementEventObserverEx extends IInterface {
    void interfaceThrottleStateChanged(String iface, int state) throws RemoteException;

    void interfaceLinkStateChanged(String iface, boolean link) throws RemoteException;

    void DnsFailed(String hostname, int error) throws RemoteException;

    abstract class Stub extends Binder implements INetworkManagementEventObserverEx {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
