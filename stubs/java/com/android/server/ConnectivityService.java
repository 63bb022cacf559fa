/*
 * Stand-in for the host's connectivity service ("connectivity") with the vendor's members: the
 * mobile network's link is the modem's data interface (RIL.dataInterface), whose routes are the network management
 * service's; the data-disabled flags are kept per phone.
 */
package com.android.server;

import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.net.LinkProperties;

import com.android.internal.telephony.PhoneFactory;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectivityService extends IConnectivityManager.Stub {
    private final NetworkManagementService mNetd;
    private final Map<Integer, Integer> mDataDisabledFlags = new ConcurrentHashMap<>();

    public ConnectivityService(NetworkManagementService netd) {
        mNetd = netd;
    }

    @Override
    public LinkProperties getLinkProperties(int networkType) {
        if (networkType != ConnectivityManager.TYPE_MOBILE || PhoneFactory.getCommandsInterface() == null) {
            return null;
        }
        LinkProperties lp = new LinkProperties();
        lp.setInterfaceName(PhoneFactory.getCommandsInterface().dataInterface);
        return lp;
    }

    @Override
    public LinkProperties getLinkPropertiesForType(int networkType) {
        return getLinkProperties(networkType);
    }

    @Override
    public boolean requestRemRouteToHostAddress(int networkType, InetAddress hostAddress) {
        LinkProperties lp = getLinkProperties(networkType);
        List<String> routes = lp == null ? null : mNetd.routes.get(lp.getInterfaceName());
        return routes != null && routes.removeIf(r -> r.startsWith(hostAddress.getHostAddress() + "/"));
    }

    @Override
    public int setDataDisabledFlag(int phoneId, int cause) {
        return mDataDisabledFlags.merge(phoneId, cause, (a, b) -> a | b);
    }

    @Override
    public int clearDataDisabledFlag(int phoneId) {
        Integer old = mDataDisabledFlags.remove(phoneId);
        return old == null ? 0 : old;
    }
}
