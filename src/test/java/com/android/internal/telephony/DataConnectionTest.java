package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.DataConnectionManager.FunctionName;
import com.android.internal.telephony.dataconnection.DataProfile;
import com.android.internal.telephony.lgdata.DataProfileInfo;
import com.android.internal.telephony.lgdata.LGDBControl;
import com.android.server.ConnectivityService;
import com.android.server.NetworkManagementService;
import com.lge.internal.telephony.ConnectivityManagerProxy;
import com.lge.internal.telephony.DataConnectionInterface;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.SystemActivityManager;

/** Mobile data, packet protection, carrier questions, the APN table and modem profiles in the phone process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class DataConnectionTest {
    final Application app = RuntimeEnvironment.getApplication();
    PhoneBase phone;
    PhoneInterfaceManager telephony;
    NetworkManagementService netd;

    /** The phone process on a build of this feature set (SKTBASE, KTBASE, LGTBASE ...). */
    void start(String featureSet) throws Exception {
        SystemProperties.set("ro.afwdata.LGfeatureset", featureSet);
        phone = PhoneProcessAccess.start();
        telephony = (PhoneInterfaceManager) ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
        netd = (NetworkManagementService) android.os.INetworkManagementService.Stub.asInterface(
                ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE));
    }

    @Before
    public void clean() {
        SystemProperties.set("ro.support_mpdn", "");
        SystemProperties.set("persist.data_user_enabled", "");
    }

    int mobileData() {
        return Settings.Secure.getInt(app.getContentResolver(), "mobile_data", -1);
    }

    @Test
    public void voiceCallPacketProtection() throws Exception {
        start("SKTBASE");
        PhoneProcessAccess.poll("45005", false);
        DataConnectionInterface.getInstance(app).functionForPacketDrop(true);
        assertEquals(Set.of("rmnet0"), netd.droppingInterfaces);
        assertEquals("true", SystemProperties.get("net.is_dropping_packet"));
        DataConnectionManager dcm = DataConnectionManager.getInstance(app);
        assertEquals(0, dcm.IntegrationAPI(FunctionName.functionForPacketList, "", 0));
        dcm.functionForPacketDrop(false);
        assertTrue(netd.droppingInterfaces.isEmpty());

        PhoneProcessAccess.poll("45006", false);                          // another network: nothing dropped
        dcm.functionForPacketDrop(true);
        assertTrue(netd.droppingInterfaces.isEmpty());
        dcm.functionForPacketDrop(false);
        // the user's block menu off: packets flow
        PhoneProcessAccess.poll("45005", false);
        dcm.IntegrationAPI(FunctionName.setBlockPacketMenuProcess, "", 0);
        assertEquals(0, dcm.IntegrationAPI(FunctionName.getBlockPacketMenuProcess, "", 0));
        dcm.functionForPacketDrop(true);
        assertTrue(netd.droppingInterfaces.isEmpty());
    }

    @Test
    public void carrierDataQuestions() throws Exception {
        start("SKTBASE");
        DataConnectionManager dcm = DataConnectionManager.getInstance(app);
        Settings.Secure.putInt(app.getContentResolver(), "mobile_data", 1);      // the user's data switch
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.DATA_ROAMING, 0);
        assertEquals(DataConnectionManager.DCM_MOBILE_NETWORK_IS_NEED_POPUP,
                dcm.IntegrationAPI(FunctionName.getDataNetworkMode, "", 1));
        Settings.Secure.putInt(app.getContentResolver(), "preferred_data_network_mode", 0);
        assertEquals(DataConnectionManager.DCM_MOBILE_NETWORK_IS_ALLOWED,
                dcm.IntegrationAPI(FunctionName.getDataNetworkMode, "", 1));
        Settings.Secure.putInt(app.getContentResolver(), "mobile_data", 0);
        assertEquals(DataConnectionManager.DCM_MOBILE_NETWORK_IS_DISALLOWED,
                dcm.IntegrationAPI(FunctionName.getDataNetworkMode, "", 0));
        assertEquals(DataConnectionManager.DCM_MOBILE_NETWORK_IS_DISALLOWED,
                dcm.IntegrationAPI(FunctionName.WHEN_DATA_DISALLOWED, "", 0));
        assertEquals(0, dcm.IntegrationAPI(FunctionName.WHEN_DATA_DISALLOWED, "", 11));
        // the modem's poll: roaming; data only with data roaming allowed
        PhoneProcessAccess.poll("44010", true);
        assertTrue(dcm.isNetworkRoaming());
        assertEquals(-3, dcm.IntegrationAPI(FunctionName.KT_KAF, "", ConnectivityManager.TYPE_MOBILE));
        assertFalse(dcm.isAllowRoaming());
        phone.setDataRoamingEnabled(true);                    // the user's data roaming switch, through the phone
        assertTrue(dcm.isAllowRoaming());

        dcm.SendBroadcastPdpRejectCause(33);
        assertEquals(33, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.lge.net.conn.ACTION_DATA_PDP_REJECT_CAUSE".equals(i.getAction()))
                .findFirst().get().getIntExtra("cause", 0));
        netd.routes.put("rmnet0", new ArrayList<>(List.of("0.0.0.0/0 via 10.0.0.1")));
        assertEquals(List.of("0.0.0.0/0 via 10.0.0.1"), List.of(netd.getRouteList_debug("rmnet0")));
        dcm.IntegrationAPI(FunctionName.getRouteList_debug, "", 0);

        dcm.IntegrationAPI(FunctionName.callingSetMobileDataEnabled, "com.example", 1);
        dcm.IntegrationAPI(FunctionName.debugFileWrite, "com.example", 4);
        assertTrue(Files.readString(new File(app.getFilesDir(), "CallingSetMobileDataEnabled.txt").toPath())
                .contains("[Mobile On] PackagesName : com.example"));
        assertTrue(Files.readString(new File(app.getFilesDir(), "DebugFile.txt").toPath()).endsWith("com.example\n"));
    }

    @Test
    public void vendorConnectivityCalls() throws Exception {
        start("SKTBASE");
        netd.routes.put("rmnet0", new ArrayList<>(List.of("192.0.2.1/32 via 10.0.0.1")));
        ConnectivityManagerProxy proxy = new ConnectivityManagerProxy();
        assertTrue(proxy.requestRemRouteToHostAddress(ConnectivityManager.TYPE_MOBILE, InetAddress.getByName("192.0.2.1")));
        assertFalse(proxy.requestRemRouteToHostAddress(ConnectivityManager.TYPE_MOBILE, InetAddress.getByName("192.0.2.1")));
        assertEquals(3, proxy.setDataDisabledFlag(0, 3));
        assertEquals(7, proxy.setDataDisabledFlag(0, 4));
        assertEquals(7, proxy.clearDataDisabledFlag(0));
        assertEquals(0, proxy.clearDataDisabledFlag(0));
    }

    Uri apn(String numeric, String type, String apn, String name) {
        ContentValues v = new ContentValues();
        v.put("numeric", numeric);
        v.put("type", type);
        v.put("apn", apn);
        v.put("name", name);
        v.put("protocol", "IPV4V6");
        v.put("bearer", "14");
        v.put("authtype", 1);
        v.put("user", "u");
        v.put("password", "p");
        v.put("mmsc", "http://mms");
        v.put("mmsproxy", "10.0.0.2");
        v.put("mmsport", "8080");
        return app.getContentResolver().insert(Uri.parse("content://telephony/carriers"), v);
    }

    @Test
    public void apnRowsOfTheSimsOperator() throws Exception {
        start("SKTBASE");
        apn("45005", "default,supl", "web.sktelecom.com", "SKT");
        apn("45005", "mms", "mms.sktelecom.com", "MMS");
        apn("45008", "default", "other", "KT");
        LGDBControl db = new LGDBControl(app);
        assertEquals("default,web.sktelecom.com,IPV4V6,0,LTE,1,u,p,SKT", db.getAPNString(0, false));
        assertEquals("0", db.getAPNString(2, false));          // a position past the end
        assertFalse(db.updateApnDB(app, "1,default,x,IPV4,0,LTE,0,a,b,N", 2, false));

        assertTrue(db.setAPNString(3, "1,internet,new.apn,IPV6,0,GSM,0,a,b,NEW"));   // padded up to position 3
        assertEquals("default,new.apn,IPV6,0,GSM,0,a,b,NEW", db.getAPNString(3, false));
        assertEquals("0", db.getAPNString(2, true));              // a padding row
        assertTrue(db.setAPNString(1, "0"));                       // reset to a placeholder
        assertEquals("0", db.getAPNString(1, true));
    }

    @Test
    public void apnBackupAndRestore() throws Exception {
        start("SKTBASE");
        apn("45005", "default", "web", "SKT");
        Uri second = apn("45005", "mms", "mms", "MMS");
        ContentValues noPort = new ContentValues();
        noPort.put("mmsport", "");                                  // a field left empty
        app.getContentResolver().update(second, noPort, null, null);
        ContentValues ipv4 = new ContentValues();
        ipv4.put("protocol", "IP");                                 // IPv4 only, as the platform stores it
        app.getContentResolver().update(apn("45005", "supl", "supl", "SUPL"), ipv4, null, null);
        apn("45005", "mms,supl", "mms2", "MMS2");                   // several types, none default
        LGDBControl db = new LGDBControl(app);
        new File("/persist-lg/LGE_RC").mkdirs();
        db.backupAPN("apn_test");
        app.getContentResolver().delete(Uri.parse("content://telephony/carriers"), null, null);
        db.restoreAPNs("apn_test");
        assertEquals("default,web,IPV4V6,0,LTE,1,u,p,SKT,http://mms,10.0.0.2,8080", db.getAPNString(0, false, true));
        assertEquals("mms,mms,IPV4V6,0,LTE,1,u,p,MMS", db.getAPNString(1, false));
        assertEquals("supl,supl,IP,0,LTE,1,u,p,SUPL", db.getAPNString(2, false));
        assertEquals("mms,mms2,IPV4V6,0,LTE,1,u,p,MMS2", db.getAPNString(3, false));
    }

    @Test
    public void modemProfileFromADataProfile() throws Exception {
        start("SKTBASE");
        DataProfile dp = new DataProfile(1, "ims", new String[] {"ims"}, "IPV6", "IP", -1, "u", "p", true);
        DataProfileInfo home = new DataProfileInfo(dp, false);
        DataProfileInfo roaming = new DataProfileInfo(dp, true);
        assertEquals(2, home.pdpType);                      // IPv6 at home
        assertEquals(0, roaming.pdpType);                   // IPv4 ("IP") roaming
        assertEquals(home.DATA_PROFILE_AUTH_PREF_PAP_CHAP_NOT_ALLOWED, home.authType);
        assertEquals(DataProfileInfo.PROFILE_KR_IMS, home.profileId);
        assertTrue(home.isEnabled);
    }
}
