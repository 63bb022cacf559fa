/*
 * Declares the hooks a device-policy implementation supplies: string keys for UI adapters and one
 * service, integer codes for location, USB and tethering, and many checks. Most methods return a
 * boolean for a given component, package name, user id, address or action string, so callers
 * branch on the answer. Others rewrite a flag string, add to a caller's IntentFilter, or act
 * through a Context or LockPatternUtils. The interface keeps no state of its own and declares no
 * required call order.
 */
package com.lge.cappuccino;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.net.wifi.WifiConfiguration;
import android.os.UserHandle;
import android.view.View;

import com.android.internal.widget.LockPatternUtils;

import java.util.ArrayList;

/**
 * Every field below is implicitly public static final, and each is a compile-time constant, so
 * callers inline its value; changing one means recompiling every class that uses it.
 */
public interface IMdm {

    /**
     * At -99 this is negative, unlike every other int constant here (all between 1 and 7), so it
     * cannot be mistaken for one of those codes.
     */
    public static final int LGMDM_MOUNT_REJECT = -99;

    /**
     * The literal text is the key, not the constant name, so renaming a constant leaves its key
     * unchanged while editing the text changes it; every value below is distinct.
     */
    public static final String LGMDM_ADAPTER_APPLICATION = "LGMDMApplicationUIAdapter";
    public static final String LGMDM_ADAPTER_LOCATION_SERVICE = "LGMDMLocationServiceUIAdapter";
    public static final String LGMDM_ADAPTER_LOVKSCREEN = "LGMDMUILockScreenProviderAdapter";
    public static final String LGMDM_ADAPTER_SCREENCAPTURE = "LGMDMScreenCaptureUIAdapter";
    public static final String LGMDM_ADAPTER_USB = "LGMDMUsbUIAdapter";
    public static final String LGMDM_ADAPTER_WIFI = "LGMDMWifiUIAdapter";
    public static final String LGMDM_ADAPTER_WIRELESS_STORAGE = "LGMDMWirelessStorageUIAdapter";
    public static final String LGMDM_ADAPTER_HOTSPOT = "LGMDMHotspotUIAdapter";
    public static final String LGMDM_ADAPTER_TETHERING = "LGMDMTetheringUIAdapter";
    public static final String LGMDM_ADAPTER_BLUETOOTH_TETHERING = "LGMDMBluetoothTetheringUIAdapter";
    public static final String LGMDM_ADAPTER_BLUETOOTH = "LGMDMBluetoothAdapter";
    public static final String LGMDM_ADAPTER_BROWSER = "LGMDMBrowserUIAdapter";
    public static final String LGMDM_ADAPTER_EMAIL = "LGMDMEmailUIAdapter";
    public static final String LGMDM_ADAPTER_MESSAGE = "LGMDMMessageUIAdapter";
    public static final String LGMDM_ADAPTER_ANDROIDBEAM = "LGMDMAndroidBeamUIAdapter";
    public static final String LGMDM_ADAPTER_GOOGLEBACKUP = "LGMDMGoogleBackupUIAdapter";
    public static final String LGMDM_ADAPTER_AUTORESTORE = "LGMDMAutoRestoreUIAdapter";
    public static final String LGMDM_ADAPTER_GPS = "LGMDMGPSUIAdpater";
    public static final String LGMDM_ADAPTER_ENFORCE_GPS = "LGMDMEnfoceGPSUIAdpater";
    public static final String LGMDM_ADAPTER_ENFORCE_MOBILENETWORK ="LGMDMEnforceMobileNetworkAdapter";
    public static final String LGMDM_ADAPTER_MOBILENETWORK = "LGMDMMobileNetworkAdapter";
    public static final String LGMDM_ADAPTER_PASSWORD = "LGMDMPasswordUIAdapter";
    public static final String LGMDM_ADAPTER_MIRACAST = "LGMDMMiracastUIAdapter";
    public static final String LGMDM_ADAPTER_NFC = "LGMDMNfcAdapter";
    public static final String LGMDM_ADAPTER_NFC_CARDMODE = "LGMDMNfcCardModeAdapter";
    public static final String LGMDM_ADAPTER_RESTRICT_BACKGROUNDDATA = "LGMDMRestrictBackgroundDataUIAdapter";
    public static final String LGMDM_ADAPTER_AIRPLANE_MODE = "LGMDMAirplaneModeUIAdpater";
    public static final String LGMDM_ADAPTER_WIPER = "LGMDMWiperAdapter";
    public static final String LGMDM_ADAPTER_DATAROAMING = "LGMDMDataRoamingAdapter";
    public static final String LGMDM_ADAPTER_EXTERNALMEMORY = "LGMDMExternalAdapter";
    public static final String LGMDM_ADAPTER_UI_HANDLER = "LGMDMUIHandlerAdapter";
    public static final String LGMDM_ADAPTER_STATUSBAR= "LGMDMStatusBarAdapter";


