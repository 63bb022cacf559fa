/*
 * Stand-in for the host phone process's PhoneBase: one phone on a modem (mCi). It reads the
 * device identity from the modem at creation and loads the SIM, again on each card status change:
 * gsm.sim.state and SIM_STATE_CHANGED are NOT_READY while it reads the IMSI, ABSENT without a card
 * (or with one powered down; the SIM's IMSI and records are then dropped). When the IMSI arrives it
 * hands the card's ICCID to the vendor's UICC service, and stops there when the service refuses the
 * card (its ICCID lock) or has powered it down; else it sets gsm.sim.state READY, announces
 * SIM_STATE_CHANGED (LOADED) and runs the vendor's SIM-loaded
 * set-ups (SingleBinary's CUST switch by SIM and its SIM-based language); mIccRecords then holds
 * the SIM's records, and gsm.sim.operator.numeric its MCC+MNC, and the data tracker (mDcTracker)
 * makes its APN list.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncResult;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.ServiceState;

import com.android.internal.telephony.dataconnection.DcTrackerBase;
import com.android.internal.telephony.gsm.GsmCallTracker;
import com.android.internal.telephony.lgdata.LGDataRecovery;
import com.android.internal.telephony.lgdata.LgDcTracker;
import com.android.internal.telephony.uicc.IccRecords;

import java.util.concurrent.atomic.AtomicReference;

public abstract class PhoneBase extends Phone {
    static final int EVENT_GET_DEVICE_IDENTITY_DONE = 1;
    static final int EVENT_GET_IMSI_DONE = 2;
    static final int EVENT_ICC_STATUS_CHANGED = 3;

    public CommandsInterface mCi;
    public final AtomicReference<IccRecords> mIccRecords = new AtomicReference<>();
    public DcTrackerBase mDcTracker;
    public LgDcTracker mLgDcTracker;
    public LGDataRecovery mLgDataRecovery;
    private final android.os.RegistrantList mSetPreferredNetworkTypeRegistrants = new android.os.RegistrantList();
    protected final Context mContext;
    protected final ServiceState mSS = new ServiceState();
    private String mImei;
    private String mEsn;
    private String mMeid;
    private String mImsi;

    protected PhoneBase(Context context, CommandsInterface ci) {
        super(Looper.myLooper());
        mContext = context;
        mCi = ci;
        mCi.getDeviceIdentity(obtainMessage(EVENT_GET_DEVICE_IDENTITY_DONE));
        readSim();
        mCi.registerForIccStatusChanged(this, EVENT_ICC_STATUS_CHANGED, null);
    }

    /** The card is not ready while the phone reads its IMSI. */
    private void readSim() {
        SystemProperties.set(TelephonyProperties.PROPERTY_SIM_STATE, IccCardConstants.INTENT_VALUE_ICC_NOT_READY);
        mContext.sendBroadcast(new Intent(TelephonyIntents.ACTION_SIM_STATE_CHANGED)
                .putExtra(IccCardConstants.INTENT_KEY_ICC_STATE, IccCardConstants.INTENT_VALUE_ICC_NOT_READY));
        mCi.getIMSI(obtainMessage(EVENT_GET_IMSI_DONE));
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncResult ar = (AsyncResult) msg.obj;
        if (msg.what == EVENT_ICC_STATUS_CHANGED) {
            readSim();
            return;
        }
        if (ar.exception != null) {
            if (msg.what == EVENT_GET_IMSI_DONE) {   // no card, or one powered down
                mImsi = null;
                mIccRecords.set(null);
                SystemProperties.set(TelephonyProperties.PROPERTY_ICC_OPERATOR_NUMERIC, "");
                SystemProperties.set(TelephonyProperties.PROPERTY_SIM_STATE, IccCardConstants.INTENT_VALUE_ICC_ABSENT);
                mContext.sendBroadcast(new Intent(TelephonyIntents.ACTION_SIM_STATE_CHANGED)
                        .putExtra(IccCardConstants.INTENT_KEY_ICC_STATE, IccCardConstants.INTENT_VALUE_ICC_ABSENT));
            }
            return;
        }
        switch (msg.what) {
            case EVENT_GET_DEVICE_IDENTITY_DONE:
                String[] ids = (String[]) ar.result;
                mImei = ids[0];
                mEsn = ids[2];
                mMeid = ids[3];
                break;
            case EVENT_GET_IMSI_DONE:
                if (mCi instanceof RIL) {
                    RIL card = (RIL) mCi;
                    boolean refused = card.iccid != null
                            && com.lge.uicc.IccidHandler.handleGetIccidDone(card.iccid, 0) == null;
                    if (refused || !card.simPowered) {
                        break;   // the UICC service keeps the card out; its power-down reports it absent
                    }
                }
                mImsi = (String) ar.result;
                SystemProperties.set(TelephonyProperties.PROPERTY_SIM_STATE, "READY");
                TelephonyUtils.persoLockChecked = true;   // the USIM perso-lock check has run
                mContext.sendBroadcast(new Intent(TelephonyIntents.ACTION_SIM_STATE_CHANGED)
                        .putExtra(IccCardConstants.INTENT_KEY_ICC_STATE, IccCardConstants.INTENT_VALUE_ICC_LOADED));
                int mncLength = mCi instanceof RIL ? ((RIL) mCi).mncLength : 2;
                mIccRecords.set(new IccRecords(mImsi, mncLength));
                SystemProperties.set(TelephonyProperties.PROPERTY_ICC_OPERATOR_NUMERIC,
                        mIccRecords.get().getOperatorNumeric());
                com.android.internal.telephony.uicc.UiccController.getInstance().notifyIccChanged();
                if (mDcTracker != null) {
                    mDcTracker.onRecordsLoaded();
                }
                SingleBinary.getInstance().switchCustBaseUI(mContext, mImsi, mncLength);
                SingleBinary.getInstance().updateSystemLanguage();
                break;
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public ServiceState getServiceState() {
        return mSS;
    }

    /** The MEID for a CDMA-capable modem, else the IMEI. */
    @Override
    public String getDeviceId() {
        return mMeid != null ? mMeid : mImei;
    }

    @Override
    public String getImei() {
        return mImei;
    }

    @Override
    public String getEsn() {
        return mEsn;
    }

    @Override
    public String getMeid() {
        return mMeid;
    }

    public abstract GsmCallTracker getCallTracker();

    public abstract ServiceStateTracker getServiceStateTracker();

    /** The phone's subscription: this single-SIM phone has subscription 0. */
    public int getSubscription() {
        return 0;
    }

    /** The P-CSCF addresses of the IMS data call for "INET" or "INET6", from the modem; null when none. */
    public String[] getPcscfAddress(String ipVersion) {
        RIL ril = mCi instanceof RIL ? (RIL) mCi : null;
        return ril == null ? null : "INET6".equals(ipVersion) ? ril.pcscfV6 : ril.pcscfV4;
    }

    /** Sets the modem's network type; the set-preferred-type registrants hear it once it is set. */
    public void setPreferredNetworkType(int networkType, Message response) {
        mCi.setPreferredNetworkType(networkType, response);
        mSetPreferredNetworkTypeRegistrants.notifyResult(networkType);
    }

    public void registerForSetPreferredNetworkType(android.os.Handler h, int what, Object obj) {
        mSetPreferredNetworkTypeRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForSetPreferredNetworkType(android.os.Handler h) {
        mSetPreferredNetworkTypeRegistrants.remove(h);
    }

    /** "GSM" for this phone. */
    public String getPhoneName() {
        return "GSM";
    }

    public void getPreferredNetworkType(Message response) {
        mCi.getPreferredNetworkType(response);
    }

    public String getSubscriberId() {
        return mImsi;
    }

    @Override
    public void invokeOemRilRequestRaw(byte[] data, Message response) {
        mCi.invokeOemRilRequestRaw(data, response);
    }
}
