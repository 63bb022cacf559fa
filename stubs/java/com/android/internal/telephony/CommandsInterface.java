/*
 * Lay-over of the host's CommandsInterface, the phone process's view of the modem: the requests
 * that the project and the host stand-in make. Each answers through its Message with an
 * AsyncResult.
 */
package com.android.internal.telephony;

import android.os.Handler;
import android.os.Message;

public interface CommandsInterface {
    /** The radio's power state. */
    enum RadioState {
        RADIO_OFF,
        RADIO_UNAVAILABLE,
        RADIO_ON;

        public boolean isOn() {
            return this == RADIO_ON;
        }
    }

    RadioState getRadioState();

    /** The radio's state changed (getRadioState). */
    void registerForRadioStateChanged(Handler h, int what, Object obj);

    void unregisterForRadioStateChanged(Handler h);

    /** The card was inserted or removed. */
    void registerForIccStatusChanged(Handler h, int what, Object obj);

    /** A network scan started / ended. */
    void registerForStartQueryAvailableNetwork(Handler h, int what, Object obj);

    void unregisterForStartQueryAvailableNetwork(Handler h);

    void registerForEndQueryAvailableNetwork(Handler h, int what, Object obj);

    void unregisterForEndQueryAvailableNetwork(Handler h);

    /** Scans for networks: ArrayList of OperatorInfo. */
    void getAvailableNetworks(Message result);

    void setNetworkSelectionModeAutomatic(Message result);

    /** Registers on the network (MCC+MNC) with the radio technology. */
    void setNetworkSelectionModeManual(String operatorNumeric, String rat, Message result);

    /** int[] {0 automatic, 1 manual}. */
    void getNetworkSelectionMode(Message result);

    /** The modem's registration poll: the service state it reports (a ServiceState). */
    void registerForServiceStateChanged(Handler h, int what, Object obj);

    /** The phone attached to a network: its MCC+MNC (String). */
    void registerForNetworkAttached(Handler h, int what, Object obj);

    /** The network's time: "yy/MM/dd,hh:mm:ss(+/-)tz", tz in quarter hours (String). */
    void setOnNITZTime(Handler h, int what, Object obj);

    /** The camped WCDMA network changed: int[] {mcc, rat}; the second while coming back to Korea. */
    void registerForWcdmaNetChanged(Handler h, int what, Object obj);

    void unregisterForWcdmaNetChanged(Handler h);

    void registerForWcdmaNetToKoreaChanged(Handler h, int what, Object obj);

    void unregisterForWcdmaNetToKoreaChanged(Handler h);

    /** The modem's IMEI, IMEISV, ESN and MEID, as a String[4]. */
    void getDeviceIdentity(Message response);

    /** The SIM's IMSI. */
    void getIMSI(Message response);

    /** A vendor request in the modem's own byte format; the reply is a byte[]. */
    void invokeOemRilRequestRaw(byte[] data, Message response);

    /**
     * The full registration status: modes, MM and GMM causes, camped MCC, MNC digits, camped MNC,
     * service status and domain, radio technology (int[10]).
     */
    void getServiceStatus(Message response);

    /** The modem's reject report (int[] of 2 or 5/6 values). */
    void registerForRejectReceived(Handler h, int what, Object obj);

    /** The network's accept (int[] {clear MM, clear GMM}). */
    void registerForAcceptReceived(Handler h, int what, Object obj);

    /** The radio went off. */
    void registerForRadioOff(Handler h, int what, Object obj);

    /** The SIM was removed. */
    void registerForSimAbsent(Handler h, int what, Object obj);

    /** New messages from the network (an SmsMessageBase of android-all's gsm or the cdma stand-in). */
    void setOnNewSms(Handler h, int what, Object obj);

    /** Call requests; each answers through its Message (null for none). */
    void dial(String address, Message result);

    void acceptCall(Message result);

    void rejectCall(Message result);

    void hangupConnection(int index, Message result);

    void hangupWaitingOrBackground(Message result);

    void hangupForegroundResumeBackground(Message result);

    void switchWaitingOrHoldingAndActive(Message result);

    void conference(Message result);

