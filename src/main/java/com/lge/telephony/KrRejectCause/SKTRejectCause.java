/*
 * Turns network registration reject causes for a GSM phone into a single status id and acts when
 * that id changes. processRejectCause calls the subclass hook processIntentBroadcast, then reads
 * the base's mm and gmm reject causes and maps them to an id. When the id changes it records the
 * id in the system property "ril.gsm.reject_cause" and passes it to processStatuId. A
 * managed-roaming dialog can offer to open network settings; a static flag shared by all instances
 * tracks whether it is showing. A receiver registered in the constructor calls setUsimMccMnc when
 * the SIM reports loaded, and a finalizer guardian unregisters it.
 */
package com.lge.telephony.KrRejectCause;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.internal.telephony.IccCardConstants;
import com.android.internal.telephony.TelephonyIntents;
import com.android.internal.telephony.TelephonyUtils;
import com.android.internal.telephony.gsm.GSMPhone;

import java.util.List;

public abstract class SKTRejectCause extends RejectCauseBase {
	protected AlertDialog managedRoamingDialog;
	/**
	 * Static, so one instance's open dialog stops every other instance from showing its own; each
	 * path that closes the dialog resets it.
	 */
	protected static boolean isManagedRoamingDialogDisplayed = false;

	/**
	 * Last status id acted on, starting at 0; processRejectCause acts only when the new id
	 * differs, apart from the service-state case for id 2.
	 */
	private int mStatusId = 0;

	public SKTRejectCause(GSMPhone mPhone) {
		this.mPhone = mPhone;
		IntentFilter simStateFilter = new IntentFilter();
		simStateFilter.addAction(TelephonyIntents.ACTION_SIM_STATE_CHANGED);
		// This registration is released only by unRegister, which the finalizer guardian calls.
		this.mPhone.getContext().registerReceiver(mSimStateReceiver, simStateFilter);
	}

