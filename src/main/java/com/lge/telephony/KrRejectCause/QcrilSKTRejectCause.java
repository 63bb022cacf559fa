/*
 * Turns network registration reject causes into user dialogs and provisioning-state broadcasts,
 * overriding hooks of SKTRejectCause. processStatuId reads the serving state and card properties,
 * and ignores every cause while a USIM OTA download is running. Otherwise it picks a message
 * string by cause, card operator and roaming, and passes it to showDialog. For causes 11 to 14,
 * when roaming on an "SKT" card with radio_tech 9, it also schedules a check on
 * m10SECDelayedTimeoutHandler ten seconds later. That check calls checkManagedRoamingDialog, which
 * shows the managed-roaming dialog only if service is still missing by then.
 * processIntentBroadcast separately sends sticky in-service or no-service intents while the card
 * is being provisioned.
 */
package com.lge.telephony.KrRejectCause;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.Rlog;
import android.telephony.ServiceState;

import com.android.internal.telephony.TelephonyUtils;
import com.android.internal.telephony.gsm.GSMPhone;
import com.lge.uicc.LGUiccManager;

import java.util.List;

/**
 * The base class supplies srv_status, radio_tech, mPhone, showDialog, isUsimRoaming,
 * checkGsmServiceStatus and createManagedRoamingDialog, which this subclass reads and calls.
 */
public class QcrilSKTRejectCause extends SKTRejectCause {
    static final String LOG_TAG = "CALL_FRW";
    static final boolean DBG = true;
    /**
     * This is the only message code the handler acts on; messages with any other what value are
     * dropped.
     */
    private static final int MSG_ID_10SEC_DELAYED_TIMEOUT = 2;

    /**
     * The delay is in milliseconds, so 10000 gives the ten-second wait before the roaming check.
     */
    private static final int DELAYED_10SEC_TIMEOUT = 10000;

    private static final boolean ISTESTSIMALLOWED = false;

    public QcrilSKTRejectCause(GSMPhone phone) {
        super(phone);
    }

    @Override
    protected void log(String s) {
        Rlog.d(LOG_TAG, "[QcrilSKTRejectCause] " + s);
    }

