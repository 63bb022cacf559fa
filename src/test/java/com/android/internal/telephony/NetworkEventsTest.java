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
        PhoneProcessAccess.settle();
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

        // the answers reach only holders of the phone's permission, and an app without it asks none
        List<Intent> heard = new java.util.ArrayList<>();
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                heard.add(intent);
            }
        }, new android.content.IntentFilter("com.lge.bluetooth.sap.ACTION_SAP_RESPONSE"));
        app.sendBroadcast(new Intent("com.lge.bluetooth.sap.ACTION_SAP_REQUEST").putExtra("req_type", 0));
        shadowOf(app).denyPermissions(android.Manifest.permission.MODIFY_PHONE_STATE);
        assertEquals(8, sap(1, null).size());                                 // open answered, close not
        assertEquals(true, ril.sapConnected);
        assertEquals(0, heard.size());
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
        shadowOf(app).denyPermissions(android.Manifest.permission.MODIFY_PHONE_STATE);   // an app without the phone's permission
        ril.modemItems.clear();
        app.sendBroadcast(new Intent("android.intent.action.LG_NVITEM_RESET"));
        settle();
        assertEquals(null, ril.modemItems.get(131126));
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
        assertEquals("Uplus fail notification title", shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(51003).extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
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
        PhoneProcessAccess.start(modem -> modem.imsi = simOperator + "1234567890");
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
    public void aForeignSimIsJudgedAgainstItsOwnMcc() throws Exception {
        RIL ril = startKorea("SKT", "44010");                                // a Japanese SIM
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {440, 3});       // in Japan: at home
        settle();
        assertEquals("false", SystemProperties.get("persist.radio.isroaming"));
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {450, 3});       // in Korea: roaming
        settle();
        assertEquals("true", SystemProperties.get("persist.radio.isroaming"));
    }

    @Test
    public void homeAndTestNetworkMccsAreNotRoaming() throws Exception {
        feature("LTE_ROAMING_SKT", true);
        RIL ril = startKorea("SKT", "45005");
        SystemProperties.set("ril.card_operator", "SKT");
        ril.setRadioPower(false, null);
        settle();
        ril.setRadioPower(true, null);                                       // arms the SKT mode change
        settle();
        ril.networkType = 9;                                                 // LTE preferred
        int mode = ril.networkType;
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {450, 3});       // still at home
        settle();
        assertEquals(mode, ril.networkType);
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {1, 3});         // test network 001
        settle();
        assertEquals("false", SystemProperties.get("persist.radio.isroaming"));
        assertEquals(false, broadcasts().contains("com.lge.intent.action.LGE_CAMPED_MCC_CHANGE"));
        assertEquals(mode, ril.networkType);
        feature("LTE_ROAMING_SKT", false);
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
        ril.networkType = 3;                                                 // the user's own choice abroad
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {440, 3});       // the same country again
        settle();
        assertEquals(3, ril.networkType);
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {450, 3});
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "lte_roaming", 0);
        ril.notifyVendorEvent("WcdmaNetChanged", new int[] {310, 3});
        settle();
        assertEquals(0, ril.networkType);
        feature("LTE_ROAMING_KT", false);
    }

    /** A fresh time-zone monitor (the platform's is made once per process), then the phone process. */
    RIL startTimeZoneWatch() throws Exception {
        return startTimeZoneWatch(null);
    }

    /** The phone process watching the time zone, its modem's model set up by model first. */
    RIL startTimeZoneWatch(java.util.function.Consumer<RIL> model) throws Exception {
        feature("MANAGED_TIME_SETTING", true);
        feature("MAUNAL_TIMEZONE_SETTING_POPUP", true);
        SystemProperties.set("persist.lge.profile.NITZ_WAITING_TIMEOUT", "1000");
        java.lang.reflect.Constructor<LgeTimeZoneMonitor> make = LgeTimeZoneMonitor.class.getDeclaredConstructor();
        make.setAccessible(true);
        PhoneProcessTest.set(LgeTimeZoneMonitor.class, "sInstance", make.newInstance());
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE, 1);
        PhoneProcessAccess.start(model);
        return PhoneFactory.getCommandsInterface();
    }

    static void elapse(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    @Test
    public void missingNitzWatchdogAsksForTheZone() throws Exception {
        RIL ril = startTimeZoneWatch();
        ril.notifyVendorEvent("NetworkAttached", "310260");
        settle();
        elapse(1000);
        AlertDialog manual = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Time zone: manual setting title", shadowOf(manual).getTitle().toString());
        manual.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();            // not now: the warning
        settle();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Time zone: warning title", shadowOf(warning).getTitle().toString());
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();           // set it by hand
        settle();
        assertEquals(0, android.provider.Settings.Global.getInt(app.getContentResolver(),
                android.provider.Settings.Global.AUTO_TIME_ZONE, 1));
        assertEquals("com.android.settings.Settings$ZonePickerActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nitzInTimeNeedsNoPopupAndSetsTheZone() throws Exception {
        RIL ril = startTimeZoneWatch();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ril.notifyVendorEvent("NetworkAttached", "440100");
        ril.notifyVendorEvent("Nitz", "25/12/18,10:00:00+36");
        settle();
        elapse(1000);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("GMT+09:00", shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> TelephonyIntents.ACTION_NETWORK_SET_TIMEZONE.equals(i.getAction())).findFirst().get()
                .getStringExtra("time-zone"));
    }

    @Test
    public void autoZoneTakesTheZoneOfTheMccAndALostNitzIsReplayed() throws Exception {
        // the network's time arrives early in the boot, before the tracker has registered for it
        RIL ril = startTimeZoneWatch(modem -> modem.notifyVendorEvent("Nitz", "25/12/18,10:00:00+04"));
        ril.notifyVendorEvent("Nitz", "bad-nitz");                               // not understood: dropped
        elapse(4000);                                                            // the lost NITZ comes back
        assertEquals(true, shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> TelephonyIntents.ACTION_NETWORK_SET_TIMEZONE.equals(i.getAction())));
        elapse(45000);                                                           // and is old news
        ril.notifyVendorEvent("NetworkAttached", "262010");                   // Germany, no NITZ
        settle();
        elapse(1000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE, 1);
        settle();
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        try {
            elapse(1000);
            assertEquals("Europe/Berlin", java.util.TimeZone.getDefault().getID());
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    static android.telephony.ServiceState polled(int state, boolean roaming, boolean searching, String numeric, String name) {
        android.telephony.ServiceState ss = new android.telephony.ServiceState();
        ss.setState(state);
        ss.setDataRegState(state);
        ss.setRoaming(roaming);
        ss.setSearching(searching, searching);
        ss.setOperatorName(name, name, numeric);
        return ss;
    }

    @Test
    public void roamingRegistrationNotifications() throws Exception {
        PhoneProcessTest.set(com.android.internal.telephony.gsm.LgeRegStateNotification.class, "sInstance", null);
        RIL ril = startLgu();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        ril.notifyVendorEvent("ServiceStateChanged",
                polled(android.telephony.ServiceState.STATE_IN_SERVICE, true, false, "44010", "DOCOMO"));
        settle();
        assertEquals(true, shadowOf(nm).getNotification(51001) != null);              // registered abroad
        ril.notifyVendorEvent("ServiceStateChanged",
                polled(android.telephony.ServiceState.STATE_OUT_OF_SERVICE, false, true, null, null));
        settle();
        assertEquals(null, shadowOf(nm).getNotification(51001));
        assertEquals(true, shadowOf(nm).getNotification(51002) != null);              // searching
        SystemProperties.set("persist.radio.isroaming", "true");
        ril.notifyVendorEvent("ServiceStateChanged",
                polled(android.telephony.ServiceState.STATE_OUT_OF_SERVICE, false, false, null, null));
        settle();
        assertEquals(true, shadowOf(nm).getNotification(51004) != null);              // lost abroad
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 1);
        ril.notifyVendorEvent("ServiceStateChanged",
                polled(android.telephony.ServiceState.STATE_POWER_OFF, false, false, null, null));
        settle();
        assertEquals(null, shadowOf(nm).getNotification(51004));                      // airplane mode clears
        SystemProperties.set("persist.radio.isroaming", "false");
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0);
    }

    /** The Verizon build, its stored network mode and the SIM presence of the last boot; registered at once. */
    RIL startVzw(int mode, int simBefore) throws Exception {
        SystemProperties.set("ro.build.target_country", "US");
        SystemProperties.set("ro.build.target_operator", "VZW");
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.PREFERRED_NETWORK_MODE, mode);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "old_uicc_state", simBefore);
        PhoneProcessTest.set(com.android.internal.telephony.gfit.GfitUtils.class, "isFirstDisplay", true);
        PhoneProcessTest.set(com.android.internal.telephony.gfit.GfitUtils.class, "isNoGlobalPopupNeeded", false);
        PhoneProcessAccess.start();
        RIL ril = PhoneFactory.getCommandsInterface();
        ril.notifyVendorEvent("ServiceStateChanged", VERIZON);
        settle();
        return ril;
    }

    int networkMode() {
        return android.provider.Settings.Global.getInt(app.getContentResolver(), android.provider.Settings.Global.PREFERRED_NETWORK_MODE, -1);
    }

    static final android.telephony.ServiceState VERIZON = polled(android.telephony.ServiceState.STATE_IN_SERVICE, false, false, "311480", "Verizon");
    static final android.telephony.ServiceState NO_SERVICE = polled(android.telephony.ServiceState.STATE_OUT_OF_SERVICE, false, true, null, null);

    @Test
    public void noServiceOffersGlobalMode() throws Exception {
        RIL ril = startVzw(9, 1);                                                 // LTE/GSM/UMTS
        elapse(3000);
        ril.notifyVendorEvent("ServiceStateChanged", NO_SERVICE);
        settle();
        elapse(30000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Global mode: notice title", shadowOf(offer).getTitle().toString());
        ((android.widget.CheckBox) offer.findViewById(com.android.internal.R.id.lge_cdale_notification_global_checkBox)).setChecked(true);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(10, networkMode());
        assertEquals(10, ril.networkType);
        android.provider.Settings.Global.putInt(app.getContentResolver(), android.provider.Settings.Global.PREFERRED_NETWORK_MODE, 9);
        ril.notifyVendorEvent("ServiceStateChanged", VERIZON);
        ril.notifyVendorEvent("NetworkAttached", "311480");
        settle();
        ril.notifyVendorEvent("ServiceStateChanged", NO_SERVICE);
        settle();
        elapse(30000);
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());            // not asked again
    }

    @Test
    public void globalOfferHeldBackByRegistrationManualSelectionAndAirplaneMode() throws Exception {
        RIL ril = startVzw(4, 1);                                                 // CDMA only
        elapse(3000);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ril.notifyVendorEvent("ServiceStateChanged", NO_SERVICE);
        settle();
        elapse(10000);
        ril.notifyVendorEvent("ServiceStateChanged", VERIZON);
        ril.notifyVendorEvent("NetworkAttached", "311480");                     // registered in time
        settle();
        elapse(30000);
        android.telephony.ServiceState manual = polled(android.telephony.ServiceState.STATE_OUT_OF_SERVICE, false, true, null, null);
        manual.setIsManualSelection(true);
        ril.notifyVendorEvent("ServiceStateChanged", manual);
        settle();
        elapse(30000);
        ril.notifyVendorEvent("ServiceStateChanged", VERIZON);
        ril.notifyVendorEvent("NetworkAttached", "311480");
        settle();
        SystemProperties.set("persist.radio.airplane_mode_on", "1");
        ril.notifyVendorEvent("ServiceStateChanged", NO_SERVICE);
        settle();
        elapse(30000);
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, networkMode());
        SystemProperties.set("persist.radio.airplane_mode_on", "0");
    }

    @Test
    public void simInsertedAtBootSwitchesToGlobal() throws Exception {
        RIL ril = startVzw(4, 0);                                                 // CDMA only, no SIM last time
        elapse(3000);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Global mode: SIM state 1 message", shadowOf(note).getMessage().toString());
        assertEquals(10, networkMode());
        assertEquals(10, ril.networkType);
        assertEquals(1, android.provider.Settings.Secure.getInt(app.getContentResolver(), "old_uicc_state", -1));
    }

    @Test
    public void manualSelectionPicksFromTheScan() throws Exception {
        RIL ril = startVzw(9, 1);
        ril.availableNetworks.add(new OperatorInfo("Verizon", "VZW", "311480", OperatorInfo.State.AVAILABLE, "14"));
        ril.availableNetworks.add(new OperatorInfo("", "", "310260", OperatorInfo.State.AVAILABLE, "3"));
        android.telephony.ServiceState manual = polled(android.telephony.ServiceState.STATE_OUT_OF_SERVICE, false, false, null, null);
        manual.setIsManualSelection(true);
        ril.notifyVendorEvent("ServiceStateChanged", manual);
        settle();
        elapse(3000);                                                             // the SIM is the one of the last boot
        settle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Global mode: network list title", shadowOf(list).getTitle().toString());
        assertEquals("310260 (WCDMA)", shadowOf(list).getItems()[1].toString());
        shadowOf(list).clickOnItem(0);
        settle();
        assertEquals("311480", ril.manualNetwork);
        assertEquals(true, ril.requests.contains("select 311480 LTE"));
        assertEquals("Verizon", android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getString("network_selection_name_key", null));
    }

    @Test
    public void failedScanIsRetriedAndAnUnansweredListFallsBackToAutomatic() throws Exception {
        RIL ril = startVzw(9, 1);
        com.android.internal.telephony.gfit.GfitUtils gfit = ((com.android.internal.telephony.gsm.GSMPhone)
                ((PhoneProxy) PhoneFactory.getDefaultPhone()).getActivePhone()).mGfitUtils;
        for (int i = 0; i < 21; i++) {
            ril.availableNetworks.add(new OperatorInfo("Net " + i, "", "3101" + (10 + i), OperatorInfo.State.AVAILABLE, "LTE"));
        }
        ril.setRadioPower(false, null);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        gfit.sendQueryAvailableNetworks();
        settle();
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());          // refused while the radio is off
        ril.setRadioPower(true, null);
        elapse(10000);
        settle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(20, shadowOf(list).getItems().length);
        ril.manualNetwork = "310110";
        elapse(5000);                                                             // nothing picked
        settle();
        assertEquals(null, ril.manualNetwork);
        assertEquals(false, list.isShowing());
    }
}
