/*
 * Turns modem (RIL) indications into system broadcasts and then into on-screen warnings, as a
 * single `Handler` subscribed to the `CommandsInterface`. Each modem event reaches
 * `handleMessage`, whose handler checks the `int[]` payload and sends a broadcast such as
 * `CDMA_LOCK_ORDER` or the sticky `LTE_EMM_REJECT`. The inner `LockOrderIntentReceiver` listens
 * for those same actions and sets shared flags and reject codes. It then calls `setPopUp`, which
 * picks one message, shows a system dialog and notification through `showPopUp` or a toast for
 * causes 5 and 6, and sends a sticky `CDMA_RIL_EVENT`. The flags stay set until the dialog's OK
 * button, or the cause 5/6 path, clears them.
 */
package com.android.internal.telephony;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.lge.internal.telephony.ModemItem;

public final class UPlusRILEventDispatcher extends Handler {

	private static final String LOG_TAG = "CALL_FRW";

	private final CommandsInterface mCm;

	private final Context mContext;

	private static final String PROPERTY_SERVICE_PROVIDER = "ro.telephony.service_provider";

	private static final String SERVICE_PROVIDER_LGT = "LGT";

	private static final String SERVICE_PROVIDER_NONE = "None";

	/**
	 * Public broadcast actions sent by the modem-event handlers; several are also in the
	 * lock-order receiver's filter, so each such broadcast comes back into this class.
	 */
	public static final String LGT_OTA_RES_NOTIF_UPDATE = "android.intent.action.LGT_OTA_RES_NOTIF_UPDATE";

	public static final String LGT_OTA_RES_NOTIF_SAME = "android.intent.action.LGT_OTA_RES_NOTIF_SAME";

	public static final String LGT_OTA_RES_NOTIF_FAIL = "android.intent.action.LGT_OTA_RES_NOTIF_FAIL";

	public static final String LGT_SID_CHANGED = "android.intent.action.LGT_SID_CHANGED";

	public static final String LGT_WPBX_MATCH = "android.intent.action.LGT_WPBX_MATCH";

	public static final String LGT_WPBX_NOMATCH = "android.intent.action.LGT_WPBX_NOMATCH";

	public static final String LGT_AUTH_LOCK = "android.intent.action.LGT_AUTH_LOCK";

	/**
	 * Actions private to this class; they are sent by `handleHdrLock` and `handleLteLock`, or sent
	 * on boot in the case of `LTE_MISSING_PHONE`, and are matched by `LockOrderIntentReceiver`.
	 */
	private static final String EHRPD_LOCK_ORDER = "android.intent.action.EHRPD_LOCK_ORDER";

	private static final String LTE_LOCK_ORDER = "android.intent.action.LTE_LOCK_ORDER";

	private static final String LTE_MISSING_PHONE = "com.lge.intent.action.LTE_MISSING_PHONE";

	public static final String CDMA_LOCK_ORDER = "android.intent.action.CDMA_LOCK_ORDER";

	public static final String CDMA_MAINT_REQ = "android.intent.action.CDMA_MAINT_REQ";

	public static final String LGT_HDR_NETWORK_ERROR = "android.intent.action.LGT_HDR_NETWORK_ERROR";

	private static final String CDMA_RIL_EVENT = "android.intent.action.CDMA_RIL_EVENT";

	private static final String ACTION_LG_NVITEM_RESET = "android.intent.action.LG_NVITEM_RESET";

	// Message type for RILJ
	private static final int EVENT_RIL_EVENT_DISPATCHER_BASE = 0;
	/**
	 * `msg.what` codes handed to the modem registrations; they are offsets from zero and must stay
	 * distinct, since `handleMessage` switches on them.
	 */
	private static final int EVENT_LGT_OTA_SESSION_FAIL = EVENT_RIL_EVENT_DISPATCHER_BASE + 1;
	private static final int EVENT_LGT_OTA_SESSION_SUCCESS = EVENT_RIL_EVENT_DISPATCHER_BASE + 2;
	private static final int EVENT_LOCK_STATE_CHANGED = EVENT_RIL_EVENT_DISPATCHER_BASE + 3;
	private static final int EVENT_LGT_SID_CHANGED = EVENT_RIL_EVENT_DISPATCHER_BASE + 4;
	private static final int EVENT_LGT_WPBX_CHANGED = EVENT_RIL_EVENT_DISPATCHER_BASE + 5;
	private static final int EVENT_LGT_ROAMING_UI_TEST_SET_DONE = EVENT_RIL_EVENT_DISPATCHER_BASE + 12;
	private static final int EVENT_NET_ERR_DISP = EVENT_RIL_EVENT_DISPATCHER_BASE + 15;
    private static final int EVENT_HDR_LOCK = EVENT_RIL_EVENT_DISPATCHER_BASE + 20;
    private static final int EVENT_LTE_LOCK = EVENT_RIL_EVENT_DISPATCHER_BASE + 21;
    private static final int EVENT_EMM_REJECT = EVENT_RIL_EVENT_DISPATCHER_BASE + 22;
	private static final int EVENT_LGT_FACTORY_RESET = EVENT_RIL_EVENT_DISPATCHER_BASE + 19;

