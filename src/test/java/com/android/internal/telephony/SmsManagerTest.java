package com.android.internal.telephony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.lge.cappuccino.MdmPolicyStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import testsupport.SystemActivityManager;
import testsupport.VendorSmsManager;

/** The vendor SmsManager through the phone process's SMS service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemActivityManager.class, VendorSmsManager.class})
public class SmsManagerTest {
    static final String DEST = "01012345678";
    final Application app = RuntimeEnvironment.getApplication();
    final SmsManager sms = SmsManager.getDefault();
    final List<Integer> sentCodes = new ArrayList<>();
    SimSmsService service;
    RIL ril;

    @Before
    public void start() throws Exception {
        PhoneProcessAccess.start();
        ril = PhoneFactory.getCommandsInterface();
        service = (SimSmsService) ISms.Stub.asInterface(android.os.ServiceManager.getService("isms"));
        sms.setValidityPeriod(-1);
        sms.setSmsPriority(0);
        sms.setSmsIsRoaming(false);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sentCodes.add(getResultCode());
            }
        }, new IntentFilter("SENT"), Context.RECEIVER_NOT_EXPORTED);
    }

    static void feature(String key, boolean on) {
        SystemProperties.set("persist.lge.profile." + key, on ? "true" : "");
    }

    PendingIntent sent() {
        return PendingIntent.getBroadcast(app, sentCodes.size(), new Intent("SENT").setPackage(app.getPackageName()),
                PendingIntent.FLAG_IMMUTABLE);
    }

    SimSmsService.Sent last() {
        shadowOf(Looper.getMainLooper()).idle();
        return service.sent.get(service.sent.size() - 1);
    }

    static void assertThrows(Runnable r) {
        try {
            r.run();
            fail("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void textSendCarriesPushedSettingsAnswersAndIsKept() {
        feature("cdma_priority_indicator", true);
        feature("support_sprint_sms_roaming_guard", true);
        sms.setValidityPeriod(600);
        sms.setSmsPriority(2);
        sms.setSmsIsRoaming(true);
        sms.sendTextMessage(DEST, null, "hello", sent(), null);
        SimSmsService.Sent s = last();
        assertEquals("sendText", s.method);
        assertEquals(List.of("hello"), s.parts);
        assertEquals(600, s.validityPeriod);
        assertEquals(2, s.priority);
        assertTrue(s.roaming);
        assertEquals(List.of(Activity.RESULT_OK), sentCodes);
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/sent"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("hello", c.getString(c.getColumnIndexOrThrow("body")));
        }

        // with the features off nothing is pushed
        feature("cdma_priority_indicator", false);
        sms.setSmsPriority(3);
        sms.sendTextMessage(DEST, null, "again", null, null);
        assertEquals(2, last().priority);

        // no service in the modem: the sent intent says so
        ril.serviceStatus[7] = 0;
        sms.sendTextMessage(DEST, null, "lost", sent(), null);
        last();
        assertEquals(SmsManager.RESULT_ERROR_NO_SERVICE, (int) sentCodes.get(1));
    }

    @Test
    public void emptyTextNeedsTheFeature() {
        assertThrows(() -> sms.sendTextMessage(DEST, null, "", null, null));
        assertThrows(() -> sms.sendTextMessage("", null, "hi", null, null));
        feature("allow_sending_empty_sms", true);
        sms.sendTextMessage(DEST, null, "", null, null);
        assertEquals(List.of(""), last().parts);
        feature("allow_sending_empty_sms", false);
    }

    @Test
    public void multipartAndNamedPackageSends() {
        sms.sendMultipartTextMessage(DEST, null, new ArrayList<>(List.of("a", "b")), null, null);
        assertEquals("sendMultipartText", last().method);
        sms.sendMultipartTextMessage(DEST, null, new ArrayList<>(List.of("only")), null, null);
        assertEquals("sendText", last().method);
        assertThrows(() -> sms.sendMultipartTextMessage(DEST, null, new ArrayList<>(), null, null));

        sms.SendTextMessage(DEST, null, "x", null, null, "com.example.msg");
        assertEquals("com.example.msg", last().callingPkg);
        sms.SendMultipartTextMessage(DEST, null, new ArrayList<>(List.of("a", "b")), null, null, "com.example.msg");
        assertEquals("SendMultipartText", last().method);
    }

    @Test
    public void extendedSendsAndRecombinedParts() {
        sms.sendTextMessageLge(DEST, null, "x", null, null, null, -1, 0, 0);
        assertFalse(last().expectMore);
        sms.sendTextMessageMoreLge(DEST, null, "x", null, null, null, -1, 0, 0);
        assertTrue(last().expectMore);

        ArrayList<String> parts = new ArrayList<>(List.of("a".repeat(100), "b".repeat(100)));
        sms.sendMultipartTextMessageLge(DEST, null, parts, null, null, null);
        assertEquals(parts, last().parts);
        feature("MakePartsSendConcatMessage", true);
        sms.sendMultipartTextMessageMoreLge(DEST, null, parts, null, null, null);
        SimSmsService.Sent s = last();
        assertTrue(s.expectMore);
        assertEquals(List.of("a".repeat(100) + "b".repeat(53), "b".repeat(47)), s.parts);
        // fewer re-split parts than given are padded to the given count
        assertEquals(List.of("ab", " "), sms.makeParts(new ArrayList<>(List.of("a", "b"))));
        feature("MakePartsSendConcatMessage", false);
    }

    @Test
    public void emailPriorityAndDataSends() {
        sms.sendEmailoverTextMessage(DEST, null, "mail", null, null);
        assertEquals("sendEmailoverText", last().method);
        sms.sendEmailoverMultipartTextMessage(DEST, null, new ArrayList<>(List.of("m", "n")), null, null);
        assertEquals("sendEmailoverMultipartText", last().method);

        sms.sendTextMessageWithPriority(DEST, null, "urgent", null, null, 3);
        assertEquals(3, last().priority);
        assertThrows(() -> sms.sendTextMessageWithPriority(DEST, null, "x", null, null, 4));
        assertThrows(() -> sms.sendTextMessageWithPriority(DEST, null, "x", null, null, -1));

        sms.sendDataMessage(DEST, null, (short) -1, new byte[] {1, 2}, null, null);
        SimSmsService.Sent s = last();
        assertEquals(65535, s.destPort);
        assertArrayEquals(new byte[] {1, 2}, s.data);
        assertThrows(() -> sms.sendDataMessage(DEST, null, (short) 1, new byte[0], null, null));
    }

    @Test
    public void characterEncodingSetting() {
        assertTrue(sms.setCharacterEncoding("0"));
        assertEquals("0", sms.getCharacterEncoding());
        assertFalse(sms.setCharacterEncoding("2"));
        assertEquals("0", sms.getCharacterEncoding());
        sms.setCharacterEncoding("1");
    }

    @Test
    public void splitsText() {
        assertEquals(List.of("x".repeat(153), "x".repeat(147)), sms.divideMessage("x".repeat(300)));
        assertEquals(List.of("x".repeat(160), "x".repeat(140)), sms.divideMessageForCopyToSIM("x".repeat(300)));
        assertEquals(List.of("가".repeat(67), "가".repeat(33)), sms.divideMessage("가".repeat(100)));
        // the vendor's encoding: GSM 7-bit forced, or chosen by the text
        assertEquals(1, sms.divideMessageEx("가".repeat(100)).size());
        sms.setCharacterEncoding("0");
        assertEquals(2, sms.divideMessageEx("가".repeat(100)).size());
        sms.setCharacterEncoding("1");
        // a piece of a longer message always leaves room for the header
        assertEquals(2, sms.divideMessageEx("x".repeat(160), 1, true).size());
        assertThrows(() -> sms.divideMessage(null));
    }

    @Test
    public void buildsPdusForTheCard() {
        long date = 1_700_000_000_000L;
        // the caller's service centre is used only with use_update_for_copy2sim
        assertNull(SmsManager.makeSimDeliverPdu("+8210", DEST, "body", false, date, null, 1));
        feature("use_update_for_copy2sim", true);
        byte[] deliver = SmsManager.makeSimDeliverPdu("+821010000000", DEST, "body", true, date, null, 1);
        SmsMessage parsed = SmsMessage.createFromPdu(withoutSc(deliver));
        assertEquals(DEST, parsed.getOriginatingAddress());
        assertEquals("body", parsed.getMessageBody());
        assertEquals(0x20, deliver[0] & 0x20);   // status report indication
        feature("use_update_for_copy2sim", false);

        byte[] csim = SmsManager.makeSimDeliverPdu(null, DEST, "body", false, date, null, 2);
        assertEquals("body", SmsMessage.createFromPdu(csim, "3gpp2").getMessageBody());

        byte[] plain = SmsManager.makeSimPdu(null, DEST, "text", false, date, null);
        assertEquals("text", SmsMessage.createFromPdu(withoutSc(plain)).getMessageBody());
        byte[] scts = {0x42, 0x10, 0x30, 0x21, 0x43, 0x65, 0x00};
        byte[] stamped = SmsManager.makeSimPdu(null, DEST, "t", false, date, 0, 1, scts);
        assertArrayEquals(scts, Arrays.copyOfRange(stamped, 11, 18));
        assertNull(SmsManager.makeSimSubmitPdu(null, DEST, "s", false, date, null, 1));
        assertTrue(SmsManager.makeSimSubmitPdu(null, DEST, "s", false, date, null, 2).length > 0);
    }

    /** A card PDU without a service centre, with the empty address that the parser expects. */
    static byte[] withoutSc(byte[] tpdu) {
        byte[] pdu = new byte[tpdu.length + 1];
        System.arraycopy(tpdu, 0, pdu, 1, tpdu.length);
        return pdu;
    }

    @Test
    public void storesReadsUpdatesAndDeletesCardMessages() {
        feature("use_update_for_copy2sim", true);
        byte[] deliver = SmsManager.makeSimDeliverPdu("+821010000000", DEST, "kept", false, 0, null, 1);
        feature("use_update_for_copy2sim", false);
        assertEquals(1, sms.copySmsToIcc(new byte[] {0}, deliver, SmsManager.STATUS_ON_ICC_UNREAD));
        assertTrue(sms.copyMessageToIcc(new byte[] {0}, deliver, SmsManager.STATUS_ON_ICC_READ));
        List<SmsMessage> onCard = SmsManager.getAllMessagesFromIcc();
        assertEquals(2, onCard.size());
        assertEquals("kept", onCard.get(0).getMessageBody());
        assertEquals(1, onCard.get(0).getIndexOnIcc());

        assertTrue(sms.updateSmsOnSimReadStatus(1, true));
        assertEquals(SmsManager.STATUS_ON_ICC_READ, SmsManager.getAllMessagesFromIcc().get(0).getStatusOnIcc());
        assertTrue(sms.deleteMessageFromIcc(1));
        assertEquals(2, SmsManager.getAllMessagesFromIcc().get(0).getIndexOnIcc());
        assertFalse(sms.updateSmsOnSimReadStatus(1, true));
        assertFalse(sms.updateMessageOnIcc(99, 1, deliver));
        assertEquals(20, sms.getMaxEfSms());
        for (int i = 1; i < 20; i++) {
            sms.copySmsToIcc(new byte[] {0}, deliver, SmsManager.STATUS_ON_ICC_READ);
        }
        assertEquals(-1, sms.copySmsToIcc(new byte[] {0}, deliver, SmsManager.STATUS_ON_ICC_READ));

        // the CSIM's file, read while the phone is a CDMA phone
        byte[] csim = SmsManager.makeSimDeliverPdu(null, DEST, "cdma", false, 0, null, 2);
        assertEquals(1, sms.copySmsToIccPrivate(null, csim, SmsManager.STATUS_ON_ICC_READ, 2));
        shadowOf(TelephonyManager.getDefault()).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals("cdma", sms.getAllMessagesFromIcc3GPP2().get(0).getMessageBody());
        assertTrue(sms.deleteMessageFromIccMultiMode(1, 2));
        assertTrue(sms.getAllMessagesFromIcc3GPP2().isEmpty());
        shadowOf(TelephonyManager.getDefault()).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
    }

    @Test
    public void cellBroadcastRanges() {
        assertTrue(sms.enableCellBroadcast(50));
        assertTrue(sms.enableCellBroadcastRange(100, 200));
        assertTrue(sms.enableGsmBroadcastRange(4370, 4383));
        assertEquals(2, service.cdmaBroadcastRanges.size());
        assertTrue(sms.disableCellBroadcastRange(100, 200));
        assertFalse(sms.disableCellBroadcast(51));
        assertTrue(sms.disableGsmBroadcastRange(4370, 4383));
        assertTrue(service.gsmBroadcastRanges.isEmpty());
        assertThrows(() -> sms.enableCellBroadcastRange(200, 100));
        assertThrows(() -> sms.disableGsmBroadcastRange(5, 4));
    }

    @Test
    public void serviceCentreUiccAndMessageStore() {
        assertEquals("+821010000000", sms.getServiceCenterAddress());
        assertTrue(sms.setServiceCenterAddress("+821099999999"));
        assertEquals("+821099999999", ril.smsc);
        sms.setUiccType(2);
        assertEquals(2, sms.getUiccType());
        assertEquals("unknown", sms.getImsSmsFormat());
        sms.enableAutoDCDisconnect(1);
        assertEquals(1, service.autoDcDisconnect);
        ContentValues values = new ContentValues();
        values.put("address", DEST);
        values.put("body", "saved");
        Uri row = sms.insertDBForLGMessage(Uri.parse("content://sms/inbox"), values);
        try (Cursor c = app.getContentResolver().query(row, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("saved", c.getString(c.getColumnIndexOrThrow("body")));
        }
    }

    @Test
    public void fdnStateFromTheCard() {
        assertFalse(sms.isFdnEnabled());
        ril.fdnEnabled = true;
        assertTrue(sms.isFdnEnabled());
    }

    @Test
    public void missingServiceIsReportedOnlyWithTheFeature() {
        ShadowServiceManager.setServiceAvailability("isms", false);
        sms.sendTextMessage(DEST, null, "x", sent(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sentCodes.isEmpty());
        assertEquals(-1, sms.getUiccType());
        feature("SendIntentFailure", true);
        sms.sendTextMessage(DEST, null, "x", sent(), null);
        sms.sendMultipartTextMessageLge(DEST, null, new ArrayList<>(List.of("a", "b")),
                new ArrayList<>(List.of(sent())), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_GENERIC_FAILURE), sentCodes);
        feature("SendIntentFailure", false);
        ShadowServiceManager.setServiceAvailability("isms", true);
    }

    @Test
    public void devicePolicyBlocksSends() {
        Settings.Global.putInt(app.getContentResolver(), MdmPolicyStandIn.ALLOW_SEND_MESSAGE, 0);
        sms.sendTextMessage("", null, "", sent(), null);
        sms.sendMultipartTextMessage(DEST, null, new ArrayList<>(List.of("a", "b")), null, null);
        sms.sendDataMessage(DEST, null, (short) 1, new byte[] {1}, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.sent.isEmpty());
        assertTrue(sentCodes.isEmpty());
        Settings.Global.putInt(app.getContentResolver(), MdmPolicyStandIn.ALLOW_SEND_MESSAGE, 1);
        sms.sendTextMessage(DEST, null, "ok", null, null);
        assertEquals(1, service.sent.size());
    }
}
