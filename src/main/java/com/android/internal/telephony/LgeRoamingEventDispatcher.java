/*
 * Tracks which country the modem is camped in and reacts when the device crosses the home border.
 * One Handler instance, made by getLgeRoamingEventDispatcher, registers with the CommandsInterface
 * for two network-change events (and for radio-state events when a feature flag is on) and listens
 * for the SIM-loaded broadcast. Each network event passes its MCC through saveNetworkInfo, which
 * compares it with the MCC kept in SharedPreferences and fills mOldCampedMcc and mCurCampedMcc.
 * handleMessage then refreshes persist.radio.isroaming, may send a sticky camped-MCC-change
 * broadcast and, per operator profile, may change the preferred network type. Network-type queries
 * and sets are asynchronous, so their replies come back as further messages to this same handler.
 */
package com.android.internal.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.Rlog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;

/**
 * Single Handler instance; every registration and every modem request passes this handler with one
 * of the EVENT_ codes below, so all replies arrive in handleMessage.
 */
public final class LgeRoamingEventDispatcher extends Handler {
    private static final String LOG_TAG = "CALL_FRW";
    /**
     * Not final; log() checks it on every call, so clearing it silences all logging from this
     * class.
     */
    private static boolean DBG = true;
    /**
     * Set once by the factory and never cleared in this class, so later factory calls reuse the
     * first Context and CommandsInterface.
     */
    private static LgeRoamingEventDispatcher roamingEventDispatcher = null;

    private final Context mContext;
    private final CommandsInterface mCm;

    /**
     * The camped MCC is kept in a preferences file, so the comparison in saveNetworkInfo still
     * works after a restart.
     */
    private static final String SHAREDPREF_SAVED_CAMPED_MCC = "saved_CAMPED_MCC";
    private static final String CAMPED_MCC = "CAMPED_MCC";
    private static final String MCC_KR = "450";

    /**
     * Written only by saveNetworkInfo when it returns true, and read by handleMessage right after
     * that call; values from an earlier change stay in place when nothing changed.
     */
    private String mOldCampedMcc = "";
    private String mCurCampedMcc = "";

    /**
     * Target network type used by setPreferredNetworkForRoaming; callers set it to 9 or 0 just
     * before each call.
     */
    private int mDesiredNwMode = 9;
    /**
     * Gates the mode switch in the second operator branch: raised by a radio off-to-on transition
     * or a return-home event, cleared once the mode matches, was set, or is kept for tests.
     */
    private boolean mNeedNetwrokModeChange = false;
    /**
     * Last radio state seen, kept so EVENT_RADIO_STATE_CHANGED can detect the off-to-on
     * transition.
     */
    private CommandsInterface.RadioState newRadioState = CommandsInterface.RadioState.RADIO_OFF;

    /** USIM MCC (updated when the SIM is loaded) and camped MCC
        (updated from the network events). Both default to Korea
        and are compared to decide whether the device is roaming.
    */
    private String mUsimMcc = MCC_KR;
    private String mCampedMcc = MCC_KR;

