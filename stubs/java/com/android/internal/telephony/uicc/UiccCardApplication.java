/*
 * Lay-over of the host's UiccCardApplication (android-all's needs the host's UICC stack): one
 * application of the card, as far as its AID.
 */
package com.android.internal.telephony.uicc;

public class UiccCardApplication {
    private final String mAid;

    public UiccCardApplication(String aid) {
        mAid = aid;
    }

    public String getAid() {
        return mAid;
    }
}
