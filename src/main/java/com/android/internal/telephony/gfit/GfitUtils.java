/*
 * Watches one phone's service state, SIM presence and stored preferred network mode, and steers
 * the modem toward the global mode (value 10) when the phone stays without service in another
 * mode. The service-state tracker, UICC controller, command interface, phone and a SIM-state
 * broadcast receiver all post into handleMessage, which dispatches on message.what to private
 * helpers; modem requests are sent with messages of this handler, so their AsyncResult replies
 * come back through the same switch. The helpers share the last service state, the no-service
 * flag, the retry counters and mPlmnList, which the PLMN dialog's click listener reads by list
 * position. The constructor must run before any event can arrive, and dispose undoes its
 * registrations and drops pending delayed messages; the secure setting "old_uicc_state" keeps the
 * last known SIM presence across restarts.
 */
package com.android.internal.telephony.gfit;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.Rlog;
import android.telephony.ServiceState;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.IccCardConstants;
import com.android.internal.telephony.OperatorInfo;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.ServiceStateTracker;
import com.android.internal.telephony.TelephonyIntents;
import com.android.internal.telephony.uicc.IccCardStatus;
import com.android.internal.telephony.uicc.UiccCard;
import com.android.internal.telephony.uicc.UiccController;

import java.util.ArrayList;

public class GfitUtils extends Handler {
    /**
     * Used only by loge and the error path of isSetupWizard; log picks its own tag from the phone
     * name instead.
     */
    static String LOG_TAG = "GSM";
    
    /**
     * Both 100 and 102 are routed to the same no-service handler: 100 comes from the service-state
     * tracker registration, 102 is posted internally to re-run that check.
     */
    public static final int EVENT_GFIT_NO_SERVICE_CHANGED = 100;
    public static final int EVENT_GFIT_REGISTERED_TO_NETWORK = 101;
    public static final int EVENT_GFIT_TRIGGER_NO_SERVICE_CHANGED = 102;
    
    /**
     * Posted with a 30 second delay when no service starts; when it fires the global-mode popup
     * may be shown, and removing it cancels the countdown.
     */
    public static final int EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE = 200;
    
    /**
     * arg1 carries VZW_GFIT_ICC_ABSENT or VZW_GFIT_ICC_READY, telling the handler which SIM
     * outcome to process.
     */
    public static final int EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY= 201;
    
    /**
     * Codes 202 to 208 tag modem requests sent through mCi, so each reply lands in handleMessage
     * with an AsyncResult in msg.obj.
     */
    public static final int EVENT_GFIT_QUERY_PREFERRED_NETWORK_TYPE = 202;
    public static final int EVENT_GFIT_SET_PREFERRED_NETWORK_TYPE = 203;
    public static final int EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE= 204;
    public static final int EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE_AFTER_BOOT = 205;
    public static final int EVENT_GFIT_SET_NETWORK_SELECTION_AUTOMATIC = 206;
    public static final int EVENT_GFIT_SET_NETWORK_SELECTION_MANUAL = 207;

    public static final int EVENT_GFIT_QUERY_AVAILABLE_NETWORKS  = 208;
    public static final int EVENT_GFIT_SWITCH_TO_NETWORK_SELECTION_MODE_AUTOMATIC  = 209;
    
    /**
     * Delayed retry triggers; for 210 the network type to resend travels in arg1.
     */
    public static final int EVENT_GFIT_RETRY_SET_PREFERRED_NETWORK_TYPE  = 210;
    public static final int EVENT_GFIT_RETRY_QUERY_AVAILABLE_NETWORKS = 211;

    public static final int EVENT_GFIT_ICC_CHANGED = 212;
    
    /**
     * Posted by count() to itself once a second while the countdown runs.
     */
    public static final int EVENT_COUNT_IN_NO_SERVICE = 220;

    /**
     * Start and end of an available-network search reported by the command interface, and the
     * phone's notice that a preferred network type was set.
     */
    public static final int EVENT_START_QUERY_AVAILABLE_NETWORKS = 221;
    public static final int EVENT_END_QUERY_AVAILABLE_NETWORKS  = 222;
    public static final int EVENT_SET_PREFERRED_NETWORK_TYPE  = 223;
    
    /**
     * Shared preference keys for the operator numeric and name chosen manually; switching to
     * automatic resets both to empty strings.
     */
    public static final String NETWORK_SELECTION_KEY = "network_selection_key";
    public static final String NETWORK_SELECTION_NAME_KEY = "network_selection_name_key" ;
    /**
     * Read as an int with default 0; any other value keeps the no-service countdown from starting.
     */
    private static final String PROPERTY_AIRPLANE_MODE_ON = "persist.radio.airplane_mode_on";
    
    /**
     * Category codes returned by getSystemSelection, together with NT_MODE_CDMA_ONLY and
     * NT_MODE_LTE_CDMA below, giving the four values 0 to 3 that handleNetworkMode switches on;
     * they are not the radio mode values stored in settings.
     */
    private static final int NT_SYSTEM_SELECTION_AUTOMATIC = 0;
    private static final int NT_SYSTEM_SELECTION_MANUAL = 1;
    
    /**
     * NT_MODE_GLOBAL and NT_MODE_LTE_GSM_UMTS share the values 0 and 1 with the two selection
     * codes above, so the global category and the automatic selection are the same case in every
     * switch.
     */
    private static final int NT_MODE_GLOBAL = 0;
    private static final int NT_MODE_LTE_GSM_UMTS = 1;
    private static final int NT_MODE_CDMA_ONLY = 2;
    private static final int NT_MODE_LTE_CDMA = 3;
    /**
     * Default used whenever PREFERRED_NETWORK_MODE is missing from settings; it equals
     * NT_MODE_LTE_CMDA_EVDO_GSM_WCDMA, so an unset mode reads as global.
     */
    private static final int preferredNetworkMode = 10;
   
    /**
     * All delays are in milliseconds; TIMEOUT_NO_DELAY posts through sendMessageDelayed with a
     * zero delay, which queues the message at once.
     */
    private static final int TIMEOUT_DECTECT_SIM_STATE = 3000;
    private static final int TIMEOUT_HANDLING_SIM_STATE_AFTER_DELAY = 3000;
    private static final int TIMEOUT_REMOVE_SWITCH_TO_AUTOMATIC_MODE = 5000;
    private static final int TIMEOUT_RETRY_SET_PREFERRED_NETWORK_TYPE = 5000;
    private static final int TIMEOUT_RETRY_QUERY_AVAILABLE_NETWORKS = 10000;
    private static final int TIMEOUT_NO_DELAY = 0;
    private static final int TIMEOUT_NO_SERVICE= 30000;

    /**
     * arg1 values for EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY.
     */
    private static final int VZW_GFIT_ICC_ABSENT = 0;
    private static final int VZW_GFIT_ICC_READY = 1;
    
    /**
     * Retry caps: when a counter reaches its cap it is reset to 0 and no further retry is
     * scheduled, so a later failure starts a fresh series.
     */
    public static final int RETRY_TO_SET_PREFFERED_NETWORK_TYPE= 5;
    public static final int RETRY_TO_QUERY_AVAILABLE_NETWORKS = 10;
    private String DISPLAY_NO_SIM = "No SIM card. Switching to CDMA mode.";
    private String DISPLAY_SIM_DETECTED = "SIM card detected. Switching to global mode.";
    private String DISPLAY_INSERT_SIM_CARD = "A SIM Card is needed to operate this phone. Please turn off your phone and insert your SIM card.";
    private String DISPLAY_POPUP = "The network is not avialble. You can try global mode to see if alternative networks are availabe. Do you want to set network to global mode?";
    
    /**
     * Failure counters for the two retried requests; each returns to 0 on success or when its cap
     * is hit.
     */
    private int nRetryQuertyAvailablenetworks = 0;
    private int nRetryPrefferedNetworkType = 0;

