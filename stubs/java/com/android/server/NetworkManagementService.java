/*
 * Stand-in for the host's network management service ("network_management"): the interfaces'
 * routes (routes, "destination/prefix via gateway") and the interfaces whose packets are being
 * dropped. While any interface drops packets, net.is_dropping_packet is "true".
 */
package com.android.server;

import android.os.INetworkManagementService;
import android.os.SystemProperties;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkManagementService extends INetworkManagementService.Stub {
    private static final String TAG = "NetworkManagement";

    public final Map<String, List<String>> routes = new ConcurrentHashMap<>();
    public final Set<String> droppingInterfaces = ConcurrentHashMap.newKeySet();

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
}
