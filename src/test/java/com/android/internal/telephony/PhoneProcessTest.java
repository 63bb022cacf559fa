package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.telephony.ServiceState;

import com.android.internal.telephony.gsm.GSMPhone;
import com.lge.internal.telephony.LGConnection;
import com.lge.internal.telephony.LGPhone;
import com.lge.telephony.LGServiceState;
import com.lge.uicc.ILGUiccService;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.SystemActivityManager;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;

/** The phone process's start and the phone utilities that run in it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class PhoneProcessTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        set(PhoneFactory.class, "sPhone", null);
        set(SingleBinary.class, "mSingleBinary", null);
        set(SingleBinary.class, "mTryToSwitch", false);
        ((Map<?, ?>) get(TelephonyUtils.class, "sKoreanStringMap")).clear();
        ((Map<?, ?>) get(TelephonyUtils.class, "sEnglishStringMap")).clear();
        PhoneProcessLauncher.installSystemFiles();
    }

    private PhoneBase start() throws Exception {
        return PhoneProcessLauncher.startPhoneProcess();
    }

    @Test
    public void startBringsUpModemPhoneAndSim() throws Exception {
        PhoneBase phone = start();
        assertTrue(phone instanceof GSMPhone);
        assertEquals(phone, ((PhoneProxy) PhoneFactory.getPhone(0)).getActivePhone());
        assertNull(PhoneFactory.getPhone(1));
        assertEquals("355123456789012", phone.getImei());
        assertEquals("450051234567890", phone.getSubscriberId());
        assertEquals("READY", SystemProperties.get("gsm.sim.state"));
    }

    @Test
    public void krStringsAnswerByLocaleAndFallBack() throws Exception {
        start();
        assertEquals("Telephony dialog ok button", TelephonyUtils.getTelephonyString("telephony_dialog_ok_button"));
        RuntimeEnvironment.setQualifiers("ko");
        assertEquals("[ko] Telephony dialog ok button", TelephonyUtils.getTelephonyString("telephony_dialog_ok_button"));
        assertEquals("", TelephonyUtils.getTelephonyString("no_such_key"));

        try (FileWriter w = new FileWriter("/system/etc/kr_telephony_string.xml")) {
            w.write("<s><Korean><string k=\"two\">\"first\\nsecond\"</string></Korean><English/></s>");
        }
        TelephonyUtils.parseKrTelephonyStringXML(app);
        RuntimeEnvironment.setQualifiers("en");
        assertEquals("first" + System.lineSeparator() + "second", TelephonyUtils.getTelephonyString("two"));
    }

    @Test
    public void aMissingStringsFileLeavesEveryStringEmpty() throws Exception {
        new File("/system/etc/kr_telephony_string.xml").delete();
        start();
        assertEquals("", TelephonyUtils.getTelephonyString("telephony_dialog_ok_button"));
    }

    @Test
    public void telephonyFlagsReadPropertiesProfileAndUicc() throws Exception {
        assertFalse(TelephonyUtils.isFactoryMode());
        SystemProperties.set("ro.factorytest", "2");
        assertTrue(TelephonyUtils.isFactoryMode());
        SystemProperties.set("persist.lge.profile.Is_QCRIL", "true");
        assertTrue(TelephonyUtils.isQCRIL());

        assertFalse(TelephonyUtils.isUsimPersoLocked(app));   // no UICC service: the default
        assertEquals("0", TelephonyUtils.getUsimPersoImsi(app));
        start();                                               // the UICC service is up
        com.lge.uicc.LGUICC.setPreference("usim_perso_imsi", "450051234567890");
        com.lge.uicc.LGUICC.setPreference("ota_usim_running", "1");
        assertEquals("450051234567890", TelephonyUtils.getUsimPersoImsi(app));
        assertTrue(TelephonyUtils.isKTOTAMode(app));
        assertFalse(TelephonyUtils.isUsimPersoLocked(app));

        TelephonyUtils.setIPPhoneState(true);
        assertTrue(TelephonyUtils.getIPPhoneState());
        assertFalse(TelephonyUtils.isIPPhoneSupported());
    }

    @Test
    public void serviceStateRoamingTypesAndTechnologies() throws Exception {
        ServiceState ss = new ServiceState();
        ss.setCdmaRoamingIndicator(1);
        assertEquals(LGServiceState.HOME, LGServiceState.getRoamingType(ss));
        ss.setCdmaRoamingIndicator(157);
        assertEquals(LGServiceState.INTERNATIONAL_ROAMING, LGServiceState.getRoamingType(ss));
        ss.setCdmaRoamingIndicator(64);
        assertEquals(LGServiceState.DOMESTIC_ROAMING, LGServiceState.getRoamingType(ss));
        assertTrue(LGServiceState.isCdmaFormat(ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_B));
        assertFalse(LGServiceState.isCdmaFormat(ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD));
        assertTrue(LGServiceState.isEhrpd(ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD));

        ServiceState phoneState = start().getServiceState();
        phoneState.setDataRoaming(true);
        LGServiceState shared = LGServiceState.getDefault(phoneState);
        assertTrue(shared.getDataRoaming());
        assertFalse(shared.getVoiceRoaming());
    }

    @Test
    public void deviceIdsByTypeAndTheConnectionLine() throws Exception {
        LGPhone lg = LGPhone.getDefault(start());
        assertEquals("A1000012345678", lg.getDeviceId(1));
        assertEquals("355123456789012", lg.getDeviceId(2));
        assertEquals("A1000012345678", lg.getDeviceId(3));
        assertNull(lg.getDeviceId(7));
        PhoneFactory.getCommandsInterface().notifySimAbsent();                   // the card is removed
        PhoneProcessAccess.settle();
        assertNull(lg.getDeviceId(3));
        assertEquals(0, LGConnection.getDefault(null).getLine());
    }

    @Test
    public void simLockOverOemRequests() throws Exception {
        start();
        RIL modem = PhoneFactory.getCommandsInterface();
        RIL.SimLock network = modem.locks[0];
        network.attemptsLeft = 3;
        network.retryMax = 5;
        modem.country = 82;
        SecurityManager sm = new SecurityManager();
        assertEquals(1, sm.personalization(1, 1, "1234".getBytes()));
        assertEquals(0, sm.simlockinformation());
        assertEquals(5, sm.getSIMLockLeftCntWithIndex(1));
        assertEquals(1, sm.getSIMLockflagWithIndex(1));
        assertEquals(5, sm.getSIMLockRetryCntMaxWithIndex(1));
        assertEquals(0, sm.getSIMLockflagWithIndex(4));
        assertEquals(82, sm.info.country);

        assertEquals(1, sm.depersonalization(1, "0000"));
        sm.simlockinformation();
        assertEquals(4, sm.getSIMLockLeftCntWithIndex(1));
        assertEquals(0, sm.depersonalization(1, "1234"));
        sm.simlockinformation();
        assertEquals(0, sm.getSIMLockflagWithIndex(1));

        assertEquals(1, sm.enableRootPermission());
        assertTrue(modem.rootPermission);
    }

    @Test
    public void simLockErrorsAreFailures() throws Exception {
        start();
        RIL.SimLock sim = PhoneFactory.getCommandsInterface().locks[4];
        sim.attemptsLeft = 0;
        SecurityManager sm = new SecurityManager();
        assertEquals(1, sm.depersonalization(5, "1234"));                  // the modem refuses
        assertEquals(1, sm.depersonalization(5, "12345678901234567"));     // too long to send
        assertEquals(0, sm.personalization(5, 1, new byte[700]));         // too long to send
    }

    @Test
    public void singleBinarySwitchesCustByNetworkCodeAndRebootsWhenAppsAreDone() throws Exception {
        SystemProperties.set("ro.build.sbp", "1");
        SystemProperties.set("persist.sys.ntcode-changed", "1");
        SystemProperties.set("persist.sys.mccmnc-list", "45005");
        SystemProperties.set("persist.sys.cupss.prev-rootdir", "/cust/OPEN");
        writeCustMapping("45008,FF=/cust/KT\n45005,FF=/cust/SKT\n");
        start();
        assertEquals("/cust/SKT", SingleBinary.getInstance().readConfigMapFile("45005"));
        assertEquals("/cust", SingleBinary.getInstance().readConfigMapFile("31026"));
        writeCustMapping("45005,01=/cust/SKT_01\n45005,FF=/cust/SKT\n");      // another subset listed first
        assertEquals("/cust/SKT", SingleBinary.getInstance().readConfigMapFile("45005"));
        assertEquals("45005", SystemProperties.get("persist.radio.first-mccmnc"));
        Intent sticky = app.registerReceiver(null, new android.content.IntentFilter("com.lge.action.CUST_CHANGED_INFO"));
        assertEquals("/cust/OPEN", sticky.getStringExtra("cust_old_path"));

        for (int index = 0; index < 3; index++) {
            app.sendBroadcast(new Intent("com.lge.action.CUST_COMPLETE_INFO").putExtra("appIndex", index));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("CUST Changed", shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .getRebootReasons().get(0));
    }

    @Test
    public void singleBinaryAsksBeforeSwitchingCustForANewSim() throws Exception {
        SystemProperties.set("ro.build.sbp", "1");
        SystemProperties.set("ro.build.sbp.ui", "1");
        writeCustMapping("45005,FF=/cust/SKT\n");
        start();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New SIM Detected. Need to apply new settings, require reboot. Do you want to reboot now?",
                shadowOf(ask).getMessage().toString());
        assertEquals("FFFFF", SystemProperties.get("persist.radio.first-mccmnc"));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("45005", SystemProperties.get("persist.radio.first-mccmnc"));
        assertEquals("/cust/SKT", SystemProperties.get("persist.radio.cupss.next-root"));
        Intent sticky = app.registerReceiver(null, new android.content.IntentFilter("com.lge.action.CUST_CHANGED_INFO"));
        assertEquals("/cust", sticky.getStringExtra("cust_old_path"));
    }

    @Test
    public void singleBinaryDeclinedKeepsTheLockScreen() throws Exception {
        SystemProperties.set("ro.build.sbp", "1");
        SystemProperties.set("ro.build.sbp.ui", "1");
        writeCustMapping("45005,FF=/cust/SKT\n");
        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.KeyguardManager.KeyguardLock lock = app.getSystemService(android.app.KeyguardManager.class).newKeyguardLock("test");
        assertTrue(((org.robolectric.shadows.ShadowKeyguardManager.ShadowKeyguardLock) org.robolectric.shadow.api.Shadow.extract(lock)).isEnabled());
    }

    @Test
    public void simBasedLanguageFollowsTheSimMcc() throws Exception {
        SystemProperties.set("ro.build.sbp", "1");
        SystemProperties.set("persist.sys.sim-changed", "1");
        SystemProperties.set("persist.sys.iccid-mcc", "450");
        start();
        assertEquals("1", SystemProperties.get("persist.radio.first-set"));
        assertEquals("ko_KR", app.getResources().getConfiguration().locale.toString());
    }

    /** The system image's CUST mapping file, /cust/cust_path_mapping.cfg. */
    private static void writeCustMapping(String lines) throws Exception {
        new File("/cust").mkdirs();
        try (FileWriter w = new FileWriter("/cust/cust_path_mapping.cfg")) {
            w.write(lines);
        }
    }

    static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
