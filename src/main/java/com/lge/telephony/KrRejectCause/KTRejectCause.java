/*
 * Turns the inherited reject state (mm_reject_cause, gmm_reject_cause, srv_status, srv_domain)
 * into one status id, mirrors it into ril.gsm.* system properties and shows the matching dialog,
 * toast or managed-roaming prompt. processRejectCause is the entry point. It runs the subclass
 * hooks, gets the status from checkGsmServiceStatus and runs a delay state machine for statuses 2,
 * 3 and 6. When the status changes, it broadcasts, stores the new status and calls processStatuId.
 * The delay state and the managed-roaming flag are static, so all instances share them, while
 * mStatusId and the prev_ values belong to each instance.
 */
package com.lge.telephony.KrRejectCause;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.TelephonyUtils;

/*
 * Display 3GPP Notification Pop-up for KT Network Reject codes
 * Parent class : RejectCauseBase
 */
public abstract class KTRejectCause extends RejectCauseBase {

    /**
     * Static, so one instance's open prompt blocks another from opening a second one. It is
     * cleared by a button click, the back key or dismissManagedRoamingDialog.
     */
    protected static boolean isManagedRoamingDialogDisplayed = false;
    protected AlertDialog managedRoamingDialog;

    private static final int MSG_ID_DELAYED_TIMEOUT = 1;
    /**
     * In milliseconds. A status 2, 3 or 6 that needs delaying is shown only after this long, and
     * only if it has not changed or left that set in the meantime.
     */
    private static final int DELAYED_TIMEOUT = 2000;
    /**
     * Together with the next two values this forms delayedStatus: NONE becomes TIMER_IS_RUNNING
     * when a delayed status arrives, then DISPLAYED when the timer fires. It returns to NONE when
     * the status leaves 2/3/6 or stops needing delay.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_TIMER_IS_RUNNING = 1;
    private static final int STATUS_DISPLAYED = 2;

    private static boolean bDelayedRejectRunning = false;
    private static int delayedStatus = STATUS_NONE;

    /**
     * The last status acted on. processRejectCause does work only when the new status differs from
     * it, and both the timer callback and the negative button read it.
     */
    private int mStatusId = 0;
    /**
     * The last values written to the ril.gsm.* properties, so each property is set only when its
     * value changes.
     */
    private int prev_srv_domain = 0;
    private int prev_mm_reject_cause = 0;
    private int prev_gmm_reject_cause = 0;
    /**
     * Limits the status-16 "retries exhausted" dialog to a single showing until the counters fall
     * below their limits or initialize runs.
     */
    private boolean isShowedTempRejectCause = false;
    /**
     * Passed as showDialog's second argument on every path in this class. It is cleared while the
     * delay timer runs, during a repeat of an already delayed status, and while the status-16
     * retry limits are not yet reached.
     */
    protected boolean canShowAlert = true;

    Handler mDelayedTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ID_DELAYED_TIMEOUT:
                log("mDelayedTimeoutHandler Expired!!! : " + mDelayedTimeoutHandler);

                // This check drops a timeout that arrives after the state was already reset. The
                // broadcast sent here is the one processRejectCause held back while the timer ran.
                // mStatusId already holds the delayed status, set when the timer started.
                if (delayedStatus == STATUS_TIMER_IS_RUNNING) {
                    delayedStatus = STATUS_DISPLAYED;

                    canShowAlert = true;
                    sendIntentForOTA(mStatusId);
                    processStatuId(mStatusId);
                }
                break;

