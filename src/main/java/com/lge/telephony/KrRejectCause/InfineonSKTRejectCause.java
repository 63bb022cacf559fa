/*
 * Picks and shows network-reject messages and sends provisioning broadcasts for one card-operator
 * variant, overriding two hooks inherited through SKTRejectCause. processIntentBroadcast turns the
 * inherited srv_status into a sticky in-service or no-service OTA intent, but only while an OTA
 * run is flagged or the card reports itself unprovisioned. processStatuId maps a status id to a
 * telephony string and hands it to showDialog. For most ids it picks a roaming or home string when
 * the card operator matches, and a generic sp_ string otherwise. Both methods read the same
 * ril.card_operator and ril.card_provisioned properties, so their gating agrees.
 */
package com.lge.telephony.KrRejectCause;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.telephony.Rlog;
import android.telephony.ServiceState;

import com.android.internal.telephony.TelephonyUtils;
import com.android.internal.telephony.gsm.GSMPhone;

import java.util.List;

public class InfineonSKTRejectCause extends SKTRejectCause {

    static final String LOG_TAG = "CALL_FRW";
    static final boolean DBG = true;

    public InfineonSKTRejectCause(GSMPhone phone) {
        super(phone);
    }

    @Override
    protected void log(String s) {
        // Prefixes every line with the class name so this output can be told apart from other
        // classes logging under the same tag.
        Rlog.d(LOG_TAG, "[InfineonSKTRejectCause] " + s);
    }

    @Override
    protected void processIntentBroadcast() {
        // Property values compare exactly: any value other than "true", including the default when
        // the property is unset, counts as not running.
        boolean bOtaIsRunning = SystemProperties.get("gsm.lge.ota_is_running", "false")
                .equals("true");
        String mCardOperator = SystemProperties.get("ril.card_operator", "");
        String mCardProvisioned = SystemProperties.get("ril.card_provisioned", "");

        // With no OTA run and a card that is provisioned or from another operator, nothing is
        // sent. Example: OTA flag "false", operator matching and provisioned "no" still enters the
        // block.
        if (bOtaIsRunning || ("SKT".equals(mCardOperator) && "no".equals(mCardProvisioned))) {
            Intent mIntent = null;
            // srv_status 2 gives the in-service intent, while 0, 1, 3 and 4 give the no-service
            // intent. Any other value sends nothing. Because the broadcasts are sticky, a receiver
            // registered later still gets the last one sent.
            if (srv_status == 2) {
                mIntent = new Intent("com.lge.intent.action.OTA_IN_SERVICE");
                log("send intent OTA_IN_SERVICE");
                mPhone.getContext().sendStickyBroadcast(mIntent);
            } else if (srv_status == 0 || srv_status == 1
                    || srv_status == 3 || srv_status == 4) {
                mIntent = new Intent("com.lge.intent.action.OTA_NO_SERVICE");
                log("send intent OTA_NO_SERVICE");
                mPhone.getContext().sendStickyBroadcast(mIntent);
            }
        }
    }

