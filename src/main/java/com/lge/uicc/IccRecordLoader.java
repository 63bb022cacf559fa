/*
 * Waits for the SIM proxy state to become READY, then asynchronously reads SIM records for the LGU
 * target and writes the parsed values into LGUICC config. setup() creates one instance, and its
 * constructor registers for "proxy.sim_state" changes that report READY. handleMessage sends READY
 * to fetchRecords and sends each load-done message to its parser. recordsToLoad counts outstanding
 * requests: fetchRecords raises it once per request issued, and the finally block in handleMessage
 * lowers it once per response. When no request is issued, the instance unregisters, so later READY
 * events start nothing.
 */
package com.lge.uicc;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;

import com.android.internal.telephony.uicc.IccConstants;
import com.android.internal.telephony.uicc.IccFileHandler;
import com.android.internal.telephony.uicc.IccUtils;

public class IccRecordLoader extends Handler implements IccConstants {

    private static final int EVENT_SIM_STATE_READY             = 1;

    private static final int EVENT_GET_EF_LGU_ROAMING_DONE     = 10;
    private static final int EVENT_GET_EF_CSIM_MDN_DONE        = 11;

    private static IccRecordLoader     mInstance               = null;

    private int                        recordsToLoad           = 0;  // number of pending load requests

    private IccRecordLoader() {
        logd("create instance");
        LGUICC.registerForConfig("proxy.sim_state", this, EVENT_SIM_STATE_READY, "READY");
    }

    private void fetchRecords() {
        IccFileHandler rFh = IccTools.getFileHandler(0, 1);

        // A missing handler exits before any request and keeps the config registration, so a later
        // READY can try again.
        if (rFh == null) {
            loge("fails to get IccFileHandler !!!");
            return;
        }

        // A repeated READY that arrives before earlier responses would otherwise issue duplicate
        // requests and push the counter above the number of replies still expected.
        if (recordsToLoad > 0) {
            loge("fetchrecords already running...");
            return;
        }

        //-----------------------------

        if (LGUICC.targetOperator("LGU")) {
            logd("fetch EF_LGU_ROAMING");
            rFh.loadEFTransparent(12112, obtainMessage(EVENT_GET_EF_LGU_ROAMING_DONE));
            // Each request is counted as soon as it is issued, so the matching done message can
            // balance it in the finally block.
            recordsToLoad++;

            // get MDN from EF_CSIM_MDN
            rFh = IccTools.getFileHandler(0, 2);
            // If this second handler is missing, only the MDN read is skipped, and the roaming
            // request already issued stays pending.
            if (rFh != null) {
                logd("fetch EF_CSIM_MDN");
                rFh.loadEFLinearFixed(28484, 1, obtainMessage(EVENT_GET_EF_CSIM_MDN_DONE));
                recordsToLoad++;
            }
        }

        //-----------------------------

        if (recordsToLoad == 0) {
            logd("nothing to load");
            LGUICC.unregisterForConfig("proxy.sim_state", this);
        }
    }
    //==================================================================

    private static void logd(String msg) {
        LGUICC.logd("[" + IccRecordLoader.class.getSimpleName() + "] " + msg);
    }

    private static void loge(String msg) {
        LGUICC.loge("[" + IccRecordLoader.class.getSimpleName() + "] " + msg);
    }

    private static void logp(String msg) {
        LGUICC.logp("[" + IccRecordLoader.class.getSimpleName() + "] " + msg);
    }

    //==================================================================

    protected static void setup() {
        // Creates the instance at most once, so repeated calls never register for config twice.
        if (mInstance == null) {
            mInstance = new IccRecordLoader();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncResult ar;
        boolean isRecordLoadResponse = false;

        try {
            switch (msg.what) {
            case EVENT_SIM_STATE_READY:
                // Reads the current value again, so fetching starts only if the state is still
                // READY when the message is handled.
                if (LGUICC.getConfig("proxy.sim_state", 0).equals("READY")) {
                    logd("start loading records...");
                    fetchRecords();
                }

                break;

            case EVENT_GET_EF_LGU_ROAMING_DONE:
                logd("EVENT_GET_EF_LGU_ROAMING_DONE");
                // Set before parsing, so the counter is still lowered when the code breaks on an
                // exception or a RuntimeException is caught.
                isRecordLoadResponse = true;
                ar = (AsyncResult) msg.obj;

                if (ar.exception != null) {
                    loge("Exception in reading EF_LGU_ROAMING: " + ar.exception);
                    break;
                }

                byte[] roaming = (byte[]) ar.result;
                String ef_roaming = EfUtils.bytesToHexString(roaming);
                String imsi_type = LGUICC.getConfig("lgu.imsi_type");

                // The record bytes become a hex string. "10" with a non-HOME imsi_type, or "11"
                // with imsi_type "HOME", is logged as a card error; an empty imsi_type skips the
                // check. The value is stored either way.
                if (!imsi_type.isEmpty() &&
                    ((ef_roaming.equals("10") && !imsi_type.equals("HOME")) ||
                     (ef_roaming.equals("11") && imsi_type.equals("HOME")))) {
                    loge("[LGU+] USIM card error!!" +
                         " ef_roaming=" + ef_roaming +
                         ", imsi_type=" + imsi_type);
                }

                LGUICC.setConfig("lgu.ef_roaming", ef_roaming);
                break;

            case EVENT_GET_EF_CSIM_MDN_DONE:
                logd("EVENT_GET_EF_CSIM_MDN_DONE");
                isRecordLoadResponse = true;
                ar = (AsyncResult) msg.obj;

                if (ar.exception != null || ar.result == null) {
                    loge("Exception in reading EF_CSIM_MDN: " + ar.exception);
                    break;
                }

                byte[] data = (byte[]) ar.result;
                // The low nibble of the first byte gives the digit count, and BCD digits are
                // decoded from offset 1; a first byte of 0x3A gives 0x0F & 0x3A = 10 digits.
                String mdn = IccUtils.cdmaBcdToString(data, 1, (0x0F & data[0]));
                logp("CSIM MDN=" + mdn);
                LGUICC.setConfig("mdn", mdn);
                break;

            default:
                // Unknown messages are also counted as responses, so they lower the counter too.
                isRecordLoadResponse = true;
                loge("Unhandled message " + msg.what);
                break;
            }
        } catch (RuntimeException exc) {
            // Parse failures are logged rather than rethrown, such as a bad cast or an empty MDN
            // record failing at data[0]; the finally block still balances the counter.
            logd("Exception parsing record: " + exc);
        } finally {
            if (isRecordLoadResponse) {
                recordsToLoad--;
                // Clamping at zero keeps the "already running" guard in fetchRecords from being
                // bypassed by a negative count.
                if (recordsToLoad < 0) {
                    loge("recordsToLoad < 0, programmer error suspected");
                    recordsToLoad = 0;
                }
            }
        }
    }
}