    /**
     * isNetworkModeDisplayed and isToastDisplayed only gate showToast calls in the mode handlers;
     * showToast itself shows nothing unless TOAST_DBG is set.
     */
    private boolean isNetworkModeDisplayed = true;
    private boolean isToastDisplayed = false;
    /**
     * isManualMode mirrors the modem's last reported selection mode (result 1 means manual);
     * isManualSearching is true between the start and end search notifications and blocks the
     * global popup.
     */
    private boolean isManualMode = false;
    private boolean isManualSearching = false;
    /**
     * Static, so the choice lives for the whole process; it is set from the global popup's check
     * box, and once true that popup is no longer built, so nothing shown here clears it
     * afterwards.
     */
    static boolean isNoGlobalPopupNeeded = false;
    /**
     * True from the moment the 30 second countdown is scheduled until the popup handler runs or
     * registration or a manual search cancels it; a new countdown cannot start while it is set,
     * and the global popup needs it to be true.
     */
    private boolean mProcessingNoService = false;
    /**
     * Nothing shown assigns it, so it stays true: SIM presence is taken from the
     * ACTION_SIM_STATE_CHANGED broadcast, and UICC change events only log the card state.
     */
    private boolean useActionSIMStateChanged = true;
    Toast toastForCount;
    
    /**
     * Both flags are static: isFirstDisplay lets handleNetworkMode run only on the first READY
     * outcome in the process, and checkSIMState stops handleUiccStateChanged from scheduling SIM
     * handling more than once.
     */
    private static boolean isFirstDisplay = true;
    private static boolean checkSIMState = false;
    private ServiceStateTracker sst;
    private CommandsInterface mCi;
    private PhoneBase phone;
    protected Context mContext;
    /**
     * Cache of the stored network mode, refreshed each time getSystemSelection runs and compared
     * when the preferred type changes.
     */
    private int mNetworkMode;
    
    /**
     * Countdown value that count() decrements toward zero.
     */
    int timeout = 0;
    /**
     * Both start at STATE_POWER_OFF, so the first state read from the tracker that differs from
     * power off counts as a change.
     */
    private int mServiceState = ServiceState.STATE_POWER_OFF;
    private int mNewServiceState = ServiceState.STATE_POWER_OFF;
    
    /**
     * Last PLMN list dialog created; the timed switch to automatic dismisses it.
     */
    AlertDialog plmnListDialog;
    /**
     * 0 means the factory property has not been read yet; isPopupDisabled caches LGE_FTM_ON or
     * LGE_FTM_OFF here after the first read.
     */
    private int mFTMFlag = 0;
    private static final String G1_FACTORY_PROPERTY = "ro.factorytest";
    private static final int LGE_FTM_ON = 1;
    private static final int LGE_FTM_OFF = 2;

    private static final boolean DBG = true;
    static final boolean TOAST_DBG = false;
    
    /**
     * Slots are filled in dialog order by selectPlmnDialog, so a list position chosen by the user
     * is a direct index into this array; PLMN_MAX is a compile-time constant, so using it above
     * its declaration is legal.
     */
    PlmnList[] mPlmnList = new PlmnList[PLMN_MAX];
    private static final int PLMN_MAX = 20;

    UiccController mUiccController = null;

    
    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS asks open system windows such as the notification shade to
     * close, so the global popup shown right after is not hidden behind them.
     */
    private void closeSystemDialogs() {
        log("close system dialogs");
        Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        phone.getContext().sendBroadcast(i);
    }
    
    /**
     * Decrements and, while the value is still zero or more and no-service processing is active,
     * shows it and reposts itself after 1000 ms; one tick past zero clamps to 0 and stops.
     * Example: starting at 3 it shows 2, 1, 0, then the next tick gives -1, resets to 0 and posts
     * nothing.
     */
    private void count() {
        timeout--;
        if(timeout >= 0) {
            if(mProcessingNoService) {
                // Reuses one Toast so consecutive ticks update a single message instead of
                // stacking new ones.
                if(toastForCount != null) {
                    toastForCount.setText("timer expiry : " + timeout);
                    toastForCount.show();
                } else {
                    toastForCount  = Toast.makeText(phone.getContext(), "timer expiry : " + timeout,
                            Toast.LENGTH_SHORT);
                    toastForCount.show();
                }
                
                sendEmptyMessageDelayed(EVENT_COUNT_IN_NO_SERVICE, 1000);
            }
        } else {
            timeout = 0;
        }
    }

    /**
     * One network from an available-network search, holding the parsed MCC and MNC, the radio
     * technology label and the operator numeric and long name used for manual selection.
     */
    public class PlmnList {
        private int nMCC;
        private int nMNC;
        private String RAT;
        private String operatorNumeric;
        private String operatorAlphaLong;
        
        PlmnList(){
            
        }
        
        int getMCC(){
            return nMCC;
        }
        
        int getMNC() {
            return nMNC;
        }
        
        String getOperatorAlphaLong(){
            return operatorAlphaLong;
        }
        
        String getOperatorNumeric(){
            return operatorNumeric;
        }
        
        String getRAT(){
            return RAT;
        }
        
        void setMCC(int mcc){
            nMCC = mcc;
        }
        
        void setMNC(int mnc){
            nMNC = mnc;
        }
        
        void setOperatorAlphaLong(String operatorName){
            operatorAlphaLong = operatorName;
        }
        
        void setOperatorNumeric(String operator){
            operatorNumeric = operator;
        }
        
        /**
         * Keeps a value whose first letter is W, G or L as already being a technology name; any
         * other text is parsed as an integer code, with 1, 2 and 16 mapping to "GSM", 3, 9, 10, 11
         * and 15 to "WCDMA", 14 to "LTE", and every other code or null to null. Example: "14"
         * becomes "LTE". An empty string makes charAt throw StringIndexOutOfBoundsException, and
         * text that is neither a listed name nor a number makes parseInt throw
         * NumberFormatException.
         */
        void setRAT(String rat){                
            String ratString = rat;
            if(ratString != null) {
                if(ratString.charAt(0) == 'W' || ratString.charAt(0) == 'G' || ratString.charAt(0) == 'L') {                    
                    // already a RAT name, keep it as is
                } else {
                    int rat_number = Integer.parseInt(rat);
                    switch(rat_number) {
                        case 1:
                        case 2:
                        case 16:
                            log("setRAT - GSM");
                            ratString = "GSM";
                            break;
                        case 3:
                        case 9:
                        case 10:
                        case 11:
                        case 15:
                            log("setRAT - WCDMA");
                            ratString = "WCDMA";
                            break;
                        case 14:
                            log("setRAT - LTE");
                            ratString = "LTE";
                            break;
                        default:
                            ratString = null;
                            break;
                    }
                }
            } else {
                ratString = null;
            }
            
            RAT = ratString;
        }
    }