    public static final String LGMDM_UI_MANAGER_SERVICE = "LGMDMUIManager";

    /**
     * Five consecutive codes from 1 to 5; zero is unused, so a zero-initialized int matches none
     * of them.
     */
    public static final int MDM_PASSIVEPROVIDER = 1;
    public static final int MDM_CHECK_WIRELESSLOCATIONWITHWHITELIST = 2;
    public static final int MDM_CHECK_GPSPOLICY = 3;
    public static final int MDM_ENFORCEGPSLOCATIONENABLED = 4;
    public static final int MDM_GPSLOCATION = 5;

    public static final String PASSWORD_RECOVERY_MODE = "PASSWORD_RECOVERY";
    /**
     * USB codes run 1 to 7 as plain sequential values, not bit flags: USB_MASS_STORAGE (0x3)
     * equals USB_MTP | USB_PTP (0x1 | 0x2), so compare them with == and never combine them with |.
     */
    public static final int USB_MTP = 0x1;
    public static final int USB_PTP = 0x2;
    public static final int USB_MASS_STORAGE=0x3;
    public static final int USB_TETHER=0x4;
    public static final int USB_SOFTWARE=0x5;
    public static final int USB_ADB=0x6;
    public static final int USB_ALL=0x7;
    /**
     * Tether codes reuse the values 1 to 4 (TETHER_USB and USB_MTP are both 0x1), so an int alone
     * does not say which family it comes from; TETHER_ALL is 4, again sequential and not a mask.
     */
    public static final int TETHER_USB=0x1;
    public static final int TETHER_HOTSPOT=0x2;
    public static final int TETHER_BLUETOOTH=0x3;
    public static final int TETHER_ALL=0x4;
    /**
     * Equals USB_ALL (0x7), the highest USB code, so the check 1 <= type <= USB_TYPE_MAX accepts
     * every USB code, USB_ALL included.
     */
    public static final int USB_TYPE_MAX = 0x7;

    /**
     * Methods here are implicitly public and abstract; the explicit public on some later ones
     * changes nothing.
     */
    void setCameraState(boolean state);


    boolean checkSimplepasswordCorrect(Context ctx, String password);


    void notificationChangePasswordDialogWarning(Context ctx,LockPatternUtils lpu);

    void notificationChangePasswordDialog(LockPatternUtils lpu);


    void launchService(Context context);


    void changePassword(Context context);


    /**
     * These take the user as a plain int, while isFailedInstallByMDM takes a UserHandle object, so
     * callers must pass whichever form each method declares.
     */
    void setActiveAdmin(ComponentName admin, boolean refreshing, int userHandle);
    void removeActiveAdmin(ComponentName admin, int userHandle);
    void setCameraStop(boolean value, int userHandle);
    /**
     * Both return a rewritten flags string; Java strings are immutable, so the argument cannot
     * change and callers must use the returned value.
     */
    String removeDisallowFunction(String flags);
    String restoreUsbFunctionExceptAdb(String flags);
    void setCrashAppliction(String packgeName,int count);
    void deleteHardwareFactoryResetFlagFile();
    boolean recevieIMEIntent(String action);
    void setCurrIMEpackage(String pkgName);
    void wipeData(int flags);


    void checkNotifySpecificProcessKillEvent(String packageName,int pid);
    /**
     * Takes the caller's result code and returns an int, so the implementation can either hand
     * back the same value or substitute another one.
     */
    int checkStartActivityLocked(ComponentName comp,Context context,String packageName,int result);
    boolean checkDisabledRemoveAdmin(ComponentName who, String packageName, int userId);
    boolean checkDisabledSystemService(ComponentName admin, String packageName);
    void checkStartLockdownApps(String packageName, Intent intent, boolean forceStartAll, int systemStartPolicy);
    boolean checkMessageMdmWifiP2p( int what);
    /**
     * The IntentFilter is the caller's own object, passed by reference, so any actions the
     * implementation adds appear in that same filter; the same holds for the other addFilter
     * methods.
     */
    void addFilterIMEServiceReceiver(IntentFilter intentfilter);
    boolean recevieWifiP2pIntent( String action);
    boolean checkBluetoothVisible();
    boolean checkBluetoothControl();
    boolean checkDisabledVpn();
    boolean checkDisabledGlobalAction(ComponentName who, String packageName);
    boolean checkDisabledWifiScanWithToast(boolean enable);
    boolean checkAllowMicrophoneIME(ComponentName who, String packageName);
    boolean checkAllowMicrophone(boolean defaultEnable, boolean micUsed);

