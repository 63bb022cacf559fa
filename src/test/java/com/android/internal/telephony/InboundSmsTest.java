package com.android.internal.telephony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;

import com.android.internal.telephony.cdma.sms.BearerData;
import com.android.internal.telephony.cdma.sms.CdmaSmsAddress;
import com.android.internal.telephony.cdma.sms.SmsEnvelope;
import com.android.internal.telephony.cdma.sms.UserData;
import com.lge.telephony.LGUSmsUtils;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.SystemActivityManager;
import testsupport.VendorSmsManager;

/** Received messages through the phone's inbound handler: the LGU operator's LMS and broadcasts, vzwSpec on sends. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemActivityManager.class, VendorSmsManager.class})
public class InboundSmsTest {
    static final String FROM = "01099998888";
    static final int LMS_PORT = 49750;
    static final Uri RAW = Uri.parse("content://sms/raw");
    final Application app = RuntimeEnvironment.getApplication();
    RIL ril;

    @Before
    public void start() throws Exception {
        SystemProperties.set("ro.build.target_country", "KR");
        SystemProperties.set("ro.build.target_operator", "LGU");
        PhoneProcessAccess.start();
        ril = PhoneFactory.getCommandsInterface();
    }

    /** A GSM DELIVER from FROM to an application port, 8-bit data, stamped now. */
    static byte[] gsmPortPdu(int port, byte[] data) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0);                                  // no service centre
        o.write(0x44);                               // DELIVER with a user data header
        o.write(FROM.length());
        byte[] oa = PhoneNumberUtils.networkPortionToCalledPartyBCD(FROM);
        o.write(oa, 0, oa.length);
        o.write(0);                                  // PID
        o.write(0x04);                               // 8-bit data
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int[] t = {now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0};
        for (int v : t) {
            o.write((v % 10) << 4 | v / 10);
        }
        o.write(7 + data.length);
        o.write(new byte[] {6, 5, 4, (byte) (port >> 8), (byte) port, 0, 0}, 0, 7);
        o.write(data, 0, data.length);
        return o.toByteArray();
    }

    /** LMS segment seq of count with reference ref. */
    static byte[] lms(int ref, int count, int seq, String text) {
        byte[] body = text.getBytes();
        byte[] data = new byte[2 + body.length];
        data[0] = (byte) ref;
        data[1] = (byte) (count << 4 | seq);
        System.arraycopy(body, 0, data, 2, body.length);
        return data;
    }

    static byte[] cdmaPdu(int messageType, int teleService, int category, byte[] payload, int session, int seq, int eos) {
        BearerData bd = new BearerData();
        bd.messageType = BearerData.MESSAGE_TYPE_DELIVER;
        bd.msgCenterTimeMillis = System.currentTimeMillis();
        bd.userData = new UserData();
        bd.userData.msgEncoding = UserData.ENCODING_OCTET;
        bd.userData.payload = payload;
        bd.userData.numFields = payload.length;
        bd.sessioinId = session;
        bd.sessionSeq = seq;
        bd.endOfSession = eos;
        SmsEnvelope env = new SmsEnvelope();
        env.messageType = messageType;
        env.teleService = teleService;
        env.serviceCategory = category;
        env.bearerData = BearerData.encode(bd);
        return new com.android.internal.telephony.cdma.SmsMessage(CdmaSmsAddress.parse(FROM), env).getPdu();
    }

    void receive(String format, byte[] pdu) {
        ril.notifyNewSms(format, pdu);
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<byte[][]> delivered() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Telephony.Sms.Intents.SMS_DELIVER_ACTION.equals(i.getAction()))
                .map(i -> (byte[][]) i.getSerializableExtra("pdus")).collect(Collectors.toList());
    }

    int rawRows() {
        try (Cursor c = app.getContentResolver().query(RAW, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void gsmLmsIsReassembledAndDelivered() {
        byte[] one = gsmPortPdu(LMS_PORT, lms(7, 2, 1, "first"));
        byte[] two = gsmPortPdu(LMS_PORT, lms(7, 2, 2, "second"));
        receive("3gpp", two);
        assertEquals(1, rawRows());
        assertTrue(delivered().isEmpty());
        receive("3gpp", two);                       // the same segment again is dropped
        assertEquals(1, rawRows());
        receive("3gpp", one);
        assertEquals(0, rawRows());
        byte[][] pdus = delivered().get(0);
        assertEquals(2, pdus.length);
        assertArrayEquals(one, pdus[0]);
        assertArrayEquals(two, pdus[1]);
    }

    @Test
    public void expiredSegmentsAreDropped() {
        ContentValues old = new ContentValues();
        old.put("source_min", FROM);
        old.put("reference_number", 9);
        old.put("count", 2);
        old.put("sequence", 1);
        old.put("tid", LMS_PORT);
        old.put("pdu", "00");
        old.put("address", FROM);
        old.put("date", System.currentTimeMillis() - 601_000);
        app.getContentResolver().insert(RAW, old);
        receive("3gpp", gsmPortPdu(LMS_PORT, lms(9, 2, 2, "late")));
        // the stale first part is gone, so the second waits on its own
        assertEquals(1, rawRows());
        assertTrue(delivered().isEmpty());
    }

    @Test
    public void cdmaLmsAndOtherMessages() {
        receive("3gpp2", cdmaPdu(0, LMS_PORT, 0, lms(3, 2, 1, "uno"), 0, 0, 0));
        receive("3gpp2", cdmaPdu(0, LMS_PORT, 0, lms(3, 2, 2, "dos"), 0, 0, 0));
        assertEquals(2, delivered().get(0).length);
        // a segment with too little user data is not an LMS segment
        receive("3gpp2", cdmaPdu(0, LMS_PORT, 0, new byte[] {1, 0x21}, 0, 0, 0));
        assertEquals(1, delivered().size());
        // a plain message goes straight to the apps
        receive("3gpp2", cdmaPdu(0, 4098, 0, "hi".getBytes(), 0, 0, 0));
        assertEquals(1, delivered().get(1).length);
        // outside the LGU profile the operator's rules do not apply
        SystemProperties.set("ro.build.target_operator", "SKT");
        receive("3gpp", gsmPortPdu(LMS_PORT, lms(4, 2, 1, "a")));
        assertEquals(1, delivered().get(2).length);
    }

    @Test
    public void broadcastSessionsAndTheImsSwitch() {
        receive("3gpp2", cdmaPdu(1, 4098, 100, "p0".getBytes(), 5, 0, 0));
        assertTrue(delivered().isEmpty());
        receive("3gpp2", cdmaPdu(1, 4098, 100, "p1".getBytes(), 5, 1, 1));
        assertEquals(2, delivered().get(0).length);
        // session 0 is a message on its own
        receive("3gpp2", cdmaPdu(1, 4098, 100, "solo".getBytes(), 0, 0, 0));
        assertEquals(1, delivered().get(1).length);
        // a sequence out of range is dropped
        receive("3gpp2", cdmaPdu(1, 4098, 100, "x".getBytes(), 6, 10, 1));
        assertEquals(2, delivered().size());

        receive("3gpp2", cdmaPdu(1, 4098, 28672, "0IMS on".getBytes(), 0, 0, 0));
        assertEquals("true", SystemProperties.get("com.lge.ims.enable"));
        Intent ims = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.hasExtra("contentfield")).findFirst().get();
        assertTrue(ims.getBooleanExtra("order", false));
        assertEquals("IMS on", ims.getStringExtra("contentfield"));
        receive("3gpp2", cdmaPdu(1, 4098, 28672, "1".getBytes(), 0, 0, 0));
        assertEquals("false", SystemProperties.get("com.lge.ims.enable"));
    }

    @Test
    public void teleserviceClassifiers() {
        assertTrue(LGUSmsUtils.checkValidLmsMessage(63230));
        assertFalse(LGUSmsUtils.checkValidLmsMessage(4098));
        assertTrue(LGUSmsUtils.isMessageProcessTid(4098));
        assertFalse(LGUSmsUtils.isMessageProcessTid(49750));
    }

    @Test
    public void sentMessagesAreKeptAsVerizonRulesSay() {
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage("4437501000", null, "dcn", null, null);
        SystemProperties.set("persist.lge.profile.should_write_messages_for_vzw", "true");
        sms.sendTextMessage("4437501000", null, "dcn", null, null);
        sms.sendTextMessage("0101", null, "user", null, null);
        ApplicationInfo info = app.getApplicationInfo();
        info.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(packageInfo(info));
        sms.sendTextMessage("0101", null, "system", null, null);
        SystemProperties.set("persist.lge.profile.should_write_messages_for_vzw", "");
        try (Cursor c = app.getContentResolver().query(Telephony.Sms.Sent.CONTENT_URI, null, null, null, "_id")) {
            StringBuilder kept = new StringBuilder();
            while (c.moveToNext()) {
                kept.append(c.getString(c.getColumnIndexOrThrow("body"))).append(' ');
            }
            assertEquals("dcn user ", kept.toString());
        }
    }

    static android.content.pm.PackageInfo packageInfo(ApplicationInfo info) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = info.packageName;
        p.applicationInfo = info;
        return p;
    }
}