    /**
     * Reject cause numbers reported in the first element of an EMM reject payload; the two
     * cause-to-text methods switch on them.
     */
    static final int IMSI_UNKNOWN_IN_HSS = 2;
    static final int IMPLICITLY_DETACHED = 10;
    static final int PLMN_NOT_ALLOWED = 11;
    static final int TRACKING_AREA_NOT_ALLOWED = 12;
    static final int ROAMING_NOT_ALLOWED_IN_THIS_TRACKING_AREA = 13;
    static final int NO_SUITABLE_CELLS_IN_TRACKING_AREA = 15;
    static final int EPS_SERVICES_AND_NON_EPS_SERVICES_NOT_ALLOWED = 8;
    static final int MSC_TEMPORARILY_NOT_REACHABLE = 16;
    static final int NETWORK_FAILURE = 17;
    static final int CONGESTTION = 22;
    static final int ESM_FAILURE = 19;
    static final int NO_EPS_BEARER_CONTEXT_ACTIVATED = 40;
	static final int ILLEGAL_UE = 3;
	static final int ILLEGAL_ME = 6;
	static final int IMEI_NOT_ACCEPTED = 5;
	static final int EPS_SERVICES_NOT_ALLOWED = 7;

    static final int PROTOCOL_ERROR_UNSPECIFIED = 111;
	static final int UNKNOWN_OR_MISSING_APN = 27;
	static final int LTE_AUTHENTICATION_REJECT = 84;
	static final int UE_IDENTITY_CANNOT_BE_DERIVED_BY_THE_NERWORK = 9;
	static final int NOT_AUTHORIZED_FOR_THIS_CSG = 25;
	static final int MESSAGE_TYPE_NONEXISTANT_OR_NOT_IMPLEMENTED = 97;
	/**
	 * `0x63` is decimal 99, so this is a separate case label from 97 in `toLteRejectCauseString`.
	 */
	static final int INFORMATION_ELEMENTNON_EXISTANT_OR_NOT_IMPLEMENTED = 0x63;
	static final int EPS_SERVICES_NOT_ALLOWED_IN_THIS_PLMN = 14;
	static final int MAC_FAILURE = 20;
	static final int INVALID_MANDATORY_INFO = 96;
	static final int SEMANTICALLY_INCORRECT_MSG = 95;

	/**
	 * Fixed notification ID, so each new reject notification replaces the one posted before it.
	 */
	static final int REJECTCAUSE_NOTIFICATION_ID = 51003;

	/**
	 * Always true here; it only gates extra logging.
	 */
	private boolean debugFilter = true;

	/**
	 * The single instance handed out by `getUPlusRILEventDispatcher`.
	 */
	private static UPlusRILEventDispatcher rilEventDispatcher = null;

	/**
	 * Popup flags set by `LockOrderIntentReceiver`; `setPopUp` checks them in declaration order,
	 * so an earlier flag that is still set wins over later ones.
	 */
	private boolean mIsLGTUnregister = false;

	private boolean mIsLGTUnauthenticated = false;

	private boolean mIsLGTHDRNetworkError = false;

    private boolean mIsLTEAuthError = false;

    private boolean mIsLTEEMMReject = false;

    /**
     * EMM and ESM reject codes copied from the last reject or missing-phone intent, read when
     * `setPopUp` builds the message.
     */
    private int mRejectNum = 0;

    private int mEsmRejectNum = 0;

	/**
	 * `showPopUp` reads its roaming state to decide whether to skip the dialog.
	 */
	private ServiceState mSS = new ServiceState();

	private BroadcastReceiver mLockOrderReceiver = null;

	/**
	 * The dialog currently on screen, or null; `showPopUp` dismisses it before showing a new one,
	 * so at most one is open at a time.
	 */
	private AlertDialog mLockOrderPopup = null;

	private String curMessageRes = null;

	/**
	 * Test and reset hooks: senders must hold `MODIFY_PHONE_STATE`, and the action picks the value
	 * written to a modem item.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			log("mBroadcastReceiver : " + intent);
			// The four roaming-UI-test actions map to values 0, 1, 2 and 3, in the order they are
			// checked.
			if (intent.getAction().equals("android.intent.action.LGT_ROAMING_UI_TEST_LGT")) {
				handleLGTRoamingUITest(0);
			}
			if (intent.getAction().equals("android.intent.action.LGT_ROAMING_UI_TEST_KT")) {
				handleLGTRoamingUITest(1);
			}
			if (intent.getAction().equals("android.intent.action.LGT_ROAMING_UI_TEST_JCDMA")) {
				handleLGTRoamingUITest(2);
			}
			if (intent.getAction().equals("android.intent.action.LGT_ROAMING_UI_TEST_DCN")) {
				handleLGTRoamingUITest(3);
			}

			if (intent.getAction().equals(ACTION_LG_NVITEM_RESET)) {
				handleNVItemReset();
			}
		}
	};

	/**
	 * Lazily creates the singleton on the first call where both arguments are non-null. Later
	 * calls return that instance and ignore the new context and interface. A call with either
	 * argument null returns null and creates nothing.
	 */
	public static UPlusRILEventDispatcher getUPlusRILEventDispatcher(Context context,
			CommandsInterface commandsInterface) {
		Log.d(LOG_TAG, "getUPlusRILEventDispatcher : rilEventDispatcher=" + rilEventDispatcher + "ctx=" + context
				+ "commandsInterface=" + commandsInterface);

		if (context != null && commandsInterface != null) {
			if (rilEventDispatcher == null) {
				rilEventDispatcher = new UPlusRILEventDispatcher(context, commandsInterface);
			}

			return rilEventDispatcher;
		}
		return null;
	}

