/*
 * Turns network registration reports into reject-cause handling for GSM service, with per-operator
 * profile checks. A status report arrives through handleServiceStatusResult, which has
 * updateValuesFromNewtork unpack the int array into the shared fields. It then either hands a
 * waiting, query or error code back to the caller or runs the subclass's processRejectCause. The
 * subclass uses showDialog or showLocationFailDialog to show one system alert dialog or an ongoing
 * notification. A single networkDialog field and mTimeoutHandler make sure that only one dialog is
 * open at a time and that a stale timeout never closes a newer one.
 */
package com.lge.telephony.KrRejectCause;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.Rlog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.android.internal.telephony.TelephonyUtils;
import com.android.internal.telephony.gsm.GSMPhone;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;

import java.util.Locale;

/**
 * Subclasses supply logging, the mapping from causes to status IDs and the processing itself.
 * clearStatusId is the hook that every dialog close path reaches, so they should expect it to run
 * more than once for one dialog.
 */
public abstract class RejectCauseBase implements RejectCause {
    /**
     * Static, so every instance shares it. It must be set before the dialog, notification or LGU
     * temp-reject paths run, because they call mPhone.getContext() without a null check.
     * isUsimRoaming is the one method here that checks it for null.
     */
    static GSMPhone mPhone;
    /**
     * Fallback SIM MCC/MNC chosen by operator profile, used until setUsimMccMnc overwrites it.
     * isUsimRoaming compares only its first three characters with the camped network.
     */
    private String mUsimMccMnc = (LgeAutoProfiling.isOperatorCountry("KR", "SKT")) ? "45005"
            : (LgeAutoProfiling.isOperatorCountry("KR", "LGU")) ? "45006" :
                    "45008"; // initial value is based on the operator's usim mcc/mnc
    /**
     * Every notification here is posted under this one ID, so a new fail notification replaces the
     * previous one instead of stacking.
     */
    static final int REJECTCAUSE_NOTIFICATION_ID = 51003;

    protected static final String LOG_TAG = "CALL_FRW";
    protected static final boolean DBG = true;

    /**
     * Milliseconds; 120000 ms is two minutes from show() until mTimeoutHandler dismisses the
     * dialog.
     */
    private static final int DIALOG_TIMEOUT = 120000; // 120 sec.
    private static final int MSG_ID_TIMEOUT = 1;
    private AlertDialog networkDialog;
    private Notification mFailNotification;
    private Notification mSuccessNotification;

    /**
     * Only 9- or 10-element reports refresh the mode, PLMN and service fields. Shorter formats
     * leave them at whatever the last full report set.
     */
    protected int ms_op_mode = 0;
    protected int network_op_mode = 3;
    protected int mm_reject_cause = 0;
    protected int gmm_reject_cause = 0;
    /**
     * Compared against the limits 4, 5 and 5 in isTempRejectAndNeedWait. They are overwritten by
     * 5- or 6-element reports and zeroed by initialize.
     */
    protected int mm_lu_attempt_counter = 0;
    protected int gprs_attach_attempt_counter = 0;
    protected int gmm_rau_attempt_counter = 0;
    protected int camped_mcc = 0;
    protected int camped_mnc = 0;

    /**
     * Copied from srv_status only after processRejectCause has run, and only for the SKT and KT
     * profiles. During processing, subclasses can therefore compare the previous status with the
     * new one.
     */
    protected int pre_srv_status = 0;
    protected int srv_status = 0;
    protected int srv_domain;

    /**
     * Set only by the 9- or 10-element format, by comparing the new mm cause with the stored one
     * before it is overwritten.
     */
    protected boolean mm_reject_cause_changed = false;
    protected int radio_tech = 12;

    static final String PROPERTY_MM_REJECT_CAUSE = "ril.gsm.mm_cause";
    static final String PROPERTY_GMM_REJECT_CAUSE = "ril.gsm.gmm_cause";
    static final String PROPERTY_MM_REJECT_TEMP = "ril.gsm.mm_temp";

    /**
     * Return codes of updateValuesFromNewtork. handleServiceStatusResult passes the last three
     * back to its caller unchanged.
     */
    private static final int NEED_PROCESSING = 0;
    private static final int NEED_WAITING = 1;
    private static final int NEED_QWERY = 2;
    private static final int EXCEPTION = -1;

    abstract protected void log(String msg);

