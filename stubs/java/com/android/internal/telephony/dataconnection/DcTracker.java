/*
 * Stand-in for the host phone process's GSM data-connection tracker (see DcTrackerBase).
 */
package com.android.internal.telephony.dataconnection;

import com.android.internal.telephony.PhoneBase;

public class DcTracker extends DcTrackerBase {
    public DcTracker(PhoneBase phone) {
        super(phone);
    }
}
