/*
 * Stand-in for the host phone process's GSM connection: one party of a GsmCall, with the modem's
 * connection index (mIndex; 0 for a call handed over from IMS that has no index yet).
 */
package com.android.internal.telephony.gsm;

import android.telephony.DisconnectCause;

import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.UUSInfo;

public class GsmConnection extends Connection {
    int mIndex;
    GsmCall mParent;
    long mDisconnectTime;

    GsmConnection(String address, int index, boolean incoming) {
        super(PhoneConstants.PHONE_TYPE_GSM);
        mAddress = address;
        mDialString = address;
        mIndex = index;
        mIsIncoming = incoming;
        mCreateTime = System.currentTimeMillis();
    }

    @Override
    public GsmCall getCall() {
        return mParent;
    }

    /** Ended by this side: the cause is LOCAL. */
    void onHangupLocal() {
        mCause = DisconnectCause.LOCAL;
    }

    /** Ended, for the cause given unless this side had hung up. */
    void onDisconnected(int cause) {
        if (mCause == DisconnectCause.NOT_DISCONNECTED) {
            mCause = cause;
        }
        mDisconnectTime = System.currentTimeMillis();
    }

    @Override
    public long getDisconnectTime() {
        return mDisconnectTime;
    }

    @Override
    public long getHoldDurationMillis() {
        return 0;
    }

    @Override
    public String getVendorDisconnectCause() {
        return null;
    }

    @Override
    public void deflect(String number) throws CallStateException {
        throw new CallStateException("deflect is not supported");
    }

    @Override
    public void transfer(String number, boolean isConfirmationRequired) throws CallStateException {
        throw new CallStateException("transfer is not supported");
    }

    @Override
    public void consultativeTransfer(Connection other) throws CallStateException {
        throw new CallStateException("transfer is not supported");
    }

    @Override
    public void hangup() throws CallStateException {
        mParent.mOwner.hangup(this);
    }

    @Override
    public void separate() throws CallStateException {
        throw new CallStateException("separate is not supported");
    }

    @Override
    public void proceedAfterWaitChar() {
    }

    @Override
    public void proceedAfterWildChar(String str) {
    }

    @Override
    public void cancelPostDial() {
    }

    @Override
    public int getNumberPresentation() {
        return PhoneConstants.PRESENTATION_ALLOWED;
    }

    @Override
    public UUSInfo getUUSInfo() {
        return null;
    }

    @Override
    public int getPreciseDisconnectCause() {
        return 0;
    }

    @Override
    public boolean isMultiparty() {
        return mParent != null && mParent.isMultiparty();
    }
}
