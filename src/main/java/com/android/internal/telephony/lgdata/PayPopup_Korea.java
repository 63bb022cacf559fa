/*
 * Decides, each time a data call is about to be set up, whether a charging popup or toast must
 * come first and whether setup may continue. startPayPopup is the entry point: it reads the boot
 * flag from the "net.Is_phone_booted" property and blocks the call during OTA or reset. It then
 * sorts the trigger into a case label and hands off to PayPopupforFeature for the operator picked
 * by feature flags or featureset. PayPopupforFeature shows toasts or starts Settings dialog
 * activities through showToastAndDialog and keeps the wait and response state in Settings.Secure
 * keys. The receiver registered in the constructor runs on this Handler: it schedules popup
 * retries for handleMessage, tracks MCC changes and airplane mode in shared fields, and drives a
 * charging toast once per mobile connection.
 */
package com.android.internal.telephony.lgdata;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.DataConnectionManager;
import com.android.internal.telephony.DctConstants;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.dataconnection.ApnContext;
import com.android.internal.telephony.dataconnection.DcTracker;
import com.lge.uicc.LGUiccManager;
import com.lge.wifi.extension.IWifiServiceExtension;
import com.lge.wifi.extension.LgWifiManager;

public class PayPopup_Korea extends Handler {

	private static final String LOG_TAG = "[LGE_DATA][PayPopUp_ko] ";

	/**
	 * Toast reason codes (1 to 10 here) pick a string in the showToast branch of
	 * showToastAndDialog. Dialog codes (100 to 104) pick a Settings activity in its showDialog
	 * branch, and retryRemovedPayPopup accepts only the 100 to 104 range.
	 */
	public static final int MOBILE_DATA_ALLOWED_SKT = 1;

	public static final int MOBILE_DATA_BLOCKED_SKT = 2;

	public static final int MOBILE_DATA_BLOCKED_LGT = 8;

	public static final int MOBILE_DATA_SET_BLOCKED_MMS_SKT = 6;

	public static final int ALL_DATA_BLOCKED_SKT = 3;

	public static final int DOMESTIC_DIALOG_SKT = 100;

	public static final int ROAMING_DIALOG_SKT = 101;

	public static final int ROAM_MOBILE_DATA_ALLOWED_SKT = 4;

	public static final int ROAM_MOBILE_DATA_BLOCKED_SKT = 5;

	public static final int DOMESTIC_ROAMING_DIALOG_KT = 102;

	/**
	 * Posted by the receiver 500 ms after a KT mobile connection whose subtype was not yet known,
	 * so handleMessage can try the charging toast once more.
	 */
	private static final int EVENT_DELAYED_TOAST_KT = 600;

	public static final int DOMESTIC_DIALOG_LGT = 103;

	public static final int ROAMING_DIALOG_LGT = 104;

	public static final int MOBILE_DATA_ALLOWED_LGT = 7;

	/**
	 * Results of PayPopupforFeature: startPayPopup turns 301 (waiting) and 302 (not allowed) into
	 * false, and turns 303 or any other value into true.
	 */
	private static final int PAY_POPUP_NOT_ALLOWED = 302;

	private static final int PAY_POPUP_WAITING_FOR_USER_RESPONSE = 301;

	private static final int PAY_POPUP_OKAY = 303;

	private static final int EVENT_START_CHARGING_POPUP = 200;

	private static final int EVENT_START_CHARGING_POPUP_ROAM = 202;

	private static final int EVENT_RESTART_FOR_FAILSETUP_BOOT = 201;

	/**
	 * Posted by the receiver RETRY_POPUP_SHOW_DELAY ms after a Settings dialog broadcasts that it
	 * was removed; handleMessage maps each one to its dialog code for retryRemovedPayPopup.
	 */
	private static final int RETRY_DOMESTIC_DIALOG_SKT = 400;

	private static final int RETRY_DOMESTIC_DIALOG_KT = 401;

	private static final int RETRY_DOMESTIC_DIALOG_LGU = 402;

	/**
	 * Delay in milliseconds before a removed dialog is shown again.
	 */
	private static final int RETRY_POPUP_SHOW_DELAY = 500;

	/**
	 * Settings.Secure key that stores the last old MCC seen in an MCC change intent whose new MCC
	 * was "000". It is read back when a later intent carries an old MCC of "000".
	 */
	public static final String OLD_MCC = "intent_old_mcc";

	public static final String CURRENT_MCC = "current_mcc";

	public static final String PREFERRED_DATA_NETWORK_MODE = "preferred_data_network_mode";

	/**
	 * Settings.Secure flag set to 1 right after a KT or LGT dialog is launched and reset to 0 when
	 * the user accepts, on boot, or when stale state is cleared. While it is 1, PayPopupforFeature
	 * reads the response key instead of asking again.
	 */
	public static final String DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE = "data_network_wait_for_paypopup_response";

	/**
	 * Settings.Secure key holding the user's answer: 0 means no answer yet and 2 is treated as
	 * accepted. Any other value falls through to the normal checks.
	 */
	public static final String DATA_NETWORK_USER_PAYPOPUP_RESPONSE = "data_network_user_paypopup_response";

	/**
	 * Case labels chosen by startPayPopup. The KT path receives one of them as its reason in place
	 * of the original trigger reason.
	 */
	private static final String PAY_POPUP_IN_CASE_OF_NO_DISPLAY_POPUP = "no_display_popup";

	private static final String PAY_POPUP_IN_CASE_OF_WIFI_OFF = "Wifi_off";
	/**
	 * Settings.Secure flag that startPayPopup reads and then resets to 0, so one Wi-Fi-to-mobile
	 * transition yields a single "Wifi_off" case.
	 */
	public static final String DATA_NETWORK_USER_PAYPOPUP_TRANSITION_FROM_WIFI_TO_MOBILE = "data_network_user_paypopup_transition_from_wifi_to_mobile";

	private static final String PAY_POPUP_IN_CASE_OF_BOOTING = "booting";

	private static final String PAY_POPUP_IN_CASE_OF_OTHERS = "others";

	private static final int NETWORKOPEN_DELAY_TIMER = 1000;

	public static final int DATA_ENABLE_WIFI_TO_3G_TRANSITION = 9;

	public static final int DATA_DISABLE_WIFI_TO_3G_TRANSITION = 10;
	/**
	 * Asked through isShowKTPayPopup before any KT charging toast is broadcast.
	 */
	private IWifiServiceExtension mWifiServiceExt = LgWifiManager.getWifiServiceExtIface();
	private Context mContext;
	/**
	 * Stays "000" until an MCC change into or out of "450" is recorded. The LGT non-boot path
	 * allows setup without asking while it is "450" or "000".
	 */
	private String global_new_mcc = "000";

	private String global_old_mcc = "000";

	/**
	 * Set when the LGT path refuses setup because the USIM MCC is "450" while the camped MCC is
	 * elsewhere. The receiver replays startPayPopup on the next change into "450" and clears this
	 * flag afterwards.
	 */
	private boolean roam_to_domestic_popup_need = false;

	/**
	 * Countdown of dialog re-shows. Starting at 5, the removals that bring it to 4, 3, 2 and 1
	 * each show the dialog again, and the one that brings it to 0 gives up and resets it to 5.
	 */
	public int retryStartActivityForPopup = 5;

	/* request for handling the below three popup */
	static public enum PayPopupFunction {
		PayPopupforSKT, /* popup api for KR SKT series */
		PayPopupforKT, /* popup api for KR KT series */
		PayPopupforLGT, /* popup api for KR LGU series */

		showToast, /* what makes toast message be shown */
		showDialog, /* what makes pay popup show */
	}

	/**
	 * Refreshed from the boot property at the start of every startPayPopup. Most paths that act on
	 * the first-boot decision write "false" back, so the next call is treated as not booting; an
	 * MCC change writes "true" to re-arm it.
	 */
	private boolean mbooting_phone = true;

