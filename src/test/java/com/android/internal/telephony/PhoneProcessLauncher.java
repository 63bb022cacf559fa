package com.android.internal.telephony;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.IConnectivityManager;
import android.net.INetworkStatsService;
import android.os.INetworkManagementService;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.os.SystemProperties;

import com.android.providers.settings.AssistDialProvider;
import com.android.internal.telephony.gsm.LGEccNoti;
import com.android.providers.telephony.EccNotificationProvider;
import com.android.providers.telephony.SmsProvider;
import com.android.providers.telephony.TelephonyProvider;
import com.android.server.ConnectivityService;
import com.android.server.NetworkManagementService;
import com.android.server.NetworkStatsService;
import com.lge.cappuccino.Mdm;
import com.lge.cappuccino.MdmPolicyStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import testsupport.SystemActivityManager;
import testsupport.VendorSmsManager;

/**
 * The start of the phone process: mvn -B test -Dtest=PhoneProcessLauncher. It lays the system
 * image's files on the device, calls PhoneFactory.makeDefaultPhone and prints what came up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SystemActivityManager.class, VendorSmsManager.class})
public class PhoneProcessLauncher {
    /** The device's one network statistics service (the platform keeps the first it finds). */
    static final NetworkStatsService NETSTATS = new NetworkStatsService();

    @Test
    public void start() throws Exception {
        installSystemFiles();
        PhoneBase phone = startPhoneProcess();
        assertNotNull(phone.getSubscriberId());
        System.out.println("Phone process up: " + phone.getClass().getSimpleName()
                + " on " + PhoneFactory.getCommandsInterface().getClass().getSimpleName());
        System.out.println("  IMEI " + phone.getImei() + ", MEID " + phone.getMeid() + ", ESN " + phone.getEsn());
        System.out.println("  SIM " + SystemProperties.get(TelephonyProperties.PROPERTY_SIM_STATE)
                + ", IMSI " + phone.getSubscriberId());
        System.out.println("  SMS service: SMSC " + android.telephony.SmsManager.getDefault().getServiceCenterAddress()
                + ", " + android.telephony.SmsManager.getDefault().getMaxEfSms() + " SMS records on the card");
        System.out.println("  UICC service: card " + com.lge.uicc.LGUiccManager.getProperty("card_operator", "?")
                + ", provisioned " + com.lge.uicc.LGUiccManager.getProperty("card_provisioned", "?"));
        System.out.println("  KR string telephony_dialog_ok_button: "
                + TelephonyUtils.getTelephonyString("telephony_dialog_ok_button"));
    }

    /**
     * The host's providers, settings, home screen and system services ("netstats",
     * "network_management", "connectivity"), makeDefaultPhone, the phone process's services
     * ("isms", "phone"), the device policy and the phone's registration with CallManager, then the
     * main looper until the modem has answered the phone's requests.
     */
    static PhoneBase startPhoneProcess() throws Exception {
        // a new process: the data feature set and data singletons, and the UICC service's handlers, are made anew
        PhoneProcessTest.set(com.android.internal.telephony.lgdata.LgDataFeature.class, "sLgDataFeature", null);
        PhoneProcessTest.set(DataConnectionManager.class, "sDataConnectionManager", null);
        PhoneProcessTest.set(com.lge.internal.telephony.DataConnectionInterface.class, "sDataConnectionInterface", null);
        DataConnectionManager.blockPacketMenuFlag = true;
        DataConnectionManager.blockPakcetProcessFlag = false;
        for (Class<?> c : new Class<?>[] {com.lge.uicc.ImsiHandler.class, com.lge.uicc.IccidHandler.class,
                com.lge.uicc.IccRecordHandler.class, com.lge.uicc.IccRecordLoader.class,
                com.lge.uicc.IccRefreshHandler.class, com.lge.uicc.IccSwapDialog.class,
                com.lge.uicc.IccStateHandler.class}) {
            PhoneProcessTest.set(c, "mInstance", null);
        }
        PhoneProcessTest.set(com.lge.uicc.EnvelopeHelper.class, "mEnvelopeMap", null);
        com.lge.uicc.IccSwapDialog.mSimInserted = false;
        PhoneProcessTest.set(com.lge.uicc.SimPhonebookService.class, "mPbmService", null);
        PhoneProcessTest.set(com.lge.uicc.GenericIO.class, "sSmartCard", null);
        // the host's content providers: the vendor settings provider's assist_dial table, the SMS tables,
        // the emergency call notification settings, the APN table
        Robolectric.setupContentProvider(AssistDialProvider.class, "settings");
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(EccNotificationProvider.class, LGEccNoti.AUTHORITY);
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        // the device shows its home screen
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.List.of(home));
        Context app = RuntimeEnvironment.getApplication();
        // the phone process holds the phone's permissions
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.MODIFY_PHONE_STATE);
        // the settings provider's default: data roaming off
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.DATA_ROAMING, 0);
        // the device's one subscription is the default data subscription
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        // the system services the phone process finds running
        NETSTATS.txPackets.clear();
        NETSTATS.rxPackets.clear();
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, NETSTATS);
        // the process start ties TrafficStats to the statistics service, as the platform's does
        org.robolectric.util.ReflectionHelpers.setStaticField(android.net.TrafficStats.class, "sStatsService", NETSTATS);
        NetworkManagementService netd = new NetworkManagementService();
        ShadowServiceManager.addBinderService(Context.NETWORKMANAGEMENT_SERVICE, INetworkManagementService.class, netd);
        ShadowServiceManager.addBinderService(Context.CONNECTIVITY_SERVICE, IConnectivityManager.class,
                new ConnectivityService(netd));
        PhoneFactory.makeDefaultPhone(app);
        RIL ril = PhoneFactory.getCommandsInterface();
        // the vendor's UICC services, which the platform's ServiceManager.addService registers
        ShadowServiceManager.addBinderService("lguicc", com.lge.uicc.ILGUiccService.class,
                (com.lge.uicc.ILGUiccService) PhoneProcessTest.get(com.lge.uicc.LGUiccService.class, "mUiccService"));
        ShadowServiceManager.addBinderService("lguiccpbm", com.lge.uicc.ISimPhonebookService.class,
                (com.lge.uicc.ISimPhonebookService) PhoneProcessTest.get(com.lge.uicc.SimPhonebookService.class, "mPbmService"));
        ShadowServiceManager.addBinderService("isms", ISms.class, new SimSmsService(app, ril));
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class,
                new PhoneInterfaceManager(PhoneFactory.getDefaultPhone(), ril));
        Mdm.register(MdmPolicyStandIn.create(app));
        Phone proxy = PhoneFactory.getDefaultPhone();
        for (Phone registered : CallManager.getInstance().getAllPhones()) {
            CallManager.getInstance().unregisterPhone(registered);   // a phone of an earlier start
        }
        CallManager.getInstance().registerPhone(proxy);
        PhoneBase phone = (PhoneBase) ((PhoneProxy) proxy).getActivePhone();
        for (int i = 0; i < 200 && phone.getSubscriberId() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return phone;
    }

    /**
     * The system image's files that the phone process reads: /system/etc/kr_telephony_string.xml
     * and the vendor resource package /system/framework/lge-framework-res.apk that the build packs.
     */
    static void installSystemFiles() throws IOException {
        new File("/system/etc").mkdirs();
        new File("/system/framework").mkdirs();
        Files.copy(new File("src/main/system/etc/kr_telephony_string.xml").toPath(),
                new File("/system/etc/kr_telephony_string.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File("target/vendor-res/lge-framework-res.apk").toPath(),
                new File("/system/framework/lge-framework-res.apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
