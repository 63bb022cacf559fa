package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.dataconnection.ApnContext;
import com.android.internal.telephony.dataconnection.DcTrackerBase;
import com.android.internal.telephony.lgdata.ApnSelectionHandler;
import com.android.internal.telephony.lgdata.LgDataFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.SystemActivityManager;

/** The data tracker's vendor companions in the phone process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class DataTrackerTest {
    final Application app = RuntimeEnvironment.getApplication();
    PhoneBase phone;
    DcTrackerBase dct;
    RIL ril;

    /** The phone process on a build of this feature set, with the operator's APNs, SIM loaded. */
    void start(String featureSet, String numeric, String... apns) throws Exception {
        SystemProperties.set("ro.afwdata.LGfeatureset", featureSet);
        PhoneProcessTest.set(LgDataFeature.class, "sLgDataFeature", null);
        PhoneProcessTest.set(DataConnectionManager.class, "sDataConnectionManager", null);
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
        ril.getIMSI(phone.obtainMessage(PhoneBase.EVENT_GET_IMSI_DONE));   // the SIM is read again
        settle();
        // booted, with the user's data switch on
        SystemProperties.set("net.Is_phone_booted", "false");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(true);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    String preferred() {
        return dct.getPreferredApn().apn;
    }

    @Test
    public void preferredApnFollowsRoaming() throws Exception {
        start("SKTBASE", "45005", "lte.sktelecom.com", "ims", "roaming.sktelecom.com", "lte-roaming.sktelecom.com");
        assertEquals("lte.sktelecom.com", preferred());
        ApnContext internet = dct.mApnContexts.get("default");
        internet.setEnabled(true);
        dct.onTrySetupData("dataEnabled");
        settle();
        assertEquals(DctConstants.State.CONNECTED, internet.getState());

        phone.getServiceState().setRoaming(true);
        dct.onRoamingChanged();
        assertEquals("roaming.sktelecom.com", preferred());
        assertEquals(4, ril.dataProfiles.size());                  // the modem got the profiles again
        assertEquals(DctConstants.State.IDLE, internet.getState());
        assertEquals("apnChanged", internet.getReason());

        phone.getServiceState().setRoaming(false);
        dct.onRoamingChanged();
        assertEquals("lte.sktelecom.com", preferred());
    }

    @Test
    public void aFailedUserApnGivesWayToTheOperatorsApn() throws Exception {
        start("KTBASE", "45008", "lte150.ktfwing.com", "my.apn");
        int userApn = dct.mAllDps.get(1).id;
        dct.setPreferredApn(userApn);
        dct.apnSelectionHdlr.selectApn(ApnSelectionHandler.REASON_SELECT_DEFAULT_APN);
        assertEquals("my.apn", preferred());                       // the user's choice stays
        dct.apnSelectionHdlr.selectApn(ApnSelectionHandler.REASON_ADDED_APN_FAILED);
        assertEquals("lte150.ktfwing.com", preferred());
    }

    @Test
    public void uplusLteRoamingChoosesTheLteRoamingApn() throws Exception {
        start("LGTBASE", "45006", "internet.priralio.co.kr", "wroaming.priralio.co.kr", "lte-roaming.priralio.co.kr");
        phone.getServiceState().setRoaming(true);
        dct.onRoamingChanged();
        assertEquals("wroaming.priralio.co.kr", preferred());      // LTE roaming off
        Settings.Secure.putInt(app.getContentResolver(), "data_lte_roaming", 1);
        dct.onRoamingChanged();
        assertEquals("lte-roaming.priralio.co.kr", preferred());
        dct.mApnContexts.get("default").setEnabled(true);
        dct.apnSelectionHdlr.selectApnForLteRoamingOfUplus(false);
        settle();
        assertEquals("wroaming.priralio.co.kr", preferred());
        assertEquals(DctConstants.State.CONNECTED, dct.mApnContexts.get("default").getState());
    }
}
