/*
 * Stand-in for the host phone process's PhoneProxy, the phone that PhoneFactory hands out: every
 * member goes to the active phone (its event lists too). After an outgoing dial it starts the
 * vendor's emergency call notification (LGEccNoti.initiateEcnReq), as the vendor phone did.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.os.Message;
import android.os.RegistrantList;
import android.telephony.ServiceState;

import com.android.internal.telephony.gsm.LGEccNoti;

import java.util.List;

public class PhoneProxy extends Phone {
    private final Phone mActivePhone;

    public PhoneProxy(Phone phone) {
        super(phone.getLooper());
        mActivePhone = phone;
    }

    public Phone getActivePhone() {
        return mActivePhone;
    }

    @Override
    protected RegistrantList registrants(String event) {
        return mActivePhone.registrants(event);
    }

    @Override
    public Connection dial(String dialString) throws CallStateException {
        Connection conn = mActivePhone.dial(dialString);
        LGEccNoti.initiateEcnReq(this, conn);
        return conn;
    }

    @Override
    public Connection dial(String dialString, UUSInfo uusInfo) throws CallStateException {
        Connection conn = mActivePhone.dial(dialString, uusInfo);
        LGEccNoti.initiateEcnReq(this, conn);
        return conn;
    }

    @Override
    public Context getContext() {
        return mActivePhone.getContext();
    }

    @Override
    public ServiceState getServiceState() {
        return mActivePhone.getServiceState();
    }

    @Override
    public String getDeviceId() {
        return mActivePhone.getDeviceId();
    }

    @Override
    public String getImei() {
        return mActivePhone.getImei();
    }

    @Override
    public String getEsn() {
        return mActivePhone.getEsn();
    }

    @Override
    public String getMeid() {
        return mActivePhone.getMeid();
    }

    @Override
    public void invokeOemRilRequestRaw(byte[] data, Message response) {
        mActivePhone.invokeOemRilRequestRaw(data, response);
    }

    @Override
    public int getPhoneType() {
        return mActivePhone.getPhoneType();
    }

    @Override
    public PhoneConstants.State getState() {
        return mActivePhone.getState();
    }

    @Override
    public Call getForegroundCall() {
        return mActivePhone.getForegroundCall();
    }

    @Override
    public Call getBackgroundCall() {
        return mActivePhone.getBackgroundCall();
    }

    @Override
    public Call getRingingCall() {
        return mActivePhone.getRingingCall();
    }

    @Override
    public void acceptCall() throws CallStateException {
        mActivePhone.acceptCall();
    }

    @Override
    public void rejectCall() throws CallStateException {
        mActivePhone.rejectCall();
    }

    @Override
    public void switchHoldingAndActive() throws CallStateException {
        mActivePhone.switchHoldingAndActive();
    }

    @Override
    public boolean canConference() {
        return mActivePhone.canConference();
    }

    @Override
    public void conference() throws CallStateException {
        mActivePhone.conference();
    }

    @Override
    public boolean canTransfer() {
        return mActivePhone.canTransfer();
    }

    @Override
    public void explicitCallTransfer() throws CallStateException {
        mActivePhone.explicitCallTransfer();
    }

    @Override
    public void clearDisconnected() {
        mActivePhone.clearDisconnected();
    }

    @Override
    public void sendDtmf(char c) {
        mActivePhone.sendDtmf(c);
    }

    @Override
    public void startDtmf(char c) {
        mActivePhone.startDtmf(c);
    }

    @Override
    public void stopDtmf() {
        mActivePhone.stopDtmf();
    }

    @Override
    public void sendBurstDtmf(String dtmfString, int on, int off, Message onComplete) {
        mActivePhone.sendBurstDtmf(dtmfString, on, off, onComplete);
    }

    @Override
    public void setMute(boolean muted) {
        mActivePhone.setMute(muted);
    }

    @Override
    public boolean getMute() {
        return mActivePhone.getMute();
    }

    @Override
    public List<? extends MmiCode> getPendingMmiCodes() {
        return mActivePhone.getPendingMmiCodes();
    }

    @Override
    public void sendUssdResponse(String ussdMessge) {
        mActivePhone.sendUssdResponse(ussdMessge);
    }
}
