/*
 * Stand-in for the host phone process's data profile (an APN row as the data tracker uses it),
 * with the fields this project reads.
 */
package com.android.internal.telephony.dataconnection;

public class DataProfile {
    public final int id;
    public final String apn;
    public final String[] types;
    public final String protocol;
    public final String roamingProtocol;
    public final int authType;
    public final String user;
    public final String password;
    public final boolean carrierEnabled;

    public DataProfile(int id, String apn, String[] types, String protocol, String roamingProtocol,
            int authType, String user, String password, boolean carrierEnabled) {
        this.id = id;
        this.apn = apn;
        this.types = types;
        this.protocol = protocol;
        this.roamingProtocol = roamingProtocol;
        this.authType = authType;
        this.user = user;
        this.password = password;
        this.carrierEnabled = carrierEnabled;
    }
}
