/*
 * Turns SIM refresh notifications from the radio interface into broadcast intents and, for Korean
 * operator targets, into follow-up actions for OTA provisioning. setup() creates one instance. Its
 * constructor registers with RIL 0 for refresh events and, for SKT or KT, for "proxy.sim_state"
 * changes; with no RIL, nothing is registered and mContext stays null. onSimRefresh broadcasts an
 * intent for each result type. On a KT reset it launches the OTA result activity at once, or
 * defers the launch until the call ends. The deferral has three parts: the SIM state case
 * registers for disconnects when the state turns READY, the deferred message checks the call
 * state, and isResetPhoneAfterCall lets the disconnect case do the launch later.
 */
package com.lge.uicc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;

import com.android.internal.telephony.CallManager;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.RIL;
import com.android.internal.telephony.uicc.IccRefreshResponse;

import java.util.List;

public class IccRefreshHandler extends Handler {

    private static final int   EVENT_SIM_REFRESH                   = 1;
    private static final int   EVENT_PROXY_SIM_STATE_CHANGED       = 2;
    private static final int   EVENT_PHONE_DISCONNECT              = 3;
    private static final int   EVENT_SIM_REFRESH_BY_OTA_AFTER_CALL_END = 4;

    private static IccRefreshHandler mInstance        = null;
    private Context mContext;

    /**
     * Last seen proxy.sim_state. It starts empty, so the first value seen is only recorded, with
     * no register or unregister.
     */
    private String  mSimState                             = "";
    /**
     * Set when a deferred KT reset finds a call still active. The next disconnect event clears it
     * and starts the result activity.
     */
    private boolean isResetPhoneAfterCall          = false;

    private IccRefreshHandler() {
        logd("create instance");

        RIL rPhone = IccTools.getRIL(0);
        if (rPhone != null) {
            rPhone.registerForIccRefresh(this, EVENT_SIM_REFRESH, null);
            // The context is assigned only when RIL is found; it is later used for
            // getSystemService and startActivity.
            mContext = IccTools.getContext();

            if (LGUICC.targetOperator("SKT", "KT")) {
                LGUICC.registerForConfig("proxy.sim_state", this, EVENT_PROXY_SIM_STATE_CHANGED, null);
            }
        }
    }


    //==================================================================

    private static void logd(String msg) {
        LGUICC.logd("[" + IccRefreshHandler.class.getSimpleName() + "] " + msg);
    }

    private static void loge(String msg) {
        LGUICC.loge("[" + IccRefreshHandler.class.getSimpleName() + "] " + msg);
    }

    //==================================================================

    private void onSimRefresh(IccRefreshResponse state) {
        if (state == null) {
            loge("no result recieved");
            return;
        }

        // For VZW or USC, every non-null refresh broadcasts the CSIM event and records "REFRESHED"
        // before its result type is examined.
        if (LGUICC.targetOperator("VZW", "USC")) {
            IccTools.broadcastIntent("com.lge.intent.action.OTA_CSIM_REFRESH_EVENT");
            LGUICC.setConfig("ota_csim_refresh_status", "REFRESHED");
            logd("OTA_CSIM_REFRESH_EVENT RECEIVED");
        }

        switch (state.refreshResult) {
        case IccRefreshResponse.REFRESH_RESULT_FILE_UPDATE:
            logd("REFRESH_RESULT_FILE_UPDATE");
            IccTools.broadcastIntent("com.lge.intent.action.OTA_USIM_REFRESH_FILE_UPDATED");
            // When the updated file id is 12272, a second intent is broadcast in addition to the
            // general file-update one.
            if (state.efId == 12272) {
                IccTools.broadcastIntent("com.lge.intent.action.OTA_USIM_REFRESH_FILE_UPDATED_DCM_LOCK");
            }
            break;
        case IccRefreshResponse.REFRESH_RESULT_INIT:
            logd("REFRESH_RESULT_INIT");
            IccTools.broadcastIntent("com.lge.intent.action.OTA_USIM_REFRESH_INIT");
            break;
        case IccRefreshResponse.REFRESH_RESULT_RESET:
            logd("REFRESH_RESULT_RESET");
            IccTools.broadcastIntent("com.lge.intent.action.OTA_USIM_REFRESH_TO_RESET");

            if (LGUICC.targetOperator("SKT", "KT")) {
                // skip when an OTA download/registration activity is on top
                ActivityManager actiManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                // Only the top task is checked; when it is one of the two OTA activities, nothing
                // beyond the broadcast happens here.
                List<ActivityManager.RunningTaskInfo> taskList = actiManager.getRunningTasks(1);
                if (taskList == null) {
                    loge("RunningTaskInfo is Null");
                } else if ("com.lge.ota.SKTUsimDownloadActivity".equals(taskList.get(0).topActivity.getClassName())
                           || "com.lge.ota.KTRegiActivity".equals(taskList.get(0).topActivity.getClassName())) {
                    logd("pass OTA in IccRefreshHander......");
                } else {
                    // On KT, an active call defers the launch by posting a message to this
                    // handler. On SKT, the broadcast above is the only action.
                    if (LGUICC.targetOperator("KT") && CallManager.getInstance().getState() != PhoneConstants.State.IDLE) {
                        logd("OTA Reset after the Call End");
                        sendEmptyMessage(IccRefreshHandler.EVENT_SIM_REFRESH_BY_OTA_AFTER_CALL_END);
                    } else {
                        if (LGUICC.targetOperator("KT")) {
                            logd("OTA message from KT : OTA Result Activity Execute");
                            Intent newActivity = new Intent();
                            newActivity.setClassName("com.lge.ota", "com.lge.ota.KTResultActivity");
                            newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(newActivity);
                        }
                    }
                }
            }
            break;
        // Result code 3 sends the same reset broadcast as REFRESH_RESULT_RESET but does not check
        // tasks or launch an activity.
        case 3:
            logd("REFRESH_RESULT_OTA");
            logd("Send SIM_REFRESH_RESET event to the module to reset the phone by user.");
            IccTools.broadcastIntent("com.lge.intent.action.OTA_USIM_REFRESH_TO_RESET");
            break;
        default:
            logd("onSimRefresh with unknown operation");
        }
    }

