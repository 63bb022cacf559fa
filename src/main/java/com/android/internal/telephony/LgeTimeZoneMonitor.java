/*
 * Tracks whether the network sends time zone information (NITZ or a network time or time zone
 * broadcast) after the device attaches to a network with a new MCC. If none arrives in time, it
 * walks the user through manual setting popups. A single Handler singleton owns the state. Entry
 * points (receivedNitz, the broadcast receiver, the AUTO_TIME_ZONE observer and
 * setServiceStateTracker) only post events, and handleMessage updates the received flags and the
 * last, checked and NITZ-confirmed MCC, which are persisted in shared preferences. setContext must
 * run before any event that touches mContext, and setServiceStateTracker supplies the service
 * state that holds the operator numeric. When auto time zone is switched on, the zone can be
 * derived from the MCC, and a stored lost NITZ result can be replayed through the tracker.
 */
package com.android.internal.telephony;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TimeUtils;
import android.view.WindowManager;

import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Uses the no-argument Handler constructor, so it is bound to the Looper of the thread that loads
 * this class and creates the singleton below; all message handling runs there.
 */
public class LgeTimeZoneMonitor extends Handler {

    private static final String LOG_TAG = "CALL_FRW";
    /**
     * Eagerly created singleton; the constructor is private, so getDefault always returns this one
     * instance.
     */
    private static LgeTimeZoneMonitor sInstance = new LgeTimeZoneMonitor();

    /**
     * Static slot filled by setLostNitzInfo; EVENT_CHECK_LOST_NITZ_INFO replays it through the
     * tracker and then empties it.
     */
    private static AsyncResult mLostNitzInfo = null;

    // Handler Events
    public static final int EVENT_NETWORK_ATTACHED = 1;
    /**
     * Posted by receivedNitz; marks NITZ as current for NITZ_VALIDITY_DURATION.
     */
    public static final int EVENT_NITZ_RECEIVED = 2;
    public static final int EVENT_NETWORK_TIMEZONE_SETTING = 3;
    /**
     * Posted mWaitingTimeout after an attach to a new MCC, to decide whether the manual setting
     * popup is needed.
     */
    public static final int EVENT_CHECK_NITZ_RECEIVED = 4;
    /**
     * Resets the received flags once a NITZ or network setting is older than
     * NITZ_VALIDITY_DURATION.
     */
    public static final int EVENT_CLEAR_NITZ_RECEIVED = 5;
    /**
     * Posted 1 s after the AUTO_TIME_ZONE setting changes.
     */
    public static final int EVENT_REVERT_TO_NITZ_TIMEZONE = 6;
    public static final int EVENT_CHECK_LOST_NITZ_INFO = 11;

    // Shared preference constant
    private static final String SHAREDPREF_TIMEZONEMONITOR = "timezone_mon";
    /**
     * These keys hold mLastMcc, mLastChecked (as the string "true" or "false") and mLastNitzMcc
     * across restarts; setContext restores them once.
     */
    private static final String SHAREDPREF_KEY_LAST_MCC = "last_mcc";
    private static final String SHAREDPREF_KEY_LAST_CHECKED = "last_checked";
    private static final String SHAREDPREF_KEY_LAST_NITZMCC = "last_nitzmcc";

