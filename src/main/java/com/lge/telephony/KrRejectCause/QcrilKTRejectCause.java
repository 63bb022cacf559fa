/*
 * Overrides the KT reject-cause handling to set how the MM and GMM causes, srv_status and
 * srv_domain combine into a status id. The overrides also decide when an unprovisioned card is
 * OTA-locked, when processing is delayed, and which OTA service intent is broadcast. The class
 * also drives the managed-roaming dialog through a one-shot check five seconds after construction
 * and a check on each checkManagedRoamingDialog call, both requiring manual network selection and
 * airplane mode off. The reject causes, service status fields, canShowAlert and
 * isManagedRoamingDialogDisplayed are inherited state shared with KTRejectCause.
 */
package com.lge.telephony.KrRejectCause;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.Rlog;
import android.telephony.ServiceState;

import com.android.internal.telephony.gsm.GSMPhone;

public class QcrilKTRejectCause extends KTRejectCause {
    static final String LOG_TAG = "CALL_FRW";
    static final boolean DBG = true;

    private static final int MSG_ID_5SEC_DELAYED_TIMEOUT = 1;
    private static final int DELAYED_5SEC_TIMEOUT = 5000;
    public QcrilKTRejectCause (GSMPhone phone) {
        mPhone = phone;

        // srv_status starts at 4 so that, if no service update has arrived before the boot timer
        // fires, checkManagedRoamingDialogAtBoot still passes its 0-or-4 test.
        srv_status = 4;
        // The handler field is initialised before this constructor body runs, so it already exists
        // here; because it was built with the default Handler constructor, it delivers the message
        // on the constructing thread's Looper.
        m5SECDelayedTimeoutHandler.sendEmptyMessageDelayed(MSG_ID_5SEC_DELAYED_TIMEOUT, DELAYED_5SEC_TIMEOUT);
    }

    private void checkManagedRoamingDialogAtBoot () {
        ServiceState ss = mPhone.getServiceState();
        int airplaneModeOn = Settings.Global.getInt(
                mPhone.getContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0);

        // Skipped when the dialog is already shown, so the boot check never stacks a second dialog
        // on one raised by checkManagedRoamingDialog.
        if (ss.getIsManualSelection() && !isManagedRoamingDialogDisplayed) {
            if (airplaneModeOn == 0 && (srv_status == 0 || srv_status == 4)) {
                createManagedRoamingDialog();
            }
        }
    }

    @Override
    protected int checkGsmServiceStatus() {
        int statusId = 0;
        int mm_statusId = 0;
        int gmm_statusId = 0;

        // For an unprovisioned card, alerts are always suppressed and a status is computed only
        // while srv_status is not 2.
        String card_provisioned = SystemProperties.get("ril.card_provisioned", "");
        if ("no".equals(card_provisioned)) {
            if (DBG) log("canShowAlert = false");
            canShowAlert = false;
            if (srv_status != 2) { // out of service
                // The MM status is fed in as the starting value of the GMM lookup, so the
                // inherited getStatusIdFromRejectCause decides how the two combine.
                mm_statusId = getStatusIdFromRejectCause(mm_reject_cause, 0);
                gmm_statusId = getStatusIdFromRejectCause(gmm_reject_cause, mm_statusId);
                statusId = gmm_statusId;

                // Unprovisioned KT card without a reject cause
                if (statusId == 0) {
                    // Status 100 is used only when the card operator property reads KT; other
                    // operators stay at 0.
                    String sCardOperator = SystemProperties.get("ril.card_operator", "");
                    if ("KT".equals(sCardOperator)) {
                       statusId = 100;
                    }
                }
            }
        } else {
            if (srv_status != 2) { // out of service
                mm_statusId = getStatusIdFromRejectCause(mm_reject_cause, 0);
                gmm_statusId = getStatusIdFromRejectCause(gmm_reject_cause, mm_statusId);
                statusId = gmm_statusId;

                // Whatever the lookup gave, network_op_mode 0 with GMM cause 2 and MM cause 16, 17
                // or 22 forces status 2; for example, mm=17 with gmm=2 reports 2.
                if (network_op_mode == 0 && gmm_reject_cause == 2) {
                    if (mm_reject_cause == 16 || mm_reject_cause == 17 || mm_reject_cause == 22) {
                        statusId = 2;
                    }
                }
            } else { // in service
                // In service, only a listed cause in the domain chosen by srv_domain (GMM for 1,
                // MM for 2) produces a status; anything else reports 0.
                if (srv_status == 2 && srv_domain == 1) {
                    if (gmm_reject_cause == 2 ||
                        gmm_reject_cause == 3 ||
                        gmm_reject_cause == 6 ||
                        gmm_reject_cause == 7 ||
                        gmm_reject_cause == 14 ||
                        gmm_reject_cause == 8 ||
                        gmm_reject_cause == 11 ||
                        gmm_reject_cause == 12 ||
                        gmm_reject_cause == 13 ||
                        gmm_reject_cause == 15) {
                        statusId = getStatusIdFromRejectCause(gmm_reject_cause, 0);
                    }
                } else if (srv_status == 2 && srv_domain == 2) {
                    if (mm_reject_cause == 2 ||
                        mm_reject_cause == 3 ||
                        mm_reject_cause == 6 ||
                        mm_reject_cause == 11 ||
                        mm_reject_cause == 12 ||
                        mm_reject_cause == 13 ||
                        mm_reject_cause == 15) {
                        statusId = getStatusIdFromRejectCause(mm_reject_cause, 0);
                        // MM causes 2, 3 and 6 keep their status but also suppress alerts and post
                        // a dismiss for any dialog showing.
                        if (mm_reject_cause == 2 ||
                            mm_reject_cause == 3 ||
                            mm_reject_cause == 6) {
                            canShowAlert = false;
                            postDismissDialog();
                        }
                    }
                }
            }
        }

        return statusId;
    }

