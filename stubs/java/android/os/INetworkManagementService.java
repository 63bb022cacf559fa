/*
 * Lay-over of the host's INetworkManagementService binder interface (the vendor's packet-drop and
 * route members, which android-all's lacks): the members this project calls. The phone-process
 * start serves com.android.server.NetworkManagementService as "network_management".
 */
package android.os;

import android.net.INetworkManagementEventObserverEx;
import android.net.RouteInfo;

public interface INetworkManagementService extends IInterface {
    /** Drops every packet on the interface until acceptPacket. */
    void dropPacket(String iface) throws RemoteException;

    void acceptPacket(String iface) throws RemoteException;

    /** Whether any interface is dropping packets; the list goes to the log. */
    boolean packetList_Indrop() throws RemoteException;

    /** The interface's routes (destination/prefix via gateway); they also go to the log. */
    String[] getRouteList_debug(String iface) throws RemoteException;

    /** Runs one of the vendor's diagnostic shell commands; the output goes to the log. */
    void runShellCommand(String command) throws RemoteException;

    void registerObserverEx(INetworkManagementEventObserverEx observer) throws RemoteException;

    void unregisterObserverEx(INetworkManagementEventObserverEx observer) throws RemoteException;

    /** The interface's routes. */
    RouteInfo[] getRoutes(String iface) throws RemoteException;

    abstract class Stub extends Binder implements INetworkManagementService {
        private static final String DESCRIPTOR = "android.os.INetworkManagementService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INetworkManagementService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof INetworkManagementService ? (INetworkManagementService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