	public boolean mIsok_bypass = false;
	/**
	 * Record which LGT dialog is outstanding. When the roaming state no longer matches,
	 * PayPopupforLGT clears the wait and response keys so a stale answer is not applied to the
	 * other dialog.
	 */
	private boolean mActiveDomesticPopup = false;
	private boolean mActiveRoamingPopup = false;
	/**
	 * True once the KT charging toast has been handled for the current mobile connection. The
	 * receiver copies mMobileEnabled into it, so a disconnect resets it and the next connection
	 * can toast again.
	 */
	boolean mStatus = false;
	/**
	 * Connected state of the last TYPE_MOBILE NetworkInfo seen in a KT connectivity broadcast.
	 */
	private boolean mMobileEnabled = false;
	private DcTracker mDct;
	private Phone mPhone;
	private ITelephony mPhoneMgr;
	private DataConnectionManager mDcMgr;
	private ContentResolver mResolver;
	private ConnectivityManager mConnMgr;
	/**
	 * Reads featureset before anything else, because the receiver filter and every later branch
	 * depend on it. The receiver is registered with this Handler as scheduler, so onReceive runs
	 * on the same thread as handleMessage and both can share the non-volatile fields. MCC change
	 * and airplane mode actions are subscribed only for LGTBASE and SKTBASE.
	 */
	public PayPopup_Korea(DcTracker dct, PhoneBase phoneBase) {

		Log.d(LOG_TAG, "PayPopup_Korea() has created");

		featureset = SystemProperties.get("ro.afwdata.LGfeatureset", "none");

		mDct = dct;

		mPhone = phoneBase;
		mPhoneMgr = ITelephony.Stub.asInterface(ServiceManager
				.getService(Context.TELEPHONY_SERVICE));

		mConnMgr = (ConnectivityManager) mPhone.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		mDcMgr = DataConnectionManager.getInstance(mPhone.getContext(),
				phoneBase.mCi.getLgDataFeature());
		mResolver = mPhone.getContext().getContentResolver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lge.DataEnabledSettingBootableSKT");
		filter.addAction("com.lge.DataNetworkModePayPopupKT");
		filter.addAction("com.lge.DataNetworkModePayPopupLGT");
		filter.addAction("android.net.conn.STARTING_IN_DATA_SETTING_DISABLE");
		filter.addAction("android.net.conn.STARTING_IN_ROAM_SETTING_DISABLE");
		filter.addAction("android.net.conn.STARTING_IN_DATA_SETTING_DISABLE_3GONLY");
		filter.addAction("android.net.conn.DATA_DATA_BLOCK_IN_MMS");
		filter.addAction("lge.intent.action.LGE_WIFI_3G_TRANSITION");

		if (TextUtils.equals(featureset, "LGTBASE") || TextUtils.equals(featureset, "SKTBASE")) {
			filter.addAction("com.lge.intent.action.LGE_CAMPED_MCC_CHANGE");
			filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		}
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE");

		filter.addAction("com.lge.intent.action.OTA_USIM_REFRESH_TO_RESET");
		mPhone.getContext().registerReceiver(mIntentReceiver, filter,
				null, this);
	}

