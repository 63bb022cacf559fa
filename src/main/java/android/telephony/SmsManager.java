/*
 * Gives apps one process-wide entry point for sending text, data and multipart SMS, for building
 * PDUs to store on the SIM card, and for reading, copying, updating and deleting stored messages,
 * plus cell broadcast and service-centre settings. Nearly every method looks up the "isms" binder
 * service through ServiceManager on each call and forwards to ISms. When the service is missing or
 * a RemoteException is thrown, the method returns a default value such as false, -1, null or an
 * empty list. Send methods first consult Mdm, then validate their arguments, then push the static
 * validity period, priority and roaming values to the service before the actual send call, so the
 * matching setters must be called before the send they should affect. Multipart senders fall back
 * to their single-part counterpart when exactly one part is given.
 */
package android.telephony;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.net.Uri;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsRawData;
import com.android.internal.telephony.lgeautoprofiling.LGSmsLog;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;
import com.lge.cappuccino.Mdm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no per-instance state: the settings the send methods use live in static fields, so every
 * caller in the process shares them through the single instance.
 */
public final class SmsManager {

    static final String LOG_TAG = "SmsManager";

    
    /**
     * Result codes delivered through a sent PendingIntent by sendExceptionbySentIntent. Within
     * this class only RESULT_ERROR_GENERIC_FAILURE is ever sent, and only when the "isms" service
     * cannot be found.
     */
    public static final int RESULT_ERROR_FDN_CHECK_FAILURE = 6;
    public static final int RESULT_ERROR_GENERIC_FAILURE = 1;
    public static final int RESULT_ERROR_LIMIT_EXCEEDED = 5;
    public static final int RESULT_ERROR_NO_SERVICE = 4;
    public static final int RESULT_ERROR_NULL_PDU = 3;
    public static final int RESULT_ERROR_RADIO_OFF = 2;
    /**
     * Derived from the FDN code: 6 + 1 gives 7. It therefore stays one above
     * RESULT_ERROR_FDN_CHECK_FAILURE if that value changes.
     */
    public static final int RESULT_ERROR_ROAMING_COVERAGE = RESULT_ERROR_FDN_CHECK_FAILURE + 1;
    /**
     * Record status values for messages stored on the ICC. STATUS_ON_ICC_FREE marks a slot as
     * empty in both delete methods. STATUS_ON_ICC_READ (1) is also reused as the plain number 1 in
     * the record loop step, the 1-based record index and the part-count checks, so changing its
     * value would change all of those.
     */
    public static final int STATUS_ON_ICC_FREE = 0;
    public static final int STATUS_ON_ICC_READ = 1;
    public static final int STATUS_ON_ICC_SENT = 5;
    public static final int STATUS_ON_ICC_UNREAD = 3;
    public static final int STATUS_ON_ICC_UNSENT = 7;
    /**
     * Eagerly created singleton returned by getDefault. The private constructor keeps it the only
     * instance.
     */
    private static final SmsManager sInstance = new SmsManager();
    /**
     * Per-subscription instances of the platform's SmsManager. This single-SIM manager hands out
     * only sInstance, so the map stays empty; the host's test runtime clears it between runs.
     */
    private static final java.util.Map<Integer, SmsManager> sSubInstances = new java.util.HashMap<>();
    /**
     * Validity period in seconds for outgoing text, with -1 meaning unset. Send methods forward it
     * only when it is greater than zero. Because the field is static, a value set by one caller
     * applies to every later send in the process until it is changed again.
     */
    private static int validityPeriod = -1;
    /**
     * Priority pushed with setSmsPriority by the non-Lge text and email send methods, and only
     * when the "cdma_priority_indicator" feature is supported. It defaults to 0, and
     * setSmsPriority stores any value without a range check.
     */
    private static int mSubmitPriority = 0;
    /**
     * Roaming flag pushed with setSmsIsRoaming before the same sends, and only when the
     * roaming-guard feature flag checked in those methods is supported. It defaults to false.
     */
    private static boolean mSubmitIsRoaming = false;

    /**
     * smsformat values. SMS_FORMAT_CSIM (2) selects the branch that accepts a missing address in
     * makeSimDeliverPdu and makeSimSubmitPdu, and the larger blank record in
     * deleteMessageFromIccMultiMode. SMS_FORMAT_USIM (1) and any other value take the default
     * path.
     */
    private static final int SMS_FORMAT_USIM = 1;
    private static final int SMS_FORMAT_CSIM = 2;

    
    /**
     * Private so that sInstance stays the only instance.
     */
    private SmsManager() {
    }

    /**
     * Copies the encoded service-centre address in front of the message bytes into a new array.
     * For example, a 3-byte address and a 20-byte message give 23 bytes, with the address at
     * indexes 0 to 2 and the message starting at index 3. Both arrays must be non-null, and the
     * result is never null.
     */
    private static byte[] combineScaMsg(byte[] serviceCenter, byte[] sms) {
        byte[] combined = new byte[serviceCenter.length + sms.length];
        System.arraycopy(serviceCenter, 0, combined, 0, serviceCenter.length);
        System.arraycopy(sms, 0, combined, serviceCenter.length, sms.length);
        return combined;
    }

    /**
     * Turns raw EF records into SmsMessage objects. A null list gives an empty list, never null.
     * Each record gets its list position plus 1 as its index, so the first record is index 1. Null
     * entries and records that createFromEfRecord cannot parse are skipped, but the counter still
     * advances, so later messages keep their own slot number. For example, a null at position 0
     * leaves the next record at index 2.
     */
    private static ArrayList<SmsMessage> createMessageListFromRawRecords(
            List<SmsRawData> messages) {
        ArrayList<SmsMessage> simMessages = new ArrayList();
        if (messages != null) {
            int count = messages.size();
            for (int i = 0; i < count; i += STATUS_ON_ICC_READ) {
                SmsRawData data = (SmsRawData) messages.get(i);

                if (data != null) {
                    SmsMessage sms = SmsMessage.createFromEfRecord(
                            i + STATUS_ON_ICC_READ, data.getBytes());
                    if (sms != null) {
                        simMessages.add(sms);
                    }
                }
            }
        }
        return simMessages;
    }

