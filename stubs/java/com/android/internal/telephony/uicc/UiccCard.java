/*
 * Lay-over of the host's UiccCard (android-all's needs the host's UICC stack): the card in the
 * modem's slot, its state and which application it holds.
 */
package com.android.internal.telephony.uicc;

import com.android.internal.telephony.RIL;

public class UiccCard {
    private final RIL mRil;

    public UiccCard(RIL ril) {
        mRil = ril;
    }

    public IccCardStatus.CardState getCardState() {
        return mRil.imsi != null ? IccCardStatus.CardState.CARDSTATE_PRESENT : IccCardStatus.CardState.CARDSTATE_ABSENT;
    }

    public boolean isApplicationOnIcc(IccCardApplicationStatus.AppType type) {
        return mRil.imsi != null && type == mRil.appType;
    }
}
