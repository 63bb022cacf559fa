/*
 * Stand-in for the host phone process's data-call state from the modem: one active or inactive
 * data call on its interface, and the modem's id of the call (cid).
 */
package com.android.internal.telephony.dataconnection;

public class DataCallResponse {
    public final String ifname;
    public final int active;
    public int cid;

    public DataCallResponse(String ifname, int active) {
        this.ifname = ifname;
        this.active = active;
    }
}