    /**
     * Each qualifying reject queues its own message and none are removed, so two rejects within
     * ten seconds lead to two separate checks.
     */
    Handler m10SECDelayedTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ID_10SEC_DELAYED_TIMEOUT:
                if (DBG)
                    Rlog.d(LOG_TAG, "10SEC TIMEOUT Receivced");
                // State is read again when the timer fires, so a network that recovers within the
                // ten seconds suppresses the dialog.
                checkManagedRoamingDialog();
                break;
            }
        }
    };

    /**
     * The managed-roaming dialog needs all three conditions at once: no service, airplane mode
     * off, and roaming.
     */
    private void checkManagedRoamingDialog() {
        boolean isSKTRoaming;
        boolean isNoService;
        boolean isAirplaneMode;

        ServiceState ss = mPhone.getServiceState();
        // A missing setting defaults to 0, which is read as airplane mode off.
        int airplane_mode = Settings.Global.getInt(mPhone.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        boolean isUSIMRoaming = super.isUsimRoaming();

        isAirplaneMode = (airplane_mode == 0) ? false : true;
        // A null ServiceState leaves the USIM roaming check as the only test for roaming.
        isSKTRoaming = ((ss != null && ss.getRoaming()) || isUSIMRoaming) ? true : false;
        // srv_status 2 means in service
        isNoService = (srv_status == 2 && checkGsmServiceStatus() == 0) ? false : true;

        if (DBG)
            log("checkManagedRoamingDialog Noservice: " + isNoService + " , airplane: " + airplane_mode + ", roaming: " + isSKTRoaming);

        if (isNoService && !isAirplaneMode && isSKTRoaming) {
            if (DBG)
                log("createManagedRoamingDialog");
            createManagedRoamingDialog();
        }
    }

    @Override
    protected void processStatuId(int statusId) {
        int isSKTRoaming = 0;
        boolean isRegisteredSKTSIM = false;
        String title = null;

        Resources.getSystem();
        ServiceState ss = mPhone.getServiceState();

        boolean isUSIMRoaming = super.isUsimRoaming();
        if (DBG)
            log("handleNetworkRejection : statusId :" + statusId + "radio_tech : " + radio_tech);

        // Kept as an int, 1 or 0, and compared with 1 in each case below.
        isSKTRoaming = ((ss != null && ss.getRoaming()) || isUSIMRoaming) ? 1 : 0;

        String OptCode = SystemProperties.get("ril.card_operator", "");
        String StatusCode = SystemProperties.get("ril.card_provisioned", "");
        // A card counts as unregistered only when the operator is exactly "SKT" and provisioning
        // is "no". Empty or missing properties leave isRegisteredSKTSIM true, and the flag goes to
        // showDialog as its second argument.
        if ("SKT".equals(OptCode) && "no".equals(StatusCode)) {
            isRegisteredSKTSIM = false;
        } else {
            isRegisteredSKTSIM = true;
        }

        ActivityManager am = (ActivityManager) mPhone.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top running task is fetched, because the OTA check below looks at the
        // foreground activity alone.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);

        if (ss != null) {
            log("ss.getState() = " + ss.getState());
        }
        /* USIM OTA download in progress: ignore the reject cause */
        if ((task != null && !task.isEmpty() && "com.lge.ota.SKTUsimDownloadActivity".equals(task.get(0).topActivity.getClassName()))
                || (SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true")) || (LGUiccManager.getProperty("pref.skt_ota_usim_download", "0").equals("1"))) {
            // Any one of the three OTA signals suppresses every cause. This also skips the
            // ten-second roaming timer, so no managed-roaming dialog can follow.
            log("handleNetworkRejection : ignore Rejection code for SKT :" + statusId);
            return;
        }


        switch (statusId) {
        case 2:
            if (DBG)
                log("handleNetworkRejection : case 2 : srv_status=" + srv_status);
            String IMSIUnknownMsg = null;

            // The property is set to "true" before the dialog and is never cleared in this class.
            SystemProperties.set("gsm.rc_2_rs_3_5.exist", "true");


            // A card from another operator gets the sp_ string whether or not it is roaming. An
            // "SKT" card gets the roaming variant when isSKTRoaming is 1.
            if ("SKT".equals(OptCode)) {
                if (isSKTRoaming == 1) {
                    IMSIUnknownMsg = TelephonyUtils.getTelephonyString("SKT_NRC_02_INTER_IMSI_UNKNOWN_IN_HLR");
                } else {
                    IMSIUnknownMsg = TelephonyUtils.getTelephonyString("SKT_NRC_02_IMSI_UNKNOWN_IN_HLR");
                }
            } else {
                IMSIUnknownMsg = TelephonyUtils.getTelephonyString("sp_SKT_NRC_02_NO_NUM_NORMAL");
            }
            if (DBG)
                log("handleNetworkRejection : case 2 :show dialog : msg=" + IMSIUnknownMsg);
            showDialog(IMSIUnknownMsg, isRegisteredSKTSIM, true);
            return;
        case 3:
            String IllegalMSMsg = null;
            if ("SKT".equals(OptCode)) {
                if (isSKTRoaming == 1) {
                    IllegalMSMsg = TelephonyUtils.getTelephonyString("SKT_NRC_03_INTER_ILLEGAL_MS");
                } else {
                    IllegalMSMsg = TelephonyUtils.getTelephonyString("SKT_NRC_03_ILLEGAL_MS");
                }
            } else {
                IllegalMSMsg = TelephonyUtils.getTelephonyString("sp_SKT_NRC_03_NO_NUM_NORMAL");
            }
            showDialog(IllegalMSMsg, isRegisteredSKTSIM, true);
            return;
        case 6:
            String IllegalMEMsg = null;
            if ("SKT".equals(OptCode)) {
                if (isSKTRoaming == 1) {
                    IllegalMEMsg = TelephonyUtils.getTelephonyString("SKT_NRC_06_INTER_ILLEGAL_ME");
                } else {
                    IllegalMEMsg = TelephonyUtils.getTelephonyString("SKT_NRC_06_ILLEGAL_ME");
                }
            } else {
                IllegalMEMsg = TelephonyUtils.getTelephonyString("sp_SKT_NRC_06_NO_NUM_NORMAL");
            }
            showDialog(IllegalMEMsg, isRegisteredSKTSIM, true);
            return;
        case 7:
            // Cause 7 uses a single string, whatever the operator or roaming state.
            String GPRSNot = TelephonyUtils.getTelephonyString("SKT_NRC_07_GPRS_NOT_ALLOWED");
            showDialog(GPRSNot, isRegisteredSKTSIM, true);
            return;
        case 8:
            String GPRSServNot = null;
            if ("SKT".equals(OptCode)) {
                if (isSKTRoaming == 1) {
                    GPRSServNot = TelephonyUtils.getTelephonyString("SKT_NRC_08_INTER_GPRS_AND_NON_GPRS_NOT_ALLOWED");
                } else {
                    GPRSServNot = TelephonyUtils.getTelephonyString("SKT_NRC_08_GPRS_AND_NON_GPRS_NOT_ALLOWED");
                }
            } else {
                GPRSServNot = TelephonyUtils.getTelephonyString("sp_SKT_NRC_08_NO_NUM_NORMAL");
            }
            showDialog(GPRSServNot, isRegisteredSKTSIM, true);
            return;
        case 11:
        case 12:
        case 13:
            // The delayed check is only scheduled. The immediate dialog below is still shown for
            // every cause 11 to 13, roaming or not.
            if ("SKT".equals(OptCode) && isSKTRoaming == 1 && radio_tech == 9) {
                /* for SKT 10SEC delayed check roaming Dialog */
                log("reject cause #" + statusId + "receivce and roaming with skt sim card");
                m10SECDelayedTimeoutHandler.sendEmptyMessageDelayed(MSG_ID_10SEC_DELAYED_TIMEOUT, DELAYED_10SEC_TIMEOUT);
            }


            // Exactly one of these three tests matches, so title is never left null when
            // showDialog is reached.
            if (statusId == 11) {
                title = TelephonyUtils.getTelephonyString("SKT_NRC_11_PLMN_NOT_ALLOWED");
            }
            if (statusId == 12) {
                title = TelephonyUtils.getTelephonyString("SKT_NRC_12_LOCATION_AREA_NOT_ALLOWED");
            }

            if (statusId == 13) {
                title = TelephonyUtils.getTelephonyString("SKT_NRC_13_ROAMING_NOT_ALLOWED_IN_THIS_LOCATION_AREA");
            }

            showDialog(title, isRegisteredSKTSIM, true);
            return;
        case 14:
            title = TelephonyUtils.getTelephonyString("SKT_NRC_14_GPRS_NOT_ALLOWED_IN_THIS_PLMN");

            // Cause 14 uses the same timer rule as 11 to 13, but its title is chosen before the
            // timer is scheduled.
            if ("SKT".equals(OptCode) && isSKTRoaming == 1 && radio_tech == 9) {
                log("reject cause #" + statusId + "receivce and roaming with skt sim card");
                m10SECDelayedTimeoutHandler.sendEmptyMessageDelayed(MSG_ID_10SEC_DELAYED_TIMEOUT, DELAYED_10SEC_TIMEOUT);
            }
            showDialog(title, isRegisteredSKTSIM, true);
            return;
        case 15:
            // Cause 15 never starts the roaming timer.
            title = TelephonyUtils.getTelephonyString("SKT_NRC_15_NO_SUITABLE_CELLS_IN_LOCATION_AREA");
            showDialog(title, isRegisteredSKTSIM, true);
            return;
        case 16:
        case 17:
        case 22:
            // For causes 16, 17 and 22, a dialog appears only when srv_status is 1 or 3. Any other
            // srv_status returns silently.
            if (srv_status == 1 || srv_status == 3) {
                if (statusId == 16) {
                    if ("SKT".equals(OptCode)) {
                        if (isSKTRoaming == 1) {
                            title = TelephonyUtils.getTelephonyString("SKT_NRC_16_INTER_MSC_TEMPORARILY_NOT_REACHABLE");
                        } else {
                            title = TelephonyUtils.getTelephonyString("SKT_NRC_16_MSC_TEMPORARILY_NOT_REACHABLE");
                        }
                    } else {
                        title = TelephonyUtils.getTelephonyString("sp_SKT_NRC_16_NO_NUM_NORMAL");
                    }
                } else if (statusId == 17) {
                    if ("SKT".equals(OptCode)) {
                        if (isSKTRoaming == 1) {
                            title = TelephonyUtils.getTelephonyString("SKT_NRC_17_INTER_NETWORK_FAILURE");
                        } else {
                            title = TelephonyUtils.getTelephonyString("SKT_NRC_17_NETWORK_FAILURE");
                        }
                    } else {
                        title = TelephonyUtils.getTelephonyString("sp_SKT_NRC_17_NO_NUM_NORMAL");
                    }
                } else if (statusId == 22) {
                    if ("SKT".equals(OptCode)) {
                        if (isSKTRoaming == 1) {
                            title = TelephonyUtils.getTelephonyString("SKT_NRC_22_INTER_CONGESTION");
                        } else {
                            title = TelephonyUtils.getTelephonyString("SKT_NRC_22_CONGESTION");
                        }
                    } else {
                        title = TelephonyUtils.getTelephonyString("sp_SKT_NRC_22_NO_NUM_NORMAL");
                    }
                }
                showDialog(title, isRegisteredSKTSIM, true);
            }
            return;
        }
    }

    @Override
    protected void processIntentBroadcast() {
        Intent intent = null;

        String OptCode = SystemProperties.get("ril.card_operator", "");
        String StatusCode = SystemProperties.get("ril.card_provisioned", "");

        // Only the exact string "true" counts as running; the "false" default covers a missing
        // property.
        boolean ota_is_running = SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true") ? true : false;

        if (ota_is_running || ("SKT".equals(OptCode) && "no".equals(StatusCode))) {
            // srv_status 2 maps to OTA_IN_SERVICE and 0, 1, 3 or 4 map to OTA_NO_SERVICE. Any
            // other value sends nothing, so the previous sticky intent stays in place.
            if (srv_status == 2) {
                intent = new Intent("com.lge.intent.action.OTA_IN_SERVICE");
                if (DBG) {
                    log("send intent OTA_IN_SERVICE");
                }
                mPhone.getContext().sendStickyBroadcast(intent);

            } else if ((srv_status == 0) || (srv_status == 1)
                    || (srv_status == 3) || (srv_status == 4)) {
                intent = new Intent("com.lge.intent.action.OTA_NO_SERVICE");
                if (DBG) {
                    log("send intent OTA_NO_SERVICE");
                }
                mPhone.getContext().sendStickyBroadcast(intent);
            }
        }
    }

}