    /**
     * Any value outside the four codes logs as "ERROR".
     */
    private String QweryModeToString(int mode) {
        String name = null;
        switch (mode) {
        case NEED_PROCESSING:
            name = "NEED_PROCESSING";
            break;
        case NEED_WAITING:
            name = "NEED_WAITING";
            break;
        case NEED_QWERY:
            name = "NEED_QWERY";
            break;
        case EXCEPTION:
            name = "EXCEPTION";
            break;
        default:
            name = "ERROR";
        }

        return name;
    }

    abstract protected void processRejectCause();

    abstract protected int getStatusIdFromRejectCause(int mm, int gmm);

    abstract protected int checkGsmServiceStatus();

    abstract protected void clearStatusId();

    abstract protected void processStatuId(int statId);

    @Override
    public boolean bManualSelectionAvailable() {
        // Always true in this class; subclasses may narrow it.
        return true;
    }

    @Override
    public boolean clearRejectCause(int clear_mm, int clear_gmm) {
        // The base class only logs the request and reports that nothing was cleared.
        log("[LGE] clearRejectCause() clear_mm = " + clear_mm + ", clear_gmm = " + clear_gmm);
        return false;
    }

    /**
     * Builds one comma-separated line of the current fields plus two SIM properties; an unset
     * property shows as an empty value. It is logged just before processRejectCause so each
     * processing decision has the state it used.
     */
    protected String dumpState() {
        StringBuilder sb = new StringBuilder();
        sb.append("ms_op_mode=").append(ms_op_mode).append(',');
        sb.append("network_op_mode=").append(network_op_mode).append(',');
        sb.append("mm_reject=").append(mm_reject_cause).append(',');
        sb.append("gmm_reject=").append(gmm_reject_cause).append(',');
        sb.append("camped_mcc=").append(camped_mcc).append(',');
        sb.append("camped_mnc=").append(camped_mnc).append(',');
        sb.append("srv_status=").append(srv_status).append(',');
        sb.append("srv_domain=").append(srv_domain).append(',');
        sb.append("UsimOperator=").append(SystemProperties.get("ril.card_operator", ""))
        .append(',');
        sb.append("UsimProvisoned=").append(
                SystemProperties.get("ril.card_provisioned", ""));

        return sb.toString();
    }

    @Override
    public int handleServiceStatusResult(AsyncResult ar) {
        int result = EXCEPTION;

        if (ar.exception != null) {
            log("handleServiceStatusResult() exception...");
        } else {
            int needProcessing = updateValuesFromNewtork(ar);
            log(QweryModeToString(needProcessing));

            switch (needProcessing) {
            case NEED_WAITING:
            case NEED_QWERY:
            case EXCEPTION:
                // nothing to process yet, hand the mode back to the caller
                result = needProcessing;
                break;
            default:
                log(dumpState());

                processRejectCause();

                if (LgeAutoProfiling.isOperatorCountry("KR", "SKT")
                        || LgeAutoProfiling.isOperatorCountry("KR", "KT")) {
                    // Assigned after processRejectCause, so during processing pre_srv_status still
                    // holds the status from the previous processed report.
                    pre_srv_status = srv_status;
                }

                // reject cause has been processed
                result = 1;
                break;
            }
        }

        return result;
    }

    /**
     * Reports roaming when the home and camped MCCs differ. For example, mUsimMccMnc "45005" and
     * camped "12345" compare "450" with "123", which gives true.
     */
    protected boolean isUsimRoaming() {
        String netwrokMccMnc = SystemProperties.get("persist.radio.camped_mccmnc",
                "");
        log("mUsimMccMnc : " + mUsimMccMnc + ", campedMccMnc : " + netwrokMccMnc);

        // SIM code unusable: with no phone or no roaming flag, the decision falls to the card
        // operator property and the camped MCC. If mPhone reports roaming, control drops to the
        // final return true.
        if (TextUtils.isEmpty(mUsimMccMnc) || mUsimMccMnc.length() < 3) {
            if (mPhone == null || !mPhone.getServiceState().getRoaming()) {
                if (!TextUtils.isEmpty(netwrokMccMnc) && netwrokMccMnc.length() >= 3) {
                    final String cardOperator = SystemProperties.get("ril.card_operator", "");
                    final String netwrokMcc = netwrokMccMnc.substring(0, 3);

                    // Counts as roaming only when the card operator is one of the three profiles
                    // and the camped MCC is none of "450", "000" or "001".
                    if (("SKT".equals(cardOperator) || "KT".equals(cardOperator) || "LGU"
                            .equals(cardOperator))
                            && !("450".equals(netwrokMcc) || "000".equals(netwrokMcc)
                            || "001".equals(netwrokMcc))) {
                        return true;
                    }
                }

                return false;
            }
        } else if (!TextUtils.isEmpty(netwrokMccMnc) && netwrokMccMnc.length() >= 3) {
            // A SIM code starting with "000" or "001" is never treated as roaming, whatever
            // network is camped.
            if (!(mUsimMccMnc.startsWith("000") || mUsimMccMnc.startsWith("001"))) {
                return (!(mUsimMccMnc.substring(0, 3)).equals(netwrokMccMnc.substring(0, 3)));
            } else {
                return false;
            }
        } else {
            return false;
        }

        // Reached only when the SIM code is empty or shorter than three characters and mPhone
        // reports roaming.
        return true;
    }

