package com.lge.uicc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemProperties;

import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.uicc.IccRefreshResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import testsupport.SystemActivityManager;

/** The UICC service of the phone process, over the modem's card. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class UiccServiceTest extends UiccTestBase {
    @Test
    public void simFilesAreReadAndWrittenByIdAsBytesAndText() throws Exception {
        ILGUiccService uicc = start("SKT", r -> {
            r.usimFiles.put(0x6F42, file(SMSP));
            r.usimFiles.put(0x6F07, file("08" + "49" + bcd("50051234567890")));
            r.csimFiles.put(0x6F44, file("0021f3ffffffffffff0a00"));
        });
        assertEquals("+821010000000", call(() -> uicc.readIccRecordToString(0x6F42)));
        assertTrue(call(() -> uicc.updateIccRecordFromString(0x6F42, "+8210123")));
        assertEquals("+8210123", call(() -> uicc.readIccRecordToString(0x6F42)));
        assertEquals("+8210123", LGUICC.getConfig("scaddress"));
        assertEquals("450051234567890", call(() -> uicc.readIccRecordToString(0x6F07)));
        assertTrue(call(() -> uicc.updateIccRecordFromString(0x6F44, "0101234567")));
        assertEquals("0101234567", call(() -> uicc.readIccRecordToString(0x6F44)));
        assertEquals("0a", EfUtils.bytesToHexString(ril.csimFiles.get(0x6F44)[0]).substring(0, 2));
        // an id the service does not read, and one the card lacks
        assertNull(call(() -> uicc.readIccRecord(0x1234)));
        assertNull(call(() -> uicc.readIccRecord(0x2F30)));
        assertFalse(call(() -> uicc.updateIccRecord(0x2F39, new byte[] {1})));
        shadowOf(app).denyPermissions(android.Manifest.permission.MODIFY_PHONE_STATE);   // a caller without the phone's permission
        assertFalse(call(() -> uicc.updateIccRecordFromString(0x6F42, "+8210999")));
        assertEquals("+8210123", call(() -> uicc.readIccRecordToString(0x6F42)));
    }

    @Test
    public void propertiesThroughTheServiceAndTheManager() throws Exception {
        ILGUiccService uicc = start("SKT", null);
        assertEquals("SKT", LGUiccManager.getProperty("card_operator", "none"));    // the card's IMSI
        assertTrue(uicc.setProperty("test", 0, "on"));
        assertEquals("on", LGUiccManager.getProperty("test", "none"));
        assertFalse(uicc.setProperty("card_operator", 0, "LGU"));                    // read only
        assertEquals("SKT", uicc.getProperty("card_operator", 0));
        assertTrue(uicc.setProperty("pref.ota_usim_running", 0, "1"));
        assertEquals("1", LGUICC.getPreference("ota_usim_running"));
        assertEquals("none", LGUiccManager.getProperty("unknown", "none"));
        assertFalse(uicc.setProperty("test", 5, "on"));                              // no such slot
    }

    @Test
    public void lguEnvelopesFollowTheCardsImsi() throws Exception {
        ILGUiccService uicc = start("LGU", r -> {
            lguCard(r);
            r.imsi = HOME_IMSI;
        });
        assertEquals("HOME", LGUICC.getConfig("lgu.imsi_type"));
        assertEquals("SENT", uicc.requestEnvelope("StartOTA", null));
        assertTrue(ril.requests.get(ril.requests.size() - 1).startsWith("envelope d1"));
        assertTrue(ril.requests.get(ril.requests.size() - 1).endsWith("05"));           // a provisioned card
        assertEquals("SENT", uicc.requestEnvelope("ChangeToSponIMSI", null));
        assertEquals("SENT", uicc.requestEnvelope("UpdatePLMN", null));
        assertEquals("FAIL", uicc.requestEnvelope("ChangeToHomeIMSI", null));          // already home
        assertEquals("NOT_SUPPORT", uicc.requestEnvelope("Reboot", null));
    }

    @Test
    public void envelopesNeedTheLguBuildAndAKnownImsiType() throws Exception {
        ILGUiccService uicc = start("SKT", null);
        assertEquals("NOT_SUPPORT", uicc.requestEnvelope("StartOTA", null));
        uicc = start("LGU", r -> {
            lguCard(r);
            r.imsi = "440101234567890";                                            // neither home nor sponsor
        });
        assertEquals("", LGUICC.getConfig("lgu.imsi_type"));
        assertEquals("FAIL", uicc.requestEnvelope("ChangeToHomeIMSI", null));
        assertEquals("FAIL", uicc.requestEnvelope("UpdatePLMN", null));
    }

    @Test
    public void debugDumpSetsReadsAndSends() throws Exception {
        ILGUiccService uicc = start("SKT", r -> r.usimFiles.put(0x6F07, file("084905")));
        shadowOf(app).grantPermissions(android.Manifest.permission.DUMP);
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out, true);
        LGUiccService service = (LGUiccService) uicc;
        call(() -> {
            service.dump(null, pw, new String[] {"setconf", "test", "x"});
            service.dump(null, pw, new String[] {"read", "6f07"});
            service.dump(null, pw, new String[] {"envelope", "StartOTA"});
            return null;
        });
        assertEquals("[test]: [x]\n084905\nNOT_SUPPORT\n", out.toString().replace("\r", ""));
    }

    @Test
    public void imsiRequestIsAnsweredWithTheHomeImsiAndTheCardIsClassified() throws Exception {
        start("LGU", r -> {
            lguCard(r);
            r.imsi = SPONSOR_IMSI;
        });
        assertEquals(HOME_IMSI, phone.getSubscriberId());
        assertEquals("SPON1", LGUICC.getConfig("lgu.imsi_type"));
        assertEquals("LGU", SystemProperties.get("ril.card_operator"));
        assertEquals("yes", SystemProperties.get("ril.card_provisioned"));
        // a card that is not provisioned yet
        ILGUiccService uicc = start("LGU", r -> r.imsi = "450069000000001");
        assertEquals("no", SystemProperties.get("ril.card_provisioned"));
        assertEquals("SENT", uicc.requestEnvelope("StartOTA", null));
        assertTrue(ril.requests.get(ril.requests.size() - 1).endsWith("02"));
    }

    @Test
    public void iccidChangesAreTrackedAcrossStarts() throws Exception {
        start("KT", null);
        assertEquals("2", SystemProperties.get("persist.radio.iccid-changed"));
        assertEquals("first", broadcasts("com.lge.intent.action.SIM_CHANGED_INFO").get(0).getStringExtra("reason"));
        start("KT", null);                                                           // the same card
        assertEquals("0", SystemProperties.get("persist.radio.iccid-changed"));
        assertEquals(1, broadcasts("com.lge.intent.action.SIM_CHANGED_INFO").size());
        start("KT", r -> r.iccid = "8982300000000000027");                          // another card
        assertEquals("1", SystemProperties.get("persist.radio.iccid-changed"));
        assertEquals("actual", broadcasts("com.lge.intent.action.SIM_CHANGED_INFO").get(1).getStringExtra("reason"));
    }

    @Test
    public void sprIccidLockPowersTheCardDown() throws Exception {
        SystemProperties.set("ro.chameleon.SIMLock", "1");
        SystemProperties.set("ro.chameleon.SIMUICCID", "8901000000000000001");
        start("SPR", null);
        assertTrue(ril.requests.contains("uim power down"));
        assertSimKeptOut();
    }

    /** The card stays out: absent, never loaded, no IMSI, no SIM-added reboot. */
    void assertSimKeptOut() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertEquals("ABSENT", SystemProperties.get("gsm.sim.state"));
        List<Intent> states = broadcasts("android.intent.action.SIM_STATE_CHANGED");
        assertEquals("ABSENT", states.get(states.size() - 1).getStringExtra("ss"));
        assertTrue(states.stream().noneMatch(i -> "LOADED".equals(i.getStringExtra("ss"))));
        assertNull(phone.getSubscriberId());
        assertTrue(shadowOf(app.getSystemService(PowerManager.class)).getRebootReasons().isEmpty());
    }

    @Test
    public void sprCardTypeLockKeepsAnotherOperatorsCardOut() throws Exception {
        SystemProperties.set("ro.chameleon.SIMLock", "0");
        start("SPR", null);                                                       // an SKT card
        assertSimKeptOut();
    }

    @Test
    public void verizonCardWithLteInItsHomeNetworksIsClassedVzw4g() throws Exception {
        start("VZW", r -> {
            r.imsi = "204041234567890";
            r.usimFiles.put(0x6F62, file("130184" + "4000"));                  // EF_HPLMNwAcT: E-UTRAN
        });
        assertEquals("VZW4G", SystemProperties.get("ril.card_operator"));
        start("VZW", r -> {
            r.imsi = "204041234567890";
            r.usimFiles.put(0x6F62, file("02f440" + "4000"));                  // 204 04 with E-UTRAN
        });
        assertEquals("VZW4G", LGUICC.getConfig("card_operator"));

        // the modem answers the card's file before the IMSI
        start("VZW", r -> r.imsi = null);                                       // no card yet
        ril.imsi = "204041234567890";
        ril.usimFiles.put(0x6F62, file("02f440" + "4000"));
        android.os.Message imsiReply = ImsiHandler.handleGetImsiForApp(ril, null,
                new android.os.Handler(Looper.getMainLooper()).obtainMessage());
        settle();
        android.os.AsyncResult.forMessage(imsiReply, ril.imsi, null);
        imsiReply.sendToTarget();
        settle();
        assertEquals("VZW4G", LGUICC.getConfig("card_operator"));
        assertEquals("02f4404000", LGUICC.getConfig("hplmnwact"));
    }

    static IccRefreshResponse refresh(int result, int efId) {
        IccRefreshResponse response = new IccRefreshResponse();
        response.refreshResult = result;
        response.efId = efId;
        return response;
    }

    @Test
    public void simRefreshBroadcastsAndKtsResultScreen() throws Exception {
        start("KT", null);
        ril.notifyVendorEvent("IccRefresh", refresh(IccRefreshResponse.REFRESH_RESULT_FILE_UPDATE, 12272));
        ril.notifyVendorEvent("IccRefresh", refresh(IccRefreshResponse.REFRESH_RESULT_INIT, 0));
        settle();
        assertEquals(1, broadcasts("com.lge.intent.action.OTA_USIM_REFRESH_FILE_UPDATED").size());
        assertEquals(1, broadcasts("com.lge.intent.action.OTA_USIM_REFRESH_FILE_UPDATED_DCM_LOCK").size());
        assertEquals(1, broadcasts("com.lge.intent.action.OTA_USIM_REFRESH_INIT").size());
        ril.notifyVendorEvent("IccRefresh", refresh(IccRefreshResponse.REFRESH_RESULT_RESET, 0));
        settle();
        assertEquals(1, broadcasts("com.lge.intent.action.OTA_USIM_REFRESH_TO_RESET").size());
        assertEquals("com.lge.ota.KTResultActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ktResultScreenWaitsForTheCallToEnd() throws Exception {
        start("KT", null);
        com.android.internal.telephony.CallManager cm = com.android.internal.telephony.CallManager.getInstance();
        cm.dial(PhoneFactory.getDefaultPhone(), "01012345678");
        ril.notifyCallAnswered();
        settle();
        ril.notifyVendorEvent("IccRefresh", refresh(IccRefreshResponse.REFRESH_RESULT_RESET, 0));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        ril.notifyCallEnded(1);
        settle();
        assertEquals("com.lge.ota.KTResultActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardSwapShowsTheDialogAndReboots() throws Exception {
        start("SKT", null);
        PowerManager pm = app.getSystemService(PowerManager.class);
        ril.notifySimAbsent();
        settle();
        assertEquals("REMOVED", LGUICC.getConfig("card_state"));
        assertEquals("SIM removed message (SKT)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("SIM is Removed."), shadowOf(pm).getRebootReasons());
        ril.notifySimInserted("450051234567890");
        settle();
        assertEquals("SIM_DETECT_INSERTED", LGUICC.getConfig("card_state"));
        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(added.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("SIM is Inserted.", shadowOf(pm).getRebootReasons().get(1));
    }

    @Test
    public void noSimAtBootShowsTheNoticeOnVerizon() throws Exception {
        android.content.pm.PackageInfo wizard = new android.content.pm.PackageInfo();
        wizard.packageName = "com.android.LGSetupWizard";
        shadowOf(app.getPackageManager()).installPackage(wizard);
        app.getPackageManager().setApplicationEnabledSetting("com.android.LGSetupWizard",
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        start("VZW", r -> r.imsi = null);
        assertEquals("ABSENT", LGUICC.getConfig("card_state"));
        assertEquals("No SIM card title", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void lguRecordsArePreloaded() throws Exception {
        start("LGU", r -> {
            lguCard(r);
            r.imsi = HOME_IMSI;
            r.usimFiles.put(0x2F50, file("10"));
            r.csimFiles.put(0x6F44, file("0a" + bcd("0101234567") + "ffff0a00"));
        });
        assertEquals("10", LGUICC.getConfig("lgu.ef_roaming"));
        assertEquals("0101234567", LGUICC.getConfig("mdn"));
    }
}
