/*
 * Stand-in for the modem behind the phone process (a device). Requests answer through their
 * Message, a few milliseconds later from the modem's own thread as a modem does (and not once the
 * phone process that asked is gone), from a small in-memory model that the start and the tests
 * set: the device identity, the SIM, and the SIM lock. The vendor OEM requests ("SECURITY" header,
 * command, length, payload, in native byte order) read and change the SIM lock model:
 *   1 information: per category (network, network subset, service provider, corporate, sim)
 *     attempts left, flag, retry maximum; then country at byte 15 and operator at byte 19;
 *   2 depersonalization (type, key size, key): {1} and the lock cleared when the key matches,
 *     else {0} and one attempt used; with no attempt left the request fails;
 *   3 personalization (type, size, key): locks the category with that key, {1};
 *   14 debug enable: {1} and root permission granted.
 * Any other command fails with REQUEST_NOT_SUPPORTED. The Qualcomm hook's go-dormant request
 * ("QUALCOMM" header, command 0x80003) is kept in requests as "go dormant".
 * Registration: getServiceStatus answers the status the model holds; the start and the tests raise
 * the modem's reject report, the network's accept, radio off and SIM removal with the notify
 * methods.
 * SMS: the card's SMS files (usimSms: status byte, then the PDU with its service centre; csimSms:
 * status byte, PDU length, PDU; status 0 marks a free record), the service centre, the FDN state,
 * and notifyNewSms for a message arriving from the network.
 * Data: the modem's data profiles (dataProfiles); the build's data feature table; data calls,
 * refused with pdpRejectCause while it is not 0, else up on the interface dataInterface (rmnet0;
 * the connectivity and statistics services report the same one) (dataCalls, each with its cid,
 * until deactivated); the preferred network type (networkType).
 * LG U+, roaming and network events (WcdmaNetChanged, WcdmaNetToKoreaChanged: int[] {mcc, rat};
 * NetworkAttached: the MCC+MNC; Nitz: the network time string, kept for LgeTimeZoneMonitor's
 * replay while nothing has registered for it; ServiceStateChanged: the polled
 * ServiceState): raised
 * with notifyVendorEvent; NV items written are kept in modemItems. The radio is on until
 * setRadioPower turns it off.
 * Network selection: a scan finds availableNetworks (refused while the radio is off), announcing
 * StartQueryAvailableNetwork and EndQueryAvailableNetwork; a manual selection is kept in
 * manualNetwork until automatic selection clears it.
 * The card: its files (usimFiles, csimFiles) read and written through iccIO, its ICCID, STK
 * envelopes kept in requests, and notifySimInserted / notifySimAbsent (card status changes);
 * notifyVendorEvent("IccRefresh", IccRefreshResponse) raises a SIM refresh.
 * SIM Access Profile and smart-card access: the SIM's answer to reset (atr), its power, and APDUs
 * answered by plain rules (apduResponse: logical channels, SELECT of a file the card has
 * (simFiles)); nothing while the card is off (SAP result 2; a smart-card transmit, the IMSI and
 * file reads fail). USIM authentication by the card's key; the modem phonebook (PBM) records,
 * refused past the name, e-mail and number lengths it reports. The UICC service's power-down
 * raises a card status change.
 * Calls: the requests are kept in requests ("dial 112", "accept", "hangup 1", "dtmf 5", "ussd
 * #119#" ...) and answered; the calls' states are the phone's. The network's side is raised with
 * notifyIncomingCall, notifyCallAnswered, notifyCallEnded, notifySrvccHandover and notifyUssd
 * (which also sets gsm.eccnoti.dcs to the reply's data coding scheme, as the vendor modem did).
 */
package com.android.internal.telephony;

import android.content.Context;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Message;
import android.os.Registrant;
import android.os.RegistrantList;

