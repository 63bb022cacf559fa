/*
 * Gives a concrete, instantiable call manager whose behaviour is entirely that of
 * LGCallManagerBase. Every override forwards its arguments unchanged to the superclass method of
 * the same name and returns that method's result as is. It adds no state, checks or ordering of
 * its own, so any rule about call order or valid subscription values comes from the base.
 */
package com.lge.telephony.msim;

import android.os.Handler;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.Connection;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneConstants;

import java.util.List;

public class DefaultCallManagerAdaptor extends LGCallManagerBase {

	/**
	 * Holds no state; everything it reports lives in the base.
	 */
	public DefaultCallManagerAdaptor() {
	}

	/**
	 * Each register override passes the Handler, message code and object through unchanged. Its
	 * matching unregister takes only the Handler, so the Handler alone identifies the
	 * registration.
	 */
	@Override
	public void registerForSubscriptionChange(Handler h, int what, Object obj) {
		super.registerForSubscriptionChange(h, what, obj);
	}

	@Override
	public void unregisterForSubscriptionChange(Handler h) {
		super.unregisterForSubscriptionChange(h);
	}

	@Override
	public void registerForCallModify(Handler h, int what, Object obj) {
		super.registerForCallModify(h, what, obj);
	}

	@Override
	public void unregisterForCallModify(Handler h) {
		super.unregisterForCallModify(h);
	}

	@Override
	public void registerForSuppServiceNotification(Handler h, int what, Object obj) {
		super.registerForSuppServiceNotification(h, what, obj);
	}

	@Override
	public void unregisterForSuppServiceNotification(Handler h) {
		super.unregisterForSuppServiceNotification(h);
	}

	/**
	 * Setter and getter both forward, so the value read back is whatever the base stores.
	 */
	@Override
	public void setActiveSubscription(int subscription) {
		super.setActiveSubscription(subscription);
	}

	@Override
	public int getActiveSubscription() {
		return super.getActiveSubscription();
	}

	@Override
	public void setCallAudioDrivers(int subscription, Call.State newState) {
		super.setCallAudioDrivers(subscription, newState);
	}

	/**
	 * Returns the base's Connection as given, with no extra checks on phone, dial string or
	 * options.
	 */
	@Override
	public Connection dial(Phone phone, String dialString, int comboOption, String[] extOption) {
		return super.dial(phone, dialString, comboOption, extOption);
	}

	/**
	 * Any CallStateException from the base propagates unchanged to the caller.
	 */
	@Override
	public void acceptCall(Call ringingCall, int callType) throws CallStateException {
		super.acceptCall(ringingCall, callType);
	}

	/**
	 * These per-subscription queries pass the subscription index straight through, with no range
	 * check here.
	 */
	@Override
	public Phone getFgPhone(int subscription) {
		return super.getFgPhone(subscription);
	}

	@Override
	public Phone getBgPhone(int subscription) {
		return super.getBgPhone(subscription);
	}

	@Override
	public Phone getRingingPhone(int subscription) {
		return super.getRingingPhone(subscription);
	}

	@Override
	public boolean hasActiveFgCall(int subscription) {
		return super.hasActiveFgCall(subscription);
	}

	@Override
	public boolean hasActiveBgCall(int subscription) {
		return super.hasActiveBgCall(subscription);
	}

	@Override
	public boolean hasActiveRingingCall(int subscription) {
		return super.hasActiveRingingCall(subscription);
	}

	@Override
	public boolean hasDisconnectedFgCall(int subscription) {
		return super.hasDisconnectedFgCall(subscription);
	}

	@Override
	public boolean hasDisconnectedBgCall(int subscription) {
		return super.hasDisconnectedBgCall(subscription);
	}

	@Override
	public Call getFirstActiveRingingCall(int subscription) {
		return super.getFirstActiveRingingCall(subscription);
	}

	@Override
	public Call getActiveFgCall(int subscription) {
		return super.getActiveFgCall(subscription);
	}

	@Override
	public Phone getPhoneInCall(int subscription) {
		return super.getPhoneInCall(subscription);
	}

	@Override
	public PhoneConstants.State getState(int subscription) {
		return super.getState(subscription);
	}

	@Override
	public Call.State getActiveFgCallState(int subscription) {
		return super.getActiveFgCallState(subscription);
	}

	@Override
	public List<Connection> getFgCallConnections(int subscription) {
		return super.getFgCallConnections(subscription);
	}

	@Override
	public Connection getFgCallLatestConnection(int subscription) {
		return super.getFgCallLatestConnection(subscription);
	}

	@Override
	public boolean getLocalCallHoldStatus(int subscription) {
		return super.getLocalCallHoldStatus(subscription);
	}

	@Override
	public Call getFirstActiveBgCall(int subscription) {
		return super.getFirstActiveBgCall(subscription);
	}

	/**
	 * These no-argument variants take no subscription index and are answered by the base directly.
	 */
	@Override
	public Phone getPhoneInCall() {
		return super.getPhoneInCall();
	}

	@Override
	public boolean hasActiveFgCallAnyPhone() {
		return super.hasActiveFgCallAnyPhone();
	}

	@Override
	public boolean isCallOnImsEnabled() {
		return super.isCallOnImsEnabled();
	}

	@Override
	public boolean isCallOnCsvtEnabled() {
		return super.isCallOnCsvtEnabled();
	}

	/**
	 * The IMS ECC setup flag is read and written only through the base.
	 */
	@Override
	public boolean getIsIMSECCSetup() {
		return super.getIsIMSECCSetup();
	}

	@Override
	public void setIsIMSECCSetup(boolean flag) {
		super.setIsIMSECCSetup(flag);
	}

	@Override
	public int getServiceState(int subscription) {
		return super.getServiceState(subscription);
	}

	@Override
	public boolean isImsPhoneActive() {
		return super.isImsPhoneActive();
	}

	@Override
	public boolean isImsPhoneIdle() {
		return super.isImsPhoneIdle();
	}

	/**
	 * Forwards the subscription to the base's clearDisconnected.
	 */
	@Override
	public void clearDisconnected(int subscription) {
		super.clearDisconnected(subscription);
	}

	/**
	 * Forwards the subscription and the local-tone choice unchanged to the base.
	 */
	@Override
	public void switchToLocalHold(int subscription, boolean isLocalTone) {
		super.switchToLocalHold(subscription, isLocalTone);
	}

}
