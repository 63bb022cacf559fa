/*
 * Lay-over of the host's CallManager (android-all's lacks the vendor and Qcom members): one call
 * control over the registered phones. Queries look at the phones' calls (the first phone with a
 * live call, else the default phone, the first registered); commands go to the call's phone.
 * The per-slot members take the phone's slot (its position in registration order). The phones'
 * call and MMI events are passed on to this manager's registrants; the other event lists are kept
 * for callers, and nothing here raises them (no CDMA, IMS or CSVT phone in this process).
 * Audio: setAudioMode sets the AudioManager's mode from the call state, setEchoSuppressionEnabled
 * its "ec_supported" parameter.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RegistrantList;
import android.os.SystemProperties;
import android.telephony.ServiceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallManager {
    private static final CallManager INSTANCE = new CallManager();
    private static final String[] PHONE_EVENTS = {Phone.PRECISE_CALL_STATE_CHANGED,
            Phone.NEW_RINGING_CONNECTION, Phone.INCOMING_RING, Phone.DISCONNECT,
            Phone.MMI_INITIATE, Phone.MMI_COMPLETE};

    private final List<Phone> mPhones = new ArrayList<>();
    private final Map<String, RegistrantList> mRegistrants = new HashMap<>();
    private final Set<Integer> mLocalHold = new HashSet<>();
    private int mActiveSubscription;
    private boolean mImsEccSetup;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            registrants(PHONE_EVENTS[msg.what]).notifyRegistrants((AsyncResult) msg.obj);
        }
    };

    public static CallManager getInstance() {
        return INSTANCE;
    }

    private RegistrantList registrants(String event) {
        synchronized (mRegistrants) {
            return mRegistrants.computeIfAbsent(event, e -> new RegistrantList());
        }
    }

    private void register(String event, Handler h, int what, Object obj) {
        registrants(event).addUnique(h, what, obj);
    }

    private void unregister(String event, Handler h) {
        registrants(event).remove(h);
    }

    public boolean registerPhone(Phone phone) {
        if (phone == null || mPhones.contains(phone)) {
            return false;
        }
        mPhones.add(phone);
        for (int i = 0; i < PHONE_EVENTS.length; i++) {
            phone.registrants(PHONE_EVENTS[i]).addUnique(mHandler, i, null);
        }
        return true;
    }

    public void unregisterPhone(Phone phone) {
        if (mPhones.remove(phone)) {
            for (String event : PHONE_EVENTS) {
                phone.registrants(event).remove(mHandler);
            }
        }
    }

    public List<Phone> getAllPhones() {
        return new ArrayList<>(mPhones);
    }

    public Phone getDefaultPhone() {
        return mPhones.isEmpty() ? null : mPhones.get(0);
    }

    /** The phone in the slot as a list, or every phone for slot -1; empty for an unknown slot. */
    private List<Phone> phones(int slot) {
        if (slot < 0) {
            return getAllPhones();
        }
        return slot < mPhones.size() ? List.of(mPhones.get(slot)) : List.of();
    }

    private static final int FG = 0;
    private static final int BG = 1;
    private static final int RINGING = 2;

    private static Call call(Phone phone, int which) {
        return which == FG ? phone.getForegroundCall()
                : which == BG ? phone.getBackgroundCall() : phone.getRingingCall();
    }

    /** The first live call of that kind among the phones, else the first phone's, else null. */
    private static Call first(List<Phone> phones, int which) {
        for (Phone phone : phones) {
            Call call = call(phone, which);
            if (which == RINGING ? call.isRinging() : !call.isIdle()) {
                return call;
            }
        }
        return phones.isEmpty() ? null : call(phones.get(0), which);
    }

    private static List<Call> calls(List<Phone> phones, int which) {
        List<Call> calls = new ArrayList<>();
        for (Phone phone : phones) {
            calls.add(call(phone, which));
        }
        return calls;
    }

    private static boolean hasLive(List<Phone> phones, int which) {
        Call call = first(phones, which);
        return call != null && (which == RINGING ? call.isRinging() : !call.isIdle());
    }

    private static boolean hasDisconnected(List<Phone> phones, int which) {
        Call call = first(phones, which);
        return call != null && call.getState() == Call.State.DISCONNECTED;
    }

    private static Phone phoneOf(Call call) {
        return call == null ? null : call.getPhone();
    }

    private static PhoneConstants.State state(List<Phone> phones) {
        PhoneConstants.State state = PhoneConstants.State.IDLE;
        for (Phone phone : phones) {
            if (phone.getState() == PhoneConstants.State.RINGING) {
                return PhoneConstants.State.RINGING;
            }
            if (phone.getState() == PhoneConstants.State.OFFHOOK) {
                state = PhoneConstants.State.OFFHOOK;
            }
        }
        return state;
    }

    /** The best service state among the phones: in service, else emergency only, else out of service, else off. */
    private static int serviceState(List<Phone> phones) {
        int best = ServiceState.STATE_POWER_OFF;
        int[] rank = {0, 2, 1, 3};   // by state: in service, out of service, emergency only, off
        for (Phone phone : phones) {
            int state = phone.getServiceState().getState();
            if (rank[state] < rank[best]) {
                best = state;
            }
        }
        return best;
    }

    private static Phone inCall(List<Phone> phones) {
        for (int which : new int[] {RINGING, FG, BG}) {
            if (hasLive(phones, which)) {
                return phoneOf(first(phones, which));
            }
        }
        return phones.isEmpty() ? null : phones.get(0);
    }

    // commands

    public Connection dial(Phone phone, String dialString) throws CallStateException {
        return phone.dial(dialString);
    }

    public Connection dial(Phone phone, String dialString, UUSInfo uusInfo) throws CallStateException {
        return phone.dial(dialString, uusInfo);
    }

    /** Only voice calls (call type 0) are placed: this process has no IMS or video call. */
    public Connection dial(Phone phone, String dialString, int callType, String[] extras)
            throws CallStateException {
        if (callType != 0) {
            throw new CallStateException("call type " + callType + " is not supported");
        }
        return phone.dial(dialString);
    }

    public void acceptCall(Call ringingCall) throws CallStateException {
        ringingCall.getPhone().acceptCall();
    }

    public void acceptCall(Call ringingCall, int callType) throws CallStateException {
        if (callType != 0) {
            throw new CallStateException("call type " + callType + " is not supported");
        }
        acceptCall(ringingCall);
    }

    public void rejectCall(Call ringingCall) throws CallStateException {
        ringingCall.getPhone().rejectCall();
    }

    public void switchHoldingAndActive(Call heldCall) throws CallStateException {
        Phone phone = heldCall != null ? heldCall.getPhone() : getFgPhone();
        phone.switchHoldingAndActive();
    }

    public void hangupForegroundResumeBackground(Call heldCall) throws CallStateException {
        if (hasActiveFgCall()) {
            getActiveFgCall().hangup();
        }
    }

    public boolean canConference(Call heldCall) {
        return heldCall != null && heldCall.getPhone() == getFgPhone() && heldCall.getPhone().canConference();
    }

    public void conference(Call heldCall) throws CallStateException {
        if (!canConference(heldCall)) {
            throw new CallStateException("cannot conference with this call");
        }
        heldCall.getPhone().conference();
    }

    public boolean canTransfer(Call heldCall) {
        return heldCall != null && heldCall.getPhone().canTransfer();
    }

    public void explicitCallTransfer(Call heldCall) throws CallStateException {
        if (!canTransfer(heldCall)) {
            throw new CallStateException("cannot transfer this call");
        }
        heldCall.getPhone().explicitCallTransfer();
    }

    public void clearDisconnected() {
        for (Phone phone : mPhones) {
            phone.clearDisconnected();
        }
    }

    public void clearDisconnected(int slot) {
        for (Phone phone : phones(slot)) {
            phone.clearDisconnected();
        }
    }

    public boolean sendDtmf(char c) {
        if (!hasActiveFgCall()) {
            return false;
        }
        getFgPhone().sendDtmf(c);
        return true;
    }

    public boolean startDtmf(char c) {
        if (!hasActiveFgCall()) {
            return false;
        }
        getFgPhone().startDtmf(c);
        return true;
    }

    public void stopDtmf() {
        if (hasActiveFgCall()) {
            getFgPhone().stopDtmf();
        }
    }

    public boolean sendBurstDtmf(String dtmfString, int on, int off, Message onComplete) {
        if (!hasActiveFgCall()) {
            return false;
        }
        getFgPhone().sendBurstDtmf(dtmfString, on, off, onComplete);
        return true;
    }

    public void setMute(boolean muted) {
        Phone phone = hasActiveFgCall() ? getFgPhone() : getDefaultPhone();
        if (phone != null) {
            phone.setMute(muted);
        }
    }

    public boolean getMute() {
        Phone phone = hasActiveFgCall() ? getFgPhone() : getDefaultPhone();
        return phone != null && phone.getMute();
    }

    public List<? extends MmiCode> getPendingMmiCodes(Phone phone) {
        return phone.getPendingMmiCodes();
    }

    public boolean sendUssdResponse(Phone phone, String ussdMessge) {
        phone.sendUssdResponse(ussdMessge);
        return true;
    }

    private AudioManager audio() {
        Phone phone = getDefaultPhone();
        return phone == null ? null : (AudioManager) phone.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setAudioMode() {
        AudioManager audio = audio();
        if (audio != null) {
            PhoneConstants.State state = getState();
            audio.setMode(state == PhoneConstants.State.RINGING ? AudioManager.MODE_RINGTONE
                    : state == PhoneConstants.State.OFFHOOK ? AudioManager.MODE_IN_CALL
                    : AudioManager.MODE_NORMAL);
        }
    }

    public void setEchoSuppressionEnabled(boolean enabled) {
        AudioManager audio = audio();
        if (audio != null) {
            audio.setParameters("ec_supported=" + (enabled ? "on" : "off") + ";");
        }
    }

    // queries

    public Call getActiveFgCall() {
        return first(mPhones, FG);
    }

    public Call getActiveFgCall(int slot) {
        return first(phones(slot), FG);
    }

    public Call.State getActiveFgCallState() {
        return getActiveFgCallState(-1);
    }

    public Call.State getActiveFgCallState(int slot) {
        Call call = first(phones(slot), FG);
        return call == null ? Call.State.IDLE : call.getState();
    }

    public Call getFirstActiveBgCall() {
        return first(mPhones, BG);
    }

    public Call getFirstActiveBgCall(int slot) {
        return first(phones(slot), BG);
    }

    public Call getFirstActiveRingingCall() {
        return first(mPhones, RINGING);
    }

    public Call getFirstActiveRingingCall(int slot) {
        return first(phones(slot), RINGING);
    }

    public List<Call> getForegroundCalls() {
        return calls(mPhones, FG);
    }

    public List<Call> getBackgroundCalls() {
        return calls(mPhones, BG);
    }

    public List<Call> getRingingCalls() {
        return calls(mPhones, RINGING);
    }

    public List<Connection> getFgCallConnections() {
        return getFgCallConnections(-1);
    }

    public List<Connection> getFgCallConnections(int slot) {
        Call call = first(phones(slot), FG);
        return call == null ? new ArrayList<>() : call.getConnections();
    }

    public List<Connection> getBgCallConnections() {
        Call call = getFirstActiveBgCall();
        return call == null ? new ArrayList<>() : call.getConnections();
    }

    public Connection getFgCallLatestConnection() {
        return getFgCallLatestConnection(-1);
    }

    public Connection getFgCallLatestConnection(int slot) {
        Call call = first(phones(slot), FG);
        return call == null ? null : call.getLatestConnection();
    }

    public Phone getFgPhone() {
        return phoneOf(getActiveFgCall());
    }

    public Phone getFgPhone(int slot) {
        return phoneOf(getActiveFgCall(slot));
    }

    public Phone getBgPhone() {
        return phoneOf(getFirstActiveBgCall());
    }

    public Phone getBgPhone(int slot) {
        return phoneOf(getFirstActiveBgCall(slot));
    }

    public Phone getRingingPhone() {
        return phoneOf(getFirstActiveRingingCall());
    }

    public Phone getRingingPhone(int slot) {
        return phoneOf(getFirstActiveRingingCall(slot));
    }

    /** The phone with a ringing, else active, else held call; else the first phone. */
    public Phone getPhoneInCall() {
        return inCall(mPhones);
    }

    public Phone getPhoneInCall(int slot) {
        return inCall(phones(slot));
    }

    public PhoneConstants.State getState() {
        return state(mPhones);
    }

    public PhoneConstants.State getState(int slot) {
        return state(phones(slot));
    }

    public int getServiceState() {
        return serviceState(mPhones);
    }

    public int getServiceState(int slot) {
        return serviceState(phones(slot));
    }

    public boolean hasActiveFgCall() {
        return hasLive(mPhones, FG);
    }

    public boolean hasActiveFgCall(int slot) {
        return hasLive(phones(slot), FG);
    }

    public boolean hasActiveFgCallAnyPhone() {
        return hasActiveFgCall();
    }

    public boolean hasActiveBgCall() {
        return hasLive(mPhones, BG);
    }

    public boolean hasActiveBgCall(int slot) {
        return hasLive(phones(slot), BG);
    }

    public boolean hasActiveRingingCall() {
        return hasLive(mPhones, RINGING);
    }

    public boolean hasActiveRingingCall(int slot) {
        return hasLive(phones(slot), RINGING);
    }

    public boolean hasDisconnectedFgCall() {
        return hasDisconnected(mPhones, FG);
    }

    public boolean hasDisconnectedFgCall(int slot) {
        return hasDisconnected(phones(slot), FG);
    }

    public boolean hasDisconnectedBgCall() {
        return hasDisconnected(mPhones, BG);
    }

    public boolean hasDisconnectedBgCall(int slot) {
        return hasDisconnected(phones(slot), BG);
    }

    // multi-SIM and IMS settings

    public int getActiveSubscription() {
        return mActiveSubscription;
    }

    public void setActiveSubscription(int slot) {
        mActiveSubscription = slot;
    }

    public boolean getIsIMSECCSetup() {
        return mImsEccSetup;
    }

    public void setIsIMSECCSetup(boolean isImsEccSetup) {
        mImsEccSetup = isImsEccSetup;
    }

    public boolean getLocalCallHoldStatus(int slot) {
        return mLocalHold.contains(slot);
    }

    public void switchToLocalHold(int slot, boolean isHeld) {
        if (isHeld) {
            mLocalHold.add(slot);
        } else {
            mLocalHold.remove(slot);
        }
    }

    /** Calls over IMS and CSVT, as the build configures them (persist.radio.calls.on.ims / .csvt). */
    public static boolean isCallOnImsEnabled() {
        return SystemProperties.getBoolean("persist.radio.calls.on.ims", false);
    }

    public static boolean isCallOnCsvtEnabled() {
        return SystemProperties.getBoolean("persist.radio.calls.on.csvt", false);
    }

    /** Whether an IMS phone has a call: there is no IMS phone in this process. */
    public boolean isImsPhoneActive() {
        for (Phone phone : mPhones) {
            if (phone.getPhoneType() == PhoneConstants.PHONE_TYPE_IMS && phone.getState() != PhoneConstants.State.IDLE) {
                return true;
            }
        }
        return false;
    }

    // registrations

    public void registerForCallWaiting(Handler h, int what, Object obj) {
        register("CallWaiting", h, what, obj);
    }

    public void unregisterForCallWaiting(Handler h) {
        unregister("CallWaiting", h);
    }
    public void registerForCdmaOtaStatusChange(Handler h, int what, Object obj) {
        register("CdmaOtaStatusChange", h, what, obj);
    }

    public void unregisterForCdmaOtaStatusChange(Handler h) {
        unregister("CdmaOtaStatusChange", h);
    }
    public void registerForDisconnect(Handler h, int what, Object obj) {
        register("Disconnect", h, what, obj);
    }

    public void unregisterForDisconnect(Handler h) {
        unregister("Disconnect", h);
    }
    public void registerForDisplayInfo(Handler h, int what, Object obj) {
        register("DisplayInfo", h, what, obj);
    }

    public void unregisterForDisplayInfo(Handler h) {
        unregister("DisplayInfo", h);
    }
    public void registerForEcmTimerReset(Handler h, int what, Object obj) {
        register("EcmTimerReset", h, what, obj);
    }

    public void unregisterForEcmTimerReset(Handler h) {
        unregister("EcmTimerReset", h);
    }
    public void registerForInCallVoicePrivacyOff(Handler h, int what, Object obj) {
        register("InCallVoicePrivacyOff", h, what, obj);
    }

    public void unregisterForInCallVoicePrivacyOff(Handler h) {
        unregister("InCallVoicePrivacyOff", h);
    }
    public void registerForInCallVoicePrivacyOn(Handler h, int what, Object obj) {
        register("InCallVoicePrivacyOn", h, what, obj);
    }

    public void unregisterForInCallVoicePrivacyOn(Handler h) {
        unregister("InCallVoicePrivacyOn", h);
    }
    public void registerForIncomingRing(Handler h, int what, Object obj) {
        register("IncomingRing", h, what, obj);
    }

    public void unregisterForIncomingRing(Handler h) {
        unregister("IncomingRing", h);
    }
    public void registerForMmiComplete(Handler h, int what, Object obj) {
        register("MmiComplete", h, what, obj);
    }

    public void unregisterForMmiComplete(Handler h) {
        unregister("MmiComplete", h);
    }
    public void registerForMmiInitiate(Handler h, int what, Object obj) {
        register("MmiInitiate", h, what, obj);
    }

    public void unregisterForMmiInitiate(Handler h) {
        unregister("MmiInitiate", h);
    }
    public void registerForNewRingingConnection(Handler h, int what, Object obj) {
        register("NewRingingConnection", h, what, obj);
    }

    public void unregisterForNewRingingConnection(Handler h) {
        unregister("NewRingingConnection", h);
    }
    public void registerForPostDialCharacter(Handler h, int what, Object obj) {
        register("PostDialCharacter", h, what, obj);
    }

    public void unregisterForPostDialCharacter(Handler h) {
        unregister("PostDialCharacter", h);
    }
    public void registerForPreciseCallStateChanged(Handler h, int what, Object obj) {
        register("PreciseCallStateChanged", h, what, obj);
    }

    public void unregisterForPreciseCallStateChanged(Handler h) {
        unregister("PreciseCallStateChanged", h);
    }
    public void registerForRedirectedNumberInfo(Handler h, int what, Object obj) {
        register("RedirectedNumberInfo", h, what, obj);
    }

    public void unregisterForRedirectedNumberInfo(Handler h) {
        unregister("RedirectedNumberInfo", h);
    }
    public void registerForResendIncallMute(Handler h, int what, Object obj) {
        register("ResendIncallMute", h, what, obj);
    }

    public void unregisterForResendIncallMute(Handler h) {
        unregister("ResendIncallMute", h);
    }
    public void registerForRingbackTone(Handler h, int what, Object obj) {
        register("RingbackTone", h, what, obj);
    }

    public void unregisterForRingbackTone(Handler h) {
        unregister("RingbackTone", h);
    }
    public void registerForServiceStateChanged(Handler h, int what, Object obj) {
        register("ServiceStateChanged", h, what, obj);
    }

    public void unregisterForServiceStateChanged(Handler h) {
        unregister("ServiceStateChanged", h);
    }
    public void registerForSignalInfo(Handler h, int what, Object obj) {
        register("SignalInfo", h, what, obj);
    }

    public void unregisterForSignalInfo(Handler h) {
        unregister("SignalInfo", h);
    }
    public void registerForSubscriptionInfoReady(Handler h, int what, Object obj) {
        register("SubscriptionInfoReady", h, what, obj);
    }

    public void unregisterForSubscriptionInfoReady(Handler h) {
        unregister("SubscriptionInfoReady", h);
    }
    public void registerForSuppServiceFailed(Handler h, int what, Object obj) {
        register("SuppServiceFailed", h, what, obj);
    }

    public void unregisterForSuppServiceFailed(Handler h) {
        unregister("SuppServiceFailed", h);
    }
    public void registerForUnknownConnection(Handler h, int what, Object obj) {
        register("UnknownConnection", h, what, obj);
    }

    public void unregisterForUnknownConnection(Handler h) {
        unregister("UnknownConnection", h);
    }
    public void registerForCallModify(Handler h, int what, Object obj) {
        register("CallModify", h, what, obj);
    }

    public void unregisterForCallModify(Handler h) {
        unregister("CallModify", h);
    }
    public void registerForSubscriptionChange(Handler h, int what, Object obj) {
        register("SubscriptionChange", h, what, obj);
    }

    public void unregisterForSubscriptionChange(Handler h) {
        unregister("SubscriptionChange", h);
    }
    public void registerForSuppServiceNotification(Handler h, int what, Object obj) {
        register("SuppServiceNotification", h, what, obj);
    }

    public void unregisterForSuppServiceNotification(Handler h) {
        unregister("SuppServiceNotification", h);
    }
}
