/*
 * Stand-in for the host phone process's data-connection tracker: the APN list of the SIM's
 * operator (from content://telephony/carriers, in _id order), the preferred APN, the preferred
 * network mode (the global setting preferred_network_mode), the APN contexts of the data types,
 * the modem's data profiles, and setting up and tearing down the wanted APN types. It creates the
 * vendor's companions as the vendor tracker did: DataConnectionManager and ApnSelectionHandler,
 * which it tells about each operator APN when the list is made and asks to choose the preferred
 * APN when the SIM is loaded and when roaming starts or ends.
 */
package com.android.internal.telephony.dataconnection;

import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.android.internal.telephony.DataConnectionManager;
import com.android.internal.telephony.DctConstants;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.lgdata.ApnSelectionHandler;
import com.android.internal.telephony.lgdata.DataProfileInfo;
import com.android.internal.telephony.lgdata.LgDataFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DcTrackerBase {
    static final Uri CARRIERS = Uri.parse("content://telephony/carriers");

    public final PhoneBase mPhone;
    public final DataConnectionManager dataMgr;
    public final ApnSelectionHandler apnSelectionHdlr;
    public final ConcurrentHashMap<String, ApnContext> mApnContexts = new ConcurrentHashMap<>();
    public ArrayList<DataProfile> mAllDps = new ArrayList<>();
    public DataProfile mPreferredDp;
    public boolean mUserDataEnabled = true;
    private int mPreferredApnId = -1;

    protected DcTrackerBase(PhoneBase phone) {
        mPhone = phone;
        dataMgr = DataConnectionManager.getInstance(phone.getContext(), LgDataFeature.getInstance());
        apnSelectionHdlr = new ApnSelectionHandler(this, phone);
        for (String type : new String[] {"default", "mms", "supl", "dun", "ims"}) {
            mApnContexts.put(type, new ApnContext(type));
        }
    }

    public String getOperatorNumeric() {
        return mPhone.mIccRecords.get() == null ? null : mPhone.mIccRecords.get().getOperatorNumeric();
    }

    public boolean isRoamingOOS() {
        return mPhone.getServiceState().getRoaming();
    }

    public int getPreferredNetworkMode() {
        return Settings.Global.getInt(mPhone.getContext().getContentResolver(), "preferred_network_mode",
                Phone.PREFERRED_NT_MODE);
    }

    /** The SIM's records are loaded: the operator's APN list, then the preferred APN. */
    public void onRecordsLoaded() {
        createAllApnList();
        apnSelectionHdlr.selectApn(ApnSelectionHandler.REASON_SELECT_DEFAULT_APN);
    }

    /** The network's roaming state changed: the preferred APN may change with it. */
    public void onRoamingChanged() {
        apnSelectionHdlr.selectApn(ApnSelectionHandler.REASON_SELECT_DEFAULT_APN);
    }

    void createAllApnList() {
        ArrayList<DataProfile> all = new ArrayList<>();
        String numeric = getOperatorNumeric();
        try (Cursor c = mPhone.getContext().getContentResolver().query(CARRIERS, null, "numeric = ?",
                new String[] {numeric == null ? "" : numeric}, "_id")) {
            while (c != null && c.moveToNext()) {
                String type = c.getString(c.getColumnIndexOrThrow("type"));
                ApnSetting apn = new ApnSetting(c.getInt(c.getColumnIndexOrThrow("_id")), numeric,
                        c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("apn")),
                        c.getString(c.getColumnIndexOrThrow("user")), c.getString(c.getColumnIndexOrThrow("password")),
                        c.getInt(c.getColumnIndexOrThrow("authtype")), type == null ? new String[0] : type.split(","),
                        c.getString(c.getColumnIndexOrThrow("protocol")),
                        c.getString(c.getColumnIndexOrThrow("roaming_protocol")),
                        c.getInt(c.getColumnIndexOrThrow("carrier_enabled")) != 0);
                apnSelectionHdlr.findAllOperatorApnID(apn);
                all.add(apn);
            }
        }
        mAllDps = all;
    }

    public DataProfile getPreferredApn() {
        for (DataProfile dp : mAllDps) {
            if (dp.id == mPreferredApnId) {
                return dp;
            }
        }
        return null;
    }

    public void setPreferredApn(int id) {
        mPreferredApnId = id;
    }

    /** The first APN that carries the default type. */
    public void setPreferredApnToDefault() {
        for (DataProfile dp : mAllDps) {
            if (((ApnSetting) dp).canHandleType("default")) {
                mPreferredApnId = dp.id;
                return;
            }
        }
        mPreferredApnId = -1;
    }

    /** The modem's profiles: one per APN, the preferred APN's roaming state applied. */
    public ArrayList<DataProfileInfo> getInitialProfiles() {
        ArrayList<DataProfileInfo> profiles = new ArrayList<>();
        for (DataProfile dp : mAllDps) {
            profiles.add(new DataProfileInfo(dp, isRoamingOOS()));
        }
        return profiles;
    }

    public void sendModemProfile(List<DataProfileInfo> profiles) {
        mPhone.mCi.setDataProfile(profiles, null);
    }

    /** Tears down every connected APN type for reason; they come back with the next set-up. */
    public void disconnectApnOnApnSelected(String reason) {
        for (ApnContext context : mApnContexts.values()) {
            if (context.getState() == DctConstants.State.CONNECTED) {
                context.setState(DctConstants.State.IDLE);
                context.setDataProfile(null);
                context.setReason(reason);
            }
        }
    }

    /** Sets up each wanted APN type on the preferred APN (or one that carries the type). */
    public boolean onTrySetupData(String reason) {
        boolean any = false;
        for (ApnContext context : mApnContexts.values()) {
            if (context.isEnabled() && context.getState() != DctConstants.State.CONNECTED) {
                any |= trySetupData(context, reason);
            }
        }
        return any;
    }

    private boolean trySetupData(ApnContext context, String reason) {
        context.setReason(reason);
        DataProfile dp = context.getApnType().equals("default") ? getPreferredApn() : null;
        for (int i = 0; dp == null && i < mAllDps.size(); i++) {
            if (((ApnSetting) mAllDps.get(i)).canHandleType(context.getApnType())) {
                dp = mAllDps.get(i);
            }
        }
        if (!mUserDataEnabled || dp == null) {
            context.setState(DctConstants.State.FAILED);
            return false;
        }
        context.setDataProfile(dp);
        context.setState(DctConstants.State.CONNECTED);
        return true;
    }
}
