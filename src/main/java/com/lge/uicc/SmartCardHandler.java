/*
 * Turns the asynchronous RIL smart-card calls into blocking ones. getATR, getAppTypes and transmit
 * each send a RIL request whose reply comes back to handleMessage, then wait on mResponseLock
 * until handleMessage stores the reply in return_bytes and calls notifyAll. Each of these methods
 * holds the instance monitor, so only one request is outstanding and return_bytes belongs to it.
 * Once the card_state config reads PRESENT, the handler fetches the ATR once and caches it as the
 * atr config, which later getATR calls read instead of asking the RIL. An optional timer posts a
 * timeout message that releases a waiting transmit with a fixed two-byte result.
 */
package com.lge.uicc;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;

import com.android.internal.telephony.RIL;
import com.android.internal.telephony.uicc.IccCardApplicationStatus;
import com.android.internal.telephony.uicc.UiccCard;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SmartCardHandler extends Handler {
    private static final int EVENT_SMARTCARD_SETUP = 0;
    private static final int EVENT_SMARTCARD_TRANSMIT = 1;
    private static final int EVENT_SMARTCARD_GET_ATR = 2;
    private static final int EVENT_SMARTCARD_GET_APPTYPES = 3;
    /**
     * Posted by the timer from registerTimeoutTimer and handled like a reply, so a blocked
     * transmit is released.
     */
    private static final int EVENT_SMARTCARD_TIMEOUT = 10;

    /**
     * Reply slot that handleMessage writes under mResponseLock and the waiting caller reads right
     * after wait returns; null means the request failed or raised an exception.
     */
    private byte[] return_bytes = null;
    private Object mResponseLock = new Object();
    /**
     * Non-null only between registerTimeoutTimer and cancelTimeoutTimer.
     */
    private Timer mTimeoutTimer;

    /**
     * The registration delivers EVENT_SMARTCARD_SETUP to this handler; handleMessage unregisters
     * as soon as it sees PRESENT, so the ATR preload is issued at most once per instance.
     */
    protected SmartCardHandler() {
        super();
        logd("create instance");
        // register for card_state changes
        LGUICC.<String> registerForConfig("card_state",
                this, EVENT_SMARTCARD_SETUP, "PRESENT");
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only posts a message and the timeout is
     * processed on this handler's thread; timeout is in milliseconds, as Timer.schedule expects.
     */
    private void registerTimeoutTimer(long timeout) {
        logd("registerTimeoutTimer");
        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendEmptyMessage(EVENT_SMARTCARD_TIMEOUT);
            }
        }, timeout);
    }

    /**
     * Also removes a timeout message that is already queued, so a timer that fired late cannot
     * wake the next request with the timeout result; with no timer registered it only resets the
     * field.
     */
    private void cancelTimeoutTimer() {
        logd("cancelTimeoutTimer");
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            removeMessages(EVENT_SMARTCARD_TIMEOUT);
        }
        mTimeoutTimer = null;
    }

    /**
     * Returns the cached atr config decoded from hex when it is non-empty; otherwise it asks the
     * RIL and blocks until handleMessage delivers the reply, which handleMessage also stores in
     * the config for later calls. Returns null when there is no RIL or the request failed.
     */
    protected byte[] getATR() {
        synchronized (this) {
            byte[] atr = null;
            String config = LGUICC.<String> getConfig("atr", 0);
            if (!config.isEmpty()) {
                atr = EfUtils.hexStringToBytes(config);
            } else {
                RIL ril = IccTools.getRIL(0);
                if (ril == null) {
                    loge("RIL==null");
                    return atr;
                }

                // The request is sent while holding mResponseLock, and wait releases it;
                // handleMessage cannot store and notify until this thread is waiting, so the reply
                // is not missed. This must not run on this handler's looper thread, which would
                // then never process the reply.
                synchronized (mResponseLock) {
                    ril.smartCardGetATR(obtainMessage(EVENT_SMARTCARD_GET_ATR, "GET_ATR"));
                    try {
                        mResponseLock.wait();
                    } catch (InterruptedException e) {
                        logd("interrupted while trying to get atr");
                    }

                    atr = return_bytes;
                }
            }
            return atr;
        }
    }

    /**
     * Encodes the application type as one int marshalled in a Parcel: 3 when the USIM probe gets a
     * two-byte reply of 90 00 or one starting with 91, 2 for any other reply, 1 for SIM only, and
     * 0 when the probe got no reply or neither application is present. Returns null when the RIL
     * or UiccCard is missing.
     */
    protected byte[] getAppTypes() {
        synchronized (this) {
            int return_value;
            byte[] apdu_result = null;
            RIL ril = IccTools.getRIL(0);
            if (ril == null) {
                loge("RIL==null");
                return apdu_result;
            }
            UiccCard card = IccTools.getUiccCard(0);
            if (card == null) {
                logd("UiccCard is not ready");
                return apdu_result;
            }

            if (card.isApplicationOnIcc(IccCardApplicationStatus.AppType.APPTYPE_USIM)) {
                // Fixed probe command, sent only when a USIM application is present; its reply is
                // classified by the status bytes below.
                byte[] cmd = {0x00, (byte) 0xA4, 0x08, 0x0C, 0x02, 0x7F, 0x20};

                synchronized (mResponseLock) {
                    ril.smartCardTransmit(cmd, obtainMessage(EVENT_SMARTCARD_GET_APPTYPES, "GET_APPTYPES"));

                    try {
                        mResponseLock.wait();
                    } catch (InterruptedException e) {
                        logd("interrupted while trying to get apptypes.");
                    }

                    // Example: the reply {0x91, 0x0A} has length 2 and first byte 0x91, so the
                    // value is 3; {0x6A, 0x82} gives 2; a three-byte reply gives 2 even if it
                    // starts with 0x90.
                    if (return_bytes != null) {
                        if (return_bytes.length == 2
                                && ((return_bytes[0] == (byte) 0x90 && return_bytes[1] == (byte) 0x00)
                                        || return_bytes[0] == (byte) 0x91)) {
                            return_value = 3;
                        } else {
                            return_value = 2;
                        }
                    } else {
                        return_value = 0;
                    }
                } // end - synchronized(mResponseLock)
            } // end - if (card.isApplicationOnIcc(AppType.APPTYPE_USIM))

            else if (card.isApplicationOnIcc(IccCardApplicationStatus.AppType.APPTYPE_SIM)) {
                return_value = 1;
            } else {
                return_value = 0;
            }

            logd("appTypes=" + return_value);

            // The caller receives Parcel bytes rather than a raw int and has to unmarshall them
            // with Parcel to read the value.
            Parcel parcel = Parcel.obtain();
            parcel.writeInt(return_value);
            apdu_result = parcel.marshall();
            return apdu_result;
        }
    }

    /**
     * Runs on this handler's thread for every RIL reply and for the timeout. Whatever is in result
     * is handed to the waiter in the finally block, including null after an exception or an
     * unknown event. Only the setup event and the ATR reply tagged SETUP skip the notify, because
     * no caller waits on them.
     */
    @Override
    public void handleMessage(Message msg) {
        AsyncResult ar = null;
        byte[] result = null;
        boolean notifyWaiter = true;

        try {
            switch (msg.what) {
                case EVENT_SMARTCARD_SETUP:
                    notifyWaiter = false;
                    // Config events can arrive for other states; nothing is done until the state
                    // reads PRESENT.
                    if (LGUICC.<String> getConfig("card_state", 0).equals("PRESENT")) {
                        logd("EVENT_SMARTCARD_SETUP");
                        LGUICC.<String> unregisterForConfig("card_state", this);
                        // load ATR
                        logd("load ATR for setup...");
                        RIL ril = IccTools.getRIL(0);
                        if (ril == null) {
                            // Do nothing
                            break;
                        }

                        synchronized (mResponseLock) {
                            // Tagged SETUP so that the reply only fills the atr cache and wakes no
                            // waiter.
                            ril.smartCardGetATR(obtainMessage(EVENT_SMARTCARD_GET_ATR, "SETUP"));
                        }
                    }
                    break;

                case EVENT_SMARTCARD_TRANSMIT:
                    logd("EVENT_SMARTCARD_TRANSMIT");
                    ar = (AsyncResult) msg.obj;

                    if (ar.exception != null) {
                        loge("exception in command : " + (String) ar.userObj);
                        break;
                    }

                    result = (byte[]) ar.result;
                    break;

                case EVENT_SMARTCARD_GET_ATR:
                    logd("EVENT_SMARTCARD_GET_ATR");
                    ar = (AsyncResult) msg.obj;

                    if (ar.exception != null) {
                        loge("exception in command : " + (String) ar.userObj);
                        if (((String) ar.userObj).equals("SETUP")) {
                            notifyWaiter = false;
                        }
                        break;
                    }

                    // The userObj tag tells a setup preload apart from a getATR call; both paths
                    // still cache the ATR below.
                    if (((String) ar.userObj).equals("SETUP")) {
                        notifyWaiter = false;

                        logd("ATR loaded for setup.");
                    }
                    result = (byte[]) ar.result;
                    LGUICC.<String> setConfig("atr", 0, EfUtils.bytesToHexString(result));
                    break;

                case EVENT_SMARTCARD_GET_APPTYPES:
                    logd("EVENT_SMARTCARD_GET_APPTYPES");
                    ar = (AsyncResult) msg.obj;

                    if (ar.exception != null) {
                        loge("exception in command : " + (String) ar.userObj);
                        break;
                    }

                    result = (byte[]) ar.result;
                    break;

                case EVENT_SMARTCARD_TIMEOUT:
                    logd("EVENT_SMARTCARD_TIMEOUT");
                    cancelTimeoutTimer();
                    // Fixed status handed to transmit in place of a card reply, so the waiting
                    // caller is released.
                    result = new byte[2];
                    result[0] = (byte) 0xFF;
                    result[1] = (byte) 0x09;
                    break;

                default:
                    loge("ERROR: unknown event received!");
                    break;
            }
        } catch (RuntimeException exc) {
            logd("Exception in SmartCardHandler: " + exc);
        } finally {
            /* Notify the transmit request thread to receive the result */
            if (notifyWaiter) {
                // The store and notifyAll happen under mResponseLock, so the waiter reads
                // return_bytes only after it has been written.
                synchronized (mResponseLock) {
                    return_bytes = result;
                    mResponseLock.notifyAll();
                }
            }
        }
    }

    /**
     * Sends an APDU and blocks for the reply under mResponseLock, then handles two follow-ups
     * before returning return_bytes. For one target operator, a reply of at most two bytes
     * starting with 0x6A to the channel-open command closes channel 3 and resends the open. A
     * two-byte reply starting with 0x61 triggers a GET RESPONSE. Returns null for a null command,
     * for no RIL, or for a failed reply.
     */
    protected byte[] transmit(byte[] command) {
        synchronized (this) {
            byte[] response = null;
            if (command == null) {
                loge("no inputs");
                return response;
            }

            RIL ril = IccTools.getRIL(0);
            if (ril == null) {
                loge("RIL==null");
                return response;
            }

            synchronized (mResponseLock) {
                // patch for KT : start registerTimeoutTimer
                if (LGUICC.targetOperator("KT")) {
                    // With the timer set, a reply that never arrives yields the two-byte timeout
                    // result after 10000 ms instead of blocking forever.
                    long timeout = 10000;
                    registerTimeoutTimer(timeout);
                }
                // patch for KT : end

                ril.smartCardTransmit(command, obtainMessage(EVENT_SMARTCARD_TRANSMIT, "TRANSMIT"));

                try {
                    mResponseLock.wait();
                } catch (InterruptedException e) {
                    logd("interrupted while trying to execute transmit");
                    Thread.currentThread().interrupt();
                    return_bytes = null;
                }
                // A failed reply gets no follow-up request.
                if (return_bytes == null) {
                    // patch for KT : cancel registerTimeoutTimer
                    cancelTimeoutTimer();
                } else {
                    // Each follow-up request overwrites return_bytes, so the caller gets only the
                    // last reply, here the reply to the reissued open command.
                    if (return_bytes[0] == 0x6A && return_bytes.length <= 2) {
                        byte[] partArray = {0x01, 0x70, 0x00, 0x00, 0x00};
                        if (LGUICC.targetOperator("LGU")) {
                            if (Arrays.equals(command, partArray)) {
                                logd("[LGU+] channel is already opened. so close channel 3");
                                partArray = new byte[] { 0x03, 0x70, (byte) 0x80, 0x03 };
                                ril.smartCardTransmit(partArray, obtainMessage(EVENT_SMARTCARD_TRANSMIT, "CLOSE"));
                                try {
                                    mResponseLock.wait();
                                } catch (InterruptedException e) {
                                    logd("interrupted while trying to close channel");
                                }
                                ril.smartCardTransmit(command, obtainMessage(EVENT_SMARTCARD_TRANSMIT, "OPEN"));
                                try {
                                    mResponseLock.wait();
                                } catch (InterruptedException e) {
                                    logd("interrupted while trying to open channel");
                                }
                            }
                        }
                    } else if (return_bytes[0] == 0x61 && return_bytes.length == 2) {
                        logd("process get response command for 61xx status word");
                        // Example: a command starting with 0x01 that is answered with {0x61, 0x1C}
                        // sends {0x01, 0xC0, 0x00, 0x00, 0x1C}, which keeps the command's CLA and
                        // uses the second status byte as the expected length.
                        byte[] get_response_cmd = {
                                command[0],
                                (byte) 0xC0,
                                0x00,
                                0x00,
                                return_bytes[1]
                        };
                        ril.smartCardTransmit(get_response_cmd,
                                obtainMessage(EVENT_SMARTCARD_TRANSMIT, "GET_RESPONSE"));
                        try {
                            mResponseLock.wait();
                        } catch (InterruptedException e) {
                            logd("interrupted while trying to get response");
                        }
                    }
                    // Cancelled only after all follow-ups, so one timer covers the whole exchange.
                    cancelTimeoutTimer();
                    response = return_bytes;
                }
            }
            return response;
        }
    }

    private static void logd(String s) {
        LGUICC.logd("[SmartCardHandler] " + s);
    }

    private static void loge(String s) {
        LGUICC.loge("[SmartCardHandler] " + s);
    }
}
