/*
 * Stand-in for the host phone process's data-connection tracker: the APN list of the SIM's
 * operator (from content://telephony/carriers, in _id order), the preferred APN, the preferred
 * network mode (the global setting preferred_network_mode, applied to the modem), the APN contexts
 * of the data types, the modem's data profiles, and setting up (through the modem, which may
 * refuse with a cause) and tearing down the wanted APN types. It creates the vendor's companions
 * as the vendor tracker did: DataConnectionManager and ApnSelectionHandler, which it tells about
 * each operator APN when the list is made and asks to choose the preferred APN when the SIM is
 * loaded and when roaming starts or ends (onRoamingChanged, which the service-state tracker's
 * poll calls). The phone service's data commands reach it: the user's data switch
 * (setUserDataEnabled) and an APN type wanted (enableApnType); both answer at once and do their
 * set-up or tear-down on the tracker's handler afterwards. The packet domain's attach (the
 * service-state tracker's attach registrants) sets up the wanted types. A type torn down ends its
 * data call on the modem. Its events are announced to the data-connect event registrants as
 * LgDcTrackerMsg with the tracker's codes: a finished
 * set-up (EVENT_DATA_SETUP_COMPLETE), roaming on and off, a type torn down (EVENT_DISCONNECT_DONE),
 * the user's data switch (CMD_SET_USER_DATA_ENABLE) and an APN type enabled (EVENT_ENABLE_NEW_APN:
 * apntype_n the vendor's APN id, enable 1). A connected APN type is broadcast as
 * TelephonyIntents.ACTION_ANY_DATA_CONNECTION_STATE_CHANGED (state, apnType, apn, iface) as the
 * phone's notifier does. APN ids: the vendor's numbering (apnIdToType).
 */
package com.android.internal.telephony.dataconnection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.RegistrantList;
import android.provider.Settings;