    protected boolean isRejectDialogActive() {
        return (networkDialog != null && networkDialog.isShowing()) ? true : false;
    }

    /**
     * The parameters hide the fields of the same name, but the attempt counters are always read
     * from the fields. A temporary reject is cause 16, 17 or 22 in either domain. For example, mm
     * 17 with counters 2, 0, 0 returns true, meaning keep waiting, while the same cause with
     * mm_lu_attempt_counter 4 returns false.
     */
    protected boolean isTempRejectAndNeedWait(int mm_reject_cause, int gmm_reject_cause) {
        boolean tempReject = false;
        switch (mm_reject_cause) {
        case 16:
        case 17:
        case 22:
            tempReject = true;
            break;
        default:
            tempReject = false;
            break;
        }
        switch (gmm_reject_cause) {
        case 16:
        case 17:
        case 22:
            tempReject = true;
            break;
        default:
            break;
        }

        log("isTempRejectPreprocess():: tempReject=" + tempReject + ", mm=" + mm_reject_cause + ", gmm=" + gmm_reject_cause
                + ", mm_c=" + mm_lu_attempt_counter + ", grps_c=" + gprs_attach_attempt_counter + ", gmm_c="
                + gmm_rau_attempt_counter);
        if (tempReject) {
            if (mm_lu_attempt_counter < 4 && gprs_attach_attempt_counter < 5
                    && gmm_rau_attempt_counter < 5) {
                if (LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
                    // A cause is published only once its domain has made at least one attempt and
                    // the cause is non-zero. The broadcast is sticky, so receivers that register
                    // later still get the latest temp-reject state.
                    if (mm_lu_attempt_counter >= 1 && mm_reject_cause != 0) {
                        SystemProperties.set("ril.gsm.mm_cause", String
                                .valueOf(mm_reject_cause));
                    }
                    if ((gprs_attach_attempt_counter >= 1 || gmm_rau_attempt_counter >= 1)
                            && gmm_reject_cause != 0) {
                        SystemProperties.set("ril.gsm.gmm_cause",
                                             String.valueOf(gmm_reject_cause));
                    }
                    SystemProperties.set("ril.gsm.mm_temp", String.valueOf(true));

                    Intent tempIntent = new Intent("com.lge.intent.action.temp_reject");
                    tempIntent.putExtra("reject_changed_temp_to_normal", "false");
                    log("temp reject received");
                    mPhone.getContext().sendStickyBroadcast(tempIntent);
                }
                return true;
            } else {
                // Limit reached: the temp flag is cleared and listeners are told the reject is now
                // normal. Returning false lets the report be processed.
                if (LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
                    SystemProperties.set("ril.gsm.mm_temp", String.valueOf(false));

                    Intent tempIntent = new Intent("com.lge.intent.action.temp_reject");
                    tempIntent.putExtra("reject_changed_temp_to_normal", "true");
                    log("temp reject changed to normal");
                    mPhone.getContext().sendStickyBroadcast(tempIntent);
                }
                
                return false;
            }
        }

        return false;
    }

    @Override
    public void initialize() {
        log("initialize");
        postDismissDialog();
        mm_lu_attempt_counter = 0;
        gprs_attach_attempt_counter = 0;
        gmm_rau_attempt_counter = 0;
    }

    public void setUsimMccMnc() {
        // If this yields an empty value or fewer than three characters, isUsimRoaming switches to
        // its card-operator fallback.
        mUsimMccMnc = TelephonyManager.getDefault().getSimOperator();
        log("Usim's MCC/MNC : " + mUsimMccMnc);
    }