    // Receiver for ACTION_SIM_STATE_CHANGED intent
    private BroadcastReceiver mSimStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(TelephonyIntents.ACTION_SIM_STATE_CHANGED)) {
                String stateExtra = intent.getStringExtra(IccCardConstants.INTENT_KEY_ICC_STATE);
                if (IccCardConstants.INTENT_VALUE_ICC_LOADED.equals(stateExtra)) {
                    setUsimMcc();
                    calculatetIsroamingPersist();
                }
            }
        }
    };

    /**
     * 100 to 102 come from the modem registrations in the constructor; 1006 and 1007 are the query
     * and set replies of setPreferredNetworkForRoaming; 1101 is the reply to the direct set in the
     * first operator branch.
     */
    protected static final int EVENT_WCDMA_NET_CHANGED = 100;
    protected static final int EVENT_WCDMA_NET_TO_KOREA_CHANGED = 101;
    protected static final int EVENT_RADIO_STATE_CHANGED = 102;
    protected static final int EVENT_NETWORK_MODE_QUERY_DONE = 1006;
    protected static final int EVENT_NETWORK_MODE_TO_GW_GWL_DONE = 1007;

    protected static final int EVENT_SET_NT_MODE_TO_WPREF_DONE = 1101;

    /**
     * One-shot flag, cleared by the first saveNetworkInfo call with a non-zero MCC when the
     * LTE-roaming feature flag is on; it allows the fake change at most once.
     */
    private boolean mFirstWcdmaNetChanged = true;
    /**
     * Value sent as the FakeMccChange extra; recomputed before each broadcast that carries it.
     */
    private boolean mFakeMccChange = false;

    /**
     * Private, so it is reached only through getLgeRoamingEventDispatcher.
     */
    private LgeRoamingEventDispatcher(Context ctx, CommandsInterface cm) {
        log("LgeRoamingEventDispatcher created");
        mContext = ctx;
        mCm = cm;

        if(mCm != null) {
            mCm.registerForWcdmaNetChanged(this,EVENT_WCDMA_NET_CHANGED, null);
            mCm.registerForWcdmaNetToKoreaChanged(this, EVENT_WCDMA_NET_TO_KOREA_CHANGED, null);

            // The radio state is read when registering, so the first EVENT_RADIO_STATE_CHANGED
            // compares against a real earlier state and not the RADIO_OFF default.
            if(LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_SKT")) {
                mCm.registerForRadioStateChanged(this, EVENT_RADIO_STATE_CHANGED, null);
                newRadioState = mCm.getRadioState();
            }
        }

        // Initialize the saved camped MCC to Korea when missing or invalid
        SharedPreferences prefs = mContext.getSharedPreferences(SHAREDPREF_SAVED_CAMPED_MCC, 0);
        String campedMcc = prefs.getString(CAMPED_MCC, "");
        log("SharedPreference(SHAREDPREF_SAVED_CAMPED_MCC) saved mcc = "+ campedMcc);
        if(TextUtils.isEmpty(campedMcc) || "000".equals(campedMcc)) {
            prefs.edit().putString(CAMPED_MCC, MCC_KR).commit();
            log("Init SharedPreference(SHAREDPREF_SAVED_CAMPED_MCC) cammped mcc = "+ prefs.getString(CAMPED_MCC,""));
        }

        // Registered last, and unregistered in finalize together with the modem registrations.
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyIntents.ACTION_SIM_STATE_CHANGED);
        mContext.registerReceiver(mSimStateReceiver, filter);
    }

    /**
     * Writes "true" or "false" on every call rather than only on a change; callers run it after
     * each update of mUsimMcc or mCampedMcc.
     */
    private void calculatetIsroamingPersist() {
        if (isUsimRoaming()) {
            log("set PROPERTY_OPERATOR_ISROAMING_PERSIST (persist.radio.isroaming)");
            SystemProperties.set("persist.radio.isroaming", "true");
        } else {
            log("reset PROPERTY_OPERATOR_ISROAMING_PERSIST (persist.radio.isroaming)");
            SystemProperties.set("persist.radio.isroaming", "false");
        }
    }

    /**
     * Acts only on a change from home to abroad (old 450, current not 450). The three settings
     * default to -1, so a missing setting counts as off. All three equal to 1 gives a target of 9;
     * anything else gives 0. The -1 argument then starts the query-then-set sequence.
     */
    private void checkAndNWModeChange() {
        log("checkAndNWModeChange:: hasRegistered, mOldCampedMcc = " + mOldCampedMcc + ", mCurCampedMcc = " + mCurCampedMcc);

        if (MCC_KR.equals(mOldCampedMcc) && (!MCC_KR.equals(mCurCampedMcc))) {
            int data_enable = Settings.Secure.getInt(mContext.getContentResolver(), "mobile_data", -1);
            int data_roaming = Settings.Secure.getInt(mContext.getContentResolver(), "data_roaming", -1);
            int lte_roaming= Settings.Secure.getInt(mContext.getContentResolver(), "lte_roaming", -1);

            log("mobile_data = "+data_enable+", data_roaming = "+data_roaming+", lte_roaming="+lte_roaming);

            if(data_enable == 1 && data_roaming == 1 && lte_roaming == 1) {
                mDesiredNwMode = 9;
                setPreferredNetworkForRoaming(-1);
            } else {
                mDesiredNwMode = 0;
                setPreferredNetworkForRoaming(-1);
            }
        }
    }

    /**
     * Returns null without creating anything when either argument is null; otherwise it creates
     * the instance once, and later calls ignore their arguments and return that first instance.
     */
    public static LgeRoamingEventDispatcher getLgeRoamingEventDispatcher(Context ctx, CommandsInterface cm) {
        log("getLgeRoamingEventDispatcher : roamingEventDispatcher=" +roamingEventDispatcher + "ctx=" +ctx + "commandsInterface=" +cm);

        if(ctx == null || cm == null) return null;

        if (roamingEventDispatcher == null) {
            roamingEventDispatcher = new LgeRoamingEventDispatcher(ctx, cm);
        }
        return roamingEventDispatcher;
    }

    /**
     * Roaming means the camped MCC is non-empty, is not "000" or "001", and differs from the USIM
     * MCC. For example, USIM 450 and camped 310 gives true, while camped 001 gives false whatever
     * the SIM.
     */
    private boolean isUsimRoaming() {
        log("mUsimMcc : " + mUsimMcc + ", mCampedMcc : " + mCampedMcc);
        return (!TextUtils.isEmpty(mCampedMcc) && !"000".equals(mCampedMcc) && !"001".equals(mCampedMcc) &&!mUsimMcc.equals(mCampedMcc));
    }

    protected static void log(String s) {
        if(DBG) Rlog.d(LOG_TAG, "[LgeRoamingEventDispatcher] " + s);
    }

    /**
     * Returns true in two cases. In a real change, saved "450" and new 440 store "440", set old to
     * "450" and current to "440". In the one-time fake change, saved and new are both 450, old
     * becomes "999" and current "450". A newMcc of 0 returns false and stores nothing.
     */
    private boolean saveNetworkInfo(int newMcc) {
        //retrieve Shared Preference
        SharedPreferences prefs = mContext.getSharedPreferences(SHAREDPREF_SAVED_CAMPED_MCC, 0);
        String campedMcc =  prefs.getString(CAMPED_MCC, "");
        log("prefs get = "+ campedMcc);

        // Zero carries no MCC, so the saved value and the old and current fields are left as they
        // were.
        if(newMcc != 0) {
            String strNewMcc = String.format("%03d", newMcc);
            if (!TextUtils.isEmpty(strNewMcc) && !strNewMcc.equals(campedMcc)) {
                //update preferences with newMcc
                prefs.edit().putString(CAMPED_MCC, strNewMcc).commit();
                log("prefs put = "+ prefs.getString(CAMPED_MCC,""));

                mOldCampedMcc = campedMcc;
                mCurCampedMcc = strNewMcc;

                log("mOldCampedMcc = " + mOldCampedMcc +", mCurCampedMcc = " + mCurCampedMcc);

                if(LgeAutoProfiling.isSupportedFeature(null, "lgu_lte_roaming")) {
                    if(mFirstWcdmaNetChanged) {
                        mFirstWcdmaNetChanged = false;

                        log("Generating real mcc change event...");
                    }
                }
                return true;
            }

            // First event in Korea with an unchanged MCC: report a fake change once
            if(LgeAutoProfiling.isSupportedFeature(null, "lgu_lte_roaming")) {
                if(mFirstWcdmaNetChanged) {
                    mFirstWcdmaNetChanged = false;

                    // Reached only when the new MCC equals the saved one. The "999" old value is
                    // the marker that the return-home handler turns into FakeMccChange = true
                    // under the first operator profile.
                    if(MCC_KR.equals(strNewMcc) && MCC_KR.equals(campedMcc)) {
                        mOldCampedMcc = "999";
                        mCurCampedMcc = strNewMcc;

                        log("Generating fake MCC change event...");
                        return true;
                    }
                }
            }
        }

        log("mOldCampedMcc, mCurCampedMcc is not changed");

        return false;
    }

    /**
     * Works in two steps. Passing -1 queries the modem, and the reply re-enters here with the real
     * mode. A mode equal to mDesiredNwMode sends nothing and clears the flag under the feature
     * flag. Any other mode sends a set. Example: target 0 and query result 9 lead to a set of 0,
     * and the reply then stores 0 in preferred_network_mode.
     */
    private void setPreferredNetworkForRoaming(int nwMode) {

        log("Current Network Mode : " + nwMode);

        if (nwMode == -1) {
            mCm.getPreferredNetworkType(obtainMessage(EVENT_NETWORK_MODE_QUERY_DONE));
        } else if (nwMode == mDesiredNwMode) {
            log("Aleady mDesiredNwMode :: mPrevNetworkMode = " +  nwMode + ", mDesiredNwMode = " + mDesiredNwMode);
            if (LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_SKT")) {
                mNeedNetwrokModeChange = false;
            }
        } else {
            log("Change GW/GWL Network Mode : " + nwMode + " -> " + mDesiredNwMode );
            // The requested mode rides along as the message object, so the done handler stores
            // exactly what was requested even if mDesiredNwMode changes meanwhile.
            mCm.setPreferredNetworkType(mDesiredNwMode, obtainMessage(EVENT_NETWORK_MODE_TO_GW_GWL_DONE, mDesiredNwMode));
        }
    }

    /**
     * Needs more than three characters and a prefix other than "000" or "001"; otherwise the
     * previous value stays, which is the home MCC until a valid SIM is seen. Example: "45005"
     * gives "450".
     */
    private void setUsimMcc() {
        String opNumeric = TelephonyManager.getDefault().getSimOperator();
        if (!TextUtils.isEmpty(opNumeric) && opNumeric.length() > 3 && !"000".equals(opNumeric.substring(0,3))
            && !"001".equals(opNumeric.substring(0,3))) {
            mUsimMcc = opNumeric.substring(0,3);
            log("Usim's MCC : " + mUsimMcc);
        } else {
            log("default Usim's MCC : " + mUsimMcc);
        }
    }

    /**
     * Undoes the constructor's registrations, including the radio-state one only when the same
     * feature flag is on.
     */
    @Override
    protected void finalize() {
        log("LgeRoamingEventDispatcher finalized");
        if(mCm != null) {
            mCm.unregisterForWcdmaNetChanged(this);
            mCm.unregisterForWcdmaNetToKoreaChanged(this);

            if(LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_SKT"))
                mCm.unregisterForRadioStateChanged(this);
        }
        mContext.unregisterReceiver(mSimStateReceiver);
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncResult ar;
        // mcc stays 0 and settingNetworkMode stays 0 unless a case fills them.
        int mcc = 0, settingNetworkMode = 0;
        int[] networkInfo;

        log("New Roaming Event Message Received : " + msg.what);

        switch (msg.what) {
            case EVENT_WCDMA_NET_CHANGED:
                ar= (AsyncResult)msg.obj;

                // The result must hold at least two ints, MCC then RAT. An error or a shorter
                // array skips the whole event, including the roaming property update.
                if(ar.exception == null && ((int[])ar.result).length > 1) {
                    networkInfo = (int[])ar.result;
                    mcc = networkInfo[0];
                    log("EVENT_WCDMA_NET_CHANGED : mcc = " + mcc +", rat = " + networkInfo[1]);

                    //Save current network info and compare with old info
                    boolean isCampedMccChanged = saveNetworkInfo(mcc);
                    log("EVENT_WCDMA_NET_CHANGED : isCampedMccChanged = " + isCampedMccChanged);

                    //update mCampedMcc after comparing with the newly received mcc
                    mCampedMcc = String.format("%03d", mcc);

                    // Runs on every valid event, whether or not the MCC changed.
                    calculatetIsroamingPersist();

                    //Generate sticky broadcast
                    if(isCampedMccChanged) {
                        // Sends only when old is non-empty or current is not home, and current is
                        // not "001". Example: old 450 and current 310 send newmcc 310 and oldmcc
                        // 450; the fake case (old 999, current 450) also passes.
                        if((!TextUtils.isEmpty(mOldCampedMcc) || !MCC_KR.equals(mCurCampedMcc)) && !"001".equals(mCurCampedMcc)) {
                            String oldmccFallback = mOldCampedMcc;
                            // An empty old MCC is reported as the home MCC, so receivers never get
                            // an empty oldmcc extra.
                            if(TextUtils.isEmpty(mOldCampedMcc)) {
                                oldmccFallback = MCC_KR;
                            }

                            Intent intent = new Intent("com.lge.intent.action.LGE_CAMPED_MCC_CHANGE");
                            intent.putExtra("newmcc", mCurCampedMcc);

                            intent.putExtra("oldmcc", oldmccFallback);

                            // On this path the first operator profile always sends FakeMccChange
                            // as false.
                            if(LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
                                mFakeMccChange = false;

                                intent.putExtra("FakeMccChange", mFakeMccChange);
                                log("ACTION_CAMPED_MCC_CHANGE : EXTRA_NEW_MCC = " + mCurCampedMcc + ", EXTRA_OLD_MCC = " + oldmccFallback + ", EXTRA_FAKE_MCC_CHANGE = " + mFakeMccChange);
                            } else {
                                log("ACTION_CAMPED_MCC_CHANGE : EXTRA_NEW_MCC = " + mCurCampedMcc + ", EXTRA_OLD_MCC = " + mOldCampedMcc);
                            }

                            // Sticky, so receivers registered later still get the last camped-MCC
                            // change.
                            mContext.sendStickyBroadcast(intent);
                        }
                    }

                    //LGU+ : 450->!450 case, switch GWL to GW unless LTE roaming is supported.
                    if(LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
                        // Only a reported change whose old MCC is home, that is, on leaving the
                        // country. The feature flag keeps the mode; an invalid current MCC is
                        // ignored; otherwise a fixed mode is sent.
                        if(isCampedMccChanged && MCC_KR.equals(mOldCampedMcc)){
                            //Do not change the network mode on LTE ROAMING supported state
                            if(LgeAutoProfiling.isSupportedFeature(null, "lgu_lte_roaming")) {
                                log("Maintain network mode as GWL to support LTE roaming.");
                            } else if(!"001".equals(mCurCampedMcc) && !"1".equals(mCurCampedMcc) && !"000".equals(mCurCampedMcc)) {
                                // A direct set of 0 that skips the query step; its reply,
                                // EVENT_SET_NT_MODE_TO_WPREF_DONE, records 0 in
                                // preferred_network_mode.
                                mCm.setPreferredNetworkType(0, obtainMessage(EVENT_SET_NT_MODE_TO_WPREF_DONE));
                                log("Change network mode (GWL->GW) arriving at roaming area.");
                            } else {
                                log(mCurCampedMcc + " is invalid MCC, Do NOT change preferred network mode.");
                            }

                            //Set oem_rad_dialer_popup as 1
                            if(LgeAutoProfiling.isSupportedFeature(null, "OEM_RAD_DIALER_POPUP") && LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
                                Settings.Secure.putInt(mContext.getContentResolver(), "oem_rad_dialer_popup", 1);
                                log("SettingsConstants.Secure.OEM_RAD_DIALER_POPUP set 1 by LGU+ scenario");
                            }
                        }
                    } else if(LgeAutoProfiling.isOperatorCountry("KR", "SKT")) {
                        //Only SKT USIMs are handled
                        String cardOperator = SystemProperties.get("ril.card_operator","");
                        // The second operator branch acts only when this system property names
                        // that operator's card.
                        log("ril.card_operator: " + cardOperator);

                        if(!"SKT".equals(cardOperator)) {
                            log("This is not skt usim, do nothing");
                        } else {
                            // Acts only abroad with a valid MCC, and only when the feature flag is
                            // on and an off-to-on radio transition or a return-home event has
                            // armed the flag.
                            if(!MCC_KR.equals(mCampedMcc) && !"001".equals(mCampedMcc) && !"000".equals(mCampedMcc)) {
                                if(LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_SKT") && mNeedNetwrokModeChange) {
                                    // Defaults to 9 when the setting is missing.
                                    int settingsNetworkMode = Settings.Secure.getInt(mContext.getContentResolver(), "preferred_network_mode", 9);

                                    // A real departure always switches to 0. Without a change,
                                    // modes 1, 2 and 11 are kept and disarm the flag; any other
                                    // mode switches to 0.
                                    if(isCampedMccChanged) {
                                        //Set oem_rad_dialer_popup as 1 when leaving Korea
                                        if(LgeAutoProfiling.isSupportedFeature(null, "OEM_RAD_DIALER_POPUP")) {
                                            if(MCC_KR.equals(mOldCampedMcc)) {
                                                Settings.Secure.putInt(mContext.getContentResolver(), "oem_rad_dialer_popup", 1);
                                                log("SettingsConstants.Secure.OEM_RAD_DIALER_POPUP set 1 by SKT scenario");
                                            }
                                        }

                                        log("EVENT_WCDMA_NET_TO_KOREA_CHANGED KEY_LTE_ROAMING_SKT mNeedNetwrokModeChange = " + mNeedNetwrokModeChange);

                                        mDesiredNwMode = 0;
                                        // Passes the stored setting as the current mode, so no
                                        // modem query is made; when it is already 0 the call only
                                        // clears the flag.
                                        setPreferredNetworkForRoaming(settingsNetworkMode);
                                    } else {
                                        if(settingsNetworkMode == 1
                                                || settingsNetworkMode == 2
                                                || settingsNetworkMode == 11) {
                                            //Keep the network mode set for engineering tests

                                            mNeedNetwrokModeChange = false;
                                            log("EVENT_WCDMA_NET_TO_KOREA_CHANGED Keep the NW mode for engineer test, settingNetworkMode = " + settingsNetworkMode);

                                        } else {
                                            log("EVENT_WCDMA_NET_TO_KOREA_CHANGED KEY_LTE_ROAMING_SKT mNeedNetwrokModeChange = " + mNeedNetwrokModeChange);

                                            mDesiredNwMode = 0;
                                            setPreferredNetworkForRoaming(settingsNetworkMode);
                                        }
                                    }
                                }
                            }
                        }
                    } else if(LgeAutoProfiling.isOperatorCountry("KR", "KT")) {
                        // checkAndNWModeChange checks old and current MCC again itself, so this
                        // branch only delegates when the camped MCC changed.
                        if(isCampedMccChanged && LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_KT")) {
                            log("EVENT_WCDMA_NET_TO_KOREA_CHANGED KEY_LTE_ROAMING_KT");
                            checkAndNWModeChange();
                        }
                    }
                }
                break;

            case EVENT_WCDMA_NET_TO_KOREA_CHANGED:
                ar= (AsyncResult)msg.obj;

                // Same parsing rule as the network-change case: an error or fewer than two ints
                // skips the event.
                if(ar.exception == null && ((int[])ar.result).length > 1) {
                    networkInfo = (int[])ar.result;
                    mcc = networkInfo[0];

                    log("EVENT_WCDMA_NET_TO_KOREA_CHANGED mcc = " + mcc +", rat = " + networkInfo[1]);

                    boolean isCampedMccChanged = saveNetworkInfo(mcc);
                    log("EVENT_WCDMA_NET_TO_KOREA_CHANGED : isCampedMccChanged = "+ isCampedMccChanged);

                    //update mCampedMcc after comparing with the newly received mcc
                    mCampedMcc = String.format("%03d", mcc);

                    calculatetIsroamingPersist();

                    //Generate sticky broadcast
                    if(isCampedMccChanged) {
                        // Sends only when the new MCC is home and the old one is not "001".
                        // Example: old 310 and new 450 send the broadcast; in the fake case (old
                        // 999) the first operator profile sends FakeMccChange as true.
                        if(MCC_KR.equals(mCurCampedMcc) && !"001".equals(mOldCampedMcc)) {

                            Intent intent = new Intent("com.lge.intent.action.LGE_CAMPED_MCC_CHANGE");
                            intent.putExtra("newmcc", mCurCampedMcc);

                            intent.putExtra("oldmcc", mOldCampedMcc);

                            if(LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
                                mFakeMccChange = "999".equals(mOldCampedMcc);
                                intent.putExtra("FakeMccChange", mFakeMccChange);
                                log("ACTION_CAMPED_MCC_CHANGE : EXTRA_NEW_MCC = " + mCurCampedMcc + ", EXTRA_OLD_MCC = " + mOldCampedMcc + ", EXTRA_FAKE_MCC_CHANGE = " + mFakeMccChange);
                            } else {
                                log("ACTION_CAMPED_MCC_CHANGE : EXTRA_NEW_MCC = " + mCurCampedMcc + ", EXTRA_OLD_MCC = " + mOldCampedMcc);
                            }

                            mContext.sendStickyBroadcast(intent);
                        }
                    }

                    //Set oem_rad_dialer_popup as 0 when the camped MCC changes
                    if(isCampedMccChanged && LgeAutoProfiling.isSupportedFeature(null, "OEM_RAD_DIALER_POPUP")) {
                        Settings.Secure.putInt(mContext.getContentResolver(), "oem_rad_dialer_popup", 0);
                        log("SettingsConstants.Secure.OEM_RAD_DIALER_POPUP set 0 by SKT scenario");
                    }

                    if(LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_SKT")) {
                        // Arms the second operator branch so the next foreign event can switch the
                        // network mode.
                        mNeedNetwrokModeChange = true;   //set true for next roaming
                        log("Set true the mNeedNetwrokModeChange for next roaming");
                    }

                    if(!LgeAutoProfiling.isOperatorCountry("KR", "LGU")
                            && !LgeAutoProfiling.isOperatorCountry("KR", "SKT")
                            && LgeAutoProfiling.isOperatorCountry("KR", "KT")) {
                        //Nothing to do for KT
                    }
                }
                break;

            case EVENT_NETWORK_MODE_QUERY_DONE:
                ar = (AsyncResult) msg.obj;
                // On failure, 3 is passed as the current mode; the target is only ever 0 or 9, so
                // a set is then always sent.
                setPreferredNetworkForRoaming((ar.exception == null) ? ((int[])ar.result )[0] : 3);
                break;

            case EVENT_RADIO_STATE_CHANGED:
                if (LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_SKT")) {
                    CommandsInterface.RadioState oldRadioState = newRadioState;
                    newRadioState = mCm.getRadioState();
                    // Only an off-to-on transition arms the flag; any other transition, including
                    // a repeated RADIO_ON report, disarms it.
                    if (oldRadioState == CommandsInterface.RadioState.RADIO_OFF
                            && newRadioState == CommandsInterface.RadioState.RADIO_ON) {
                        mNeedNetwrokModeChange = true;
                    } else {
                        mNeedNetwrokModeChange = false;
                    }
                    log("EVENT_RADIO_STATE_CHANGED mNeedNetworkModeChange = " + mNeedNetwrokModeChange);
                }
                break;

            case EVENT_NETWORK_MODE_TO_GW_GWL_DONE:
                ar = (AsyncResult)msg.obj;

                // On success the requested mode is written to preferred_network_mode and the flag
                // is disarmed; on failure both the setting and the flag stay as they were.
                if (ar.exception == null) {
                    settingNetworkMode = ((Integer)ar.userObj).intValue();
                    log("EVENT_NETWORK_MODE_TO_GW_GWL_DONE received nwMod e= " + settingNetworkMode);

                    Settings.Secure.putInt(mContext.getContentResolver(), "preferred_network_mode", settingNetworkMode);

                    if(LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_SKT")) {
                        mNeedNetwrokModeChange = false;
                    }
                } else {
                    log("EVENT_NETWORK_MODE_TO_GW_GWL_DONE ERROR ar.exception = " + ar.exception);
                }
                break;

            case EVENT_SET_NT_MODE_TO_WPREF_DONE:
                // Records the fixed mode 0 sent at the leaving-home branch when the modem accepts
                // it; other operator profiles store nothing here.
                ar = (AsyncResult)msg.obj;
                if(LgeAutoProfiling.isOperatorCountry("KR", "LGU") && ar.exception == null) {
                    log("Network mode change (GWL->GW) completed");

                    Settings.Secure.putInt(mContext.getContentResolver(), "preferred_network_mode", 0);
                }
                break;

            default:
                // Unknown codes are logged and ignored.
                log("LgeRoamingEventDispatcher unexpected handleMessage case" );
        }
    }
}
