/*
 * Lay-over of the host's UiccController (android-all's needs the host's UICC stack): the SIM's
 * records of the phone process's phone, the card, its USIM and the file handlers of its applications, and the
 * card-change registrants, which hear each load of the SIM.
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

    /** The file handler of the card's application of this family (slot 0); null without a card. */
    public IccFileHandler getIccFileHandler(int slot, int family) {
        com.android.internal.telephony.RIL ril = PhoneFactory.getCommandsInterface();
        return slot == 0 && ril != null && ril.imsi != null ? new IccFileHandler(ril, family) : null;
    }

    public UiccCard getUiccCard() {
        return getUiccCard(0);
    }

    /** The card in the slot's modem; null without a modem. */
    public UiccCard getUiccCard(int slot) {
        com.android.internal.telephony.RIL ril = PhoneFactory.getCommandsInterface();
        return slot == 0 && ril != null ? new UiccCard(ril) : null;
    }

    /** The card's USIM (family 3GPP); null without one. */
    public UiccCardApplication getUiccCardApplication(int slot, int family) {
        UiccCard card = getUiccCard(slot);
        return family == APP_FAM_3GPP && card != null && card.isApplicationOnIcc(IccCardApplicationStatus.AppType.APPTYPE_USIM)
                ? new UiccCardApplication(PhoneFactory.getCommandsInterface().usimAid) : null;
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
