/*
 * Publishes the card's state in the UICC config from the phone's SIM state broadcasts and the
 * modem's radio state, for the handlers that register for them:
 *   proxy.sim_state.intent  the broadcast's state (ABSENT, LOADED, ...)
 *   proxy.sim_state         ABSENT, READY (READY, IMSI, LOADED) or NOT_READY
 *   card_state              PRESENT or ABSENT as the phone came up; later REMOVED when the card
 *                           goes, SIM_DETECT_INSERTED when one comes
 *   radio_state             ON or OFF
 */
package com.lge.uicc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.IccCardConstants;
import com.android.internal.telephony.RIL;
import com.android.internal.telephony.TelephonyIntents;

public class IccStateHandler extends Handler {
    private static IccStateHandler mInstance;
    private static final int EVENT_RADIO_STATE_CHANGED = 1;

    private final RIL mRil = IccTools.getRIL(0);

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSimState(intent.getStringExtra(IccCardConstants.INTENT_KEY_ICC_STATE));
        }
    };

    private IccStateHandler() {
        if (mRil != null) {
            mRil.registerForRadioStateChanged(this, EVENT_RADIO_STATE_CHANGED, null);
            onRadioState();
        }
        IccTools.getContext().registerReceiver(mReceiver, new IntentFilter(TelephonyIntents.ACTION_SIM_STATE_CHANGED));
    }

    protected static void setup() {
        if (mInstance == null) {
            mInstance = new IccStateHandler();
        }
    }

    private void onRadioState() {
        LGUICC.setConfig("radio_state", mRil.getRadioState() == CommandsInterface.RadioState.RADIO_ON ? "ON" : "OFF");
    }

    private void onSimState(String state) {
        if (state == null) {
            return;
        }
        LGUICC.setConfig("proxy.sim_state.intent", state);
        boolean absent = IccCardConstants.INTENT_VALUE_ICC_ABSENT.equals(state);
        boolean ready = IccCardConstants.INTENT_VALUE_ICC_READY.equals(state)
                || IccCardConstants.INTENT_VALUE_ICC_IMSI.equals(state)
                || IccCardConstants.INTENT_VALUE_ICC_LOADED.equals(state);
        LGUICC.setConfig("proxy.sim_state", absent ? "ABSENT" : ready ? "READY" : "NOT_READY");

        String card = LGUICC.getConfig("card_state");
        boolean wasPresent = card.equals("PRESENT") || card.equals("SIM_DETECT_INSERTED");
        if (absent) {
            LGUICC.setConfig("card_state", wasPresent ? "REMOVED" : card.isEmpty() ? "ABSENT" : card);
        } else if (!IccCardConstants.INTENT_VALUE_ICC_NOT_READY.equals(state) && !wasPresent) {
            LGUICC.setConfig("card_state", card.isEmpty() ? "PRESENT" : "SIM_DETECT_INSERTED");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == EVENT_RADIO_STATE_CHANGED) {
            onRadioState();
        }
    }
}
