/*
 * Turns the MM and GMM network reject causes held in RejectCauseBase fields into one status
 * number. It mirrors them into ril.gsm system properties and shows a reject dialog whose text
 * depends on that number. processRejectCause is the hub: it calls checkGsmServiceStatus to merge
 * the two causes and compares the result with the last shown status in mStatusId. It then hands a
 * changed status, or a positive status still pending, to processStatuId, which picks a string and
 * calls showDialog. clearRejectCause zeroes one or both causes and then either reruns that path or
 * resets the wait state.
 */
package com.lge.telephony.KrRejectCause;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.telephony.Rlog;

import com.android.internal.telephony.TelephonyUtils;
import com.android.internal.telephony.gsm.GSMPhone;

public class LGURejectCause extends RejectCauseBase {
    static final String LOG_TAG = "CALL_FRW";
    static final boolean DBG = true;

    /**
     * Last status id pushed to ril.gsm.reject_cause and the dialog, where 0 means none;
     * processRejectCause compares against it to avoid reissuing an unchanged status.
     */
    private int mStatusId = 0;

    public LGURejectCause (GSMPhone phone) {
        mPhone = phone;

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        // The receiver stays registered for the object's lifetime; unRegister, run from the
        // finalizer guardian, is the only place that removes it.
        mPhone.getContext().registerReceiver(mSimStateReceiver, filter);
    }

    /**
     * Resets the shown status and the reject_cause property as initialize does, but leaves
     * ril.gsm.mm_cause, ril.gsm.gmm_cause and the mm_temp flag untouched, and redisplays nothing.
     */
    private void initializeCheckTempRejectWait() {
        super.initialize();

        SystemProperties.set("gsm.rc_2_rs_3_5.exist", "false");
        SystemProperties.set("ril.gsm.reject_cause", String.valueOf(0));

        mStatusId = 0;
    }