	/**
	 * Returns PAY_POPUP_OKAY, PAY_POPUP_WAITING_FOR_USER_RESPONSE or PAY_POPUP_NOT_ALLOWED for the
	 * three operator requests, and 0 for showToast or showDialog. Showing a dialog always goes
	 * together with returning waiting, and on first boot most branches write "false" to the boot
	 * property.
	 */
	private int PayPopupforFeature(PayPopupFunction request, String reason, String apnType)
    {
		int ret = 0;
		boolean in_prog_bypass = false;

		// With the IMS feature on and not roaming, a request for the "ims" type while its context
		// is enabled skips the popup. LGT also skips it for enabled "tethering" and "emergency"
		// contexts. Each context comes from the map through apnIdToType.
		if (LgDataFeature.getInstance().LGP_DATA_IMS_KR && !mDct.isRoamingOOS())
        {
			Log.d(LOG_TAG, "LGP_DATA_IMS_KR TYPE type :: " + apnType);
			ApnContext apnContext = mDct.mApnContexts.get(mDct.apnIdToType(5));
			if (apnType != null && apnType.equals("ims") && apnContext != null && apnContext.isEnabled())
            {
				Log.d(LOG_TAG, "MPDN (IMS) TYPE :: " + true);
				in_prog_bypass = true;
			}

			if (request == PayPopupFunction.PayPopupforLGT)
            {
				apnContext = mDct.mApnContexts.get(mDct.apnIdToType(12));
				if (apnType != null && apnType.equals("tethering") && apnContext != null && apnContext.isEnabled())
                {
					Log.d(LOG_TAG, "MPDN U+ (TETHERING) TYPE :: " + true);
					in_prog_bypass = true;
				}
			}

			if (request == PayPopupFunction.PayPopupforLGT)
            {
				apnContext = mDct.mApnContexts.get(mDct.apnIdToType(16));
				if (apnType != null && apnType.equals("emergency") && apnContext != null && apnContext.isEnabled())
                {
					Log.d(LOG_TAG, "MPDN U+ (EMERGENCY) TYPE :: " + true);
					in_prog_bypass = true;
				}
			}
		}

		// On operator numeric "45008" with this feature, an enabled "mms" context also skips the
		// popup. getOperatorNumeric is dereferenced directly here.
		if (LgDataFeature.getInstance().LGP_DATA_MMS_APN_MENU_NOT_CONRTOL
				&& mDct.getOperatorNumeric().equals("45008")
				&& !mDct.isRoamingOOS())
        {
			ApnContext apnContext = mDct.mApnContexts.get(mDct.apnIdToType(1));
			if (apnType != null && apnType.equals("mms") && apnContext != null && apnContext.isEnabled())
            {
				Log.d(LOG_TAG, "MPDN (MMS) TYPE in_prog_bypass = " + true);
				in_prog_bypass = true;
			}
		}
		int data_user_enabled_apn_num = 0;

		switch (request)
        {
            case PayPopupforSKT:
            {
    			Log.i(LOG_TAG, "PayPopupforSKT()");

    			Log.d(LOG_TAG, "in_prog_bypass :: " +in_prog_bypass);
    			// SKT also skips the popup whenever the data network mode queried with argument 0
    			// is 2 and the same context is enabled, whatever apnType was requested.
    			ApnContext apnContext = mDct.mApnContexts.get(mDct.apnIdToType(1));
    			if(apnContext != null) {
    				if(mDcMgr.IntegrationAPI(DataConnectionManager.FunctionName.getDataNetworkMode, "", 0) == 2 &&
    						apnContext.isEnabled())
                    {
    					Log.d(LOG_TAG, "SINGLE SKT (MMS) TYPE  :: "+in_prog_bypass);
    					in_prog_bypass = true;
                	}
                }

                Log.d(LOG_TAG, "in_prog_bypass :: "+in_prog_bypass);
                if(in_prog_bypass)
                {
                    return PAY_POPUP_OKAY;
                }
                if (mDct.isRoamingOOS())
                {
                    Log.d(LOG_TAG, "<PayPopupforSKT()> roaming = " + mDct.isRoamingOOS());
                    Log.d(LOG_TAG, " mbooting_phone = " + mbooting_phone + ", airplane_mode = " + airplane_mode);

                    // A roaming dialog is shown only on boot or right after airplane mode turned
                    // off (airplane_mode 0). Resetting airplane_mode to -1 makes one airplane-off
                    // event trigger at most one dialog, and roaming data is turned off until the
                    // user answers.
                    if (mbooting_phone == true || airplane_mode == 0)
                    {
                        SystemProperties.set("net.Is_phone_booted", "false");
                        airplane_mode = -1;
                        mDct.DataOnRoamingEnabled_OnlySel(false);
                        showToastAndDialog(PayPopupFunction.showDialog, ROAMING_DIALOG_SKT);
                        return PAY_POPUP_WAITING_FOR_USER_RESPONSE;
                    }
                    else
                    {
                        // Roaming outside boot and airplane-off is allowed. The allowed toast
                        // appears only for the three listed reasons, and the code then falls
                        // through to PAY_POPUP_OKAY below.
                        Log.d(LOG_TAG, "<PayPopupforSKT()>\tallows as roam toast : : reason =  " + reason);
                        if ("roamingOn".equals(reason) || "apnChanged".equals(reason) || "dataEnabled".equals(reason)) {
                            showToastAndDialog(PayPopupFunction.showToast, ROAM_MOBILE_DATA_ALLOWED_SKT);
                        }
                    }
                }
                else
                {
                    Log.d(LOG_TAG, "<PayPopupforSKT()>\tmbooting_phone = " + mbooting_phone);

                    if (mbooting_phone == true)
                    {
                        SystemProperties.set("net.Is_phone_booted", "false");

                        // On boot the mode, queried with argument 1, decides the outcome: 3 asks
                        // through a dialog, 1 shows the allowed toast and allows setup, and any
                        // other value shows the all-blocked toast and refuses.
                        if (mDcMgr.IntegrationAPI(DataConnectionManager.FunctionName.getDataNetworkMode, "", 1) == 3)
                        {
                            boolean factory_qem = SystemProperties.getBoolean("sys.factory.qem", false);
                            Log.d(LOG_TAG, "[LGE_DATA] factory_qem["+factory_qem+"]");
                            // In QEM factory mode with this feature, setup is allowed without a
                            // popup and the data settings are left as they are.
                            if (factory_qem&&LgDataFeature.getInstance().LGP_DATA_UIAPP_BLOCK_PAYPOPUP_BUT_TRYSETUP) {
                                Log.d(LOG_TAG, "[LGE_DATA] QEM mode, blocking data call and don't show charging popup");
                                return PAY_POPUP_OKAY;
                            }

                            Log.d(LOG_TAG, "<PayPopupforSKT()> DCM_MOBILE_NETWORK_IS_NEED_POPUP : mUserDataEnabled = false / MOBILE_DATA = false.");
                            // Data is switched off in the tracker and in MOBILE_DATA before the
                            // dialog starts, so no connection comes up while the answer is
                            // pending.
                            mDct.mUserDataEnabled = false;

                            Settings.Secure.putInt(mPhone.getContext().getContentResolver(), Settings.Global.MOBILE_DATA, 0);

                            showToastAndDialog(PayPopupFunction.showDialog, DOMESTIC_DIALOG_SKT);

                            return PAY_POPUP_WAITING_FOR_USER_RESPONSE;
                        }
                        else if (mDcMgr.IntegrationAPI(DataConnectionManager.FunctionName.getDataNetworkMode, "", 1) != 1)
                        {
                            showToastAndDialog(PayPopupFunction.showToast, ALL_DATA_BLOCKED_SKT);
                            return PAY_POPUP_NOT_ALLOWED;
                        }
                        else
                        {
                            showToastAndDialog(PayPopupFunction.showToast, MOBILE_DATA_ALLOWED_SKT);
                        }
                    }
                    else
                    {
                        /* normal SKT case */
                        if (mDcMgr.IntegrationAPI(DataConnectionManager.FunctionName.getDataNetworkMode, "", 0) != 1)
                        {
                            return PAY_POPUP_NOT_ALLOWED;
                        }

                        // The count is at most 1 because a single context is checked. The allowed
                        // toast for "dataEnabled" or "apnChanged" appears only when that context
                        // is not enabled.
                        apnContext = mDct.mApnContexts.get(mDct.apnIdToType(1));

    					if (apnContext != null)
                        {
    						if(apnContext.isEnabled())
                            {
    							data_user_enabled_apn_num ++;
    						}
    					}

                        if(data_user_enabled_apn_num != 0) {
                            ret =1;
                        }
                        if(ret == 0) { //if MMS APN is not enabled, based on reason
                            Log.d(LOG_TAG, "<PayPopupforSKT()> reason = " + reason);
                            if ("dataEnabled".equals(reason) || "apnChanged".equals(reason)) {
                               Log.d(LOG_TAG, "<PayPopupforSKT()> show_allow_toast_pupop  :: "+reason);
                               showToastAndDialog(PayPopupFunction.showToast, MOBILE_DATA_ALLOWED_SKT);
                            }
                        }
    				}
                }
            }
                // Every SKT path that does not return earlier ends here, including the roaming
                // toast paths.
                return PAY_POPUP_OKAY;
    		case PayPopupforKT:
			{
    			Log.i(LOG_TAG, "PayPopupforKT()");
    			Log.d(LOG_TAG, "in_prog_bypass :: "+in_prog_bypass);
    			if(in_prog_bypass)
                {
                    return PAY_POPUP_OKAY;
                }
    			// On boot, the wait and response keys left by an earlier session are cleared so
    			// they cannot satisfy or block this session.
    			if (mbooting_phone == true)
                {
                    Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                    Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                }
                int is_waiting = Settings.Secure.getInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                int user_choice = Settings.Secure.getInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                // Read from the literal key equal to PREFERRED_DATA_NETWORK_MODE, defaulting to 1,
                // which is the value that leads to asking.
                int askAtBootMode = Settings.Secure.getInt(mPhone.getContext().getContentResolver(), "preferred_data_network_mode", 1);
                Log.d(LOG_TAG, "trySetupData with reason = " + reason);
                Log.d(LOG_TAG, "trySetupData with is_waiting = " + is_waiting);
                Log.d(LOG_TAG, "trySetupData with user_choice = " + user_choice);
                Log.d(LOG_TAG, "trySetupData with ask at boot =" + askAtBootMode);
                // While waiting, an answer of 0 keeps setup on hold and 2 clears both keys and
                // allows setup. Any other answer goes on to the checks below as if nothing were
                // pending.
                if (is_waiting == 1)
                {
                    if (user_choice == 0)
                    {
                        Log.d(LOG_TAG, "PayPopupforKT is waiting for user response");
                        return PAY_POPUP_WAITING_FOR_USER_RESPONSE;
                    }
                    else if (user_choice == 2)
                    {
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                        Log.d(LOG_TAG, "PayPopupforKT is accpeted by user");
                        return PAY_POPUP_OKAY;
                    }
                }
                // The KT dialog appears only when mobile data is on, the mode is 1, and the case
                // label is "booting" or "Wifi_off". Data is switched off and the wait flag is set
                // to 1 after the activity is started.
                if ((mConnMgr.getMobileDataEnabled()) && (askAtBootMode == 1) && ("booting".equals(reason) || "Wifi_off".equals(reason)))
                {
                    boolean factory_qem = SystemProperties.getBoolean("sys.factory.qem", false);
                    Log.d(LOG_TAG, "[LGE_DATA] factory_qem["+factory_qem+"]");
                    if (factory_qem&&LgDataFeature.getInstance().LGP_DATA_UIAPP_BLOCK_PAYPOPUP_BUT_TRYSETUP) {
                        Log.d(LOG_TAG, "[LGE_DATA] QEM mode, blocking data call and don't show charging popup");
                        return PAY_POPUP_OKAY;
                    }

                    mDct.mUserDataEnabled = false;
                    Settings.Secure.putInt(mPhone.getContext().getContentResolver(), Settings.Global.MOBILE_DATA, 0);
                    showToastAndDialog(PayPopupFunction.showDialog, DOMESTIC_ROAMING_DIALOG_KT);
                    Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 1);
                    Log.d(LOG_TAG, "DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE : " + Settings.Secure.getInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0));

                    Log.d(LOG_TAG, "PayPopupforKT is asking for the response from use");
                    return PAY_POPUP_WAITING_FOR_USER_RESPONSE;
                }
                else if(!(mConnMgr.getMobileDataEnabled()))
                {
                    return PAY_POPUP_NOT_ALLOWED;
                }
                else
                {
                    Log.d(LOG_TAG, " PayPopup is just pass not asking ");
                    return PAY_POPUP_OKAY;
                }
            }