    boolean checkBluetoothPairing(String address, boolean pairing);
    boolean checkBluetoothProfileStatus(int profileConnectionState);
    /**
     * The two overloads take unrelated parameter types, so a call with a literal null as the
     * second argument is ambiguous and does not compile; cast the null to pick one.
     */
    boolean isAllowSendMessage(ComponentName who, PendingIntent piSend);
    boolean isAllowSendMessage(ComponentName who, ArrayList<PendingIntent> parts);
    boolean checkWebView(String url);
    boolean checkDisabledAccountManagerService(Context context,
		Account account, int userId);

    boolean checkNotifyAccountManagerService(Context context, Account account, int userId);
    void addFilterWifiP2pServiceReceiver(IntentFilter intentfilter);
    void addFilterUsbDevicecManagerReceiver(IntentFilter intentfilter);
    String recevieMDMUsbIntent(Intent intent);
    boolean isFailedInstallByMDM(ComponentName admin, String packageName, Signature[] signatures, int labelRes, UserHandle user);
    boolean isFailedUninstallByMDM(ComponentName admin, String packageName, int outFlags, int userId);
    boolean checkMobileNetwork(boolean mobileNetworkEnabled, int callState);
    boolean checkBluetoothDevice(String address);
    boolean isAllowSendMMS(ComponentName who, int userId);
    boolean showEncryptionPolicyDialog(Context context);
    boolean getAllowUnknownSourceInstallation(ComponentName admin);
    /**
     * Both arguments are ints with userId first; swapping them still compiles, so check the order
     * at each call site.
     */
    boolean getAllowSpecificKey(int userId, int keycode);
    boolean getAllowMultiUser(ComponentName admin);
    boolean getExternalMemoryMounted(Context context);
    void sendToastMessageId(int messageId);
    boolean checkInstallByMDM(int myUserId);
    boolean checkPasswordRecovery(String packageName, Context context);
    boolean getPasswordRecoveryByEas(Context context);
    boolean getPasswordRecoveryEnabled(ComponentName admin);
    void dismissDialogForLockout(Context context);
    boolean getLockoutNow(ComponentName admin);
    String getLockoutDescript(ComponentName admin);
    int getLockoutLevel(ComponentName admin);
    boolean getAllowSimplePassword(ComponentName admin, int userId);
    boolean getAllowPasswordComplexForEAS(ComponentName admin);
    boolean getEnforcePasswordChange();
    boolean checkBluetoothAudioOnly(String address);
    boolean checkBluetoothAudioOnlyForCoD(String address);
    int getBluetoothVisibleDuration(int bluetoothVisibleTime);
    /**
     * WLAN_SECURITY_LEVEL_POPUP is an ordinary parameter despite its constant-style name, and the
     * caller supplies its value on every call, here and in checkDisabledWifiConnection.
     */
    boolean checkDisabledWifiSecurity(WifiConfiguration mWifiProEnterConfig,
            int WLAN_SECURITY_LEVEL_POPUP, int userId);
    boolean checkDisabledWifiConnection(String essid, String bssid,
            int WLAN_SECURITY_LEVEL_POPUP);
    boolean checkOnClick(ComponentName admin, String packageName);
    int getPasswordLeftDaysToExpire(LockPatternUtils mLockPatternUtils);
    int getRequestedPasswordExpiration(LockPatternUtils mLockPatternUtils);
    boolean isNeedPasswordChangeNoti(LockPatternUtils mLockPatternUtils);
    boolean isAdminActive();
    boolean checkDisabledTetherType(int type);
    boolean checkDisallowPasswordTypingVisible();
    boolean checkDisabledUSBType(int type);
    boolean checkPutStringForUser(String pzzPackages,
            String historicalPackagesKey, int currenturserId);
    boolean checkDisabledUsbDebug();
    boolean checkDisabledClipboard(boolean clipboard);
    void setAirplaneModeDisplayMenu(View layout);
    boolean getAllowSendingSms(ComponentName who, int userId);
    int checkScreenCapture(ComponentName who);
    boolean checkDisabledWifiDirect();
    boolean getManualSyncWhenRoaming();
    void handleManualSync(ComponentName admin);
    boolean getAllowWiFiProfileManagement(int mCurrentUserId);
    boolean checkDisabledMountServiceUSBHostStorage(ComponentName who,
			Context context, String action);
    public boolean checkDisabledMountService(ComponentName mAdminName,
            Context mContext, String action);
    /**
     * LocationType is a plain int, so any value compiles; the int constants declared here in the
     * range 1 to 5 are the MDM_ location codes above.
     */
    public boolean getMDMLocationPolicy(int LocationType, boolean active, int userId, String provider);
    boolean isLGMDMPolicyTag( String tag);
}