    /**
     * Private so instances come only from the singleton getter; construction subscribes to modem
     * events and broadcasts at once, so creating a second instance would duplicate every broadcast
     * and popup.
     */
    private UPlusRILEventDispatcher(Context c, CommandsInterface ci) {
        log("UPlusRILEventDispatcher created");

		this.mContext = c;
		this.mCm = ci;

		IntentFilter filter = new IntentFilter();

		filter.addAction("android.intent.action.LGT_ROAMING_UI_TEST_LGT");
		filter.addAction("android.intent.action.LGT_ROAMING_UI_TEST_KT");
		filter.addAction("android.intent.action.LGT_ROAMING_UI_TEST_JCDMA");
		filter.addAction("android.intent.action.LGT_ROAMING_UI_TEST_DCN");
		filter.addAction(ACTION_LG_NVITEM_RESET);

		// The permission argument restricts which senders can deliver these actions; the null
		// scheduler runs `onReceive` on the main thread.
		this.mContext.registerReceiver(mBroadcastReceiver, filter,
				android.Manifest.permission.MODIFY_PHONE_STATE, null);

		// Nine modem indications are routed to this handler; `finalize` unregisters the same nine.
		this.mCm.registerForOtaSessionFail(this, EVENT_LGT_OTA_SESSION_FAIL, null);
		this.mCm.registerForOtaSessionSuccess(this, EVENT_LGT_OTA_SESSION_SUCCESS, null);
		this.mCm.registerForLockStateChanged(this, EVENT_LOCK_STATE_CHANGED, null);
		this.mCm.registerForCdmaSidChanged(this, EVENT_LGT_SID_CHANGED, null);
		this.mCm.registerForWpbxStateChanged(this, EVENT_LGT_WPBX_CHANGED, null);
		this.mCm.registerForNetworkErrorDisp(this, EVENT_NET_ERR_DISP, null);
		this.mCm.registerForHdrLock(this, EVENT_HDR_LOCK, null);
		this.mCm.registerForLteLock(this, EVENT_LTE_LOCK, null);
		this.mCm.registerForLteEmmReject(this, EVENT_EMM_REJECT, null);
		// Registers the receiver that turns the broadcasts sent below into popups; without it the
		// handlers would broadcast but no dialog would appear.
		registerIntentReceivers();
		// clear the LTE reject cause on creation
		SystemProperties.set("gsm.lge.lte_reject_cause", "0");
		log("set  : TelephonyProperties.PROPERTY_LTE_REJECT_CAUSE to 0");
	}

