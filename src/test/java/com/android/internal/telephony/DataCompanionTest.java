package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.dataconnection.ApnContext;
import com.android.internal.telephony.dataconnection.DcTracker;
import com.android.internal.telephony.dataconnection.DcTrackerBase;
import com.android.internal.telephony.lgdata.PayPopup_Korea;
import com.android.server.NetworkManagementService;
import com.lge.internal.telephony.DataConnectionInterface;

import com.android.internal.telephony.lgdata.ApnSelectionHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.SystemActivityManager;

/** The data tracker and its Korean companions (ApnSelectionHandler, LgDcTracker, PayPopup_Korea, the fast dormancy and data-stall handlers) in the phone process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class DataCompanionTest {
    final Application app = RuntimeEnvironment.getApplication();
    PhoneBase phone;
    DcTrackerBase dct;
    RIL ril;

    /** The phone process on a build of this feature set, with the operator's APNs, SIM loaded. */
    void start(String featureSet, String numeric, String... apns) throws Exception {
        SystemProperties.set("ro.afwdata.LGfeatureset", featureSet);
        phone = PhoneProcessAccess.start();
        ril = PhoneFactory.getCommandsInterface();
        dct = phone.mDcTracker;
        for (String apn : apns) {
            ContentValues v = new ContentValues();
            v.put("numeric", numeric);
            v.put("apn", apn);
            v.put("type", apn.equals("ims") ? "ims" : "default,supl");
            app.getContentResolver().insert(Uri.parse("content://telephony/carriers"), v);
        }
        ril.imsi = numeric + "1234567890";
        ril.getIMSI(phone.obtainMessage(PhoneBase.EVENT_GET_IMSI_DONE));
        settle();
    }

    static void settle() throws InterruptedException {
        PhoneProcessAccess.settle();
    }

    /** The modem's poll on the home network 45005 (roaming or at home). */
    void poll(boolean roaming) throws Exception {
        PhoneProcessAccess.poll("45005", roaming);
    }

    /** The user turns mobile data on (the settings' switch), then the packet domain attaches. */
    void dataOn() throws Exception {
        DataConnectionInterface.getInstance(app).handleConnectMobile();
        settle();
        poll(false);
    }

    long setUps() {
        return ril.requests.stream().filter(r -> r.startsWith("setup data ")).count();
    }

    @Test
    public void voiceProtectionEndsWithTheCall() throws Exception {
        start("SKTBASE", "45005", "lte.sktelecom.com");
        poll(false);
        NetworkManagementService netd = (NetworkManagementService) android.os.INetworkManagementService.Stub
                .asInterface(ServiceManager.getService("network_management"));
        phone.dial("01012345678");
        ril.notifyCallAnswered();
        settle();
        DataConnectionInterface.getInstance(app).functionForPacketDrop(true);   // the in-call screen
        assertEquals(1, netd.droppingInterfaces.size());
        ril.notifyCallEnded(1);
        settle();
        assertTrue(netd.droppingInterfaces.isEmpty());

        app.sendBroadcast(new Intent("com.skt.CALL_PROTECTION_STATUS_CHANGED").putExtra("on_off", false));
        settle();
        assertFalse(DataConnectionManager.blockPacketMenuFlag);
        shadowOf(app).denyPermissions(android.Manifest.permission.MODIFY_PHONE_STATE);   // an app without the phone's permission
        app.sendBroadcast(new Intent("com.skt.CALL_PROTECTION_STATUS_CHANGED").putExtra("on_off", true));
        settle();
        assertFalse(DataConnectionManager.blockPacketMenuFlag);
    }

    @Test
    public void userDataDisabledNotificationAtStart() throws Exception {
        start("KTBASE", "45008", "lte150.ktfwing.com");
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2550));
    }

    @Test
    public void mobileDataOnReachesTheModemAndOffTearsItDown() throws Exception {
        startAllowed("SKTBASE", "45005", "lte.sktelecom.com", "ims");
        SystemProperties.set("ro.support_mpdn", "true");
        DataConnectionInterface dci = DataConnectionInterface.getInstance(app);
        dci.handleConnectMobile();
        settle();
        assertEquals(0, setUps());                                    // booting: data waits for the packet domain
        poll(false);
        assertTrue(ril.requests.contains("setup data lte.sktelecom.com"));
        assertTrue(ril.requests.contains("setup data ims"));
        assertEquals(DctConstants.State.CONNECTED, dct.mApnContexts.get("default").getState());
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "mobile_data", -1));

        dci.mobileDataPdpReset();                                     // not roaming: no reset
        settle();
        assertEquals(2, setUps());
        dci.handleDisconnectMobile();
        settle();
        assertFalse(dct.mUserDataEnabled);
        assertEquals(DctConstants.State.IDLE, dct.mApnContexts.get("default").getState());
        assertEquals(2, setUps());
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "mobile_data", -1));
        assertTrue(ril.dataCalls.isEmpty());                          // the modem's calls ended too

        dci.handleConnectMobile();                                    // on again, attached: both back
        settle();
        assertEquals(4, setUps());
        assertEquals(2, ril.requests.stream().filter("setup data lte.sktelecom.com"::equals).count());
        assertEquals(DctConstants.State.CONNECTED, dct.mApnContexts.get("default").getState());
    }

    @Test
    public void roamingPdpResetSetsTheDataCallUpAgainWithoutIms() throws Exception {
        startAllowed("SKTBASE", "45005", "lte.sktelecom.com", "ims");
        dataOn();                                                     // at home, without IMS (no multi-PDN)
        poll(true);
        SystemProperties.set("ro.support_mpdn", "true");
        DataConnectionInterface dci = DataConnectionInterface.getInstance(app);
        dci.handleConnectMobile();                                    // abroad: still no IMS
        settle();
        assertFalse(dct.mApnContexts.get("ims").isEnabled());
        long setUps = setUps();
        dci.mobileDataPdpReset();
        settle();
        assertEquals(setUps + 1, setUps());
        assertEquals(DctConstants.State.CONNECTED, dct.mApnContexts.get("default").getState());
    }

    @Test
    public void ktAsksBeforeTheFirstSetUp() throws Exception {
        start("KTBASE", "45008", "lte150.ktfwing.com");
        DataConnectionInterface.getInstance(app).handleConnectMobile();   // KT: only with the user's setting
        assertFalse(dct.mApnContexts.get("default").isEnabled());
        SystemProperties.set("persist.data_user_enabled", "true");
        dataOn();
        assertEquals(0, setUps());
        assertEquals("com.android.settings.lgesetting.wireless.DataNetworkModePayPopupKT",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the user's answer on the settings' pay popup: allowed
        Settings.Secure.putInt(app.getContentResolver(), PayPopup_Korea.DATA_NETWORK_USER_PAYPOPUP_RESPONSE, 2);
        DataConnectionInterface.getInstance(app).handleConnectMobile();
        settle();
        assertTrue(ril.requests.contains("setup data lte150.ktfwing.com"));
        SystemProperties.set("persist.data_user_enabled", "");
    }

    @Test
    public void ktShowsTheNetworksCauseWhenTheModemRefuses() throws Exception {
        startAllowed("KTBASE", "45008", "lte150.ktfwing.com");
        SystemProperties.set("persist.data_user_enabled", "true");
        ril.pdpRejectCause = 33;
        dataOn();
        assertEquals(DctConstants.State.FAILED, dct.mApnContexts.get("default").getState());
        android.app.Notification refused = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1008);
        assertEquals("Network cause 33", refused.extras.getString(android.app.Notification.EXTRA_TEXT));
        SystemProperties.set("persist.data_user_enabled", "");
    }

    @Test
    public void aRefusedUserApnGivesWayOnSkt() throws Exception {
        startAllowed("SKTBASE", "45005", "lte.sktelecom.com", "my.apn");
        dct.setPreferredApn(dct.mAllDps.get(1).id);
        ril.pdpRejectCause = 33;
        dataOn();
        assertEquals(DctConstants.State.FAILED, dct.mApnContexts.get("default").getState());
        assertEquals("lte.sktelecom.com", dct.getPreferredApn().apn);
    }

    @Test
    public void uplusImsSetsThePcscfAddressesAndLteRoamingPicksTheApn() throws Exception {
        start("LGTBASE", "45006", "internet.priralio.co.kr", "ims", "wroaming.priralio.co.kr",
                "lte-roaming.priralio.co.kr");
        ril.pcscfV4 = new String[] {"10.0.0.10", "10.0.0.11"};
        SystemProperties.set("ro.support_mpdn", "true");
        dataOn();
        assertEquals("10.0.0.10", SystemProperties.get("net.pcscf0"));
        assertEquals("10.0.0.11", SystemProperties.get("net.pcscf1"));

        poll(true);
        phone.mLgDcTracker.setLTEDataRoamingEnable(true);
        settle();
        assertEquals("lte-roaming.priralio.co.kr", dct.getPreferredApn().apn);
    }

    @Test
    public void payPopupAsksAtBootAndFollowsTheUsersAnswer() throws Exception {
        start("SKTBASE", "45005", "lte.sktelecom.com");
        PayPopup_Korea popup = ((DcTracker) dct).mPayPopup;
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // at boot, with the user's choice still open: data waits, the user is asked
        assertFalse(popup.startPayPopup("dataAttached", "default"));
        assertFalse(dct.mUserDataEnabled);
        assertEquals(0, android.provider.Settings.Secure.getInt(app.getContentResolver(), "mobile_data", -1));
        assertEquals("false", SystemProperties.get("net.Is_phone_booted"));

        // the answer: mobile data off, then on
        assertFalse(popup.startPayPopup("dataEnabled", "default"));
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "mobile_data", 1);
        assertTrue(popup.startPayPopup("dataEnabled", "default"));

        SystemProperties.set("gsm.lge.ota_is_running", "true");           // no data while OTA runs
        assertFalse(popup.startPayPopup("dataEnabled", "default"));
        SystemProperties.set("gsm.lge.ota_is_running", "");
    }

    @Test
    public void payPopupLetsDataThroughAtBootWhenTheUserAlwaysAllows() throws Exception {
        start("SKTBASE", "45005", "lte.sktelecom.com");
        SystemProperties.set("net.Is_phone_booted", "true");
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "preferred_data_network_mode", 0);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), "mobile_data", 1);
        PayPopup_Korea popup = ((DcTracker) dct).mPayPopup;
        assertFalse(popup.startPayPopup("dataEnabled", "default"));      // not the boot-time check
        assertTrue(popup.startPayPopup("dataAttached", "default"));
    }

    /** Fires the fast-dormancy handler's net-stat alarms, the modem's traffic rising by traffic each time. */
    void idleChecks(int count, int traffic) throws Exception {
        android.app.AlarmManager am = app.getSystemService(android.app.AlarmManager.class);
        for (int i = 0; i < count; i++) {
            PhoneProcessLauncher.NETSTATS.txPackets.merge("rmnet0", (long) traffic, Long::sum);
            org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
            if (alarm == null) {
                settle();
                continue;
            }
            am.cancel(alarm.operation);
            alarm.operation.send();
            settle();
        }
    }

    @Test
    public void fastDormancyAfterTheIdleThreshold() throws Exception {
        SystemProperties.set("persist.lg.data.fd", "1,0,0,1000,5000,2000,2000,5000,1,0");
        startAllowed("SKTBASE", "45005", "lte.sktelecom.com");
        dataOn();                                             // a data call is up
        assertEquals(1, setUps());
        shadowOf(app).denyPermissions(android.Manifest.permission.MODIFY_PHONE_STATE);   // an app without the phone's permission
        app.sendBroadcast(new Intent("com.fd.go"));
        settle();
        shadowOf(app).grantPermissions(android.Manifest.permission.MODIFY_PHONE_STATE);
        idleChecks(6, 5);                                     // traffic: no dormancy
        assertFalse(ril.requests.contains("go dormant"));
        idleChecks(5, 0);                                     // idle past 2 s: dormant
        assertTrue(ril.requests.contains("go dormant"));
        DataConnectionInterface.getInstance(app).handleDisconnectMobile();
        settle();
        long dormant = ril.requests.stream().filter("go dormant"::equals).count();
        idleChecks(5, 0);                                     // data off: no call to make dormant
        assertEquals(dormant, ril.requests.stream().filter("go dormant"::equals).count());
        SystemProperties.set("persist.lg.data.fd", "");
    }

    static String log(String name) throws Exception {
        java.io.File f = new java.io.File("/data/data/com.android.phone/" + name + ".0");
        return f.exists() ? new String(java.nio.file.Files.readAllBytes(f.toPath())) : "";
    }

    /** The data-stall recovery's diagnosis of links and connections, and its DNS failure history. */
    @Test
    public void dataStallRecoveryDiagnosis() throws Exception {
        new java.io.File("/data/data/com.android.phone").mkdirs();
        for (String name : new String[] {"datastallinfo.log.0", "dnsfailhistory.log.0"}) {
            new java.io.File("/data/data/com.android.phone/" + name).delete();
        }
        start("SKTBASE", "45005", "lte.sktelecom.com");
        NetworkManagementService netd = (NetworkManagementService) android.os.INetworkManagementService.Stub
                .asInterface(ServiceManager.getService("network_management"));
        netd.notifyDnsFailed("example.com", 7);              // no data: not this recovery's business
        settle();
        assertEquals("", log("dnsfailhistory.log"));

        // the mobile link comes up but no data connection completes on it
        netd.notifyLinkState("rmnet0", true);
        android.app.AlarmManager am = app.getSystemService(android.app.AlarmManager.class);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        settle();
        assertTrue(log("datastallinfo.log").contains("rmnet0 / null :: CONN COMPLETE FAIL"));

        // a data connection whose interface the device does not have up
        Settings.Secure.putInt(app.getContentResolver(), "preferred_data_network_mode", 0);
        dataOn();
        assertTrue(log("datastallinfo.log").contains("rmnet0 / lte.sktelecom.com :: CONNECTED_BUT_IFACE_LINK_DOWN"));

        netd.notifyDnsFailed("example.com", 7);
        settle();
        assertTrue(log("dnsfailhistory.log").contains("hostname: example.com"));

        app.sendBroadcast(new Intent("lg-data-pulllog"));                         // the engineering menu
        settle();
        assertEquals(java.util.List.of("lgdata_pulllog"), netd.shellCommands);
        shadowOf(app).denyPermissions(android.Manifest.permission.MODIFY_PHONE_STATE);   // an app without the phone's permission
        app.sendBroadcast(new Intent("lg-data-pulllog"));
        settle();
        assertEquals(1, netd.shellCommands.size());
    }

    @Test
    public void preferredNetworkModeFollowsTheUsersDataSwitch() throws Exception {
        start("KTBASE", "45008", "lte150.ktfwing.com");
        android.provider.Settings.Global.putInt(app.getContentResolver(), "preferred_network_mode", 9);
        phone.mLgDcTracker.changePreferrredNetworkMode(false);     // data off: no LTE (KT: WCDMA preferred)
        settle();
        assertEquals(0, ril.networkType);
        assertEquals(0, dct.getPreferredNetworkMode());
        phone.mLgDcTracker.changePreferrredNetworkMode(true);      // data on: LTE again
        settle();
        assertEquals(9, ril.networkType);
        android.provider.Settings.Global.putInt(app.getContentResolver(), "preferred_network_mode", 2);
        phone.mLgDcTracker.changePreferrredNetworkMode(true);      // WCDMA only stays
        settle();
        assertEquals(9, ril.networkType);
    }

    /** As start, with mobile data always allowed (no pay popup). */
    void startAllowed(String featureSet, String numeric, String... apns) throws Exception {
        start(featureSet, numeric, apns);
        Settings.Secure.putInt(app.getContentResolver(), "preferred_data_network_mode", 0);
    }

    String preferred() {
        return dct.getPreferredApn().apn;
    }

    @Test
    public void preferredApnFollowsRoaming() throws Exception {
        startAllowed("SKTBASE", "45005", "lte.sktelecom.com", "ims", "roaming.sktelecom.com", "lte-roaming.sktelecom.com");
        assertEquals("lte.sktelecom.com", preferred());
        ApnContext internet = dct.mApnContexts.get("default");
        dataOn();
        assertEquals(DctConstants.State.CONNECTED, internet.getState());

        poll(true);
        assertEquals("roaming.sktelecom.com", preferred());
        assertEquals(4, ril.dataProfiles.size());                  // the modem got the profiles again
        assertEquals(DctConstants.State.IDLE, internet.getState());
        assertEquals("apnChanged", internet.getReason());

        poll(false);
        assertEquals("lte.sktelecom.com", preferred());
    }

    @Test
    public void aFailedUserApnGivesWayToTheOperatorsApn() throws Exception {
        startAllowed("KTBASE", "45008", "lte150.ktfwing.com", "my.apn");
        int userApn = dct.mAllDps.get(1).id;
        dct.setPreferredApn(userApn);
        dct.apnSelectionHdlr.selectApn(ApnSelectionHandler.REASON_SELECT_DEFAULT_APN);
        assertEquals("my.apn", preferred());                       // the user's choice stays
        dct.apnSelectionHdlr.selectApn(ApnSelectionHandler.REASON_ADDED_APN_FAILED);
        assertEquals("lte150.ktfwing.com", preferred());
    }

    @Test
    public void uplusLteRoamingChoosesTheLteRoamingApn() throws Exception {
        startAllowed("LGTBASE", "45006", "internet.priralio.co.kr", "wroaming.priralio.co.kr", "lte-roaming.priralio.co.kr");
        poll(true);
        assertEquals("wroaming.priralio.co.kr", preferred());      // LTE roaming off
        Settings.Secure.putInt(app.getContentResolver(), "data_lte_roaming", 1);
        dct.onRoamingChanged();
        assertEquals("lte-roaming.priralio.co.kr", preferred());
        DataConnectionInterface.getInstance(app).handleConnectMobile();
        settle();
        dct.apnSelectionHdlr.selectApnForLteRoamingOfUplus(false);
        settle();
        assertEquals("wroaming.priralio.co.kr", preferred());
        assertEquals(DctConstants.State.CONNECTED, dct.mApnContexts.get("default").getState());
    }
}
