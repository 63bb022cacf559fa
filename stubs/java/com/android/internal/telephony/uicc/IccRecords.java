/*
 * Lay-over of the host's IccRecords (android-all's needs the host's UICC stack): the records that
 * the phone loaded from the SIM, as far as this project reads them.
 */
package com.android.internal.telephony.uicc;

import android.os.Handler;
import android.os.Registrant;

public class IccRecords {
    private final String mImsi;
    private final int mMncLength;

    public IccRecords(String imsi, int mncLength) {
        mImsi = imsi;
        mMncLength = mncLength;
    }

    /** The records are loaded when this object exists: the registrant hears it at once. */
    public void registerForRecordsLoaded(Handler h, int what, Object obj) {
        new Registrant(h, what, obj).notifyRegistrant();
    }

    public void unregisterForRecordsLoaded(Handler h) {
    }

    /** MCC and MNC: the IMSI's first 3 + MNC-length digits, or null without an IMSI. */
    public String getOperatorNumeric() {
        return mImsi == null || mImsi.length() < 3 + mMncLength ? null : mImsi.substring(0, 3 + mMncLength);
    }
}
