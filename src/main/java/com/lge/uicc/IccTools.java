/*
 * The UICC service's access to the phone process: its context, its slots, slot 0's modem and card,
 * the card applications and their file handlers (family 1 3GPP, 2 3GPP2), and the broadcasts it
 * sends.
 */
package com.lge.uicc;

import android.content.Context;
import android.content.Intent;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.IccCardConstants;
import com.android.internal.telephony.RIL;
import com.android.internal.telephony.TelephonyIntents;
import com.android.internal.telephony.uicc.IccFileHandler;
import com.android.internal.telephony.uicc.UiccCard;
import com.android.internal.telephony.uicc.UiccCardApplication;
import com.android.internal.telephony.uicc.UiccController;

public class IccTools {
    private static Context sContext;
    private static CommandsInterface sCi;

    public static void setContext(Context context, CommandsInterface ci) {
        sContext = context;
        sCi = ci;
    }

    public static Context getContext() {
        return sContext;
    }

    /** The slot's modem; null when there is none. */
    public static RIL getRIL(int slot) {
        return slot == 0 && sCi instanceof RIL ? (RIL) sCi : null;
    }

    /** The file handler of the slot's card application; null when the card has none. */
    public static IccFileHandler getFileHandler(int slot, int family) {
        return UiccController.getInstance().getIccFileHandler(slot, family);
    }

    /** The phone process's slots: one modem. */
    public static int getSlots() {
        return sCi == null ? 0 : 1;
    }

    public static UiccCard getUiccCard(int slot) {
        return UiccController.getInstance().getUiccCard(slot);
    }

    public static UiccCardApplication getApplication(int slot, int family) {
        return UiccController.getInstance().getUiccCardApplication(slot, family);
    }

    public static void broadcastStickyIntent(Intent intent) {
        if (sContext != null) {
            sContext.sendStickyBroadcast(intent);
        }
    }

    public static void broadcastIntent(String action) {
        broadcastIntent(new Intent(action));
    }

    public static void broadcastIntent(Intent intent) {
        if (sContext != null) {
            sContext.sendBroadcast(intent);
        }
    }

    /** The platform's SIM state broadcast with this state and reason. */
    public static void broadcastIccStateChangedIntent(String state, String reason) {
        broadcastIntent(new Intent(TelephonyIntents.ACTION_SIM_STATE_CHANGED)
                .putExtra(IccCardConstants.INTENT_KEY_ICC_STATE, state)
                .putExtra(IccCardConstants.INTENT_KEY_LOCKED_REASON, reason));
    }
}
