package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.os.Looper;
import android.os.SystemProperties;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import testsupport.SystemActivityManager;

/** The phone process's network-event companions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class NetworkEventsTest {
    final Application app = RuntimeEnvironment.getApplication();

    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The Bluetooth stack's request; the bridge's responses so far as "type:result:data". */
    List<String> sap(int type, byte[] apdu) throws Exception {
        Intent request = new Intent("com.lge.bluetooth.sap.ACTION_SAP_REQUEST").putExtra("req_type", type);
        if (apdu != null) {
            request.putExtra("req_data_byte", apdu);
        }
        app.sendBroadcast(request);
        settle();
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.lge.bluetooth.sap.ACTION_SAP_RESPONSE".equals(i.getAction()))
                .map(i -> i.getIntExtra("resp_type", -1) + ":" + i.getIntExtra("result_code", -1) + ":"
                        + i.getStringExtra("resp_data"))
                .collect(Collectors.toList());
    }

    @Test
    public void bluetoothSimAccessBridge() throws Exception {
        PhoneProcessAccess.start();
        RIL ril = PhoneFactory.getCommandsInterface();
        assertEquals("10:0:null", sap(0, null).get(0));                       // open
        assertEquals(true, ril.sapConnected);
        assertEquals("4:0:" + ril.atr, sap(5, null).get(1));                  // ATR
        byte[] selectMf = {0x00, (byte) 0xA4, 0x00, 0x04, 0x02, 0x3F, 0x00};
        assertEquals("5:0:9000", sap(6, selectMf).get(2));
        byte[] selectMissing = {0x00, (byte) 0xA4, 0x00, 0x04, 0x02, 0x6F, 0x3A};
        assertEquals("5:0:6A82", sap(6, selectMissing).get(3));
        assertEquals("2:0:null", sap(4, null).get(4));                        // power off
        assertEquals("7:0:10", sap(7, null).get(5));                          // reader: card off
        assertEquals(6, sap(5, null).size());                                 // no ATR from a card that is off
        assertEquals("11:0:null", sap(1, null).get(6));                       // close
        assertEquals(false, ril.sapConnected);
    }

    RIL startLgu() throws Exception {
        SystemProperties.set("ro.build.target_country", "KR");
        SystemProperties.set("ro.build.target_operator", "LGU");
        SystemProperties.set("persist.radio.last_ltereject", "0");
        PhoneProcessTest.set(UPlusRILEventDispatcher.class, "rilEventDispatcher", null);
        PhoneProcessAccess.start();
        return PhoneFactory.getCommandsInterface();
    }

    List<String> broadcasts() {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    @Test
    public void uplusModemEventsBecomeBroadcasts() throws Exception {
        RIL ril = startLgu();
        ril.notifyVendorEvent("OtaSessionSuccess", new int[] {1});
        ril.notifyVendorEvent("OtaSessionFail", null);
        ril.notifyVendorEvent("CdmaSidChanged", new int[] {2190});
        ril.notifyVendorEvent("WpbxStateChanged", new int[] {0});
        ril.notifyVendorEvent("HdrLock", new int[] {1});
        ril.notifyVendorEvent("LteLock", new int[] {1});
        settle();
        List<String> sent = broadcasts();
        for (String action : new String[] {"android.intent.action.LGT_OTA_RES_NOTIF_UPDATE",
                "android.intent.action.LGT_OTA_RES_NOTIF_FAIL", "android.intent.action.LGT_SID_CHANGED",
                "android.intent.action.LGT_WPBX_NOMATCH", "android.intent.action.EHRPD_LOCK_ORDER",
                "android.intent.action.LTE_LOCK_ORDER"}) {
            assertEquals(action, true, sent.contains(action));
        }
        assertEquals(2190, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.LGT_SID_CHANGED".equals(i.getAction())).findFirst().get()
                .getIntExtra("sid", 0));

        // engineering hooks write the modem's items
        app.sendBroadcast(new Intent("android.intent.action.LGT_ROAMING_UI_TEST_KT"));
        app.sendBroadcast(new Intent("android.intent.action.LG_NVITEM_RESET"));
        settle();
        assertEquals(Integer.valueOf(1), ril.modemItems.get(131120));
        assertEquals(Integer.valueOf(0), ril.modemItems.get(131126));
    }

    @Test
    public void uplusLockAndRejectAlerts() throws Exception {
        RIL ril = startLgu();
        ril.notifyVendorEvent("LockStateChanged", new int[] {1, 1});   // lock order
        settle();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Lgt unregister", shadowOf(popup).getMessage().toString());
        assertEquals(true, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(51003) != null);
        popup.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();           // the user has read it

        ril.notifyVendorEvent("LteEmmReject", new int[] {7, 0});
        settle();
        assertEquals("7", SystemProperties.get("gsm.lge.lte_reject_cause"));
        assertEquals("Lgu lteemmreject(7)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        // an illegal phone: the emergency dialer, once
        ril.notifyVendorEvent("LteEmmReject", new int[] {6, 0});
        settle();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(app).getNextStartedActivity().getAction());
        int rejects = (int) broadcasts().stream().filter("com.lge.intent.action.LTE_EMM_REJECT"::equals).count();
        ril.notifyVendorEvent("LteEmmReject", new int[] {5, 0});
        settle();
        assertEquals(rejects, broadcasts().stream().filter("com.lge.intent.action.LTE_EMM_REJECT"::equals).count());
    }

    @Test
    public void uplusRejectCauseTexts() throws Exception {
        startLgu();                                   // the phone process has read its strings
        assertEquals(null, UPlusRILEventDispatcher.toLteRejectCauseString(0, 0));
        assertEquals("", UPlusRILEventDispatcher.toLteRejectCauseString(10, 0));
        assertEquals("", UPlusRILEventDispatcher.toLteRejectCauseString(19, 1));
        assertEquals("Lgu lteemmreject(7)", UPlusRILEventDispatcher.toLteRejectCauseString(7, 0));
    }

    RIL startKorea(String operator, String simOperator) throws Exception {
        SystemProperties.set("ro.build.target_country", "KR");
        SystemProperties.set("ro.build.target_operator", operator);
        PhoneProcessTest.set(LgeRoamingEventDispatcher.class, "roamingEventDispatcher", null);
        shadowOf(android.telephony.TelephonyManager.getDefault()).setSimOperator(simOperator);
        PhoneProcessAccess.start();
        settle();
        return PhoneFactory.getCommandsInterface();
    }

    static void feature(String key, boolean on) {
        SystemProperties.set("persist.lge.profile." + key, on ? "true" : "");
    }

    @Test
    public void roamingFlagCampedMccAndDialerPopup() throws Exception {
        feature("OEM_RAD_DIALER_POPUP", true);
        RIL ril = startKorea("LGU", "45006");
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {310, 3});       // abroad
        settle();
        assertEquals("true", SystemProperties.get("persist.radio.isroaming"));
        Intent change = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.lge.intent.action.LGE_CAMPED_MCC_CHANGE".equals(i.getAction())).findFirst().get();
        assertEquals("310", change.getStringExtra("newmcc"));
        assertEquals("450", change.getStringExtra("oldmcc"));
        assertEquals(1, android.provider.Settings.Secure.getInt(app.getContentResolver(), "oem_rad_dialer_popup", 0));
        assertEquals(0, ril.networkType);                                    // LG U+: WCDMA preferred abroad

        ril.notifyVendorEvent("WcdmaNetToKoreaChanged", new int[] {450, 3}); // home again
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {450, 3});
        settle();
        assertEquals("false", SystemProperties.get("persist.radio.isroaming"));
        feature("OEM_RAD_DIALER_POPUP", false);
    }

    @Test
    public void ktNetworkModeAbroadFollowsTheDataSettings() throws Exception {
        feature("LTE_ROAMING_KT", true);
        RIL ril = startKorea("KT", "45008");
        for (String key : new String[] {"mobile_data", "data_roaming", "lte_roaming"}) {
            android.provider.Settings.Secure.putInt(app.getContentResolver(), key, 1);
        }
        ril.networkType = 0;
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {440, 3});
        settle();
        assertEquals(9, ril.networkType);                                    // LTE roaming allowed
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {450, 3});
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "lte_roaming", 0);
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {310, 3});
        settle();
        assertEquals(0, ril.networkType);
        feature("LTE_ROAMING_KT", false);
    }
}