	/**
	 * Dispatches on `msg.what`; each event with a payload passes its `AsyncResult` to a handler
	 * that checks `exception` before casting `result` to `int[]`. Unknown codes are ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
		if (debugFilter) {
			log("New RIL Event Message Received : " + msg.what);
		}
		AsyncResult ar = null;
		switch (msg.what) {

		// Completion of the roaming-UI-test modem write; only logged, and any write error is not
		// inspected.
		case EVENT_LGT_ROAMING_UI_TEST_SET_DONE:
			if (debugFilter) {
				log("EVENT_LGT_ROAMING_UI_TEST_SET_DONE : " + msg.what);
			}
			break;

		case EVENT_LGT_OTA_SESSION_FAIL:
			if (debugFilter) {
				log("EVENT_LGT_OTA_SESSION_FAIL : " + msg.what);
			}
			handleLgtOtaSessionFail();
			break;

		case EVENT_LGT_OTA_SESSION_SUCCESS:
			if (debugFilter) {
				log("EVENT_LGT_OTA_SESSION_SUCCESS : " + msg.what);
			}
			ar = (AsyncResult) msg.obj;
			handleLgtOtaSessionSuccess(ar);
			break;

		case EVENT_LOCK_STATE_CHANGED:
			if (debugFilter) {
				log("EVENT_LOCK_STATE_CHANGED : " + msg.what);
			}
			ar = (AsyncResult) msg.obj;
			handleLockStateChanged(ar);
			break;
		case EVENT_LGT_SID_CHANGED:
			if (debugFilter) {
				log("EVENT_LGT_SID_CHANGED : " + msg.what);
			}
			ar = (AsyncResult) msg.obj;
			handleLgtSidChanged(ar);
			break;

		case EVENT_LGT_WPBX_CHANGED:
			if (debugFilter) {
				log("EVENT_LGT_WPBX_CHANGED : " + msg.what);
			}
			ar = (AsyncResult) msg.obj;
			handleLgtWpbxChanged(ar);
			break;
		case EVENT_NET_ERR_DISP:
			if (debugFilter) {
				log("EVENT_NET_ERR_DISP : " + msg.what);
			}
			ar = (AsyncResult) msg.obj;
			handleLGTNetworkError(ar);
			break;
		// Completion of the NV reset write from `handleNVItemReset`; also only logged.
		case EVENT_LGT_FACTORY_RESET:
			log("EVENT_LGT_FACTORY_RESET : " + msg.what);
			break;
        case EVENT_HDR_LOCK:
            log("EVENT_HDR_LOCK : " + msg.what);
            ar = (AsyncResult) msg.obj;
            handleHdrLock(ar);
            break;
		case EVENT_LTE_LOCK:
			log("EVENT_LTE_LOCK : " + msg.what);
			ar = (AsyncResult) msg.obj;
			handleLteLock(ar);
			break;
		case EVENT_EMM_REJECT:
			log("EVENT_EMM_REJECT : " + msg.what);
			ar = (AsyncResult) msg.obj;
			handleLteEmmReject(ar);
			break;
		}
	}

	/**
	 * Broadcasts `EHRPD_LOCK_ORDER` only when the first payload value is 1; any other value, or an
	 * error, only logs.
	 */
	private void handleHdrLock(AsyncResult ar) {
        log("eHRPD Lock Order Received!");
        if (ar.exception != null) {
            log("Err! eHRPD Lock order");
        } else {
            int[] states = (int[])ar.result;
            if (states[0] == 1) {
                log("send intent EHRPD_LOCK_ORDER!");

                Intent intent = new Intent(EHRPD_LOCK_ORDER);
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Same rule as `handleHdrLock` for the LTE lock indication: first value 1 sends
     * `LTE_LOCK_ORDER`; anything else sends nothing.
     */
    private void handleLteLock(AsyncResult ar) {
        log("LTE Lock Order Received!");
        if (ar.exception != null) {
            log("Err! LTE Lock order");
        } else {
            int[] states = (int[])ar.result;
            if (states[0] == 1) {
                log("send intent LTE_LOCK_ORDER!");
                mContext.sendBroadcast(new Intent(LTE_LOCK_ORDER));
            }
        }
    }

    /**
     * Expects at least two values: the EMM cause then the ESM cause. Both are published as system
     * properties before the broadcast decision, so readers see the new values even when no
     * broadcast is sent.
     */
    private void handleLteEmmReject(AsyncResult ar) {
        log("LTE EMM REJECT Received!");
        if (ar.exception != null) {
            log("Err! LTE EMM REJECT order");
        } else {
            int[] states = (int[])ar.result;
            SystemProperties.set("gsm.lge.lte_reject_cause",
                                 String.valueOf(states[0]));
            SystemProperties.set("gsm.lge.lte_esm_reject_cause",
                                String.valueOf(states[1]));
            // Last cause from the persisted property, defaulting to 0. For example, last 5 and now
            // 6 sends nothing; last 7 and now 5 sends the sticky intent, so a cause 5/6 toast
            // appears once per run of such rejects.
            int tmp = SystemProperties.getInt("persist.radio.last_ltereject", 0);
            if((tmp == 5 || tmp == 6) && (states[0] == 5 || states[0] == 6)) {
                /* a repeated reject cause 5 or 6 is not broadcast again */
            } else {
                Intent intent = new Intent(LockOrderIntentReceiver.INTENT_ACTION_LTE_EMM_REJECT);
                intent.putExtra("rejectCode", states[0]);
                intent.putExtra("esmRejectCode", states[1]);
                mContext.sendStickyBroadcast(intent);
            }
            // Stored after the decision so the next reject compares against this one; it is
            // persisted, so the boot handler in the receiver can re-announce causes 5 and 6.
            SystemProperties.set("persist.radio.last_ltereject", String.valueOf(states[0]));
        }
    }

	/**
	 * Writes the test value to a modem item; the reply arrives as
	 * `EVENT_LGT_ROAMING_UI_TEST_SET_DONE`.
	 */
	private void handleLGTRoamingUITest(int value) {
		mCm.setModemIntegerItem(ModemItem.C_PH.SYS_MISC_LGT_ROAMING_UI_TEST, value, obtainMessage(EVENT_LGT_ROAMING_UI_TEST_SET_DONE));
	}

	/**
	 * Writes 0 to the init-NV modem item; the reply comes back as `EVENT_LGT_FACTORY_RESET`.
	 */
	private void handleNVItemReset() {
		mCm.setModemIntegerItem(ModemItem.C_PH.SYS_MISC_INIT_NV_ITEM, 0, obtainMessage(EVENT_LGT_FACTORY_RESET));
	}

	/**
	 * Forwards the first payload value as the `sid` extra of `LGT_SID_CHANGED`; nothing is
	 * broadcast on error.
	 */
	private void handleLgtSidChanged(AsyncResult ar) {
		if (debugFilter) {
			log("LGT ROAMING SID Changed!");
		}
		if (ar.exception != null) {
			log("Err! LGT SID Changed");
		} else {
			int[] states = (int[]) ar.result;

			if (debugFilter)
				log("send SID info : " + states[0]);

			Intent intent = new Intent(LGT_SID_CHANGED);
			intent.putExtra("sid", states[0]);
			mContext.sendBroadcast(intent);
		}

	}

	/**
	 * First payload value 1 sends `LGT_OTA_RES_NOTIF_UPDATE` and 0 sends `LGT_OTA_RES_NOTIF_SAME`;
	 * other values send nothing.
	 */
	private void handleLgtOtaSessionSuccess(AsyncResult ar) {
		if (debugFilter) {
			log("LGT OTA SESSION SUCCESS");
		}
		if (ar.exception != null) {
			log("Err! CDMA Lock order");
		} else {
			int[] states = (int[]) ar.result;

			if (states[0] == 1) {
				log("send intent LGT_OTA_RES_NOTIF_UPDATE!");

				Intent intent = new Intent(LGT_OTA_RES_NOTIF_UPDATE);
				mContext.sendBroadcast(intent);
			} else if (states[0] == 0) {
				log("send intent LGT_OTA_RES_NOTIF_SAME!");

				Intent intent = new Intent(LGT_OTA_RES_NOTIF_SAME);
				mContext.sendBroadcast(intent);
			}
		}

	}

	/**
	 * Needs no payload: every fail indication sends `LGT_OTA_RES_NOTIF_FAIL`.
	 */
	private void handleLgtOtaSessionFail() {
		log("LGT OTA SESSION FAIL");

		Intent intent = new Intent(LGT_OTA_RES_NOTIF_FAIL);
		mContext.sendBroadcast(intent);

	}

	/**
	 * Sends `LGT_HDR_NETWORK_ERROR` only when the first value is 1; the receiver then sets
	 * `mIsLGTHDRNetworkError` and raises the popup.
	 */
	private void handleLGTNetworkError(AsyncResult ar) {
		if (ar.exception != null) {
			if (debugFilter) {
				log("EVENT_NET_ERR_DISP Err" + ar.exception);
			}
		} else {
			int[] state = (int[]) ar.result;
			if (state[0] == 1) {
				Intent intent = new Intent(LGT_HDR_NETWORK_ERROR);
				mContext.sendBroadcast(intent);
				if (debugFilter) {
					log("intent LGT_HDR_NETWORK_ERROR send ");
				}
			} else {
				if (debugFilter) {
					log("DO NOT send intent LGT_HDR_NETWORK_ERROR");
				}
			}
		}

	}

	/**
	 * Maps the first value to a match or no-match broadcast: 1 means match, 0 means no match, and
	 * other values send nothing.
	 */
	private void handleLgtWpbxChanged(AsyncResult ar) {
		if (debugFilter) {
			log("LGT WPBX Match Changed!");
		}
		if (ar.exception != null) {
			log("Err! LGT WPBX Match");
		} else {
			int[] states = (int[]) ar.result;

			if (states[0] == 1) {
				Intent intent = new Intent(LGT_WPBX_MATCH);
				mContext.sendBroadcast(intent);
			} else if (states[0] == 0) {
				Intent intent = new Intent(LGT_WPBX_NOMATCH);
				mContext.sendBroadcast(intent);
			}
		}

	}

	/**
	 * Reads two values. For example, {1,1} sends `CDMA_LOCK_ORDER`, {1,0} sends `CDMA_MAINT_REQ`,
	 * {0,1} sends `LGT_AUTH_LOCK`, and {0,0} sends nothing. The combined case is tested first, so
	 * it must stay ahead of the single-value checks.
	 */
	private void handleLockStateChanged(AsyncResult ar) {
		if (debugFilter) {
			log("CDMA Lock Order Received!");
		}
		if (ar.exception != null) {
			log("Err! CDMA Lock order");
		} else {
			int[] states = (int[]) ar.result;

			if (states[0] == 1 && states[1] == 1) {
				log("send intent CDMA_LOCK_ORDER!");
				Intent intent = new Intent(CDMA_LOCK_ORDER);
				mContext.sendBroadcast(intent);
			} else if (states[0] == 1) {
				log("send intent CDMA_MAINT_REQ!");
				Intent intent = new Intent(CDMA_MAINT_REQ);
				mContext.sendBroadcast(intent);
			} else if (states[1] == 1) {
				log("send intent LGT_AUTH_LOCK!");
				Intent intent = new Intent(LGT_AUTH_LOCK);
				mContext.sendBroadcast(intent);
			}
		}

	}

	private boolean isOtaActivity() {
		boolean result = false;
		return result;
	}

	/**
	 * Reads the secure setting `data_lte_roaming`; any non-zero value means enabled, and a missing
	 * setting counts as disabled.
	 */
	private static boolean isLTERoamingEnabled(Context context) {
		boolean retVal = false;
		try {
			retVal = (Settings.Secure.getInt(context.getContentResolver(), "data_lte_roaming") != 0);
		} catch (Settings.SettingNotFoundException e) {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Receives this class's own broadcasts plus boot-completed and records which warning is
	 * pending. Every `onReceive` ends in `setPopUp`, whatever the action.
	 */
	private class LockOrderIntentReceiver extends BroadcastReceiver {
		private static final String TAG = "LockOrderIntentReceiver";
		public static final String INTENT_ACTION_CDMA_LOCK_ORDER = "android.intent.action.CDMA_LOCK_ORDER";
		public static final String INTENT_ACTION_CDMA_MAINT_REQ = "android.intent.action.CDMA_MAINT_REQ";
		public static final String INTENT_ACTION_LGT_AUTH_LOCK = "android.intent.action.LGT_AUTH_LOCK";
		public static final String INTENT_ACTION_EHRPD_LOCK_ORDER = "android.intent.action.EHRPD_LOCK_ORDER";
		public static final String INTENT_ACTION_LTE_LOCK_ORDER = "android.intent.action.LTE_LOCK_ORDER";
		public static final String INTENT_ACTION_EHRPD_AN_LOCK = "android.intent.action.EHRPD_AN_LOCK";
		public static final String INTENT_ACTION_LGT_HDR_NETWORK_ERROR = "android.intent.action.LGT_HDR_NETWORK_ERROR";
		public static final String INTENT_ACTION_LTE_MISSING_PHONE = "com.lge.intent.action.LTE_MISSING_PHONE";
        /**
         * This action is sent sticky by `handleLteEmmReject`, so a receiver registered later still
         * gets the last reject.
         */
        public static final String INTENT_ACTION_LTE_EMM_REJECT = "com.lge.intent.action.LTE_EMM_REJECT";

		@Override
		public void onReceive(Context context, Intent intent) {
			log("LockOrderIntentReceiver/onReceive");
			String action = intent.getAction();

			// The outer constants compared here hold the same action strings as this class's
			// `INTENT_ACTION_` constants used in the filter.
			if (CDMA_LOCK_ORDER.equals(action) || CDMA_MAINT_REQ.equals(action)) {
				mIsLGTUnregister = true;
			} else if (LGT_AUTH_LOCK.equals(action)) {
				mIsLGTUnauthenticated = true;
			} else if (LGT_HDR_NETWORK_ERROR.equals(action)) {
				mIsLGTHDRNetworkError = true;
			} else if (EHRPD_LOCK_ORDER.equals(action) || LTE_LOCK_ORDER.equals(action)
					|| INTENT_ACTION_EHRPD_AN_LOCK.equals(action)) {
				mIsLTEAuthError = true;
            } else if (INTENT_ACTION_LTE_EMM_REJECT.equals(action)
                    || LTE_MISSING_PHONE.equals(action)) {
                // keep the reject causes for the popup shown by setPopUp()
                log("onReceive = " + action);
                mIsLTEEMMReject = true;
                mRejectNum = intent.getIntExtra("rejectCode", 0);
                mEsmRejectNum = intent.getIntExtra("esmRejectCode", 0);
            } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				// re-announce a reject cause 5 or 6 remembered from before the reboot
				int rejNum = SystemProperties.getInt("persist.radio.last_ltereject", 0);
                // Only causes 5 and 6 are re-sent after boot, as a sticky `LTE_MISSING_PHONE`;
                // that action comes back to this receiver and sets `mIsLTEEMMReject` with the
                // code.
                if(rejNum == 5
                    || rejNum == 6) {
                    Intent i = new Intent(LTE_MISSING_PHONE);
                    i.putExtra("rejectCode", rejNum);
                    mContext.sendStickyBroadcast(i);
                }
			}

			log("onReceive / result, mIsLGTUnregister : " + mIsLGTUnregister + ", mIsLGTUnauthenticated : "
					+ mIsLGTUnauthenticated + ", mIsLGTHDRNetworkError : " + mIsLGTHDRNetworkError
					+ ", mIsLTEAuthError : " + mIsLTEAuthError + ", mIsLTEEMMReject : " + mIsLTEEMMReject
					+ ", mRejectNum:" + mRejectNum);

			// Runs for every action, including boot-completed, so flags still set from earlier
			// events are shown again.
			setPopUp();

		}

	}

	/**
	 * The null check makes registration happen at most once per instance; its result is the
	 * receiver that `finalize` unregisters.
	 */
	private void registerIntentReceivers() {
		log("registerIntentReceivers");
		if (mLockOrderReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(LockOrderIntentReceiver.INTENT_ACTION_CDMA_LOCK_ORDER);
			filter.addAction(LockOrderIntentReceiver.INTENT_ACTION_CDMA_MAINT_REQ);
			filter.addAction(LockOrderIntentReceiver.INTENT_ACTION_LGT_AUTH_LOCK);
			filter.addAction(LockOrderIntentReceiver.INTENT_ACTION_LGT_HDR_NETWORK_ERROR);
			filter.addAction(EHRPD_LOCK_ORDER);
			filter.addAction(LTE_LOCK_ORDER);
			filter.addAction(LockOrderIntentReceiver.INTENT_ACTION_EHRPD_AN_LOCK);
            filter.addAction(LockOrderIntentReceiver.INTENT_ACTION_LTE_EMM_REJECT);
			filter.addAction(LockOrderIntentReceiver.INTENT_ACTION_LTE_MISSING_PHONE);
			// Boot-completed is listened for so a persisted cause 5 or 6 can be replayed once the
			// system is up.
			filter.addAction(Intent.ACTION_BOOT_COMPLETED);
			mLockOrderReceiver = new LockOrderIntentReceiver();
			this.mContext.registerReceiver(mLockOrderReceiver, filter,
					android.Manifest.permission.MODIFY_PHONE_STATE, null);
		}

	}

	/**
	 * Picks one message from the flags in priority order, shows it, then always sends a sticky
	 * `CDMA_RIL_EVENT` with `Event_Type` 1, even when no popup is shown.
	 */
	private void setPopUp() {
		log("setPopUp");

		String messageRes = "";
		String messageRes_title = "";
		// Earlier flags take precedence, so an unregister order still hides a later EMM reject
		// until the dialog is dismissed.
		if (mIsLGTUnregister) {
			messageRes = TelephonyUtils.getTelephonyString("lgt_unregister");
		} else if (mIsLGTUnauthenticated) {
			messageRes = TelephonyUtils.getTelephonyString("lgt_unauthenticated");
		} else if (mIsLGTHDRNetworkError) {
			messageRes = TelephonyUtils.getTelephonyString("lgt_hdr_network_error");
        } else if (mIsLTEAuthError) {
            messageRes = TelephonyUtils.getTelephonyString("lgt_hdr_network_error");
		} else if (mIsLTEEMMReject) {
            // Roaming is read from the `persist.radio.isroaming` property here, which selects the
            // roaming cause text and title.
            if ("true".equals(SystemProperties.get("persist.radio.isroaming"))) {
                    messageRes_title = TelephonyUtils.getTelephonyString("UPLUS_ROAMING_FAIL_NOTIFICATION_TITLE");
                    messageRes = toLteRejectCauseStringforRoaming(mRejectNum, mContext);
            } else {
                    messageRes_title = TelephonyUtils.getTelephonyString("UPLUS_FAIL_NOTIFICATION_TITLE");
                    messageRes = toLteRejectCauseString(mRejectNum, mEsmRejectNum);
            }
            // reject causes 5 and 6 show a toast and open the emergency dialer instead of a popup
            if (mRejectNum == 5 || mRejectNum == 6) {
                // For causes 5 and 6 the message is shown as a long toast and the emergency dialer
                // is started with the `rejectCode` extra.
                Toast toast = Toast.makeText(mContext, messageRes, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                Intent mIntent = null;
                mIntent = new Intent("com.android.phone.EmergencyDialer.DIAL");
                mIntent.putExtra("rejectCode", mRejectNum);
                if (mIntent != null) {
                    mIntent.setFlags(
                     Intent.FLAG_ACTIVITY_NEW_TASK|
                     Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(mIntent);
                }
                // Emptying `messageRes` stops the dialog below, and every flag is cleared at once
                // because no OK button will clear them for this path.
                messageRes = "";
                mIsLTEEMMReject = false;
                mIsLTEAuthError = false;
                mIsLGTHDRNetworkError = false;
                mIsLGTUnauthenticated = false;
                mIsLGTUnregister = false;
                mRejectNum = 0;
            }
        }

		// An empty or null message, such as the "" returned for silent reject causes, shows
		// nothing.
		if (!TextUtils.isEmpty(messageRes) && !isOtaActivity()) {
			showPopUp(messageRes_title, messageRes);
		}

		log("CDMA_RIL_EVENT++ " + messageRes);

		// Sticky, so a component registering later still receives the last event.
		Intent intent = new Intent(CDMA_RIL_EVENT);
		intent.putExtra("Event_Type", 1);
		mContext.sendStickyBroadcast(intent);
		log("CDMA_RIL_EVENT-- : " + messageRes);
	}

	/**
	 * The notification last posted under `REJECTCAUSE_NOTIFICATION_ID`.
	 */
	private Notification mRejectNotification;

	/**
	 * Nothing is shown in factory mode or while `mSS` reports roaming. Otherwise any open dialog
	 * is replaced, and a non-clearable notification carrying the same text is posted.
	 */
	private void showPopUp(String messageRes_title, String messageRes) {
		if (TelephonyUtils.isFactoryMode() || mSS.getRoaming()) {
			return;
		}

		log("showPopUp / message : " + messageRes + ", mLockOrderPopup : " + mLockOrderPopup + ", mRejectNum : "
				+ mRejectNum);

		// Dismissing first keeps a single dialog on screen, showing the newest message.
		if (mLockOrderPopup != null) {
			if (debugFilter) {
				log("New messageRes close previous popup");
			}
			mLockOrderPopup.dismiss();
			mLockOrderPopup = null;
		}

		if (mLockOrderPopup == null) {

			// Built on the application context, which is why the window type is set to a system
			// dialog before `show()`.
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext.getApplicationContext());
			log("showPopUp / new AlertDialog.Builder");

			mBuilder.setMessage(messageRes);
			log("showPopUp / setMessage");

			mBuilder.setNeutralButton(TelephonyUtils.getTelephonyString("telephony_dialog_ok_button"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							log("showPopUp / onClick ");
							mLockOrderPopup = null;

							// OK clears every flag and the reject code, so the next broadcast
							// starts from a clean state; the posted notification is not cancelled
							// here.
							mIsLGTUnregister = mIsLGTUnauthenticated = mIsLGTHDRNetworkError = mIsLTEAuthError = mIsLTEEMMReject = false;
							mRejectNum = 0;
						}
					});
			log("showPopUp / setNeutralButton");

			mLockOrderPopup = mBuilder.create();

			mLockOrderPopup.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			mLockOrderPopup.show();

			if (messageRes != null) {
				NotificationManager notificationManager = (NotificationManager) mContext
						.getSystemService(Context.NOTIFICATION_SERVICE);

				/* with LTE roaming enabled, reject cause 27 opens the LTE roaming settings */
				if (isLTERoamingEnabled(mContext) && mRejectNum == UNKNOWN_OR_MISSING_APN) {
					// With LTE roaming enabled and cause 27, tapping the notification opens the
					// LTE roaming settings activity in a new task.
					Intent lteRoamingIntent = new Intent(Intent.ACTION_MAIN);
					lteRoamingIntent.setClassName("com.lge.roamingsettings",
							"com.lge.roamingsettings.uplusroaming.wcdmaroaming.RoamingonLTE");
					lteRoamingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// `FLAG_NO_CLEAR` keeps the notification when the user clears all
					// notifications; `when` is 0.
					mRejectNotification = new Notification();
					mRejectNotification.when = 0;
					mRejectNotification.flags = Notification.FLAG_NO_CLEAR;
					mRejectNotification.icon = android.R.drawable.stat_sys_warning;
					mRejectNotification.setLatestEventInfo(mContext,
							TelephonyUtils.getTelephonyString("UPLUS_ROAMING_FAIL_NOTIFICATION_TITLE"), messageRes,
							PendingIntent.getActivity(mContext, 0, lteRoamingIntent, 0));
					notificationManager.notify(REJECTCAUSE_NOTIFICATION_ID, mRejectNotification);
				} else {
					// Other causes get a big-text notification, so long cause messages are not cut
					// off; its title is the one `setPopUp` chose.
					Notification.Builder b = new Notification.Builder(mContext.getApplicationContext()).setContentTitle(
							messageRes_title).setSmallIcon(android.R.drawable.stat_sys_warning).setWhen(0);
					mRejectNotification = new Notification.BigTextStyle(b).bigText(messageRes).build();
					mRejectNotification.flags = Notification.FLAG_NO_CLEAR;
					notificationManager.notify(REJECTCAUSE_NOTIFICATION_ID, mRejectNotification);
				}

				log("reject cause notification msg : " + messageRes);
			}
		}
	}

    /**
     * Maps a non-roaming EMM cause to display text. For example, 0 gives null, 15 gives "" (no
     * popup), 84 gives the unauthenticated text, and 19 with ESM cause 8 gives a specific string.
     */
    public static String toLteRejectCauseString(int rejectNum, int esmRejectNum) {
		String resStr = null;

		// Zero or negative means no reject was recorded, and null counts as empty in `setPopUp`.
		if (rejectNum <= 0) {
			return resStr;
		}


		switch (rejectNum) {

		// These causes return an empty string on purpose, so no dialog or notification is shown
		// for them.
		case IMPLICITLY_DETACHED:
		case TRACKING_AREA_NOT_ALLOWED:
        case NO_SUITABLE_CELLS_IN_TRACKING_AREA:
        case CONGESTTION:
		case SEMANTICALLY_INCORRECT_MSG:
		case INVALID_MANDATORY_INFO:
		case MESSAGE_TYPE_NONEXISTANT_OR_NOT_IMPLEMENTED:
		case INFORMATION_ELEMENTNON_EXISTANT_OR_NOT_IMPLEMENTED:
				resStr = "";
				break;
			
		case LTE_AUTHENTICATION_REJECT:
			resStr = TelephonyUtils.getTelephonyString("lgt_unauthenticated");
			break;
        // Cause 19 is shown only with ESM cause 8; any other ESM cause stays silent.
        case ESM_FAILURE:
            if (esmRejectNum == EPS_SERVICES_AND_NON_EPS_SERVICES_NOT_ALLOWED) {
                resStr = TelephonyUtils.getTelephonyString("lgu_lteemmreject_19_8");
            }  else {
                resStr = "";
                }
            break;
		// Any other cause gets the generic text with the number in parentheses; for example, 7
		// gives that text followed by "(7)".
		default:
			resStr = TelephonyUtils.getTelephonyString("lgu_lteemmreject")+"("+rejectNum+")";
			break;

		}

		return resStr;
	}

	/**
	 * Roaming variant: the cause number and a closing parenthesis are appended to a text chosen by
	 * cause group; for example, 17 gives the temporary-failure text followed by "17)". Zero or
	 * negative returns null.
	 */
	public static String toLteRejectCauseStringforRoaming(int rejectNum, Context mContext) {
		String resStr = null;

		if (rejectNum <= 0) {
			return resStr;
		}

		switch (rejectNum) {

		// Causes 7 and 14 use the data-service text.
		case EPS_SERVICES_NOT_ALLOWED:
		case EPS_SERVICES_NOT_ALLOWED_IN_THIS_PLMN:
			resStr = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_data")+rejectNum+")";
			break;
		case NETWORK_FAILURE:
		case CONGESTTION:
		case MSC_TEMPORARILY_NOT_REACHABLE:
			resStr = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_temp")+rejectNum+")";
			break;
		case EPS_SERVICES_AND_NON_EPS_SERVICES_NOT_ALLOWED:
		case IMSI_UNKNOWN_IN_HSS:
		case ILLEGAL_UE:
		case ILLEGAL_ME:
			resStr = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_service")+rejectNum+")";
			break;

        // Cause 27 uses the LTE roaming notification text when LTE roaming is enabled; `showPopUp`
        // also links this case to the roaming settings.
        case UNKNOWN_OR_MISSING_APN:
            if (isLTERoamingEnabled(mContext)) {
                resStr = TelephonyUtils.getTelephonyString("UPLUS_LTE_ROAMING_FAIL_NOTIFICATION_CONTENT");
            } else {
                resStr = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_etc")+rejectNum+")";
            }
            break;
        // These five labels fall through to `default`, so they share its text.
        case NO_SUITABLE_CELLS_IN_TRACKING_AREA:
		case IMPLICITLY_DETACHED:
		case PLMN_NOT_ALLOWED:
		case TRACKING_AREA_NOT_ALLOWED:
		case IMEI_NOT_ACCEPTED:

        default:
			resStr = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_etc")+rejectNum+")";
			break;

		}

