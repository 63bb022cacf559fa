/*
 * Runs fast dormancy for UMTS-family networks: a state machine watches mobile packet counts and,
 * once the link has stayed idle long enough, asks the radio to go dormant. The broadcast receiver,
 * RIL, ICC and call-tracker registrations all feed messages into three states: UnknownState (not
 * UMTS, or the link state is uncertain), IdleState (dormant link) and DchFachState (active link,
 * where idle checks are counted). Checks come back either as delayed handler messages or as exact
 * wakeup alarms that the receiver turns into EVENT_CHECK_NETSTAT, each covered by a short partial
 * wake lock. FastDormancyConfig holds the parsed settings and screen state for every state, and
 * the retry manager limits repeated triggers. The constructor starts the machine and registers
 * every source, and dispose undoes those registrations once.
 */
package com.android.internal.telephony.lgdata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.telephony.Rlog;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.ServiceStateTracker;
import com.android.internal.telephony.TelephonyIntents;
import com.android.internal.telephony.dataconnection.DataCallResponse;
import com.android.internal.telephony.dataconnection.DcTracker;
import com.android.internal.telephony.uicc.IccRecords;
import com.android.internal.telephony.uicc.UiccController;
import com.android.internal.util.Preconditions;
import com.android.internal.util.State;
import com.android.internal.util.StateMachine;
import com.lge.telephony.provider.TelephonyProxy;

import dalvik.system.PathClassLoader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The handler of this StateMachine is the target of every registration made below, so internal
 * check events and RIL, ICC and call events are all processed one at a time by whichever state is
 * current.
 */
public class LgeFDHandlerInterfaceImpl extends StateMachine implements ILgeFastDormancyHandler {
    private static final String LOG_TAG = "LG-FASTDORMANCY";

    // String for finding QcRilHook class
    private static final String QCRILHOOK_CLASS = "com.qualcomm.qcrilhook.QcRilHook";
    // Qualcomm specific QCRIL HOOK Message ID for Dormant
    private static final int QCRIL_EVT_HOOK_DATA_GO_DORMANT = 0x00080003;
    // String for specifying the interface name to trigger Fast Dormancy
    private static final String GO_DORMANT_INTERFACE_NAME = "rmnet0";
    /**
     * Interface argument that triggerGoDormant passes to the reflectively loaded go-dormant
     * method.
     */
    private static final String GO_DORMANT_INTERFACE_ALL = "";
    // Custom intent for checking net status
    private static final String INTENT_CHECK_NETSTAT_ALARM = "com.android.internal.telephony.ACTION_CHECK_NETSTAT";

    //To receive from fastdormancy daemon
    private static final String INTENT_FASTDORMANCYD_CONFIGURE = "android.intent.action.ACTION_FD_CONFIGURE";

    /**
     * These two fields are set together by reflection in the constructor, or both reset to null if
     * loading fails. triggerGoDormant uses the hook only when both are non-null and otherwise
     * sends a raw OEM request.
     */
    private Object mQcRilHookObject = null;
    private Method mQcRilGoDormantFunc = null;

    // Event ID for checking net status
    private static final int EVENT_CHECK_NETSTAT = 101451;
    // Event ID for the go-dormant OEM RIL response
    private static final int EVENT_OEM_RIL_MESSAGE_GO_DORMANT_RESPONSE = 101453;

    /**
     * Posted by the receiver after every service state broadcast, whether or not the data
     * technology changed. onRadioTechnologyChanged then compares the UMTS status itself.
     */
    private static final int EVENT_RADIO_TECHNOLOGY_CHANGED = 101452;

    private static final int EVENT_TETHERTING_STATE_CHANGED = 101454;

    // Used for DEBUG config.
    private boolean DBG = true;

    // Used for Verbose messages.
    private boolean VDBG = true;
    
    /**
     * Becomes true just after start() in the constructor. The log helpers add the current-state
     * prefix only while it is true, and dispose checks it so that teardown runs once.
     */
    protected boolean mIsReady = false;

    private static final int EVENT_INTERNAL_DEFINED = 101450;

    /**
     * These codes are used when registering with the RIL, UiccController, IccRecords and the call
     * tracker. The events therefore arrive on mHandler, and each state's processMessage dispatches
     * on them.
     */
    protected static final int EVENT_RADIO_AVAILABLE = 270337;
    protected static final int EVENT_RECORDS_LOADED = 270338;
    protected static final int EVENT_DATA_STATE_CHANGED= 270340;
    protected static final int EVENT_DATA_CONNECTION_DETACHED= 270345;
    protected static final int EVENT_DATA_CONNECTION_ATTACHED= 270352;
    protected static final int EVENT_RADIO_OFF_OR_NOT_AVAILABLE= 270342;
    protected static final int EVENT_VOICE_CALL_STARTED = 270343;
    protected static final int EVENT_VOICE_CALL_ENDED = 270344;
    protected static final int EVENT_ROAMING_ON = 270347;
    protected static final int EVENT_ROAMING_OFF = 270348;
    protected static final int EVENT_ICC_CHANGED = 270369;

    protected static final int EVENT_PS_RESTRICT_ENABLED  = 270358;
    protected static final int EVENT_PS_RESTRICT_DISABLED = 270359;

    /**
     * Values of DataCallResponse.active. onDataCallListChanged counts the link as active only when
     * some call reports LINK_UP.
     */
    private static final int DATA_CONNECTION_ACTIVE_PH_LINK_INACTIVE = 0;
    private static final int DATA_CONNECTION_ACTIVE_PH_LINK_DORMANT = 1;
    private static final int DATA_CONNECTION_ACTIVE_PH_LINK_UP = 2;

    protected Context mContext;
    protected CommandsInterface mCi;
    protected ServiceStateTracker mSst;
    protected DcTracker mDct;
    protected PhoneBase mP;
    protected UiccController mUiccController;
    protected IccRecords mIccRecords;

    /**
     * Rebuilt on each alarm-based schedule in scheduleCheckNetStat. It is cancelled there and in
     * resetAll, so only one check alarm is pending at a time.
     */
    private PendingIntent mCheckNetStatIntent = null;

    protected static final int LISTEN_DATA_CONNECTION_STATE = 0x00000040;
    protected static final int LISTEN_NONE = 0x00000000;   // clear any previous listen request

    // To compare with last state
    boolean mLastIsUMTS = false;
    /**
     * Starts true, so a link with no data call list yet counts as dormant. Each successful data
     * call list updates it, and onRadioTechnologyChanged reads it to choose between Idle and
     * DchFach.
     */
    boolean mLastIsDormant = true;
    /**
     * These are static, so every instance shares the last seen data radio technology and the
     * changed flag. The receiver writes them on each service state broadcast, and
     * onRadioTechnologyChanged reads them.
     */
    private static int currentRadioTech = 0;
    private static int oldRadioTech = 0;
    private static boolean isChangedRt = false;
    /**
     * NetStatMonitor looks this up lazily and keeps it once it has been found.
     */
    private static INetworkStatsService sStatsService = null;
    /**
     * While true, DchFachState uses a fixed threshold of 10 idle checks instead of the configured
     * trigger timer. It is set from the boolean extra of the trigger-time broadcast.
     */
    boolean mIsFDValueChanged = false;
    /**
     * The state machine's own handler, so registered events are delivered to the current state's
     * processMessage.
     */
    Handler mHandler = null;
    /**
     * Marks that a trigger was postponed by dialing or ringing. The next crossing of the threshold
     * then backs off one more count before it triggers.
     */
    boolean mfastdormancy_dial = false;
    /**
     * Set by voice call start and end events. It is read by the calling-prevention checks in
     * scheduleCheckNetStat and in DchFachState.
     */
    boolean mCallActivState = false;
    /**
     * Updated only from tether broadcasts that carry the active list. Read when tethering
     * prevention is configured.
     */
    boolean mIsTetheringOn = false;
    /**
     * Construction fails with a NullPointerException if no default TelephonyManager exists.
     */
    private final TelephonyManager mTeleManager =
            (TelephonyManager) Preconditions.checkNotNull(TelephonyManager.getDefault(), "missing TelephonyManager");