    /**
     * Under the LGU profile no dialog is shown; a non-null message while roaming becomes an
     * ongoing notification, and both flags are ignored. Other profiles show a dialog only outside
     * factory mode, with on_browsing_state set and a non-empty message.
     */
    protected void showDialog(String msg, boolean on_browsing_state, boolean checkTimeOut) {
        if (LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
            if (msg != null && isUsimRoaming()) {
                NotificationManager notificationManager = (NotificationManager)mPhone.getContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                mFailNotification = new Notification.BigTextStyle(new Notification.Builder(
                        mPhone.getContext().getApplicationContext())
                        .setContentTitle(TelephonyUtils.getTelephonyString(
                                "UPLUS_ROAMING_FAIL_NOTIFICATION_TITLE"))
                        .setSmallIcon(android.R.drawable.stat_sys_warning).setWhen(0))
                        .bigText(msg).build();
                // FLAG_NO_CLEAR keeps the user from swiping the notification away. The following
                // setLatestEventInfo call resets the content to the title and msg with no tap
                // action.
                mFailNotification.flags = Notification.FLAG_NO_CLEAR;
                mFailNotification.setLatestEventInfo(mPhone.getContext(), TelephonyUtils
                        .getTelephonyString("UPLUS_ROAMING_FAIL_NOTIFICATION_TITLE"), msg, null);
                notificationManager.notify(REJECTCAUSE_NOTIFICATION_ID, mFailNotification);

                log("reject cause notification msg : " + msg);
            }
            log("showDialog() returned");
        } else if (!TelephonyUtils.isFactoryMode()) {
            if (on_browsing_state && !TextUtils.isEmpty(msg)) {
                // if OTA update mode , return. do not need to show dialog.
                if (SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true")
                        && (LgeAutoProfiling.isOperatorCountry("KR", "SKT") || LgeAutoProfiling.isOperatorCountry("KR", "KT"))) {
                    return;
                }

                log("showDialog() msg=" + msg);

                // Dismissing the old dialog fires its dismiss listener, which runs clearStatusId.
                // It also removes the pending timeout, which would otherwise close the new dialog
                // early.
                if (networkDialog != null) {
                    /*
                     * There is alread network Dialog ongoing , so remove the
                     * old dialog and show the new one. If there is an ongoing
                     * time out , it should be removed too.
                     */
                    postDismissDialog();
                }

                networkDialog = new AlertDialog.Builder(mPhone.getContext(),
                        AlertDialog.THEME_HOLO_LIGHT).setMessage(msg).setCancelable(true)
                        .setOnKeyListener(mDialogOnKeyListener)
                        .setNeutralButton(
                                TelephonyUtils.getTelephonyString("telephony_dialog_ok_button"),
                                    new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Rlog.e(LOG_TAG, "showDialog onclick : ");
                                        if (LgeAutoProfiling.isOperatorCountry("KR", "SKT") && isUsimRoaming()) {
                                            String msg = TelephonyUtils.getTelephonyString(
                                                    "SKT_ROAMING_NETWORK_RESELECTION_GUIDE");
                                            showLocationFailDialog(msg, true, true);
                                        } else {
                                            clearStatusId();
                                        }
                                    }
                                }).create();

                // A system alert window type is needed because the dialog is built on the phone's
                // context rather than an activity.
                networkDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                networkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        log("onCancels networkDialog=" + networkDialog);
                        log("************** onCancel *********************");
                    }
                });
                // Runs on every close path: button, back key, timeout or replacement by a newer
                // dialog. The status ID is therefore always cleared once the dialog goes away.
                networkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        log("onDismiss networkDialog=" + networkDialog);
                        clearStatusId();
                        log("************** onDismiss*********************");
                    }
                });
                // Touches outside are ignored, but setCancelable(true) still lets the back key
                // close the dialog.
                networkDialog.setCanceledOnTouchOutside(false);

                // In the SKT roaming case, an ongoing notification is also posted whose tap opens
                // the phone's network selection screen. The reselection hint thus remains
                // available after the dialog closes.
                if (LgeAutoProfiling.isOperatorCountry("KR", "SKT") && isUsimRoaming()) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mFailNotification = new Notification();
                    mFailNotification.when = 0;
                    mFailNotification.flags = Notification.FLAG_NO_CLEAR;
                    mFailNotification.icon = android.R.drawable.stat_sys_warning;
                    mFailNotification.setLatestEventInfo(mPhone.getContext(), TelephonyUtils
                            .getTelephonyString("SKT_ROAMING_FAIL_NOTIFICATION_TITLE"), TelephonyUtils
                            .getTelephonyString("SKT_ROAMING_FAIL_NOTIFICATION_CONTENT"), PendingIntent
                            .getActivity(mPhone.getContext(), 0, intent, 0));

                    NotificationManager notificationManager = (NotificationManager)mPhone
                            .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(REJECTCAUSE_NOTIFICATION_ID, mFailNotification);
                }

                networkDialog.show();
                log("networkDialog show");

                // Without this message the dialog stays until the user acts; postDismissDialog
                // removes it if the dialog closes sooner.
                if (checkTimeOut == true) {
                    mTimeoutHandler.sendMessageDelayed(mTimeoutHandler.obtainMessage(MSG_ID_TIMEOUT),
                            DIALOG_TIMEOUT);
                }
            }
        }
    }

    /**
     * Same gating, replacement and timeout rules as the dialog branch of showDialog, but there is
     * no LGU branch and no notification. Cancel only clears the status ID, while OK first opens
     * network selection.
     */
    protected void showLocationFailDialog(String msg, boolean on_browsing_state, boolean checkTimeOut) {
        if (!TelephonyUtils.isFactoryMode()) {
            if (on_browsing_state && !TextUtils.isEmpty(msg)) {
                // if OTA update mode , return. do not need to show dialog.
                if (SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true")
                        && (LgeAutoProfiling.isOperatorCountry("KR", "SKT") || LgeAutoProfiling.isOperatorCountry("KR", "KT"))) {
                    return;
                }

                log("showDialog() msg=" + msg);

                if (networkDialog != null) {
                    /*
                     * There is alread network Dialog ongoing , so remove the
                     * old dialog and show the new one. If there is an ongoing
                     * time out , it should be removed too.
                     */
                    postDismissDialog();
                }

                networkDialog = new AlertDialog.Builder(mPhone.getContext(),
                        AlertDialog.THEME_HOLO_LIGHT)
                        .setMessage(msg)
                        .setCancelable(true)
                        .setOnKeyListener(mDialogOnKeyListener)
                        .setNeutralButton(
                                TelephonyUtils.getTelephonyString("telephony_dialog_cancel_button"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Rlog.e(LOG_TAG, "telephony_dialog_cancel_button showDialog onclick : ");
                                        clearStatusId();
                                    }
                                })
                        .setPositiveButton(
                                TelephonyUtils.getTelephonyString("telephony_dialog_ok_button"),
                                    new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Rlog.e(LOG_TAG, "telephony_dialog_ok_button showDialog onclick : ");
                                        Intent intent = new Intent(Intent.ACTION_MAIN);
                                        intent.setClassName("com.android.phone",
                                                "com.android.phone.NetworkSetting");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mPhone.getContext().startActivity(intent);
                                        clearStatusId();
                                    }
                                }).create();

                networkDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                networkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        log("onCancels networkDialog=" + networkDialog);
                        log("************** onCancel *********************");
                    }
                });
                networkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        log("onDismiss networkDialog=" + networkDialog);
                        clearStatusId();
                        log("************** onDismiss*********************");
                    }
                });
                networkDialog.setCanceledOnTouchOutside(false);
                networkDialog.show();
                log("networkDialog show");

                if (checkTimeOut == true) {
                    mTimeoutHandler.sendMessageDelayed(mTimeoutHandler.obtainMessage(MSG_ID_TIMEOUT),
                            DIALOG_TIMEOUT);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly. Nulling the field makes isRejectDialogActive false and turns later
     * calls into no-ops. The timeout is removed together with the dismiss so that it cannot
     * outlive its dialog.
     */
    protected void postDismissDialog() {
        log("************** postDismissDialog()*********************");
        if (networkDialog != null) {
            networkDialog.dismiss();
            mTimeoutHandler.removeMessages(MSG_ID_TIMEOUT);
            networkDialog = null;
            log("************** networkDialog.dismiss()*********************");
        }
    }

    /**
     * Chooses a format purely by array length. For a 9-element report with MCC 450, digit flag 0
     * and MNC 5, the camped code becomes "45005"; with a non-zero flag it becomes "450005".
     */
    protected int updateValuesFromNewtork(AsyncResult ar) {
        int result = NEED_PROCESSING;

        /*
         * ints array with 9 or 10 elements: [0] - msOperationMode [1] -
         * operation_mode [2] - mmRejectCause [3] - gmmRejectCause [4] -
         * mccForPLMN [5] - Number of MNC digit [6] - mncForPLMN [7] -
         * srv_status [8] - srv_domain [9] - radio tech (optional)
         * ints array with 5 or 6 elements: [0] - mm reject cause [1] - gmm
         * reject cause [2] - mm_lu_attempt_counter [3] -
         * gprs_attach_attempt_counter [4] - gmm_rau_attempt_counter [5] -
         * radio tech (optional)
         * legacy interface (for backward compatibility): [0] - mm reject
         * cause [1] - gmm reject cause
         */
        int[] ints = (int[])(ar.result);

        if (ints.length == 9 || ints.length == 10) {
            ms_op_mode = ints[0];
            network_op_mode = ints[1];
            // Compared before the assignment below, otherwise the change could never be seen.
            mm_reject_cause_changed = mm_reject_cause != ints[2];
            mm_reject_cause = ints[2];
            gmm_reject_cause = ints[3];
            camped_mcc = ints[4];
            // ints[5] is the number of MNC digits (0 means two digits)
            int camped_mcc_digit = ints[5];
            camped_mnc = ints[6];
            srv_status = ints[7];
            srv_domain = ints[8];

            if (ints.length == 10) {
                radio_tech = ints[9];
            }

            // The persisted property is written only when the value changes. The "false" default
            // never equals a formatted code, so the first report always writes it.
            String camped_mccmnc = SystemProperties.get("persist.radio.camped_mccmnc",
                    "false");
            String current_mccmnc = String.format(Locale.US, "%03d", camped_mcc) + (camped_mcc_digit == 0 ?
                    String.format(Locale.US, "%02d", camped_mnc) : String.format(Locale.US, "%03d", camped_mnc));
            if (!camped_mccmnc.equals(current_mccmnc)) { 
                SystemProperties.set("persist.radio.camped_mccmnc", current_mccmnc);
                log("PROPERTY_CAMPED_MCCMNC set: " + current_mccmnc);
            }
        } else if (ints.length == 2) {
            // The legacy format updates only the two causes and leaves the result at
            // NEED_PROCESSING, so processing runs with the old counters.
            mm_reject_cause = ints[0];
            gmm_reject_cause = ints[1];
            log("It may be not working!!!");
        } else if (ints.length == 5 || ints.length == 6) {
            mm_reject_cause = ints[0];
            gmm_reject_cause = ints[1];
            mm_lu_attempt_counter = ints[2];
            gprs_attach_attempt_counter = ints[3];
            gmm_rau_attempt_counter = ints[4];
            if (ints.length == 6) {
                radio_tech = ints[5];
            }

            /*
             * A temporary reject keeps waiting until mm_lu_attempt_counter
             * reaches 4 or gprs_attach_attempt_counter / gmm_rau_attempt_counter
             * reaches 5.
             */

            if (isTempRejectAndNeedWait(mm_reject_cause, gmm_reject_cause)) {
                result = NEED_WAITING;
            } else if (LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
                result = NEED_PROCESSING;
            } else {
                result = NEED_QWERY;
            }
        } else {
            // An unknown length yields EXCEPTION, which handleServiceStatusResult returns without
            // processing.
            log("[LGE] updateValuesFromNewtork() error ints.length = " + ints.length);
            result = EXCEPTION;
        }

        return result;
    }

    /**
     * Created with the default constructor, so this handler is bound to the looper of the thread
     * that builds the instance. That thread must have a looper.
     */
    Handler mTimeoutHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ID_TIMEOUT:
                log("mTimeoutHandler MSG_ID_TIMEOUT networkDialog = " + networkDialog);
                // The dialog may already have been replaced or dismissed, in which case there is
                // nothing to close.
                if (networkDialog != null) {
                    postDismissDialog();
                }
                break;
            }
        }
    };

    /**
     * Any key except MENU closes the dialog and consumes the event. When attached to a dialog
     * built here, the dismiss listener also calls clearStatusId, so it runs twice for one key
     * press.
     */
    DialogInterface.OnKeyListener mDialogOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            log("mDialogOnKeyListener keyCode=" + keyCode + ", dialog=" + dialog);

            boolean bOnKey = false;
            if (keyCode != KeyEvent.KEYCODE_MENU && dialog != null) {
                dialog.dismiss();
                clearStatusId();
                // Nulls the field and removes the timeout, which dialog.dismiss() alone does not
                // do.
                postDismissDialog();
                bOnKey = true;
            }

            return bOnKey;
        }
    };
}