    private Context mContext = null;
    private boolean mInitialized = false;
    /**
     * MCC of the last attached network evaluated by EVENT_NETWORK_ATTACHED; it stays empty until
     * the first attach or restore.
     */
    private String mLastMcc = "";
    /**
     * True once mLastMcc has been evaluated (zone info seen or a wait started); while false, the
     * next attach re-evaluates even an unchanged MCC.
     */
    private boolean mLastChecked = false;
    /**
     * MCC last confirmed by NITZ; revertToNitzTimeZone guesses a zone only when this differs from
     * mLastMcc.
     */
    private String mLastNitzMcc = "";
    private ServiceStateTracker mSST = null;
    private boolean mSupportManagedTimeSetting = true;
    private boolean mSupportManualSettingPopup = true;
    private boolean mNitzReceived = false;
    private boolean mNetworkTimeZoneReceived = false;
    /**
     * MCCs split from a comma-separated profiling value; attaches in these MCCs never start the
     * NITZ wait, and revert never acts on them.
     */
    private String[] mLocalAreas = null;
    /**
     * Set when an attach records a new MCC before NITZ was seen, so that EVENT_CLEAR_NITZ_RECEIVED
     * can still confirm that MCC if NITZ arrives later.
     */
    private boolean mLastMccChanged = false;

    /**
     * Static default of 15000 ms; setContext replaces it only with a profiled value above 999.
     */
    private static int mWaitingTimeout = 15000;
    /**
     * How long a received NITZ or network setting counts as current before the flags are cleared.
     */
    private static final int NITZ_VALIDITY_DURATION = 45000;

    /**
     * Popups currently shown; each is set to null when dismissed, so clearPopupIfAny only touches
     * dialogs still on screen.
     */
    AlertDialog mManagedTimeZoneSettingDialog = null;
    AlertDialog mWarningDialog = null;
    AlertDialog mGuideDialog = null;

    private LgeTimeZoneMonitor() {
    }

