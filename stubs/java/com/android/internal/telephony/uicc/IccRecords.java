/*
 * Lay-over of the host's IccRecords (android-all's needs the host's UICC stack): the records that
 * the phone loaded from the SIM, as far as this project reads them.
 */
package com.android.internal.telephony.uicc;

public class IccRecords {
    private final String mImsi;
    private final int mMncLength;

    public IccRecords(String imsi, int mncLength) {
        mImsi = imsi;
        mMncLength = mncLength;
    }

    /** MCC and MNC: the IMSI's first 3 + MNC-length digits, or null without an IMSI. */
    public String getOperatorNumeric() {
        return mImsi == null || mImsi.length() < 3 + mMncLength ? null : mImsi.substring(0, 3 + mMncLength);
    }
}
