/*
 * Lay-over of the host phone process's GSM MMI code (android-all's takes a GsmCdmaPhone) as far as
 * USSD goes: a request built from the user's USSD string is sent through the modem, and the
 * network's reply (GSMPhone.onIncomingUSSD) completes it, fails it or asks for more; a cancel ends
 * it. Each end is reported to the phone's onMMIDone.
 */
package com.android.internal.telephony.gsm;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.android.internal.telephony.MmiCode;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.uicc.UiccCardApplication;

public final class GsmMmiCode extends Handler implements MmiCode {
    static final int EVENT_USSD_COMPLETE = 1;

    private final GSMPhone mPhone;
    private String mDialString;
    private State mState = State.PENDING;
    private CharSequence mMessage;
    private boolean mIsPendingUSSD;
    private boolean mIsUssdRequest;

    private GsmMmiCode(GSMPhone phone) {
        super(phone.getLooper());
        mPhone = phone;
    }

    public static GsmMmiCode newFromUssdUserInput(String ussdMessage, GSMPhone phone,
            UiccCardApplication app) {
        GsmMmiCode mmi = new GsmMmiCode(phone);
        mmi.mDialString = ussdMessage;
        mmi.mMessage = ussdMessage;
        mmi.mIsPendingUSSD = true;
        return mmi;
    }

    public void sendUssd(String ussdMessage) {
        mIsPendingUSSD = true;
        mPhone.mCi.sendUSSD(ussdMessage, obtainMessage(EVENT_USSD_COMPLETE));
    }

    boolean isPendingUSSD() {
        return mIsPendingUSSD;
    }

    /** The network's reply; isUssdRequest: the network asks for a further answer. */
    void onUssdFinished(String ussdMessage, boolean isUssdRequest) {
        if (mState == State.PENDING) {
            mMessage = ussdMessage == null ? "" : ussdMessage;
            mIsUssdRequest = isUssdRequest;
            if (!isUssdRequest) {
                mState = State.COMPLETE;
                mIsPendingUSSD = false;
            }
            mPhone.onMMIDone(this);
        }
    }

    void onUssdFinishedError() {
        if (mState == State.PENDING) {
            mState = State.FAILED;
            mMessage = "USSD failed";
            mIsPendingUSSD = false;
            mPhone.onMMIDone(this);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == EVENT_USSD_COMPLETE && ((AsyncResult) msg.obj).exception != null) {
            onUssdFinishedError();
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public CharSequence getMessage() {
        return mMessage;
    }

    @Override
    public Phone getPhone() {
        return mPhone;
    }

    @Override
    public void cancel() {
        if (mState == State.PENDING) {
            mState = State.CANCELLED;
            mIsPendingUSSD = false;
            mPhone.onMMIDone(this);
        }
    }

    @Override
    public boolean isUssdRequest() {
        return mIsUssdRequest;
    }

    @Override
    public boolean isNetworkInitiatedUssd() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return mIsPendingUSSD;
    }

    @Override
    public boolean isPinPukCommand() {
        return false;
    }

    @Override
    public void processCode() {
        sendUssd(mDialString);
    }

    @Override
    public ResultReceiver getUssdCallbackReceiver() {
        return null;
    }

    @Override
    public String getDialString() {
        return mDialString;
    }
}