    private void setMMTempRejected(boolean mm_temp) {
        if (mm_temp) {
            SystemProperties.set("ril.gsm.mm_temp", "true");
        } else {
            SystemProperties.set("ril.gsm.mm_temp", "false");
        }
    }
    private BroadcastReceiver mSimStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SIM_STATE_CHANGED")) {
                // Only the LOADED state triggers setUsimMccMnc; every other SIM state is ignored.
                String stateExtra = intent.getStringExtra("ss");
                if ("LOADED".equals(stateExtra)) {
                    setUsimMccMnc();
                }
            }
        };
    };

    @Override
    protected int checkGsmServiceStatus() {
        int statusId = 0;
        if (DBG) log("checkGsmServiceStatus() mm_reject_cause:" + mm_reject_cause + ", gmm_reject_cause:" + gmm_reject_cause);

        // The per-domain properties are written only for positive causes, so a zero or negative
        // cause leaves the previous value in place; resetting them to "0" happens in
        // clearRejectCause and initialize.
        if (mm_reject_cause > 0) {
            SystemProperties.set("ril.gsm.mm_cause", String.valueOf(getStatusIdFromRejectCause(mm_reject_cause, 0)));
        }

        if (gmm_reject_cause > 0) {
            SystemProperties.set("ril.gsm.gmm_cause", String.valueOf(getStatusIdFromRejectCause(gmm_reject_cause, 0)));
        }

        // The MM status is passed as the starting value for the GMM lookup, so a positive MM cause
        // wins: mm=17 with gmm=7 yields 17, while mm=0 with gmm=7 yields 7.
        int mm_statusId = getStatusIdFromRejectCause(mm_reject_cause, 0);
        int gmm_statusId = getStatusIdFromRejectCause(gmm_reject_cause, mm_statusId);
        statusId = gmm_statusId;

        return statusId;
    }

    @Override
    public boolean clearRejectCause(int clear_mm, int clear_gmm) {
        if (DBG) log("[LGE] clearRejectCause() clear_mm = " + clear_mm + ", clear_gmm = " + clear_gmm);

        // With both flags set, both causes are cleared and processRejectCause always reruns, which
        // then finds status 0 and reinitialises.
        if (clear_mm == 1 && clear_gmm == 1) {
            mm_reject_cause = 0;
            gmm_reject_cause = 0;
            SystemProperties.set("ril.gsm.mm_cause", "0");
            SystemProperties.set("ril.gsm.gmm_cause", "0");

            processRejectCause();
        } else if (clear_mm == 1) {
            mm_reject_cause = 0;
            SystemProperties.set("ril.gsm.mm_cause", "0");

            if (gmm_reject_cause == 0) {
                SystemProperties.set("ril.gsm.gmm_cause", "0");
                processRejectCause();
            } else {
                // While the GMM cause is still set, a temporary-reject wait only resets the status
                // state instead of reprocessing, so no dialog is raised yet.
                if (isTempRejectAndNeedWait(mm_reject_cause, gmm_reject_cause)) {
                    initializeCheckTempRejectWait();
                } else {
                    processRejectCause();
                }
            }
        } else if (clear_gmm == 1) {
            gmm_reject_cause = 0;
            SystemProperties.set("ril.gsm.gmm_cause", "0");

            if (mm_reject_cause == 0) {
                SystemProperties.set("ril.gsm.mm_cause", "0");
                processRejectCause();
            } else {
                // Same choice with the roles swapped, now with the MM cause still remaining.
                if (isTempRejectAndNeedWait(mm_reject_cause, gmm_reject_cause)) {
                    initializeCheckTempRejectWait();
                } else {
                    processRejectCause();
                }
            }
        } else {
            // If neither flag equals 1, nothing changes except this log, and the method still
            // returns true.
            if (DBG) log("[LGE] clearRejectCause() Error clear_mm = " + clear_mm + ", clear_gmm = " + clear_gmm);
        }

        if (DBG) log("[LGE] clearRejectCause() mm = " + mm_reject_cause + ", gmm = " + gmm_reject_cause);

        // The reject notification is cancelled only once both causes are zero, whichever branch
        // ran.
        if (mm_reject_cause == 0 && gmm_reject_cause == 0) {
            NotificationManager notificationManager =
                    (NotificationManager) mPhone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(51003);
        }

        return true;
    }

    @Override
    protected void clearStatusId() {
    }

    @Override
    protected int getStatusIdFromRejectCause(int rejectCause, int statusId) {
        // Returns rejectCause only when no status has been chosen yet and the cause is positive; a
        // negative cause or an existing status leaves statusId unchanged.
        if (statusId == 0 && rejectCause != 0) {
            if (rejectCause > 0) {
                return rejectCause;
            }
        }

        return statusId;
    }

    @Override
    public void initialize() {
        super.initialize();

        SystemProperties.set("gsm.rc_2_rs_3_5.exist", "false");
        SystemProperties.set("ril.gsm.reject_cause", String.valueOf(0));
        SystemProperties.set("ril.gsm.mm_cause", "0");
        SystemProperties.set("ril.gsm.gmm_cause", "0");

        setMMTempRejected(false);

        mStatusId = 0;
    }

    @Override
    protected void log(String msg) {
        Rlog.d(LOG_TAG, "[LGURejectCause] " + msg);
    }

    @Override
    protected void processRejectCause() {
        if (DBG) log("processRejectCause");

        int curStatusId = checkGsmServiceStatus();
        if (DBG) log("previous statusId " + mStatusId + " current statusId = " + curStatusId);

        // A change to 0 first reinitialises the properties and mStatusId, then still calls
        // processStatuId(0), which builds no message and passes null to showDialog.
        if (mStatusId != curStatusId) {
            if (curStatusId == 0) {
                initialize();
            }

            mStatusId = curStatusId;
            SystemProperties.set("ril.gsm.reject_cause", String.valueOf(curStatusId));
            processStatuId(curStatusId);
        } else {
            // An unchanged positive status is shown again only when the reject dialog is no longer
            // up, so a dismissed dialog reappears on the next reprocess.
            if (curStatusId > 0) {
                if (!isRejectDialogActive()) {
                    processStatuId(curStatusId);
                }
            }
        }
    }

    @Override
    protected void processStatuId(int statusId) {
        Resources rs = Resources.getSystem();
        String msg = null;
        boolean isOtaSupport = false;
        // updateDialog is never set true here, so showDialog always receives false.
        boolean updateDialog = false;
        String cOperator = SystemProperties.get("ril.card_operator", "");
        String cProvisionStatus = SystemProperties.get("ril.card_provisioned", "");

        if (DBG) log("processStatuId : statusId :" + statusId);

        // OTA support is reported for every card except an unprovisioned LGU card.
        if (!(("LGU".equals(cOperator) && "no".equals(cProvisionStatus))))
            isOtaSupport = true;

        // Each group picks a string resource and appends the status and a closing parenthesis; for
        // example, status 7 gives the data string followed by "7)", while a status of 0 or below
        // leaves msg null.
        switch (statusId) {
            case 3:
            case 6:
            case 2:
            case 8:
                msg = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_service") + statusId +")";
                break;

            case 7:
            case 14:
                msg = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_data") + statusId + ")";
                break;

            case 22: // #22 congestion
            case 16:
            case 17: // #17 Network Failure
                msg = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_temp") + statusId + ")";
                break;

            default:
                if (statusId > 0) {
                    msg = TelephonyUtils.getTelephonyString("lgu_network_reject_cause_etc") + statusId + ")";
                }

                break;
        }

        showDialog(msg, isOtaSupport, updateDialog);
    }

    protected void unRegister() throws Throwable {
        if (DBG) log("LGURejectCause unRegister");
        mPhone.getContext().unregisterReceiver(this.mSimStateReceiver);
    }

    // Unregisters the SIM state receiver when this object is garbage collected.
    private final Object finalizerGuardian = new Object() {
        @Override
        protected void finalize() throws Throwable {
            unRegister();
        }
    };
}
