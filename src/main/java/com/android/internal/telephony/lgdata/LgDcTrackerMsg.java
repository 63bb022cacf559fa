/*
 * One data-connection event of the data tracker as the vendor's companions read it: which event
 * (what: the tracker's event code, 270336 a finished set-up ...), for which APN type, with its
 * outcome and failure cause. valid is false for a message that carries nothing.
 */
package com.android.internal.telephony.lgdata;

import com.android.internal.telephony.dataconnection.DcFailCause;

public class LgDcTrackerMsg {
    public boolean valid;
    public boolean success;
    public int what;
    public int apntype_n;
    public int enable;
    public String type;
    public String reason;
    public DcFailCause cause;

    public LgDcTrackerMsg(int what, String type, boolean success, String reason, DcFailCause cause) {
        this.valid = true;
        this.what = what;
        this.type = type;
        this.success = success;
        this.reason = reason;
        this.cause = cause;
    }
}