    /**
     * Both actions funnel into receivedNetworkSetting, which posts EVENT_NETWORK_TIMEZONE_SETTING
     * on this handler.
     */
    private BroadcastReceiver mNitzReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TelephonyIntents.ACTION_NETWORK_SET_TIMEZONE.equals(action)) {
                log("intent received : " + action);
                receivedNetworkSetting();
            } else if (TelephonyIntents.ACTION_NETWORK_SET_TIME.equals(action)) {
                log("intent received : " + action);
                receivedNetworkSetting();
            }
        }
    };

    /**
     * revertToNitzTimeZone reads AUTO_TIME_ZONE again when the delayed message runs, so it acts
     * only if auto zone is on at that moment.
     */
    private ContentObserver mAutoTimeZoneObserver = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            log("Auto time zone state changed");
            sendEmptyMessageDelayed(EVENT_REVERT_TO_NITZ_TIMEZONE, 1000);
        }
    };

    /**
     * OK turns off both automatic time and automatic time zone and opens the settings zone picker
     * for a manual choice; Cancel leads to the warning popup instead.
     */
    DialogInterface.OnClickListener onManagedTimeZoneSettingDialogClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mManagedTimeZoneSettingDialog = null;
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    showWarningPopup();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    Settings.Global.putInt(mContext.getContentResolver(),
                            Settings.Global.AUTO_TIME, 0);
                    Settings.Global.putInt(mContext.getContentResolver(),
                            Settings.Global.AUTO_TIME_ZONE, 0);

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName("com.android.settings",
                            "com.android.settings.Settings$ZonePickerActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * The buttons are swapped here: Cancel does what OK did in the first popup (disable auto
     * settings and open the zone picker), while OK moves on to the guide popup.
     */
    DialogInterface.OnClickListener onWarningDialogClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mWarningDialog = null;
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    Settings.Global.putInt(mContext.getContentResolver(),
                            Settings.Global.AUTO_TIME, 0);
                    Settings.Global.putInt(mContext.getContentResolver(),
                            Settings.Global.AUTO_TIME_ZONE, 0);

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName("com.android.settings",
                            "com.android.settings.Settings$ZonePickerActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(intent);
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    showGuidePopup();
                    break;
            }
        }
    };

    /**
     * Last popup in the chain; it only dismisses and forgets itself.
     */
    DialogInterface.OnClickListener onGuideDialogClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            mGuideDialog = null;
        }
    };

    public static LgeTimeZoneMonitor getDefault() {
        return sInstance;
    }

    protected void log(String s) {
        Log.d(LOG_TAG, "[LgeTimeZoneMonitor] " + s);
    }

    /**
     * A missing setting is treated as enabled.
     */
    private boolean getAutoTime() {
        try {
            return Settings.Global.getInt(mContext.getContentResolver(),
                    Settings.Global.AUTO_TIME) > 0;
        } catch (Settings.SettingNotFoundException snfe) {
            return true;
        }
    }

    /**
     * A missing setting counts as auto zone on, which allows the NITZ wait and the revert to
     * proceed.
     */
    private boolean getAutoTimeZone() {
        try {
            return Settings.Global.getInt(mContext.getContentResolver(),
                    Settings.Global.AUTO_TIME_ZONE) > 0;
        } catch (Settings.SettingNotFoundException snfe) {
            return true;
        }
    }

    /**
     * StringTokenizer drops empty tokens, so "310,,311" gives {"310","311"}; null gives null and
     * an empty string gives a zero-length array.
     */
    private static String[] getArray(String str) {
        if (str == null)
            return null;
        List<String> list = new ArrayList<String>();
        StringTokenizer strTok = new StringTokenizer(str, ",");
        while (strTok.hasMoreTokens())
            list.add(strTok.nextToken());
        String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); i++)
            array[i] = list.get(i);
        return array;
    }

    /**
     * Exact string match against the configured list; returns false when no list is configured.
     */
    private boolean isLocalArea(String cur_mcc) {
        if (mLocalAreas != null)
            for (String el : mLocalAreas)
                if (el != null && el.equals(cur_mcc)) {
                    log("mLocalAreas = " + mLocalAreas + ", el = " + el + ", cur_mcc = " + cur_mcc);
                    return true;
                }
        return false;
    }

    /**
     * Makes mLastMcc the NITZ-confirmed MCC in memory and in preferences; it is skipped while
     * mLastMcc is shorter than 3 characters, such as the empty value before any attach.
     */
    private void updateLastNitzMcc() {
        if (mLastMcc == null || mLastMcc.length() <= 2) {
            return;
        }

        SharedPreferences.Editor editor = mContext.getSharedPreferences(SHAREDPREF_TIMEZONEMONITOR,
                Context.MODE_PRIVATE).edit();

        editor.putString(SHAREDPREF_KEY_LAST_NITZMCC, mLastMcc);
        editor.commit();

        mLastNitzMcc = mLastMcc;
    }

    /**
     * Picks a zone from the MCC alone, only when its country has exactly one distinct UTC offset;
     * countries with several offsets, MCC "000" and MCCs without a country code leave the zone
     * unchanged.
     */
    private void changeLocalTimeForMcc(Context context, String lastValidMcc) {
        log("changeLocalTimeForMcc " + lastValidMcc);
        String isoCountryCode = MccTable.countryCodeForMcc(Integer.parseInt(lastValidMcc));
        if (lastValidMcc.equals("000") || TextUtils.isEmpty(isoCountryCode)) {
            return;
        }

        ArrayList<TimeZone> timezones = new ArrayList<TimeZone>();
        for (String id : android.icu.util.TimeZone.getAvailableIDs(isoCountryCode.toUpperCase())) {
            TimeZone zone = TimeZone.getTimeZone(id);
            if (timezones.stream().noneMatch(z -> z.getRawOffset() == zone.getRawOffset())) {
                timezones.add(zone);
            }
        }
        if (timezones.size() != 1) {
            log("There are " + timezones.size() + "zones. Do nothing");
            return;
        }

        final TimeZone zone = timezones.get(0);
        log("one TZ for iso-cc=" + isoCountryCode + " with zone.getID=" + zone.getID());
        setTimezone(context, zone.getID());
    }

    /**
     * A null or empty zone ID is ignored; otherwise AlarmManager applies the zone system-wide.
     */
    private void setTimezone(Context context, String lastValidZoneId) {
        log("setTimezone zoneId=" + lastValidZoneId);
        if (lastValidZoneId != null && lastValidZoneId.length() > 0) {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.setTimeZone(lastValidZoneId);
            log("timezone set to " + lastValidZoneId);
        }
    }

    // Public API to set context and ServiceStateTracker
    public void setContext(Context context) {
        // Registration happens only when the context changes, so repeated calls with the same
        // context do not register the receiver and observer twice.
        if (context != mContext) {
            mContext = context;

            // Listen for intent broadcasts.
            registerForTelephonyIntents();

            ContentResolver resolver = mContext.getContentResolver();
            if (resolver != null) {
                resolver.registerContentObserver(
                        Settings.Global.getUriFor(Settings.Global.AUTO_TIME_ZONE), true,
                        mAutoTimeZoneObserver);
            }
        }

        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so a missing
        // value keeps the previous timeout.
        try {
            int temp = Integer.parseInt(LgeAutoProfiling.getFeatureInfo(null,
                    "NITZ_WAITING_TIMEOUT"));
            if (temp > 999) {
                mWaitingTimeout = temp;
            }
        } catch (NumberFormatException ex) {
        }

        // Feature flags and local areas are re-read on every call, even with the same context.
        mSupportManagedTimeSetting = LgeAutoProfiling.isSupportedFeature(null,
                "MANAGED_TIME_SETTING");
        mSupportManualSettingPopup = LgeAutoProfiling.isSupportedFeature(null,
                "MAUNAL_TIMEZONE_SETTING_POPUP");
        mLocalAreas = getArray(LgeAutoProfiling.getFeatureInfo(null, "MANAGED_TIME_LOCAL_AREAS"));

        // Initialize the value restored from preference.
        if (!mInitialized && mContext != null) {
            // Restored only once; later calls keep the in-memory values that handleMessage has
            // since updated.
            SharedPreferences sp = mContext.getSharedPreferences(SHAREDPREF_TIMEZONEMONITOR,
                    Context.MODE_PRIVATE);
            mLastMcc = sp.getString(SHAREDPREF_KEY_LAST_MCC, "");
            // Any stored value other than "true", including a missing key, reads as false.
            mLastChecked = sp.getString(SHAREDPREF_KEY_LAST_CHECKED, "").equals("true");
            mLastNitzMcc = sp.getString(SHAREDPREF_KEY_LAST_NITZMCC, "");
            mInitialized = true;
        }
    }

    /**
     * Popups from the previous tracker are dismissed, and 4 s later any stored lost NITZ result is
     * replayed through the new tracker.
     */
    public void setServiceStateTracker(ServiceStateTracker sst) {
        mSST = sst;
        clearPopupIfAny();

        sendEmptyMessageDelayed(EVENT_CHECK_LOST_NITZ_INFO, 4000);
    }

    /**
     * Without a tracker, the attach handling, the revert and the lost NITZ replay all do nothing.
     */
    public void unsetServiceStateTracker() {
        mSST = null;
        clearPopupIfAny();
    }

    // Intent registration
    private void registerForTelephonyIntents() {
        // Does nothing without a context; setContext assigns mContext before calling this.
        if (mContext != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TelephonyIntents.ACTION_NETWORK_SET_TIMEZONE);
            intentFilter.addAction(TelephonyIntents.ACTION_NETWORK_SET_TIME);
            mContext.registerReceiver(mNitzReceiver, intentFilter);
        }
    }

    /**
     * Pending NITZ, setting and clear messages are removed first, so only one validity window
     * runs, and its 45 s count restarts from this NITZ.
     */
    public void receivedNitz() {
        if (!mSupportManagedTimeSetting) {
            log("[receivedNitz()] Auto timezone setting is not set");
            return;
        }

        removeMessages(EVENT_NITZ_RECEIVED);
        removeMessages(EVENT_NETWORK_TIMEZONE_SETTING);
        removeMessages(EVENT_CLEAR_NITZ_RECEIVED);
        sendEmptyMessage(EVENT_NITZ_RECEIVED);
        // Zone info has arrived, so any manual setting prompt is dismissed.
        clearPopupIfAny();
    }

    /**
     * Like receivedNitz, but EVENT_NITZ_RECEIVED is left pending, so an earlier NITZ still gets
     * recorded.
     */
    private void receivedNetworkSetting() {
        if (!mSupportManagedTimeSetting) {
            log("[receivedNetworkSetting()] Auto timezone setting is not set");
            return;
        }

        removeMessages(EVENT_NETWORK_TIMEZONE_SETTING);
        removeMessages(EVENT_CLEAR_NITZ_RECEIVED);
        sendEmptyMessage(EVENT_NETWORK_TIMEZONE_SETTING);
        clearPopupIfAny();
    }

    private void clearPopupIfAny() {
        if (mManagedTimeZoneSettingDialog != null) {
            log("Clear manual timezone setting popup");
            mManagedTimeZoneSettingDialog.dismiss();
            mManagedTimeZoneSettingDialog = null;
        }
        if (mWarningDialog != null) {
            log("Clear warning popup");
            mWarningDialog.dismiss();
            mWarningDialog = null;
        }
        if (mGuideDialog != null) {
            log("Clear Guide popup");
            mGuideDialog.dismiss();
            mGuideDialog = null;
        }
    }

    /**
     * Acts only with the managed setting feature on, auto time zone enabled and a tracker present.
     */
    private void revertToNitzTimeZone() {
        if (!mSupportManagedTimeSetting || !getAutoTimeZone() || mSST == null)
            return;
        log("Reverting to NITZ TimeZone: mLastMcc = " + mLastMcc + ", mNitzReceived = "
                + mNitzReceived);

        // The operator numeric is the MCC followed by the MNC, so at least 5 characters are
        // needed; for example "310260" gives cur_mcc "310".
        String numeric = mSST.mSS.getOperatorNumeric();
        if (numeric == null || numeric.length() <= 4)
            return;
        String cur_mcc = numeric.substring(0, 3);

        // If current mcc is KOREA or in LocalArea, do nothing.
        if ("450".equals(cur_mcc) || "000".equals(cur_mcc) || "001".equals(cur_mcc)
                || isLocalArea(cur_mcc)) {
            return;
        }

        // If country is change due to move, do nothing.
        if (!mLastMcc.equals(cur_mcc))
            return;

        // Guesses a zone only for an MCC that NITZ never confirmed; mLastMcc "310" with an empty
        // mLastNitzMcc calls changeLocalTimeForMcc, while mLastNitzMcc "310" leaves the zone
        // alone.
        if (mLastMcc.length() > 2 && !mLastMcc.equals(mLastNitzMcc)) {
            changeLocalTimeForMcc(mContext, mLastMcc);
        }
    }

    /**
     * Non-cancelable, so only its buttons close it; the system alert window type lets it appear
     * from this non-activity context.
     */
    private void showPopup() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(
                        Resources.getSystem().getText(34407200)
                                .toString())
                .setMessage(
                        Resources.getSystem()
                                .getText(34407057)
                                .toString())
                .setPositiveButton(android.R.string.ok, onManagedTimeZoneSettingDialogClick)
                .setNegativeButton(android.R.string.cancel, onManagedTimeZoneSettingDialogClick)
                .setIcon(android.R.drawable.stat_notify_error).create();

        if (dialog != null) {
            log("Show manual timezone setting popup");
            dialog.setCancelable(false);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            mManagedTimeZoneSettingDialog = dialog;
        }
    }

    /**
     * Shown after Cancel on the first popup; it is tracked in mWarningDialog so that new zone info
     * can dismiss it.
     */
    private void showWarningPopup() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(
                Resources.getSystem().getText(34407201)
                        .toString()).setMessage(
                Resources.getSystem().getText(34407202)
                        .toString()).setPositiveButton(android.R.string.ok, onWarningDialogClick)
                .setNegativeButton(android.R.string.cancel, onWarningDialogClick).setIcon(
                        android.R.drawable.stat_notify_error).create();

        if (dialog != null) {
            log("Show warning popup");
            dialog.setCancelable(false);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            mWarningDialog = dialog;
        }
    }

    /**
     * Final popup with a single neutral button; it is tracked in mGuideDialog for clearPopupIfAny.
     */
    private void showGuidePopup() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(
                Resources.getSystem().getText(34407203)
                        .toString()).setMessage(
                Resources.getSystem().getText(34407204)
                        .toString()).setNeutralButton(android.R.string.ok, onGuideDialogClick)
                .setIcon(android.R.drawable.stat_notify_error).create();

        if (dialog != null) {
            log("Show guide popup");
            dialog.setCancelable(false);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            mGuideDialog = dialog;
        }
    }

    /**
     * Compares references only; storing the same object again changes nothing.
     */
    public static void setLostNitzInfo(AsyncResult value) {
        if (mLostNitzInfo != value) {
            mLostNitzInfo = value;
        }
    }

    /**
     * Feeds the stored result to the tracker as if NITZ had just arrived, then empties the slot so
     * it is not replayed again; without a tracker the slot is kept.
     */
    private void triggerFakeNitzEvent(AsyncResult ar) {
        if (mSST != null) {
            mSST.sendNitzEvent(ar);
            setLostNitzInfo(null);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // All state changes happen here, on the handler thread, in the order the events were
        // posted.
        switch (msg.what) {
            case EVENT_NETWORK_ATTACHED: {
                if (mSST == null)
                    break;
                if (!mSupportManagedTimeSetting) {
                    log("Auto timezone setting is not set");
                    break;
                }

                // Reset on each attach; it is set again below only when a new MCC is recorded
                // before NITZ was seen.
                mLastMccChanged = false;

                String numeric = mSST.mSS.getOperatorNumeric();
                if (numeric != null && numeric.length() > 4) {
                    String cur_mcc = numeric.substring(0, 3);
                    log("Current mcc = " + cur_mcc);

                    // MCCs "000" and "001" are skipped and leave the stored state untouched.
                    if (!"000".equals(cur_mcc) && !"001".equals(cur_mcc)) {
                        log("mLastMcc = " + mLastMcc + ", mLastChecked = " + mLastChecked);
                        // Re-evaluates when the MCC differs or the previous MCC was never checked;
                        // mLastMcc "310", mLastChecked true and cur_mcc "310" change nothing.
                        if (!mLastMcc.equals(cur_mcc) || !mLastChecked) {
                            mLastMcc = cur_mcc;
                            mLastChecked = false;
                            mLastMccChanged = true;
                            SharedPreferences.Editor editor = mContext.getSharedPreferences(
                                    SHAREDPREF_TIMEZONEMONITOR, Context.MODE_PRIVATE).edit();
                            editor.putString(SHAREDPREF_KEY_LAST_MCC, mLastMcc);

                            log("mNitzReceived = " + mNitzReceived + ", mNetworkTimeZoneReceived = "
                                    + mNetworkTimeZoneReceived);
                            // Zone info arrived before this attach: the MCC is checked, and NITZ
                            // also confirms it immediately, so the clear event need not.
                            if (mNitzReceived || mNetworkTimeZoneReceived) {
                                mLastChecked = true;
                                if (mNitzReceived) {
                                    editor.putString(SHAREDPREF_KEY_LAST_NITZMCC, mLastMcc);
                                    mLastNitzMcc = mLastMcc;
                                    mLastMccChanged = false;
                                }
                            }
                            // In case of local area, do nothing.
                            else {
                                // With no zone info yet, the wait starts only outside local areas
                                // and with auto zone on; otherwise mLastChecked stays false and
                                // the next attach re-evaluates this MCC.
                                if (!isLocalArea(mLastMcc)) {
                                    if (getAutoTimeZone()) {
                                        mLastChecked = true;

                                        // Wait for NITZ from network.
                                        log("Waiting NITZ from attached network for " + mWaitingTimeout
                                                + " msec.");
                                        sendEmptyMessageDelayed(EVENT_CHECK_NITZ_RECEIVED,
                                                mWaitingTimeout);
                                    }
                                }
                            }
                            // The new MCC and the checked state are committed together in one
                            // edit.
                            editor.putString(SHAREDPREF_KEY_LAST_CHECKED, mLastChecked ? "true" : "false");
                            editor.commit();
                        }
                    }
                }
                log("mLastChecked = " + mLastChecked);
                // Clearing here means EVENT_CHECK_NITZ_RECEIVED only sees zone info that arrives
                // after this attach.
                mNitzReceived = false;
                mNetworkTimeZoneReceived = false;
            }
                break;
            case EVENT_NITZ_RECEIVED: {
                log("NITZ is received from network.");
                mNitzReceived = true;
                // receivedNitz already removed any pending clear, so this starts a fresh 45 s
                // window.
                sendEmptyMessageDelayed(EVENT_CLEAR_NITZ_RECEIVED, NITZ_VALIDITY_DURATION);
            }
                break;
            case EVENT_NETWORK_TIMEZONE_SETTING: {
                log("Network time or timezone setting intent received");
                mNetworkTimeZoneReceived = true;
                // receivedNetworkSetting already removed any pending clear, so this starts a fresh
                // 45 s window.
                sendEmptyMessageDelayed(EVENT_CLEAR_NITZ_RECEIVED, NITZ_VALIDITY_DURATION);
            }
                break;
            case EVENT_CHECK_NITZ_RECEIVED: {
                // No NITZ and no network setting arrived during the wait, so the user is prompted
                // if that popup feature is on.
                if (!mNitzReceived && !mNetworkTimeZoneReceived) {
                    log("NITZ is not received even waiting for " + mWaitingTimeout + " msec.");
                    // Launch manual timezone setting popup if supported.
                    if (mSupportManualSettingPopup) {
                        showPopup();
                    }
                } else if (mNitzReceived) {
                    log("EVENT_CHECK_NITZ_RECEIVED: NITZ received, updateLastNitzMcc()");
                    // NITZ arrived during the wait, so the current MCC becomes the NITZ-confirmed
                    // MCC.
                    updateLastNitzMcc();
                }
                mNitzReceived = false;
                mNetworkTimeZoneReceived = false;
            }
                break;
            case EVENT_CLEAR_NITZ_RECEIVED: {
                log("Expire current NITZ info. " + NITZ_VALIDITY_DURATION
                        + " msec elapsed since it received.");
                // Confirms the MCC when NITZ came after an attach that recorded a new MCC; the
                // flag is false when the attach itself already confirmed it.
                if (mNitzReceived && mLastMccChanged) {
                    log("EVENT_CLEAR_NITZ_RECEIVED: updateLastNitzMcc()");
                    updateLastNitzMcc();
                }
                mLastMccChanged = false;
                mNitzReceived = false;
                mNetworkTimeZoneReceived = false;
            }
                break;

            case EVENT_REVERT_TO_NITZ_TIMEZONE: {
                revertToNitzTimeZone();
            }
                break;
            case EVENT_CHECK_LOST_NITZ_INFO: {
                // Filled by setLostNitzInfo; this check is posted 4 s after a tracker is set.
                if (mLostNitzInfo != null) {
                    log("There is lost NITZ info. Trigger fake NITZ reception event.");
                    triggerFakeNitzEvent(mLostNitzInfo);
                }
            }
                break;
        }
    }
}
