/*
 * Tracks each slot's ICCID, records whether the card changed since the last ICCID seen, and, for
 * one operator, applies a SIM lock based on the ICCID. handleGetIccidDone takes each ICCID just
 * read: it runs the lock check, then stores the value under the "iccid" config key, whose
 * registration in the constructor delivers changes here as EVENT_ICCID_LOADED. That event compares
 * the ICCID with a per-slot preference, publishes the result and arms EVENT_SIM_LOADED, which
 * broadcasts the reason. Setting "spr.omadm_lock" triggers EVENT_SET_OMADM_LOCK, which reports the
 * SIM as absent and powers the card down.
 */
package com.lge.uicc;

import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;

import com.android.internal.telephony.IccCardConstants;
import com.android.internal.telephony.RIL;

public class IccidHandler extends Handler {
	private static IccidHandler mInstance;

	/**
	 * One bit per slot, set once that slot's non-empty ICCID has been handled; for example, slot 1
	 * sets 0b10.
	 */
	private int iccid_loaded_mask = 0;

	/**
	 * Events
	 */
	private static final int EVENT_ICCID_LOADED = 1;
	private static final int EVENT_SIM_LOADED = 2;
	private static final int EVENT_SET_OMADM_LOCK = 3;
	private static final int EVENT_OMADM_LOCK_DONE = 4;

    private IccidHandler() {
        logd("create instance");

        LGUICC.registerForConfig("iccid", this, EVENT_ICCID_LOADED, null);

        if (LGUICC.targetOperator("SPR")) {
            LGUICC.registerForConfig("spr.omadm_lock", this, EVENT_SET_OMADM_LOCK, null);
        }
    }