    @Override
    protected boolean checkLockStatusOta() {
        boolean lock = false;
        String card_provisioned = SystemProperties.get("ril.card_provisioned", "");

        // Only an unprovisioned card can be locked, and the allowed cause combinations depend on
        // ms_op_mode; for example, mode 3 with mm=17 and gmm=7 matches the second group and locks,
        // while mm=3 with gmm=16 matches nothing and returns false.
        if ("no".equals(card_provisioned)) {
            if (ms_op_mode == 3 &&
                (((mm_reject_cause == 0 || mm_reject_cause == 16 || mm_reject_cause == 17 || mm_reject_cause == 22) &&
                 (gmm_reject_cause == 0 || gmm_reject_cause == 16 || gmm_reject_cause == 17 || gmm_reject_cause == 22)) ||
                ((mm_reject_cause == 0 || mm_reject_cause == 16 || mm_reject_cause == 17 || mm_reject_cause == 22) &&
                 (gmm_reject_cause == 2 || gmm_reject_cause == 7 || gmm_reject_cause == 14)) ||
                ((mm_reject_cause == 2 || mm_reject_cause == 7 || mm_reject_cause == 14) &&
                 (gmm_reject_cause == 0 || gmm_reject_cause == 16 || gmm_reject_cause == 17 || gmm_reject_cause == 22)) ||
                ((mm_reject_cause == 3 || mm_reject_cause == 6) &&
                 gmm_reject_cause == 0))) {
                lock = true;
            } else if (ms_op_mode == 1 &&
                (mm_reject_cause == 0 || mm_reject_cause == 16 || mm_reject_cause == 17 || mm_reject_cause == 22)) {
                lock = true;
            } else if (ms_op_mode == 2 &&
                (gmm_reject_cause == 0 || gmm_reject_cause == 16 || gmm_reject_cause == 17 || gmm_reject_cause == 22)) {
                lock = true;
            }
        }

        return lock;
    }

    @Override
    protected void checkManagedRoamingDialog() {
        ServiceState ss = mPhone.getServiceState();
        // Computed before the branch because checkGsmServiceStatus also updates canShowAlert and
        // may post a dismiss; its result is used only by the dismiss test.
        int statusId = checkGsmServiceStatus();

        if (DBG) log("checkManagedRoamingDialog: srv_status = " + srv_status + "  ss.getState() = " + ss.getState() + "  ss.getDataRegState() = " + ss.getDataRegState());
        // The dialog is raised only on the transition from pre_srv_status 2 to srv_status 0, not
        // while srv_status stays at 0.
        if (pre_srv_status == 2 && srv_status == 0) {
            int airplaneModeOn = Settings.Global.getInt(
                    mPhone.getContext().getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);

            if (airplaneModeOn == 0 && ss.getIsManualSelection() && !isManagedRoamingDialogDisplayed) {
                if (DBG) log("createManagedRoamingDialog show");
                createManagedRoamingDialog();
            }
        } else {
            // Dismissal needs srv_status 2 with no reject status, so an in-service phone still
            // carrying a listed reject cause keeps the dialog.
            if (ss.getIsManualSelection() && srv_status == 2 && statusId == 0 && isManagedRoamingDialogDisplayed) {
                if (DBG) log("checkManagedRoamingDialog: Dismiss dialog, srv_staus = " + srv_status);
                dismissManagedRoamingDialog();
            }
        }
    }

    Handler m5SECDelayedTimeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only the single delayed boot message is handled; any other what value is ignored.
            switch (msg.what) {
            case MSG_ID_5SEC_DELAYED_TIMEOUT:
                log("m5SECDelayedTimeoutHandler Expired!!! : " + mDelayedTimeoutHandler);
                checkManagedRoamingDialogAtBoot();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected boolean isNeedDelayed() {
        boolean isDelay = false;

        // A delay is requested for MM cause 2, 3 or 6 with no GMM cause, in every srv_status
        // except 2.
        if ((mm_reject_cause == 2 || mm_reject_cause == 3 || mm_reject_cause == 6) &&
            gmm_reject_cause == 0) {

            if (srv_status == 1 || srv_status == 3 || srv_status == 0 || srv_status == 4) {
                isDelay = true;
            }
        }

        return isDelay;
    }

    @Override
    protected void log(String msg) {
        Rlog.d(LOG_TAG, "[QcrilKTRejectCause] " + msg);
    }

    @Override
    protected void processIntentBroadcast() {
        // Broadcasts are sent while OTA is running or for an unprovisioned KT card, and being
        // sticky, they let a receiver registered later still get the last state.
        if (SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true") ||
            ("KT".equals(SystemProperties.get("ril.card_operator", "")) &&
             "no".equals(SystemProperties.get("ril.card_provisioned", "")))) {

            if (srv_status == 2) {
                Intent intent = new Intent(
                        "com.lge.intent.action.OTA_IN_SERVICE");

                if (DBG) log("send intent OTA_IN_SERVICE");
                mPhone.getContext().sendStickyBroadcast(intent);
            } else if (srv_status == 0 || srv_status == 1 || srv_status == 3 || srv_status == 4) {
                Intent intent = new Intent(
                        "com.lge.intent.action.OTA_NO_SERVICE");

                if (DBG) log("send intent OTA_NO_SERVICE");
                mPhone.getContext().sendStickyBroadcast(intent);
            }
        }
    }
}
