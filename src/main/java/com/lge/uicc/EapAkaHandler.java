/*
 * Turns an asynchronous USIM authentication request over RIL into a blocking call. authenticate
 * parses rand, autn and a slot from a marshalled Parcel, arms a one-second Timer, sends the
 * request with a reply aimed at this handler, and waits on mResponseLock. handleMessage runs on
 * the handler's looper and receives either the reply or the timeout message. It stops the timer,
 * stores the reply Parcel or null in authResult, and wakes the waiter, which then builds the
 * marshalled answer. authenticate must run off this handler's looper thread, or its wait would
 * block delivery of the wake-up.
 */
package com.lge.uicc;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;

import com.android.internal.telephony.RIL;
import com.android.internal.telephony.uicc.UiccCardApplication;

import java.util.Timer;
import java.util.TimerTask;

public class EapAkaHandler extends Handler {
    private static final int EVENT_GET_AUTH_DONE = 1;

    private static final int EVENT_AUTH_TIMEOUT = 0x0002;

    /**
     * Written by handleMessage, reset and read by authenticate, all while holding
     * mResponseLock. It is null after a timeout or a RIL exception, and authenticate reports both
     * cases as a timeout.
     */
    private Parcel authResult = null;
    private Object mResponseLock = new Object();
    private Timer mTimeoutTimer;
    private int mRequestId = 0; // guarded by mResponseLock

    protected EapAkaHandler() {
        logd("create instance");
    }

    private void cancelTimeoutTimer() {
        logd("cancelTimeoutTimer");

        // Just cancel the Timer. The task keeps running until it completes
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();

            // Cancel any other timeout
            removeMessages(EVENT_AUTH_TIMEOUT);
        }
        mTimeoutTimer = null;
    }

    private static void logd(String msg) {
        LGUICC.logd("[EapAkaHandler] " + msg);
    }

    private static void loge(String msg) {
        LGUICC.loge("[EapAkaHandler] " + msg);
    }

    private static void logp(String msg) {
        LGUICC.logp("[EapAkaHandler] " + msg);
    }

    private void registerTimeoutTimer(final long timeoutInMillis) {
        logd("registerTimeoutTimer");
        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. Posting a message moves timeout handling onto
                // this handler's looper, so a timeout follows the same path as a real reply.
                EapAkaHandler.this.sendEmptyMessage(EVENT_AUTH_TIMEOUT);
            }
        }, timeoutInMillis);
    }

    /**
     * Runs USIM authentication for the given rand and autn and waits for the
     * result.
     * 
     * @param inputs
     *            marshalled parcel holding rand, autn and slotId.
     * @return marshalled parcel holding the status and the authentication
     *         data (or 0 on failure), null for invalid inputs.
     */
    protected byte[] authenticate(byte[] inputs) {
        synchronized (this) {
            if (inputs == null) {
                loge("no inputs");
                return null;
            }

            Parcel inInputs = Parcel.obtain();
            inInputs.unmarshall(inputs, 0, inputs.length);
            inInputs.setDataPosition(0);

            byte[] rand = inInputs.createByteArray();
            if (rand == null) {
                loge("invalid rand");
                return null;
            }
            logd("rand_length: " + rand.length);
            String sRand = EfUtils.bytesToHexString(rand);
            logp("rand: " + sRand);

            byte[] autn = inInputs.createByteArray();
            if (autn == null) {
                loge("invalid autn");
                return null;
            }
            logd("autn_length: " + autn.length);
            String sAutn = EfUtils.bytesToHexString(autn);
            logp("autn: " + sAutn);

            int slotId = inInputs.readInt();
            // A negative slot falls back to slot 0, so -1 selects slot 0. Larger values go on to
            // IccTools unchanged.
            if (slotId < 0)
                slotId = 0;

            if (inInputs.dataAvail() > 0) {
                loge("invalid input");
                return null;
            }
            RIL ril = IccTools.getRIL(slotId);
            UiccCardApplication cardApp = IccTools.getApplication(slotId, 1);

            if (ril == null || cardApp == null) {
                loge("slot=" + slotId + ", ril=" + ril + ", cardApp=" + cardApp);
                return null;
            }

            // The lock is taken before the request is sent and released only by wait.
            // handleMessage therefore cannot store a result and notify before this thread is
            // waiting; an early reply blocks on the lock instead of being lost.
            synchronized (mResponseLock) {
                mRequestId++;
                authResult = null;
                registerTimeoutTimer(1000); // 1 second timeout
                ril.getUsimAuthentication(cardApp.getAid(), sRand, rand.length, sAutn, autn.length,
                        obtainMessage(EVENT_GET_AUTH_DONE, mRequestId, 0));

                try {
                    mResponseLock.wait();
                } catch (InterruptedException e) {
                    logd("interrupted while trying to execute transmit");
                    Thread.currentThread().interrupt();
                }

                Parcel outInputs = Parcel.obtain();
                // Timeout and RIL exception both end here. The answer is status 1 for LGU and 9
                // otherwise, followed by a zero int in place of a byte array.
                if (authResult == null) {
                    logd("auth timeout");
                    if (LGUICC.targetOperator("LGU")) {
                        outInputs.writeInt(1);
                    } else {
                        outInputs.writeInt(9);
                    }
                    outInputs.writeInt(0);
                    return outInputs.marshall();
                }

                int status = authResult.readInt();
                byte[] authData = authResult.createByteArray();
                logd("authRet: " + String.format("%x", status));
                logp("authData: " + EfUtils.bytesToHexString(authData));

                // On a non-zero status, LGU gets the card status passed through and other
                // operators get 2. For example, status 5 yields 5 then 0 for LGU, but 2 then 0
                // elsewhere.
                if (status == 0) {
                    logd("auth success : return data size = " + authData.length);
                    outInputs.writeInt(0);
                    outInputs.writeByteArray(authData);
                } else {
                    logd("not correct SW1 SW2");
                    if (LGUICC.targetOperator("LGU")) {
                        outInputs.writeInt(status);
                    } else {
                        outInputs.writeInt(2);
                    }
                    outInputs.writeInt(0);
                }
                return outInputs.marshall();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncResult ar;
        Parcel result = null;
        switch (msg.what) {
            case EVENT_GET_AUTH_DONE:
                logd("EVENT_GET_AUTH_DONE");
                ar = (AsyncResult) msg.obj;
                if (ar.exception != null) {
                    loge("exception : " + ar.exception);
                    break;
                }
                result = (Parcel) ar.result;
                break;
            case EVENT_AUTH_TIMEOUT:
                logd("EVENT_AUTH_TIMEOUT");
                break;
            default:
                loge("unknown event received!");
                break;
        }

        // Every message, including unknown ones, overwrites authResult and wakes the waiter. A RIL
        // exception leaves result null, so authenticate treats it like a timeout.
        synchronized (mResponseLock) {
            // A reply to an earlier request is dropped, so it neither stops the current timer nor
            // wakes the current waiter.
            if (msg.what == EVENT_GET_AUTH_DONE && msg.arg1 != mRequestId) {
                logd("stale reply ignored");
                return;
            }
            // The timer stops whether the reply or the timeout arrived. This also drops any queued
            // timeout message, so a late timeout cannot wake a later request.
            cancelTimeoutTimer();
            authResult = result;
            logd("notifyAll: result: " + (result != null));
            mResponseLock.notifyAll();
        }
    }
}