import com.android.internal.telephony.DataConnectionManager;
import com.android.internal.telephony.DctConstants;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.TelephonyIntents;
import com.android.internal.telephony.lgdata.ApnSelectionHandler;
import com.android.internal.telephony.lgdata.DataProfileInfo;
import com.android.internal.telephony.lgdata.LGDataRecovery;
import com.android.internal.telephony.lgdata.LgDataFeature;
import com.android.internal.telephony.lgdata.LgDcTrackerMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DcTrackerBase extends Handler {
    static final Uri CARRIERS = Uri.parse("content://telephony/carriers");
    public static final int EVENT_DATA_SETUP_COMPLETE = 270336;
    public static final int EVENT_ROAMING_ON = 270347;
    public static final int EVENT_ROAMING_OFF = 270348;
    public static final int EVENT_ENABLE_NEW_APN = 270349;
    public static final int EVENT_DISCONNECT_DONE = 270351;
    public static final int CMD_SET_USER_DATA_ENABLE = 270366;
    static final int EVENT_SETUP_DONE = 1;
    static final int EVENT_DATA_ATTACHED = 2;
    /** APN types by the vendor's APN id. */
    static final List<String> APN_IDS = Arrays.asList("default", "mms", "supl", "dun", "hipri", "ims",
            "fota", "cbs", "ia", null, null, null, "tethering", null, null, null, "emergency");
    static final String[] NETWORK_MODES = {"WCDMA_PREF", "GSM_ONLY", "WCDMA_ONLY", "GSM_UMTS", "CDMA",
            "CDMA_NO_EVDO", "EVDO_NO_CDMA", "GLOBAL", "LTE_CDMA_EVDO", "LTE_GSM_WCDMA",
            "LTE_CDMA_EVDO_GSM_WCDMA", "LTE_ONLY", "LTE_WCDMA"};

    public final PhoneBase mPhone;
    public final DataConnectionManager dataMgr;
    public final ApnSelectionHandler apnSelectionHdlr;
    public final ConcurrentHashMap<String, ApnContext> mApnContexts = new ConcurrentHashMap<>();
    public ArrayList<DataProfile> mAllDps = new ArrayList<>();
    public DataProfile mPreferredDp;
    public boolean mUserDataEnabled = true;
    public boolean mIsWifiConnected;
    public boolean internetPDNconnected;
    public Intent mReconnectIntentForDefaultType;
    private int mPreferredApnId = -1;
    /** The modem's data call of each connected APN type. */
    private final ConcurrentHashMap<String, DataCallResponse> mDataCalls = new ConcurrentHashMap<>();
    private final RegistrantList mDataConnectEventRegistrants = new RegistrantList();

    protected DcTrackerBase(PhoneBase phone) {
        super(phone.getLooper());
        mPhone = phone;
        dataMgr = DataConnectionManager.getInstance(phone.getContext(), LgDataFeature.getInstance());
        apnSelectionHdlr = new ApnSelectionHandler(this, phone);
        for (String type : new String[] {"default", "mms", "supl", "dun", "ims"}) {
            mApnContexts.put(type, new ApnContext(type));
        }
        phone.getServiceStateTracker().registerForDataConnectionAttached(this, EVENT_DATA_ATTACHED, null);
    }

    public String getOperatorNumeric() {
        return mPhone.mIccRecords.get() == null ? null : mPhone.mIccRecords.get().getOperatorNumeric();
    }

    public boolean isRoamingOOS() {
        return mPhone.getServiceState().getRoaming();
    }

    public int apnTypeToId(String type) {
        return APN_IDS.indexOf(type);
    }

    public String apnIdToType(int id) {
        return id >= 0 && id < APN_IDS.size() && APN_IDS.get(id) != null ? APN_IDS.get(id) : "unknown";
    }

    public int getPreferredNetworkMode() {
        return Settings.Global.getInt(mPhone.getContext().getContentResolver(), "preferred_network_mode",
                Phone.PREFERRED_NT_MODE);
    }

    /** Stores the mode; the caller applies it to the modem. */
    public void setPreferredNetworkMode(int mode) {
        Settings.Global.putInt(mPhone.getContext().getContentResolver(), "preferred_network_mode", mode);
    }

    public String networkModeToString(int mode) {
        return mode >= 0 && mode < NETWORK_MODES.length ? NETWORK_MODES[mode] : "UNKNOWN(" + mode + ")";
    }

    /** Back to the build's network mode, in the setting and on the modem. */
    public void resetNetworkModeToDefault() {
        setPreferredNetworkMode(Phone.PREFERRED_NT_MODE);
        mPhone.setPreferredNetworkType(Phone.PREFERRED_NT_MODE, null);
    }

    public boolean getDataOnRoamingEnabled() {
        return Settings.Global.getInt(mPhone.getContext().getContentResolver(), Settings.Global.DATA_ROAMING, 0) != 0;
    }

    /** Only the user's choice of data roaming is stored; nothing is set up or torn down for it. */
    public void DataOnRoamingEnabled_OnlySel(boolean enabled) {
        Settings.Global.putInt(mPhone.getContext().getContentResolver(), Settings.Global.DATA_ROAMING, enabled ? 1 : 0);
    }

    /** The SIM's records are loaded: the operator's APN list, then the preferred APN. */
    public void onRecordsLoaded() {
        createAllApnList();
        apnSelectionHdlr.selectApn(ApnSelectionHandler.REASON_SELECT_DEFAULT_APN);
    }

    /** The network's roaming state changed: the preferred APN may change with it. */
    public void onRoamingChanged() {
        apnSelectionHdlr.selectApn(ApnSelectionHandler.REASON_SELECT_DEFAULT_APN);
        boolean roaming = isRoamingOOS();
        notifyCompanions(new LgDcTrackerMsg(roaming ? EVENT_ROAMING_ON : EVENT_ROAMING_OFF, null, true,
                roaming ? "roamingOn" : "roamingOff", null));
    }

    /** The user's data switch: on the handler, the wanted types are set up, or every connection is torn down. */
    public void setUserDataEnabled(boolean enabled) {
        obtainMessage(CMD_SET_USER_DATA_ENABLE, enabled ? 1 : 0, 0).sendToTarget();
    }

    private void onSetUserDataEnabled(boolean enabled) {
        mUserDataEnabled = enabled;
        if (enabled) {
            onTrySetupData("dataEnabled");
        } else {
            disconnectApnOnApnSelected("dataDisabled");
        }
        notifyCompanions(new LgDcTrackerMsg(CMD_SET_USER_DATA_ENABLE, null, enabled,
                enabled ? "dataEnabled" : "dataDisabled", null));
    }

    /**
     * An APN type is wanted: PhoneConstants.APN_ALREADY_ACTIVE when it is connected,
     * APN_TYPE_NOT_AVAILABLE for a type the tracker has no context for, else APN_REQUEST_STARTED
     * and the set-up follows on the handler.
     */
    public int enableApnType(String type) {
        ApnContext context = mApnContexts.get(type);
        if (context == null) {
            return PhoneConstants.APN_TYPE_NOT_AVAILABLE;
        }
        obtainMessage(EVENT_ENABLE_NEW_APN, context).sendToTarget();
        return context.getState() == DctConstants.State.CONNECTED
                ? PhoneConstants.APN_ALREADY_ACTIVE : PhoneConstants.APN_REQUEST_STARTED;
    }

    private void onEnableApn(ApnContext context) {
        String type = context.getApnType();
        context.setEnabled(true);
        LgDcTrackerMsg enabled = new LgDcTrackerMsg(EVENT_ENABLE_NEW_APN, type, true, "apnChanged", null);
        enabled.apntype_n = apnTypeToId(type);
        enabled.enable = 1;
        notifyCompanions(enabled);
        if (isConnectable(context)) {
            context.setReason("dataEnabled");
            onTrySetupData(context);
        }
    }

    /** The packet domain is attached: the wanted types are set up. */
    public void onDataConnectionAttached() {
        onTrySetupData("dataAttached");
    }

    /** The SIM lock state changed (AsyncResult result: Boolean locked): data stops while locked. */
    public void onLockStateChanged(AsyncResult ar) {
        if (Boolean.TRUE.equals(ar.result)) {
            disconnectApnOnApnSelected("simLocked");
        } else {
            onTrySetupData("simUnlocked");
        }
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
                        c.getString(c.getColumnIndexOrThrow("proxy")), c.getString(c.getColumnIndexOrThrow("port")),
                        c.getString(c.getColumnIndexOrThrow("user")), c.getString(c.getColumnIndexOrThrow("password")),
                        c.getString(c.getColumnIndexOrThrow("mmsc")), c.getString(c.getColumnIndexOrThrow("mmsproxy")),
                        c.getString(c.getColumnIndexOrThrow("mmsport")), c.getInt(c.getColumnIndexOrThrow("authtype")),
                        type == null ? new String[0] : type.split(","),
                        c.getString(c.getColumnIndexOrThrow("protocol")),
                        c.getString(c.getColumnIndexOrThrow("roaming_protocol")),
                        c.getInt(c.getColumnIndexOrThrow("carrier_enabled")) != 0, 0);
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

    /** The modem's profiles: one per APN, for the current roaming state. */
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
                tearDown(context, reason);
                context.setDataProfile(null);
            }
        }
    }

    private void tearDown(ApnContext context, String reason) {
        context.setState(DctConstants.State.IDLE);
        context.setReason(reason);
        DataCallResponse call = mDataCalls.remove(context.getApnType());
        if (call != null) {
            mPhone.mCi.deactivateDataCall(call.cid, 0, null);
        }
        notifyDisconnectDone(context);
    }

    private static boolean isConnectable(ApnContext context) {
        return context.getState() != DctConstants.State.CONNECTED && context.getState() != DctConstants.State.CONNECTING;
    }

    /** Sets up each wanted APN type that is neither connected nor connecting; false when none was started. */
    public boolean onTrySetupData(String reason) {
        boolean any = false;
        for (ApnContext context : mApnContexts.values()) {
            if (context.isEnabled() && isConnectable(context)) {
                context.setReason(reason);
                any |= onTrySetupData(context);
            }
        }
        return any;
    }

    /**
     * Sets up one APN type on the preferred APN (default type) or the first APN that carries the
     * type, asking the modem; false when the user's data is off or no APN serves the type.
     */
    public boolean onTrySetupData(ApnContext context) {
        DataProfile dp = context.getApnType().equals("default") ? getPreferredApn() : null;
        for (int i = 0; dp == null && i < mAllDps.size(); i++) {
            if (((ApnSetting) mAllDps.get(i)).canHandleType(context.getApnType())) {
                dp = mAllDps.get(i);
            }
        }
        if (!mUserDataEnabled || dp == null) {
            return false;
        }
        context.setDataProfile(dp);
        context.setState(DctConstants.State.CONNECTING);
        mPhone.mCi.setupDataCall(dp.apn, obtainMessage(EVENT_SETUP_DONE, context));
        return true;
    }

    private void notifyDisconnectDone(ApnContext context) {
        notifyCompanions(new LgDcTrackerMsg(EVENT_DISCONNECT_DONE, context.getApnType(), true, context.getReason(), null));
    }

    private void notifyCompanions(LgDcTrackerMsg event) {
        mDataConnectEventRegistrants.notifyResult(event);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_DATA_ATTACHED:
                onDataConnectionAttached();
                break;
            case CMD_SET_USER_DATA_ENABLE:
                onSetUserDataEnabled(msg.arg1 == 1);
                break;
            case EVENT_ENABLE_NEW_APN:
                onEnableApn((ApnContext) msg.obj);
                break;
            case EVENT_SETUP_DONE:
                onSetupDone((AsyncResult) msg.obj);
                break;
            default:
                break;
        }
    }

    private void onSetupDone(AsyncResult ar) {
        ApnContext context = (ApnContext) ar.userObj;
        boolean success = ar.exception == null;
        context.setState(success ? DctConstants.State.CONNECTED : DctConstants.State.FAILED);
        if (success) {
            mDataCalls.put(context.getApnType(), (DataCallResponse) ar.result);
            mPhone.getContext().sendBroadcast(new Intent(TelephonyIntents.ACTION_ANY_DATA_CONNECTION_STATE_CHANGED)
                    .putExtra(PhoneConstants.STATE_KEY, PhoneConstants.DataState.CONNECTED.name())
                    .putExtra(PhoneConstants.DATA_APN_TYPE_KEY, context.getApnType())
                    .putExtra(PhoneConstants.DATA_APN_KEY, context.getDataProfile().apn)
                    .putExtra("iface", ((DataCallResponse) ar.result).ifname));
        }
        DcFailCause cause = success ? null : DcFailCause.fromInt(((int[]) ar.result)[0]);
        if (cause != null && cause.isPermanentFail()) {
            context.setWaitingApnsPermFailCount(context.getWaitingApnsPermFailCount() + 1);
        }
        notifyCompanions(new LgDcTrackerMsg(EVENT_DATA_SETUP_COMPLETE, context.getApnType(), success,
                context.getReason(), cause));
    }

    public void registerForDataConnectEvent(Handler h, int what, Object obj) {
        mDataConnectEventRegistrants.addUnique(h, what, obj);
    }

    public void unregisterForDataConnectEvent(Handler h) {
        mDataConnectEventRegistrants.remove(h);
    }

    /** Whether any APN type is connected (asked by the data-stall recovery). */
    public boolean isConnected(LGDataRecovery recovery) {
        for (ApnContext context : mApnContexts.values()) {
            if (context.getState() == DctConstants.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /** The data-stall recovery tears down the connections on the APN; with tearDown they are set up again. */
    public void cleanUpConnection(LGDataRecovery recovery, String apn, boolean tearDown) {
        for (ApnContext context : mApnContexts.values()) {
            DataProfile dp = context.getDataProfile();
            if (context.getState() == DctConstants.State.CONNECTED && dp != null && dp.apn.equals(apn)) {
                tearDown(context, "dataStall");
                if (tearDown) {
                    onTrySetupData(context);
                }
            }
        }
    }

    /** The data-stall recovery turns the radio off and on: every connection is torn down and set up again. */
    public void restartRadio(LGDataRecovery recovery) {
        mPhone.mCi.setRadioPower(false, null);
        disconnectApnOnApnSelected("radioTurnedOff");
        mPhone.mCi.setRadioPower(true, null);
        onTrySetupData("radioTurnedOn");
    }

    /** Cancels the context's pending reconnect alarm. */
    public void cancelReconnectAlarm(ApnContext context) {
        PendingIntent intent = context.getReconnectIntent();
        if (intent != null) {
            mPhone.getContext().getSystemService(AlarmManager.class).cancel(intent);
            context.setReconnectIntent(null);
        }
    }
}