    protected static void setup() {
        if (mInstance == null) {
            mInstance = new IccRefreshHandler();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the EVENT_SIM_REFRESH branch reads this. The deferred message posted by
        // sendEmptyMessage carries a null obj.
        AsyncResult ar  = (AsyncResult) msg.obj;

        switch (msg.what) {
        case EVENT_SIM_REFRESH:
            logd("EVENT_SIM_REFRESH");
            if (ar.exception != null) {
                logd("EVENT_SIM_REFRESH with exception: " + ar.exception);
                break;
            }

            onSimRefresh((IccRefreshResponse) ar.result);
            break;
        case EVENT_PROXY_SIM_STATE_CHANGED: {
            // The state is read from config rather than from the message.
            String simstate = LGUICC.getConfig("proxy.sim_state");

            if (!mSimState.equals(simstate)) {
                if (!mSimState.isEmpty()) {
                    // Example: a change from "ABSENT" to "READY" registers for disconnects, and a
                    // change from "READY" to "NOT_READY" unregisters; a repeated value is filtered
                    // out above. Both actions apply only to a GSM default phone.
                    if (!mSimState.equals("READY") && simstate.equals("READY")) {
                        if (PhoneFactory.getDefaultPhone().getPhoneType() == PhoneConstants.PHONE_TYPE_GSM) {
                            PhoneFactory.getDefaultPhone().registerForDisconnect(this,
                                    EVENT_PHONE_DISCONNECT, null);
                            logd("OTA EVENT_PHONE_DISCONNECT registered");
                        }
                    } else if (!mSimState.equals("NOT_READY") && simstate.equals("NOT_READY")) {
                        if (PhoneFactory.getDefaultPhone().getPhoneType() == PhoneConstants.PHONE_TYPE_GSM) {
                            PhoneFactory.getDefaultPhone().unregisterForDisconnect(this);
                            logd("OTA EVENT_PHONE_DISCONNECT deregistered");
                        }
                    }
                }
                mSimState = simstate;
            }
        }
        break;
        case EVENT_PHONE_DISCONNECT:
            logd("Received PHONE_DISCONNECT event ...");

            // Disconnects are acted on only for KT, and only when a deferred reset left the flag
            // set; otherwise they are ignored.
            if (LGUICC.targetOperator("KT")) {
                if (isResetPhoneAfterCall) {
                    isResetPhoneAfterCall = false;
                    logd("OTA message from KT : OTA Result Activity Execute");
                    Intent newActivity = new Intent();
                    newActivity.setClassName("com.lge.ota", "com.lge.ota.KTResultActivity");
                    newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(newActivity);
                }
            }
            break;
        case EVENT_SIM_REFRESH_BY_OTA_AFTER_CALL_END: {
            // The call state is checked once. If idle, the activity launches now. Otherwise the
            // flag waits for the next disconnect event, which arrives only if the READY-transition
            // registration was made.
            PhoneConstants.State callstate = CallManager.getInstance().getState();
            if (callstate == PhoneConstants.State.IDLE) {
                isResetPhoneAfterCall = false;
                logd("OTA message from KT : OTA Result Activity Execute");
                Intent newActivity = new Intent();
                newActivity.setClassName("com.lge.ota", "com.lge.ota.KTResultActivity");
                newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(newActivity);
            } else {
                isResetPhoneAfterCall = true;
            }
        }
        default:
            break;
        }
    }
}