    // Define the state machine of Fast Dormancy Logic
    private UnknownState mUnknownState = new UnknownState();
    /**
     * The three states are added flat, with no parents, so every message is handled by the current
     * state alone.
     */
    private IdleState mIdleState = new IdleState();
    private DchFachState mDchFachState = new DchFachState();

    /**
     * The configuration, retry counter and packet monitor are shared by all states. They must
     * exist before start(), because UnknownState.enter uses the monitor at once.
     */
    FastDormancyConfig mFDConfig;
    FastDormancyRetryManager mFDRetryManager;
    NetStatMonitor mNetStatMonitor;

    // Receiver for screen, alarm, service state, tethering and FD configuration intents
    BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        // Registered with the MODIFY_PHONE_STATE permission, so only senders holding it reach
        // these branches. Each branch either updates a shared field directly or posts a message so
        // that the current state does the work on the machine's thread.
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (this) {
                final String action = intent.getAction();
                logv("intent received :" + action);

                if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    mFDConfig.updateScreenState(true);
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    mFDConfig.updateScreenState(false);
                }
                else if (action.equals(INTENT_CHECK_NETSTAT_ALARM)) {
                    // Any held lock is released before it is reacquired with a 2000 ms timeout, so
                    // overlapping alarms keep at most one acquisition. The state that handles
                    // EVENT_CHECK_NETSTAT releases the lock early when it is done.
                    if (sWakeLock.isHeld()) {
                        sWakeLock.release();
                    }
                    sWakeLock.acquire(2000);
                    sendMessage(EVENT_CHECK_NETSTAT);
                }
                // This intent is broadcasted when the state of telephony is changed
                else if (action.equals(TelephonyIntents.ACTION_SERVICE_STATE_CHANGED)) {
                    //Check network rat changed
                    Bundle data = intent.getExtras();

                    // Without extras no ServiceState can be built, so the lock is released and no
                    // event is posted.
                    if (data == null) {
                        if (sWakeLock.isHeld()) {
                            sWakeLock.release();
                         }
                        return;
                    }
                    ServiceState state = ServiceState.newFromBundle(data);
                    if (state != null) {
                        currentRadioTech = state.getRilDataRadioTechnology();
                        // Compares against the previous broadcast, not against the machine's view.
                        // For example, technology 3 followed by 14 sets isChangedRt true, and a
                        // second broadcast with 14 sets it back to false.
                        if(oldRadioTech == currentRadioTech)
                            isChangedRt = false;
                        else{
                            oldRadioTech = currentRadioTech;
                            isChangedRt= true;
                        }
                        logi("Service State is changed : " + state);
                          logi("radioTech changed!! currenRT = " + currentRadioTech + " isChange?? " + isChangedRt);
                    }

                    if (sWakeLock.isHeld()) {
                        sWakeLock.release();
                    }
                    sWakeLock.acquire(2000);
                    // Posted even when the technology is unchanged. onRadioTechnologyChanged acts
                    // only if the UMTS status flips.
                    sendMessage(EVENT_RADIO_TECHNOLOGY_CHANGED);
                }
                else if (action.equals("com.lge.ACTION_FD_TRIGGER_TIME_VAL_CHANGED")) {
                    logv("intent received : ACTION_FD_TRIGGER_TIME_VAL_CHANGED");
                    mIsFDValueChanged = intent.getBooleanExtra("value", false);
                }
                else if (action.equals(ConnectivityManager.ACTION_TETHER_STATE_CHANGED)) {
                    // Any non-empty list of actively tethered interfaces counts as tethering on. A
                    // missing extra leaves the previous value in place.
                    ArrayList<String> active = intent.getStringArrayListExtra(ConnectivityManager.EXTRA_ACTIVE_TETHER);
                    boolean tempTethered = false;

                    if (active != null) {
                        if (active.size() > 0) {
                            tempTethered = true;
                        }

                        if (mIsTetheringOn != tempTethered) {
                            mIsTetheringOn = tempTethered;
                            logv("New tethering state is " + mIsTetheringOn);
                        }
                    }
                }
                else if (action.equals("com.fd.go")) {
                    logv("[jdoe] Go Dormant");
                    // Called straight from the receiver instead of through the machine. It
                    // therefore runs in any state and leaves the idle count and the retry count
                    // untouched.
                    mDchFachState.triggerGoDormant();
                }
                // to handle the signal for fastdormancyd
                else if (action.equals(INTENT_FASTDORMANCYD_CONFIGURE)) {
                    logd("intent received : ACTION_FD_CONFIGURE");
                    // reqFuncId 302 carries a new comma-separated setting string, and 303 switches
                    // the two debug flags. Other values are ignored.
                    int mCType = intent.getIntExtra("reqFuncId", 0);
                    if (mCType == 302)
                    {
                        String result = intent.getStringExtra("fdparam");

                        if (result != null) {
                            // The flags are cleared first because setFDSettingValue only sets the
                            // flags whose bits are present. For example, an option field of 2 then
                            // leaves only calling prevention on.
                            logi("Reset option Flags");
                            mFDConfig.mIsPreventWhenLdcOn = false;
                            mFDConfig.mIsPreventWhenCalling = false;
                            mFDConfig.mIsDelayInDialing = false;
                            mFDConfig.mIsPreventInTethering = false;
                            mFDConfig.mIsFdPaused = false;
                            logd("Change FD parameter : "+ result);
                            mFDConfig.setFDSettingValue(result);
                            
                            // When index 0 of the new string is 0, dispose unregisters every
                            // source and quits the machine.
                            if(!mFDConfig.getIsActive()){
                                logi("Fast Dormancy is disabled.");
                                dispose();
                            }

                            // Reschedules so that the next check uses the new timer values.
                            scheduleCheckNetStat();
                        }
                    } else if(mCType == 303)
                    {
                        // DBG gates logd only, and VDBG gates the other four log helpers.
                        DBG = intent.getBooleanExtra("dbg", true);
                        VDBG = intent.getBooleanExtra("vdbg", true);

                        logd("Change debug message DGB(" + DBG + ")"
                                           + ", VDGB(" + VDBG + ")");
                    }
                }
            }
        }
    };

    /**
     * Constructor
     */
    public LgeFDHandlerInterfaceImpl(Context c, CommandsInterface ci, ServiceStateTracker sst, DcTracker dc, PhoneBase p) {
        // Order matters here. mAlarm and the helper objects must be set before start(), because
        // UnknownState.enter calls resetAll. The registrations come after start(), so no event
        // reaches the handler before the machine runs.
        super("FastDormancy");

        mContext = c;
        mCi = ci;
        mSst = sst;
        mDct = dc;
        mP = p;
        // Partial wake lock that keeps the CPU awake for up to 2 s while an alarm-driven check or
        // a service state change is processed.
        pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE); // For prevents from when the terminal goes to sleep.
        sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"DataTracker-FD");

        mFDConfig = new FastDormancyConfig();
        mFDRetryManager = new FastDormancyRetryManager(mFDConfig);
        mNetStatMonitor = new NetStatMonitor();
        addState(mUnknownState);
        addState(mIdleState);
        addState(mDchFachState);
        setInitialState(mUnknownState);

        mHandler = getHandler();

        mAlarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // Loads the hook class by reflection from a framework jar. Any failure, such as a missing
        // jar, class, constructor or method, is caught and leaves both fields null, so the raw OEM
        // request path is used instead.
        try {
            Class clQcRilHook;
            PathClassLoader classLoader = new PathClassLoader(
                    "/system/framework/qcrilhook.jar",
                    ClassLoader.getSystemClassLoader());
            clQcRilHook = classLoader.loadClass(QCRILHOOK_CLASS);
            Constructor ctor = clQcRilHook.getConstructor(Context.class);
            mQcRilHookObject = ctor.newInstance(mContext);
            mQcRilGoDormantFunc = clQcRilHook.getMethod("qcRilGoDormant", String.class);
        } catch(Exception e) {
            loge("Failed to load QCRILHOOK_CLASS() class, exception: " + e);
            mQcRilHookObject = null;
            mQcRilGoDormantFunc = null;
        }

        // start() enters UnknownState, whose enter calls resetAll and takes the first packet
        // snapshot.
        start();
        mIsReady = true;

        // Data call list changes drive the Idle and DchFach transitions through
        // onDataCallListChanged.
        mCi.registerForDataNetworkStateChanged(mHandler, EVENT_DATA_STATE_CHANGED, null);

        //Registering SIM Change info
        mUiccController = UiccController.getInstance();
        // An ICC change leads to updateIccAvailability, which registers for records loaded. That
        // event then reaches onRecordsLoaded and loads the settings.
        mUiccController.registerForIccChanged(mHandler, EVENT_ICC_CHANGED, null);

        //Registering Call State info
        try{
            // If the call tracker is missing or throws, the machine runs without call events, and
            // mCallActivState stays false.
            if(mP != null && mP.getCallTracker() != null)
            {
              mP.getCallTracker().registerForVoiceCallStarted(mHandler,EVENT_VOICE_CALL_STARTED,null);
              mP.getCallTracker().registerForVoiceCallEnded(mHandler, EVENT_VOICE_CALL_ENDED,null);
            }
        }catch(Exception e){  //potential exception
            Log.e(LOG_TAG, "exception = "+e);
        }

        // These actions are exactly the ones the receiver branches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(INTENT_CHECK_NETSTAT_ALARM);
        filter.addAction(TelephonyIntents.ACTION_SERVICE_STATE_CHANGED);

        filter.addAction("com.lge.ACTION_FD_TRIGGER_TIME_VAL_CHANGED");
        filter.addAction(ConnectivityManager.ACTION_TETHER_STATE_CHANGED);

        filter.addAction(INTENT_FASTDORMANCYD_CONFIGURE);
        filter.addAction("com.fd.go");

        mContext.registerReceiver(mIntentReceiver, filter, android.Manifest.permission.MODIFY_PHONE_STATE, null);

        logi("Fast Dormancy Logic is ready.");
    }

    /**
     * Debug audio cue that plays only when the config's debug flag is set. It takes an alarm
     * ringtone by its position in the alarm list: 1 on every schedule, 3 for an active link and 4
     * for a dormant one.
     */
    private void playRingTone(int ringToneCode)
    {
        if(mFDConfig.getIsDebugMode() == false) return;

        logi("FD_playRingTone with "+ringToneCode+" Sound_type");

        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        int streamType = AudioManager.STREAM_ALARM;

        mAudioManager.setRouting(0, AudioManager.ROUTE_SPEAKER, -1);

        int volume = mAudioManager.getStreamVolume(streamType);

        mAudioManager.setStreamVolume(streamType, volume, 0);

        RingtoneManager mRingtoneManager = new  RingtoneManager(mContext);

        mRingtoneManager.setType(RingtoneManager.TYPE_ALARM);
        Uri ringtoneUri = mRingtoneManager.getRingtoneUri(ringToneCode);

        // If no ringtone resolves for that position, nothing plays.
        Ringtone ringTone = RingtoneManager.getRingtone(mContext, ringtoneUri);
        if(ringTone != null){
            ringTone.setStreamType(streamType);
            ringTone.play();
        }
    }

    /**
     * Guarded by mIsReady, so a second call does nothing. It removes the registrations made in the
     * constructor and in updateIccAvailability, unregisters the receiver, releases the wake lock
     * and quits the machine.
     */
    @Override
    public void dispose() {
        logi("LgeFDHandlerInterfaceImpl.dispose.");

        if( mIsReady){
            mIsReady = false;

            mCi.unregisterForDataNetworkStateChanged(mHandler);

            if (mIccRecords != null) {
                mIccRecords.unregisterForRecordsLoaded(mHandler);
            }
            mUiccController.unregisterForIccChanged(mHandler);

            if (mP != null && mP.getCallTracker() != null) {
                mP.getCallTracker().unregisterForVoiceCallStarted(mHandler);
                mP.getCallTracker().unregisterForVoiceCallEnded(mHandler);
            }

            mContext.unregisterReceiver(mIntentReceiver);
            if (sWakeLock.isHeld()) {
                sWakeLock.release();
            }
            // Clear States
            quit();
        }
    }

    /**
     * Current 3GPP records from the UICC controller, or whatever the controller returns when there
     * are none.
     */
    protected IccRecords getUiccCardApplication() {
        return mUiccController.getIccRecords(mUiccController.APP_FAM_3GPP);
    }

    // Check radio technology
    // UMTS - 3, HSDPA - 8, HSUPA - 9, HSPA - 10, HSPAP - 15
    protected boolean isUMTS() {
        // Reads the current network type from TelephonyManager, not the technology cached by the
        // receiver.
        int radioTech = TelephonyManager.getDefault().getNetworkType();
        boolean rc = false;

        logd("isUMTS(): RadioTech(" + radioTech + ")");

        switch (radioTech) {
            case 3:
            case 8:
            case 9:
            case 10:
            case 15:
                rc = true;
                break;
            default:
                // Network type 14 also counts as UMTS when the data feature set is 2 or 8.
                if ((LgDataFeature.getFeatureSet() == 2 ||
                     LgDataFeature.getFeatureSet() == 8)
                     && radioTech == 14)
                    rc = true;
                else
                    rc = false;
        }

        return rc;
    }

    /**
     * Once the machine has started, each message is prefixed with the current state's toString.
     * For example, "[DCH/FACH] FDCount : 3 " shows the live idle count.
     */
    protected void logd(String s) {
        if (DBG)
        {
            if(mIsReady)
                Rlog.d(LOG_TAG, getCurrentState() + s);
            else
                Rlog.d(LOG_TAG, s);
        }
    }

    protected void loge(String s) {
        if (VDBG)
        {
            if(mIsReady)
                Rlog.e(LOG_TAG, getCurrentState() + s);
            else
                Rlog.e(LOG_TAG, s);
        }
    }

    protected void logi(String s) {
        if (VDBG)
        {
            if(mIsReady)
                Rlog.i(LOG_TAG, getCurrentState() + s);
            else
                Rlog.i(LOG_TAG, s);
        }
    }

    protected void logv(String s) {
        if (VDBG)
        {
            if(mIsReady)
                Rlog.v(LOG_TAG, getCurrentState() + s);
            else
                Rlog.v(LOG_TAG, s);
        }
    }

    protected void logw(String s) {
        if (VDBG)
        {
            if(mIsReady)
                Rlog.w(LOG_TAG, getCurrentState() + s);
            else
                Rlog.w(LOG_TAG, s);
        }
    }

    protected void onCallActiveStateChanged(boolean b) {
        logi("onCallActiveStateChanged : Voice call is " + (b ? "started" : "ended"));
        mCallActivState = b;
    }

    /**
     * An exception result changes nothing. Otherwise the link counts as dormant unless some call
     * reports LINK_UP, so an empty list also means dormant. The dormant flag is updated even off
     * UMTS, so that a later switch to UMTS in onRadioTechnologyChanged can use it.
     */
    protected void onDataCallListChanged(AsyncResult ar) {
        ArrayList<DataCallResponse> dcs = (ArrayList<DataCallResponse>) ar.result;
        if (ar.exception == null) {
            logi(dcs.toString());
            mLastIsDormant = true;
            for (int i = 0, count = dcs.size(); i < count; i++) {
                if (dcs.get(i).active == DATA_CONNECTION_ACTIVE_PH_LINK_UP) {
                    mLastIsDormant = false;
                    break;
                }
            }
            logi("prev:" + getCurrentState() + ", curr:" + mLastIsDormant);
            
            // Check radio technology first: if the RT is not UMTS at all,
            // no state transition is needed.
            if(isUMTS() == false)
            {
                logd("onDataCallListChanged(): reset all logic since the attached network is non-3G");
                return;
            }

            // Entering DchFach resets its idle count and schedules a check, so a transition is
            // requested only when the machine is in another state.
            if (mLastIsDormant) {
                playRingTone(4);
                if (getCurrentState() != mIdleState) {
                    transitionTo(mIdleState);
                }
            } else {
                playRingTone(3);
                if (getCurrentState() != mDchFachState) {
                    transitionTo(mDchFachState);
                }
            }
        }
    }

    /**
     * The go-dormant reply is only logged and does not change any state.
     */
    protected void onGoDormantReponse(AsyncResult ar) {
        logv("GoDormantResult"+ar.result);
    }

    /**
     * Acts only when the UMTS status flips. transitionTo takes effect after processMessage
     * returns, a later call replaces an earlier one, and getCurrentState still reports the old
     * state. For example, from Idle with a link up, the request for Unknown is replaced by
     * DchFach. After a switch to LTE, only Unknown is requested.
     */
    protected void onRadioTechnologyChanged() {
        boolean isUMTS = isUMTS();

        if (mLastIsUMTS != isUMTS) {

            // Settings are reloaded only when the new data technology is LTE. onRecordsLoaded can
            // dispose the handler if the reloaded setting turns it off.
            if(isChangedRt && currentRadioTech == ServiceState.RIL_RADIO_TECHNOLOGY_LTE){ // changed to LTE
                logd("change RT!! load DB setting!!");
                onRecordsLoaded(); // loading the database setting
            }
           
            transitionTo(mUnknownState);
            mLastIsUMTS = isUMTS;


            if (mLastIsUMTS) {
                if (!mLastIsDormant && getCurrentState() != mDchFachState) {
                    transitionTo(mDchFachState);
                } else if (mLastIsDormant && getCurrentState() != mIdleState) {
                    transitionTo(mIdleState);
                }
            }
        }
    }


    /**
     * Reached from EVENT_RECORDS_LOADED and from LTE switches. It disables the handler when index
     * 0 of the loaded setting was 0.
     */
    protected void onRecordsLoaded() {
        mFDConfig.loadSettingFromDb();
        
        if(!mFDConfig.getIsActive()){
            logi("Fast Dormancy is disabled.");
            dispose();
            quit();
        }


    }

    /**
     * Cancels the pending check alarm and takes a fresh packet snapshot, so the next comparison
     * starts from now. It also clears the retry count. Called when entering Unknown and Idle.
     */
    void resetAll() {
        logd("resetAll()");
        mAlarm.cancel(mCheckNetStatIntent);
        mNetStatMonitor.checkNetStat();
        mFDRetryManager.resetCount();
    }

    /**
     * Chooses one of two paths. In Unknown, or during a call with calling prevention and the
     * screen off, it sends a delayed handler message, which does not wake the device. Otherwise it
     * sets an exact wakeup alarm whose broadcast the receiver turns back into EVENT_CHECK_NETSTAT.
     * Each path replaces its own earlier pending check.
     */
    void scheduleCheckNetStat() {
        playRingTone(1);

        // While paused, nothing is scheduled, so checks stop until a setting without the pause bit
        // arrives through the receiver.
        if(mFDConfig.isPausingFD())
        {
            logi("Scheduling checkNetStat:mIsFdPause is true, discard sending event for FD-Triggering");
            return;
        }

        // Milliseconds: by default 5000 in Unknown and 1000 in the other states.
        long delay = mFDConfig.getDataTransferCheckTimerValue();
        logi("Scheduling checkNetStat for " + delay + "msec, current state is " + getCurrentState());

        if(getCurrentState() == mUnknownState
           || (mFDConfig.isPreventWhenCalling() && mCallActivState && !mFDConfig.isScreenOn()) )
        {
            logi("Scheduling checkNetStat: sendMessageDelayed");
            if (getHandler().hasMessages(EVENT_CHECK_NETSTAT)) {
                removeMessages(EVENT_CHECK_NETSTAT);
            }
            sendMessageDelayed(EVENT_CHECK_NETSTAT, delay);
        } else {
            Intent intent = new Intent(INTENT_CHECK_NETSTAT_ALARM);
            // The same action and request code 0 give an equal PendingIntent each time, so cancel
            // removes the earlier alarm before the new one is set.
            mCheckNetStatIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);

            mAlarm.cancel(mCheckNetStatIntent);
            mAlarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + delay, mCheckNetStatIntent);
        }
    }

    /**
     * Moves the records-loaded registration from the old IccRecords to the current 3GPP records.
     * Nothing happens when both are the same object, including when both are null.
     */
    @Override
    public void updateIccAvailability() {
        if (mUiccController == null ) {
            return;
        }

        IccRecords newIccRecords = getUiccCardApplication();

        if (mIccRecords != newIccRecords) {
            if (mIccRecords != null) {
                logd("Removing stale icc objects.");
                mIccRecords.unregisterForRecordsLoaded(mHandler);
                mIccRecords = null;
            }
            if (newIccRecords != null) {
                logd("New records found");
                mIccRecords = newIccRecords;
                mIccRecords.registerForRecordsLoaded(mHandler, EVENT_RECORDS_LOADED, null);
            }
        }
    }
    /**
     * Counts go-dormant triggers since the last traffic or reset, and allows another trigger while
     * the count is below the maximum. With the default maximum of 1, the first trigger is allowed
     * (0 < 1). At the next crossing 1 < 1 is false, so DchFach sends one final trigger and moves
     * to Unknown.
     */
    class FastDormancyRetryManager {
        FastDormancyConfig mConfig = null;
        int mRetryCount = 0;

        public FastDormancyRetryManager(FastDormancyConfig config) {
            mConfig = config;
        }

        public void increaseCount() {
            ++mRetryCount;

            logv("increaseCount(): mRetryCount: " + mRetryCount);
        }
        public boolean isRetryNeeded() {
            logv("isRetryNeeded(): mRetryCount: " + mRetryCount + ", MaxRetry: " + mConfig.getFDMaxRetry());

            return (mRetryCount < mConfig.getFDMaxRetry());
        }

        public void resetCount() {
            if (mRetryCount != 0) {
                mRetryCount = 0;

                logv("resetCount(): mRetryCount: " + mRetryCount);
            }
        }
    }

    /**
     * Keeps the packet totals from the previous call. checkNetStat replaces them with the current
     * sum over mobile interfaces and reports whether either total moved. The first call compares
     * against 0, so any earlier mobile traffic counts as activity.
     */
    class NetStatMonitor {
        private long mTxPkts;
        private long mRxPkts;

        public NetStatMonitor() {
        }

        public boolean checkNetStat() {
            long lastTxPkts = mTxPkts, lastRxPkts = mRxPkts;
            
            boolean rc = false;
            
            try {
            	
            	// Update only mobile stats to prevent using WiFi data (otherwise, it can cause
                // malfunct of FD spoiling the battery of device).
            	
                if (sStatsService == null) {
                    // Looked up once from the service manager. If it is still unavailable, the
                    // check reports no traffic.
                    sStatsService = INetworkStatsService.Stub.asInterface(ServiceManager.getService("netstats"));
                }

                if (sStatsService == null) {
                	logv("Stats Service is null");
                    return false;
                }

                mTxPkts = 0;
                mRxPkts = 0;

                for (String iface : sStatsService.getMobileIfaces()) {
                    if (iface != null) {
                        mTxPkts += TrafficStats.getTxPackets(iface);
                        mRxPkts += TrafficStats.getRxPackets(iface);
                    }
                }
            } catch (Exception e) {
            	logv("fail to get Stats Service");
                // A failed lookup returns false, which every caller treats as an idle interval.
                return false;
            }

            logv("prev: TxPkts(" + lastTxPkts + "), RxPkts(" + lastRxPkts + ")");
            logv("curr: TxPkts(" + mTxPkts + "), RxPkts(" + mRxPkts + ")");

            // Returns true if either count changed. For example, previous tx 100 and rx 200
            // against current tx 100 and rx 205 gives true.
            rc = ((lastTxPkts != mTxPkts) || (lastRxPkts != mRxPkts));

            return rc;
        }
    }

    /**
     * Entered at start, off UMTS and after the retry limit is reached. Unlike the other states, it
     * drops every message unless isUMTS() is true or the message is one of the listed bookkeeping
     * events. EVENT_CHECK_NETSTAT is not listed, so off UMTS a check is dropped and the check loop
     * stops.
     */
    private class UnknownState extends State {
        public void enter() {
            logd("Enter to UNKOWN State");

            resetAll();
        }

        public void exit() {
            logd("Exit from UNKNOWN State");
        }

        public boolean processMessage(Message msg) {
            if(isUMTS() ||
               msg.what == EVENT_RADIO_TECHNOLOGY_CHANGED ||
               msg.what == EVENT_RECORDS_LOADED ||
               msg.what == EVENT_ICC_CHANGED ||
               msg.what == EVENT_VOICE_CALL_STARTED ||
               msg.what == EVENT_VOICE_CALL_ENDED ||
               msg.what == EVENT_DATA_STATE_CHANGED )
            {
                switch (msg.what) {
                case EVENT_CHECK_NETSTAT:
                    logi("NetStat Event is received.");

                    // Traffic since the last snapshot moves the machine to DchFach. Otherwise
                    // another check is scheduled with the Unknown-state delay through a handler
                    // message.
                    if (mNetStatMonitor.checkNetStat()) {
                        transitionTo(mDchFachState);
                    } else {
                        scheduleCheckNetStat();
                    }
                 if (sWakeLock.isHeld()) {
                     sWakeLock.release();
                 }
                    break;
                case EVENT_RADIO_TECHNOLOGY_CHANGED:
                    logi("Radio Tech changed.");
                    onRadioTechnologyChanged();
                    if (sWakeLock.isHeld()) {
                        sWakeLock.release();
                    }
                    break;

                case EVENT_RECORDS_LOADED:
                    logi("Records loaded.");
                    onRecordsLoaded();
                    break;

                case EVENT_ICC_CHANGED:
                    logi("ICC changed.");
                    updateIccAvailability();
                    break;

                case EVENT_VOICE_CALL_STARTED:
                    logi("Voice call is started");
                    onCallActiveStateChanged(true);
                    break;

                case EVENT_VOICE_CALL_ENDED:
                    logi("Voice call is ended");
                    onCallActiveStateChanged(false);
                    break;

                case EVENT_DATA_STATE_CHANGED:
                    logi("Data call list changed.");
                    onDataCallListChanged((AsyncResult) msg.obj);
                    break;

                default:
                    logd("Expected Event Received : " + msg.what);
                    break;
                }
            }
            // Always returns true, so every message counts as handled. No parent states exist to
            // receive it.
            return true;
        }

        @Override
        public String toString() {
            return "[UNKNOWN] ";
        }
    }

    /**
     * Dormant link on UMTS. Its enter takes a snapshot, cancels the alarm and resets retries, but
     * schedules nothing. The state then leaves only through a data call list change, a radio
     * change, or a check that is already queued and finds traffic.
     */
    private class IdleState extends State {
        public void enter() {
            logd("Enter to IDLE State");

            // The request for Unknown takes effect only after enter returns, so the reset and the
            // wake lock release below still run.
            if(isUMTS() == false)
            {
                transitionTo(mUnknownState);
            }
            resetAll();

            if (sWakeLock.isHeld()) {
                sWakeLock.release();
            }
        }

        public void exit() {
            logd("Exit from IDLE State");
        }

        public boolean processMessage(Message msg) {
            switch (msg.what) {
            case EVENT_CHECK_NETSTAT:
                if (mNetStatMonitor.checkNetStat()) {
                    transitionTo(mDchFachState);
                }
                if ( sWakeLock.isHeld() ) {
                    sWakeLock.release();
                }
                break;

            case EVENT_RECORDS_LOADED:
                logi("Records loaded.");
                onRecordsLoaded();
                break;

            case EVENT_ICC_CHANGED:
                logi("ICC changed.");
                updateIccAvailability();
                break;

            case EVENT_VOICE_CALL_STARTED:
                logi("Voice call is started");
                onCallActiveStateChanged(true);
                break;

            case EVENT_VOICE_CALL_ENDED:
                logi("Voice call is ended");
                onCallActiveStateChanged(false);
                break;

            case EVENT_DATA_STATE_CHANGED:
                logi("Data call list changed.");
                onDataCallListChanged((AsyncResult) msg.obj);
                break;

            case EVENT_RADIO_TECHNOLOGY_CHANGED:
                logi("Radio Tech changed.");
                onRadioTechnologyChanged();
                if (sWakeLock.isHeld()) {
                    sWakeLock.release();
                }
                break;

            default:
                logd("Expected Event Received : " + msg.what);
                break;
            }
            return true;
        }

        @Override
        public String toString() {
            return "[IDLE] ";
        }
    }

    /**
     * Active link on UMTS. Each check either restarts the idle count when there is traffic or
     * increases it by one. Once the count passes the threshold, go-dormant is triggered and
     * bounded by the retry manager.
     */
    private class DchFachState extends State {
        /**
         * Number of consecutive idle checks since the last traffic, trigger or prevention.
         */
        int mIdleDuration = 0;
        /**
         * Set after a trigger, so the shorter retry timer decides the next threshold until traffic
         * resets it.
         */
        boolean mFDTriggered = false;


        /**
         * Builds the 16-byte raw OEM request: the fixed signature in bytes 0 to 7, the command in
         * bytes 8 to 11 with the lowest byte first, and zeros in bytes 12 to 15. For example,
         * 0x00080003 becomes 03 00 08 00.
         */
        private byte[] getCommandByteArray(int cmd)
        {
            final byte SIGNATURE[] = {0x51,0x55,0x41,0x4c,0x43,0x4f,0x4d, 0x4d}; //QUALCOMM in ASCII
            byte[] buf = new byte[16]; // signature[8] + cmd[4] + reserved[4]
            System.arraycopy(SIGNATURE, 0, buf, 0, SIGNATURE.length);

            buf[8] = (byte) ((cmd >>> 0) & 0xff); // Command
            buf[9] = (byte) ((cmd >>> 8) & 0xff); // Command
            buf[10] = (byte) ((cmd >>>16) & 0xff); // Command
            buf[11] = (byte) ((cmd >>> 24) & 0xff); // Command

            buf[12] = (byte) 0x00; // Reserved
            buf[13] = (byte) 0x00; // Reserved
            buf[14] = (byte) 0x00; // Reserved
            buf[15] = (byte) 0x00; // Reserved

            return buf;
        }
        /**
         * Returns true without doing anything when the network is not UMTS. With the hook loaded,
         * it returns the hook's boolean, or false if the call throws. Otherwise it sends the raw
         * request asynchronously and returns true at once. The reply arrives as
         * EVENT_OEM_RIL_MESSAGE_GO_DORMANT_RESPONSE.
         */
        private boolean triggerGoDormant() {
            boolean rc = true;
            if (!isUMTS()) {
            	logd("triggerGoDormant(): skip triggering since the attached network is non-3G");
                
                return rc;
            }
            
            if (mQcRilHookObject != null && mQcRilGoDormantFunc != null) {
            	logd("triggerGoDormant() using qcRilGoDormant with GO_DORMANT_INTERFACE_ALL");
                try {
                    rc = ((Boolean)mQcRilGoDormantFunc.invoke(mQcRilHookObject, GO_DORMANT_INTERFACE_ALL)).booleanValue();
                } catch (Exception e) {
                    loge("triggerGoDormant(): Failed to call qcRilGoDormant() : " + e);

                    rc = false;
                }
            } else {
                // Send the raw OEM hook request so that the radio answers whether going dormant succeeded.
                byte[] cmd = getCommandByteArray(QCRIL_EVT_HOOK_DATA_GO_DORMANT);

                try {
                    String cmdString= new String(cmd, "UTF8");
                }
                catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                logi("triggerGoDormant(): trigger Fast Dormancy");
                mCi.invokeOemRilRequestRaw(cmd,
                        (Message) obtainMessage(EVENT_OEM_RIL_MESSAGE_GO_DORMANT_RESPONSE));

                rc = true;
            }

            return rc;
        }

        /**
         * Starts a fresh idle count, clears the trigger flag and the retries, and schedules the
         * first check.
         */
        public void enter() {
            logd("Enter to DCH or FACH State");
            
            // Off UMTS, Unknown is requested but only takes effect after enter returns. The
            // counters below are still reset and a check is still scheduled.
            if (isUMTS() != true)
            {
                transitionTo(mUnknownState);
            }

            mIdleDuration = 0;
            mFDTriggered = false;
            mFDRetryManager.resetCount();

            scheduleCheckNetStat();
        }

        public void exit() {
            logd("Exit from DCH or FACH State");
        }

        /**
         * True when the foreground, background or ringing call is dialing or ringing according to
         * its Call.State. Without a phone, the answer is false.
         */
        boolean isDial(){
            if (mP == null)
                return false;

            Call call;
            call = mP.getForegroundCall();
            if(call.getState().isDialing())
                return true;

            call = mP.getBackgroundCall();
                if(call.getState().isDialing())
                return true;

            call = mP.getRingingCall();
                if(call.getState().isDialing())
                return true;

            call = mP.getForegroundCall();
                if(call.getState().isRinging())
                return true;

            call = mP.getBackgroundCall();
                if(call.getState().isRinging())
                return true;

            call = mP.getRingingCall();
                if(call.getState().isRinging())
                return true;

            return false;
        }

        public boolean processMessage(Message msg) {
            switch (msg.what) {
            case EVENT_RADIO_TECHNOLOGY_CHANGED:
                logi("Radio Tech changed.");
                onRadioTechnologyChanged();
                if (sWakeLock.isHeld()) {
                    sWakeLock.release();
                }
                break;

            case EVENT_RECORDS_LOADED:
                logi("Records loaded.");
                onRecordsLoaded();
                break;

            case EVENT_ICC_CHANGED:
                logi("ICC changed.");
                updateIccAvailability();
                break;

            case EVENT_VOICE_CALL_STARTED:
                logi("Voice call is started");
                onCallActiveStateChanged(true);
                break;

            case EVENT_VOICE_CALL_ENDED:
                logi("Voice call is ended");
                onCallActiveStateChanged(false);
                break;

            case EVENT_DATA_STATE_CHANGED:
                logi("Data call list changed.");
                onDataCallListChanged((AsyncResult) msg.obj);
                break;

            case EVENT_OEM_RIL_MESSAGE_GO_DORMANT_RESPONSE:
                logi("Go dormant response received");
                onGoDormantReponse((AsyncResult) msg.obj);
                break;

            case EVENT_CHECK_NETSTAT:
                /* mIdleDuration counts idle checks; the trigger threshold is
                 * treshToFDTrigger = timerFDTrigger(ms) / 1000
                 */
                long treshToFDTrigger;

                // Any one prevention condition applies here: screen on with LCD prevention, an
                // active call with call prevention, or tethering with tethering prevention. It
                // resets the counters and reschedules without taking a packet sample.
                if( (mFDConfig.isPreventWhenLdcOn() && mFDConfig.isScreenOn())
                        || (mFDConfig.isPreventWhenCalling() && mCallActivState)
                        || (mFDConfig.isPreventInTethering() && mIsTetheringOn)  ) {

                    logi("PREVENT_FD_WHEN_LCDON_OR_CALLING :isScreenOn=" + mFDConfig.isScreenOn() + ", mCallActivState=" + mCallActivState);

                    if(mFDConfig.isPreventInTethering() && mIsTetheringOn){
                        logi("PREVENT_FD_WHEN_TETHERIONG_ON :mIsPreventInTethering=" + mFDConfig.isPreventInTethering() + ", mIsTetheringOn=" + mIsTetheringOn);
                    }

                    mIdleDuration = 0;
                    mFDTriggered = false;
                    mFDRetryManager.resetCount();

                    scheduleCheckNetStat();

                    if (sWakeLock.isHeld()) {
                        sWakeLock.release();
                    }

                } else {
                    // Traffic restarts the count and clears the trigger and the retries, so a
                    // later idle period may trigger again.
                    if (mNetStatMonitor.checkNetStat()) {
                        mIdleDuration = 0;

                        mFDTriggered = false;
                        mFDRetryManager.resetCount();
                    } else {
                        ++mIdleDuration;
                    }

                    // The threshold is counted in checks, taken as timer milliseconds divided by
                    // 1000. With the default 1000 ms checks and the 10000 ms screen-on timer, the
                    // threshold is 10, so the 11th idle check triggers. With the screen off the
                    // default is 5, so the 6th check triggers.
                    if(mIsFDValueChanged)
                        treshToFDTrigger = 10;
                    else
                        treshToFDTrigger = mFDConfig.getFDTriggerTimerValue() / 1000;

                    // If mFDTriggered is true, We must use another value:mFDRetryTimerVal
                    if (mFDTriggered) {
                        // After a trigger, the retry timer sets the threshold instead; the default
                        // of 5000 ms gives 5.
                        treshToFDTrigger = mFDConfig.getFDRetryTimerValue() / 1000;
                    }


                    // The sample has been taken, so the lock from the alarm broadcast is no longer
                    // needed.
                    if (sWakeLock.isHeld()) {
                        sWakeLock.release();
                    }

                    // Strictly greater, so the count must exceed the threshold by one.
                    if (mIdleDuration > treshToFDTrigger) {
                        if ( mFDRetryManager.isRetryNeeded() ) {
                            // Delay the trigger while dialing or ringing
                            if( mFDConfig.isDelayInDialing() && isDial())
                            {
                                // Takes 4 off the count so that the trigger waits four more idle
                                // checks. For example, with threshold 10 the count goes from 11 to
                                // 7 and passes 10 again four checks later.
                                mIdleDuration = mIdleDuration - 4;
                                mfastdormancy_dial = true;
                                logd("LGEDATA_FD : DELAY...5 sec  = " + mIdleDuration + " / treshToFDTrigger : " + treshToFDTrigger);
                            }
                            else if (mFDConfig.isDelayInDialing() && mfastdormancy_dial == true)
                            {
                                // Once dialing has ended, backs off one more check and clears the
                                // flag, so the next crossing triggers.
                                mIdleDuration--;
                                mfastdormancy_dial = false;
                                logd("LGEDATA_FD : DELAY...1 sec  = " + mIdleDuration +  " / treshToFDTrigger : " + treshToFDTrigger);
                            }
                            else
                            { /* Trigger*/
                                triggerGoDormant();
                                mFDTriggered = true;
                                // The count restarts from 0, and the next threshold uses the retry
                                // timer.
                                mIdleDuration = 0;
                                mFDRetryManager.increaseCount();

                            }
                            scheduleCheckNetStat();
                        } else {
                            // The retry limit has been reached. One final trigger is sent, then
                            // the machine moves to Unknown with no check scheduled, and it waits
                            // there for a data call list or radio change.
                            triggerGoDormant();
                            logd("Reached to MAXIMUM FD Retrires, so we cannot know the RRC state exactly");
                            transitionTo(mUnknownState);
                        }
                    }
                    else
                        scheduleCheckNetStat();
                }
                break;

            default:
                logd("Expected Event Received : " + msg.what);
                break;
            }

            return true;
        }

        @Override
        public String toString() {
            // Serves as the log prefix, so every log line in this state shows the live idle count.
            return "[DCH/FACH] FDCount : " + mIdleDuration + " ";
        }
    }

    /**
     * Settings arrive as a comma-separated integer list where each position selects a field: 0
     * active, 1 version, 2 debug, 3 and 4 check timers, 5 and 6 trigger timers, 7 retry timer, 8
     * maximum retries, 9 option bits. Any position that is missing or cannot be parsed keeps its
     * current value. Timers are in milliseconds.
     */
    class FastDormancyConfig {
        /**
         * Bits within the option value at index 9. For example, 19 (16 + 2 + 1) turns on LCD,
         * calling and tethering prevention.
         */
        private static final int FDCONFIG_OPTION_FLAG_PREVENT_FD_WHEN_LCD_ON    = (0x1 << 0);
        private static final int FDCONFIG_OPTION_FLAG_PREVENT_FD_WHEN_VOICE_CALLING   = (0x1 << 1);
        private static final int FDCONFIG_OPTION_FLAG_5SEC_DELAY_FD_IN_DIALING = (0x1 << 2);
        // FD block during tethering
        private static final int FDCONFIG_OPTION_FLAG_PREVENT_FD_WHEN_TETHERING = (0x1 << 4);
        private static final int FDCONFIG_OPTION_FLAG_FD_PAUSE = (0x1 << 5);

        private static final int FDCONFIG_SETTING_INDEX_ACTIVE                      = 0;
        private static final int FDCONFIG_SETTING_INDEX_VERSION                        = 1;
        private static final int FDCONFIG_SETTING_INDEX_DEBUGMODE        = 2;
        private static final int FDCONFIG_SETTING_INDEX_TRANSFER_CHECK_TIMER_VAL  = 3;
        private static final int FDCONFIG_SETTING_INDEX_TRANSFER_CHECK_TIMER_VAL_IN_UNKNOWN_STATE = 4;
        private static final int FDCONFIG_SETTING_INDEX_SCREEN_ON_FDTRIGGER_TIMER_VAL = 5;
        private static final int FDCONFIG_SETTING_INDEX_SCREEN_OFF_FDTRIGGER_TIMER_VAL = 6;
        private static final int FDCONFIG_SETTING_INDEX_FD_RETRY_TIMER_VAL = 7;
        private static final int FDCONFIG_SETTING_INDEX_MAX_FD_RETRY                    = 8;
        private static final int FDCONFIG_SETTING_INDEX_FD_OPTION_VAL                 = 9;

        /**
         * Defaults in milliseconds, with a maximum of one retry, used until a setting overrides
         * them.
         */
        private static final long FDCONFIG_DEFAULT_TRANSFERCHECK_TIMER_MS = 1000;
        private static final long FDCONFIG_DEFAULT_TRANSFERCHECK_TIMER_MS_IN_UNKOWN_STATE = 5000;
        private static final long FDCONFIG_DEFAULT_FDTRIGGER_TIMER_SCREEN_ON_MS = 10000;
        private static final long FDCONFIG_DEFAULT_FDTRIGGER_TIMER_SCREEN_OFF_MS = 5000;
        private static final long FDCONFIG_DEFAULT_FDRETRY_TIMER_MS = 5000;
        private static final int FDCONFIG_DEFAULT_FDMAXRETRY = 1;
        boolean mIsDelayInDialing = false;
        boolean mIsPreventWhenLdcOn = false;
        boolean mIsPreventWhenCalling = false;
        boolean mIsScreenOn = true;
        // FD block during tethering
        boolean mIsPreventInTethering = false;
        boolean mIsFdPaused= false;

        boolean mIsActive = true;
        int mVersion = 0;
        boolean mIsDebugMode = false;
        long mDataTransferCheckTimerVal = FDCONFIG_DEFAULT_TRANSFERCHECK_TIMER_MS;
        long mDataTransferCheckTimerValInUnkownState = FDCONFIG_DEFAULT_TRANSFERCHECK_TIMER_MS_IN_UNKOWN_STATE;
        long mFDTriggerTimerVal_ScreenOn = FDCONFIG_DEFAULT_FDTRIGGER_TIMER_SCREEN_ON_MS;
        long mFDTriggerTimerVal_ScreenOff = FDCONFIG_DEFAULT_FDTRIGGER_TIMER_SCREEN_OFF_MS;
        long mFDRetryTimerVal = FDCONFIG_DEFAULT_FDRETRY_TIMER_MS;
        int mFDMaxRetry = FDCONFIG_DEFAULT_FDMAXRETRY;

        public FastDormancyConfig() {
        }

        /**
         * Depends on the current state, so a check scheduled from Unknown uses the slower
         * interval.
         */
        public long getDataTransferCheckTimerValue() {
            long timeout = 0;

            if (getCurrentState() == mUnknownState) {
                timeout = mDataTransferCheckTimerValInUnkownState;
            } else {
                timeout = mDataTransferCheckTimerVal;
            }

            return timeout;
        }

        public int getFDMaxRetry() {
            return mFDMaxRetry;
        }

        public long getFDRetryTimerValue() {
            return mFDRetryTimerVal;
        }

        /**
         * Picked by the screen state at the moment of each check, so a screen change applies to
         * the next threshold.
         */
        public long getFDTriggerTimerValue() {
            return mIsScreenOn?mFDTriggerTimerVal_ScreenOn:mFDTriggerTimerVal_ScreenOff;
        }

        public boolean getIsActive() {
            return mIsActive;
        }

        public boolean getIsDebugMode() {
            return mIsDebugMode;
        }

        public int getVersion() {
            return mVersion;
        }

        public boolean isDelayInDialing() {
            return mIsDelayInDialing;
        }

        public boolean isPausingFD() {
            return mIsFdPaused;
        }

        // FD block during tethering
        public boolean isPreventInTethering(){
            return mIsPreventInTethering;
        }

        public boolean isPreventWhenCalling() {
            return mIsPreventWhenCalling;
        }

        public boolean isPreventWhenLdcOn() {
            return mIsPreventWhenLdcOn;
        }

        public boolean isScreenOn() {
            return mIsScreenOn;
        }

        /**
         * The persist property wins when it is non-empty and not -1. Otherwise the provider row is
         * taken, matched first by operator numeric plus MVNO type and match data, then by numeric
         * alone. The option flags are cleared first. If no setting is found, every other value
         * stays as it was.
         */
        public void loadSettingFromDb() {
            String setting = null;
            String operator = "";

            mIsPreventWhenLdcOn = false;
            mIsPreventWhenCalling = false;
            mIsDelayInDialing = false;
            mIsPreventInTethering = false;
            mIsFdPaused = false;


            // The operator numeric comes from the SIM records that updateIccAvailability is
            // tracking.
            if (mIccRecords != null) {
                operator  = mIccRecords.getOperatorNumeric();
            }

            setting = SystemProperties.get("persist.lg.data.fd");
            if(setting == null) setting = "-1";

            String mno = TelephonyProxy.Carriers.getProperty("gsm.apn.sim.operator.mvno.type",
                    mP.getSubscription(), "");
            String mnas = TelephonyProxy.Carriers.getProperty("gsm.apn.sim.operator.mvno.data",
                    mP.getSubscription(), "");

            if(setting.length() == 0 || setting.equals("-1"))
            {
                Uri uri = Uri.parse("content://telephony/dcm_settings");
                String condition = "numeric = ? and mvno_type = ? and mvno_match_data = ?";
                String[] conditionArgs = { String.valueOf(operator), String.valueOf(mno), String.valueOf(mnas) };
                String conditionDesc = "numeric = '" + operator + "' and mvno_type = '"+ mno + "' and mvno_match_data = '"+ mnas +"'";
                String[] DCM_SETTINGS_COLUMNS = { "_id", "fastdormancy" };
                Cursor cursor = null;

                // For the two build target operator values tested, tethering prevention is forced
                // on before the row is read. A row can only add flags, so it stays on.
                if("VDF".equals(SystemProperties.get("ro.build.target_operator")) || "OPEN".equals(SystemProperties.get("ro.build.target_operator")) ){
                    loge("mIsPreventInTethering is true due to VDF OR OPEN");
                    mIsPreventInTethering = true;
                }

                try {
                    cursor = mContext.getContentResolver().query(uri, DCM_SETTINGS_COLUMNS,
                            condition, conditionArgs, null);

                    // Falls back to a broader query by numeric alone when the exact MVNO match
                    // returns nothing.
                    if (cursor == null || cursor.getCount() == 0) {
                        loge("[loadSettingFromDb] connot find the FD setting with ("
                             + conditionDesc + ")");

                        if (cursor != null) {
                            cursor.close();
                        }

                        condition = "numeric = ?";
                        conditionArgs = new String[] { String.valueOf(operator) };
                        conditionDesc = "numeric = '" + operator + "'";
                        cursor = mContext.getContentResolver().query(uri, DCM_SETTINGS_COLUMNS,
                            condition, conditionArgs, null);
                        if (cursor == null || cursor.getCount() == 0) {
                            loge("[loadSettingFromDb] connot find the FD setting with (" + conditionDesc + "), too");
                        }
                    }

                    if (cursor != null && cursor.getCount() > 0) {
                        try{
                            cursor.moveToFirst();

                            // Only the first matching row is used. Column 1 is fastdormancy,
                            // following DCM_SETTINGS_COLUMNS.
                            setting = cursor.getString(1); //index 1: fastdormancy
                        }catch(IndexOutOfBoundsException e)
                        {
                            loge("loadSettingFromDb() : not find index with name because of CursorIndexOutOfBoundsException");
                            setting = null;
                        }
                    }
                } catch (Exception e) {
                    loge("loadSettingFromDb() : connot find the FD setting with exception"+e);
                }
                finally{
                    if(cursor != null)
                    try{
                        cursor.close();
                    }catch(Exception e){
                        loge("loadSettingFromDb() : connot find the FD setting with exception"+e);
                    }
                }
            } else {
                logi("FDSettings is (" + setting + ") from persist.lg.data.fd");
            }

            logi("Update FDSettings is ("+setting+") on " + operator );

            setFDSettingValue(setting);
        }

        /**
         * Rejects null, empty or -1 with a log and keeps all values. Entries that cannot be parsed
         * are skipped but keep their position, so "1,x,1" still sets debug mode from index 2.
         * Positions beyond 9 match no case and are ignored. A value of 0 is accepted for timers.
         */
        public void setFDSettingValue(String setting) {
            if (setting != null && setting.length() > 0 && !setting.equals("-1")) {
                String[] settings = setting.split(",");

                for (int idx=0; idx<settings.length; idx++) {
                    int val;
                    try {
                        val = Integer.parseInt(settings[idx]);
                    } catch (NumberFormatException e) {
                        loge("Invalid FD setting at idx:" + idx + " : " + settings[idx]);
                        continue;
                    }

                    logi("idx:" + idx + ", settings[idx]:" + settings[idx] + ", val:" + val);

                    switch (idx) {
                    case FDCONFIG_SETTING_INDEX_ACTIVE:
                        mIsActive = (val!=0?true:false);
                        break;

                    case FDCONFIG_SETTING_INDEX_VERSION:
                        mVersion = val;
                        break;

                    case FDCONFIG_SETTING_INDEX_DEBUGMODE:
                        mIsDebugMode = (val!=0?true:false);
                        break;

                    case FDCONFIG_SETTING_INDEX_TRANSFER_CHECK_TIMER_VAL:
                        mDataTransferCheckTimerVal = val;
                        break;

                    case FDCONFIG_SETTING_INDEX_TRANSFER_CHECK_TIMER_VAL_IN_UNKNOWN_STATE:
                        mDataTransferCheckTimerValInUnkownState = val;
                        break;

                    case FDCONFIG_SETTING_INDEX_SCREEN_ON_FDTRIGGER_TIMER_VAL:
                        mFDTriggerTimerVal_ScreenOn = val;
                        break;

                    case FDCONFIG_SETTING_INDEX_SCREEN_OFF_FDTRIGGER_TIMER_VAL:
                        mFDTriggerTimerVal_ScreenOff = val;
                        break;

                    case FDCONFIG_SETTING_INDEX_FD_RETRY_TIMER_VAL:
                        mFDRetryTimerVal = val;
                        break;

                    case FDCONFIG_SETTING_INDEX_MAX_FD_RETRY:
                        mFDMaxRetry = val;
                        break;
                    case FDCONFIG_SETTING_INDEX_FD_OPTION_VAL:
                        // An option value of 0 sets nothing, so any flags cleared by the caller
                        // stay off.
                        if (val != 0) {
                            if ( (val & FDCONFIG_OPTION_FLAG_PREVENT_FD_WHEN_LCD_ON) != 0)
                                mIsPreventWhenLdcOn = true;
                            if ( (val & FDCONFIG_OPTION_FLAG_PREVENT_FD_WHEN_VOICE_CALLING) !=0)
                                mIsPreventWhenCalling = true;
                            if ( (val & FDCONFIG_OPTION_FLAG_5SEC_DELAY_FD_IN_DIALING) !=0)
                                mIsDelayInDialing = true;
                            if ( (val & FDCONFIG_OPTION_FLAG_PREVENT_FD_WHEN_TETHERING) !=0) {
                                mIsPreventInTethering = true;
                                logi("[1] mIsPreventInTethering is change to " + mIsPreventInTethering);
                            }
                            if ( (val & FDCONFIG_OPTION_FLAG_FD_PAUSE) !=0) {
                                  mIsFdPaused = true;
                            }
                        }
                        break;
                    }
                }
            } else {
                loge("Fail to load FD setting from Db");
            }

            logi("mIsActive:" + mIsActive);
            logi("mVersion:" + mVersion);
            logi("mIsDebugMode:" + mIsDebugMode);
            logi("mDataTransferCheckTimerVal:" + mDataTransferCheckTimerVal);
            logi("mDataTransferCheckTimerValInUnkownState:" + mDataTransferCheckTimerValInUnkownState);
            logi("mFDTriggerTimerVal_ScreenOn:" + mFDTriggerTimerVal_ScreenOn);
            logi("mFDTriggerTimerVal_ScreenOff:" + mFDTriggerTimerVal_ScreenOff);
            logi("mFDRetryTimerVal:" + mFDRetryTimerVal);
            logi("mFDMaxRetry:" + mFDMaxRetry);
            logi("Option Flages :");
            logi("mIsPreventWhenLdcOn:" + mIsPreventWhenLdcOn);
            logi("mIsPreventWhenCalling:" + mIsPreventWhenCalling);
            logi("mIsDelayInDialing:" + mIsDelayInDialing);
            logi("mIsPreventInTethering:" + mIsPreventInTethering);
            logi("mIsFdPaused:" + mIsFdPaused);
        }

        public void setPausingFD(boolean mIsFdPause) {
            mIsFdPaused = mIsFdPause;
        }

        /**
         * Updated by the receiver on screen on and off broadcasts. It starts as true and controls
         * the trigger timer and the LCD prevention.
         */
        public void updateScreenState(boolean isScreenOn) {
            mIsScreenOn = isScreenOn;
        }
    }

    PowerManager pm;
    /**
     * Partial wake lock shared by the receiver and the states. It is always acquired with a 2000
     * ms timeout and released early by whichever handler finishes the work.
     */
    PowerManager.WakeLock sWakeLock ;
    AlarmManager mAlarm;
}
