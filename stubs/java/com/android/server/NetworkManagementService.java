/*
 * Stand-in for the host's network management service ("network_management"): the interfaces'
 * routes (routes, "destination/prefix via gateway") and the interfaces whose packets are being
 * dropped. While any interface drops packets, net.is_dropping_packet is "true". The vendor's
 * extended observers hear the interfaces' link changes and failed DNS lookups that the host
 * reports (notifyLinkState, notifyDnsFailed); shell commands are kept in shellCommands.
 */
package com.android.server;

import android.net.INetworkManagementEventObserverEx;
import android.net.IpPrefix;
import android.net.RouteInfo;
import android.os.INetworkManagementService;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkManagementService extends INetworkManagementService.Stub {
    private static final String TAG = "NetworkManagement";

    public final Map<String, List<String>> routes = new ConcurrentHashMap<>();
    public final Set<String> droppingInterfaces = ConcurrentHashMap.newKeySet();
    public final List<String> shellCommands = new CopyOnWriteArrayList<>();
    private final List<INetworkManagementEventObserverEx> mObserversEx = new CopyOnWriteArrayList<>();

    @Override
    public void dropPacket(String iface) {
        if (iface != null) {
            droppingInterfaces.add(iface);
        }
        SystemProperties.set("net.is_dropping_packet", Boolean.toString(!droppingInterfaces.isEmpty()));
    }

    @Override
    public void acceptPacket(String iface) {
        if (iface != null) {
            droppingInterfaces.remove(iface);
        }
        SystemProperties.set("net.is_dropping_packet", Boolean.toString(!droppingInterfaces.isEmpty()));
    }

    @Override
    public boolean packetList_Indrop() {
        Log.d(TAG, "dropping packets on " + droppingInterfaces);
        return !droppingInterfaces.isEmpty();
    }

    @Override
    public String[] getRouteList_debug(String iface) {
        List<String> list = iface == null ? new ArrayList<>() : routes.getOrDefault(iface, new ArrayList<>());
        Log.d(TAG, "routes of " + iface + ": " + list);
        return list.toArray(new String[0]);
    }

    @Override
    public void runShellCommand(String command) {
        shellCommands.add(command);
    }

    @Override
    public void registerObserverEx(INetworkManagementEventObserverEx observer) {
        mObserversEx.add(observer);
    }

    @Override
    public void unregisterObserverEx(INetworkManagementEventObserverEx observer) {
        mObserversEx.remove(observer);
    }

    /** The routes of the interface as RouteInfo ("destination/prefix via gateway" each). */
    @Override
    public RouteInfo[] getRoutes(String iface) {
        List<RouteInfo> list = new ArrayList<>();
        for (String route : routes.getOrDefault(iface, new ArrayList<>())) {
            String[] parts = route.split(" via ");
            list.add(new RouteInfo(new IpPrefix(parts[0]),
                    parts.length > 1 ? android.net.InetAddresses.parseNumericAddress(parts[1]) : null, iface));
        }
        return list.toArray(new RouteInfo[0]);
    }

    /** The interface's link went up or down. */
    public void notifyLinkState(String iface, boolean up) throws RemoteException {
        for (INetworkManagementEventObserverEx o : mObserversEx) {
            o.interfaceLinkStateChanged(iface, up);
        }
    }

    /** A DNS lookup failed with the resolver's error code. */
    public void notifyDnsFailed(String host, int error) throws RemoteException {
        for (INetworkManagementEventObserverEx o : mObserversEx) {
            o.DnsFailed(host, error);
        }
    }
}