    @Override
    protected void processStatuId(int statusId) {
        String message=null;
        Resources.getSystem();
        ServiceState ss = mPhone.getServiceState();
        boolean isRoaming = false;
        String tempString = null, dialog_msg;
        isRoaming = super.isUsimRoaming();

        log("handleNetworkRejection : statusId :" + statusId);

        // Roaming is true if either the USIM check or the current ServiceState says so. A null
        // ServiceState counts as not roaming rather than throwing.
        isRoaming = ((ss == null) ? false : ss.getRoaming()) || isRoaming;
        boolean isRejectCode = true;

        String mCardOperator = SystemProperties.get("ril.card_operator", "");
        String mCardProvisioned = SystemProperties.get("ril.card_provisioned", "");

        // An unprovisioned card of the matching operator still reaches showDialog, but with false
        // as the second argument instead of true.
        if ("SKT".equals(mCardOperator) && "no".equals(mCardProvisioned)) {
            isRejectCode = false;
        }

        ActivityManager mActivityManager = (ActivityManager) mPhone.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Only one task is requested because the check below needs only the activity currently on
        // top.
        List<ActivityManager.RunningTaskInfo> rt = mActivityManager.getRunningTasks(1);

        if (ss != null) {
            log("ss.getState() = " + ss.getState());
        }

        // Reject codes are not shown while the USIM download (OTA) is in progress
        if ((rt != null && "com.lge.ota.SKTUsimDownloadActivity".equals(rt
                .get(0).topActivity.getClassName()))
                || SystemProperties.get("gsm.lge.ota_is_running", "false").equals("true")) {
            // Returning here skips the whole switch, so neither the status-2 property write nor
            // any dialog happens. The OTA property alone is enough, even when another activity is
            // on top.
            log("handleNetworkRejection : ignore Rejection code for SKT :" + statusId);
            return;
        }

        // Status ids with no case here, such as 1, 4 or 9, produce no dialog and no property
        // write.
        switch (statusId) {

            case 2: {
                log("handleNetworkRejection : case 2 : srv_status=" + srv_status);
                // Written before the dialog and never cleared in this class, so the flag stays
                // true after one status-2 rejection.
                SystemProperties.set("gsm.rc_2_rs_3_5.exist", "true");
                // The same three-way choice is repeated for 3, 6, 8 and 16/17/22: matching
                // operator while roaming takes the INTER string, matching operator at home takes
                // the plain string, and any other operator takes the sp_ string.
                if ("SKT".equals(mCardOperator)) {
                    if (isRoaming) {
                        tempString = TelephonyUtils.getTelephonyString("SKT_NRC_02_INTER_IMSI_UNKNOWN_IN_HLR");
                    } else {
                        tempString = TelephonyUtils.getTelephonyString("SKT_NRC_02_IMSI_UNKNOWN_IN_HLR");
                    }
                } else {
                    tempString = TelephonyUtils.getTelephonyString("sp_SKT_NRC_02_NO_NUM_NORMAL");
                }
                log("handleNetworkRejection : case 2 :show dialog : msg=" + tempString);
                dialog_msg = tempString;
                showDialog(dialog_msg, isRejectCode, true);
                break;
            }

            case 3: {
                if ("SKT".equals(mCardOperator)) {
                    if (isRoaming) {
                        tempString = TelephonyUtils.getTelephonyString("SKT_NRC_03_INTER_ILLEGAL_MS");
                    } else {
                        tempString = TelephonyUtils.getTelephonyString("SKT_NRC_03_ILLEGAL_MS");
                    }
                } else {
                    tempString = TelephonyUtils.getTelephonyString("sp_SKT_NRC_03_NO_NUM_NORMAL");
                }
                message = tempString;
                showDialog(message, isRejectCode, true);
                break;
            }

            case 6: {
                if ("SKT".equals(mCardOperator)) {
                    if (isRoaming) {
                        tempString = TelephonyUtils.getTelephonyString("SKT_NRC_06_INTER_ILLEGAL_ME");
                    } else {
                        tempString = TelephonyUtils.getTelephonyString("SKT_NRC_06_ILLEGAL_ME");
                    }
                } else {
                    tempString = TelephonyUtils.getTelephonyString("sp_SKT_NRC_06_NO_NUM_NORMAL");
                }
                message = tempString;
                showDialog(message, isRejectCode, true);
                break;
            }

            case 7: {
                // Statuses 7 and 11 to 15 ignore both roaming and operator, and each always uses
                // one fixed string.
                message = TelephonyUtils.getTelephonyString("SKT_NRC_07_GPRS_NOT_ALLOWED");
                showDialog(message, isRejectCode, true);
                break;
            }

            case 8: {
                if ("SKT".equals(mCardOperator)) {
                    if (isRoaming) {
                        tempString = TelephonyUtils.getTelephonyString("SKT_NRC_08_INTER_GPRS_AND_NON_GPRS_NOT_ALLOWED");
                    } else {
                        tempString = TelephonyUtils.getTelephonyString("SKT_NRC_08_GPRS_AND_NON_GPRS_NOT_ALLOWED");
                    }
                } else {
                    tempString = TelephonyUtils.getTelephonyString("sp_SKT_NRC_08_NO_NUM_NORMAL");
                }
                message = tempString;
                showDialog(message, isRejectCode, true);
                break;
            }

            case 11:
            case 12:
            case 13:
            case 15: {
                // One showDialog call serves all four labels. The if chain picks the string, and
                // the case labels ensure one branch always matches.
                if (statusId == 11) {
                    message = TelephonyUtils.getTelephonyString("SKT_NRC_11_PLMN_NOT_ALLOWED");
                } else if (statusId == 12) {
                    message = TelephonyUtils.getTelephonyString("SKT_NRC_12_LOCATION_AREA_NOT_ALLOWED");
                } else if (statusId == 13) {
                    message = TelephonyUtils.getTelephonyString("SKT_NRC_13_ROAMING_NOT_ALLOWED_IN_THIS_LOCATION_AREA");
                } else if (statusId == 15) {
                    message = TelephonyUtils.getTelephonyString("SKT_NRC_15_NO_SUITABLE_CELLS_IN_LOCATION_AREA");
                }
                showDialog(message, isRejectCode, true);
                break;
            }

            case 14: {
                message = TelephonyUtils.getTelephonyString("SKT_NRC_14_GPRS_NOT_ALLOWED_IN_THIS_PLMN");
                showDialog(message, isRejectCode, true);
                break;
            }

            case 16:
            case 17:
            case 22:

                // These three ids show a dialog only when srv_status is 0, 2 or 3. For any other
                // value the case ends silently, because the break sits inside this if and the
                // switch ends right after it.
                if ((srv_status == 0)
                        || (srv_status == 2)
                        || (srv_status == 3)) {
                    if (statusId == 16) {
                        if ("SKT".equals(mCardOperator)) {
                            if (isRoaming) {
                                tempString = TelephonyUtils.getTelephonyString("SKT_NRC_16_INTER_MSC_TEMPORARILY_NOT_REACHABLE");
                            } else {
                                tempString = TelephonyUtils.getTelephonyString("SKT_NRC_16_MSC_TEMPORARILY_NOT_REACHABLE");
                            }
                        } else {
                            tempString = TelephonyUtils.getTelephonyString("sp_SKT_NRC_16_NO_NUM_NORMAL");
                        }
                    } else if (statusId == 17) {
                        if ("SKT".equals(mCardOperator)) {
                            if (isRoaming)
                                tempString = TelephonyUtils.getTelephonyString("SKT_NRC_17_INTER_NETWORK_FAILURE");
                            else
                                tempString = TelephonyUtils.getTelephonyString("SKT_NRC_17_NETWORK_FAILURE");
                        } else {
                            tempString = TelephonyUtils.getTelephonyString("sp_SKT_NRC_17_NO_NUM_NORMAL");
                        }
                    } else if (statusId == 22) {
                        if ("SKT".equals(mCardOperator)) {
                            if (isRoaming) {
                                tempString = TelephonyUtils.getTelephonyString("SKT_NRC_22_INTER_CONGESTION");
                            } else {
                                tempString = TelephonyUtils.getTelephonyString("SKT_NRC_22_CONGESTION");
                            }
                        } else {
                            tempString = TelephonyUtils.getTelephonyString("sp_SKT_NRC_22_NO_NUM_NORMAL");
                        }
                    }
                    message = tempString;
                    showDialog(message, isRejectCode, true);
                    break;
                }
        }
    }
}
