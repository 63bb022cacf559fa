/*
 * Stand-in for the host phone process's APN setting: one row of the APN table as a data profile.
 */
package com.android.internal.telephony.dataconnection;

public class ApnSetting extends DataProfile {
    public final String numeric;
    public final String name;

    public ApnSetting(int id, String numeric, String name, String apn, String proxy, String port,
            String user, String password, String mmsc, String mmsProxy, String mmsPort, int authType,
            String[] types, String protocol, String roamingProtocol, boolean carrierEnabled,
            int networkTypeBitmask) {
        super(id, apn, types, protocol, roamingProtocol, authType, user, password, carrierEnabled);
        this.numeric = numeric;
        this.name = name;
    }

    public boolean canHandleType(String type) {
        for (String t : types) {
            if (t.equalsIgnoreCase(type) || t.equals("*")) {
                return true;
            }
        }
        return false;
    }
}
