/*
 * Stand-in for the host phone process's GSM phone: a phone with its service-state tracker, its
 * inbound SMS handler, its call tracker, its data tracker and the vendor's data-tracker companion,
 * and, where the build has it, the vendor's data-stall recovery; its SIM Access Profile bridge
 * (LgeBluetoothSimManager) serves the Bluetooth stack's requests. USSD requests are kept in mPendingMMIs until the
 * network's reply ends them; onMMIDone first offers each ended request to the vendor's emergency
 * call notification (LGEccNoti.processEcnResp), as the vendor phone did, and reports the others
 * to the MMI-complete registrants.
 * On the Verizon build the vendor's global-mode helper (GfitUtils) follows the phone's service
 * state, SIM and network mode.
 */
package com.android.internal.telephony.gsm;

import android.content.Context;
import android.os.AsyncResult;
import android.os.Message;

import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.InboundSmsHandler;
import com.android.internal.telephony.MmiCode;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.UUSInfo;
import com.android.internal.telephony.dataconnection.DcTracker;
import com.android.internal.telephony.gfit.GfitUtils;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;
import com.android.internal.telephony.lgdata.LGDataRecovery;
import com.android.internal.telephony.lgdata.LgDataFeature;
import com.android.internal.telephony.lgdata.LgDcTracker;

import java.util.ArrayList;
import java.util.List;

public class GSMPhone extends PhoneBase {
    static final int EVENT_USSD = 10;

    public final GsmServiceStateTracker mSST;
    final InboundSmsHandler mInboundSms;
    final GsmCallTracker mCT;
    final List<GsmMmiCode> mPendingMMIs = new ArrayList<>();
    private boolean mMute;
    public GfitUtils mGfitUtils;

    public GSMPhone(Context context, CommandsInterface ci) {
        super(context, ci);
        mSST = new GsmServiceStateTracker(this);
        mInboundSms = new InboundSmsHandler(context, ci);
        mCT = new GsmCallTracker(this, ci);
        mDcTracker = new DcTracker(this);
        mLgDcTracker = new LgDcTracker(mDcTracker, this);
        if (LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY) {
            mLgDataRecovery = new LGDataRecovery(this);
        }
        ci.setOnUSSD(this, EVENT_USSD, null);
        new LgeBluetoothSimManager(context, this);
        if (LgeAutoProfiling.isOperatorCountry("US", "VZW")) {
            mGfitUtils = new GfitUtils(mSST, this);
        }
    }

    @Override
    public GsmCallTracker getCallTracker() {
        return mCT;
    }

    @Override
    public GsmServiceStateTracker getServiceStateTracker() {
        return mSST;
    }

    @Override
    public int getPhoneType() {
        return PhoneConstants.PHONE_TYPE_GSM;
    }

    @Override
    public PhoneConstants.State getState() {
        if (mCT.mRingingCall.isRinging()) {
            return PhoneConstants.State.RINGING;
        }
        return mCT.mForegroundCall.isIdle() && mCT.mBackgroundCall.isIdle()
                ? PhoneConstants.State.IDLE : PhoneConstants.State.OFFHOOK;
    }

    @Override
    public GsmCall getForegroundCall() {
        return mCT.mForegroundCall;
    }

    @Override
    public GsmCall getBackgroundCall() {
        return mCT.mBackgroundCall;
    }

    @Override
    public GsmCall getRingingCall() {
        return mCT.mRingingCall;
    }

    @Override
    public Connection dial(String dialString) throws CallStateException {
        return mCT.dial(dialString);
    }

    @Override
    public Connection dial(String dialString, UUSInfo uusInfo) throws CallStateException {
        return mCT.dial(dialString);
    }

    @Override
    public void acceptCall() throws CallStateException {
        mCT.acceptCall();
    }

    @Override
    public void rejectCall() throws CallStateException {
        mCT.rejectCall();
    }

    @Override
    public void switchHoldingAndActive() throws CallStateException {
        mCT.switchHoldingAndActive();
    }

    @Override
    public boolean canConference() {
        return mCT.canConference();
    }

    @Override
    public void conference() throws CallStateException {
        mCT.conference();
    }

    @Override
    public boolean canTransfer() {
        return mCT.canTransfer();
    }

    @Override
    public void explicitCallTransfer() throws CallStateException {
        mCT.explicitCallTransfer();
    }

    @Override
    public void clearDisconnected() {
        mCT.clearDisconnected();
    }

    @Override
    public void sendDtmf(char c) {
        mCi.sendDtmf(c, null);
    }

    @Override
    public void startDtmf(char c) {
        mCi.startDtmf(c, null);
    }

    @Override
    public void stopDtmf() {
        mCi.stopDtmf(null);
    }

    @Override
    public void sendBurstDtmf(String dtmfString, int on, int off, Message onComplete) {
        mCi.sendBurstDtmf(dtmfString, on, off, onComplete);
    }

    @Override
    public void setMute(boolean muted) {
        mMute = muted;
        mCi.setMute(muted);
    }

    @Override
    public boolean getMute() {
        return mMute;
    }

    @Override
    public List<? extends MmiCode> getPendingMmiCodes() {
        return mPendingMMIs;
    }

    /** Answers the network's USSD request with a new USSD. */
    @Override
    public void sendUssdResponse(String ussdMessge) {
        GsmMmiCode mmi = GsmMmiCode.newFromUssdUserInput(ussdMessge, this, null);
        mPendingMMIs.add(mmi);
        registrants(MMI_INITIATE).notifyResult(mmi);
        mmi.sendUssd(ussdMessge);
    }

    public void notifyPreciseCallStateChanged() {
        mCT.updateInCall();
        registrants(PRECISE_CALL_STATE_CHANGED).notifyResult(this);
    }

    void notifyNewRingingConnection(Connection c) {
        registrants(NEW_RINGING_CONNECTION).notifyResult(c);
        registrants(INCOMING_RING).notifyResult(c);
    }

    void notifyDisconnect(Connection c) {
        registrants(DISCONNECT).notifyResult(c);
    }

    void onMMIDone(GsmMmiCode mmi) {
        if (mPendingMMIs.remove(mmi) || mmi.isUssdRequest()) {
            if (!LGEccNoti.processEcnResp(this, mmi)) {
                registrants(MMI_COMPLETE).notifyResult(mmi);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != EVENT_USSD) {
            super.handleMessage(msg);
            return;
        }
        String[] ussd = (String[]) ((AsyncResult) msg.obj).result;
        for (GsmMmiCode mmi : new ArrayList<>(mPendingMMIs)) {
            if (mmi.isPendingUSSD()) {
                if ("2".equals(ussd[0])) {
                    mmi.onUssdFinishedError();
                } else {
                    mmi.onUssdFinished(ussd[1], "1".equals(ussd[0]));
                }
                return;
            }
        }
    }
}