		return resStr;
	}

	/**
	 * Every log line goes under the `CALL_FRW` tag with a class prefix.
	 */
	protected void log(String msg) {
		Log.d(LOG_TAG, "[UPlusRILEventDispatcher] " + msg);
	}

	/**
	 * Only logs; receivers and modem registrations stay in place after it returns.
	 */
	public void dispose() {

		log("dispose");


	}



	/**
	 * Undoes the constructor's setup: both receivers and all nine modem registrations.
	 */
	@Override
	protected void finalize() {
		log("UPlusRILEventDispatcher finalized");

        // Both receivers are unregistered first, then each modem registration in the order the
        // constructor made them.
        mContext.unregisterReceiver(this.mBroadcastReceiver);
        mContext.unregisterReceiver(this.mLockOrderReceiver);

        this.mCm.unregisterForOtaSessionFail(this);
        this.mCm.unregisterForOtaSessionSuccess(this);
        this.mCm.unregisterForLockStateChanged(this);
        this.mCm.unregisterForCdmaSidChanged(this);
        this.mCm.unregisterForWpbxStateChanged(this);
        this.mCm.unregisterForNetworkErrorDisp(this);
        this.mCm.unregisterForHdrLock(this);
        this.mCm.unregisterForLteLock(this);
        this.mCm.unregisterForLteEmmReject(this);
    }

}
