/*
 * Exposes one process-wide call-control facade that splits every request between two back ends.
 * Calls with the stock signatures go straight to the framework CallManager, while calls that are
 * aware of a subscription or take extra arguments (a subId, call type or extras, plus a few IMS,
 * hold and notification hooks) go to a vendor adaptor. The adaptor is chosen once, when the class
 * is first initialized: a list of adaptor class names is handed to RuntimeLoader, and the
 * constructor it yields is invoked. Both back ends are shared by every caller through the single
 * INSTANCE, and neither is replaced afterwards. A handler must be removed with the unregister
 * method of the same name, because that method reaches the same back end the handler was added to.
 */
package com.lge.telephony.msim;

import android.os.Handler;
import android.os.Message;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallManager;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.MmiCode;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.UUSInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class LGCallManager {

    /**
     * Candidate adaptor class names, handed to RuntimeLoader as they stand. Whichever one is used
     * must be a subclass of LGCallManagerBase with a no-argument constructor, because the static
     * block casts the result and calls newInstance() without arguments.
     */
    private static final String[] VENDOR_CALLMANAGER_ADAPTORS = new String[] {
        "com.lge.telephony.msim.QcomCallManagerAdaptor",
        "com.lge.telephony.msim.MtkCallManagerAdaptor",
        "com.lge.telephony.msim.NvidiaCallManagerAdaptor",
        "com.lge.telephony.msim.DefaultCallManagerAdaptor",
    };

    /**
     * Captured when INSTANCE is built, so every stock-signature method talks to the same framework
     * CallManager object that CallManager.getInstance() returned at that moment.
     */
    private CallManager CM_NATIVE_INSTANCE = CallManager.getInstance();

    /**
     * Vendor adaptor that receives every subId-taking or extended call. It is static and set only
     * by the initializer below, so it is shared by all callers and is non-null whenever the class
     * has loaded successfully.
     */
    private static LGCallManagerBase activeCallManager;

    static  {
        // Runs before INSTANCE is created because static initializers execute in source order, so
        // the private constructor and getInstance never see an unset adaptor.
        Constructor<?> constructor =
            RuntimeLoader.getActiveDefaultConstructorFromClassList(VENDOR_CALLMANAGER_ADAPTORS);
        // Without a constructor the class cannot initialize. The exception surfaces as
        // ExceptionInInitializerError on first use, and every later use of LGCallManager fails
        // with NoClassDefFoundError.
        if (constructor == null) {
            throw new RuntimeException("Error!! don't load any class");
        }
        try {
            // The cast assumes the constructor belongs to an LGCallManagerBase subclass, and a
            // ClassCastException here is not caught, so it aborts initialization the same way.
            // Each reflective failure is rethrown unchecked because a static initializer cannot
            // throw checked exceptions. InvocationTargetException wraps whatever the adaptor
            // constructor itself threw.
            activeCallManager = (LGCallManagerBase) constructor.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sole instance, built eagerly after the adaptor exists; the private constructor keeps any
     * other instance from being created.
     */
    private static LGCallManager INSTANCE = new LGCallManager();

    private LGCallManager() {}

    /**
     * Returns the eagerly built instance without locking, since Java class initialization already
     * makes it visible to every thread.
     */
    public static LGCallManager getInstance() { return INSTANCE; }

    /**
     * Stock-signature overload: forwarded to CallManager unchanged, with any CallStateException
     * propagating to the caller.
     */
    public void acceptCall(Call ringingCall) throws CallStateException {
        CM_NATIVE_INSTANCE.acceptCall(ringingCall);
    }

    /**
     * Unlike the one-argument overload, this goes to the adaptor, with callType passed on
     * unchanged as the adaptor's second int argument. An adaptor that does not override acceptCall
     * does nothing, so the ringing call stays unanswered and no exception is raised.
     */
    public void acceptCall(Call ringingCall, int callType) throws CallStateException {
        activeCallManager.acceptCall(ringingCall, callType);
    }

    public boolean canConference(Call heldCall) {
        return CM_NATIVE_INSTANCE.canConference(heldCall);
    }

    public boolean canTransfer(Call call) {
        return CM_NATIVE_INSTANCE.canTransfer(call);
    }

    public void clearDisconnected() {
        CM_NATIVE_INSTANCE.clearDisconnected();
    }

    /**
     * Clears disconnected calls through the adaptor only; CallManager's own state is not touched
     * by this overload.
     */
    public void clearDisconnected(int subId) {
        activeCallManager.clearDisconnected(subId);
    }

    public void conference(Call heldCall) throws CallStateException {
        CM_NATIVE_INSTANCE.conference(heldCall);
    }

    public Connection dial(Phone phone, String dialString)
            throws CallStateException {
        return CM_NATIVE_INSTANCE.dial(phone, dialString);
    }

    /**
     * Unlike the other two dial overloads, this one declares no CallStateException and returns
     * whatever the adaptor returns. The base adaptor returns null, so callers must handle a null
     * Connection.
     */
    public Connection dial(Phone phone, String dialString, int callType, String[] extras) {
        return activeCallManager.dial(phone, dialString, callType, extras);
    }

    public Connection dial(Phone phone, String dialString, UUSInfo uusInfo)
            throws CallStateException {
        return CM_NATIVE_INSTANCE.dial(phone, dialString, uusInfo);
    }

    public void explicitCallTransfer(Call call) throws CallStateException {
        CM_NATIVE_INSTANCE.explicitCallTransfer(call);
    }

    public Call getActiveFgCall() {
        return CM_NATIVE_INSTANCE.getActiveFgCall();
    }

    /**
     * Per-subscription query answered entirely by the adaptor. For example, with an adaptor that
     * does not override it, getActiveFgCall(0) returns null even while getActiveFgCall() returns
     * whatever CallManager reports.
     */
    public Call getActiveFgCall(int subId) {
        return activeCallManager.getActiveFgCall(subId);
    }

    public Call.State getActiveFgCallState() {
        return CM_NATIVE_INSTANCE.getActiveFgCallState();
    }

    public Call.State getActiveFgCallState(int subId) {
        return activeCallManager.getActiveFgCallState(subId);
    }

    /**
     * Returns the adaptor's notion of the active subscription. An adaptor that keeps the base
     * default reports -1, which matches no real subId.
     */
    public int getActiveSubscription() {
        return activeCallManager.getActiveSubscription();
    }

    public List<Phone> getAllPhones() {
        return CM_NATIVE_INSTANCE.getAllPhones();
    }

    public List<Call> getBackgroundCalls() {
        return CM_NATIVE_INSTANCE.getBackgroundCalls();
    }

    public List<Connection> getBgCallConnections() {
        return CM_NATIVE_INSTANCE.getBgCallConnections();
    }

    public Phone getBgPhone() {
        return CM_NATIVE_INSTANCE.getBgPhone();
    }

    public Phone getBgPhone(int subId) {
        return activeCallManager.getBgPhone(subId);
    }

    public Phone getDefaultPhone() {
        return CM_NATIVE_INSTANCE.getDefaultPhone();
    }

    public List<Connection> getFgCallConnections() {
        return CM_NATIVE_INSTANCE.getFgCallConnections();
    }

    public List<Connection> getFgCallConnections(int subId) {
        return activeCallManager.getFgCallConnections(subId);
    }

    public Connection getFgCallLatestConnection() {
        return CM_NATIVE_INSTANCE.getFgCallLatestConnection();
    }

    public Connection getFgCallLatestConnection(int subId) {
        return activeCallManager.getFgCallLatestConnection(subId);
    }

    public Phone getFgPhone() {
        return CM_NATIVE_INSTANCE.getFgPhone();
    }

    public Phone getFgPhone(int subId) {
        return activeCallManager.getFgPhone(subId);
    }

    public Call getFirstActiveBgCall() {
        return CM_NATIVE_INSTANCE.getFirstActiveBgCall();
    }

    public Call getFirstActiveBgCall(int subId) {
        return activeCallManager.getFirstActiveBgCall(subId);
    }

    public Call getFirstActiveRingingCall() {
        return CM_NATIVE_INSTANCE.getFirstActiveRingingCall();
    }

    public Call getFirstActiveRingingCall(int subId){
        return activeCallManager.getFirstActiveRingingCall(subId);
    }

    public List<Call> getForegroundCalls() {
        return CM_NATIVE_INSTANCE.getForegroundCalls();
    }

    /**
     * The IMS emergency-setup flag lives in the adaptor and is written by setIsIMSECCSetup. With
     * the base adaptor the setter is ignored and this always reads false.
     */
    public boolean getIsIMSECCSetup() {
        return activeCallManager.getIsIMSECCSetup();
    }

    public boolean getLocalCallHoldStatus(int subId) {
        return activeCallManager.getLocalCallHoldStatus(subId);
    }

    public boolean getMute() {
        return CM_NATIVE_INSTANCE.getMute();
    }

    public List<? extends MmiCode> getPendingMmiCodes(Phone phone){
        return CM_NATIVE_INSTANCE.getPendingMmiCodes(phone);
    }

    /**
     * Even the no-argument form goes to the adaptor, unlike the other no-subId queries;
     * CallManager is never consulted here.
     */
    public Phone getPhoneInCall() {
        return activeCallManager.getPhoneInCall();
    }

    public Phone getPhoneInCall(int subId) {
        return activeCallManager.getPhoneInCall(subId);
    }

    public List<Call> getRingingCalls() {
        return CM_NATIVE_INSTANCE.getRingingCalls();
    }

    public Phone getRingingPhone() {
        return CM_NATIVE_INSTANCE.getRingingPhone();
    }

    public Phone getRingingPhone(int subId) {
        return activeCallManager.getRingingPhone(subId);
    }

    public int getServiceState() {
        return CM_NATIVE_INSTANCE.getServiceState();
    }

    /**
     * For example, with an adaptor that keeps the base default, getServiceState(0) returns 1 while
     * getServiceState() returns whatever CallManager reports, so the two overloads can disagree.
     */
    public int getServiceState(int subId) {
        return activeCallManager.getServiceState(subId);
    }

    public PhoneConstants.State getState() {
        return CM_NATIVE_INSTANCE.getState();
    }

    public PhoneConstants.State getState(int subId) {
        return activeCallManager.getState(subId);
    }

    public void hangupForegroundResumeBackground(Call call) throws CallStateException {
        CM_NATIVE_INSTANCE.hangupForegroundResumeBackground(call);
    }

    public boolean hasActiveBgCall() {
        return CM_NATIVE_INSTANCE.hasActiveBgCall();
    }

    public boolean hasActiveBgCall(int subId) {
        return activeCallManager.hasActiveBgCall(subId);
    }

    public boolean hasActiveFgCall() {
        return CM_NATIVE_INSTANCE.hasActiveFgCall();
    }

    public boolean hasActiveFgCall(int subId) {
        return activeCallManager.hasActiveFgCall(subId);
    }

    /**
     * Answered by the adaptor, not by CallManager.hasActiveFgCall(), so the two can differ; the
     * base adaptor always answers false.
     */
    public boolean hasActiveFgCallAnyPhone() {
        return activeCallManager.hasActiveFgCallAnyPhone();
    }

    public boolean hasActiveRingingCall() {
        return CM_NATIVE_INSTANCE.hasActiveRingingCall();
    }

    public boolean hasActiveRingingCall(int subId) {
        return activeCallManager.hasActiveRingingCall(subId);
    }

    public boolean hasDisconnectedBgCall() {
        return CM_NATIVE_INSTANCE.hasDisconnectedBgCall();
    }

    public boolean hasDisconnectedBgCall(int subId) {
        return activeCallManager.hasDisconnectedBgCall(subId);
    }

    public boolean hasDisconnectedFgCall() {
        return CM_NATIVE_INSTANCE.hasDisconnectedFgCall();
    }

    public boolean hasDisconnectedFgCall(int subId) {
        return activeCallManager.hasDisconnectedFgCall(subId);
    }

    /**
     * These capability checks come from the adaptor only. With the base adaptor all four return
     * false, so isImsPhoneActive and isImsPhoneIdle are not complements of each other.
     */
    public boolean isCallOnCsvtEnabled() {
        return activeCallManager.isCallOnCsvtEnabled();
    }

    public boolean isCallOnImsEnabled() {
        return activeCallManager.isCallOnImsEnabled();
    }

    public boolean isImsPhoneActive() {
        return activeCallManager.isImsPhoneActive();
    }
    public boolean isImsPhoneIdle() {
        return activeCallManager.isImsPhoneIdle();
    }

    /**
     * Adds the handler on the adaptor side, and unregisterForCallModify removes it on that same
     * side. With the base adaptor both are no-ops and the handler never receives a message.
     */
    public void registerForCallModify(Handler h, int what, Object o) {
        activeCallManager.registerForCallModify(h, what, o);
    }

    /**
     * Framework-backed event registration: the handler joins CallManager's registrants and must be
     * removed with the matching unregister method below, which also reaches CallManager.
     */
    public void registerForCallWaiting(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForCallWaiting(h, what, o);
    }

    public void registerForCdmaOtaStatusChange(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForCdmaOtaStatusChange(h, what, o);
    }

    public void registerForDisconnect(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForDisconnect(h, what, o);
    }

    public void registerForDisplayInfo(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForDisplayInfo(h, what, o);
    }

    public void registerForEcmTimerReset(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForEcmTimerReset(h, what, o);
    }

    public void registerForInCallVoicePrivacyOff(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForInCallVoicePrivacyOff(h, what, o);
    }

    public void registerForInCallVoicePrivacyOn(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForInCallVoicePrivacyOn(h, what, o);
    }

    public void registerForIncomingRing(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForIncomingRing(h, what, o);
    }

    public void registerForMmiComplete(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForMmiComplete(h, what, o);
    }

    public void registerForMmiInitiate(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForMmiInitiate(h, what, o);
    }

    public void registerForNewRingingConnection(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForNewRingingConnection(h, what, o);
    }

    public void registerForPostDialCharacter(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForPostDialCharacter(h, what, o);
    }

    public void registerForPreciseCallStateChanged(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForPreciseCallStateChanged(h, what, o);
    }

    public void registerForRedirectedNumberInfo(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForRedirectedNumberInfo(h, what, o);
    }

    public void registerForResendIncallMute(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForResendIncallMute(h, what, o);
    }

    public void registerForRingbackTone(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForRingbackTone(h, what, o);
    }

    public void registerForServiceStateChanged(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForServiceStateChanged(h, what, o);
    }

    public void registerForSignalInfo(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForSignalInfo(h, what, o);
    }

    /**
     * Subscription-change events come from the adaptor, while registerForSubscriptionInfoReady
     * below goes to CallManager, so the two events are delivered by different back ends.
     */
    public void registerForSubscriptionChange(Handler h, int what, Object o) {
        activeCallManager.registerForSubscriptionChange(h, what, o);
    }

    public void registerForSubscriptionInfoReady(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForSubscriptionInfoReady(h, what, o);
    }

    public void registerForSuppServiceFailed(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForSuppServiceFailed(h, what, o);
    }

    /**
     * Supplementary-service notifications come from the adaptor, whereas
     * registerForSuppServiceFailed above registers with CallManager.
     */
    public void registerForSuppServiceNotification(Handler h, int what, Object o) {
        activeCallManager.registerForSuppServiceNotification(h, what, o);
    }

    public void registerForUnknownConnection(Handler h, int what, Object o) {
        CM_NATIVE_INSTANCE.registerForUnknownConnection(h, what, o);
    }

    /**
     * Registers the phone with CallManager only; the adaptor is not called.
     */
    public boolean registerPhone(Phone phone){
        return CM_NATIVE_INSTANCE.registerPhone(phone);
    }

    public void rejectCall(Call ringingCall) throws CallStateException {
        CM_NATIVE_INSTANCE.rejectCall(ringingCall);
    }

    public boolean sendBurstDtmf(String dtmfString, int on, int off, Message onComplete) {
        return CM_NATIVE_INSTANCE.sendBurstDtmf(dtmfString, on, off, onComplete);
    }

    public boolean sendDtmf(char c){
        return CM_NATIVE_INSTANCE.sendDtmf(c);
    }

    public boolean sendUssdResponse(Phone phone, String ussdMessge) {
        return CM_NATIVE_INSTANCE.sendUssdResponse(phone, ussdMessge);
    }

    /**
     * Changes only the adaptor's active subscription, and CallManager is not informed. With the
     * base adaptor the call is ignored, so getActiveSubscription keeps returning -1.
     */
    public void setActiveSubscription(int subId) {
        activeCallManager.setActiveSubscription(subId);
    }

    public void setAudioMode() {
        CM_NATIVE_INSTANCE.setAudioMode();
    }

    /**
     * Audio routing for a subscription is left wholly to the adaptor; setAudioMode() is the
     * CallManager-side counterpart and is not invoked from here.
     */
    public void setCallAudioDrivers(int subId, Call.State state) {
        activeCallManager.setCallAudioDrivers(subId, state);
    }

    public void setEchoSuppressionEnabled(boolean enabled) {
        CM_NATIVE_INSTANCE.setEchoSuppressionEnabled(enabled);
    }

    public void setIsIMSECCSetup(boolean isIMSECCSetup) {
        activeCallManager.setIsIMSECCSetup(isIMSECCSetup);
    }

    public void setMute(boolean muted) {
        CM_NATIVE_INSTANCE.setMute(muted);
    }

    public boolean startDtmf(char c) {
        return CM_NATIVE_INSTANCE.startDtmf(c);
    }

    public void stopDtmf() {
        CM_NATIVE_INSTANCE.stopDtmf();
    }

    public void switchHoldingAndActive(Call heldCall) throws CallStateException {
        CM_NATIVE_INSTANCE.switchHoldingAndActive(heldCall);
    }

    /**
     * Local hold is adaptor state that getLocalCallHoldStatus reads back. With the base adaptor
     * the switch is ignored, so the status stays false.
     */
    public void switchToLocalHold(int subId, boolean isHeld) {
        activeCallManager.switchToLocalHold(subId, isHeld);
    }

    public void unregisterForCallModify(Handler h) {
        activeCallManager.unregisterForCallModify(h);
    }

    public void unregisterForCallWaiting(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForCallWaiting(h);
    }

    public void unregisterForCdmaOtaStatusChange(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForCdmaOtaStatusChange(h);
    }

    public void unregisterForDisconnect(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForDisconnect(h);
    }

    public void unregisterForDisplayInfo(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForDisplayInfo(h);
    }

    public void unregisterForEcmTimerReset(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForEcmTimerReset(h);
    }

    public void unregisterForInCallVoicePrivacyOff(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForInCallVoicePrivacyOff(h);
    }

    public void unregisterForInCallVoicePrivacyOn(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForInCallVoicePrivacyOn(h);
    }

    public void unregisterForIncomingRing(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForIncomingRing(h);
    }

    public void unregisterForMmiComplete(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForMmiComplete(h);
    }

    public void unregisterForMmiInitiate(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForMmiInitiate(h);
    }

    public void unregisterForNewRingingConnection(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForNewRingingConnection(h);
    }

    public void unregisterForPostDialCharacter(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForPostDialCharacter(h);
    }

    public void unregisterForPreciseCallStateChanged(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForPreciseCallStateChanged(h);
    }

    public void unregisterForRedirectedNumberInfo(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForRedirectedNumberInfo(h);
    }

    public void unregisterForResendIncallMute(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForResendIncallMute(h);
    }

    public void unregisterForRingbackTone(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForRingbackTone(h);
    }

    public void unregisterForServiceStateChanged(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForServiceStateChanged(h);
    }

    public void unregisterForSignalInfo(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForSignalInfo(h);
    }

    /**
     * Use this for handlers added by registerForSubscriptionChange.
     * unregisterForSubscriptionInfoReady goes to CallManager instead, not to the adaptor where
     * such a handler was added.
     */
    public void unregisterForSubscriptionChange(Handler h) {
        activeCallManager.unregisterForSubscriptionChange(h);
    }

    public void unregisterForSubscriptionInfoReady(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForSubscriptionInfoReady(h);
    }

    public void unregisterForSuppServiceFailed(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForSuppServiceFailed(h);
    }

    public void unregisterForSuppServiceNotification(Handler h) {
        activeCallManager.unregisterForSuppServiceNotification(h);
    }

    public void unregisterForUnknownConnection(Handler h) {
        CM_NATIVE_INSTANCE.unregisterForUnknownConnection(h);
    }

    /**
     * Removes the phone from CallManager only, mirroring registerPhone; the adaptor is not called.
     */
    public void unregisterPhone(Phone phone) {
        CM_NATIVE_INSTANCE.unregisterPhone(phone);
    }
}