            default:
                break;
            }
        }
    };

    DialogInterface.OnClickListener onManagedRoamingDialogClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The flag is cleared after the switch for every button, so a later status 8 can open
            // a new prompt.
            dialog.dismiss();

            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent networkSettingIntent = new Intent(Intent.ACTION_MAIN);
                networkSettingIntent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                networkSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mPhone.getContext().startActivity(networkSettingIntent);
                break;
            case DialogInterface.BUTTON_NEGATIVE: {
                // Declining the prompt for status 8 falls back to the plain location-update
                // failure dialog.
                if(mStatusId == 8) {
                    showDialog(TelephonyUtils.getTelephonyString("kt_network_rej_code_status_lu_fail"),
                            canShowAlert, true);
                }
            }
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
            // Returning false leaves the back key to the dialog's default handling, and the dialog
            // is cancelable.
            if(keyCode == KeyEvent.KEYCODE_BACK){            
                isManagedRoamingDialogDisplayed = false;
            }
            return false;
        }
    };

    private void sendIntentForOTA(int mStatusId) {
        // Sticky, so the latest reject details stay available to receivers that register later.
        // The status passed in can be newer than mStatusId, because the caller sends before
        // updating it.
        Intent mIntent = new Intent("com.lge.intent.action.REJECTE_CAUSE");
        mIntent.putExtra("mmReject", mm_reject_cause);
        mIntent.putExtra("gmmReject", gmm_reject_cause);
        mIntent.putExtra("servicestate", srv_status);
        mIntent.putExtra("ril.gsm.reject_cause", mStatusId);
        mPhone.getContext().sendStickyBroadcast(mIntent);
        log("Send intent REJECTE_CAUSE");
    }

    /**
     * [RejectDialog] Manual Selection
     */
    @Override
    public boolean bManualSelectionAvailable() {

        // Example: mm 2 with gmm 7 returns false, while mm 2 with gmm 0 returns true. Any gmm
        // cause of 3, 6 or 8 returns false whatever the mm cause is.
        if (gmm_reject_cause == 3 || gmm_reject_cause == 6 || gmm_reject_cause == 8
                || (mm_reject_cause == 2 && gmm_reject_cause == 7)) {
            return false;
        }
        return true;
    }

    protected abstract boolean checkLockStatusOta();

    @Override
    public boolean clearRejectCause(int clear_mm, int clear_gmm) {
        log("clearRejectCause() clear_mm=" + clear_mm + ", clear_gmm=" + clear_gmm);
        // Always returns false and clears nothing; the arguments are only logged.
        return false;
    }

    @Override
    protected void clearStatusId() {
    }

    /**
     * [RejectDialog] PLMN Selecting
     */
    protected void createManagedRoamingDialog() {
        // No prompt is shown in factory mode, and isManagedRoamingDialogDisplayed then stays
        // false.
        if (!TelephonyUtils.isFactoryMode()) {
            log("createManagedRoamingDialog show");

            Resources.getSystem();
            managedRoamingDialog = new AlertDialog.Builder(mPhone.getContext(), 3)
                    .setMessage(
                            TelephonyUtils
                            .getTelephonyString("managed_roaming_dialog_content_kt"))
                    .setPositiveButton(
                            TelephonyUtils
                            .getTelephonyString("managed_roaming_dialog_kt_ok_button"),
                            onManagedRoamingDialogClick)
                    .setNegativeButton(
                            TelephonyUtils
                            .getTelephonyString("managed_roaming_dialog_kt_cancel_button"),
                            onManagedRoamingDialogClick).setCancelable(true).create();

            managedRoamingDialog.setOnKeyListener(mManagedRoamingDialogOnKeyListener);
            managedRoamingDialog.setCanceledOnTouchOutside(false);
            isManagedRoamingDialogDisplayed = true;

            // The system-dialog window type lets the prompt show from the phone's context over
            // whatever is on screen.
            managedRoamingDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            managedRoamingDialog.show();

            log("managedRoamingDialog show");
        }
    }

    abstract protected void checkManagedRoamingDialog();

    protected void dismissManagedRoamingDialog() {
        // Guarded by the flag and a null check, so calling this when this instance never created a
        // prompt never touches a null managedRoamingDialog.
        if (isManagedRoamingDialogDisplayed && managedRoamingDialog != null) {
            managedRoamingDialog.dismiss();
            isManagedRoamingDialogDisplayed = false;
        }
    }

    @Override
    protected int getStatusIdFromRejectCause(int gsmRejectCause, int status) {
        // gmm 3, 6 or 8 takes priority, then mm 8. Otherwise a nonzero status passed in is
        // returned unchanged. Example: gmm 0, mm 8 and status 5 gives a cause of 8, so the result
        // is 8. With gmm 0, mm 0 and status 5, the method returns 5 before the camped-network
        // check.
        if (gmm_reject_cause == 3 || gmm_reject_cause == 6 || gmm_reject_cause == 8) {
            gsmRejectCause = gmm_reject_cause;
        } else if (mm_reject_cause == 8) {
            gsmRejectCause = mm_reject_cause;
        } else if (status != 0) {
            return status;
        }

        String mCardOperatorKr = SystemProperties.get("ril.card_operator", "");
        // Camping on 450/5 with a matching card sets 103, but a cause listed in the switch below
        // overrides it.
        if ("KT".equals(mCardOperatorKr)) {
            if (camped_mcc == 450 && camped_mnc == 5) {
                status = 103;
            }
        }

        if (gsmRejectCause != 0) {
            // Unlisted causes leave status as it came in, or as 103. Example: cause 13 gives 8,
            // cause 4 gives 2, cause 14 gives 7 and cause 22 gives 16.
            switch (gsmRejectCause) {
            case 0:
                break;
            case 11:
            case 12:
            case 13:
            case 15:
                status = 8;
                break;
            case 2:
            case 4:
                status = 2;
                break;
            case 3:
                status = 3;
                break;
            case 6:
                status = 6;
                break;
            case 14:
            case 7:
                status = 7;
                break;
            case 8:
                status = 8;
                break;
            case 9:
                status = 9;
                break;
            case 22:
            case 16:
            case 17:
                status = 16;
                break;
            }
        }
        return status;
    }

    @Override
    protected abstract int checkGsmServiceStatus();

    @Override
    public void initialize() {

        super.initialize();

        // Any open managed-roaming prompt is closed first. The properties are then reset to 0
        // after the parent's own reset.
        dismissManagedRoamingDialog();
        SystemProperties.set("ril.gsm.reject_cause", String.valueOf(0));
        SystemProperties.set("ril.gsm.service_domain_value", String.valueOf(0));
        SystemProperties.set("ril.gsm.mm_cause", "0");
        SystemProperties.set("ril.gsm.gmm_cause", "0");
        prev_srv_domain = 0;
        prev_mm_reject_cause = 0;
        prev_gmm_reject_cause = 0;
        isShowedTempRejectCause = false;
    }

    abstract protected boolean isNeedDelayed();

    abstract protected void processIntentBroadcast();

    @Override
    protected void processRejectCause() {
        // Re-armed on every call; the delay logic and the status-16 counter check below may clear
        // it again before any dialog is shown.
        canShowAlert = true;

        boolean bOtaIsRunning = SystemProperties.get("gsm.lge.ota_is_running", "false")
                .equals("true");

        // During an OTA run, an already open reject dialog is dismissed before anything else is
        // processed.
        if (bOtaIsRunning && isRejectDialogActive()) {
            postDismissDialog();
        }

        checkManagedRoamingDialog();
        processIntentBroadcast();

        int status = checkGsmServiceStatus();

        // Example: a first status 3 that needs delay starts the timer and blocks the alert. A
        // repeat within 2 s stays blocked. Once the timer has shown it, the same 3 stays blocked,
        // but a change to 2 or 6 may alert.
        if (status == 2 || status == 3 || status == 6) {
            if (isNeedDelayed()) {
                if (delayedStatus == STATUS_NONE) {
                    delayedStatus = STATUS_TIMER_IS_RUNNING;
                    canShowAlert = false;
                    mDelayedTimeoutHandler.sendEmptyMessageDelayed(MSG_ID_DELAYED_TIMEOUT,
                            DELAYED_TIMEOUT);
                    log("mDelayedTimeoutHandler START!!!");
                } else if (delayedStatus == STATUS_TIMER_IS_RUNNING) {
                    canShowAlert = false;
                } else if (delayedStatus == STATUS_DISPLAYED) {
                    if (mStatusId != status) {
                        canShowAlert = true;
                    } else {
                        canShowAlert = false;
                    }
                }
            } else {
                // When delay is no longer needed, a pending timer is cancelled so a stale status
                // is not shown later; a status that is still the held one is handled at once.
                if (delayedStatus == STATUS_TIMER_IS_RUNNING) {
                    log("mDelayedTimeoutHandler STOP!!!");
                    delayedStatus = STATUS_NONE;
                    mDelayedTimeoutHandler.removeMessages(MSG_ID_DELAYED_TIMEOUT);
                    if (mStatusId == status) {
                        sendIntentForOTA(status);
                        processStatuId(status);
                    }
                } else if (delayedStatus == STATUS_DISPLAYED) {
                    delayedStatus = STATUS_NONE;
                }
            }
        } else {
            if (delayedStatus == STATUS_TIMER_IS_RUNNING) {
                log("mDelayedTimeoutHandler STOP!!!");
                delayedStatus = STATUS_NONE;
                mDelayedTimeoutHandler.removeMessages(MSG_ID_DELAYED_TIMEOUT);
            } else if (delayedStatus == STATUS_DISPLAYED) {
                delayedStatus = STATUS_NONE;
            }
        }

        if (prev_mm_reject_cause != mm_reject_cause) {
            SystemProperties.set("ril.gsm.mm_cause", String.valueOf(mm_reject_cause));
            prev_mm_reject_cause = mm_reject_cause;
        }

        if (prev_gmm_reject_cause != gmm_reject_cause) {
            SystemProperties.set("ril.gsm.gmm_cause", String.valueOf(gmm_reject_cause));
            prev_gmm_reject_cause = gmm_reject_cause;
        }

        if (prev_srv_domain != srv_domain) {
            SystemProperties.set("ril.gsm.service_domain_value", String.valueOf(srv_domain));
            prev_srv_domain = srv_domain;
        }

        if (status == 16
                && !"no".equals(SystemProperties.get("ril.card_provisioned",""))) {
            // Below the retry limits (location update under 4, attach and routing update under 5),
            // the dialog is suppressed and the one-shot flag is re-armed. Once any limit is
            // reached, the dialog is shown once, unless an OTA run is in progress.
            if (mm_lu_attempt_counter < 4 && gprs_attach_attempt_counter < 5
                    && gmm_rau_attempt_counter < 5) {
                isShowedTempRejectCause = false;
                canShowAlert = false;
            } else {
                if (!isShowedTempRejectCause && !SystemProperties
                        .get("gsm.lge.ota_is_running", "false").equals("true")) {
                    isShowedTempRejectCause = true;
                    showDialog(TelephonyUtils
                            .getTelephonyString("kt_network_rej_code_status_lu_proceed"),
                            canShowAlert, true);
                }
            }

            log("Temp Reject : (mm_c=" + mm_lu_attempt_counter + ", grps_c="
                    + gprs_attach_attempt_counter + ", gmm_c=" + gmm_rau_attempt_counter + ")");
        }

        log("mStatusId : " + mStatusId + ", statusId : " + status);
        // Everything below runs only when the status changes, so a repeated status shows its
        // dialog again only through the timer.
        if (mStatusId != status) {

            // While the timer runs, the broadcast is left to the timer callback.
            if (delayedStatus != STATUS_TIMER_IS_RUNNING) {
                sendIntentForOTA(status);
            }

            SystemProperties.set("ril.gsm.reject_cause", String.valueOf(status));

            // Leaving status 103 closes the dialog that status opened.
            if (mStatusId == 103) {
                postDismissDialog();
            }

            // initialize runs before mStatusId is updated, and processStatuId(0) then matches no
            // case.
            if (status == 0) {
                initialize();
            }

            mStatusId = status;

            // Status 7 shows no dialog when srv_status is 2 and srv_domain is 1.
            if (!(status == 7 && srv_status == 2 && srv_domain == 1)) {
                processStatuId(status);
            }

        }
    }

    @Override
    protected void processStatuId(int status) {

        String message;
        // Read fresh on each call and used only by status 8.
        int mNetworkType = Settings.Global.getInt(mPhone.getContext().getContentResolver(),
                Settings.Global.PREFERRED_NETWORK_MODE, Phone.PREFERRED_NT_MODE);

        switch (status) {
        case 2:
            message = TelephonyUtils
                    .getTelephonyString("kt_network_rej_code_status_imsi_unknown");

            showDialog(message, canShowAlert, true);
            break;
        case 3:
            message = TelephonyUtils
                    .getTelephonyString("kt_network_rej_code_status_illegal_ms");

            showDialog(message, canShowAlert, true);
            break;
        case 6:
            message = TelephonyUtils
                    .getTelephonyString("kt_network_rej_code_status_illegal_me");

            showDialog(message, canShowAlert, true);
            break;
        case 7:
            message = TelephonyUtils
                    .getTelephonyString("kt_network_rej_code_status_cssrv_only");

            showDialog(message, canShowAlert, true);
            break;
        case 8:
            // Status 8 is ignored when radio_tech is 9, unless the preferred network mode is 11.
            if (radio_tech == 9 && mNetworkType != 11) {
                return;
            }

            // In manual selection, the prompt replaces the plain dialog. If a prompt is already
            // showing, the plain dialog is used instead.
            if (mPhone.getServiceState().getIsManualSelection() && !isManagedRoamingDialogDisplayed) {
                createManagedRoamingDialog();
            } else {
                message = TelephonyUtils
                        .getTelephonyString("kt_network_rej_code_status_lu_fail");
                showDialog(message, canShowAlert, true);
            }
            break;
        case 9:
            // Status 9 uses a long toast instead of a dialog. It is skipped during an OTA run, in
            // factory mode, or when alerts are blocked.
            if (!SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true")
                    && !TelephonyUtils.isFactoryMode() && canShowAlert) {
                Toast mToast= Toast.makeText(mPhone.getContext(), 
                        TelephonyUtils.getTelephonyString("kt_network_rej_code_status_nw_scanning"), Toast.LENGTH_LONG);                    
                mToast.setGravity(Gravity.BOTTOM, 0, 0);
                mToast.show();
                log("STATUS_NW_SCANNING Toast show");
            }
            break;
        case 16:
            // Statuses 16 and 103 show nothing while an OTA run is flagged, but mStatusId has
            // already been updated by then.
            if (!SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true")) {
                message = TelephonyUtils
                        .getTelephonyString("kt_network_rej_code_status_lu_proceed");
                showDialog(message, canShowAlert, true);
            }
            break;
        case 103:
            if (!SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true")) {
                message = TelephonyUtils
                        .getTelephonyString("kt_network_rej_code_status_nw_skt_scannced");
                showDialog(message, canShowAlert, true);
            }
            break;
        }
    }
}