    /**
     * Locks only when both properties are set to something other than their "0" default and the
     * card's ICCID differs from the allowed one. Setting the config value is what fires
     * EVENT_SET_OMADM_LOCK.
     */
    private boolean handleForSimLock(String iccid) {
    	if (LGUICC.targetOperator("SPR")) {
            String chamSimLock = SystemProperties.get("ro.chameleon.SIMLock", "0");
            String chamCustIccid = SystemProperties.get("ro.chameleon.SIMUICCID", "0");
            if (!chamSimLock.equals("0") && !chamCustIccid.equals("0")) {
                if (!chamCustIccid.equals(iccid)) {
                    loge("SIMLock is activated by ICCID. SIM state is changed to ABSENT.");
                    LGUICC.setConfig("spr.omadm_lock", "yes");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Before setup() has run, the ICCID is returned unchanged and is not stored. A locked card
     * returns null, so the caller receives no ICCID for it.
     */
    public static String handleGetIccidDone(String iccid, int slotId) {
    	if (mInstance != null) {
    		if (iccid != null) {
    			if (mInstance.handleForSimLock(iccid)) {
    				iccid = null;
    			} else {
    				LGUICC.setConfig("iccid", slotId, iccid);
    			}
    		}
    	}
    	return iccid;
    }

    private static void logd(String string) {
        LGUICC.logd("[IccidHandler] " + string);
    }

    private static void loge(String string) {
        LGUICC.loge("[IccidHandler] " + string);
    }

    private static void logp(String string) {
        LGUICC.logp("[IccidHandler] " + string);
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncResult ar;
        int slotId;

        switch (msg.what) {
            case EVENT_ICCID_LOADED: {
                ar = (AsyncResult) msg.obj;
                if (ar.result != null) {
                    slotId = (Integer) ar.result;
                    logd("EVENT_ICCID_LOADED : slot=" + slotId);

                    // Each slot is processed at most once. An empty ICCID leaves its bit clear, so
                    // a later non-empty value for that slot is still handled.
                    if (slotId >= 0 && (iccid_loaded_mask & (1 << slotId)) == 0) {
                        String iccid = LGUICC.getConfig("iccid", slotId);
                        if (!iccid.isEmpty()) {
                            iccid_loaded_mask |= 1 << slotId;

                            if (LGUICC.targetOperator("LGU") && iccid.length() > 12) {
                                // Inside this block the local String LGUICC hides the LGUICC
                                // class. The check only logs a warning for cards whose ICCID
                                // prefix matches the listed test values.
                                String LGUICC = iccid.substring(0, 6);
                                String LGUMCC = iccid.substring(6, 12);
                                if(LGUICC.equals("898206")
                                  && (LGUMCC.equals("851109") || LGUMCC.equals("751108"))) {
                                    loge("[LGU+] !!DO NOT USE THIS USIM CARD!! This is not for official test : " + iccid);
                                }
                            }

                            String last_iccid = LGUICC.getPreference("last_iccid" + slotId, "");
                            String prop = "persist.radio.iccid-changed";
                            logp("slot" + slotId + " last_iccid: " + last_iccid);

                            // Slot 1 writes the property with a "2" suffix; every other slot
                            // writes the base property.
                            if (slotId == 1) {
                                prop = "persist.radio.iccid-changed" + "2";
                            }

                            String reason;
                            // The property gets "0" when the ICCID is unchanged, "2" when no ICCID
                            // was stored before, and "1" when it differs from the stored one. Only
                            // the last two cases update the preference and arm EVENT_SIM_LOADED.
                            if (iccid.equals(last_iccid)) {
                                SystemProperties.set(prop, "0");
                                reason = "no";
                            } else {
                                if (last_iccid.isEmpty()) {
                                SystemProperties.set(prop, "2");
                                reason = "first";
                                } else {
                                    SystemProperties.set(prop, "1");
                                    reason = "actual";
                                }
                                LGUICC.setPreference("last_iccid" + slotId, iccid);
                                LGUICC.registerForConfig("proxy.sim_state.intent", this,
                                                     EVENT_SIM_LOADED, "LOADED");
                            }
                            LGUICC.setConfig("iccid_changed", slotId, reason);
                        }
                    }
                }
                break;
            }
            case EVENT_SIM_LOADED: {
                ar = (AsyncResult) msg.obj;
                if (ar.result != null) {
                    slotId = (Integer) ar.result;
                    logd("EVENT_SIM_LOADED : slot=" + slotId);

                    // Defaults to "no", so a slot whose ICCID was never compared broadcasts
                    // nothing.
                    String reason = LGUICC.getConfig("iccid_changed", slotId, "no");
                    if (!reason.equals("no")) {
                        Intent intent = new Intent("com.lge.intent.action.SIM_CHANGED_INFO");
                        intent.putExtra("reason", reason);
                        intent.putExtra("SLOT_ID", slotId);
                        IccTools.broadcastIntent(intent);
                    }
                }
                break;
            }
            case EVENT_SET_OMADM_LOCK: {
                logd("EVENT_SET_OMADM_LOCK");
                // Unregistering first makes the lock run only once, even if the config value is
                // set again.
                LGUICC.unregisterForConfig("spr.omadm_lock", this);

                String state = IccCardConstants.State.ABSENT.toString();
                SystemProperties.set("gsm.sim.state", state);
                // Only slot 0's RIL is powered down. If no RIL is found, the state property has
                // already been set to ABSENT but no ICC state intent is broadcast.
                RIL ril = IccTools.getRIL(0);
                if (ril != null) {
                    ril.UIMPowerdownrequest(obtainMessage(EVENT_OMADM_LOCK_DONE));
                } else {
                    loge("fails to get RIL");
                    break;
                }
                IccTools.broadcastIccStateChangedIntent(state, null);
                break;
            }
            case EVENT_OMADM_LOCK_DONE:
                logd("EVENT_OMADM_LOCK_DONE");
                break;
            default:
                break;
        }
    }

    /**
     * Creating instance if there is no in memory
     */
    protected static void setup() {
    	if (mInstance == null) {
    		mInstance = new IccidHandler();
    	}
    }
}
