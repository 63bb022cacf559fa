/*
 * Lay-over of the host phone process's ISms binder interface (the vendor's, which android-all's
 * lacks): the members that the vendor SmsManager calls. The phone process serves an ISms.Stub as
 * the "isms" binder service (stand-in: SimSmsService).
 */
package com.android.internal.telephony;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface ISms extends IInterface {
    List<SmsRawData> getAllMessagesFromIccEf(String callingPkg) throws RemoteException;

    List<SmsRawData> getAllMessagesFromIccEf3GPP2() throws RemoteException;

    boolean copyMessageToIccEf(String callingPkg, int status, byte[] pdu, byte[] smsc)
            throws RemoteException;

    int copySmsToIccEf(int status, byte[] pdu, byte[] smsc) throws RemoteException;

    int copySmsToIccEfPrivate(int status, byte[] pdu, byte[] smsc, int smsFormat)
            throws RemoteException;

    boolean updateMessageOnIccEf(String callingPkg, int index, int status, byte[] pdu)
            throws RemoteException;

    boolean updateMessageOnIccEfMultiMode(int index, int status, byte[] pdu, int smsFormat)
            throws RemoteException;

    boolean updateSmsOnSimReadStatus(int index, boolean read) throws RemoteException;

    int getMaxEfSms() throws RemoteException;

    void sendText(String callingPkg, String destAddr, String scAddr, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;

    void sendMultipartText(String callingPkg, String destAddr, String scAddr, List<String> parts,
            List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents)
            throws RemoteException;

    void SendText(String destAddr, String scAddr, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent, String messagePackageName) throws RemoteException;

    void SendMultipartText(String destAddr, String scAddr, List<String> parts,
            List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents,
            String messagePackageName) throws RemoteException;

    void sendTextLge(String callingPkg, String destAddr, String scAddr, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent, String uri,
            int serviceCategory, int encoding, int languageIndicator, boolean expectMore)
            throws RemoteException;

    void sendMultipartTextLge(String callingPkg, String destAddr, String scAddr,
            List<String> parts, List<PendingIntent> sentIntents,
            List<PendingIntent> deliveryIntents, String uri, int serviceCategory, int encoding,
            int languageIndicator, boolean expectMore) throws RemoteException;

    void sendEmailoverText(String destAddr, String scAddr, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent) throws RemoteException;

    void sendEmailoverMultipartText(String destAddr, String scAddr, List<String> parts,
            List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents)
            throws RemoteException;

    void sendTextWithPriority(String callingPkg, String destAddr, String scAddr, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent, int priority)
            throws RemoteException;

    void sendData(String callingPkg, String destAddr, String scAddr, int destPort, byte[] data,
            PendingIntent sentIntent, PendingIntent deliveryIntent) throws RemoteException;

    void setMultipartTextValidityPeriod(int validityPeriod) throws RemoteException;

    void setSmsPriority(int priority) throws RemoteException;

    void setSmsIsRoaming(boolean isRoaming) throws RemoteException;

    boolean enableCellBroadcast(int messageIdentifier) throws RemoteException;

    boolean disableCellBroadcast(int messageIdentifier) throws RemoteException;

    boolean enableCellBroadcastRange(int startMessageId, int endMessageId) throws RemoteException;

    boolean disableCellBroadcastRange(int startMessageId, int endMessageId) throws RemoteException;

    boolean enableGsmBroadcastRange(int startMessageId, int endMessageId) throws RemoteException;

    boolean disableGsmBroadcastRange(int startMessageId, int endMessageId) throws RemoteException;

    String getSmscenterAddress() throws RemoteException;

    boolean setSmscenterAddress(String sca) throws RemoteException;

    int getUiccType() throws RemoteException;

    void setUiccType(int uiccType) throws RemoteException;

    String getImsSmsFormat() throws RemoteException;

    boolean isImsSmsSupported() throws RemoteException;

    void enableAutoDCDisconnect(int enable) throws RemoteException;

    Uri insertDBForLGMessage(Uri groupIdUri, ContentValues values) throws RemoteException;

    abstract class Stub extends Binder implements ISms {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ISms";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISms asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISms ? (ISms) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