    void explicitCallTransfer(Message result);

    void sendDtmf(char c, Message result);

    void startDtmf(char c, Message result);

    void stopDtmf(Message result);

    void sendBurstDtmf(String dtmfString, int on, int off, Message result);

    void setMute(boolean enableMute);

    void sendUSSD(String ussdString, Message result);

    /**
     * The network's call events: Object[] {event, argument}, event "ring" (the caller's number),
     * "answered", "ended" (the connection index) or "srvcc" (the handed-over party's number).
     */
    void registerForCallEvents(Handler h, int what, Object obj);

    /** The data profiles the modem uses for its data calls. */
    void setDataProfile(java.util.List<com.android.internal.telephony.lgdata.DataProfileInfo> profiles, Message result);

    /**
     * Sets up a data call on the APN: the reply is the call's DataCallResponse, or an error whose
     * result is int[] {the network's cause}.
     */
    void setupDataCall(String apn, Message result);

    /** Ends the data call with this cid (DataCallResponse.cid); the data-call list registrants get the shorter list. */
    void deactivateDataCall(int cid, int reason, Message result);

    /**
     * The LG U+ modem's events: OTA session fail/success, lock state (int[] {lock, auth}), CDMA SID
     * (int[] {sid}), WPBX (int[] {match}), network error, HDR lock, LTE lock, LTE EMM reject
     * (int[] {emm cause, esm cause}).
     */
    void registerForOtaSessionFail(Handler h, int what, Object obj);

    void unregisterForOtaSessionFail(Handler h);

    void registerForOtaSessionSuccess(Handler h, int what, Object obj);

    void unregisterForOtaSessionSuccess(Handler h);

    void registerForLockStateChanged(Handler h, int what, Object obj);

    void unregisterForLockStateChanged(Handler h);

    void registerForCdmaSidChanged(Handler h, int what, Object obj);

    void unregisterForCdmaSidChanged(Handler h);

    void registerForWpbxStateChanged(Handler h, int what, Object obj);

    void unregisterForWpbxStateChanged(Handler h);

    void registerForNetworkErrorDisp(Handler h, int what, Object obj);

    void unregisterForNetworkErrorDisp(Handler h);

    void registerForHdrLock(Handler h, int what, Object obj);

    void unregisterForHdrLock(Handler h);

    void registerForLteLock(Handler h, int what, Object obj);

    void unregisterForLteLock(Handler h);

    void registerForLteEmmReject(Handler h, int what, Object obj);

    void unregisterForLteEmmReject(Handler h);

    /** Writes a modem NV item. */
    void setModemIntegerItem(int item, int value, Message result);

    /** SIM Access Profile connection: 0 disconnect, 1 connect, 2 status; the reply is String[] {result, data}. */
    void SAPConncetionrequest(int type, Message result);

    /**
     * A SIM Access Profile request: 0 ATR, 1 APDU (hex), 2 power off, 3 power on, 4 reset,
     * 5 card reader status; the reply is String[] {result code, hex data}.
     */
    void SAPrequest(int op, String apdu, Message result);

    /** Turns the radio on or off. */
    void setRadioPower(boolean on, Message result);

    /** The packets the modem counted on the APN's data call, int[] {tx, rx}. */
    void getModemPacketCount(String apn, Message result);

    /** The cause of the last refused data call, int[] {cause}. */
    void getLastPdpFailCause(Message result);

    /** The data calls changed: ArrayList of DataCallResponse. */
    void registerForDataNetworkStateChanged(Handler h, int what, Object obj);

    void unregisterForDataNetworkStateChanged(Handler h);

    /** The radio became available. */
    void registerForAvailable(Handler h, int what, Object obj);

    void unregisterForAvailable(Handler h);

    void setPreferredNetworkType(int networkType, Message result);

    /** int[] {the network type}. */
    void getPreferredNetworkType(Message result);

    /** The build's data feature table. */
    com.android.internal.telephony.lgdata.LgDataFeature getLgDataFeature();

    /** USSD from the network: String[] {mode, message}; mode "0" done, "1" more, "2" failed. */
    void setOnUSSD(Handler h, int what, Object obj);
}
