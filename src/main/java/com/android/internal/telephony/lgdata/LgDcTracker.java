/*
 * Adds region-specific data-connection handling on top of a DcTrackerBase and its PhoneBase,
 * acting as a Handler that receives radio, service-state, call, SIM and tracker events as numbered
 * messages. The constructor runs its setup only when the feature set is 6, 5 or 2: it registers
 * this handler for those events, registers a broadcast receiver and an LTE-roaming settings
 * observer, and may post a data-disabled notification. dispose applies the same feature-set test
 * and undoes those registrations. handleMessage dispatches on the message code and mostly calls
 * back into the tracker: its dataMgr for packet dropping and block-packet state, its
 * apnSelectionHdlr for APN choice, and its preferred-network-mode setters. Voice-call state and
 * per-APN teardown flags live in static fields shared by every instance, and the SIM records
 * reference swapped by updateIccAvailability feeds the records-loaded handler.
 */
package com.android.internal.telephony.lgdata;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.internal.telephony.DataConnectionManager;
import com.android.internal.telephony.DctConstants;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.dataconnection.ApnContext;
import com.android.internal.telephony.dataconnection.ApnSetting;
import com.android.internal.telephony.dataconnection.DataCallResponse;
import com.android.internal.telephony.dataconnection.DcFailCause;
import com.android.internal.telephony.dataconnection.DcTrackerBase;
import com.android.internal.telephony.gsm.GsmServiceStateTracker;
import com.android.internal.telephony.uicc.IccRecords;
import com.android.internal.telephony.uicc.UiccController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class LgDcTracker extends Handler {

	/**
	 * Set in the constructor only after the feature-set check passes, so it stays null for other
	 * feature sets; the data-state-changed handler reads the mobile link's interface name through
	 * it.
	 */
	protected ConnectivityManager mConnMgr;

	private DcTrackerBase mDct;
	private PhoneBase mPhone;

	/**
	 * Static, so shared by every instance: the voice-call-started event sets it true and
	 * voice-call-ended sets it false. It is read when a dormant data call may start packet
	 * dropping.
	 */
	private static boolean voice_call_ing = false;
	/**
	 * Static teardown flags indexed by the tracker's apnTypeToId. An enable-new-APN event with
	 * enable other than 1 sets an entry. Enable 1, a DISCONNECTED broadcast or a connection-failed
	 * broadcast for that type clears it.
	 */
	private static boolean[] setTeardownRequested = new boolean[16];
	protected boolean exist_ims_type_in_mpdn = false;

	protected UiccController mUiccController;
	/**
	 * Holds the 3GPP records currently registered for records-loaded events; updateIccAvailability
	 * swaps it and the records-loaded handler reads the operator numeric from it.
	 */
	protected AtomicReference<IccRecords> mIccRecords = new AtomicReference<IccRecords>();
	/**
	 * Copied from the APN selection handler after each row of the records-loaded query, so both
	 * hold whatever that handler had after the last row was processed.
	 */
	protected int APN_ID_FOR_LTE_Roaming = 0;
	protected int APN_ID_FOR_IMS = 0;

	/**
	 * True only when the phone is GSM and its service-state tracker is a GsmServiceStateTracker;
	 * every use of mGsst is guarded by it.
	 */
	boolean isGsm;
	//For GSM
	GsmServiceStateTracker mGsst;
	private static final String LOG_TAG = "[LGE_DATA][LGDCT] ";

	/**
	 * Built in the constructor only under the user-data-disable notification flag; the roaming-off
	 * and user-data-enable handlers reuse it under the same flag to post or cancel it.
	 */
	private Notification mNotification;
	/**
	 * One fixed id, so each notify replaces the previous notification and each cancel removes it.
	 */
	final int notificationId = 2550;
	private final LTEDataRoamingSettingObserver mLTEDataRoamingSettingObserver;
	/**
	 * Secure settings key holding the LTE data roaming switch. getLTEDataRoamingEnable reads it as
	 * zero or non-zero, the two setters write 1 or 0, and the observer watches it.
	 */
	public static final String DATA_LTE_ROAMING = "data_lte_roaming";
	/**
	 * Written into the "enable_call_protect_when_calling" system setting at construction when the
	 * voice-protection flag is on.
	 */
	static final int ApplyToprotectionVoiceInMobie=1;

	/**
	 * Last value put under the Connection_Status extra of the roaming data-connection broadcasts.
	 * It is true after a successful default setup while roaming, and false after a failed one on
	 * radio technology 1 or 2.
	 */
	public boolean bConnectionStatus = false;
	public static final String sConnectionStatus = "Connection_Status";
	public static final String ACTION_LTE_ROAMING_DATA_CONNECTION_LGU = "lge.intent.action.LTE_ROAMING_DATA_CONNECTION_LGU";
	public static final String ACTION_GW_ROAMING_DATA_CONNECTION_LGU = "lge.intent.action.GW_ROAMING_DATA_CONNECTION_LGU";
	/**IP version type*/
	public enum IPVersion{
		/**
		 * The constant names, through toString, are passed as the IP-version argument to
		 * getPcscfAddress.
		 */
		INET,
		INET6
	}

	/**
	 * Reply handler for setPreferredNetworkType requests made with code 272390. On failure it asks
	 * the modem for its current type; the reply (272389) goes to
	 * handleGetPreferredNetworkTypeResponse, which brings the tracker's stored mode back in line
	 * with the modem.
	 */
	private void handleSetPreferredNetworkTypeResponse(Message msg){

		AsyncResult ar = (AsyncResult) msg.obj;

		if (ar.exception == null) {
			Log.d(LOG_TAG, "SetPreferredNetworkType is success");
		}
		else {
			Log.d(LOG_TAG, "SetPreferredNetworkType is failed, exception=" + ar.exception);
			mPhone.getPreferredNetworkType(obtainMessage(272389));
		}
	}

	/**
	 * Returns false for reason "radioTurnedOff", or for "SinglePdnArbitration" when
	 * persist.telephony.mpdn is false (it defaults to true). For example, "SinglePdnArbitration"
	 * with the property unset gives true.
	 */
	private boolean retryAfterDisconnected(String reason) {
		boolean retry = true;
		boolean isIntEnabledMPDN = SystemProperties.getBoolean("persist.telephony.mpdn", true);
		if ( "radioTurnedOff".equals(reason) ||
			(isIntEnabledMPDN == false && "SinglePdnArbitration".equals(reason))) {
			retry = false;
		}
		return retry;
	}

	/**
	 * Does nothing when the query failed; otherwise compares the modem's mode with the tracker's
	 * stored mode.
	 */
	private void handleGetPreferredNetworkTypeResponse(Message msg){
		AsyncResult ar = (AsyncResult) msg.obj;

		if (ar.exception == null) {
			// The reply carries an int array whose first element is the modem's network mode.
			int modemNetworkMode = ((int[])ar.result)[0];
			Log.d(LOG_TAG, "handleGetPreferredNetworkTypeResponse: modemNetworkMode = " + modemNetworkMode);
			// Example: the modem reports 9 while the tracker holds 3; 9 is in the accepted set and
			// differs, so the tracker is set to 9. A report of 13 or -1 falls outside the set, and
			// the tracker resets to its default instead.
			int curPreferMode = mDct.getPreferredNetworkMode();
			Log.d(LOG_TAG, "handleGetPreferredNetworkTypeReponse: curPreferMode = " + curPreferMode);
			// accepted modes are 0..12
			if (modemNetworkMode == 0
				|| modemNetworkMode == 1
				|| modemNetworkMode == 2
				|| modemNetworkMode == 3
				|| modemNetworkMode == 12
				|| modemNetworkMode == 4
				|| modemNetworkMode == 5
				|| modemNetworkMode == 6
				|| modemNetworkMode == 7
				|| modemNetworkMode == 8
				|| modemNetworkMode == 9
				|| modemNetworkMode == 10
				|| modemNetworkMode == 11) {
				Log.d(LOG_TAG, "handleGetPreferredNetworkTypeResponse: if 1: modemNetworkMode = " +modemNetworkMode);
				if(modemNetworkMode != curPreferMode) {

					Log.d(LOG_TAG, "handleGetPreferredNetworkTypeResponse: if 2: modemNetworkMode != curPreferMode");
					Log.d(LOG_TAG, "handleGetPreferredNetworkTypeResponse: setPreferredNetworkMode set to = " + modemNetworkMode);
					mDct.setPreferredNetworkMode(modemNetworkMode);
				}
			} else {
				Log.d(LOG_TAG, "handleGetPreferredNetworkTypeResponse: else: reset to default");
				mDct.resetNetworkModeToDefault();
			}

		}
	}

	/**
	 * Called from the settings observer's onChange, so every change to the LTE roaming setting
	 * reruns the APN selection for LTE roaming with the new value.
	 */
	private void handleLTEDataOnRoamingChange() {
		boolean nextEnable = getLTEDataRoamingEnable();
		Log.d(LOG_TAG, "handleLTEDataOnRoamingChange(), enableDataLteRoaming : " + nextEnable);
		mDct.apnSelectionHdlr.selectApnForLteRoamingOfUplus(nextEnable);
	}

	/**
	 * The observer is created before the feature-set check so the final field is always assigned.
	 * For feature sets other than 6, 5 and 2 the constructor returns before any registration,
	 * leaving mConnMgr null and the observer unregistered.
	 */
	public LgDcTracker(DcTrackerBase dct, PhoneBase phoneBase) {
		Log.d(LOG_TAG, "LgDcTracker() has created");
		mDct = dct;
		mPhone = phoneBase;
		// the observer runs its callbacks on the phone handler
		mLTEDataRoamingSettingObserver = new LTEDataRoamingSettingObserver(mPhone);
		// Must match the test in dispose; otherwise dispose would unregister things that were
		// never registered or leave registrations behind.
		if ((LgDataFeature.getFeatureSet() != 6)
				&& (LgDataFeature.getFeatureSet() != 5)
				&&(LgDataFeature.getFeatureSet() != 2)){
			Log.d(LOG_TAG, "other country do not use this function. so return.");
			return;
		}

		// Collects every action that mIntentReceiver distinguishes; screen-on is listed but the
		// receiver takes no action for it.
		IntentFilter filterAboutAirplane = new IntentFilter();
		filterAboutAirplane.addAction(Intent.ACTION_SCREEN_ON);
		filterAboutAirplane.addAction("lge.test.limit_data_usage");
		filterAboutAirplane.addAction("com.skt.CALL_PROTECTION_STATUS_CHANGED");
		filterAboutAirplane.addAction("com.skt.CALL_PROTECTION_MENU_OFF");
		filterAboutAirplane.addAction("com.skt.CALL_PROTECTION_MENU_ON");
		filterAboutAirplane.addAction("com.skt.test_intent");
		filterAboutAirplane.addAction("com.kt.CALL_PROTECTION_CALL_START");
		filterAboutAirplane.addAction("com.kt.CALL_PROTECTION_MENU_OFF");
		filterAboutAirplane.addAction("com.kt.CALL_PROTECTION_MENU_ON");
		filterAboutAirplane.addAction("com.lge.GprsAttachedIsTrue");
		filterAboutAirplane.addAction("android.intent.action.ANY_DATA_STATE");
		filterAboutAirplane.addAction("android.intent.action.DATA_CONNECTION_FAILED");
		filterAboutAirplane.addAction("lge.android.telephony.dataflow");
		filterAboutAirplane.addAction("ACTIVATE_SETUP_DATA_CALL");
		//android callingsetmobile
		filterAboutAirplane.addAction("com.lge.callingsetmobile");

		// Each code registered here has a matching case in handleMessage, and dispose removes the
		// same registrations.
		mPhone.mCi.registerForAvailable(this, 270337, null);
		if (mPhone.getServiceStateTracker() != null) {
			mPhone.getServiceStateTracker().registerForDataConnectionAttached(this, 270352, null);
			mPhone.getServiceStateTracker().registerForNetworkAttached(this, 272396, null);
		}
		mPhone.mCi.registerForDataNetworkStateChanged(this, 270340, null);

		if(mPhone.getCallTracker()!=null) {
			mPhone.getCallTracker().registerForVoiceCallEnded(this, 270344, null);
			mPhone.getCallTracker().registerForVoiceCallStarted(this, 270343, null);
		}
		// Events on this code carry an LgDcTrackerMsg in AsyncResult.result, unpacked by the
		// 272406 case.
		mDct.registerForDataConnectEvent(this, 272406, null);
		mUiccController = UiccController.getInstance();
		// SIM changes call updateIccAvailability, which in turn registers for records loaded under
		// code 270338.
		mUiccController.registerForIccChanged(this, 270369, null);

		// Only senders holding MODIFY_PHONE_STATE get their broadcasts delivered, and onReceive
		// runs on the phone's handler thread rather than the main thread.
		this.mPhone.getContext().registerReceiver(mIntentReceiver, filterAboutAirplane,
				android.Manifest.permission.MODIFY_PHONE_STATE, this.mPhone);

		// For conncectivity manager
		mConnMgr = (ConnectivityManager) this.mPhone.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Starts each instance with call protection enabled in settings, the packet-dropping
		// property set to "false" and packet dropping turned off in dataMgr.
		if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR) {
			Settings.System.putInt(this.mPhone.getContext().getContentResolver(),
					"enable_call_protect_when_calling", ApplyToprotectionVoiceInMobie);
			SystemProperties.set("net.is_dropping_packet","false");
			mDct.dataMgr.functionForPacketDrop(false);
		}

		// For Gsm UI notification
		if ((mPhone != null) &&
			(mPhone.getPhoneType() == PhoneConstants.PHONE_TYPE_GSM) &&
			(mPhone.getServiceStateTracker() instanceof GsmServiceStateTracker)) {
			// mGsst is assigned only here, so it stays null whenever isGsm is false.
			mGsst = (GsmServiceStateTracker)mPhone.getServiceStateTracker();
			isGsm = true;
		}


		if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_NOTI_USERDATADISABLE_KR) {
			mNotification = new Notification();

			mNotification.when = 0;
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.icon = android.R.drawable.stat_sys_warning;

			// The same Intent object is filled in below with the target activity, and the pending
			// intent is rebuilt afterwards so that it points at that activity.
			final Intent intent = new Intent();

			mNotification.contentIntent =
				PendingIntent.getActivity(this.mPhone.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

			CharSequence title = this.mPhone
					.getContext()
					.getText(34407184);
			CharSequence details = this.mPhone
					.getContext()
					.getText(34407185);
			mNotification.tickerText = title;

			// The settings activity opened by the notification depends on the feature set. Feature
			// set 5 also passes isRoaming as 1 or 0, read once at construction.
			if (LgDataFeature.getFeatureSet() == 6) {
				intent.setClassName("com.android.settings",
						"com.android.settings.lgesetting.wireless.DataEnabledSettingBootableSKT");
			} else if (LgDataFeature.getFeatureSet() == 5) {
				boolean isRoaming = mDct.isRoamingOOS();
				intent.setClassName("com.android.settings",
						"com.android.settings.lgesetting.wireless.DataNetworkModePayPopupKT");
				intent.putExtra("isRoaming", isRoaming ? 1 : 0);
			} else if(LgDataFeature.getFeatureSet() == 2){
				intent.setClassName("com.android.settings",
						"com.android.settings.lgesetting.wireless.DataNetworkModePayPopupLGT");

			}else {
				Log.d(LOG_TAG, "[LGEDataConnectionTracker] it's abnormal case");
			}

			mNotification.contentIntent = PendingIntent.getActivity(this.mPhone
					.getContext(), 0, intent, 0);

			mNotification.setLatestEventInfo(this.mPhone.getContext(), title,
					details, mNotification.contentIntent);

			NotificationManager notifManager = (NotificationManager) this.mPhone
					.getContext().getSystemService(
							Context.NOTIFICATION_SERVICE);

			// Posted at start only when mobile data is off and persist.radio.isroaming is not
			// "true"; otherwise nothing is shown until a later roaming-off or user-data event.
			boolean mobileDataEnabled = mConnMgr.getMobileDataEnabled();
			boolean isRoamingOn=SystemProperties.get("persist.radio.isroaming").equals("true");

			if (!mobileDataEnabled&&!isRoamingOn) {
				Log.d(LOG_TAG, "[LGEDataConnectionTracker]setNotification: put notification " + title + " / " + details);
				notifManager.notify(notificationId, mNotification);
			}

		}

		// Registered last and only on the supported feature sets, matching the unregister at the
		// end of dispose.
		mLTEDataRoamingSettingObserver.register(this.mPhone.getContext());
	}

	/**
	 * Observes the LTE data roaming setting.
	 */
	private class LTEDataRoamingSettingObserver extends ContentObserver {
		/**
		 * Built with the phone's handler, so onChange runs on that thread.
		 */
		public LTEDataRoamingSettingObserver(Handler handler) {
			super(handler);
		}

		/**
		 * selfChange is ignored, so any change to the setting triggers reselection, including a
		 * write by setLTEDataRoamingEnable.
		 */
		@Override
		public void onChange(boolean selfChange) {
			handleLTEDataOnRoamingChange();
		}

		/**
		 * Watches only the exact DATA_LTE_ROAMING URI, since notifyForDescendants is false.
		 */
		public void register(Context context) {
			context.getContentResolver().
				registerContentObserver(Settings.Secure.getUriFor(DATA_LTE_ROAMING), false, this);
		}

		public void unregister(Context context) {
			context.getContentResolver().unregisterContentObserver(this);
		}
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////

	protected BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		// Dispatches on the action string. Most branches forward an integer code to
		// dataMgr.IntegrationAPI, and several do nothing unless the voice-protection flag is on.
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			Log.d(LOG_TAG, "onReceive: action=" + action);
			if (action.equals(Intent.ACTION_SCREEN_ON)) {
				// nothing to do on screen on
			} else if (action.equals("lge.test.limit_data_usage")) {
				Log.d(LOG_TAG, "[LGE_DATA] lge.test.limit_data_usage");
				// Only the String "2" selects code 2; any other value, a missing extra, or an
				// Integer 2 selects 5.
				Object cause = intent.getExtra("cause");
				if ("2".equals(cause)) {
					mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.handleSKT_QA, "",2);
				} else {
					mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.handleSKT_QA, "",5);
				}

			} else if (action.equals("com.skt.CALL_PROTECTION_STATUS_CHANGED")) {
				if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR) {
					// A missing on_off extra counts as on. Turning protection off clears the
					// block-packet menu state and stops packet dropping; turning it on only sets
					// the menu state to 1.
					boolean bOnOffStatus = intent.getBooleanExtra("on_off", true);
					Log.d(LOG_TAG, "[LGE_DATA] CALL_PROTECTION_STATUS_CHANGED ::" + bOnOffStatus);
					if(bOnOffStatus == false) {
						mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.setBlockPacketMenuProcess,"",0);
						mDct.dataMgr.functionForPacketDrop(false);
					} else {
						mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.setBlockPacketMenuProcess,"",1);
					}
				}

			} else if (action.equals("com.skt.CALL_PROTECTION_MENU_OFF")) {

				Log.d(LOG_TAG, "[LGE_DATA] com.skt.CALL_PROTECTION_MENU_OFF");
				if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR) {
					// Menu off marks packets as already used by an app (1) and stops dropping;
					// menu on below resets that mark to 0.
					mDct.dataMgr.IntegrationAPI(
							DataConnectionManager.FunctionName.setAlreadyAppUsedPacket, "",1);
					mDct.dataMgr.functionForPacketDrop(false);
				}

			} else if (action.equals("com.skt.CALL_PROTECTION_MENU_ON")) {

				Log.d(LOG_TAG, "[LGE_DATA] com.skt.CALL_PROTECTION_MENU_ON");
				if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR) {
					mDct.dataMgr.IntegrationAPI(
							DataConnectionManager.FunctionName.setAlreadyAppUsedPacket, "",0);
				}

			} else if (action.equals("com.skt.test_intent")) {
				Log.d(LOG_TAG, "[LGE_DATA] com.skt.test_intent");
				mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.functionForPacketList, "",0);
			} else if (action.equals("com.lge.GprsAttachedIsTrue")) {
				// Triggers the tracker's attach handling only when three things hold: the default
				// APN context exists, it is not CONNECTED, and the service-state tracker reports
				// data in service. With no tracker, gprsState stays -1 and nothing happens.
				if ((mDct.mApnContexts != null) && (mPhone != null)) {
					ApnContext defaultApn = mDct.mApnContexts.get("default");
					int gprsState = -1;
					if (mPhone.getServiceStateTracker() != null) {
						gprsState = mPhone.getServiceStateTracker().getCurrentDataConnectionState();
					}
					Log.d(LOG_TAG, "[LGE_DATA] com.lge.GprsAttachedIsTrue / default : " + defaultApn + " / gprsState : " + gprsState);
					if ((defaultApn != null) && (defaultApn.getState() != DctConstants.State.CONNECTED) &&
						(gprsState == ServiceState.STATE_IN_SERVICE)) {
						mDct.onDataConnectionAttached();
					}
				}
			} else if (action.equals("android.intent.action.ANY_DATA_STATE")) {
				String apnType = intent.getStringExtra(PhoneConstants.DATA_APN_TYPE_KEY);// apn type parsing
				String intStr= intent.getStringExtra(PhoneConstants.STATE_KEY);
				// The state extra must hold a PhoneConstants.DataState constant name; Enum.valueOf
				// throws for a null or unknown name.
				PhoneConstants.DataState state =Enum.valueOf(PhoneConstants.DataState.class,intStr);
				// A missing APN type becomes "", so the lookup and the wifi comparison below never
				// see null.
				if (apnType == null) {
					Log.d(LOG_TAG, "[LG_DATA] onReceive() ACTION_ANY_DATA_CONNECTION_STATE_CHANGED apnType is NULL");
					apnType = "";
				}
				Log.d(LOG_TAG, "[LGE_DATA] ACTION_ANY_DATA_CONNECTION_STATE_CHANGED : " + state + "  type " + apnType);
				// The id from apnTypeToId indexes setTeardownRequested, so only types that map to
				// an id reach the switch.
				if(mDct.apnTypeToId(apnType) == -1) {
					Log.d(LOG_TAG, "[LGE_DATA] This apnType is invalid apn. apnType == " + apnType);
				} else {
					switch (state) {
						case DISCONNECTED:
						{
							// A completed disconnect ends any pending teardown request for that
							// APN type.
							if (setTeardownRequested[mDct.apnTypeToId(apnType)]) {
								setTeardownRequested[mDct.apnTypeToId(apnType)] = false;
							}
							break;
						}
						case CONNECTED:
						{
							// Only the "wifi" type, under either of the two feature flags, marks
							// the tracker's Wi-Fi as connected; the failed-connection branch below
							// clears that mark.
							if ((LgDataFeature.getInstance().LGP_DATA_UIAPP_TOAST_ON_WIFI_OFF_UPLUS
									|| LgDataFeature.getInstance().LGP_DATA_UIAPP_PAYPOPUP_KT)
									&& apnType.equals("wifi")) {
								mDct.mIsWifiConnected = true;
								Log.d(LOG_TAG, "[LG_DATA]WIFI IS CONNECTED");
							}
							break;
						}
						default :
							break;
					}
				}
			} else if (action.equals("android.intent.action.DATA_CONNECTION_FAILED")) {
				String type = intent.getStringExtra(PhoneConstants.DATA_APN_TYPE_KEY);
				String reason = intent.getStringExtra("reason");
				String apnName = intent.getStringExtra(PhoneConstants.DATA_APN_KEY);

				Log.d(LOG_TAG, "[LGE_DATA] ACTION_DATA_CONNECTION_FAILED (type) : " + type);
				// A failed connection also ends any pending teardown request, but only for types
				// with a valid id.
				int apnId = mDct.apnTypeToId(type);
				if (apnId != -1) {
					setTeardownRequested[apnId] = false;
				}
				if("wifi".equals(type)){
					Log.d(LOG_TAG,"handleConnectionFailure: mIsWifiConnected = false");
					mDct.mIsWifiConnected = false;
				}

			} else if (action.equals("ACTIVATE_SETUP_DATA_CALL")) {
				// Posted rather than called, so setup runs later from handleMessage, where the
				// String payload selects onTrySetupData(String).
				sendMessage(obtainMessage(272407, "dataEnabled"));

			} else if (action.equals("com.lge.callingsetmobile")) {
				Log.d(LOG_TAG, "CallingSetMobileDataEnabled intent receiver");

				// A missing package name becomes "", and a missing enabled extra counts as false,
				// sent as 0.
				String package_name = intent.getStringExtra("CallingPackagesName");
				package_name = package_name == null ? "" : package_name;

				boolean isEnable = Boolean.valueOf(intent.getBooleanExtra("enabled", false));

				mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.callingSetMobileDataEnabled, package_name, isEnable?1:0);

			}

		}
	};

	/**
	 * Tears down what the constructor registered, returning early on the same feature sets the
	 * constructor skipped.
	 */
	public void dispose() {
		if ((LgDataFeature.getFeatureSet() != 6)
				&& (LgDataFeature.getFeatureSet() != 5)
				&&(LgDataFeature.getFeatureSet() != 2)) {
			Log.d(LOG_TAG, "other country do not use this function. so return.");
			return;
		}

		// Resets the PDP-rejected notification with the same arguments used after a successful
		// setup.
		if (LgDataFeature.getInstance().LGP_DATA_UIAPP_GPRS_REJECTED) {
			if (isGsm) {
				mGsst.setPdpRejectedNotification(1007, 0);
			}
		}

		mPhone.mCi.unregisterForAvailable(this);
		if (mPhone.getServiceStateTracker() != null) {
			mPhone.getServiceStateTracker().unregisterForDataConnectionAttached(this);
			mPhone.getServiceStateTracker().unregisterForNetworkAttached(this);
		}

		mPhone.mCi.unregisterForDataNetworkStateChanged(this);

		if (mPhone.getCallTracker() != null) {
			mPhone.getCallTracker().unregisterForVoiceCallEnded(this);
			mPhone.getCallTracker().unregisterForVoiceCallStarted(this);
		}

		mDct.unregisterForDataConnectEvent(this);

		mUiccController.unregisterForIccChanged(this);

		mPhone.getContext().unregisterReceiver(this.mIntentReceiver);

		mLTEDataRoamingSettingObserver.unregister(mPhone.getContext());

	}

	/**
	 * Every registered event and internally posted message arrives here keyed by msg.what; unknown
	 * codes are only logged.
	 */
	@Override
	public void handleMessage(Message msg) {

		Log.d(LOG_TAG, "handleMessage msg=" + msg);

		switch (msg.what) {
			case 270337: { // EVENT_RADIO_AVAILABLE
				Log.d(LOG_TAG, "EVENT_RADIO_AVAILABLE");

				// upgrade.mpdn.db is reset to false right after the check, so the switch to mode 9
				// (LTE/GSM/WCDMA, per the mode legend further down) happens at most once per
				// setting of the property. It also runs only when not roaming, and the modem call
				// has no reply message.
				if ( SystemProperties.getBoolean("upgrade.mpdn.db", false)) {
					if ( mDct.isRoamingOOS() == false ) {
						Log.d(LOG_TAG, "Netowrk mode change from gw to gwl when upgrade APN DB");
						mPhone.setPreferredNetworkType(9, null);
						mDct.setPreferredNetworkMode(9);
					}
				}
				SystemProperties.set("upgrade.mpdn.db","false");

				if(LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR) {

					// Runs only after net.Is_phone_booted is "true" and on models other than the
					// three listed. multi_rab_setting defaults to 1, so an absent setting enables
					// the block-packet menu state.
					if(SystemProperties.get("net.Is_phone_booted").equals("true")) {
						String sModel = SystemProperties.get("ro.product.model");
						boolean bEnabled = false;

						if(!sModel.equals("LG-F160S") && !sModel.equals("LG-F180S") && !sModel.equals("LG-F200S")) {
							Log.d(LOG_TAG, "[LGE_DATA] Non NV model = "+sModel);
							int mult_rab_setting_value = android.provider.Settings.Secure.getInt(
									this.mPhone.getContext().getContentResolver(),
									"multi_rab_setting", 1);
							if(mult_rab_setting_value == 1) {
								bEnabled = true;
							}

							if(mDct.dataMgr == null) {
								Log.d(LOG_TAG, "[LGE_DATA]dataMgr Null");
							} else {
								Log.d(LOG_TAG, "[LGE_DATA] bEnabled = "+bEnabled);

								mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.setBlockPacketMenuProcess,"",bEnabled?1:0);
							}
						} else {
							Log.d(LOG_TAG, "[LGE_DATA] NV model = "+sModel);
						}
					}


				}
			}
			break;

			case 270338: // EVENT_RECORDS_LOADED
			{
				Log.d(LOG_TAG, "EVENT_RECORDS_LOADED");
				// The three selection ids are zeroed first, so values from a previous SIM cannot
				// survive a query that finds no rows.
				if (LgDataFeature.getInstance().LGP_DATA_APN_SELECT_KR) {
					mDct.apnSelectionHdlr.Domestic_APN_ID = 0;
					mDct.apnSelectionHdlr.Roaming_3G_APN_ID = 0;
					mDct.apnSelectionHdlr.Roaming_LTE_APN_ID = 0;
					IccRecords r = mIccRecords.get();
					String operator = "";

					// With no records the operator is "" and the query still runs; only a null
					// numeric from the records skips it.
					if (r != null)
						operator = r.getOperatorNumeric();

					if (operator != null) {
						// Only carrier-enabled rows for the current operator numeric are read.
						String selection = "numeric = '" + operator + "'";
						selection += " and carrier_enabled = 1";
						Cursor cursor = this.mPhone.getContext()
								.getContentResolver()
								.query(Telephony.Carriers.CONTENT_URI, null, selection, null, null);

						if (cursor != null) {
							if (cursor.getCount() > 0) {
								ApnSetting apn = null;
								if (cursor.moveToFirst()) {
									do{
										// Only the _id and apn columns come from the cursor and
										// every other ApnSetting argument is a constant, so the
										// setting passed on carries only the row's id and APN name
										// from the database.
										int TEMP_ID = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
										String TEMP_NUMBER= "12345";
										String TEMP_NAME= "Name";
										String TEMP_APN= cursor.getString(cursor.getColumnIndexOrThrow(
												Telephony.Carriers.APN));
										String TEMP_PROXY= "";
										String TEMP_PORT= "";
										String TEMP_USER= "";
										String TEMP_PASSWORD= "";
										String TEMP_MMSC= "";
										String TEMP_MMSPROXY= "";
										String TEMP_MMSPORT= "";
										int TEMP_AUTH_TYPE= 0;
										String[] TEMP_TYPES= null;
										String TEMP_PROTOCOL= "";
										String TEMP_ROAMING_PROTOCOL= "";
										boolean TEMP_CARRIER_ENABLED= true;
										int TEMP_NETWORK_TYPE_BITMASK= 0;
										apn = new ApnSetting(TEMP_ID, TEMP_NUMBER, TEMP_NAME, TEMP_APN, TEMP_PROXY,
																TEMP_PORT, TEMP_USER, TEMP_PASSWORD, TEMP_MMSC, TEMP_MMSPROXY,
																TEMP_MMSPORT, TEMP_AUTH_TYPE, TEMP_TYPES, TEMP_PROTOCOL, TEMP_ROAMING_PROTOCOL,
																TEMP_CARRIER_ENABLED, TEMP_NETWORK_TYPE_BITMASK);
										// Each row is offered to the selection handler, and the
										// two fields are refreshed after every row.
										mDct.apnSelectionHdlr.findAllOperatorApnID(apn);
										APN_ID_FOR_LTE_Roaming =  mDct.apnSelectionHdlr.Roaming_LTE_APN_ID;
										APN_ID_FOR_IMS =  mDct.apnSelectionHdlr.IMS_APN_ID;
									}while (cursor.moveToNext());
								}//if moveToFirst
							}//if count > 0
							cursor.close();
						}//if cursor !=null
					}//if(operator != null)

					// Default APN selection runs on every records-loaded event, even when no
					// operator numeric was available.
					mDct.apnSelectionHdlr.selectApn("Select_default_APN_between_domestic_and_roaming");
				}
			}
			break;

			case 270340: // EVENT_DATA_STATE_CHANGED
			{
				AsyncResult ar = (AsyncResult) msg.obj;
				// Fetched before the exception check; its interface name is what ties a data call
				// to the mobile link.
				LinkProperties linkProperties = mConnMgr.getLinkProperties(ConnectivityManager.TYPE_MOBILE);
				ArrayList<DataCallResponse> dataCallList = (ArrayList<DataCallResponse>) ar.result;
				Log.d(LOG_TAG, "EVENT_DATA_STATE_CHANGED = " + dataCallList);

				// Returns rather than breaks, ending handleMessage for this message.
				if (ar.exception != null) {
					Log.d(LOG_TAG, "onDataStateChanged(ar): exception; likely radio not available, ignore");
					return;
				}

				boolean isAnyDataCallActive = false;
				boolean isAnyDataCallDormant = false;

				ApnContext defaultApnContext = mDct.mApnContexts.get("default");

				// Only logged; it has no effect on the checks below.
				if (defaultApnContext != null && defaultApnContext.getState() == DctConstants.State.CONNECTED) {
					Log.d(LOG_TAG, "[LGE_DATA_STATE]Default is connected");
				}

				if (linkProperties != null && dataCallList != null) {
					for (DataCallResponse newState : dataCallList) {
						Log.d(LOG_TAG, "newState = " + newState + "iface = " + linkProperties.getInterfaceName());
						// Calls on other interfaces are ignored. Per the legend below, active 2
						// marks an active call and 1 a dormant one.
						if (newState.ifname.equals(linkProperties.getInterfaceName())) {
							// 2: active, 1: dormant
							if (newState.active == 2) {
								isAnyDataCallActive = true;
							}
							if (newState.active == 1) {
								isAnyDataCallDormant = true;
							}
						}
					}
				}

				Log.d(LOG_TAG, "isAnyDataCallActive = " + isAnyDataCallActive + "  isAnyDataCallDormant = " + isAnyDataCallDormant);

				// Packet dropping starts only when every one of these holds: the mobile link has a
				// dormant call and no active one; the voice-protection flag is on; the top
				// activity is InCallActivity during a voice call; dataMgr reports
				// getAlreadyAppUsedPacket as 0; and the feature set is 6.
				if (!isAnyDataCallActive && isAnyDataCallDormant) {
					if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR) {
						ActivityManager systemService = (ActivityManager) this.mPhone.getContext().getSystemService("activity");
						// Asks only for the most recent task, whose top activity is the one in
						// front.
						List task = systemService.getRunningTasks(1);
						if (task != null && !task.isEmpty()) {
							ComponentName current_Activity = ((ActivityManager.RunningTaskInfo)task.get(0)).topActivity;
							final String package_name = current_Activity.getPackageName();
							final String class_name = current_Activity.getClassName();
							Log.d(LOG_TAG, "topActivity.getPackageName(); = " + package_name);
							Log.d(LOG_TAG, "topActivity.getClassName(); = " + class_name);
							Log.d(LOG_TAG, "VOICE CALL\t::" + voice_call_ing);

							if (class_name.equals("com.android.incallui.InCallActivity")&& voice_call_ing) {
								Log.d(LOG_TAG, "(InCallScreen) topActivity.getClassName(); = " + class_name);
								if ((mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.getAlreadyAppUsedPacket, "",0)== 0)&& LgDataFeature.getFeatureSet() == 6) {
									mDct.dataMgr.functionForPacketDrop(true);
									Log.d(LOG_TAG, "functionForPacketDrop is called");
								}
							}
						}
					}
				}
				break;
			}


			case 270343: // EVENT_VOICE_CALL_STARTED
				voice_call_ing = true;
				break;

			case 270344: // EVENT_VOICE_CALL_ENDED

				// Both service-state branches stop packet dropping; the state only changes the log
				// line.
				voice_call_ing = false;
				if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR) {
					if (mPhone.getServiceState().getState() == ServiceState.STATE_OUT_OF_SERVICE) {
						Log.d(LOG_TAG, "[LGE_DATA] functionForResetDrop for STATE_OUT_OF_SERVICE");
						mDct.dataMgr.functionForPacketDrop(false);
					} else {
						Log.d(LOG_TAG, "[LGE_DATA] functionForPacketDrop for ACTION_VOICE_CALL_ENDED");
						mDct.dataMgr.functionForPacketDrop(false);
					}
				}
				break;

			case 272396: // EVENT_RADIO_REGISTERED_TO_NETWORK
			{
				Log.d(LOG_TAG, "EVENT_RADIO_REGISTERED_TO_NETWORK");
				// Network registration and data attach both rerun the choice of default APN
				// between domestic and roaming under the APN-selection flag.
				if (LgDataFeature.getInstance().LGP_DATA_APN_SELECT_KR) mDct.apnSelectionHdlr.selectApn("Select_default_APN_between_domestic_and_roaming");
			}
			break;

			case 270352: // EVENT_DATA_CONNECTION_ATTACHED
			{
				Log.d(LOG_TAG, "onDataConnectionAttached");
				if (LgDataFeature.getInstance().LGP_DATA_APN_SELECT_KR) mDct.apnSelectionHdlr.selectApn("Select_default_APN_between_domestic_and_roaming");
			}
			break;

			case 272399: // EVENT_PACKET_PAGING_RECEIVED
			{
				Context mContext = mPhone.getContext();
				Log.d(LOG_TAG, "EVENT_PACKET_PAGING_RECEIVED");

				Log.d(LOG_TAG, "Packet Paing Drop");
				// A packet paging event stops packet dropping with no feature check.
				mDct.dataMgr.functionForPacketDrop(false);
			}
			break;

			case 272407: // EVENT_TRY_SETUP_DATA
			{
				// The payload type picks the overload: an ApnContext sets up that context, and a
				// String, such as the one posted for ACTIVATE_SETUP_DATA_CALL, is passed on as a
				// reason.
				if (msg.obj instanceof ApnContext) {
					mDct.onTrySetupData((ApnContext) msg.obj);
				} else if (msg.obj instanceof String) {
					mDct.onTrySetupData((String) msg.obj);
				} else {
					Log.e(LOG_TAG, "EVENT_TRY_SETUP request w/o apnContext or String");
				}
			}
			break;

			case 270369: { // EVENT_ICC_CHANGED
				Log.d(LOG_TAG, "EVENT_ICC_CHANGED");
				// Swaps the tracked SIM records and re-registers for their records-loaded event.
				updateIccAvailability();
			}
			break;

			case 272397: { // EVENT_RADIO_LOCK_STATE_CHANGED
				mDct.onLockStateChanged((AsyncResult)msg.obj);
			}
			break;


			case 272392: { // EVENT_DATA_ERROR_FAIL_CAUSE
				Log.d(LOG_TAG, "EVENT_DATA_ERROR_FAIL_CAUSE");
				// Reply to the getLastPdpFailCause request issued in the setup-failure path below.
				pdpreject_causecode((AsyncResult) msg.obj);
			}
			break;

			case 272394: // CS protection state from modem
				handleCSProtection((AsyncResult) msg.obj);
				break;

			case 272406: { // EVENT_FAKE_DATACONNECTION_EVENT
				// The tracker's data-connect events arrive wrapped in an AsyncResult; a null or
				// invalid LgDcTrackerMsg is dropped before its inner code is examined.
				AsyncResult ar1 = (AsyncResult) msg.obj;
				LgDcTrackerMsg dcmsg = ((LgDcTrackerMsg)ar1.result);
				if(dcmsg == null || dcmsg.valid == false) break;
				Log.d(LOG_TAG, "[LGE_DATA] EVENT_FAKE_DATACONNECTION_EVENT  valid : "+ dcmsg.what);
				// The inner codes are the tracker's own event numbers, read from dcmsg.what rather
				// than msg.what.
				switch (dcmsg.what) {
				case 270336: // EVENT_DATA_SETUP_COMPLETE
				{
					boolean success = dcmsg.success;
					String type = dcmsg.type;
					Log.d(LOG_TAG, "[LGE_DATA] apnType = " + type + " valid =" +dcmsg.valid);

					Log.d(LOG_TAG, "[LGE_DATA] EVENT_DATA_SETUP_COMPLETE apnType = "+ type);
					ApnContext apnContext = mDct.mApnContexts.get(type);
					// This break leaves only the inner switch; the outer break then ends handling.
					if (apnContext == null) {
						Log.e(LOG_TAG, "[LGE_DATA] EVENT_DATA_SETUP_COMPLETE apnContext is NULL!");
						break;
					}
					ApnSetting apn = null;
					if (apnContext != null) {
						apn = (ApnSetting) apnContext.getDataProfile();
					}
					if (success) {

						if (LgDataFeature.getInstance().LGP_DATA_UIAPP_GPRS_REJECTED) {
							if (isGsm) {
								mGsst.setPdpRejectedNotification(1007, 0);
							}
						}

						Log.d(LOG_TAG, "[LGE_DATA] onDataSetupComplete: success apn name="
							+ ((apn != null) ? apn.apn : ""));

						if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_PCSCF_ON_UPLUS
								&& TextUtils.equals(apnContext.getDataProfileType(), PhoneConstants.APN_TYPE_IMS) ) {
							String ar_string[];

							// Up to two IPv4 addresses and then up to two IPv6 P-CSCF addresses go
							// into net.pcscf0 and net.pcscf1, skipping null entries. IPv6 is
							// written second, so it wins at each index. Example: IPv4 {a, b} and
							// IPv6 {c} leave net.pcscf0 = c and net.pcscf1 = b.
							if (mPhone.getPcscfAddress(IPVersion.INET.toString()) != null) {
								ar_string = mPhone.getPcscfAddress(IPVersion.INET.toString());
								for (int i=0; i< ar_string.length && i < 2; i++) {//PSCSF_Address is set only value to 2.
									Log.d(LOG_TAG, "[LGE_DATA][pcscf]4-2 " + "getPcscfAddress"+ i + "["+ ar_string[i] + "]");

									if (ar_string[i] != null) {
										Log.d(LOG_TAG, "[LGE_DATA][pcscf] set v4 property[" + i +"]");
										SystemProperties.set("net.pcscf" + i, ar_string[i]);
									}
								}
							}

							if (mPhone.getPcscfAddress(IPVersion.INET6.toString()) != null) {
								ar_string = mPhone.getPcscfAddress(IPVersion.INET6.toString());
								for (int i=0; i< ar_string.length && i < 2; i++) {//PSCSF_Address is set only value to 2.
									Log.d(LOG_TAG, "[LGE_DATA][pcscf]6-2 " + "getPcscfAddress" + i + "[" + ar_string[i] + "]");

									if (ar_string[i] != null) {
										Log.d(LOG_TAG, "[LGE_DATA][pcscf] set v6 property[" + i + "]");
										SystemProperties.set("net.pcscf" + i,ar_string[i]);
									}
								}
							}

						}

						// Applies when an IMS setup succeeds and mobile_data is on; an absent
						// setting counts as on.
						if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_FAST_CONNECT_DEFAULT_PDN_KR && TextUtils.equals(apnContext.getDataProfileType(), PhoneConstants.APN_TYPE_IMS) && ((Settings.Secure.getInt(mPhone.getContext().getContentResolver(), "mobile_data",1) == 1))) {

							ApnContext defaultAc = mDct.mApnContexts.get("default");
							PendingIntent alarmIntent = null;
							if (defaultAc != null) {
								alarmIntent = defaultAc.getReconnectIntent();
							}
							Log.d(LOG_TAG, "[onDataSetupComplete] : alarmIntent  :" + alarmIntent + "  default  :" + defaultAc);

							// If default is waiting on a reconnect alarm and is not connected, the
							// alarm is cancelled and the saved reconnect intent is broadcast at
							// once instead of waiting.
							if (alarmIntent != null && defaultAc.getState() != DctConstants.State.CONNECTED && mDct.mReconnectIntentForDefaultType != null) {
								Log.d(LOG_TAG, "onDataSetupComplete: cancel alarmIntent  :" + alarmIntent + "\tdefault  :" + defaultAc);
								mDct.cancelReconnectAlarm(defaultAc);
								Log.d(LOG_TAG, "onDataSetupComplete: fast reconnect Default with Intent " + mDct.mReconnectIntentForDefaultType);
								mPhone.getContext().sendBroadcast(mDct.mReconnectIntentForDefaultType);

							}
							// Cleared whether or not it was sent, so a saved intent serves at most
							// one IMS success.
							mDct.mReconnectIntentForDefaultType = null;

						}


						if (LgDataFeature.getInstance().LGP_DATA_PDN_OTA_UPLUS){
							if(apnContext.getDataProfileType().equals(PhoneConstants.APN_TYPE_DEFAULT)){
								// Tracks whether the default PDN is up; the disconnect-done case
								// sets it back to false.
								mDct.internetPDNconnected = true;
								Log.d(LOG_TAG, "[LGE_DATA] Default PDN Connected, internetPDNconnected = " + mDct.internetPDNconnected);
							}
						}

						if (LgDataFeature.getInstance().LGP_DATA_LTE_ROAMING_LGU) {
							// Only a default-type connection while roaming sends a roaming
							// broadcast. The LTE roaming setting picks the LTE or GW action, and
							// both carry Connection_Status true.
							if ((mDct.isRoamingOOS())&&(apnContext.getDataProfileType().equals(PhoneConstants.APN_TYPE_DEFAULT))) {
								int rat = mPhone.getServiceState().getRilDataRadioTechnology();
								bConnectionStatus = true;// Connection_Status
								Intent Uplus_intent = null;

								if(getLTEDataRoamingEnable()) {
									Log.d(LOG_TAG, "[LGE_DATA] send intent LTE_ROAMING_DATA_CONNECTION_LGU, Connection_Status=" + bConnectionStatus +" , RadioTechnology="+rat);
									Uplus_intent = new Intent(ACTION_LTE_ROAMING_DATA_CONNECTION_LGU);
									//Connection_Status
									Uplus_intent.putExtra(sConnectionStatus, bConnectionStatus);
								} else {
									Log.d(LOG_TAG, "[LGE_DATA] send intent GW_ROAMING_DATA_CONNECTION_LGU, Connection_Status=" + bConnectionStatus +" , RadioTechnology="+rat);
									Uplus_intent = new Intent(ACTION_GW_ROAMING_DATA_CONNECTION_LGU);
									//Connection_Status
									Uplus_intent.putExtra(sConnectionStatus, bConnectionStatus);
								}
								mPhone.getContext().sendBroadcast(Uplus_intent);
							}
						}
					} else {

						// A failed setup on feature set 6 cancels a pending delayed default-change
						// message, so the 272395 handler does not also run its reselection.
						if (LgDataFeature.getInstance().LGP_DATA_APN_SELECT_KR && LgDataFeature.getFeatureSet() == 6 &&
							(hasMessages(272395))) {
							Log.d(LOG_TAG, "[onDataSetupComplete] : Remove EVENT_SETDEFAULT_TOCHANGE_AFTER_DELAY");
							removeMessages(272395);
						}


						if (LgDataFeature.getInstance().LGP_DATA_UIAPP_GPRS_REJECTED) {
							// Asks the modem for the last PDP fail cause; code 272392 routes the
							// reply to pdpreject_causecode.
							mPhone.mCi.getLastPdpFailCause(obtainMessage(272392));
							if (isGsm) {	//PS reject

								boolean isRoaming = mDct.isRoamingOOS();
								boolean AirPlaneEnable = android.provider.Settings.System.getInt(this.mPhone.getContext().getContentResolver(),
									android.provider.Settings.System.AIRPLANE_MODE_ON, 0) == 1;

								// failCause stays UNKNOWN when the message carries no cause, and
								// an UNKNOWN cause shows nothing below.
								DcFailCause failCause = DcFailCause.UNKNOWN;
								String causeValue = null;
								if (dcmsg.cause != null) {
									failCause = dcmsg.cause;
									causeValue = "(" + failCause.getErrorCode() + ") " + failCause.toString();
								}
								Log.d(LOG_TAG, "causeValue " + causeValue);


								if ((apnContext != null) && (failCause != null) && (failCause != DcFailCause.UNKNOWN)) {
									String apnType = apnContext.getDataProfileType();
									// Feature set 5 shows both the rejected notification and a
									// bottom toast for a permanent failure on any non-IMS type.
									// Feature set 2 shows only the notification, and only when
									// roaming, airplane mode is off and the context is enabled.
									if (!apnType.equals(PhoneConstants.APN_TYPE_IMS) && failCause.isPermanentFail()
										&& LgDataFeature.getFeatureSet() == 5) {
										mGsst.setPdpRejectedNotification(1008, failCause.getErrorCode());
										ConnectivityManager alt_cm = (ConnectivityManager) mPhone.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

										Toast cause_toast = Toast.makeText(mPhone.getContext(), mPhone.getContext().getText(34407172).toString(), Toast.LENGTH_LONG);

										cause_toast.setGravity(Gravity.BOTTOM, 0, 0);
										cause_toast.show();
									} else if (isRoaming && AirPlaneEnable != true && LgDataFeature.getFeatureSet() == 2 &&
										(apnContext.isEnabled())) {
										Log.d(LOG_TAG, "[MIN]setNorification!!");
										mGsst.setPdpRejectedNotification(1008, failCause.getErrorCode());
									}
								}
							}
						}

						if (LgDataFeature.getInstance().LGP_DATA_APN_SELECT_KR) {
							if (LgDataFeature.getFeatureSet() == 6){

								// On feature set 6 a failure triggers reselection after a failed
								// added APN and sets the handler's failure flag.
								mDct.apnSelectionHdlr.selectApn("Added_APN_failed");
								mDct.apnSelectionHdlr.APN_FAIL_Flag=true;
							}
						}

						if (LgDataFeature.getInstance().LGP_DATA_LTE_ROAMING_LGU) {
							if ((mDct.isRoamingOOS())&&(apnContext.getDataProfileType().equals(PhoneConstants.APN_TYPE_DEFAULT))) {
								int rat = mPhone.getServiceState().getRilDataRadioTechnology();
								Intent Uplus_intent = null;
								// The failure broadcast carries Connection_Status false and goes
								// out only when the data radio technology is 1 or 2; other
								// technologies send nothing.
								bConnectionStatus = false;
								// Connection_Status, only on EDGE or GPRS
								if (rat == 2 || rat == 1) {
									if(getLTEDataRoamingEnable()) {
										Log.d(LOG_TAG, "[LGE_DATA] send intent LTE_ROAMING_DATA_CONNECTION_LGU, Connection_Status=" + bConnectionStatus +" , RadioTechnology="+rat);
										Uplus_intent = new Intent(ACTION_LTE_ROAMING_DATA_CONNECTION_LGU);
										//Connection_Status
										Uplus_intent.putExtra(sConnectionStatus, bConnectionStatus);
									} else {
										Log.d(LOG_TAG, "[LGE_DATA] send intent GW_ROAMING_DATA_CONNECTION_LGU, Connection_Status=" + bConnectionStatus +" , RadioTechnology="+rat);
										Uplus_intent = new Intent(ACTION_GW_ROAMING_DATA_CONNECTION_LGU);
										//Connection_Status
										Uplus_intent.putExtra(sConnectionStatus, bConnectionStatus);
									}
									mPhone.getContext().sendBroadcast(Uplus_intent);
								}
							}
						}
					}
					break;
				}
				case 270339: // EVENT_TRY_SETUP_DATA
				{
					Log.d(LOG_TAG, "[LGE_DATA] EVENT_TRY_SETUP_DATA = ");
					String reason = dcmsg.reason;
					break;
				}
				case 270347: { // EVENT_ROAMING_ON
					Log.d(LOG_TAG, "[LGE_DATA] EVENT_ROAMING_ON = ");

					// Resending profiles and changing the mode both need roaming, both feature
					// flags and a loaded profile list.
					boolean isRoaming = mDct.isRoamingOOS();
					Log.d(LOG_TAG, "onRoamingOn: setup data on roaming");

					if (isRoaming && LgDataFeature.getInstance().LGP_DATA_UIAPP_PAYPOPUP_ROAMING_SKT
						&& LgDataFeature.getInstance().LGP_DATA_APN_SELECT_KR) {
						if( mDct.mAllDps != null){
							Log.d(LOG_TAG, "onRoamingOn: sendModemProfile");
							// When data roaming is off and the mode is 9, the mode drops to 0 in
							// the modem, the tracker and the preferred_network_mode setting. The
							// modem reply goes to handleSetPreferredNetworkTypeResponse.
							mDct.sendModemProfile(mDct.getInitialProfiles());
							// 9: LTE/GSM/WCDMA, 0: WCDMA preferred
							if(!mDct.getDataOnRoamingEnabled()&&(mDct.getPreferredNetworkMode()==9)){
								Log.d(LOG_TAG, "Roaming Disable and mode=NT_MODE_WCDMA_PREF");
								mPhone.setPreferredNetworkType(0,obtainMessage(272390));
								mDct.setPreferredNetworkMode(0);
								Settings.Secure.putInt(mPhone.getContext().getContentResolver(),"preferred_network_mode", 0);
							}
						}
					}

					// The data-disabled notification is removed while roaming; the roaming-off
					// case below decides whether to show it again.
					if(mDct.isRoamingOOS()){

						if(LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_NOTI_USERDATADISABLE_KR){
							NotificationManager notifManager = (NotificationManager) this.mPhone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
							Log.d(LOG_TAG, "[EVENT_ROAMING_ON]this case is on roaming, so clean Notification");
							notifManager.cancel(notificationId);
						}
					}


					break;

				}
				case 270348: { // EVENT_ROAMING_OFF
					Log.d(LOG_TAG, "[LGE_DATA] EVENT_ROAMING_OFF = ");
					// Only when persist.radio.isroaming is not "true": the notification text is
					// refreshed, then posted if mobile_data is 0 or cancelled otherwise. An absent
					// setting counts as enabled.
					if(!SystemProperties.get("persist.radio.isroaming").equals("true")&&LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_NOTI_USERDATADISABLE_KR){
						NotificationManager notifManager = (NotificationManager) this.mPhone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
						CharSequence title = this.mPhone.getContext().getText(34407184);
						CharSequence details = this.mPhone.getContext().getText(34407185);

						mNotification.tickerText = title;
						mNotification.setLatestEventInfo(this.mPhone.getContext(), title, details, mNotification.contentIntent);

						boolean mobileDataEnabled = android.provider.Settings.Secure.getInt(this.mPhone
								.getContext().getContentResolver(),
								"mobile_data", 1) == 1;
						if (mobileDataEnabled)
						{

							Log.d(LOG_TAG, "[EVENT_ROAMING_OFF] clean Notification");
							notifManager.cancel(notificationId);
						}else{
							Log.d(LOG_TAG, "[EVENT_ROAMING_OFF] put notification");
							notifManager.notify(notificationId, mNotification);
						}
					}
					break;

				}

				case 270351: { // EVENT_DISCONNECT_DONE
					String type = dcmsg.type;

					ApnContext mApnContext = mDct.mApnContexts.get(type);


					if (mApnContext != null) {
						Log.d(LOG_TAG, "[LGE_DATA] EVENT_DISCONNECT_DONE = type : " + type);

						// Disconnecting the default type stops packet dropping under the
						// voice-protection flag.
						if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR) {
							if (TextUtils.equals(mApnContext.getDataProfileType(), PhoneConstants.APN_TYPE_DEFAULT)) {
								mDct.dataMgr.functionForPacketDrop(false);
							}
						}

						if (LgDataFeature.getInstance().LGP_DATA_PDN_OTA_UPLUS){
							if(mApnContext.getDataProfileType().equals(PhoneConstants.APN_TYPE_DEFAULT)){
								mDct.internetPDNconnected = false;
								Log.d(LOG_TAG, "[LGE_DATA] Default PDN Disonnected, internetPDNconnected = " + mDct.internetPDNconnected);
							}
						}

					}
					break;
				}

				case 270349: { // EVENT_ENABLE_NEW_APN
					// apntype_n is both the context lookup key and the setTeardownRequested index.
					// Enable 1 clears the flag and any other value sets it; e.g. apntype_n 3 with
					// enable 0 sets entry 3 to true.
					int new_apn_type = dcmsg.apntype_n;
					int request_type = dcmsg.enable;
					Log.d(LOG_TAG, "[LGE_DATA] EVENT_ENABLE_NEW_APN type =  " + new_apn_type +" enable = "+ request_type);
					ApnContext mApnContext = mDct.mApnContexts.get(new_apn_type);

					if (request_type == 1) {
						setTeardownRequested[new_apn_type] = false;
					} else {

						setTeardownRequested[new_apn_type] = true;
					}

					break;
				}

				case 270366: // CMD_SET_USER_DATA_ENABLE
				{
					// The setting is re-read rather than taken from the message; an absent value
					// counts as enabled.
					boolean enabled = Settings.Secure.getInt(mPhone.getContext().getContentResolver(), "mobile_data", 1) == 1;
					Log.d(LOG_TAG, "[LGE_DATA] CMD_SET_USER_DATA_ENABLE = " + enabled);

					if(LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR==true && enabled==false) {
						mDct.dataMgr.functionForPacketDrop(false);
					}

					boolean internationRoam = mDct.isRoamingOOS();
					// Under the MPDN and LTE-roaming flags while roaming, the network mode follows
					// the data switch through changePreferrredNetworkMode.
					if(LgDataFeature.getInstance().LGP_DATA_PDN_MPDN_KR&&internationRoam&&(LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_LTE_ROAMING_KT )){
						Log.d(LOG_TAG, "[LGE_DATA] casey KT LTE Roaming roaming = "+internationRoam+"supprot ModeChange For POAB");
						changePreferrredNetworkMode(enabled);
					}


					// Same notification logic as roaming-off, driven by the value read above.
					if(!SystemProperties.get("persist.radio.isroaming").equals("true") && LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_NOTI_USERDATADISABLE_KR){
						NotificationManager notifManager = (NotificationManager) this.mPhone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
						CharSequence title = this.mPhone.getContext().getText(34407184);
						CharSequence details = this.mPhone.getContext().getText(34407185);

						mNotification.tickerText = title;
						mNotification.setLatestEventInfo(this.mPhone.getContext(), title, details, mNotification.contentIntent);

						if (enabled)
						{

							Log.d(LOG_TAG, "[CMD_SET_USER_DATA_ENABLE]clean Notification");
							notifManager.cancel(notificationId);
						}else{
							Log.d(LOG_TAG, "[CMD_SET_USER_DATA_ENABLE]setNotification: put notification");
							notifManager.notify(notificationId, mNotification);
						}
					}
					break;

				}

				default:
					break;
				}
				break;
			}

			case 272390: // EVENT_SET_PREFERRED_NETWORK_TYPE
				handleSetPreferredNetworkTypeResponse(msg);
				break;
			case 272389: // EVENT_GET_PREFERRED_NETWORK_TYPE
				handleGetPreferredNetworkTypeResponse(msg);
				break;
			case 272395: { // EVENT_SETDEFAULT_TOCHANGE_AFTER_DELAY
				// The delayed default change reselects only when getOverallState reports IDLE; any
				// connected, connecting or failed overall state skips it.
				Log.d(LOG_TAG, "EVENT_SETDEFAULT_TOCHANGE_AFTER_DELAY complete : " + getOverallState());
				if (getOverallState() == DctConstants.State.IDLE) {
					mDct.apnSelectionHdlr.selectApn("Added_APN_failed");
				}
				break;
			}

			default:
				Log.e(LOG_TAG, "Unidentified event msg=" + msg);
				break;
		}
	}

	/**
	 * Summarises enabled APN contexts only. The first enabled context that is CONNECTED or
	 * DISCONNECTING returns CONNECTED at once. Otherwise any CONNECTING gives CONNECTING, and
	 * FAILED results when every enabled context is in a state other than IDLE or SCANNING. The
	 * rest give IDLE, as does having no enabled context. Example: enabled {FAILED, SCANNING} gives
	 * IDLE; enabled {FAILED} alone gives FAILED.
	 */
	public DctConstants.State getOverallState() {

		boolean isAnyEnabled = false;
		boolean isConnecting = false;
		boolean isFailed = true;

		for (ApnContext apnContext : mDct.mApnContexts.values()) {
			if (apnContext.isEnabled()) {

				isAnyEnabled = true;

				switch (apnContext.getState()) {

				case CONNECTED:
				case DISCONNECTING:
					Log.d(LOG_TAG, "overall state is CONNECTED");
					return DctConstants.State.CONNECTED;
				case CONNECTING:

					isConnecting = true;
					isFailed = false;

					break;
				case IDLE:
				case SCANNING:

					isFailed = false;

					break;
				default:
					break;
				}
			}
		}

		if (isAnyEnabled) {

			if (isConnecting) {

				Log.d(LOG_TAG, "overall state is CONNECTING");

				return DctConstants.State.CONNECTING;
			} else if (isFailed) {

				Log.d(LOG_TAG, "overall state is FAILED");

				return DctConstants.State.FAILED;
			} else {

				Log.d(LOG_TAG, "overall state is IDLE");

				return DctConstants.State.IDLE;
			}
		}

		Log.d(LOG_TAG, "overall state is IDLE");

		return DctConstants.State.IDLE;
	}

	protected IccRecords getUiccCardApplication() {
		// Always asks for the 3GPP application family, so updateIccAvailability tracks only 3GPP
		// records.
		return mUiccController.getIccRecords(UiccController.APP_FAM_3GPP);
	}

	/**
	 * Reply for code 272394. A result of exactly "1" sets the block-packet menu state to 1, and
	 * any other non-empty string sets 0. A null or empty result, a failed reply or a missing
	 * dataMgr changes nothing.
	 */
	public void handleCSProtection(AsyncResult ar){
		if(ar.exception == null) {
			Log.d(LOG_TAG, "handleCSProtection");
			String CS_ModemInfo = (String) ar.result;

			if (CS_ModemInfo != null && CS_ModemInfo.length() > 0) {
				Log.d(LOG_TAG, "handleCSProtection ModemInfo = " + CS_ModemInfo);
				boolean bEnabled = false;
				if(CS_ModemInfo.equals("1")) {
					bEnabled = true;
				} else {
					bEnabled = false;
				}


				if(mDct.dataMgr == null) {
					//Do nothing
				} else {
					mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.setBlockPacketMenuProcess,"",bEnabled?1:0);
				}
			}
		} else {
			Log.d(LOG_TAG, "handleCSProtection, exception=" +ar.exception);
		}
	}

	/**
	 * Moves the modem network mode with the user's data switch, using the tracker's stored mode as
	 * the starting point.
	 */
	public void changePreferrredNetworkMode(boolean userEnabled) {
		boolean Is_LWmode_selected = false;
		int curPreferMode = mDct.getPreferredNetworkMode();


		int curRadioTech = mPhone.getServiceState().getRilDataRadioTechnology();
		int newPreferMode = -1;

		String curPreferModeName = mDct.networkModeToString(curPreferMode);
		String curRadioTechName = ServiceState.rilRadioTechnologyToString(curRadioTech);
		Log.d(LOG_TAG, "[changePreferrredNetworkMode] enabled:" + userEnabled + ", curPreferMode:" + curPreferModeName + ", curRadioTech:" + curRadioTechName);

		int data_setting_value = android.provider.Settings.Secure.getInt(mPhone.getContext().getContentResolver(), "mobile_data", 1);
		int data_roaming_value = android.provider.Settings.Secure.getInt(mPhone.getContext().getContentResolver(), "data_roaming", 1);

		int lte_roaming_value = android.provider.Settings.Secure.getInt(mPhone.getContext().getContentResolver(), "lte_roaming", 0);
		boolean isRoaming = mDct.isRoamingOOS();


		// Under the LTE-roaming flag while roaming, enabling data makes no change when lte_roaming
		// (default 0) or data_roaming (default 1) is 0; disabling still proceeds.
		if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_LTE_ROAMING_KT == true) {
			if (isRoaming) {
				Log.d(LOG_TAG, "[alex] dataNetwork = "+data_setting_value + ", roamingData = "+data_roaming_value
					+ ", lteRoaming = "+lte_roaming_value);
				if ((lte_roaming_value == 0) || (data_roaming_value == 0)){
					if (userEnabled){
						return;
					}
				}
			}
		}

		// 0: WCDMA pref, 2: WCDMA only, 3: GSM/UMTS, 9: LTE/GSM/WCDMA, 12: LTE/WCDMA
		if (userEnabled) {
			// Using the legend above: enabling turns 0, 3 or 9 into 9 and keeps 12. Disabling
			// turns 0, 3 or 9 into 3, or into 0 under the WCDMA-preferred flag, and turns 12 into
			// 2. Every other mode maps to -1, meaning no change.
			switch (curPreferMode) {
			case 0:
			case 3:
			case 9: {
				newPreferMode = 9;
			}
				break;
			case 12: {
				newPreferMode = 12;
			}
				break;
			default : {
				newPreferMode = -1;
			}
				break;
			}
		} else {
			switch (curPreferMode) {
			case 0:
			case 3:
			case 9: {
				newPreferMode = 3;

				if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_MODE_CHANGE_NT_MODE_WCDMA_PREF_KR) {
					newPreferMode = 0;
				}
			}break;
			case 2: {
				newPreferMode = -1;
			}
				break;
			case 12: {
				if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_MODECHANGE_KT && (userEnabled == false)) {
					Is_LWmode_selected = true;
					Log.d(LOG_TAG, "[changePreferrredNetworkMode] Is_LWmode_selected : " + Is_LWmode_selected);
					newPreferMode = 2;
				}else
					newPreferMode = 2;
			}
				break;
			default : {
				newPreferMode = -1;
			}
				break;
			}
		}
		Log.d(LOG_TAG, "[changePreferrredNetworkMode] newPreferMode : " + mDct.networkModeToString(newPreferMode) + " / curPreferMode : " + mDct.networkModeToString(curPreferMode));
		// Applies only a real change. Example: disabling at 9 without the WCDMA-preferred flag
		// sends 3 with reply 272390 and stores 3 in the tracker. When Is_LWmode_selected is set
		// (12 to 2 under the mode-change flag), the modem gets the new mode but the tracker keeps
		// its stored mode.
		if(newPreferMode != -1 && newPreferMode != curPreferMode) {// if not changed, stop the process

			Log.d(LOG_TAG, "[changePreferrredNetworkMode] change to newPreferMode:" + mDct.networkModeToString(newPreferMode));
			if(Is_LWmode_selected == true){
				mPhone.setPreferredNetworkType(newPreferMode, obtainMessage(272390));
			}else {
				mPhone.setPreferredNetworkType(newPreferMode, obtainMessage(272390));
				mDct.setPreferredNetworkMode(newPreferMode);
			}
		}
	}

	/**
	 * Writes only when the value differs, and the write reaches the observer, which reruns LTE
	 * roaming APN selection.
	 */
	public void setLTEDataRoamingEnable(boolean enable) {
		if(getLTEDataRoamingEnable() != enable) {
			Log.d(LOG_TAG, "setLTEDataRoamingEnable, enable=" + enable);
			Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_LTE_ROAMING, enable?1:0);
		}

	}

	/**
	 * The observer is removed before the write and re-added after it, so this instance's observer
	 * is not registered while the value changes. Unlike setLTEDataRoamingEnable, it writes even
	 * when the value is unchanged.
	 */
	public void setLTEDataRoamingEnableNotApplyObserver(boolean enable) {
		// writes the setting without notifying our own observer
		Log.d(LOG_TAG, "setLTEDataRoamingEnableNotApplyObserver, enable=" + enable);
		mLTEDataRoamingSettingObserver.unregister(mPhone.getContext());
		Settings.Secure.putInt(mPhone.getContext().getContentResolver(), DATA_LTE_ROAMING, enable?1:0);
		mLTEDataRoamingSettingObserver.register(mPhone.getContext());
	}

	/**
	 * A missing setting leaves the default 0, so it reads as disabled; any non-zero value means
	 * enabled.
	 */
	public boolean getLTEDataRoamingEnable() {

		int LTEDataRoaming=0;
		try {
			LTEDataRoaming = android.provider.Settings.Secure.getInt(mPhone.getContext().getContentResolver(), DATA_LTE_ROAMING);
		} catch (Settings.SettingNotFoundException snfe) {
		}
		return LTEDataRoaming != 0;
	}

	public boolean isLTEDataRoamingAvailable() {
		// Returns false regardless of settings.
		return false;
	}

	/**
	 * A null from the controller keeps the current records. A different non-null set replaces
	 * them, and the records-loaded registration moves from the old set to the new one, so only one
	 * set reports to this handler.
	 */
	protected void updateIccAvailability() {

		if (mUiccController == null) {
			return;
		}

		Log.d(LOG_TAG, "updateIccAvailability 1");

		IccRecords newIccRecords = getUiccCardApplication();

		if (newIccRecords != null) {
			Log.d(LOG_TAG, "updateIccAvailability 2");
			IccRecords r = mIccRecords.get();
			if (r != newIccRecords) {
				if (r != null) {
					Log.d(LOG_TAG, "Removing stale icc objects.");
					r.unregisterForRecordsLoaded(this);
					mIccRecords.set(null);
				}
				if (newIccRecords != null) {
					Log.d(LOG_TAG, "New records found");
					mIccRecords.set(newIccRecords);
					newIccRecords.registerForRecordsLoaded(this,
							270338, null);
				}
			}
		}

	}

	/**
	 * Reply for getLastPdpFailCause: the cause is the first int of the result, or 0 when there is
	 * none, and is converted to a DcFailCause for the debug record.
	 */
	protected void pdpreject_causecode(AsyncResult ar) {

		Context context = mPhone.getContext();
		ApnContext defaultApnContext = mDct.mApnContexts
				.get(PhoneConstants.APN_TYPE_DEFAULT);
		int mCDMAPDPReject;

		if (ar.result != null) {
			int mPDPReject;
			mPDPReject = ((int[]) ar.result)[0];
			mCDMAPDPReject = mPDPReject;
		}
		else {
			mCDMAPDPReject =0;
		}
		boolean isRoaming = mDct.isRoamingOOS();
		boolean AirPlaneEnable = android.provider.Settings.System.getInt(context
				.getContentResolver(),
				android.provider.Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		DcFailCause failCause = DcFailCause.fromInt(mCDMAPDPReject);
		String causeValue = "("+mCDMAPDPReject+") " + failCause.toString();
		Log.d(LOG_TAG,
				"######## EVENT_DATA_ERROR_FAIL_CAUSE ("
						+ mCDMAPDPReject + ")");
		// Every cause, including 0, is written as "(code) NAME" to dataMgr's debug file with code
		// 4.
		mDct.dataMgr.IntegrationAPI(DataConnectionManager.FunctionName.debugFileWrite,"" + causeValue,4);

		// The reject-cause broadcast goes out only for cause 33 on feature set 2, while roaming
		// and with the reject-intent flag on.
		if ((LgDataFeature.getFeatureSet() == 2) &&
				(mDct.isRoamingOOS()) && (mCDMAPDPReject == 33) &&
				(LgDataFeature.getInstance().LGP_DATA_PDN_REJECT_INTENT_UPLUS)) {
			Log.d(LOG_TAG, "[LGE_DATA][PDP_reject] " + "EVENT_DATA_ERROR_FAIL_CAUSE (" + mCDMAPDPReject + ")");
			mDct.dataMgr.SendBroadcastPdpRejectCause(mCDMAPDPReject);
		}

	}

}