	private BroadcastReceiver mSimStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (!action.equals(TelephonyIntents.ACTION_SIM_STATE_CHANGED)) {
				return;
			} else {
				String stateExtra = intent.getStringExtra(IccCardConstants.INTENT_KEY_ICC_STATE);

				// Only the loaded state triggers setUsimMccMnc; every other SIM state is ignored.
				if (IccCardConstants.INTENT_VALUE_ICC_LOADED.equals(stateExtra)) {
					setUsimMccMnc();
				}
			}
		}
	};

	/**
	 * The positive button opens the NetworkSetting activity with the extra byLteReject set to
	 * true. NEW_TASK is needed because the start comes from the phone's context, not an activity.
	 * The flag is cleared for every button.
	 */
	DialogInterface.OnClickListener onManagedRoamingDialogClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
				intent.putExtra("byLteReject", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mPhone.getContext().startActivity(intent);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			default:
				break;
			}
			isManagedRoamingDialogDisplayed = false;
		}
	};

	DialogInterface.OnKeyListener mManagedRoamingDialogOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning false leaves the key to the dialog, so Back still cancels it because it is
			// cancelable; this only keeps the shared flag in step.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				isManagedRoamingDialogDisplayed = false;
			}
			return false;
		}
	};

	protected void dismissManagedRoamingDialog() {
		// Guarded by the shared flag, so repeated calls dismiss at most once.
		if (isManagedRoamingDialogDisplayed && managedRoamingDialog != null) {
			managedRoamingDialog.dismiss();
			isManagedRoamingDialogDisplayed = false;
		}
	}

	protected void createManagedRoamingDialog() {
		// Nothing is shown in factory mode, while the dialog is already up, or when NetworkSetting
		// is already the top activity. The flag is set before show(), and TYPE_SYSTEM_DIALOG lets
		// the window appear without an activity.
		if (TelephonyUtils.isFactoryMode())
			return;
		if (isManagedRoamingDialogDisplayed)
			return;

		Context context = mPhone.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

		if ((taskList != null) && (taskList.get(0).topActivity.getClassName().equals("com.android.phone.NetworkSetting"))) {
			return;
		}
		postDismissDialog();

		log("createManagedRoamingDialog show");
		Resources mResources = Resources.getSystem();
		managedRoamingDialog = new AlertDialog.Builder(mPhone.getContext(), AlertDialog.THEME_HOLO_LIGHT)
				.setTitle(mResources.getString(android.R.string.dialog_alert_title))
				.setMessage(TelephonyUtils.getTelephonyString("managed_roaming_dialog_content_skt"))
				.setPositiveButton(TelephonyUtils.getTelephonyString("managed_roaming_dialog_ok_button_skt"), onManagedRoamingDialogClick)
				.setNegativeButton(TelephonyUtils.getTelephonyString("managed_roaming_dialog_cancel_button_skt"), onManagedRoamingDialogClick)
				.setCancelable(true).create();
		managedRoamingDialog.setOnKeyListener(mManagedRoamingDialogOnKeyListener);
		managedRoamingDialog.setCanceledOnTouchOutside(false);
		isManagedRoamingDialogDisplayed = true;

		managedRoamingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
		managedRoamingDialog.show();

		log("managedRoamingDialog show");
	}

	/**
	 * Left empty on purpose, so no status is cleared through this hook.
	 */
	@Override
	protected void clearStatusId() {

	}

	@Override
	protected int checkGsmServiceStatus() {
		// The mm cause takes priority, and the gmm cause counts only when the mm cause mapped to
		// 0. For example, mm=5 and gmm=11 give 11, while mm=3 and gmm=11 give 3.
		int statusId = getStatusIdFromRejectCause(mm_reject_cause, 0);
		statusId = getStatusIdFromRejectCause(gmm_reject_cause, statusId);

		return statusId;
	}

	@Override
	protected int getStatusIdFromRejectCause(int reject_cause, int statusId) {
		// An id that is already nonzero, or a cause of 0, passes through unchanged. A cause in the
		// listed set becomes the id itself, and any other cause leaves the id at 0.
		if (statusId == 0 && reject_cause != 0) {
			switch (reject_cause) {
			case 2:
			case 3:
			case 6:
			case 7:
			case 8:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 22:
				statusId = reject_cause;
				break;
			default:
				break;
			}
		}
		return statusId;
	}

	/**
	 * Runs on every processRejectCause call, before the status id is computed.
	 */
	protected abstract void processIntentBroadcast();

	@Override
	protected void processRejectCause() {
		log("processRejectCause");

		if (SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true") && isRejectDialogActive()) {
			postDismissDialog();
		}

		processIntentBroadcast();

		int statusId = checkGsmServiceStatus();

		// Clears a showing managed-roaming dialog when srv_status is 2 and no reject status
		// remains.
		if (srv_status == 2 && statusId == 0 && isManagedRoamingDialogDisplayed == true) {
			log("dismissManagedRoamingDialog");
			dismissManagedRoamingDialog();
		}

		log("statusId = " + statusId + ", mm_reject_cause = " + mm_reject_cause + ", gmm_reject_cause = " + gmm_reject_cause);

		boolean locked = TelephonyUtils.isUsimPersoLocked(mPhone.getContext());
		boolean persoLockChecked = TelephonyUtils.persoLockChecked;
		log("locked: " + locked + ", persoLockChecked: " + persoLockChecked);

		// Returns before mStatusId is updated, so the same cause is handled again on a later call
		// once the check has been done.
		if (locked && !persoLockChecked) {
			log("Ignore the reject cause, PersoLock is not checked yet");
			return;
		}

		// Besides an id change, a service-state change while the id stays 2 also re-runs handling.
		// For example, mStatusId=2, statusId=2, pre_srv_status=1 and srv_status=0 enter this
		// block.
		if (mStatusId != statusId || ((pre_srv_status != srv_status) && statusId == 2)) {
			if (mStatusId == 2 && statusId != 2) {

				SystemProperties.set("gsm.rc_2_rs_3_5.exist", "false");
			}
			// An id of 0 resets state through initialize and cancels notification 51003.
			if (statusId == 0) {
				initialize();

				NotificationManager notificationManager = (NotificationManager) mPhone.getContext().getSystemService(
						Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(51003);
				log("clear reject notification");
			}
			// Stored before processStatuId runs, so a call re-entering from there sees the new id.
			mStatusId = statusId;

			SystemProperties.set("ril.gsm.reject_cause", String.valueOf(statusId));

			processStatuId(statusId);
		}

	}

	protected void unRegister() throws Throwable {
		log("SKTRejectCause unRegister");
		mPhone.getContext().unregisterReceiver(mSimStateReceiver);
	}

	/**
	 * When this instance becomes unreachable, the guardian's finalize runs and calls unRegister.
	 */
	private final Object finalizerGuardian = new Object() {
		@Override
		protected void finalize() throws Throwable {
			unRegister();
		}
	};

	@Override
	public void initialize() {
		// Also resets both system properties to their idle values.
		super.initialize();
		SystemProperties.set("gsm.rc_2_rs_3_5.exist", "false");
		SystemProperties.set("ril.gsm.reject_cause", String.valueOf(0));
	}
}