    /**
     * ABSENT posts the absent outcome after 3000 ms; LOADED first removes any pending delayed
     * outcome so only the newest survives, then posts READY after 3000 ms and asks the modem for
     * its selection mode. The delayed handler unregisters this receiver, so only the first outcome
     * to be processed has an effect.
     */
    private BroadcastReceiver mGfitIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(TelephonyIntents.ACTION_SIM_STATE_CHANGED)) {
                String stateExtra = intent.getStringExtra(IccCardConstants.INTENT_KEY_ICC_STATE);
                log("receive ACTION_SIM_STATE_CHANGED stateExtra = " + stateExtra);
                if (IccCardConstants.INTENT_VALUE_ICC_ABSENT.equals(stateExtra)) {
                    log("Display VZW_GFIT_ICC_ABSENT after 3000 mSec");
                    triggerEventAfterTimeout(EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY, VZW_GFIT_ICC_ABSENT, 0, TIMEOUT_HANDLING_SIM_STATE_AFTER_DELAY);
                } else if (IccCardConstants.INTENT_VALUE_ICC_LOADED.equals(stateExtra)) {
                    log("Display VZW_GFIT_ICC_READY after 3000 mSec");

                    if(hasMessages(EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY)){
                        log("remove EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY from MSG queue");
                        removeMessages(EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY);
                    }
                    triggerEventAfterTimeout(EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY, VZW_GFIT_ICC_READY, 0, TIMEOUT_DECTECT_SIM_STATE);
                    sendQuerySystemModeAfterBoot();
                }
            }
        }
    };
    
    /**
     * Must be built on a thread with a Looper, because the Handler superclass binds to the current
     * thread's Looper; every registration below posts its events into this handler.
     */
    public GfitUtils(ServiceStateTracker sss, PhoneBase phoneBase) {
        phone = phoneBase;
        mCi = phoneBase.mCi;
        sst = sss;
        mUiccController = UiccController.getInstance();
        sss.registerForNoServiceChanged(this, EVENT_GFIT_NO_SERVICE_CHANGED, null);
        sss.registerForNetworkAttached(this, EVENT_GFIT_REGISTERED_TO_NETWORK, null);
        // The ICC change registration is skipped when no UiccController instance exists.
        if(mUiccController != null){
            mUiccController.registerForIccChanged(this, EVENT_GFIT_ICC_CHANGED, null);
        }
        mCi.registerForStartQueryAvailableNetwork(this, EVENT_START_QUERY_AVAILABLE_NETWORKS, null);
        mCi.registerForEndQueryAvailableNetwork(this, EVENT_END_QUERY_AVAILABLE_NETWORKS, null);
        phoneBase.registerForSetPreferredNetworkType(this, EVENT_SET_PREFERRED_NETWORK_TYPE, null);
        
    	// The broadcast receiver is registered only on the SIM-state broadcast path.
    	if(isUsedActionSIMStateChanged()){
        //Register SIM_STATE_CHANGED_ACTION
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyIntents.ACTION_SIM_STATE_CHANGED);
        phoneBase.getContext().registerReceiver(mGfitIntentReceiver, intentFilter);
    	}

        log("create GfitUtils...");
    }


    /**
     * Returns true when the setup package's enabled setting is anything other than disabled, the
     * default state included; getApplicationEnabledSetting throws IllegalArgumentException for a
     * package that is not installed, which lands in the catch and leaves false.
     */
    private boolean isSetupWizard(){

        boolean bFlag = false;
        PackageManager p = phone.getContext().getPackageManager();
        try {
            if(p.getApplicationEnabledSetting ("com.android.LGSetupWizard" ) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                    bFlag = true;
            
        } catch (Exception e ) {
            Rlog.e(LOG_TAG, "isSetupwizard");
        }
        
        return bFlag;
    }
      
    /**
     * Undoes every registration from the constructor and drops pending popup and delayed SIM
     * messages, so no dialog or mode change fires after disposal.
     */
    public void dispose() {
        log("dispose GfitUtils...");
        sst.unregisterForNoServiceChanged(this);
        sst.unregisterForNetworkAttached(this);
        mUiccController.unregisterForIccChanged(this);

        mCi.unregisterForStartQueryAvailableNetwork(this);
        mCi.unregisterForEndQueryAvailableNetwork(this);
    	phone.unregisterForSetPreferredNetworkType(this);
        // unregisterReceiver throws IllegalArgumentException when the receiver is no longer
        // registered, which happens once the delayed SIM handler has already removed it; the catch
        // absorbs that.
        if(isUsedActionSIMStateChanged()){
        if(mGfitIntentReceiver!=null){
            try{
        	    phone.getContext().unregisterReceiver(this. mGfitIntentReceiver);
            } catch (Exception e) {
                log("mGfitIntentReceiver unregisterReceiver - Exception Msg: " + e.getMessage());
            }
      }
    }

        if(hasMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE)) {
            log("dispose - remove EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE msg");
            removeMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE);
        }

        if(hasMessages(EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY)) {
            log("dispose - remove EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY msg");
            removeMessages(EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY);
        }
    }

    /**
     * Names an event code for the log; codes not listed return "Not supported Event".
     */
    private String eventToString(int event) {
        switch(event) {
        case EVENT_GFIT_NO_SERVICE_CHANGED:
            return "EVENT_GFIT_NO_SERVICE_CHANGED";
        case EVENT_GFIT_REGISTERED_TO_NETWORK:
            return "EVENT_GFIT_REGISTERED_TO_NETWORK";
        case EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY:
            return "EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY";
        case EVENT_GFIT_QUERY_PREFERRED_NETWORK_TYPE:
            return "EVENT_GFIT_QUERY_PREFERRED_NETWORK_TYPE";
        case EVENT_GFIT_SET_PREFERRED_NETWORK_TYPE:
            return "EVENT_GFIT_SET_PREFERRED_NETWORK_TYPE";
        case EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE:
            return "EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE";
        case EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE_AFTER_BOOT:
            return "EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE_AFTER_BOOT";
        case EVENT_GFIT_SET_NETWORK_SELECTION_AUTOMATIC:
            return "EVENT_GFIT_SET_NETWORK_SELECTION_AUTOMATIC";
        case EVENT_GFIT_SET_NETWORK_SELECTION_MANUAL:
            return "EVENT_GFIT_SET_NETWORK_SELECTION_MANUAL";
        case EVENT_GFIT_QUERY_AVAILABLE_NETWORKS:
            return "EVENT_GFIT_QUERY_AVAILABLE_NETWORKS";
        case EVENT_GFIT_SWITCH_TO_NETWORK_SELECTION_MODE_AUTOMATIC:
            return "EVENT_GFIT_SWITCH_TO_NETWORK_SELECTION_MODE_AUTOMATIC";
        case EVENT_GFIT_RETRY_SET_PREFERRED_NETWORK_TYPE:
            return "EVENT_GFIT_RETRY_SET_PREFERRED_NETWORK_TYPE";
        case EVENT_GFIT_RETRY_QUERY_AVAILABLE_NETWORKS:
            return "EVENT_GFIT_RETRY_QUERY_AVAILABLE_NETWORKS";
        case EVENT_GFIT_ICC_CHANGED:
            return "EVENT_GFIT_ICC_CHANGED";
        case EVENT_GFIT_TRIGGER_NO_SERVICE_CHANGED:
            return "EVENT_GFIT_TRIGGER_NO_SERVICE_CHANGED";
        case EVENT_COUNT_IN_NO_SERVICE:
            return "EVENT_COUNT_IN_NO_SERVICE";
        case EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE:
            return "EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE";
        case EVENT_START_QUERY_AVAILABLE_NETWORKS:
            return "EVENT_START_QUERY_AVAILABLE_NETWORKS";
        case EVENT_END_QUERY_AVAILABLE_NETWORKS:
            return "EVENT_END_QUERY_AVAILABLE_NETWORKS";
        case EVENT_SET_PREFERRED_NETWORK_TYPE:
            return "EVENT_SET_PREFERRED_NETWORK_TYPE";
        }
            return "Not supported Event";
    }

    /**
     * Radio network mode values as stored in PREFERRED_NETWORK_MODE; getSystemSelection maps 10 to
     * the automatic category, 4 to CDMA only, 1, 2, 3, 9 and 11 to the manual category, 8 to
     * LTE/CDMA and any other value to automatic.
     */
    private static final int NT_MODE_GSM_ONLY       = 1; /* GSM only */
    private static final int NT_MODE_WCDMA_ONLY     = 2; /* WCDMA only */
    private static final int NT_MODE_GSM_UMTS       = 3; /* GSM/WCDMA */
    private static final int NT_MODE_CDMA           = 4; /* CDMA and EvDo */
    private static final int NT_MODE_LTE_CDMA_EVDO  = 8; /* LTE, CDMA and EvDo */
    private static final int NT_MODE_LTE_GSM_WCDMA  = 9; /* LTE, GSM/WCDMA */
    private static final int NT_MODE_LTE_CMDA_EVDO_GSM_WCDMA    = 10; /* LTE, CDMA, EvDo, GSM/WCDMA */
    private static final int NT_MODE_LTE_ONLY       = 11; /* LTE Only mode*/

    /**
     * Clears the stored manual operator before asking the modem for automatic selection; the reply
     * is only logged under EVENT_GFIT_SET_NETWORK_SELECTION_AUTOMATIC.
     */
    public void sendNetworkSelectionModeAutomatic(){
        log("sendNetworkSelectionModeAutomatic()");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(phone.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(NETWORK_SELECTION_KEY, "");
        editor.putString(NETWORK_SELECTION_NAME_KEY, "");
        // commit writes synchronously, so the keys are cleared before the modem request goes out.
        editor.commit();

        Message msg = obtainMessage(EVENT_GFIT_SET_NETWORK_SELECTION_AUTOMATIC, 0, 0);
        mCi.setNetworkSelectionModeAutomatic(msg);
    }

    /**
     * The chosen operator is written to preferences before the modem answers, so the stored values
     * reflect the request even if the modem later rejects it; the reply is only logged.
     */
    public void sendNetworkSelectionModeManual(String operatorNumeric, String operatorRat, String operatorAlphaLong) {
        log("sendNetworkSelectionModeManual() : operatorNumeric = " + operatorNumeric + " operatorRat = " + operatorRat + " operatorAlphaLong = " + operatorAlphaLong);
        Message msg = obtainMessage(EVENT_GFIT_SET_NETWORK_SELECTION_MANUAL, 0,0);
    
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(phone.getContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(NETWORK_SELECTION_KEY, operatorNumeric);
        editor.putString(NETWORK_SELECTION_NAME_KEY, operatorAlphaLong);
        editor.commit();
        
    mCi.setNetworkSelectionModeManual(operatorNumeric, operatorRat, msg);
    }

    /**
     * The reply reaches handleMessage_Available_Network, which builds the PLMN list dialog on
     * success or schedules a retry on failure.
     */
    public void sendQueryAvailableNetworks(){
        log("sendQueryAvailableNetworks()");
        Message msg = obtainMessage(EVENT_GFIT_QUERY_AVAILABLE_NETWORKS, 0, 0);
        mCi.getAvailableNetworks(msg);
    }

    /**
     * The selection mode the caller expects travels in arg1 and is compared with the modem's
     * answer in handleMessage_Query_Network_SelectionMode.
     */
    public void sendQuerySystemMode(int systemSelectionMode){
        log("sendQuerySystemMode(systemSelectionMode = " + systemSelectionMode + " )");
        Message msg = obtainMessage(EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE, systemSelectionMode, 0);
        mCi.getNetworkSelectionMode(msg);
    }


    /**
     * Posts the internal trigger that runs the same no-service check as the tracker's event, using
     * the current service state.
     */
    private void sendTriggerNoServiceChanged() {
        log("sendTriggerNoServiceChanged()");
        sendEmptyMessage(EVENT_GFIT_TRIGGER_NO_SERVICE_CHANGED);
    }
    
    /**
     * The reply only refreshes isManualMode; nothing is changed on the modem.
     */
    private void sendQuerySystemModeAfterBoot() {
        log("sendQuerySystemModeAfterBoot()");
        Message msg = obtainMessage(EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE_AFTER_BOOT, 0, 0);
        mCi.getNetworkSelectionMode(msg);
    }
    
    /**
     * When the delay ends, handleMessage_Switch_To_Automatic dismisses the PLMN dialog and sets
     * automatic selection, unless choosing an item in the list removed the message first.
     */
    public void sendSwitchToNetworkSelectionModeAutomaticAfterTimeout(int timeout) {
        log("sendSwitchToNetworkSelectionModeAutomaticAfterTimeout(timeout = " +timeout + ")");
        sendEmptyMessageDelayed(EVENT_GFIT_SWITCH_TO_NETWORK_SELECTION_MODE_AUTOMATIC, timeout);
    }

    /**
     * arg1 carries the requested type so the failure handler can resend exactly the same value.
     */
    private void sendPreferredNetworkType(int networkType){
        log("sendPreferredNetworkType() : networkType = " + networkType);
        Message msg = obtainMessage(EVENT_GFIT_SET_PREFERRED_NETWORK_TYPE, networkType, 0);
        mCi.setPreferredNetworkType(networkType, msg);
    }

    public boolean isUsedActionSIMStateChanged(){

    	return useActionSIMStateChanged;
    }

    
    /**
     * Wraps obtainMessage and sendMessageDelayed; a timeout of 0 queues the message immediately.
     */
    private void triggerEventAfterTimeout(int what, int arg1,int arg2, int timeout) {
        sendMessageDelayed(obtainMessage(what, arg1, arg2), timeout);
    }
    
    /**
     * Reads the tracker's current ServiceState object directly instead of a value carried by the
     * event.
     */
    private int getServiceState() {
        ServiceState ss = sst.mSS;
        int state = ss.getState();
        
        log("service state = " + state);
        
        return state;
    }

    /**
     * Branches on the stored previous SIM presence and the new one: with a SIM present before, the
     * mode is kept and at most a toast is shown; with no SIM before, the note popup for a
     * recognized SIM appears when one is now present, and the phone always switches to global
     * mode.
     */
    private void handleCdmaOnlyMode(boolean currentUiccState,boolean newUiccState) {
        log("handleNetworkMode() : CDMA Only");
        Resources r = Resources.getSystem();
        if(currentUiccState) {
            if(newUiccState) {/*true - true*/
                if(isNetworkModeDisplayed)showToast("Keep CDMA Only Mode");
            } else {/*true - false*/
                if(isToastDisplayed)showToast(r.getString(34407027));
            }
        } else {
            if(newUiccState) {/*false - true*/
                if(isToastDisplayed)showToast(r.getString(34407028));
                createNotePopup(1);/*1 : sim recognized*/
            } else {/*false - false*/
                if(isToastDisplayed)showToast(r.getString(34407027));
            }
            switchToGlobalMode();
        }
    }

    /**
     * Same SIM presence branches as the other mode handlers, but no switch is made since the phone
     * is already in the global category.
     */
    private void handleGlobalMode(boolean currentUiccState, boolean newUiccState) {
        log("handleNetworkMode() : Global Mode");
        Resources r = Resources.getSystem();
        if(currentUiccState) {
            if(newUiccState) {/*true - true*/
                if(isNetworkModeDisplayed)showToast("Keep Global Mode");
            } else { /*true - false*/
                if(isToastDisplayed)showToast(r.getString(34407027));
            }
        } else {
            if(newUiccState) {/*false - true*/
                if(isToastDisplayed)showToast(r.getString(34407028));
                createNotePopup(1);/*1 : sim recognized*/
            } else { /*false - false*/
                if(isToastDisplayed)showToast(r.getString(34407027));
            }
        }
    }    

    /**
     * Mirrors the CDMA-only handler: no change when a SIM was present before, otherwise a possible
     * note popup followed by a switch to global mode.
     */
    private void handleLteCdmaMode(boolean currentUiccState, boolean newUiccState) {
        log("handleNetworkMode() : LTE/CDMA");
        Resources r = Resources.getSystem();
        if(currentUiccState) {
            if(newUiccState) {
                if(isNetworkModeDisplayed)showToast("Keep LTE/CDMA Mode");
            } else {
                if(isToastDisplayed)showToast(r.getString(34407027));
            }
        } else {
            if(newUiccState) {
                if(isToastDisplayed)showToast(r.getString(34407028));
                createNotePopup(1);
            } else {
                if(isToastDisplayed)showToast(r.getString(34407027));
            }
            switchToGlobalMode();
        }
    }
    
    /**
     * Besides the usual branches, when a SIM was present and still is and selection is manual,
     * either by the modem's last report or the tracker's flag, a network search starts so the user
     * can pick from the PLMN list dialog.
     */
    private void handleLteGsmUmtsMode(boolean currentUiccState, boolean newUiccState) {
        log("handleNetworkMode() : LTE/GSM/UMTS");
        Resources r = Resources.getSystem();
        if(currentUiccState) {
            if(newUiccState) {
                if(isNetworkModeDisplayed)showToast("Keep LTE/GSM/UMTS");
                if(isManualMode || isManualSelection()){
                    showToast("Query PLMN List");
                    sendQueryAvailableNetworks();
                }
            } else {
                if(isToastDisplayed)showToast(r.getString(34407027));
            }
        } else {
            if(newUiccState) {
                if(isToastDisplayed)showToast(r.getString(34407028));
                createNotePopup(1);
            } else {
                if(isToastDisplayed)showToast(r.getString(34407027));
            }
            switchToGlobalMode();
        }
    }    
    
    /**
     * Reads the previous SIM presence from the secure setting (1 means present, missing means
     * absent), runs the handler for the current mode category, then stores the new presence for
     * the next comparison. Example: stored 0, SIM now ready and stored mode 4: the CDMA-only
     * handler sees absent to present, shows the note popup and switches to global, and 1 is
     * written.
     */
    private void handleNetworkMode(boolean newUiccState) {
        boolean currentUiccState;
        if(Settings.Secure.getInt(phone.getContext().getContentResolver(), 
                "old_uicc_state", 0) == 1 ){
            currentUiccState = true;
        } else {
            currentUiccState = false;
        }

        log("handleNetworkMode() : oldUiccState = " + currentUiccState + " newUiccState = " + newUiccState);

        switch(getSystemSelection()) {
            case NT_SYSTEM_SELECTION_AUTOMATIC :
                handleGlobalMode(currentUiccState, newUiccState);
                break;
            case NT_SYSTEM_SELECTION_MANUAL :
                handleLteGsmUmtsMode(currentUiccState, newUiccState);
                break;
            case NT_MODE_CDMA_ONLY :
                handleCdmaOnlyMode(currentUiccState, newUiccState);
                break;
            case NT_MODE_LTE_CDMA:
                handleLteCdmaMode(currentUiccState, newUiccState);
                break;
            default:
                loge("handelNetworkmode() : Not supported");
                break;
        }
        
        // Written after the handlers run, so they always compare against the value from the
        // previous pass.
        Settings.Secure.putInt(phone.getContext().getContentResolver(),
                "old_uicc_state", newUiccState ? 1 : 0);        
    }

    /**
     * On the broadcast path only the card state is logged. Otherwise the first ICC change that
     * finds a card object sets checkSIMState and schedules ABSENT or READY handling after 3000 ms
     * along with a selection mode query; a null card leaves the flag false so a later change can
     * try again.
     */
    private void handleUiccStateChanged() {
        if(checkSIMState)
        {
            log("skip uicc check");
        }
        else
        {
            log("check uicc check");
            UiccCard uiccCard = mUiccController.getUiccCard();
            IccCardStatus.CardState cardState = IccCardStatus.CardState.CARDSTATE_ABSENT;
            if(uiccCard != null) {
                cardState = uiccCard.getCardState();
                log("Card State = " + cardState);
                if(isUsedActionSIMStateChanged()){
                    // handled by the SIM_STATE_CHANGED receiver
                }
                else
                {
                    if(cardState == IccCardStatus.CardState.CARDSTATE_ABSENT) {
                        checkSIMState = true;          
                        log("UICC is absent.. Display SIM state after 3000 mSec"); 
                        triggerEventAfterTimeout(EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY, VZW_GFIT_ICC_ABSENT, 0, TIMEOUT_DECTECT_SIM_STATE);
                        sendQuerySystemModeAfterBoot();
                    } else {
                        checkSIMState = true;
                        log("UICC is ready.. Display SIM state after 3000 mSec"); 
                        triggerEventAfterTimeout(EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY, VZW_GFIT_ICC_READY, 0, TIMEOUT_DECTECT_SIM_STATE);
                        sendQuerySystemModeAfterBoot();
                      }
                }
            }
        } 
    }


    /**
     * Records the fresh service state even when no action follows, so repeating the same state is
     * not a change. The 30 second popup timer starts only on a change while no countdown is
     * active, the mode is outside the global category, selection is not manual and the airplane
     * property reads 0. Example: in service to out of service with stored mode 9 gives the manual
     * category, so the timer starts.
     */
    private void handleMessage_No_Service_Network_Attached() {
        boolean hasChanged = false;
        log("No service");
        mNewServiceState = getServiceState();
      if(mServiceState != mNewServiceState) {
            hasChanged = true;
        }
        
      log("hasChanged = " + hasChanged  + " mServiceState = "+ mServiceState +" mNewServiceState = " + mNewServiceState);
        
      mServiceState= mNewServiceState;
               
      if(hasChanged && mProcessingNoService == false
      && getSystemSelection() != NT_SYSTEM_SELECTION_AUTOMATIC && !isManualSelection() 
      && SystemProperties.getInt(PROPERTY_AIRPLANE_MODE_ON, 0) == 0) { 
          log("Switch to Global Mode after 30 secs");
          showToast("Switch to Global Mode after 30 secs");
          mProcessingNoService = true;
          triggerEventAfterTimeout(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE, 0, 0, TIMEOUT_NO_SERVICE);
      }
    }

    /**
     * A change of state while the popup timer is pending means the phone registered in time, so
     * the timer is removed and the no-service flag is cleared; if no timer is pending, the flag is
     * left as it was.
     */
    private void handleMessage_Register_to_Network() {
        boolean hasChanged = false;
        log("register to network");
        mNewServiceState = getServiceState();
      if(mServiceState != mNewServiceState) {
            hasChanged = true;
      }

      log("hasChanged = " + hasChanged  + " mServiceState = "+ mServiceState +" mNewServiceState = " + mNewServiceState);
      mServiceState= mNewServiceState;
      //if able to register to network, cancel to set to global mode
      if(hasChanged && hasMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE)){
          log("remove EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE from MSG queue");
          showToast("register to network.. cancel to set global mode");
          removeMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE);
          mProcessingNoService = false;
      }
    }    
    
    /**
     * Success resets the counter. Each failure increments it and, while it stays below 5, schedules
     * a resend of the type 5 seconds later, and each resend's reply passes through here again.
     * Example: first failure makes the counter 1, giving one delayed resend.
     */
    private void handleMessage_Set_preferred_network_type(Message msg) {
        if(((AsyncResult) msg.obj).exception == null){
            log("success to set preferred network type");
            nRetryPrefferedNetworkType = 0;
        } else {
            // retry with the network type carried in arg1
            int networkType = msg.arg1;
        
            nRetryPrefferedNetworkType++;
            log("fail to set preferred network type.. retry to set preffered network type (" + nRetryPrefferedNetworkType +")");
            if(nRetryPrefferedNetworkType < RETRY_TO_SET_PREFFERED_NETWORK_TYPE) {
                triggerEventAfterTimeout(EVENT_GFIT_RETRY_SET_PREFERRED_NETWORK_TYPE, networkType, 0, TIMEOUT_RETRY_SET_PREFERRED_NETWORK_TYPE);/*Retry - set preffered network*/
            } else {
                nRetryPrefferedNetworkType = 0;
            }
        }
    }    

    /**
     * result[0] equal to 1 means the modem is in manual selection and anything else means
     * automatic; isManualMode is updated from it. When the modem reports automatic but arg1 asked
     * for manual, automatic is sent again, which also clears the stored operator; a mismatch in
     * the other direction is only logged.
     */
    private void handleMessage_Query_Network_SelectionMode(Message msg) {
        
    AsyncResult ar = (AsyncResult) msg.obj;
    if (ar.exception == null) {
        int[] result = (int[])ar.result;
        // 1 : manual selection, 0 : automatic selection
        int currentNetworkSelectinMode;
        if(result[0] == 1) {
            currentNetworkSelectinMode = 1;
        } else {
            currentNetworkSelectinMode = 0;
        }
        
        if(result[0] == 1) {
            isManualMode = true;
        } else {
            isManualMode = false;
        }

        int selectionMode = msg.arg1;

        log("selectionMode = " + selectionMode + ", currentNetworkSelectinMode = " + currentNetworkSelectinMode);
        
        if(currentNetworkSelectinMode != selectionMode) {
            if(currentNetworkSelectinMode == 0) {
                log("setNetworkSelectionModeAutomatic()");
                sendNetworkSelectionModeAutomatic();
            }
            
            if(currentNetworkSelectinMode == 1) {
                log("sendNetworkSelectionModeManual()");
            }
        }
    } else {
        log("Fail to query network selection mode : EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE");
    }
    }    

    /**
     * Only refreshes isManualMode from the modem's answer; on error the previous value is kept.
     */
    private void handleMessage_Query_Network_SelectionMode_After_Boot(AsyncResult ar) {
        if(ar.exception == null) {
            int[] result = (int[])ar.result;
            if(result[0] == 1) {
                isManualMode = true;
            } else {
                isManualMode = false;
            }
            log("isManualMode = " + isManualMode);
        } else {
            log("Fail to query network selection mode after boot : EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE_AFTER_BOOT");
        }
        
    }    

    /**
     * When the 30 seconds end, the global popup is offered only if the phone is still not in
     * service, selection is not manual and the countdown flag is still set; the flag is cleared in
     * every case so a new countdown can begin.
     */
    private void handleMessage_No_Service_Display_Popup() {

        if(getServiceState() != ServiceState.STATE_IN_SERVICE && !isManualSelection()) {
            if(mProcessingNoService)createNotePopupGlobal();
        }
        else
        {
            log("ignore EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE");
        }
            mProcessingNoService = false;
    }    

    /**
     * Success builds the PLMN dialog and resets the counter. A failure increments it and, while
     * below 10, schedules another search in 10 seconds; the tenth consecutive failure resets to 0
     * with no retry, so a series makes at most 10 requests.
     */
    private void handleMessage_Available_Network(AsyncResult ar) {
        if(ar.exception == null) {
            ArrayList<OperatorInfo> result = (ArrayList)ar.result;
            selectPlmnDialog(result);
            nRetryQuertyAvailablenetworks = 0;
        } else {
            /* in case that exception occurs, retry avaialable networks query procedure after 10 sec */
            nRetryQuertyAvailablenetworks ++;
            log("Fail to query available networks.. retry to query avaialbe networks (" + nRetryQuertyAvailablenetworks +")");
            if(nRetryQuertyAvailablenetworks < RETRY_TO_QUERY_AVAILABLE_NETWORKS) {
                triggerEventAfterTimeout(EVENT_GFIT_RETRY_QUERY_AVAILABLE_NETWORKS, 0, 0, TIMEOUT_RETRY_QUERY_AVAILABLE_NETWORKS);/*Retry - queying available */
            }else {
                nRetryQuertyAvailablenetworks = 0;
            }
        }
    }    

    /**
     * Does nothing until a PLMN dialog has been created; plmnListDialog is only ever assigned and
     * never cleared, so after that this always sends automatic selection and dismisses the last
     * dialog.
     */
    private void handleMessage_Switch_To_Automatic() {
        if(plmnListDialog != null){
            log("set automatic mode");
            sendNetworkSelectionModeAutomatic();
            plmnListDialog.dismiss();
            showToast("Set Automatic Mode now");
        }
    }    

    /**
     * Single entry point for tracker, UICC, command interface, phone and self-posted events, all
     * handled on this handler's Looper thread.
     */
    @Override
    public void handleMessage(Message message){
          
        Message msg = (Message) message;
        boolean isNetworkModeChanged = false;

        log("receive " + eventToString(msg.what));
        switch(msg.what) {
            case EVENT_GFIT_NO_SERVICE_CHANGED:
            case EVENT_GFIT_TRIGGER_NO_SERVICE_CHANGED:
                handleMessage_No_Service_Network_Attached();
            break;            
            case EVENT_GFIT_REGISTERED_TO_NETWORK:
                handleMessage_Register_to_Network();
            break;
            // Each delayed SIM outcome first unregisters the broadcast receiver so later SIM
            // broadcasts are ignored. ABSENT stores 0 as the previous SIM state without running a
            // mode handler; READY runs handleNetworkMode once per process and, if the phone is not
            // in service, re-runs the no-service check so a condition that began earlier still
            // starts the countdown.
            case EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY:
                int simState = msg.arg1;
                if(isUsedActionSIMStateChanged()){
        			if(mGfitIntentReceiver!=null){
                        try{
        		            phone.getContext().unregisterReceiver(this.mGfitIntentReceiver);
                        } catch (Exception e) {
                            log("mGfitIntentReceiver unregisterReceiver - Exception Msg: " + e.getMessage());
                        }
        	        }
                }
                if(simState == VZW_GFIT_ICC_ABSENT) {
                    log("receive EVENT_GFIT_HANDLE_NETWORK_MODE_AFTER_DELAY : simState = VZW_GFIT_ICC_ABSENT");
                    Settings.Secure.putInt(phone.getContext().getContentResolver(), "old_uicc_state", 0);
                } else if(simState == VZW_GFIT_ICC_READY) {
                    if(isFirstDisplay){
                        handleNetworkMode(true);
                        isFirstDisplay = false;
                    }
                    if(getServiceState() != ServiceState.STATE_IN_SERVICE) {
                        sendTriggerNoServiceChanged();
                    }
                }
            break;
            case EVENT_COUNT_IN_NO_SERVICE:
                count();
                break;

            case EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE:
                handleMessage_No_Service_Display_Popup();
            break;

            case EVENT_GFIT_SET_PREFERRED_NETWORK_TYPE:
                handleMessage_Set_preferred_network_type(msg);
                break;
                    
           // Replies to selection requests are only logged; nothing is retried.
           case EVENT_GFIT_SET_NETWORK_SELECTION_AUTOMATIC:
                if(((AsyncResult) msg.obj).exception == null) {
                    log("success to set network selection automatic");
                } else {
                    log("Fail to set network selection automatic");
                }
                break;

            case EVENT_GFIT_SET_NETWORK_SELECTION_MANUAL:
                if(((AsyncResult) msg.obj).exception == null) {
                    log("success to set network selection manual");
                } else {
                    log("Fail to set network selection manual");
                }
                break;
            // A manual search cancels the pending popup timer and marks searching, which also
            // keeps the global popup from showing until the end notification.
            case EVENT_START_QUERY_AVAILABLE_NETWORKS:
                isManualSearching = true;
                if(hasMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE)) {
                    log("Start querying Available networks... cancel popup to switch to global mode");
                    removeMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE);
                    mProcessingNoService = false;
                }
                break;
            case EVENT_END_QUERY_AVAILABLE_NETWORKS:
                isManualSearching = false;
                break;
            case EVENT_GFIT_QUERY_AVAILABLE_NETWORKS:   
                handleMessage_Available_Network((AsyncResult) msg.obj);
                break;
            case EVENT_GFIT_SWITCH_TO_NETWORK_SELECTION_MODE_AUTOMATIC:
                 handleMessage_Switch_To_Automatic();
                break;
                            
            // arg1 was set by the failure handler to the network type that failed.
            case EVENT_GFIT_RETRY_SET_PREFERRED_NETWORK_TYPE: //retrying set preferred_network_type
                sendPreferredNetworkType(msg.arg1);
                break;

            case EVENT_GFIT_RETRY_QUERY_AVAILABLE_NETWORKS: //retrying query available network
                sendQueryAvailableNetworks();
                break;

            
            case EVENT_GFIT_ICC_CHANGED:
                handleUiccStateChanged();
                break;
            case EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE:
                handleMessage_Query_Network_SelectionMode(msg);
                break;
            case EVENT_GFIT_QUERY_NETWORK_SELECTION_MODE_AFTER_BOOT:
                handleMessage_Query_Network_SelectionMode_After_Boot((AsyncResult) msg.obj);
                break;
            // Compares the stored mode with the cached value before getSystemSelection refreshes
            // the cache, so the order of these two reads matters. Service state is not checked
            // here; the popup handler checks it when the timer fires.
            case EVENT_SET_PREFERRED_NETWORK_TYPE:
                log("Preferred network type is changed");
                int newNetworkMode = Settings.Global.getInt(phone.getContext().getContentResolver(), 
                        Settings.Global.PREFERRED_NETWORK_MODE, preferredNetworkMode);
                if(mNetworkMode != newNetworkMode) {
                    isNetworkModeChanged = true;
                }
                log("isNetworkModeChanged = " +isNetworkModeChanged+ " NetworkModeChange = " + newNetworkMode  + " mNetworkMode = " + mNetworkMode);
                
                if(isNetworkModeChanged) {
                    // Outside the global category the timer is restarted from a full 30 seconds by
                    // removing any pending one first. Example: cache 10, new value 4 gives the
                    // CDMA-only category, so a fresh countdown starts; a change into the global
                    // category only cancels a pending timer.
                    if(getSystemSelection() != NT_SYSTEM_SELECTION_AUTOMATIC && !isManualSelection() 
                        && SystemProperties.getInt(PROPERTY_AIRPLANE_MODE_ON, 0) == 0)  {
                        log("Switch to Global Mode after 30 secs");
                        showToast("Switch to Global Mode after 30 secs");
                        mProcessingNoService = true;
                        
                        if(hasMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE)) {
                            log("Reset time expiry... restart to display Global mode after 30 sec");
                            removeMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE);
                        }
                        triggerEventAfterTimeout(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE, 0, 0, TIMEOUT_NO_SERVICE);
                    }
                    else if( getSystemSelection() == NT_SYSTEM_SELECTION_AUTOMATIC) {
                        if(hasMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE)) {
                            log("Network mode changed to Global mode, remove msg for Global switching");
                            removeMessages(EVENT_GFIT_POPUP_SWTICH_TO_GLOBAL_MODE);
                        }

                    }
                }

                break;
                default:
                    loge("Not supported");
                    break;
        }
    }
    
    /**
     * Taken from the tracker's current ServiceState rather than from isManualMode, so the two can
     * disagree.
     */
    private boolean isManualSelection() {
        boolean isManualSelection = sst.mSS.getIsManualSelection();
        log("isManualSelection = " + isManualSelection);
        return isManualSelection;
    }

    private boolean isManualSearchingInSystemSelect() {
        log("isManualSearching = " + isManualSearching);
    return isManualSearching;
    }

    /**
     * Reads the stored mode (default 10), caches it in mNetworkMode as a side effect and maps it
     * to one of the four category codes. Example: 9 gives the manual category 1, 8 gives LTE/CDMA
     * 3, and an unlisted value such as 7 logs an error and returns automatic 0.
     */
    private int getSystemSelection() {
        int networkMode = Settings.Global.getInt(phone.getContext().getContentResolver(), 
                Settings.Global.PREFERRED_NETWORK_MODE, preferredNetworkMode);
        mNetworkMode = networkMode;
        int systemSelection;
      log("getSystemSelection() : networkMode = "+ networkMode);
      switch(networkMode) {
        case NT_MODE_LTE_CMDA_EVDO_GSM_WCDMA: // Global mode
            systemSelection = NT_SYSTEM_SELECTION_AUTOMATIC;
            break;
          case NT_MODE_CDMA: systemSelection = NT_MODE_CDMA_ONLY; // CDMA only
          break;
        case NT_MODE_GSM_ONLY:
        case NT_MODE_WCDMA_ONLY:
        case NT_MODE_GSM_UMTS:
        case NT_MODE_LTE_GSM_WCDMA:
        case NT_MODE_LTE_ONLY:
            systemSelection = NT_SYSTEM_SELECTION_MANUAL;
            break;
        case NT_MODE_LTE_CDMA_EVDO:
            systemSelection = NT_MODE_LTE_CDMA;
            break;
        default:
            loge("Not Supported system selection mode");
            systemSelection = NT_SYSTEM_SELECTION_AUTOMATIC;
            break;
      }

      return systemSelection;
    }      

    /**
     * Returns true in normal operation, and callers take true as leave to show dialogs; it returns
     * false only when ro.factorytest reads "2". The first call caches the result in mFTMFlag, so
     * the property is read once per instance.
     */
    private boolean isPopupDisabled()
    {
        boolean bPopupDisabled = true;

        if (mFTMFlag == 0) {
            String mStrFactoryProperty = SystemProperties.get(G1_FACTORY_PROPERTY);
            if(mStrFactoryProperty != null && "2".equals(mStrFactoryProperty)) {
                bPopupDisabled = false;
                mFTMFlag = LGE_FTM_ON;
            } else {
                mFTMFlag = LGE_FTM_OFF;
            }	
        } 
        else if (mFTMFlag == LGE_FTM_ON) 
        {
            bPopupDisabled = false;
        }

        return bPopupDisabled;
    }

    /**
     * Rebuilds all PLMN_MAX slots, then fills one per operator in result order so dialog positions
     * match array indexes; the first PLMN_MAX operators are offered. The numeric is split into its first three digits as MCC and the rest as
     * MNC, e.g. "123456" gives 123 and 456. A null list logs and shows no dialog.
     */
    private void selectPlmnDialog(ArrayList<OperatorInfo> result) {
        
        if(result == null) {
            log("Fail to display PLMN Dialog");
            return;
        }
        
        CharSequence[]popupMsg = new CharSequence[Math.min(result.size(), PLMN_MAX)];
        
        log("selectPlmnDialog : result = " +result+ " size = " + result.size() );
        
        /* Set up PLMN List */
        if(result != null)
        {
            int i = 0;
            for(int j = 0; j< PLMN_MAX; j++){
                mPlmnList[j] = new PlmnList();
            }
            
            for(OperatorInfo info : result.subList(0, popupMsg.length))
            {
                mPlmnList[i].setMCC(Integer.parseInt(info.getOperatorNumeric().substring(0,3)));
                mPlmnList[i].setMNC(Integer.parseInt(info.getOperatorNumeric().substring(3, info.getOperatorNumeric().length())));
                mPlmnList[i].setRAT(info.getOperatorRAT());
                mPlmnList[i].setOperatorNumeric(info.getOperatorNumeric()); 
                mPlmnList[i].setOperatorAlphaLong(info.getOperatorAlphaLong());
                
                log("["+ i+"]" +" MCC = " + mPlmnList[i].getMCC() + " MNC = " + mPlmnList[i].getMNC() + " RAT = " + mPlmnList[i].getRAT()
                        + " OperatorNemeric = " + mPlmnList[i].getOperatorNumeric()  + " OperatorAlphaLong = " + mPlmnList[i].getOperatorAlphaLong());
                
                // Uses the long name when present, otherwise the numeric, followed by the
                // technology label in parentheses; a null label prints as "(null)".
                if(info.getOperatorAlphaLong().equals("")){
                    popupMsg[i] = info.getOperatorNumeric() + " (" + mPlmnList[i].getRAT() + ")";
                } else {
                    popupMsg[i] = info.getOperatorAlphaLong() + " (" + mPlmnList[i].getRAT() + ")";
                }                
                i++;
            }
        } else { //EXIT : In case of that there is no list
            loge("selectPlmnDialg() : no Plmn list");
        }

        createPlmnListDialog(popupMsg);
    }

    /**
     * When dialogs are allowed, shows the list with no item preselected as a system alert window,
     * which lets it appear over any app without an activity, then schedules the switch to
     * automatic after 5000 ms.
     */
    private void createPlmnListDialog(CharSequence[] popUpString) {    
        if(isPopupDisabled()){	
            log("createPlmnListDialog(): systemSelection = "+ getSystemSelection());
            Resources r = Resources.getSystem();
            plmnListDialog = new AlertDialog.Builder(
                    phone.getContext(), 34210251)
                    .setTitle(r.getString(34407032))
                    .setSingleChoiceItems(popUpString, -1, onClickPlmnList)
                    .setNegativeButton(r.getString(34407024), onClickCancelButton)
                    .create();
            plmnListDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            plmnListDialog.show();
            // Scheduled after show, so an item chosen within the 5 seconds can remove this message
            // before it fires.
            sendSwitchToNetworkSelectionModeAutomaticAfterTimeout(TIMEOUT_REMOVE_SWITCH_TO_AUTOMATIC_MODE);
        } else {
            log("Don't display popup");
        }
    }

    /**
     * Shown only when dialogs are allowed and the setup package is disabled; simState 1, 2 or 3
     * picks one of three system messages and any other value leaves the message empty. The only
     * button simply dismisses the dialog.
     */
    private void createNotePopup(int simState) {/* To display only if popup is needed*/
        String popupMsg = "";
        Resources r = Resources.getSystem();

        if(isPopupDisabled() && !isSetupWizard()) { 
            switch(simState) {
                case 1: popupMsg = r.getString(34407028); break;
                case 2: popupMsg = r.getString(34407026); break;
                case 3: popupMsg = r.getString(34407027); break;
                default:
                    break;
            }
            AlertDialog dlg = new AlertDialog.Builder(
                    phone.getContext(), 34210251)
                    .setTitle(r.getString(34407031))
                    .setMessage(popupMsg)
                    .setPositiveButton(r.getString(34407023), 
                            new DialogInterface.OnClickListener() {
                        public void onClick (DialogInterface dialog, int which) {
                            switch(which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .create();
            dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dlg.show();
        } else {
            log("Don't display user pop-up" + " : isPopupDisabled = " + isPopupDisabled() + " isSetupWizard = " + isSetupWizard());
        }
    }

    /**
     * Needs dialogs allowed, no manual search running and the user not having opted out. The
     * positive button stores the check box state in the static opt-out flag and switches to global
     * mode; the negative button only dismisses, so the popup can come back after the next
     * countdown.
     */
    private void createNotePopupGlobal() {    
        Resources r;
        AlertDialog global_dlg;

        if(isPopupDisabled() && !isManualSearchingInSystemSelect() 
        && getIsNoGlobalPopupNeeded() == false ) { 
            log("Display Global popup");
            /*close status bar when global mode popup is dislpayed */
            closeSystemDialogs();

            r = Resources.getSystem();
            // The custom layout is inflated once and captured by the listener, which reads its
            // check box when the button is pressed.
            final LinearLayout linear = (LinearLayout) View.inflate(phone.getContext(), 33751040, null);

            global_dlg = new AlertDialog.Builder(
                    phone.getContext(), 34210251)
                    .setTitle(r.getString(34407031))
                    .setView(linear)
                    .setPositiveButton(r.getString(34407023), 
                            new DialogInterface.OnClickListener() {
                        public void onClick (DialogInterface dialog, int which) {
                            CheckBox cb = (CheckBox)linear.findViewById(com.android.internal.R.id.lge_cdale_notification_global_checkBox);
                            switch(which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                case DialogInterface.BUTTON_POSITIVE:
                                    isNoGlobalPopupNeeded = cb.isChecked();
                                    log("isNoGlobalPopupNeeded = " + isNoGlobalPopupNeeded);
                                    showToast("Set global mode");
                                    switchToGlobalMode();
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    )
                    .setNegativeButton(r.getString(34407024), 
                            new DialogInterface.OnClickListener() {
                        public void onClick (DialogInterface dialog, int which) {
                            switch(which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }        

                    )
                    .create();
            global_dlg.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            global_dlg.show();    
        } else {
            log("Don't display popup");
        }
    }
      
    /**
     * Writes the setting and sends the modem request only when the new mode differs from the
     * stored one (missing counts as 10); an equal value just logs. Example: calling with 10 while
     * the setting is unset sends nothing.
     */
    public void setPreferredNetworkMode(int networkMode) {
        if(Settings.Global.getInt(phone.getContext().getContentResolver(), 
                Settings.Global.PREFERRED_NETWORK_MODE, preferredNetworkMode) != networkMode) {
            log("setPreferredNetworkMode(): preferrdNetworkMode= "+ networkMode);
            Settings.Global.putInt(phone.getContext().getContentResolver(), 
                    Settings.Global.PREFERRED_NETWORK_MODE, networkMode);
            sendPreferredNetworkType(networkMode);
        } else {
            log("setPreferredNetowkrMode : Fail to set Preferred Network. ");
        }
    }

    /**
     * Leaves manual network selection first so the modem may use any network, then requests mode
     * 10, which setPreferredNetworkMode skips when it is already stored.
     */
    public void switchToGlobalMode() {
        log("switchToGlobalMode()");
        if(isManualSelection()) {
            sendNetworkSelectionModeAutomatic();
        }
        
        setPreferredNetworkMode(NT_MODE_LTE_CMDA_EVDO_GSM_WCDMA);
    }

    /**
     * Cancel only dismisses; the pending automatic switch is not removed, so automatic selection
     * is still sent when the 5 seconds end.
     */
    DialogInterface.OnClickListener onClickCancelButton = new DialogInterface.OnClickListener() {
        public void onClick (DialogInterface dialog, int which) {
            switch(which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * which is the chosen list position and indexes mPlmnList directly; the pending automatic
     * switch is removed first so it cannot override the manual choice, and the selection request
     * also stores the operator in preferences.
     */
    DialogInterface.OnClickListener onClickPlmnList= new DialogInterface.OnClickListener() {
        public void onClick (DialogInterface dialog, int which){
            if(hasMessages(EVENT_GFIT_SWITCH_TO_NETWORK_SELECTION_MODE_AUTOMATIC)) {
                removeMessages(EVENT_GFIT_SWITCH_TO_NETWORK_SELECTION_MODE_AUTOMATIC);
            }
            
            String operatorNumeric = mPlmnList[which].getOperatorNumeric();
            String operatorRat = mPlmnList[which].getRAT();
            String operatorAlphaLong = mPlmnList[which].getOperatorAlphaLong();
            showToast("which = " + which + ". select " + operatorNumeric + "/" + operatorRat + "/" + operatorAlphaLong);
            sendNetworkSelectionModeManual(operatorNumeric, operatorRat, operatorAlphaLong);
                dialog.dismiss();
            
        }
    };
    
    
    private boolean getIsNoGlobalPopupNeeded() {
        log("isNoGlobalPopupNeeded = " + isNoGlobalPopupNeeded );
        return isNoGlobalPopupNeeded;
    }

    /**
     * The tag follows the phone name, with "GSMCDMA" for any name other than "GSM" or "CDMA"; DBG
     * is a true constant, so every message is written.
     */
    private void log(String s) {
        String logTag;
        if(phone.getPhoneName().equals("GSM"))
            logTag = "GSM";
        else if(phone.getPhoneName().equals("CDMA"))
            logTag = "CDMA";
        else 
            logTag = "GSMCDMA";

        if(DBG) Rlog.d(logTag, "[GFIT] " +s);
    }
    
    private void loge(String msg) {
        Rlog.e(LOG_TAG, "[GFIT] " + msg);
    }

    /**
     * TOAST_DBG is a false constant, so no toast is shown and the call only costs building the
     * string argument.
     */
    private void showToast(String strMsg) {
        if(TOAST_DBG) {
            Toast toast = Toast.makeText(phone.getContext(), strMsg, Toast.LENGTH_SHORT);
            toast.show();    
        }
    }
}