    /**
     * Static reader that tags the request with the caller's package name. When the service is
     * missing or the call fails, records stays null and the caller receives an empty list rather
     * than null.
     */
    public static ArrayList<SmsMessage> getAllMessagesFromIcc() {
        List<SmsRawData> records = null;
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager
                    .getService("isms"));
            if (iccISms != null) {
                records = iccISms
                        .getAllMessagesFromIccEf(ActivityThread.currentPackageName());
            }
        } catch (RemoteException e) {
        }

        return createMessageListFromRawRecords(records);
    }

    /**
     * Returns the shared singleton. All configurable state sits in static fields, so every caller
     * sees the same settings.
     */
    public static SmsManager getDefault() {
        return sInstance;
    }

    /**
     * Static view of the value last stored by setSmsIsRoaming, which is false until first set.
     */
    public static boolean getSmsIsRoaming() {
        return mSubmitIsRoaming;
    }

    /**
     * Builds a deliver PDU for writing a message to the card and returns only the encoded message
     * bytes, without the service-centre bytes. The result is non-null in two cases: the encoder
     * produced an address (in any format), or smsformat is SMS_FORMAT_CSIM and no address was
     * produced. Every other outcome returns null, including a null result from getDeliverPdu.
     */
    public static byte[] makeSimDeliverPdu(String smscAddr, String contactName,
            String contactNum, boolean status, long date,
            byte[] pdu, int smsformat) {
        byte[] encodingpdus = (byte[]) null;

        // The caller's smscAddr reaches the encoder only when the "use_update_for_copy2sim"
        // feature is supported. Otherwise null is passed, which then drives the address checks
        // below.
        if (LgeAutoProfiling.isSupportedFeature(null, "use_update_for_copy2sim")) {
            smscAddr = smscAddr;
        } else {
            smscAddr = null;
        }

        LGSmsLog.d("makeSimDeliverPdu(), smscAddr = " + smscAddr);
        LGSmsLog.d("makeSimDeliverPdu(), address = " + contactName);
        LGSmsLog.d("makeSimDeliverPdu(), message body = " + contactNum);
        LGSmsLog.d("makeSimDeliverPdu(), smsformat = " + smsformat);

        SmsMessage.DeliverPdu pdus = SmsMessage.getDeliverPdu(smscAddr, contactName,
                contactNum, status, date, pdu, SmsMessage.getEncodingType(),
                smsformat);
        if (pdus != null) {
            LGSmsLog.d("makeSimDeliverPdu(), SmsMessage.DeliverPdu pdus is NOT NULL");
            // With the 3GPP2 format a missing encoded address is accepted and the message bytes
            // are returned alone.
            if ((pdus.encodedScAddress == null) && (smsformat == SMS_FORMAT_CSIM)) {
                LGSmsLog.d("makeSimDeliverPdu(), pdus.encodedScAddress is NULL and 3GPP2 format");
                encodingpdus = pdus.encodedMessage;
            } else {
                LGSmsLog.d("makeSimDeliverPdu(), pdus.encodedScAddress is NOT NULL ");
                // For formats other than SMS_FORMAT_CSIM, a null encoded address leaves
                // encodingpdus null, so the method returns null.
                if (pdus.encodedScAddress == null) {
                    LGSmsLog.d("makeSimDeliverPdu(), pdus.encodedScAddress is NULL ");
                } else {
                    encodingpdus = pdus.encodedMessage;
                }
            }
        } else {
            LGSmsLog.d("makeSimDeliverPdu(), SmsMessage.DeliverPdu pdus is NULL");
        }

        return encodingpdus;
    }

    /**
     * Overload that keeps smscAddr exactly as given, with no feature check, and passes validity,
     * smsformat and serviceCenterTP through to getStaticDeliverPdu. It returns encodedMessage, or
     * null when either the container or its message is null.
     */
    public static byte[] makeSimPdu(String smscAddr, String destAddr,
            String text, boolean status, long date, int validity,
            int smsformat, byte[] serviceCenterTP) {
        byte[] encodingpdus = (byte[]) null;
        SmsMessage.DeliverPdu pdus = SmsMessage.getStaticDeliverPdu(smscAddr, destAddr, text, status,
                date, validity, smsformat, serviceCenterTP);
        if ((pdus != null) && (pdus.encodedMessage != null)) {
            encodingpdus = pdus.encodedMessage;
        } else {
            LGSmsLog.v("makeSimPdu(), pdus = null");
        }

        return encodingpdus;
    }

    /**
     * Deliver-PDU builder without a format argument. When smscAddr is null, which is always the
     * case while "use_update_for_copy2sim" is off, it returns the bare encoded message. Otherwise
     * it returns the address bytes followed by the message, joined by combineScaMsg, or null if
     * either part is missing.
     */
    public static byte[] makeSimPdu(String smscAddr, String contactName,
            String contactNum, boolean status, long date,
            byte[] pdu) {
        byte[] pdu_total = (byte[]) null;

        byte[] encodingpdus = (byte[]) null;
        byte[] encodedPduWithSca = (byte[]) null;

        if (LgeAutoProfiling.isSupportedFeature(null, "use_update_for_copy2sim")) {
            smscAddr = smscAddr;
        } else {
            smscAddr = null;
        }

        SmsMessage.DeliverPdu pdus = SmsMessage.getDeliverPdu(smscAddr, contactName,
                contactNum, status, date, pdu, SmsMessage.getEncodingType());
        if (pdus != null) {
            // smscAddr here is the value after the feature check, not necessarily the one the
            // caller passed.
            if (smscAddr == null) {
                encodingpdus = pdus.encodedMessage;
            } else {
                if ((pdus.encodedScAddress == null)
                        || (pdus.encodedMessage == null)) {
                    return pdu_total;
                }
                encodedPduWithSca = combineScaMsg(pdus.encodedScAddress,
                        pdus.encodedMessage);

                if (encodedPduWithSca == null) {
                    LGSmsLog.e("makeSimPdu(), encodedPduWithSca is null");
                    return pdu_total;
                }

                encodingpdus = encodedPduWithSca;
            }
            pdu_total = encodingpdus;
        }

        return pdu_total;
    }

    /**
     * Submit-PDU counterpart of makeSimDeliverPdu for outgoing messages stored on the card, built
     * with uiccGetSubmitPdu. It uses the same feature check on smscAddr and the same return rules:
     * the message bytes when an address was encoded, or when the format is SMS_FORMAT_CSIM, and
     * null otherwise.
     */
    public static byte[] makeSimSubmitPdu(String smscAddr, String destAddr,
            String text, boolean status, long date, byte[] pdu, int smsformat) {
        byte[] encodingpdus = (byte[]) null;

        if (LgeAutoProfiling.isSupportedFeature(null, "use_update_for_copy2sim")) {
            smscAddr = smscAddr;
        } else {
            smscAddr = null;
        }

        LGSmsLog.d("makeSimSubmitPdu(), smscAddr = " + smscAddr);
        LGSmsLog.d("makeSimSubmitPdu(), address = " + destAddr);
        LGSmsLog.d("makeSimSubmitPdu(), message body = " + text);
        LGSmsLog.d("makeSimSubmitPdu(), smsformat = " + smsformat);

        SmsMessage.SubmitPdu pdus = SmsMessage.uiccGetSubmitPdu(smscAddr,
                destAddr, text, status, pdu, smsformat);
        
        if (pdus != null) {
            LGSmsLog.d("makeSimSubmitPdu(), SmsMessage.SubmitPdu pdus is NOT NULL");
            if ((pdus.encodedScAddress == null) && (smsformat == SMS_FORMAT_CSIM)) {
                LGSmsLog.d("makeSimSubmitPdu(), pdus.encodedScAddress is NULL and 3GPP2 format");
                encodingpdus = pdus.encodedMessage;
            } else {
            	 LGSmsLog.d("makeSimSubmitPdu(), pdus.encodedScAddress is NOT NULL ");
                 if (pdus.encodedScAddress == null) {
                	 LGSmsLog.d("makeSimSubmitPdu(), pdus.encodedScAddress is NULL ");
                 } else {
                	 encodingpdus = pdus.encodedMessage;
                 }
            }
        } else {
            LGSmsLog.d("makeSimSubmitPdu(), SmsMessage.SubmitPdu pdus is NULL");
        }
        return encodingpdus;
    }

    /**
     * Reports a result to the app only when "SendIntentFailure" is supported; otherwise it does
     * nothing and the caller gets no callback. A null intent is only logged. A CanceledException
     * from a cancelled intent is caught and logged, so it never propagates into the send method
     * that called this.
     */
    public static void sendExceptionbySentIntent(PendingIntent sentIntent,
            int result) {
        if (LgeAutoProfiling.isSupportedFeature(null, "SendIntentFailure")) {
            LGSmsLog.d("sendExceptionbySentIntent(), start");
            if (sentIntent != null) {
                try {
                    sentIntent.send(result);
                } catch (android.app.PendingIntent.CanceledException exception) {
                    LGSmsLog.e("sendExceptionbySentIntent(), CanceledException");
                }
            } else {
                LGSmsLog.d("sendExceptionbySentIntent(), sentIntent null");
            }
        }
    }

    /**
     * List form: only the first intent receives the result. A null or empty list passes null on,
     * which the single-intent form logs and ignores.
     */
    public static void sendExceptionbySentIntent(
            ArrayList<PendingIntent> sentIntents, int result) {
        PendingIntent sentIntent = null;
        if ((sentIntents != null) && (sentIntents.size() > 0)) {
            sentIntent = sentIntents.get(0);
        }

        sendExceptionbySentIntent(sentIntent, result);
    }

    /**
     * Multipart send that also forwards messagePackageName to the service. The order is the Mdm
     * gate, then the address and part checks, then one of two paths. Two or more parts go to
     * ISms.SendMultipartText; exactly one part goes to SendTextMessage with that part and the
     * first intent of each list. This path does not forward validityPeriod and sends no failure
     * intent when the service is missing. A RemoteException is swallowed.
     */
    public void SendMultipartTextMessage(String destinationAddress,
            String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents,
            String messagePackageName) {
        // When Mdm exists and refuses the send, the method returns silently before any argument
        // check, so no exception is thrown and no intent fires.
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntents))) {
            LGSmsLog.d("SendMultipartTextMessage(), Block Sending SMS in SMSManager2-2 by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        // STATUS_ON_ICC_READ is 1 here, so this rejects a null or empty list.
        if ((parts == null) || (parts.size() < STATUS_ON_ICC_READ)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        if (parts.size() > STATUS_ON_ICC_READ) {
            try {
                ISms iccISms = ISms.Stub.asInterface(ServiceManager
                        .getService("isms"));
                if (iccISms != null) {
                    // Priority and roaming are pushed just before the send, so the service uses
                    // the static values current at call time.
                    if (LgeAutoProfiling
                            .isSupportedFeature(null, "cdma_priority_indicator")) {
                        iccISms.setSmsPriority(mSubmitPriority);
                    }

                    if (LgeAutoProfiling
                            .isSupportedFeature(null, "support_sprint_sms_roaming_guard")) {
                        iccISms.setSmsIsRoaming(mSubmitIsRoaming);
                    }

                    iccISms.SendMultipartText(destinationAddress, scAddress,
                            parts, sentIntents, deliveryIntents,
                            messagePackageName);
                }
            } catch (RemoteException e) {
            }
        } else {
            // Single-part fallback: only the first intent of each list is passed on, and a null or
            // empty list becomes a null intent.
            PendingIntent sendIntentCopy = (PendingIntent) null;
            PendingIntent deliveryIntentCopy = (PendingIntent) null;

            if ((sentIntents != null) && (sentIntents.size() > 0)) {
                sendIntentCopy = (PendingIntent) sentIntents.get(0);
            }

            if ((deliveryIntents != null) && (deliveryIntents.size() > 0)) {
                deliveryIntentCopy = (PendingIntent) deliveryIntents.get(0);
            }

            String text = (String) parts.get(0);
            SendTextMessage(destinationAddress, scAddress, text,
                    sendIntentCopy, deliveryIntentCopy, messagePackageName);
        }
    }

    /**
     * Single-part send carrying messagePackageName, made through ISms.SendText. Empty text is
     * always rejected here, unlike sendTextMessage, which can allow it through a feature flag.
     */
    public void SendTextMessage(String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, String messagePackageName) {
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntent))) {
            LGSmsLog.d("SendTextMessage(), Block Sending SMS in SMSManager1-1 by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager
                    .getService("isms"));
            if (iccISms != null) {
                if (LgeAutoProfiling.isSupportedFeature(null, "cdma_priority_indicator")) {
                    iccISms.setSmsPriority(mSubmitPriority);
                }

                if (LgeAutoProfiling.isSupportedFeature(null, "support_sprint_sms_roaming_guard")) {
                    iccISms.setSmsIsRoaming(mSubmitIsRoaming);
                }

                iccISms.SendText(destinationAddress, scAddress, text,
                        sentIntent, deliveryIntent, messagePackageName);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Writes a PDU to a free slot on the card, tagged with the caller's package name. A null pdu
     * throws before any IPC. The method returns false when the service is missing or the remote
     * call fails. Note that the service receives status, pdu and smsc in that order.
     */
    public boolean copyMessageToIcc(byte[] smsc, byte[] pdu, int status) {
        boolean success = false;
        if (pdu == null) {
            throw new IllegalArgumentException(
                    "pdu is NULL");
        }
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.copyMessageToIccEf(
                        ActivityThread.currentPackageName(), status, pdu, smsc);
            }
        } catch (RemoteException e) {
        }
        return success;
    }

    /**
     * Copies a PDU to the card and returns the slot index the service reports. It returns -1 when
     * the service is missing or the call throws RemoteException. pdu is not null-checked here.
     */
    public int copySmsToIcc(byte[] smsc, byte[] pdu, int status) {
        int index_result = -1;
        LGSmsLog.d("copySmsToIcc(), status = " + status);

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                LGSmsLog.f("copySmsToIcc(), SmsManager --> IccSmsInterfaceManager");
                index_result = iccISms.copySmsToIccEf(status, pdu, smsc);
            }
        } catch (RemoteException e) {
            LGSmsLog.e("copySmsToIcc(), RemoteException");
        }

        LGSmsLog.d("copySmsToIcc(), indexOnIcc = " + index_result);

        return index_result;
    }

    /**
     * Same as copySmsToIcc but also passes an explicit sms_format to copySmsToIccEfPrivate. It
     * returns -1 on a missing service or a remote failure.
     */
    public int copySmsToIccPrivate(byte[] smsc, byte[] pdu, int status,
            int sms_format) {
        int index_result = -1;

        LGSmsLog.d("copySmsToIccPrivate(), status = " + status + "  sms_format = " + sms_format);

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                index_result = iccISms.copySmsToIccEfPrivate(status, pdu, smsc,
                        sms_format);
            }
        } catch (RemoteException e) {
        }

        LGSmsLog.d("copySmsToIccPrivate(), indexOnIcc = " + index_result);

        return index_result;
    }

    /**
     * Deletes by overwriting slot index through updateMessageOnIccEf with STATUS_ON_ICC_FREE and a
     * 175-byte record filled with 0xFF, which is (byte) -1. It returns false if the service is
     * unavailable.
     */
    public boolean deleteMessageFromIcc(int index) {
        boolean success = false;
        byte[] pdu = new byte[175];
        Arrays.fill(pdu, (byte) -1);
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.updateMessageOnIccEf(
                        ActivityThread.currentPackageName(), index,
                        STATUS_ON_ICC_FREE, pdu);
            }
        } catch (RemoteException e) {
        }
        return success;
    }

    /**
     * Multi-format delete. The blank record is 253 bytes for SMS_FORMAT_CSIM and 175 bytes for
     * SMS_FORMAT_USIM or any other value, always filled with 0xFF and marked STATUS_ON_ICC_FREE.
     * smsformat is also passed to the service.
     */
    public boolean deleteMessageFromIccMultiMode(int index, int smsformat) {
        boolean success = false;

        LGSmsLog.d("deleteMessageFromIccMultiMode(), messageIndex = " + index);
        LGSmsLog.d("deleteMessageFromIccMultiMode(), smsformat = " + smsformat);

        byte[] pdu;

        if (smsformat == SMS_FORMAT_USIM) {
            pdu = new byte[175];
        } else if (smsformat == SMS_FORMAT_CSIM) {
            pdu = new byte[253];
        } else {
            pdu = new byte[175];
        }

        Arrays.fill(pdu, (byte) -1);
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.updateMessageOnIccEfMultiMode(index,
                        STATUS_ON_ICC_FREE, pdu, smsformat);
            }
        } catch (RemoteException e) {
        }

        LGSmsLog.d("deleteMessageFromIccMultiMode(), success = " + success);

        return success;
    }

    /**
     * Returns false when the service is missing or the remote call fails.
     */
    public boolean disableCellBroadcast(int messageIdentifier) {
        boolean success = false;
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.disableCellBroadcast(messageIdentifier);
            }
        } catch (RemoteException e) {
        }
        return success;
    }
    
    /**
     * An end below the start throws before the service is contacted. Equal bounds pass the check.
     */
    public boolean disableCellBroadcastRange(int startMessageId, int endMessageId) {
        boolean success = false;

        if (endMessageId < startMessageId) {
            throw new IllegalArgumentException("endMessageId < startMessageId");
        }
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.disableCellBroadcastRange(startMessageId,
                        endMessageId);
            }
        } catch (RemoteException e) {
        }
        return success;
    }

    /**
     * GSM-specific variant with the same bound check and the same false-on-failure result.
     */
    public boolean disableGsmBroadcastRange(int startMessageId, int endMessageId) {
        boolean success = false;

        if (endMessageId < startMessageId) {
            throw new IllegalArgumentException("endMessageId < startMessageId");
        }
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.disableGsmBroadcastRange(startMessageId,
                        endMessageId);
            }
        } catch (RemoteException e) {
        }
        return success;
    }

    /**
     * Null text throws here, whereas the Ex and copy-to-SIM variants hand text straight to
     * SmsMessage without this check.
     */
    public ArrayList<String> divideMessage(String text) {
        if (text == null) {
            throw new IllegalArgumentException("text is null");
        }
        return SmsMessage.fragmentText(text);
    }

    /**
     * Re-splitting used by makeParts when the "MakePartsSendConcatMessage" feature is on.
     */
    public ArrayList<String> divideMessageEx(String text) {
        return SmsMessage.fragmentTextEx(text);
    }

    public ArrayList<String> divideMessageEx(String text, int index,
            boolean isLast) {
        return SmsMessage.fragmentTextEx(text, index, isLast);
    }

    /**
     * Uses the fragmentText overload with its flag set to true.
     */
    public ArrayList<String> divideMessageForCopyToSIM(String text) {
        return SmsMessage.fragmentText(text, true);
    }

    /**
     * Fire-and-forget: nothing is returned, and a RemoteException is swallowed.
     */
    public void enableAutoDCDisconnect(int enable) {
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                LGSmsLog.i("enableAutoDCDisconnect(), enableAutoDCDisconnect");
                iccISms.enableAutoDCDisconnect(enable);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Returns false when the service is missing or the remote call fails.
     */
    public boolean enableCellBroadcast(int messageIdentifier) {
        boolean success = false;

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.enableCellBroadcast(messageIdentifier);
            }
        } catch (RemoteException e) {
        }

        return success;
    }

    /**
     * An end below the start throws before the service is contacted. Otherwise the range goes to
     * the service unchanged.
     */
    public boolean enableCellBroadcastRange(int startMessageId, int endMessageId) {
        boolean success = false;

        if (endMessageId < startMessageId) {
            throw new IllegalArgumentException("endMessageId < startMessageId");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.enableCellBroadcastRange(startMessageId,
                        endMessageId);
            }
        } catch (RemoteException e) {
        }

        return success;
    }

    /**
     * GSM-specific enable with the same bound check as enableCellBroadcastRange.
     */
    public boolean enableGsmBroadcastRange(int startMessageId, int endMessageId) {
        boolean success = false;

        if (endMessageId < startMessageId) {
            throw new IllegalArgumentException("endMessageId < startMessageId");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.enableGsmBroadcastRange(startMessageId,
                        endMessageId);
            }
        } catch (RemoteException e) {
        }

        return success;
    }

    
    /**
     * Instance counterpart of getAllMessagesFromIcc for 3GPP2 storage. It sends no package name
     * and returns an empty list on failure.
     */
    public ArrayList<SmsMessage> getAllMessagesFromIcc3GPP2() {
        List<SmsRawData> records = null;

        LGSmsLog.d("getAllMessagesFromIcc3GPP2(), start");
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                records = iccISms.getAllMessagesFromIccEf3GPP2();
            }
        } catch (RemoteException e) {
        }

        return createMessageListFromRawRecords(records);
    }

    
    /**
     * Reads the persisted system property and returns "1" when it is unset. setCharacterEncoding
     * only ever writes "0" or "1".
     */
    public String getCharacterEncoding() {
        return SystemProperties.get("persist.gsm.sms.forcegsm7", "1");
    }

    /**
     * Returns "unknown" when the service is missing or the call fails.
     */
    public String getImsSmsFormat() {
        String format = "unknown";
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                format = iccISms.getImsSmsFormat();
            }
        } catch (RemoteException e) {
        }
        return format;
    }

    /**
     * Returns -1 when the service is missing. It catches every Exception, not only
     * RemoteException, and prints the stack trace.
     */
    public int getMaxEfSms() {
        int maxSms = -1;

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                maxSms = iccISms.getMaxEfSms();
                LGSmsLog.e("getMaxEfSms(), maxSms" + maxSms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxSms;
    }

    /**
     * Starts as an empty string, so callers get "" rather than null when the service is missing or
     * the call fails.
     */
    public String getServiceCenterAddress() {
        String sca = new String();
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                sca = iccISms.getSmscenterAddress();
                LGSmsLog.d("getServiceCenterAddress(), SmsManager --> IccSmsInterfaceManager");
            }
        } catch (RemoteException e) {
            LGSmsLog.e("getServiceCenterAddress(), RemoteException");
        }

        return sca;
    }

    /**
     * Returns -1 when the service is missing or the call fails.
     */
    public int getUiccType() {
        int uiccType = -1;

        LGSmsLog.d("getUiccType(), start");

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                uiccType = iccISms.getUiccType();
            }
        } catch (RemoteException e) {
        }

        LGSmsLog.d("getUiccType(), uiccType: " + uiccType);

        return uiccType;
    }

    /**
     * Returns the shared static value, which is -1 until setValidityPeriod is called.
     */
    public int getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Returns null when the service is missing or the call fails.
     */
    public Uri insertDBForLGMessage(Uri groupIdUri,
            ContentValues savedMessageContentValues) {
        Uri messageInDBUri = null;
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                LGSmsLog.d("insertDBForLGMessage(),SmsManager");
                messageInDBUri = iccISms.insertDBForLGMessage(groupIdUri,
                        savedMessageContentValues);
            }
        } catch (RemoteException e) {
            LGSmsLog.i("insertDBForLGMessage(),  RemoteException");
        }
        return messageInDBUri;
    }

    /**
     * Looks up the "phone" service with checkService and returns false when it is not found or the
     * call throws.
     */
    public boolean isFdnEnabled() {
        boolean is_fdn = false;
        ITelephony phone = null;
        try {
            phone = ITelephony.Stub.asInterface(ServiceManager
                    .checkService("phone"));
            if (phone != null) {
                LGSmsLog.d("isFdnEnabled() function called");

                is_fdn = phone.getIccFdnEnabled();
            } else {
                LGSmsLog.d("isFdnEnabled() function called. Phone is NULL");
            }
        } catch (RemoteException e) {
            LGSmsLog.e("isFdnEnabled(), RemoteException");
        }

        return is_fdn;
    }

    
    /**
     * Package-private. It returns false when the service is missing or the call fails.
     */
    boolean isImsSmsSupported() {
        boolean isSupported = false;
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                isSupported = iccISms.isImsSmsSupported();
            }
        } catch (RemoteException e) {
        }

        return isSupported;
    }

    /**
     * Joins all parts into one string, re-splits it with divideMessageEx, then forces the result
     * to the original part count so that per-part intent lists still line up. For example, three
     * parts that re-split into two become the two pieces plus " ", and a re-split into four drops
     * the last piece. parts must not be null. A null re-split result is turned into a list of " "
     * entries, one per original part.
     */
    public ArrayList<String> makeParts(ArrayList<String> parts) {
        String smsMessage = new String();
        ArrayList<String> newParts = null;

        for (String part : parts) {
            smsMessage = smsMessage + part;
        }

        newParts = divideMessageEx(smsMessage);
        if (newParts == null) {
            newParts = new ArrayList<String>();
        }

        // Trim or pad the re-divided parts to the original part count
        int sparePart = newParts.size() - parts.size();
        if (sparePart > 0) {
            for (; sparePart > 0; sparePart--) {
                newParts.remove(newParts.size() - 1);
            }
        } else if (sparePart < 0) {
            for (; sparePart < 0; sparePart++) {
                // Padding uses a single space, so every added part is non-empty.
                newParts.add(" ");
            }
        }

        LGSmsLog.v("makeParts(), parts = " + parts);
        LGSmsLog.v("makeParts(), newParts = " + newParts);

        return newParts;
    }

    /**
     * Data send to a port. The order is the Mdm gate, then address and data checks, with empty
     * data rejected, then sendData with the caller's package name.
     */
    public void sendDataMessage(String destinationAddress, String scAddress,
            short destinationPort, byte[] data, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntent))) {
            LGSmsLog.d("sendDataMessage(), Block Sending SMS in SMSManager3 by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if ((data == null) || (data.length == 0)) {
            throw new IllegalArgumentException("Invalid message data");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                // 65535 & destinationPort widens the signed short to the range 0 to 65535. For
                // example, (short) -1 arrives as 65535 rather than -1.
                iccISms.sendData(ActivityThread.currentPackageName(),
                        destinationAddress, scAddress, 65535 & destinationPort,
                        data, sentIntent, deliveryIntent);
            } else {
                // A missing service is reported as RESULT_ERROR_GENERIC_FAILURE through
                // sentIntent, but only when the "SendIntentFailure" feature is on.
                sendExceptionbySentIntent(sentIntent,
                        RESULT_ERROR_GENERIC_FAILURE);
            }
        } catch (RemoteException e) {
            LGSmsLog.e("sendDataMessage(), RemoteException");
        }
    }

    /**
     * Email-over-SMS multipart send, with the same flow as SendMultipartTextMessage. It uses
     * sendEmailoverMultipartText for two or more parts and sendEmailoverTextMessage for one, and
     * passes no package name.
     */
    public void sendEmailoverMultipartTextMessage(String destinationAddress,
            String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntents))) {
            LGSmsLog.d("sendEmailoverMultipartTextMessage(), Block Sending SMS in SMSManagerLGE5 by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if ((parts == null) || (parts.size() < STATUS_ON_ICC_READ)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        // STATUS_ON_ICC_READ is 1, so two or more parts take the multipart path.
        if (parts.size() > STATUS_ON_ICC_READ) {
            try {
                ISms iccISms = ISms.Stub.asInterface(ServiceManager
                        .getService("isms"));
                if (iccISms != null) {
                    if (LgeAutoProfiling
                            .isSupportedFeature(null, "cdma_priority_indicator")) {
                        iccISms.setSmsPriority(mSubmitPriority);
                    }

                    if (LgeAutoProfiling
                            .isSupportedFeature(null, "support_sprint_sms_roaming_guard")) {
                        iccISms.setSmsIsRoaming(mSubmitIsRoaming);
                    }

                    iccISms.sendEmailoverMultipartText(destinationAddress,
                            scAddress, parts, sentIntents, deliveryIntents);
                }
            } catch (RemoteException e) {
            }
        } else {
            PendingIntent sendIntentCopy = (PendingIntent) null;
            PendingIntent deliveryIntentCopy = (PendingIntent) null;

            if ((sentIntents != null) && (sentIntents.size() > 0)) {
                sendIntentCopy = (PendingIntent) sentIntents.get(0);
            }

            if ((deliveryIntents != null) && (deliveryIntents.size() > 0)) {
                deliveryIntentCopy = (PendingIntent) deliveryIntents.get(0);
            }

            String text = (String) parts.get(0);
            sendEmailoverTextMessage(destinationAddress, scAddress, text,
                    sendIntentCopy, deliveryIntentCopy);
        }
    }

    /**
     * Single email-over-SMS send. Empty text is always rejected, priority and roaming are pushed
     * under their feature flags, and a RemoteException is swallowed.
     */
    public void sendEmailoverTextMessage(String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent) {
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntent))) {
            LGSmsLog.d("sendEmailoverTextMessage(), Block Sending SMS in SMSManager1 by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager
                    .getService("isms"));
            if (iccISms != null) {
                if (LgeAutoProfiling.isSupportedFeature(null, "cdma_priority_indicator")) {
                    iccISms.setSmsPriority(mSubmitPriority);
                }

                if (LgeAutoProfiling
                        .isSupportedFeature(null, "support_sprint_sms_roaming_guard")) {
                    iccISms.setSmsIsRoaming(mSubmitIsRoaming);
                }

                iccISms.sendEmailoverText(destinationAddress, scAddress, text,
                        sentIntent, deliveryIntent);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Standard multipart send. validityPeriod is forwarded through setMultipartTextValidityPeriod
     * only when it is greater than 0. Priority and roaming follow under their feature flags, and a
     * missing service triggers a failure report on the first sent intent.
     */
    public void sendMultipartTextMessage(String destinationAddress,
            String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntents))) {
            LGSmsLog.d("sendMultipartTextMessage(), Block Sending SMS in SMSManager2 by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if ((parts == null) || (parts.size() < STATUS_ON_ICC_READ)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        if (parts.size() > STATUS_ON_ICC_READ) {
            try {
                ISms iccISms = ISms.Stub.asInterface(ServiceManager
                        .getService("isms"));
                if (iccISms != null) {
                    if (validityPeriod > 0) {
                        iccISms.setMultipartTextValidityPeriod(validityPeriod);
                    }

                    if (LgeAutoProfiling
                            .isSupportedFeature(null, "cdma_priority_indicator")) {
                        iccISms.setSmsPriority(mSubmitPriority);
                    }

                    if (LgeAutoProfiling
                            .isSupportedFeature(null, "support_sprint_sms_roaming_guard")) {
                        iccISms.setSmsIsRoaming(mSubmitIsRoaming);
                    }

                    iccISms.sendMultipartText(
                            ActivityThread.currentPackageName(),
                            destinationAddress, scAddress, parts, sentIntents,
                            deliveryIntents);
                } else {
                    sendExceptionbySentIntent(sentIntents,
                            RESULT_ERROR_GENERIC_FAILURE);
                }
            } catch (RemoteException e) {
                LGSmsLog.e("sendMultipartTextMessage(), RemoteException");
            }
        } else {
            PendingIntent sendIntentCopy = (PendingIntent) null;
            PendingIntent deliveryIntentCopy = (PendingIntent) null;

            if ((sentIntents != null) && (sentIntents.size() > 0)) {
                sendIntentCopy = (PendingIntent) sentIntents.get(0);
            }

            if ((deliveryIntents != null) && (deliveryIntents.size() > 0)) {
                deliveryIntentCopy = (PendingIntent) deliveryIntents.get(0);
            }

            // Exactly one part delegates to sendTextMessage, so that method's empty-text rule and
            // settings apply.
            String text = (String) parts.get(0);
            sendTextMessage(destinationAddress, scAddress, text,
                    sendIntentCopy, deliveryIntentCopy);
        }
    }

    /**
     * Convenience overload that fills lge_serviceCategory with -1 and lge_encoding and
     * lge_language_indicator with 0.
     */
    public void sendMultipartTextMessageLge(String destinationAddress,
            String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, String uri) {
        sendMultipartTextMessageLge(destinationAddress, scAddress, parts,
                sentIntents, deliveryIntents, uri, -1, 0, 0);
    }

    /**
     * Lge multipart send passing isExpectMore false. When "MakePartsSendConcatMessage" is on,
     * parts are re-split by makeParts, which keeps the original count, so the choice between
     * multipart and single-part below is the same either way. validityPeriod is forwarded, but
     * priority and roaming are not pushed on this path.
     */
    public void sendMultipartTextMessageLge(String destinationAddress,
            String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, String uri,
            int lge_serviceCategory, int lge_encoding,
            int lge_language_indicator) {
        ArrayList<String> newParts = (ArrayList<String>) null;

        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntents))) {
            LGSmsLog.d("sendMultipartTextMessageLge(), Block Sending SMS in SMSManagerMultiLGE by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if ((parts == null) || (parts.size() < STATUS_ON_ICC_READ)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        if (LgeAutoProfiling.isSupportedFeature(null, "MakePartsSendConcatMessage")) {
            newParts = makeParts(parts);
        } else {
            newParts = parts;
        }

        if (newParts.size() > STATUS_ON_ICC_READ) {
            try {
                ISms iccISms = ISms.Stub.asInterface(ServiceManager
                        .getService("isms"));
                if (iccISms != null) {
                    if (validityPeriod > 0) {
                        iccISms.setMultipartTextValidityPeriod(validityPeriod);
                    }

                    LGSmsLog.v("sendMultipartTextMessageLge(), sendMultipartTextMessageLge > sendMultipartTextLge(isExpectMore:false)");
                    iccISms.sendMultipartTextLge(
                            ActivityThread.currentPackageName(),
                            destinationAddress, scAddress, newParts,
                            sentIntents, deliveryIntents, uri,
                            lge_serviceCategory, lge_encoding,
                            lge_language_indicator, false);
                } else {
                    sendExceptionbySentIntent(sentIntents,
                            RESULT_ERROR_GENERIC_FAILURE);
                }
            } catch (RemoteException e) {
                LGSmsLog.e("sendMultipartTextMessageLge(), RemoteException");
            }
        } else {
            PendingIntent sendIntentCopy = (PendingIntent) null;
            PendingIntent deliveryIntentCopy = (PendingIntent) null;

            if ((sentIntents != null) && (sentIntents.size() > 0)) {
                sendIntentCopy = (PendingIntent) sentIntents.get(0);
            }

            if ((deliveryIntents != null) && (deliveryIntents.size() > 0)) {
                deliveryIntentCopy = (PendingIntent) deliveryIntents.get(0);
            }

            // The single-part path takes newParts, so with the re-split feature on it sends the
            // re-split text.
            String text = (String) newParts.get(0);
            LGSmsLog.v("sendMultipartTextMessageLge(), sendMultipartTextMessageLge > sendTextMessageLge");
            sendTextMessageLge(destinationAddress, scAddress, text,
                    sendIntentCopy, deliveryIntentCopy, uri,
                    lge_serviceCategory, lge_encoding, lge_language_indicator);
        }
    }

    /**
     * Convenience overload with the same defaults: -1, 0 and 0.
     */
    public void sendMultipartTextMessageMoreLge(String destinationAddress,
            String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, String uri) {
        sendMultipartTextMessageMoreLge(destinationAddress, scAddress, parts,
                sentIntents, deliveryIntents, uri, -1, 0, 0);
    }

    /**
     * Same as the Lge multipart send but passes isExpectMore true, and it does not forward
     * validityPeriod. Single-part input goes to sendTextMessageMoreLge, which also sets the flag.
     */
    public void sendMultipartTextMessageMoreLge(String destinationAddress,
            String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents, String uri,
            int lge_serviceCategory, int lge_encoding,
            int lge_language_indicator) {
        ArrayList<String> newParts = (ArrayList<String>) null;

        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntents))) {
            LGSmsLog.d("sendMultipartTextMessageMoreLge(), Block Sending SMS in SMSManagerMultiMoreLGE by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if ((parts == null) || (parts.size() < STATUS_ON_ICC_READ)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        if (LgeAutoProfiling.isSupportedFeature(null, "MakePartsSendConcatMessage")) {
            newParts = makeParts(parts);
        } else {
            newParts = parts;
        }

        if (newParts.size() > STATUS_ON_ICC_READ) {
            try {
                ISms iccISms = ISms.Stub.asInterface(ServiceManager
                        .getService("isms"));
                if (iccISms != null) {
                    LGSmsLog.v("sendMultipartTextMessageMoreLge(), sendMultipartTextMessageMoreLge > sendMultipartTextLge(isExpectMore:true)");
                    iccISms.sendMultipartTextLge(
                            ActivityThread.currentPackageName(),
                            destinationAddress, scAddress, newParts,
                            sentIntents, deliveryIntents, uri,
                            lge_serviceCategory, lge_encoding,
                            lge_language_indicator, true);
                } else {
                    sendExceptionbySentIntent(sentIntents,
                            RESULT_ERROR_GENERIC_FAILURE);
                }
            } catch (RemoteException e) {
                LGSmsLog.e("sendMultipartTextMessageMoreLge(), RemoteException");
            }
        } else {
            PendingIntent sendIntentCopy = (PendingIntent) null;
            PendingIntent deliveryIntentCopy = (PendingIntent) null;

            if ((sentIntents != null) && (sentIntents.size() > 0)) {
                sendIntentCopy = (PendingIntent) sentIntents.get(0);
            }

            if ((deliveryIntents != null) && (deliveryIntents.size() > 0)) {
                deliveryIntentCopy = (PendingIntent) deliveryIntents.get(0);
            }

            String text = (String) newParts.get(0);
            sendTextMessageMoreLge(destinationAddress, scAddress, text,
                    sendIntentCopy, deliveryIntentCopy, uri,
                    lge_serviceCategory, lge_encoding, lge_language_indicator);
        }
    }

    /**
     * Standard single text send. A null or empty text is accepted only when the
     * "allow_sending_empty_sms" feature is supported. When the service is missing,
     * RESULT_ERROR_GENERIC_FAILURE is reported through sentIntent.
     */
    public void sendTextMessage(String destinationAddress, String scAddress,
            String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntent))) {
            LGSmsLog.d("sendTextMessage, Block Sending SMS in SMSManager1 by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if (TextUtils.isEmpty(text)
                && (!LgeAutoProfiling.isSupportedFeature(null, "allow_sending_empty_sms"))) {
            throw new IllegalArgumentException("Invalid message body");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager
                    .getService("isms"));
            if (iccISms != null) {
                // The multipart validity setter is used for single texts too, again only when the
                // value is greater than 0.
                if (validityPeriod > 0) {
                    iccISms.setMultipartTextValidityPeriod(validityPeriod);
                }

                if (LgeAutoProfiling
                        .isSupportedFeature(null, "cdma_priority_indicator")) {
                    iccISms.setSmsPriority(mSubmitPriority);
                }

                if (LgeAutoProfiling
                        .isSupportedFeature(null, "support_sprint_sms_roaming_guard")) {
                    iccISms.setSmsIsRoaming(mSubmitIsRoaming);
                }

                iccISms.sendText(ActivityThread.currentPackageName(),
                        destinationAddress, scAddress, text, sentIntent,
                        deliveryIntent);
            } else {
                sendExceptionbySentIntent(sentIntent,
                        RESULT_ERROR_GENERIC_FAILURE);
            }
        } catch (RemoteException e) {
            LGSmsLog.e("sendTextMessage(), RemoteException");
        }
    }

    /**
     * Sends through sendTextLge with isExpectMore false. Empty text is rejected, and priority,
     * roaming and validity are not pushed.
     */
    public void sendTextMessageLge(String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, String uri, int lge_serviceCategory,
            int lge_encoding, int lge_language_indicator) {
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntent))) {
            LGSmsLog.d("sendTextMessageLge(), Block Sending SMS in SMSManagerLGE by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager
                    .getService("isms"));
            if (iccISms != null) {
                LGSmsLog.v("sendTextMessageLge(), sendTextMessageLge > sendTextLge(isExpectMore:false)");
                iccISms.sendTextLge(ActivityThread.currentPackageName(),
                        destinationAddress, scAddress, text, sentIntent,
                        deliveryIntent, uri, lge_serviceCategory, lge_encoding,
                        lge_language_indicator, false);
            } else {
                sendExceptionbySentIntent(sentIntent,
                        RESULT_ERROR_GENERIC_FAILURE);
            }
        } catch (RemoteException e) {
            LGSmsLog.e("sendTextMessageLge(), RemoteException");
        }
    }

    /**
     * Same as sendTextMessageLge except that isExpectMore is true.
     */
    public void sendTextMessageMoreLge(String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, String uri, int lge_serviceCategory,
            int lge_encoding, int lge_language_indicator) {
        if ((Mdm.getInstance() != null)
                && (!Mdm.getInstance().isAllowSendMessage(null, sentIntent))) {
            LGSmsLog.d("sendTextMessageMoreLge(), Block Sending SMS in SMSManagerMoreLGE by LGMDM");
            return;
        }

        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager
                    .getService("isms"));
            if (iccISms != null) {
                LGSmsLog.v("sendTextMessageMoreLge(), sendTextMessageMoreLge > sendTextLge(isExpectMore:true)");
                iccISms.sendTextLge(ActivityThread.currentPackageName(),
                        destinationAddress, scAddress, text, sentIntent,
                        deliveryIntent, uri, lge_serviceCategory, lge_encoding,
                        lge_language_indicator, true);
            } else {
                sendExceptionbySentIntent(sentIntent,
                        RESULT_ERROR_GENERIC_FAILURE);
            }
        } catch (RemoteException e) {
            LGSmsLog.e("sendTextMessageMoreLge(), RemoteException");
        }
    }

    /**
     * Priority must be 0 to 3 inclusive, or the method throws. The given priority goes straight to
     * sendTextWithPriority instead of through mSubmitPriority, so setSmsPriority does not affect
     * this call.
     */
    public void sendTextMessageWithPriority(String destinationAddress,
            String scAddress, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, int priority) {
        if (TextUtils.isEmpty(destinationAddress)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        }

        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid message body");
        }

        if ((priority < 0) || (priority > 3)) {
            throw new IllegalArgumentException("Invalid priority");
        }

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager
                    .getService("isms"));
            if (iccISms != null) {
                iccISms.sendTextWithPriority(ActivityThread.currentPackageName(),
                        destinationAddress, scAddress, text, sentIntent,
                        deliveryIntent, priority);
            }
        } catch (RemoteException e) {
        }
    }

    
    /**
     * Accepts only "0" or "1", persists it and returns true. Any other value returns false without
     * changing anything. A null argument throws NullPointerException from equals.
     */
    public boolean setCharacterEncoding(String characterEncoding) {
        if (characterEncoding.equals("1") || characterEncoding.equals("0")) {
            SystemProperties.set("persist.gsm.sms.forcegsm7", characterEncoding);
            return true;
        }
        return false;
    }

    /**
     * Returns false when the service is missing or the call fails.
     */
    public boolean setServiceCenterAddress(String sca) {
        boolean success = false;

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                LGSmsLog.d("getServiceCenterAddress(), SmsManager --> IccSmsInterfaceManager");
                success = iccISms.setSmscenterAddress(sca);
            }
        } catch (RemoteException e) {
            LGSmsLog.e("setServiceCenterAddress(), RemoteException");
        }
        return success;
    }

    /**
     * Only stores the flag. It reaches the service on the next send that pushes it while the
     * roaming-guard feature is supported, and it applies to all callers in the process.
     */
    public void setSmsIsRoaming(boolean isRoaming) {
        mSubmitIsRoaming = isRoaming;
    }

    /**
     * Only stores the value, with no range check. It reaches the service on the next send that
     * pushes it while "cdma_priority_indicator" is supported.
     */
    public void setSmsPriority(int priority) {
        mSubmitPriority = priority;
    }

    /**
     * Forwards to the service. Nothing is returned, and a RemoteException is swallowed.
     */
    public void setUiccType(int uiccType) {
        LGSmsLog.d("setUiccType(), uiccType: " + uiccType);

        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                iccISms.setUiccType(uiccType);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Stored statically for every caller. A value of 0 or below means the send methods skip
     * forwarding it.
     */
    public void setValidityPeriod(int seconds) {
        validityPeriod = seconds;
    }

    /**
     * Always returns -1 without contacting any service, and both arguments are ignored.
     */
    public int startTestCase(String testId, int resultId) {
        return -1;
    }

    /**
     * Rewrites the slot with the given status and pdu, tagged with the caller's package name. It
     * returns false on a missing service or a remote failure.
     */
    public boolean updateMessageOnIcc(int index, int status, byte[] pdu) {
        boolean success = false;
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                success = iccISms.updateMessageOnIccEf(
                        ActivityThread.currentPackageName(), index, status, pdu);
            }
        } catch (RemoteException e) {
        }
        return success;
    }

    /**
     * Returns the service's answer, or false when the service is missing or the call throws.
     */
    public boolean updateSmsOnSimReadStatus(int index, boolean read) {
        try {
            ISms iccISms = ISms.Stub.asInterface(ServiceManager.getService("isms"));
            if (iccISms != null) {
                LGSmsLog.d("updateSmsOnSimReadStatus(), SmsManager --> IccSmsInterfaceManager");
                return iccISms.updateSmsOnSimReadStatus(index, read);
            }
        } catch (RemoteException e) {
            LGSmsLog.e("updateSmsOnSimReadStatus(), RemoteException");
        }

        return false;
    }
}
