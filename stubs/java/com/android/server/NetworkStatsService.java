/*
 * Stand-in for the host's network statistics service ("netstats"): the mobile interface (the
 * modem's data interface, RIL.dataInterface) and the packets counted on each interface
 * (txPackets, rxPackets), which the modem's traffic raises.
 */
package com.android.server;

import android.net.INetworkStatsService;
import android.net.TrafficStats;

import com.android.internal.telephony.PhoneFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkStatsService extends INetworkStatsService.Default {
    public final Map<String, Long> txPackets = new ConcurrentHashMap<>();
    public final Map<String, Long> rxPackets = new ConcurrentHashMap<>();

    @Override
    public String[] getMobileIfaces() {
        return PhoneFactory.getCommandsInterface() == null ? new String[0]
                : new String[] {PhoneFactory.getCommandsInterface().dataInterface};
    }

    @Override
    public long getIfaceStats(String iface, int type) {
        Map<String, Long> counts = type == TrafficStats.TYPE_TX_PACKETS ? txPackets
                : type == TrafficStats.TYPE_RX_PACKETS ? rxPackets : null;
        return counts == null ? 0 : counts.getOrDefault(iface, 0L);
    }
}