    		case PayPopupforLGT:
			{
    			Log.i(LOG_TAG, "PayPopupforLGT()");
    			Log.d(LOG_TAG, "in_prog_bypass :: "+in_prog_bypass);
    			// The USIM MCC is the first three characters of the operator numeric, or empty
    			// when that is null. It is used only in the non-boot, non-roaming branch.
    			String mPaypopup_usim_mcc = "";
                if (mDct.getOperatorNumeric() != null)
                {
                    mPaypopup_usim_mcc = mDct.getOperatorNumeric().substring(0, 3);
                    Log.d(LOG_TAG, "paypopup_usim_mcc" + mPaypopup_usim_mcc);
                }

    			if (mbooting_phone == true)
                {
                    // On boot with mode 2, the blocked toast appears before the bypass check, so
                    // even a bypassed IMS, tethering or emergency request sees it.
                    if (mDcMgr.IntegrationAPI(DataConnectionManager.FunctionName.getDataNetworkMode, "", 1) == 2)
                    {
                        SystemProperties.set("net.Is_phone_booted", "false");
                        Log.d(LOG_TAG,"1st boot case, and just showing data blocked toast");
                        showToastAndDialog(PayPopupFunction.showToast, MOBILE_DATA_BLOCKED_LGT);
                    }
                }
                if(in_prog_bypass)
                {
                    return PAY_POPUP_OKAY;
                }
    			if (mbooting_phone == true) {
                    Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                    Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                }
                // The roaming state picks which stale dialog to forget. A domestic dialog still
                // pending while roaming, or a roaming dialog still pending at home, has its wait
                // and response keys reset.
                if (mDct.isRoamingOOS())
                {
                    if(mActiveDomesticPopup)
                    {
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                        mActiveDomesticPopup = false;
                    }
                }
                else
                {
                    if(mActiveRoamingPopup)
                    {
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                        mActiveRoamingPopup = false;
                    }
                }
                int multipleMode = mDcMgr.IntegrationAPI(DataConnectionManager.FunctionName.getDataNetworkMode, "", 1);
                int is_waiting = Settings.Secure.getInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                int user_choice = Settings.Secure.getInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                Log.d(LOG_TAG, "trySetupData with mode=" + multipleMode);
                Log.d(LOG_TAG, "trySetupData with is_waiting=" + is_waiting);
                Log.d(LOG_TAG, "trySetupData with user_choice=" + user_choice);
                Log.d(LOG_TAG, "trySetupData with booting=" + mbooting_phone);

                // While waiting, MOBILE_DATA turning 1 (for example, data enabled elsewhere while
                // the dialog was hidden) counts as accepted: both keys are cleared and setup goes
                // ahead.
                if (is_waiting == 1)
                {
                    int mobileData = Settings.Secure.getInt(mPhone.getContext().getContentResolver(),
                        Settings.Global.MOBILE_DATA, 0);
                    if(mobileData ==1)
                    {
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                        Log.d(LOG_TAG, "When is_wating == 1 and hide paypopup so connect force!!");
                        return PAY_POPUP_OKAY;
                    }
                    if (user_choice == 0)
                    {
                        Log.d(LOG_TAG, "PayPopupforLGT is waiting for user response");
                        return PAY_POPUP_WAITING_FOR_USER_RESPONSE;
                    }
                    else if (user_choice == 2)
                    {
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 0);
                        Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 0);
                        Log.d(LOG_TAG, "PayPopupforLGT is accpeted by user");
                        return PAY_POPUP_OKAY;
                    }
                }
                if (mDct.isRoamingOOS())
                {
                    Log.d(LOG_TAG, "abnormal case, it's ROAMING state");

                    // The roaming query dialog uses the same boot or airplane-off gate as SKT and
                    // marks mActiveRoamingPopup so the state can be cleared once home again.
                    if ((airplane_mode == 0) || (mbooting_phone == true))
                    {
                        SystemProperties.set("net.Is_phone_booted", "false");
                        airplane_mode = -1;
                        mPhone.setDataRoamingEnabled(false);
                        showToastAndDialog(PayPopupFunction.showDialog, ROAMING_DIALOG_LGT);
                        mActiveRoamingPopup = true;

                        Log.d(LOG_TAG, "starting.. roaming query popup");
                        return PAY_POPUP_WAITING_FOR_USER_RESPONSE;
                    }
                    else
                    {
                        // Roaming without that gate is allowed, and the boot property is still
                        // cleared.
                        SystemProperties.set("net.Is_phone_booted", "false");
                        Log.d(LOG_TAG, "RoamingPopup is not booting or ask at boot");
                        return PAY_POPUP_OKAY;
                    }
                }
                else
                {
                    Log.d(LOG_TAG, "normal case, it's not roaming state");
                    if (mbooting_phone == true)
                    {
                        // On boot, mode 3 shows the domestic dialog, disables data and sets the
                        // wait flag. Mode 1 shows the allowed toast, and any other mode shows the
                        // blocked toast; both of those allow setup.
                        if (multipleMode == 3)
                        {
                            Log.d(LOG_TAG, "1st boot case, and need to show pay popup !!!");
                            SystemProperties.set("net.Is_phone_booted", "false");

                            boolean factory_qem = SystemProperties.getBoolean("sys.factory.qem", false);
                            Log.d(LOG_TAG, "[LGE_DATA] factory_qem = " + factory_qem);
                            if (factory_qem && LgDataFeature.getInstance().LGP_DATA_UIAPP_BLOCK_PAYPOPUP_BUT_TRYSETUP)
                            {
                                Log.d(LOG_TAG, "[LGE_DATA] QEM mode, blocking data call and don't show charging popup");
                                return PAY_POPUP_OKAY;
                            }

                            mDct.mUserDataEnabled = false;
                            Settings.Secure.putInt(mPhone.getContext().getContentResolver(), Settings.Global.MOBILE_DATA, 0);
                            showToastAndDialog(PayPopupFunction.showDialog, DOMESTIC_DIALOG_LGT);
                            mActiveDomesticPopup = true;
                            Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_WAIT_FOR_PAYPOPUP_RESPONSE, 1);
                            Log.d(LOG_TAG, "PayPopupforLGT is asking for the response from use");
                            return PAY_POPUP_WAITING_FOR_USER_RESPONSE;
                        }
                        else
                        {
                            SystemProperties.set("net.Is_phone_booted", "false");
                            if (multipleMode == 1)
                            {
                                Log.d(LOG_TAG,"1st boot case, and just showing data allowed toast");
                                showToastAndDialog(PayPopupFunction.showToast, MOBILE_DATA_ALLOWED_LGT);
                            }
                            else
                            {
                                Log.d(LOG_TAG,"1st boot case, and just showing data blocked toast");
                                showToastAndDialog(PayPopupFunction.showToast, MOBILE_DATA_BLOCKED_LGT);
                            }
                            return PAY_POPUP_OKAY;
                        }
                    }
                    else
                    {
                        // Outside boot at home: a recorded camped MCC of "450" or "000" allows
                        // setup. A different camped MCC with a USIM MCC of "450" refuses setup and
                        // sets roam_to_domestic_popup_need, so the receiver replays the check once
                        // the phone camps on "450".
                        Log.d(LOG_TAG, "[LGE_DATA_ROAMING] global_new_mcc="+global_new_mcc+", roam_to_domestic_popup_need="+roam_to_domestic_popup_need);
                        if (global_new_mcc.equals("450") == true || global_new_mcc.equals("000") == true)
                        {
                            SystemProperties.set("net.Is_phone_booted", "false");
                            Log.d(LOG_TAG, "PayPopupforLGT is not booting or ask at boot");
                            return PAY_POPUP_OKAY;
                        }
                        else
                        {
                            if("450".equals(mPaypopup_usim_mcc))
                            {
                                Log.d(LOG_TAG, "[LGE_DATA_ROAMING] payPopupforLGT is not booting, PAY_POPUP_NOT_ALLOWED before mcc_change from roam to domestic");
                                roam_to_domestic_popup_need = true;
                                return PAY_POPUP_NOT_ALLOWED;
                            }
                            else
                            {
                                SystemProperties.set("net.Is_phone_booted", "false");
                                Log.d(LOG_TAG, "PayPopupforLGT is not booting or ask at boot");
                                return PAY_POPUP_OKAY;
                            }
                        }
                    }
                }
			}
		}
		// Reached only for the showToast and showDialog values, where ret is still 0.
		return ret;
	}

    @Override
	public void handleMessage(Message msg) {
		Log.d(LOG_TAG, "[LGE_DATA] handleMessage msg=" + msg);

		switch (msg.what) {
		case RETRY_DOMESTIC_DIALOG_SKT:
			retryRemovedPayPopup(DOMESTIC_DIALOG_SKT);
			break;
        case RETRY_DOMESTIC_DIALOG_KT:
            retryRemovedPayPopup(DOMESTIC_ROAMING_DIALOG_KT);
            break;
		case RETRY_DOMESTIC_DIALOG_LGU:
		    retryRemovedPayPopup(DOMESTIC_DIALOG_LGT);
			break;
		case EVENT_DELAYED_TOAST_KT:
			Log.d(LOG_TAG, "[LGE_DATA] EVENT_DELAYED_TOAST_KT ");
			Log.d(LOG_TAG, "[LGE_DATA] mStatus " +mStatus);
			  // Unlike the receiver, this path maps every subtype other than 2G and LTE to the 3G
			  // text and does not post again. Wi-Fi state is not checked, and mStatus becomes true
			  // even when no toast is sent.
			  if (mMobileEnabled && featureset.equals("KTBASE") && !mStatus) {
                    NetworkInfo networkInfo;
                    int networkType;
                    String text = "";
                    networkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mConnMgr == null || networkInfo == null) {
                        networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                    } else {
                        networkType = networkInfo.getSubtype();
                    }

                    switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        text = mPhone.getContext().getText(com.android.internal.R.string.type_charge_2g).toString();
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        text = mPhone.getContext().getText(com.android.internal.R.string.type_charge_4g).toString();
                        break;

                    default:
                        text = mPhone.getContext().getText(com.android.internal.R.string.type_charge_3g).toString();
                        break;

                    }

                    if (this.mWifiServiceExt.isShowKTPayPopup()) {
                        Intent intentToast = new Intent("lge.intent.action.toast");
                        intentToast.putExtra("text", text);
                        Log.d(LOG_TAG, "[LGE_DATA] mWifiServiceExt.getShowKTPayPopup() = "+ mWifiServiceExt.isShowKTPayPopup());
                        mPhone.getContext().sendBroadcast(intentToast);
                    }
                    mStatus = true;
                }

            break;

		default:
			Log.d(LOG_TAG, "[LGE_DATA] invalud handleMessage[" + msg + "]");
			break;
		}
	}

	/**
	 * Set once in the constructor from "ro.afwdata.LGfeatureset" with default "none". The code
	 * compares it with "SKTBASE", "KTBASE" and "LGTBASE".
	 */
	String featureset;

	/**
	 * Static, so it is shared by every instance: -1 means no event pending, 0 means airplane mode
	 * just turned off, and 1 means it is on. Only the SKT and LGT roaming checks consume the 0,
	 * and they reset it to -1.
	 */
	public static int airplane_mode = -1;

	/**
	 * Handles one removal of a Settings dialog. Codes 100 to 104 pass the range check and
	 * decrement the counter, but only the three domestic codes are shown again; the roaming codes
	 * only log.
	 */
	public void retryRemovedPayPopup(int popupDialog) {

		if ( popupDialog >= DOMESTIC_DIALOG_SKT && popupDialog <= ROAMING_DIALOG_LGT  ) {
			retryStartActivityForPopup-- ;

			Log.d(LOG_TAG, "[LGE_DATA] Popup is removed! [" + popupDialog + "], retryStartActivityForPopup[" + retryStartActivityForPopup + "]");

			if ( retryStartActivityForPopup > 0 ) {

				Log.d(LOG_TAG, "[LGE_DATA] Restart Popup !");

				switch ( popupDialog ) {
				case DOMESTIC_DIALOG_SKT:
					showToastAndDialog(PayPopupFunction.showDialog, DOMESTIC_DIALOG_SKT);
					break;
				case DOMESTIC_ROAMING_DIALOG_KT:
					showToastAndDialog(PayPopupFunction.showDialog, DOMESTIC_ROAMING_DIALOG_KT);
					break;
				case DOMESTIC_DIALOG_LGT:
					showToastAndDialog(PayPopupFunction.showDialog, DOMESTIC_DIALOG_LGT);
					break;
				default:
					Log.d(LOG_TAG, "[LGE_DATA][dev.user] Invalid popup["+popupDialog+"]");
				;
				}

			} else {

				// After the last attempt, the counter is reset for the next series. If the data
				// connection feature is on, the phone is not roaming and
				// "data_network_user_data_disable_setting" is 1, mobile data is switched back on
				// through TelephonyManager.
				retryStartActivityForPopup = 5;

				int userDataSettings = Settings.Secure.getInt(mPhone.getContext().getContentResolver(),
						"data_network_user_data_disable_setting", 0);
				Log.d(LOG_TAG, "[LGE_DATA] To show paypopup is failed. Restore user_setting value["+userDataSettings+"] roam : " + mDct.isRoamingOOS() );

				if ( LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_MAINTAIN_USER_DATA_SETTING
					&& !mDct.isRoamingOOS() && userDataSettings == 1 && mConnMgr != null) {
					mPhone.getContext().getSystemService(TelephonyManager.class).setDataEnabled(true);
				}

				Log.d(LOG_TAG, "[LGE_DATA] <retryRemovedPopup()> MOBILE_SET : " + Settings.Secure.getInt(mPhone.getContext().getContentResolver(), Settings.Global.MOBILE_DATA, 0) );
			}

		} else {
			Log.d(LOG_TAG, "[LGE_DATA] retryRemovedPayPopup, Invalid popup_name[" + popupDialog + "]");
		}
	}

	/**
	 * Works in two modes. showToast broadcasts "lge.intent.action.toast" with a "text" extra taken
	 * from framework resources. showDialog starts an explicit activity in com.android.settings. An
	 * unknown code only logs in either mode.
	 */
	public void showToastAndDialog(PayPopupFunction request, int reason)
    {
		switch (request)
        {
		case showToast:
			Log.i(LOG_TAG, "showToast()");

			Intent intentToast = new Intent("lge.intent.action.toast");
			switch (reason)
            {
            case MOBILE_DATA_ALLOWED_SKT:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.mobile_data_allowed_skt).toString());
                mPhone.getContext().sendBroadcast(intentToast);
                break;

            case MOBILE_DATA_BLOCKED_SKT:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.mobile_data_blocked_skt).toString());
                mPhone.getContext().sendBroadcast(intentToast);
                break;

            case MOBILE_DATA_BLOCKED_LGT:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.mobile_data_blocked_lgt).toString());
                mPhone.getContext().sendBroadcast(intentToast);
                break;
            case MOBILE_DATA_SET_BLOCKED_MMS_SKT:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.mobile_data_set_blocked_mms_skt).toString());
                mPhone.getContext().sendBroadcast(intentToast);
                break;

            case ALL_DATA_BLOCKED_SKT:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.all_data_blocked_skt).toString());
                mPhone.getContext().sendBroadcast(intentToast);
                break;

            case ROAM_MOBILE_DATA_ALLOWED_SKT:
                Log.d(LOG_TAG, "[LGE_DATA] Roaming Toast");

                // With the GPRS-rejected feature on, reject causes 7 and 14 (named in the logs)
                // send the toast intent without a "text" extra. Every other cause, or the feature
                // off, sends the roaming-allowed string.
                if (LgDataFeature.getInstance().LGP_DATA_UIAPP_GPRS_REJECTED_SKT)
                {
                    int reject_cause = SystemProperties.getInt("ril.gsm.reject_cause", 0);

                    switch (reject_cause)
                    {
                    case 7:
                        Log.d(LOG_TAG, "[LGE_DATA] PayPopup_Korea, reject_cause GPRS services not allowed ");
                        mPhone.getContext().sendBroadcast(intentToast);
                        break;
                    case 14:
                        Log.d(LOG_TAG, "[LGE_DATA] PayPopup_Korea, reject_cause GPRS services not allowed in this PLMN ");
                        mPhone.getContext().sendBroadcast(intentToast);
                        break;
                    default:
                        Log.d(LOG_TAG, "[LGE_DATA] PayPopup_Korea, reject_cause= " + reject_cause);
                        intentToast.putExtra("text",
                                mPhone.getContext().getText(com.android.internal.R.string.roam_mobile_data_allowed_skt).toString());
                        mPhone.getContext().sendBroadcast(intentToast);
                        break;
                    }
                }
                else {
                    intentToast.putExtra("text",
                            mPhone.getContext().getText(com.android.internal.R.string.roam_mobile_data_allowed_skt).toString());
                    mPhone.getContext().sendBroadcast(intentToast);
                }
                break;

            case ROAM_MOBILE_DATA_BLOCKED_SKT:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.roam_mobile_data_blocked_skt).toString());
                mPhone.getContext().sendBroadcast(intentToast);
                break;

            case MOBILE_DATA_ALLOWED_LGT:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.mobile_data_allowed_lgt).toString());
                mPhone.getContext().sendBroadcast(intentToast);
                break;
            case DATA_ENABLE_WIFI_TO_3G_TRANSITION:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.data_enabled_wifi_to_3g_transition).toString());
                mPhone.getContext().sendBroadcast(intentToast);
                break;
            case DATA_DISABLE_WIFI_TO_3G_TRANSITION:
                intentToast.putExtra("text",
                        mPhone.getContext().getText(com.android.internal.R.string.data_disabled_wifi_to_3g_transition).toString());
                mPhone.getContext().sendBroadcast(intentToast);

                break;
            default:
                Log.d(LOG_TAG, "The toast doesn't exist for this reason : " + reason);
                break;
			}
			break;
		case showDialog:
			Log.i(LOG_TAG, "showDialog()");
			Intent intentDialog = new Intent(Intent.ACTION_MAIN);
			switch (reason) {
			case DOMESTIC_DIALOG_SKT:
				intentDialog.setClassName("com.android.settings",
						"com.android.settings.lgesetting.wireless.DataEnabledSettingBootableSKT");
				break;
			case ROAMING_DIALOG_SKT:
				intentDialog.setClassName("com.android.settings",
						"com.android.settings.lgesetting.wireless.DataRoamingSettingsBootableSKT");
				break;
			case DOMESTIC_ROAMING_DIALOG_KT:
				intentDialog.setClassName("com.android.settings",
						"com.android.settings.lgesetting.wireless.DataNetworkModePayPopupKT");
				// Passes the current roaming state to the KT dialog as 1 or 0, since the same
				// activity serves both domestic and roaming.
				intentDialog.putExtra("isRoaming",  mDct.isRoamingOOS()? 1:0 );
				break;
			case DOMESTIC_DIALOG_LGT:
				intentDialog.setClassName("com.android.settings",
						"com.android.settings.lgesetting.wireless.DataNetworkModePayPopupLGT");
				break;
			case ROAMING_DIALOG_LGT:
				intentDialog
						.setClassName("com.android.settings",
								"com.android.settings.lgesetting.wireless.DataNetworkModeRoamingQueryPopupLGT");
				break;
			default:
				Log.d(LOG_TAG, "The dialog doesn't exist for this reason : " + reason);
				// An unknown dialog code returns here, so no activity is started and the failure
				// handling below does not run.
				return;
			}

			// FLAG_ACTIVITY_NEW_TASK is needed because the phone's context is not an Activity.
			intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mPhone.getContext().startActivity(intentDialog);
			} catch (Exception e) {
		        int user_data_disable_setting = Settings.Secure.getInt(mPhone.getContext().getContentResolver(),
                        "data_network_user_data_disable_setting", 0);
		        Log.d(LOG_TAG, "[LGE_DATA_EXCEPT] Exception user_setting : " + user_data_disable_setting +" roam : " + mDct.isRoamingOOS());
                if ( LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_MAINTAIN_USER_DATA_SETTING
                            && !mDct.isRoamingOOS() && user_data_disable_setting == 1 && mConnMgr != null) {
                    mPhone.getContext().getSystemService(TelephonyManager.class).setDataEnabled(true);
                }

                Log.d(LOG_TAG, "[LGE_DATA] <onDataConnectionAttached()> MOBILE_SET : " + Settings.Secure.getInt(mPhone.getContext().getContentResolver(), Settings.Global.MOBILE_DATA, 0) );
			}
						break;

		default:
			break;
		}
	}

	/**
	 * Returns true when data setup may go ahead. For the three known featuresets it first applies
	 * the block checks and sorts the case. For any other featureset, WhichCase stays empty and the
	 * operator dispatch below decides, returning true when nothing matches.
	 */
	public boolean startPayPopup(String reason, String apnType)
    {
		String WhichCase = "";

		Log.d(LOG_TAG, "net.Is_phone_booted : " + SystemProperties.get("net.Is_phone_booted"));

		mbooting_phone = (SystemProperties.get("net.Is_phone_booted").equals("true")) ? true : false;

		Log.d(LOG_TAG, "mbooting_phone : "+mbooting_phone);

		if (TextUtils.equals(featureset, "SKTBASE") || TextUtils.equals(featureset, "KTBASE") || TextUtils.equals(featureset, "LGTBASE"))   /* block the pay popup while OTA or reset is in progress */
        {
			Log.d(LOG_TAG, "isBlockNetConn() : gsm.lge.ota_is_running = " + SystemProperties.get("gsm.lge.ota_is_running"));

			boolean retVal = false;

			// The later checks override the earlier ones. OTA running or a pending SKT USIM
			// download blocks. An unprovisioned SKT, KT or LGU card blocks. A provisioned LGU card
			// during OTA unblocks again. A KT reset intent blocks last of all.
			retVal = (SystemProperties.get("gsm.lge.ota_is_running").equals("true")) ? true : false;

			if (TextUtils.equals(featureset, "SKTBASE"))
            {
				Log.d(LOG_TAG, "SKT_OTA_USIM_DOWNLOAD = " + LGUiccManager.getProperty("pref.skt_ota_usim_download", "0"));
				if (LGUiccManager.getProperty("pref.skt_ota_usim_download", "0").equals("1"))
                {
					retVal = true;
				}
			}

			if (LgDataFeature.getInstance().LGP_DATA_UIAPP_BLOCK_PAYPOPUP_AND_TRYSETUP)
            {
				String simoperator = SystemProperties.get("ril.card_operator", "");
				boolean card_provisioned = SystemProperties.getBoolean("ril.card_provisioned", true);

				if (!card_provisioned && (simoperator.equals("SKT") || simoperator.equals("KT") || simoperator.equals("LGU")))
                { //case : normal case , empty sim
					Log.d(LOG_TAG, "[LGE_DATA] normal case  empty sim");
					retVal = true;
				}

				if (card_provisioned && simoperator.equals("LGU") && SystemProperties.get("gsm.lge.ota_is_running").equals("true"))
                { //case : this case is phone number change on HiddenMenu.
					Log.d(LOG_TAG, "[LGE_DATA] this case is phone number change on HiddenMenu");
					retVal = false;
				}
			}

			if (TextUtils.equals(featureset, "KTBASE") && intent_reset)
            {
				Log.d(LOG_TAG, "[LGE_DATA] this case is reset");
				retVal = true;
			}

			if (retVal)
            {
				Log.d(LOG_TAG, "isBlockNetConn = OTA");
				return false;
			}

			int from_wifi_to_mobile = Settings.Secure.getInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_TRANSITION_FROM_WIFI_TO_MOBILE, 0);
			Log.d(LOG_TAG, "isWhatKindofReason() : mbooting_phone = " + mbooting_phone + "/ from_wifi_to_mobile = " + from_wifi_to_mobile);

            // Counts as in use any CONNECTED context except IMS when the IMS feature is on, and
            // MMS on operator "45008" when the MMS feature is on.
            boolean typeInUse = false;
            for (ApnContext apnContext : mDct.mApnContexts.values()) {
                if (apnContext.getState() == DctConstants.State.CONNECTED) {
                    Log.d(LOG_TAG,"Connected APN_TYPE" + apnContext.getDataProfileType());
            		if (LgDataFeature.getInstance().LGP_DATA_IMS_KR && apnContext.getDataProfileType().equals("ims")) {
            			// ims is not counted as in use
                    } else if (LgDataFeature.getInstance().LGP_DATA_MMS_APN_MENU_NOT_CONRTOL && mDct.getOperatorNumeric().equals("45008") && apnContext.getDataProfileType().equals("mms")) {
            			// mms is not counted as in use
            		} else {
            		    typeInUse = true;
                    }
            	}
            }

            Log.d(LOG_TAG, "IsThereTypeInUse() :" + typeInUse);

			// Sorts the case in priority order. For example, "simLoaded" on boot gives "booting"
			// even when the Wi-Fi flag is 1. With boot false and the flag 1, it gives "Wifi_off"
			// and consumes the flag; otherwise a connected type gives "no_display_popup", and
			// anything else gives "others".
			if (("dataAttached".equals(reason) || "simLoaded".equals(reason) || "roamingOn".equals(reason)) && mbooting_phone == true)
            {
				WhichCase = PAY_POPUP_IN_CASE_OF_BOOTING;
            }
			else if(from_wifi_to_mobile == 1 )
			{
				WhichCase = PAY_POPUP_IN_CASE_OF_WIFI_OFF;
				Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_NETWORK_USER_PAYPOPUP_TRANSITION_FROM_WIFI_TO_MOBILE, 0);
			}
            else if (typeInUse)
            {
				WhichCase = PAY_POPUP_IN_CASE_OF_NO_DISPLAY_POPUP;
            }
            else
            {
				WhichCase = PAY_POPUP_IN_CASE_OF_OTHERS;
            }

			Log.d(LOG_TAG, "Original reason = " + reason + " , LGE reason = "+ WhichCase);

			// On boot, SKT and KT go on only in the "booting" case, so other triggers during boot
			// are refused until the boot property is cleared. LGT goes on with any reason.
			if (mbooting_phone == true && TextUtils.equals(featureset, "LGTBASE") == false)
            {
                if (WhichCase.equals(PAY_POPUP_IN_CASE_OF_BOOTING) == false)
                {
    				Log.d(LOG_TAG, "check the booting case, mbooting_phone = " + mbooting_phone + " WhichCase = " + WhichCase);

    				return false;
    			}
			}
		}

		int Paypopup_ret = 0;

		// The SKT feature flag takes priority over featureset. SKT returns true at once when a
		// type is already connected. SKT and LGT receive the original reason, while KT receives
		// the case label and clears the boot property after its check.
		if( LgDataFeature.getInstance().LGP_DATA_UIAPP_PAYPOPUP_SKT )
        {
			if (WhichCase.equals(PAY_POPUP_IN_CASE_OF_NO_DISPLAY_POPUP))
            {
				Log.d(LOG_TAG, "##Return## Already connection WhichCase = "+ WhichCase);
				return true;
			}
			Paypopup_ret = PayPopupforFeature(PayPopupFunction.PayPopupforSKT, reason, apnType);
		}
        else if (TextUtils.equals(featureset, "KTBASE"))
        {
			Paypopup_ret = PayPopupforFeature(PayPopupFunction.PayPopupforKT, WhichCase, apnType);
            SystemProperties.set("net.Is_phone_booted", "false");
		}
        else if (TextUtils.equals(featureset, "LGTBASE"))
        {
			Paypopup_ret = PayPopupforFeature(PayPopupFunction.PayPopupforLGT, reason, apnType);
		}

		if (Paypopup_ret == PAY_POPUP_WAITING_FOR_USER_RESPONSE || Paypopup_ret == PAY_POPUP_NOT_ALLOWED)
        {
			return false;
		}

		return true;
	}

	/**
	 * Runs on this Handler's thread because of the scheduler given at registration. The
	 * synchronized block locks the receiver object itself.
	 */
	BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			synchronized (this) {

				String action = intent.getAction();

				Log.d(LOG_TAG, "intent received :" + action);

				if ( action.equals  ("android.net.conn.STARTING_IN_DATA_SETTING_DISABLE") ) {
					Log.d(LOG_TAG, "ACTION_STARTING_IN_DATA_SETTING_DISABLE");
					showToastAndDialog(PayPopupFunction.showToast, ALL_DATA_BLOCKED_SKT);

				} else if (action.equals("android.net.conn.STARTING_IN_ROAM_SETTING_DISABLE")) {
					Log.d(LOG_TAG, "ACTION_STARTING_IN_ROAM_SETTING_DISABLE");
					showToastAndDialog(PayPopupFunction.showToast, ROAM_MOBILE_DATA_BLOCKED_SKT);

				} else if (action.equals("android.net.conn.STARTING_IN_DATA_SETTING_DISABLE_3GONLY")) {
					Log.d(LOG_TAG, "ACTION_STARTING_IN_DATA_SETTING_DISABLE_3GONLY");
					showToastAndDialog(PayPopupFunction.showToast, MOBILE_DATA_BLOCKED_SKT);

				} else if (action.equals("android.net.conn.DATA_DATA_BLOCK_IN_MMS")) {
					Log.d(LOG_TAG, "ACTION_DATA_BLOCK_IN_MMS ");
					showToastAndDialog(PayPopupFunction.showToast, MOBILE_DATA_SET_BLOCKED_MMS_SKT);

				} else if (action.equals("lge.intent.action.LGE_WIFI_3G_TRANSITION")) {
					Log.e(LOG_TAG,"lge.intent.action.LGE_WIFI_3G_TRANSITION");
					// Defaults to 1 when MOBILE_DATA is missing. A value of 1 gives the enabled
					// toast, 0 gives the disabled toast, and any other value gives no toast.
					int enabled = Settings.Secure.getInt(mPhone.getContext().getContentResolver(), Settings.Global.MOBILE_DATA, 1);
					boolean newWifiState = (enabled == 1);
					if (newWifiState) {
						Log.e(LOG_TAG, "[LGE_DATA] WiFi Off / data enable");
						showToastAndDialog(PayPopupFunction.showToast, DATA_ENABLE_WIFI_TO_3G_TRANSITION);
					}
					if (enabled == 0) {
						Log.e(LOG_TAG, "[LGE_DATA] WiFi Off / data disable");
						showToastAndDialog(PayPopupFunction.showToast, DATA_DISABLE_WIFI_TO_3G_TRANSITION);
					}
                } else if (action.equals("com.lge.intent.action.LGE_CAMPED_MCC_CHANGE")) {

                    Log.d(LOG_TAG, "[LGE_DATA_ROAMING] Got LGTelephonyIntents.ACTION_CAMPED_MCC_CHANGE ");
                    String newmcc = intent.getStringExtra("newmcc");
                    String oldmcc = intent.getStringExtra("oldmcc");

                    // A fake MCC change is only logged, with no stored value or state changed.
                    boolean Fakemccchange = intent.getBooleanExtra("FakeMccChange", false);
                    if (oldmcc == null) oldmcc = "000";
                    if (newmcc == null) newmcc = "000";

                    if (Fakemccchange == true) {
                        Log.d(LOG_TAG, "[LGE_DATA_ROAMING] Got TelephonyIntents.ACTION_CAMPED_FAKE_MCC_CHANGE ");

                    } else {
                        // SKT without the roaming popup feature: leaving "450" for another MCC
                        // while MOBILE_DATA is 0 stores 1 in
                        // "data_network_user_data_disable_setting". Both the retry give-up path
                        // and the dialog failure path check that value.
                        if (TextUtils.equals(featureset, "SKTBASE") && LgDataFeature.getInstance().LGP_DATA_UIAPP_PAYPOPUP_ROAMING_SKT == false) {
                            if (!oldmcc.equals("450") || newmcc.equals("450")) {
                                /* No anything */
                            } else {
                                if(Settings.Secure.getInt(mPhone.getContext().getContentResolver(),Settings.Global.MOBILE_DATA, 0) == 0){
                                    Settings.Secure.putInt(mPhone.getContext().getContentResolver(),
                                            "data_network_user_data_disable_setting", 1);
                        		    Log.d(LOG_TAG, "[LGE_DATA] <onDataConnectionAttached()> DATA_NETWORK_USER_DATA_DISABLE_SETTING : 1");
                                }
                            }
                        }
                        // Saving oldmcc when the new MCC is unknown lets a later intent that
                        // reports "000" as its old MCC recover the real one below.
                        if (newmcc.equals("000") == true) {
                            Settings.Secure.putString(mPhone.getContext().getContentResolver(), OLD_MCC, oldmcc);
                        }
                        // For KT, and for SKT without the roaming popup feature, newmcc is forced
                        // to "000". Only the steps above run, and the intent ends in the
                        // "incorrect" log.
                        if (TextUtils.equals(featureset, "KTBASE") || (TextUtils.equals(featureset, "SKTBASE") && LgDataFeature.getInstance().LGP_DATA_UIAPP_PAYPOPUP_ROAMING_SKT == false)) {
                            newmcc = "000";
                        }

                        if (newmcc.equals("000") == false) {
                            if (oldmcc.equals("000") == true) {
                                oldmcc = Settings.Secure.getString(mPhone.getContext().getContentResolver(), OLD_MCC);
                            }
                            Log.d(LOG_TAG, "[LGE_DATA_ROAMING] old_mcc:  " + oldmcc + ", new_mcc:" + newmcc);

                            if (oldmcc != null && newmcc != null) {
                                // Leaving "450" re-arms the boot property, so the next
                                // startPayPopup takes the roaming dialog branch, and records both
                                // MCCs for the LGT non-boot check.
                                if (oldmcc.equals("450") == true && newmcc.equals("450") == false) {
                                    Log.d(LOG_TAG, "[LGE_DATA_ROAMING] MCC Change Roaming popup OK");
                                    SystemProperties.set("net.Is_phone_booted", "true");
                                    global_new_mcc = newmcc;
                                    global_old_mcc = oldmcc;
                                } else if (oldmcc.equals("450") == false
                                        && newmcc.equals("450") == true) {
                                    Log.d(LOG_TAG, "[LGE_DATA_ROAMING] Domestic popup OK");

                                	// Only LGT re-arms the boot property on return to "450", which
                                	// leads to the domestic boot-time checks. It also forces LTE
                                	// data roaming off without notifying observers.
                                	if (TextUtils.equals(featureset, "LGTBASE")) {
                                	    SystemProperties.set("net.Is_phone_booted", "true");

                                		boolean lteEnableValue = mDct.mPhone.getLTEDataRoamingEnable();
                                		if (lteEnableValue == true) {
                                			Log.d(LOG_TAG, "[LGE_DATA_ROAMING] when changed roaming to domestic and data_lte_roaming is 1, forcely set to 0");
                                			mDct.mPhone.mLgDcTracker.setLTEDataRoamingEnableNotApplyObserver(false);
                                		}

                                	}


                                	global_new_mcc = newmcc;
                                    global_old_mcc = oldmcc;

                                    Log.d(LOG_TAG, "[LGE_DATA_ROAMING] roam_to_domestic_popup_need="+roam_to_domestic_popup_need);
                                    // Replays the LGT check deferred by PayPopupforLGT, with
                                    // reason "roam_to_domesic" and type "default". global_new_mcc
                                    // is already "450" and the boot property is "true" by this
                                    // point. The flag is cleared only after the call returns.
                                    if(roam_to_domestic_popup_need == true){
                                        Log.d(LOG_TAG, "roam_to_domesic : mcc_change");
                                        startPayPopup("roam_to_domesic", "default");
                                        roam_to_domestic_popup_need = false;
                                    }
                                }
                            } else {
                                Log.d(LOG_TAG, "old_mcc:  " + oldmcc + ", new_mcc:" + newmcc);
                            }
                        } else {
                            Log.d(LOG_TAG, "[LGE_DATA_ROAMING] incorrect intet!!");

                        }

                    }

                } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    // A missing "state" extra counts as off, so it produces 0 and arms one roaming
                    // dialog.
                    airplane_mode = (intent.getBooleanExtra("state", false)) ? 1 : 0;
                    Log.d(LOG_TAG, "[LGE_DATA_ROAMING] Airplane_mode popup airplane: "+airplane_mode );
                } else if (action.equals("com.lge.DataEnabledSettingBootableSKT")) {
                    // Each Settings dialog broadcasts its removal, and the retry runs
                    // RETRY_POPUP_SHOW_DELAY ms later through handleMessage.
                    sendMessageDelayed(obtainMessage(RETRY_DOMESTIC_DIALOG_SKT), RETRY_POPUP_SHOW_DELAY);
                } else if (action.equals("com.lge.DataNetworkModePayPopupKT")) {
                    sendMessageDelayed(obtainMessage(RETRY_DOMESTIC_DIALOG_KT), RETRY_POPUP_SHOW_DELAY);
                } else if (action.equals("com.lge.DataNetworkModePayPopupLGT")) {
                    sendMessageDelayed(obtainMessage(RETRY_DOMESTIC_DIALOG_LGU), RETRY_POPUP_SHOW_DELAY);
                } else if ((action.equals("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE")  || action
                        .equals(ConnectivityManager.INET_CONDITION_ACTION)) &&  featureset.equals("KTBASE")) {

                    // Only TYPE_MOBILE info is used. The toast fires once per connection: mStatus
                    // blocks repeats until a disconnect copies false into it. On known subtypes
                    // the toast needs isShowKTPayPopup and no Wi-Fi connection.
                    if (intent.hasExtra(ConnectivityManager.EXTRA_NETWORK_INFO)) {
                        NetworkInfo networkInfo = (NetworkInfo) intent
                                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        if (networkInfo != null) {
                            switch (networkInfo.getType()) {
                            case ConnectivityManager.TYPE_MOBILE:
                                mMobileEnabled = networkInfo.isConnected();
                                Log.d(LOG_TAG, "TYPE_MOBILE is Connected = " + mMobileEnabled);
                                NetworkInfo info = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                                NetworkInfo wifiNetInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                                int networkType = 0;
                                boolean wifiState = false;
                                if (mConnMgr != null) {
                                    if (info != null)
                                        networkType = info.getSubtype();

                                    if (wifiNetInfo != null)
                                        wifiState = wifiNetInfo.isConnected();
                                }
								Log.d(LOG_TAG, "[LGE_DATA] mStatus : " + mStatus + " subtype : " + networkType + " wifi state : " + wifiState);
								if (mMobileEnabled && featureset.equals("KTBASE") && !mStatus) {
                                    String text = "";

                                    switch (networkType) {
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                        text = mPhone.getContext().getText(com.android.internal.R.string.type_charge_2g).toString();
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        text = mPhone.getContext().getText(com.android.internal.R.string.type_charge_4g).toString();
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        text = mPhone.getContext().getText(com.android.internal.R.string.type_charge_3g).toString();
                                        break;
                                    default:
                                        // subtype not known yet: retry the toast later and leave mStatus unchanged
                                        sendMessageDelayed(obtainMessage(EVENT_DELAYED_TOAST_KT), 500);
                                        return;
                                    }

                                    if (mWifiServiceExt.isShowKTPayPopup() && !(wifiState)) {
                                        Intent intentToast = new Intent("lge.intent.action.toast");
                                        intentToast.putExtra("text", text);
                                        Log.d(LOG_TAG, "[LGE_DATA] mWifiServiceExt.getShowKTPayPopup() = ");
                                        mPhone.getContext().sendBroadcast(intentToast);
                                    }
                                }
                                mStatus = mMobileEnabled;
                                break;
                            default:
                                break;
                            }
                        }
                    }
                } else if (action.equals("com.lge.intent.action.OTA_USIM_REFRESH_TO_RESET") &&
                        TextUtils.equals(featureset, "KTBASE"))
                {
                    // Once set, every later KT startPayPopup returns false at the block check,
                    // because no shown code clears this flag.
                    intent_reset = true;
                }
	        }
	    }
	};
	private boolean intent_reset = false;
}