import com.android.internal.telephony.uicc.IccCardApplicationStatus;
import com.android.internal.telephony.uicc.IccIoResult;
import com.android.internal.telephony.uicc.IccUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RIL implements CommandsInterface {
    /** One SIM lock category. */
    public static class SimLock {
        public int attemptsLeft = 10;
        public int flag;
        public int retryMax = 10;
        public byte[] key = new byte[0];
    }

    public String imei = "355123456789012";
    public String imeiSv = "01";
    public String esn = "80123456";
    public String meid = "A1000012345678";
    public String imsi = "450051234567890";
    public String iccid = "8982050000000000019";
    /** The files of the card's USIM and CSIM applications by file id (a transparent file: one record). */
    public final java.util.Map<Integer, byte[][]> usimFiles = new java.util.concurrent.ConcurrentHashMap<>();
    public final java.util.Map<Integer, byte[][]> csimFiles = new java.util.concurrent.ConcurrentHashMap<>();
    public int mncLength = 2;
    /** network, network subset, service provider, corporate, sim: the order of the reply. */
    public final SimLock[] locks = {new SimLock(), new SimLock(), new SimLock(), new SimLock(), new SimLock()};
    public int country;
    public int operator;
    public boolean rootPermission;
    /**
     * MS and network operation modes, MM and GMM causes, camped MCC, MNC digits (0 for two),
     * camped MNC, service status and domain, radio technology.
     */
    public int[] serviceStatus = {0, 0, 0, 0, 450, 0, 5, 1, 3, 3};

    public final byte[][] usimSms = freeRecords(20, 176);
    public final byte[][] csimSms = freeRecords(20, 255);
    public String smsc = "+821010000000";
    public boolean fdnEnabled;

    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    public boolean mute;
    public java.util.List<com.android.internal.telephony.lgdata.DataProfileInfo> dataProfiles = java.util.List.of();
    public int pdpRejectCause;
    public String dataInterface = "rmnet0";
    public String atr = "3B9E96801FC78031E073FE211B66D00090004F";
    public java.util.Set<String> simFiles = new java.util.HashSet<>(java.util.List.of("3F00", "7F10", "7F20", "7FFF", "2FE2", "6F07"));
    public boolean sapConnected;
    public final java.util.Set<Integer> openChannels = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The card's 3GPP application (USIM, SIM or none), its AID, and its authentication key. */
    public IccCardApplicationStatus.AppType appType = IccCardApplicationStatus.AppType.APPTYPE_USIM;
    public String usimAid = "A0000000871002FF82FFFF89FFFFFFFF";
    public byte[] akaKey = "card-secret-key".getBytes();
    /** The modem phonebook's records by "storage:index", and the size of each of its files. */
    public final java.util.Map<String, com.lge.uicc.PbmRecord> phonebook = new java.util.concurrent.ConcurrentHashMap<>();
    public int phonebookSize = 250;
    /** The longest name, e-mail (file types 7 to 14) and number that the phonebook reports and takes. */
    static final int PBM_MAX_TEXT = 14;
    static final int PBM_MAX_EMAIL = 40;
    static final int PBM_EMAIL_FIRST = 7;
    static final int PBM_EMAIL_LAST = 14;
    static final int PBM_MAX_NUMBER = 20;
    /** The networks a scan finds, and the network selected by hand (null: automatic). */
    public final java.util.List<OperatorInfo> availableNetworks = new java.util.ArrayList<>();
    public String manualNetwork;
    /** The modem's NV items that were written. */
    public final java.util.Map<Integer, Integer> modemItems = new java.util.concurrent.ConcurrentHashMap<>();
    private final java.util.Map<String, RegistrantList> mVendorEvents = new java.util.HashMap<>();
    private RadioState mRadioState = RadioState.RADIO_ON;
    public boolean simPowered = true;
    /** A card that has stopped answering: a smart-card transmit gets no reply. */
    public boolean cardMute;
    /** The packets the modem counted on its data calls. */
    public int modemTxPackets;
    public int modemRxPackets;
    /** The P-CSCF addresses the network gives with the IMS data call. */
    public String[] pcscfV4;
    public String[] pcscfV6;
    public int networkType = RILConstants.PREFERRED_NETWORK_MODE;
    public final java.util.ArrayList<com.android.internal.telephony.dataconnection.DataCallResponse> dataCalls =
            new java.util.ArrayList<>();
    private int mLastPdpFailCause;
    private int mLastCid;
    private final RegistrantList mDataNetworkStateRegistrants = new RegistrantList();
    private final RegistrantList mAvailRegistrants = new RegistrantList();

    private Registrant mNewSmsRegistrant;
    private final RegistrantList mCallEventRegistrants = new RegistrantList();
    private Registrant mUssdRegistrant;
    private final RegistrantList mRejectRegistrants = new RegistrantList();
    private final RegistrantList mAcceptRegistrants = new RegistrantList();
    private final RegistrantList mRadioOffRegistrants = new RegistrantList();
    private final RegistrantList mSimAbsentRegistrants = new RegistrantList();

    static final int LATENCY_MS = 5;
    /** The Qualcomm RIL hook's request that sends the data calls dormant. */
    static final int QCRIL_EVT_HOOK_DATA_GO_DORMANT = 0x00080003;

    private final ScheduledExecutorService mReplies = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "RILReceiver");
        t.setDaemon(true);
        return t;
    });

    /** What the next modem's model starts with (its card), set before the phone process starts. */
    public static java.util.function.Consumer<RIL> sInitialModel;

    /** The application of the phone process this modem serves. */
    private final Context mProcess;

    public RIL(Context context) {
        mProcess = context.getApplicationContext();
        if (sInitialModel != null) {
            sInitialModel.accept(this);
            sInitialModel = null;
        }
    }

    @Override
    public void getDeviceIdentity(Message response) {
        reply(response, new String[] {imei, imeiSv, esn, meid}, null);
    }

    /** The vendor's UICC service sees each IMSI request first (it may answer it with others). */
    @Override
    public void getIMSI(Message response) {
        response = com.lge.uicc.ImsiHandler.handleGetImsiForApp(this, null, response);
        if (response != null) {
            boolean absent = imsi == null || !simPowered;
            reply(response, absent ? null : imsi, absent ? new CommandException(CommandException.Error.SIM_ABSENT) : null);
        }
    }

    /**
     * Reads (update null) or writes a file of the card's USIM (family 1) or CSIM application:
     * record 0 is a transparent file, -1 every record of a linear fixed file.
     */
    public void iccIO(int family, int fileId, int record, byte[] update, Message result) {
        byte[][] file = (family == 2 ? csimFiles : usimFiles).get(fileId);
        int index = Math.max(record, 1) - 1;
        if (imsi == null || !simPowered || file == null || index >= file.length) {
            reply(result, null, new IccIoResult(0x6A, 0x82, (byte[]) null).getException());
        } else if (update != null) {
            file[index] = update;
            reply(result, new IccIoResult(0x90, 0x00, (byte[]) null), null);
        } else {
            reply(result, record < 0 ? new java.util.ArrayList<>(Arrays.asList(file)) : file[index], null);
        }
    }

    public void registerForIccRefresh(Handler h, int what, Object obj) {
        vendorEvent("IccRefresh").addUnique(h, what, obj);
    }

    @Override
    public void registerForIccStatusChanged(Handler h, int what, Object obj) {
        vendorEvent("IccStatusChanged").addUnique(h, what, obj);
    }

    /** A card with this IMSI was inserted. */
    public void notifySimInserted(String imsi) {
        this.imsi = imsi;
        vendorEvent("IccStatusChanged").notifyRegistrants();
    }

    public void sendEnvelope(String contents, Message response) {
        request("envelope " + contents, response);
    }

    public void UIMPowerdownrequest(Message response) {
        simPowered = false;
        request("uim power down", response);
        vendorEvent("IccStatusChanged").notifyRegistrants();
    }

    @Override
    public void invokeOemRilRequestRaw(byte[] data, Message response) {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        byte[] id = new byte[8];
        in.get(id);
        int command = in.getInt();
        in.getInt();   // payload length
        if ("QUALCOMM".equals(new String(id)) && command == QCRIL_EVT_HOOK_DATA_GO_DORMANT) {
            requests.add("go dormant");
            reply(response, null, null);
            return;
        }
        if (!"SECURITY".equals(new String(id))) {
            reply(response, null, new CommandException(CommandException.Error.INVALID_ARGUMENTS));
            return;
        }
        switch (command) {
            case 1: {
                byte[] info = new byte[20];
                for (int i = 0; i < locks.length; i++) {
                    info[i * 3] = (byte) locks[i].attemptsLeft;
                    info[i * 3 + 1] = (byte) locks[i].flag;
                    info[i * 3 + 2] = (byte) locks[i].retryMax;
                }
                info[15] = (byte) country;
                info[19] = (byte) operator;
                reply(response, info, null);
                break;
            }
            case 2: {
                SimLock lock = lock(in.getInt());
                byte[] key = new byte[in.getInt()];
                in.get(key);
                if (lock.attemptsLeft <= 0) {
                    reply(response, null, new CommandException(CommandException.Error.PASSWORD_INCORRECT));
                } else if (Arrays.equals(trim(key), lock.key)) {
                    lock.flag = 0;
                    lock.attemptsLeft = lock.retryMax;
                    reply(response, new byte[] {1}, null);
                } else {
                    lock.attemptsLeft--;
                    reply(response, new byte[] {0}, null);
                }
                break;
            }
            case 3: {
                SimLock lock = lock(in.getInt());
                int size = in.getInt();
                byte[] key = new byte[Math.min(size, in.remaining())];
                in.get(key);
                lock.key = trim(key);
                lock.flag = 1;
                lock.attemptsLeft = lock.retryMax;
                reply(response, new byte[] {1}, null);
                break;
            }
            case 14:
                rootPermission = true;
                reply(response, new byte[] {1}, null);
                break;
            default:
                reply(response, null, new CommandException(CommandException.Error.REQUEST_NOT_SUPPORTED));
        }
    }

    @Override
    public void getServiceStatus(Message response) {
        reply(response, serviceStatus.clone(), null);
    }

    @Override
    public void registerForRejectReceived(Handler h, int what, Object obj) {
        mRejectRegistrants.addUnique(h, what, obj);
    }

    @Override
    public void registerForAcceptReceived(Handler h, int what, Object obj) {
        mAcceptRegistrants.addUnique(h, what, obj);
    }

    @Override
    public void registerForRadioOff(Handler h, int what, Object obj) {
        mRadioOffRegistrants.addUnique(h, what, obj);
    }

    @Override
    public void registerForSimAbsent(Handler h, int what, Object obj) {
        mSimAbsentRegistrants.addUnique(h, what, obj);
    }

    @Override
    public void setOnNewSms(Handler h, int what, Object obj) {
        mNewSmsRegistrant = new Registrant(h, what, obj);
    }

    /** A message arrives from the network: its PDU in format "3gpp" or "3gpp2". */
    public void notifyNewSms(String format, byte[] pdu) {
        SmsMessageBase sms = "3gpp2".equals(format)
                ? com.android.internal.telephony.cdma.SmsMessage.createFromPdu(pdu)
                : com.android.internal.telephony.gsm.SmsMessage.createFromPdu(pdu);
        if (sms != null && mNewSmsRegistrant != null) {
            mNewSmsRegistrant.notifyResult(sms);
        }
    }

    private void request(String request, Message result) {
        requests.add(request);
        reply(result, null, null);
    }

    @Override
    public void dial(String address, Message result) {
        request("dial " + address, result);
    }

    @Override
    public void acceptCall(Message result) {
        request("accept", result);
    }

    @Override
    public void rejectCall(Message result) {
        request("reject", result);
    }

    @Override
    public void hangupConnection(int index, Message result) {
        request("hangup " + index, result);
    }

    @Override
    public void hangupWaitingOrBackground(Message result) {
        request("hangup waiting or background", result);
    }

    @Override
    public void hangupForegroundResumeBackground(Message result) {
        request("hangup foreground resume background", result);
    }

    @Override
    public void switchWaitingOrHoldingAndActive(Message result) {
        request("switch", result);
    }

    @Override
    public void conference(Message result) {
        request("conference", result);
    }

    @Override
    public void explicitCallTransfer(Message result) {
        request("transfer", result);
    }

    @Override
    public void sendDtmf(char c, Message result) {
        request("dtmf " + c, result);
    }

    @Override
    public void startDtmf(char c, Message result) {
        request("start dtmf " + c, result);
    }

    @Override
    public void stopDtmf(Message result) {
        request("stop dtmf", result);
    }

    @Override
    public void sendBurstDtmf(String dtmfString, int on, int off, Message result) {
        request("burst dtmf " + dtmfString, result);
    }

    @Override
    public void setMute(boolean enableMute) {
        mute = enableMute;
    }

    @Override
    public void sendUSSD(String ussdString, Message result) {
        request("ussd " + ussdString, result);
    }

    @Override
    public void setDataProfile(java.util.List<com.android.internal.telephony.lgdata.DataProfileInfo> profiles, Message result) {
        dataProfiles = new java.util.ArrayList<>(profiles);
        request("data profiles " + profiles.size(), result);
    }

    @Override
    public void setupDataCall(String apn, Message result) {
        requests.add("setup data " + apn);
        if (pdpRejectCause != 0) {
            mLastPdpFailCause = pdpRejectCause;
            reply(result, new int[] {pdpRejectCause}, new CommandException(CommandException.Error.GENERIC_FAILURE));
            return;
        }
        com.android.internal.telephony.dataconnection.DataCallResponse call =
                new com.android.internal.telephony.dataconnection.DataCallResponse(dataInterface, 2);
        synchronized (dataCalls) {
            call.cid = ++mLastCid;
            dataCalls.add(call);
        }
        reply(result, call, null);
        mDataNetworkStateRegistrants.notifyResult(new java.util.ArrayList<>(dataCalls));
    }

    @Override
    public void deactivateDataCall(int cid, int reason, Message result) {
        request("deactivate data " + cid, result);
        synchronized (dataCalls) {
            dataCalls.removeIf(call -> call.cid == cid);
        }
        mDataNetworkStateRegistrants.notifyResult(new java.util.ArrayList<>(dataCalls));
    }

    @Override
    public void registerForOtaSessionFail(Handler h, int what, Object obj) {
        vendorEvent("OtaSessionFail").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForOtaSessionFail(Handler h) {
        vendorEvent("OtaSessionFail").remove(h);
    }

    @Override
    public void registerForOtaSessionSuccess(Handler h, int what, Object obj) {
        vendorEvent("OtaSessionSuccess").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForOtaSessionSuccess(Handler h) {
        vendorEvent("OtaSessionSuccess").remove(h);
    }

    @Override
    public void registerForLockStateChanged(Handler h, int what, Object obj) {
        vendorEvent("LockStateChanged").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForLockStateChanged(Handler h) {
        vendorEvent("LockStateChanged").remove(h);
    }

    @Override
    public void registerForCdmaSidChanged(Handler h, int what, Object obj) {
        vendorEvent("CdmaSidChanged").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForCdmaSidChanged(Handler h) {
        vendorEvent("CdmaSidChanged").remove(h);
    }

    @Override
    public void registerForWpbxStateChanged(Handler h, int what, Object obj) {
        vendorEvent("WpbxStateChanged").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForWpbxStateChanged(Handler h) {
        vendorEvent("WpbxStateChanged").remove(h);
    }

    @Override
    public void registerForNetworkErrorDisp(Handler h, int what, Object obj) {
        vendorEvent("NetworkErrorDisp").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForNetworkErrorDisp(Handler h) {
        vendorEvent("NetworkErrorDisp").remove(h);
    }

    @Override
    public void registerForHdrLock(Handler h, int what, Object obj) {
        vendorEvent("HdrLock").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForHdrLock(Handler h) {
        vendorEvent("HdrLock").remove(h);
    }

    @Override
    public void registerForLteLock(Handler h, int what, Object obj) {
        vendorEvent("LteLock").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForLteLock(Handler h) {
        vendorEvent("LteLock").remove(h);
    }

    @Override
    public void registerForLteEmmReject(Handler h, int what, Object obj) {
        vendorEvent("LteEmmReject").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForLteEmmReject(Handler h) {
        vendorEvent("LteEmmReject").remove(h);
    }

    private RegistrantList vendorEvent(String name) {
        synchronized (mVendorEvents) {
            return mVendorEvents.computeIfAbsent(name, n -> new RegistrantList());
        }
    }

    /** The modem raises one of the LG U+ events by its name (as in registerFor<name>). */
    public void notifyVendorEvent(String name, Object result) {
        RegistrantList registrants = vendorEvent(name);
        if ("Nitz".equals(name) && registrants.size() == 0) {
            // no tracker yet: the vendor's modem layer keeps the network time for the time-zone monitor's replay
            LgeTimeZoneMonitor.setLostNitzInfo(new AsyncResult(null, result, null));
            return;
        }
        registrants.notifyResult(result);
    }

    @Override
    public void setModemIntegerItem(int item, int value, Message result) {
        modemItems.put(item, value);
        reply(result, null, null);
    }

    @Override
    public void SAPConncetionrequest(int type, Message result) {
        if (type != 2) {
            sapConnected = type == 1;
        }
        reply(result, new String[] {"0", sapConnected ? "1" : "0"}, null);
    }

    @Override
    public void SAPrequest(int op, String apdu, Message result) {
        if (op == 3 || op == 4) {
            simPowered = true;
        } else if (op == 2) {
            simPowered = false;
        }
        String data = null;
        if (op == 5) {
            data = simPowered ? "50" : "10";          // card present, powered on
        } else if (!simPowered && (op == 0 || op == 1)) {
            reply(result, new String[] {"2", null}, null);
            return;
        } else if (op == 0) {
            data = atr;
        } else if (op == 1) {
            data = apduResponse(apdu.toUpperCase());
        }
        reply(result, new String[] {"0", data}, null);
    }

    /**
     * The card's answer to an APDU (hex): MANAGE CHANNEL opens the next free logical channel (1-3)
     * or closes one; a command on a channel that is not open 6881; SELECT of a file the card has
     * 9000, of another 6A82; any other instruction 6D00.
     */
    private String apduResponse(String apdu) {
        int channel = apdu.length() >= 2 ? Integer.parseInt(apdu.substring(0, 2), 16) & 0x03 : 0;
        String ins = apdu.length() >= 4 ? apdu.substring(2, 4) : "";
        if (ins.equals("70") && apdu.startsWith("00", 4)) {
            for (int c = 1; c <= 3; c++) {
                if (openChannels.add(c)) {
                    return String.format("%02X9000", c);
                }
            }
            return "6A81";
        } else if (ins.equals("70")) {
            return apdu.length() >= 8 && openChannels.remove(Integer.parseInt(apdu.substring(6, 8), 16)) ? "9000" : "6881";
        } else if (channel != 0 && !openChannels.contains(channel)) {
            return "6881";
        }
        return !ins.equals("A4") ? "6D00"
                : apdu.length() >= 14 && simFiles.contains(apdu.substring(10, 14)) ? "9000" : "6A82";
    }

    /** An APDU to the card; a card that is off does not answer. */
    public void smartCardTransmit(byte[] command, Message result) {
        if (cardMute) {
            return;   // the card has stopped answering
        } else if (simPowered) {
            reply(result, IccUtils.hexStringToBytes(apduResponse(IccUtils.bytesToHexString(command).toUpperCase())), null);
        } else {
            reply(result, null, new CommandException(CommandException.Error.SIM_ABSENT));
        }
    }

    public void smartCardGetATR(Message result) {
        reply(result, IccUtils.hexStringToBytes(atr), null);
    }

    /**
     * USIM authentication: the card's MAC of RAND is HMAC-SHA256 under its key (akaKey); it accepts
     * an AUTN equal to the MAC's first bytes and answers status 0 with DB 08 RES (the MAC's bytes 16
     * to 23), else status 0x9862 (MAC failure). The answer is a Parcel: status, data.
     */
    public void getUsimAuthentication(String aid, String rand, int randLen, String autn, int autnLen, Message result) {
        byte[] mac;
        try {
            javax.crypto.Mac hmac = javax.crypto.Mac.getInstance("HmacSHA256");
            hmac.init(new javax.crypto.spec.SecretKeySpec(akaKey, "HmacSHA256"));
            mac = hmac.doFinal(IccUtils.hexStringToBytes(rand));
        } catch (java.security.GeneralSecurityException e) {
            reply(result, null, e);
            return;
        }
        android.os.Parcel answer = android.os.Parcel.obtain();
        if (Arrays.equals(Arrays.copyOf(mac, autnLen), IccUtils.hexStringToBytes(autn))) {
            answer.writeInt(0);
            byte[] res = Arrays.copyOfRange(mac, 14, 24);
            res[0] = (byte) 0xDB;
            res[1] = 8;
            answer.writeByteArray(res);
        } else {
            answer.writeInt(0x9862);
            answer.writeByteArray(new byte[0]);
        }
        answer.setDataPosition(0);
        reply(result, answer, null);
    }

    public void PBMGetInitState(Message result) {
        reply(result, new int[] {1}, null);
    }

    /** Every phonebook file has phonebookSize records in one set. */
    public void PBMGetInfo(int fileType, Message result) {
        com.lge.uicc.PbmInfo info = new com.lge.uicc.PbmInfo();
        info.file_type = fileType;
        info.max_num_length = PBM_MAX_NUMBER;
        info.max_text_length = fileType >= PBM_EMAIL_FIRST && fileType <= PBM_EMAIL_LAST ? PBM_MAX_EMAIL : PBM_MAX_TEXT;
        info.num_of_tot_rec = phonebookSize;
        info.num_of_used_rec = (int) phonebook.keySet().stream().filter(k -> k.startsWith("0:")).count();
        info.records_in_pb_set = new int[] {phonebookSize};
        info.used_records_in_pb_set = new int[] {info.num_of_used_rec};
        reply(result, info, null);
    }

    /** The record (storage 0 entries, 32 groups); null for an empty one. */
    public void PBMReadRecord(int storage, int index, Message result) {
        reply(result, phonebook.get(storage + ":" + index), null);
    }

    /** int[] {status (0 written, 1 no such record), 0, index}. */
    public void PBMWriteRecord(com.lge.uicc.PbmRecord record, Message result) {
        boolean fits = record.index >= 1 && record.index <= phonebookSize
                && within(PBM_MAX_TEXT, record.name) && within(PBM_MAX_EMAIL, record.email_address)
                && within(PBM_MAX_NUMBER, record.number, record.additional_number, record.additional_number_a,
                        record.additional_number_b);
        if (fits) {
            phonebook.put(record.device + ":" + record.index, record);
        }
        reply(result, new int[] {fits ? 0 : 1, 0, fits ? record.index : 0}, null);
    }

    private static boolean within(int limit, String... fields) {
        return Arrays.stream(fields).allMatch(f -> f == null || f.length() <= limit);
    }

    public void PBMDeleteRecord(int storage, int index, Message result) {
        boolean deleted = phonebook.remove(storage + ":" + index) != null;
        reply(result, new int[] {deleted ? 0 : 1, 0, deleted ? index : 0}, null);
    }

    @Override
    public void setRadioPower(boolean on, Message result) {
        mRadioState = on ? RadioState.RADIO_ON : RadioState.RADIO_OFF;
        request(on ? "radio on" : "radio off", result);
        vendorEvent("RadioStateChanged").notifyRegistrants();
    }

    @Override
    public void registerForNetworkAttached(Handler h, int what, Object obj) {
        vendorEvent("NetworkAttached").addUnique(h, what, obj);
    }

    @Override
    public void registerForStartQueryAvailableNetwork(Handler h, int what, Object obj) {
        vendorEvent("StartQueryAvailableNetwork").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForStartQueryAvailableNetwork(Handler h) {
        vendorEvent("StartQueryAvailableNetwork").remove(h);
    }

    @Override
    public void registerForEndQueryAvailableNetwork(Handler h, int what, Object obj) {
        vendorEvent("EndQueryAvailableNetwork").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForEndQueryAvailableNetwork(Handler h) {
        vendorEvent("EndQueryAvailableNetwork").remove(h);
    }

    /** The scan: the networks around (availableNetworks), announced at its start and end; none while the radio is off. */
    @Override
    public void getAvailableNetworks(Message result) {
        if (mRadioState != RadioState.RADIO_ON) {
            reply(result, null, new CommandException(CommandException.Error.RADIO_NOT_AVAILABLE));
            return;
        }
        vendorEvent("StartQueryAvailableNetwork").notifyRegistrants();
        reply(result, new java.util.ArrayList<>(availableNetworks), null);
        vendorEvent("EndQueryAvailableNetwork").notifyRegistrants();
    }

    @Override
    public void setNetworkSelectionModeAutomatic(Message result) {
        manualNetwork = null;
        request("select automatic", result);
    }

    @Override
    public void setNetworkSelectionModeManual(String operatorNumeric, String rat, Message result) {
        manualNetwork = operatorNumeric;
        request("select " + operatorNumeric + " " + rat, result);
    }

    @Override
    public void getNetworkSelectionMode(Message result) {
        reply(result, new int[] {manualNetwork == null ? 0 : 1}, null);
    }

    @Override
    public void registerForServiceStateChanged(Handler h, int what, Object obj) {
        vendorEvent("ServiceStateChanged").addUnique(h, what, obj);
    }

    @Override
    public void setOnNITZTime(Handler h, int what, Object obj) {
        vendorEvent("Nitz").addUnique(h, what, obj);
    }

    @Override
    public RadioState getRadioState() {
        return mRadioState;
    }

    @Override
    public void registerForRadioStateChanged(Handler h, int what, Object obj) {
        vendorEvent("RadioStateChanged").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForRadioStateChanged(Handler h) {
        vendorEvent("RadioStateChanged").remove(h);
    }

    @Override
    public void registerForWcdmaNetChanged(Handler h, int what, Object obj) {
        vendorEvent("WcdmaNetChanged").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForWcdmaNetChanged(Handler h) {
        vendorEvent("WcdmaNetChanged").remove(h);
    }

    @Override
    public void registerForWcdmaNetToKoreaChanged(Handler h, int what, Object obj) {
        vendorEvent("WcdmaNetToKoreaChanged").addUnique(h, what, obj);
    }

    @Override
    public void unregisterForWcdmaNetToKoreaChanged(Handler h) {
        vendorEvent("WcdmaNetToKoreaChanged").remove(h);
    }

    @Override
    public void getModemPacketCount(String apn, Message result) {
        reply(result, new int[] {modemTxPackets, modemRxPackets}, null);
    }

    @Override
    public void getLastPdpFailCause(Message result) {
        reply(result, new int[] {mLastPdpFailCause}, null);
    }

    @Override
    public void registerForDataNetworkStateChanged(Handler h, int what, Object obj) {
        mDataNetworkStateRegistrants.addUnique(h, what, obj);
    }

    @Override
    public void unregisterForDataNetworkStateChanged(Handler h) {
        mDataNetworkStateRegistrants.remove(h);
    }

    @Override
    public void registerForAvailable(Handler h, int what, Object obj) {
        mAvailRegistrants.addUnique(h, what, obj);
    }

    @Override
    public void unregisterForAvailable(Handler h) {
        mAvailRegistrants.remove(h);
    }

    @Override
    public void setPreferredNetworkType(int type, Message result) {
        networkType = type;
        reply(result, null, null);
    }

    @Override
    public void getPreferredNetworkType(Message result) {
        reply(result, new int[] {networkType}, null);
    }

    @Override
    public com.android.internal.telephony.lgdata.LgDataFeature getLgDataFeature() {
        return com.android.internal.telephony.lgdata.LgDataFeature.getInstance();
    }

    @Override
    public void registerForCallEvents(Handler h, int what, Object obj) {
        mCallEventRegistrants.addUnique(h, what, obj);
    }

    @Override
    public void setOnUSSD(Handler h, int what, Object obj) {
        mUssdRegistrant = new Registrant(h, what, obj);
    }

    public void notifyIncomingCall(String number) {
        mCallEventRegistrants.notifyResult(new Object[] {"ring", number});
    }

    /** The called party answered the call being dialled. */
    public void notifyCallAnswered() {
        mCallEventRegistrants.notifyResult(new Object[] {"answered", null});
    }

    /** The other party ended the call with this connection index. */
    public void notifyCallEnded(int index) {
        mCallEventRegistrants.notifyResult(new Object[] {"ended", index});
    }

    /** A call with this party was handed over from IMS to the circuit-switched domain. */
    public void notifySrvccHandover(String number) {
        mCallEventRegistrants.notifyResult(new Object[] {"srvcc", number});
    }

    /** The network's USSD: mode "0" done, "1" further action, "2" failed; dcs as two hex digits. */
    public void notifyUssd(String mode, String message, String dcs) {
        android.os.SystemProperties.set("gsm.eccnoti.dcs", dcs);
        if (mUssdRegistrant != null) {
            mUssdRegistrant.notifyResult(new String[] {mode, message});
        }
    }

    private static byte[][] freeRecords(int count, int size) {
        byte[][] records = new byte[count][size];
        for (byte[] record : records) {
            Arrays.fill(record, (byte) 0xff);
            record[0] = 0;
        }
        return records;
    }

    /** The modem reports a registration reject (int[2] or int[5/6]). */
    public void notifyRejectReceived(int[] report) {
        mRejectRegistrants.notifyResult(report);
    }

    /** The network accepted the registration; 1 clears that domain's cause. */
    public void notifyAcceptReceived(int clearMm, int clearGmm) {
        mAcceptRegistrants.notifyResult(new int[] {clearMm, clearGmm});
    }

    public void notifyRadioOff() {
        mRadioOffRegistrants.notifyRegistrants();
    }

    public void notifySimAbsent() {
        imsi = null;
        mSimAbsentRegistrants.notifyRegistrants();
        vendorEvent("IccStatusChanged").notifyRegistrants();
    }

    /** Type 1 network, 2 service provider, 3 network subset, 4 corporate, else sim. */
    private SimLock lock(int type) {
        switch (type) {
            case 1: return locks[0];
            case 2: return locks[2];
            case 3: return locks[1];
            case 4: return locks[3];
            default: return locks[4];
        }
    }

    /** The key up to its zero terminator. */
    private static byte[] trim(byte[] key) {
        int n = 0;
        while (n < key.length && key[n] != 0) {
            n++;
        }
        return Arrays.copyOf(key, n);
    }

    private void reply(Message response, Object result, Throwable error) {
        if (response != null) {
            mReplies.schedule(() -> {
                if (android.app.ActivityThread.currentApplication() != mProcess) {
                    return;   // the phone process that asked is gone
                }
                AsyncResult.forMessage(response, result, error);
                response.sendToTarget();
            }, LATENCY_MS, TimeUnit.MILLISECONDS);
        }
    }
}
