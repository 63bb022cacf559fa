/*
 * Lay-over of the host's UiccController (android-all's needs the host's UICC stack): the SIM's
 * records of the phone process's phone, and the card-change registrants, which hear each load of
 * the SIM.
 */
package com.android.internal.telephony.uicc;

import android.os.Handler;
import android.os.RegistrantList;

import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneProxy;

public class UiccController {
    public static final int APP_FAM_3GPP = 1;
    public static final int APP_FAM_3GPP2 = 2;

    private static final UiccController INSTANCE = new UiccController();
    private final RegistrantList mIccChangedRegistrants = new RegistrantList();

    public static UiccController getInstance() {
        return INSTANCE;
    }

    /** The SIM's records (the card holds one 3GPP application); null before the SIM is loaded. */
    public IccRecords getIccRecords(int family) {
        if (family != APP_FAM_3GPP || !(PhoneFactory.getDefaultPhone() instanceof PhoneProxy)) {
            return null;
        }
        return ((PhoneBase) ((PhoneProxy) PhoneFactory.getDefaultPhone()).getActivePhone()).mIccRecords.get();
    }

    /** The card object: this stand-in has none (the card's state reaches its users by SIM_STATE_CHANGED). */
    public UiccCard getUiccCard() {
        return null;
    }

    public void registerForIccChanged(Handler h, int what, Object obj) {
        mIccChangedRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForIccChanged(Handler h) {
        mIccChangedRegistrants.remove(h);
    }

    /** The phone has loaded the SIM. */
    public void notifyIccChanged() {
        mIccChangedRegistrants.notifyRegistrants();
    }
}
