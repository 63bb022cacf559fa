/*
 * Answers carrier-specific questions about mobile data and applies packet-blocking rules through
 * one shared instance. Callers pick an operation by passing a FunctionName to IntegrationAPI,
 * together with a package string and an integer. What that integer means depends on the operation.
 * Results depend on the feature set of the LgDataFeature object chosen at construction, on
 * Settings.Secure values, on whether mobile data is enabled, and on a roaming flag from the phone
 * service. The static flags blockPacketMenuFlag and blockPakcetProcessFlag are shared between
 * IntegrationAPI, which sets and reads the first, and functionForPacketDrop, which uses both to
 * choose between dropping and accepting packets. Both methods lock the instance, so their flag
 * updates do not interleave.
 */
package com.android.internal.telephony;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.net.INetworkPolicyManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.INetworkManagementService;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.lgdata.LgDataFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataConnectionManager {
    private static final String TAG = "[LGE_DATA][DCM] ";
    private static final boolean DBG = true;

    private ITelephony mPhoneMgr;
    private INetworkPolicyManager mPolicyService;
    private Context mContext;
    /**
     * Set by the first getInstance call; later calls return it and ignore whatever context or
     * feature object they pass.
     */
    private static DataConnectionManager sDataConnectionManager;
    ConnectivityManager mConnMgr;
    NotificationManager mNotificationMgr;
    Notification mNotification = null;

    /**
     * Result codes of the getDataNetworkMode operation, also compared against in KT_KAF and
     * returned by WHEN_DATA_DISALLOWED; a result of 0 matches none of them.
     */
    public static final int DCM_MOBILE_NETWORK_IS_ALLOWED = 1;
    public static final int DCM_MOBILE_NETWORK_IS_DISALLOWED  = 2;
    public static final int DCM_MOBILE_NETWORK_IS_NEED_POPUP = 3;
    protected LgDataFeature mLgDataFeature;

    /**
     * Operations dispatched by IntegrationAPI; each reads the mode argument differently, for
     * example as a 1/0 flag, a size in KiB, a network type or a release cause.
     */
    public enum FunctionName {
        getBlockPacketMenuProcess,
        getAlreadyAppUsedPacket,
        getDataNetworkMode,
        KT_KAF,
        setBlockPacketMenuProcess,
        setAlreadyAppUsedPacket,
        functionForPacketList,
        getRouteList_debug,
        handleSKT_QA,
        debugFileWrite,
        callingSetMobileDataEnabled,
        WHEN_DATA_DISALLOWED
    };
    /**
     * The same id posts the background-data notice and cancels it in handleSKT_QA, so both paths
     * must keep using this value.
     */
    public static final int DATA_NOTI_BACKGROUND_SETTING_NOTIFICATION = 10;
    public final int TOAST_DISABLE_MMS_INOUT = 0;
    /**
     * Static, so every caller in the process sees the same values; by default the block menu is
     * on, no drop is in progress and no app is marked as having used packets.
     */
    public static boolean blockPacketMenuFlag = true;
    public static boolean blockPakcetProcessFlag = false;
    public static boolean alreadyAppUsedPacket = false;
    /**
     * Private, so instances come only from getInstance; the telephony, connectivity, notification
     * and policy services are looked up once here and reused by every operation.
     */
    private DataConnectionManager(Context context, LgDataFeature mLgData) {
        Log.i(TAG, "LgeDataManager() has created");

        mContext = context;
        mPhoneMgr = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
        mConnMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNotificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        mPolicyService = INetworkPolicyManager.Stub.asInterface(ServiceManager.getService(Context.NETWORK_POLICY_SERVICE));
        // A null feature argument selects LgDataFeature.getInstance(); the chosen object's feature
        // set decides the branches taken later and is only logged here.
        if(mLgData != null)
            mLgDataFeature = mLgData;
        else if (mLgData == null)
            mLgDataFeature = LgDataFeature.getInstance();

        // feature sets: 2 = PRIRALIO, 6 = SKT, 5 = KT
        if(mLgDataFeature.getFeatureSet() == 2) {
            Log.i(TAG, "mLgDataFeature : PRIRALIO");
        }
        else if(mLgDataFeature.getFeatureSet() == 6) {
            Log.i(TAG, "mLgDataFeature : SKT");
        }
        else if(mLgDataFeature.getFeatureSet() == 5) {
            Log.i(TAG, "mLgDataFeature : KT");
        }
        else {
            Log.i(TAG, "mLgDataFeature : " + mLgDataFeature.getFeatureSet());
        }
    }

    /**
     * Creates the instance lazily with the default feature object; only the context from the first
     * call is ever kept.
     */
    static public DataConnectionManager getInstance(Context context) {
        if (sDataConnectionManager == null) {
            sDataConnectionManager = new DataConnectionManager(context , null);
        }
        return sDataConnectionManager;
    }

    /**
     * Same as the one-argument form, but lets the first caller supply the feature object; once the
     * instance exists the argument has no effect.
     */
    static public DataConnectionManager getInstance(Context context , LgDataFeature mLgData) {
        if (sDataConnectionManager == null) {
            sDataConnectionManager = new DataConnectionManager(context , mLgData);
        }
        return sDataConnectionManager;
    }

    /**
     * Runs one operation under the instance lock and returns its int result; retVal stays 0 for
     * operations that only change flags or write logs. KT_KAF returns from inside the switch with
     * its own codes and calls getDataNetworkMode through this method again, which Java monitors
     * allow for the thread already holding the lock.
     */
    public int IntegrationAPI(FunctionName functionName, String callPackage, int mode) {
        // For LGE DATA mecahnisum.
        synchronized (this) {
            int retVal = 0;
            switch (functionName) {
            // Flag getters report true as 1 and false as 0.
            case getBlockPacketMenuProcess:
                Log.i(TAG, "getBlockPacketMenuProcess()");
                Log.i(TAG, " <getBlockPacketMenuProcess()> blockPacketMenuFlag = " + blockPacketMenuFlag);
                if (blockPacketMenuFlag) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
                break;

            case getAlreadyAppUsedPacket:
                Log.i(TAG, "getAlreadyAppUsedPacket()");
                Log.i(TAG, " <getAlreadyAppUsedPacket()> alreadyAppUsedPacket = " + alreadyAppUsedPacket);
                if (alreadyAppUsedPacket) {
                    retVal = 1;
                } else {
                    retVal = 0;
                }
                break;

            case getDataNetworkMode:
                // Filled by enableApnType with the given string; it stays 0 if the phone service
                // is absent or the remote call throws, which the feature set 5 branch then treats
                // as not roaming.
                int isRoaming = 0;
                ITelephony phone = null;

                phone = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
                try {
                    if (phone != null) {
                        isRoaming = phone.enableApnType("isRoamingOOS");
                    }
                } catch (RemoteException e) {
                }
                Log.i(TAG, "getDataNetworkMode()");
                // mode 1 marks a boot-time query; only the feature set 6 branch looks at it.
                boolean boot = mode == 1;
                // Defaults to 1 when the setting is missing, so an unset preference leads to
                // NEED_POPUP in every branch that tests for 1.
                int mode_change_flag = Settings.Secure.getInt(mContext.getContentResolver(), "preferred_data_network_mode",
                        1);
                boolean isDataRoaming = false;
                try {
                    isDataRoaming = (Settings.Secure.getInt(mContext.getContentResolver(),
                                    Settings.Secure.DATA_ROAMING) != 0);
                    Log.d("DATA", "For KT Roaming isRoaming = " + isRoaming + "isDataRoaming = " + isDataRoaming);
                } catch (Settings.SettingNotFoundException snfe) {
                    // A missing DATA_ROAMING setting ends the operation with 0, before any
                    // feature-set branch runs.
                    retVal = 0;
                    break;
                }

                Log.i(TAG, "getDataNetworkMode() = " + mConnMgr.getMobileDataEnabled() + " mode = " + mode_change_flag + "boot = " + boot);
                // Feature set 6 returns NEED_POPUP only when the preference is 1 and mode is 1,
                // whatever the data switch says; otherwise the switch picks ALLOWED or DISALLOWED.
                // Example: data enabled, preference 1, mode 0 gives ALLOWED (1).
                if (mLgDataFeature.getFeatureSet() == 6) {
                    if (mConnMgr.getMobileDataEnabled()) {
                        if (mode_change_flag == 1 && boot)
                            retVal = DCM_MOBILE_NETWORK_IS_NEED_POPUP;
                        else
                            retVal = DCM_MOBILE_NETWORK_IS_ALLOWED;
                    } else {
                        if (mode_change_flag == 1 && boot)
                            retVal = DCM_MOBILE_NETWORK_IS_NEED_POPUP;
                        else
                            retVal = DCM_MOBILE_NETWORK_IS_DISALLOWED;
                    }
                } else if (mLgDataFeature.getFeatureSet() == 5) {
                    // Feature set 5 with data on returns DISALLOWED when the phone service reports
                    // roaming while the data-roaming setting is off; otherwise a preference of 1
                    // gives NEED_POPUP with no boot check. With data off the result is always
                    // DISALLOWED.
                    if (mConnMgr.getMobileDataEnabled()) {
                        if ((isRoaming == 1) && (isDataRoaming == false)) {
                            // Do not show popup in roaming network.
                            Log.d("DATA", "return DCM_MOBILE_NETWORK_IS_DISALLOWED for kt roaming network");
                            retVal = DCM_MOBILE_NETWORK_IS_DISALLOWED;
                        } else {
                            if (mode_change_flag == 1)
                                retVal = DCM_MOBILE_NETWORK_IS_NEED_POPUP;
                            else
                                retVal = DCM_MOBILE_NETWORK_IS_ALLOWED;
                        }
                    } else {

                        retVal = DCM_MOBILE_NETWORK_IS_DISALLOWED;

                    }
                } else if (mLgDataFeature.getFeatureSet() == 2) {
                    // Feature set 2 checks the preference before the data switch, so 1 or 65537
                    // yields NEED_POPUP even when mobile data is off.
                    if (mode_change_flag == 65537
                            || mode_change_flag == 1) {
                        retVal = DCM_MOBILE_NETWORK_IS_NEED_POPUP;
                    } else {
                        if (mConnMgr.getMobileDataEnabled()) {
                            retVal = DCM_MOBILE_NETWORK_IS_ALLOWED;
                        } else {
                            retVal = DCM_MOBILE_NETWORK_IS_DISALLOWED;
                        }
                    }
                }

                // For feature sets other than 2, 5 and 6 retVal is still 0 at this point.
                Log.i(TAG, "getDataNetworkMode() = " + retVal);
                break;

            case setBlockPacketMenuProcess:
                Log.i(TAG, "setBlockPacketMenuProcess()");
                // Any mode other than 1 clears the flag; functionForPacketDrop reads it on its
                // next call.
                blockPacketMenuFlag = (mode == 1) ? true : false;
                Log.i(TAG, " <setBlockPacketMenuProcess()> blockPacketMenuFlag = " + blockPacketMenuFlag);
                break;

            case setAlreadyAppUsedPacket:
                Log.i(TAG, "setAlreadyAppUsedPacket()");
                // Any mode other than 1 clears the flag; only the getAlreadyAppUsedPacket
                // operation reads it back.
                alreadyAppUsedPacket = (mode == 1) ? true : false;
                Log.i(TAG, " <setAlreadyAppUsedPacket()> alreadyAppUsedPacket = " + alreadyAppUsedPacket);
                break;

            case functionForPacketList:
                Log.i(TAG, "functionForPacketList()");
                // Only feature set 6 goes on to the network service; every case returns 0.
                if(mLgDataFeature.getFeatureSet() != 6)
                {
                    Log.i(TAG,"[LGE_DATA] return ~~~~ !!! for not SKT ");
                    break;
                }

                INetworkManagementService network_service = INetworkManagementService.Stub.asInterface(ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE));
                if(network_service != null){
                    Log.d(TAG,"functionForPacketList" + " " + " :::: ");
                    boolean ret_value = false;
                    try {
                        // The result is only logged and never reaches retVal.
                        ret_value = network_service.packetList_Indrop();
                    } catch (Exception e) {
                        Log.e(TAG,"network_service.resetPacketDrop" + " exception = " +e);
                    }
                    Log.d(TAG,"functionForPacketList" + " " +" ret_value :: :" + ret_value );
                }
                break;
            case getRouteList_debug:
                Log.i(TAG,"getRouteList_debug()");
                INetworkManagementService network_service_1 = INetworkManagementService.Stub.asInterface(ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE));
                IConnectivityManager cm_1 =IConnectivityManager.Stub.asInterface(ServiceManager.getService(Context.CONNECTIVITY_SERVICE));
                String mIfaceNamelast = null;
                if(network_service_1 != null && cm_1 != null){
                    try {
                        // The mobile link's interface name is passed to the service; it stays null
                        // when the remote call throws RemoteException or there is no mobile link.
                        mIfaceNamelast = cm_1.getLinkProperties(ConnectivityManager.TYPE_MOBILE).getInterfaceName();
                    } catch (RemoteException e) {
                        mIfaceNamelast=null;
                    } catch (Exception e) {
                        mIfaceNamelast=null;
                    }
                    Log.d(TAG,"getRouteList_debug" + "\t:::: ");
                    boolean ret_value_1 = false;
                    try {
                        network_service_1.getRouteList_debug(mIfaceNamelast);
                    } catch (Exception e) {
                        Log.e(TAG,"getRouteList_debug" + " exception = " +e);
                    }
                    Log.d(TAG,"getRouteList_debug" + "\tret_value :: :" + ret_value_1);
                }
                break;
            case handleSKT_QA:
                Log.i(TAG,"handleSKT_QA()");
                ConnectivityManager cm_2 = (ConnectivityManager)mContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

                Log.i(TAG,"handleSKT_QA :  releaseCause : "+mode);

                Intent intent_4 = new Intent("android.skt.intent.action.USER_BACKG_SETTING");
                // mode is read as a release cause: 2 turns the background limit on and posts a
                // warning notification, while any other value re-sends the stored setting.
                if(mode==2){
                    intent_4.putExtra("on_off", true);
                    mContext.sendBroadcast(intent_4);
                    Log.i(TAG,"handleSKT_QA : Limit_Background_data_Notification.");
                    //notification
                    Intent i = new Intent();
                    mNotification = new Notification(mContext,
                    android.R.drawable.stat_sys_warning, null,
                    System.currentTimeMillis(),
                    mContext.getResources().getText(com.android.internal.R.string.limit_background_noti_title).toString(),
                    mContext.getResources().getText(com.android.internal.R.string.limit_background_noti_body).toString(),
                    i);
                    mNotificationMgr.notify(DATA_NOTI_BACKGROUND_SETTING_NOTIFICATION, mNotification);
                } else {
                    // on_off is the inverse of the stored value: 1 or more sends false, while 0 or
                    // a missing setting sends true; the notice posted by the mode 2 path is then
                    // removed.
                    boolean enabled = Settings.Secure.getInt(mContext.getContentResolver(),
                                "data_network_user_background_setting_data", 0) >= 1;
                        Log.i(TAG,"handleSKT_QA : enabled : "+enabled);
                        intent_4.putExtra("on_off", !enabled);
                        mContext.sendBroadcast(intent_4);
                        mNotificationMgr.cancel(DATA_NOTI_BACKGROUND_SETTING_NOTIFICATION);
                }
                break;
            case debugFileWrite:
                Log.i(TAG, "debugFileWrite()");

                // Appends one line, a timestamp and callPackage, to a private log file by reading
                // the old text and rewriting the whole file; mode is the size limit in KiB.
                StringBuffer logMsg = new StringBuffer("");
                StringBuffer prevLog = new StringBuffer("");

                File file = new File("DebugFile.txt");
                Date time = new Date();
                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                String time_full = sdfNow.format(time) + " ";
                logMsg.append(time_full).append(callPackage + "\n");
                long file_length= 0;

                try{
                    // A missing file has length 0, which sends control to the branch that keeps
                    // every line.
                    file_length = new File("data/data/com.android.phone/files/DebugFile.txt").length();

                } catch(Exception e){
                    e.printStackTrace();
                }

                // Example: mode 4 gives a 4096-byte limit, so a 5000-byte file loses its first
                // line before the new entry is added, which keeps the file near the limit.
                if(file_length>(mode*1024)){
                    // read, dropping the oldest line
                    try{
                        FileInputStream in = mContext.openFileInput(file.toString());
                        int read;
                        // Discards bytes up to and including the first newline, or to the end of
                        // the file when it holds none.
                        while((read = in.read())!='\n' && read != -1){

                        }
                        while((read = in.read())!=-1){
                            prevLog.append((char)read);
                        }
                        in.close();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                } else {
                    try{
                        FileInputStream in = mContext.openFileInput(file.toString());
                        int read;
                        // Each byte is cast straight to a char, so the text is rebuilt one byte
                        // per character.
                        while((read = in.read())!=-1){
                            prevLog.append((char)read);
                        }
                        in.close();
                    } catch(Exception e){
                    e.printStackTrace();
                    }
                }

                try {
                    // MODE_PRIVATE truncates, so the file becomes the kept text followed by the
                    // new line; if reading threw, prevLog holds only what was read before the
                    // exception.
                    FileOutputStream out = mContext.openFileOutput(file.toString(), Context.MODE_PRIVATE);
                    byte[] write = prevLog.append(logMsg).toString().getBytes();
                    out.write(write, 0 , write.length);
                    out.flush();
                    out.close();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                break;

            case callingSetMobileDataEnabled:
                Log.i(TAG,"CallingSetMobileDataEnabled");
                String mStateMobile = null;
                // Only mode 0 is recorded as off; every other value counts as on.
                switch(mode){
                case 0 : mStateMobile = "[Mobile Off]";break;
                default : mStateMobile = "[Mobile On]";break;
                }
                File file_1 = new File("CallingSetMobileDataEnabled.txt");
                SimpleDateFormat sdfNow_1;
                Date time_1 = new Date();
                sdfNow_1 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                String time_full_1 = sdfNow_1.format(time_1) + " ";
                time_full_1 += (mStateMobile + " PackagesName : " + callPackage + "\n");
                Log.i(TAG,time_full_1);
                // A persistent system property counts appended lines across restarts. Below 500
                // the entry is appended and the count rises; at 500 or more the file is truncated
                // to this single entry and the count resets to 0. Example: count 499 appends and
                // stores 500, so the next call truncates; the file therefore never holds more than
                // 501 lines.
                int count = SystemProperties.getInt("persist.service.logging_count", 0);
                Log.i(TAG,"1. CallingSetMobileDataEnabled" + count);
                if(count<500){
                    try {
                        FileOutputStream out_1 = mContext.openFileOutput(file_1.toString(), Context.MODE_APPEND);
                        byte[] write = time_full_1.getBytes();
                        out_1.write(write, 0 , write.length);
                        out_1.flush();
                        out_1.close();
                        count++;
                        // The count is stored only after a successful write, so an exception
                        // leaves both the file and the counter unchanged.
                        SystemProperties.set("persist.service.logging_count", Integer.toString(count));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                else{
                    try {
                        FileOutputStream out_1 = mContext.openFileOutput(file_1.toString(), Context.MODE_PRIVATE);
                        byte[] write = time_full_1.getBytes();
                        out_1.write(write, 0 , write.length);
                        out_1.flush();
                        out_1.close();
                        count = 0;
                        SystemProperties.set("persist.service.logging_count", Integer.toString(count));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.i(TAG,"2. CallingSetMobileDataEnabled" + count);
                break;

            case KT_KAF:
                // Codes: -3 when the phone service reports roaming and data roaming is off; -2
                // when not roaming and getDataNetworkMode returns DISALLOWED; 0 connected; 1
                // connecting; -1 for a missing roaming setting, an unavailable or absent network,
                // or a forced request.
                int retValue = -1;
                ITelephony kaf_phone = ITelephony.Stub.asInterface(
                        ServiceManager.getService("phone"));
                int isOOSRoaming = 0;

                try {
                    if (kaf_phone != null) {
                        isOOSRoaming = kaf_phone.enableApnType("isRoamingOOS");
                    }
                } catch(RemoteException e) {
                }


                // Here callPackage carries a force flag: exactly "true" makes a connected or
                // connecting network report -1 instead of 0 or 1.
                boolean forceFlag = "true".equals(callPackage);

                int dataRoaming = 0;
                try {
                    dataRoaming = Settings.Secure.getInt(mContext.getContentResolver(),
                                                         Settings.Secure.DATA_ROAMING);
                } catch (Settings.SettingNotFoundException e) {
                    retValue = -1;
                    return retValue;
                }
                // mode is used as the network type passed to getNetworkInfo; a null result ends in
                // -1.
                NetworkInfo ni = mConnMgr.getNetworkInfo(mode);

                Log.d(TAG, "[LGE_DATA-KAF] data_roaming ="+dataRoaming);
                Log.d(TAG, "[LGE_DATA-KAF] isRoaming ="+isOOSRoaming);
                // This log line runs the full getDataNetworkMode logic with mode 0, and the check
                // below runs it a second time.
                Log.d(TAG, "[LGE_DATA-KAF] data_restrict_mode =" + IntegrationAPI(FunctionName.getDataNetworkMode, "", 0));

                if(ni != null) {
                    Log.d(TAG, "[LGE_DATA-KAF] ni.isAvailable() = " + ni.isAvailable());
                }

                if (isOOSRoaming == 1) {
                    // A data-roaming value of 0 or less counts as off; when roaming is allowed the
                    // getDataNetworkMode check is skipped and only the network state decides.
                    if((dataRoaming <= 0)) {
                        retValue = -3;
                        return retValue;
                    }
                } else if(IntegrationAPI(FunctionName.getDataNetworkMode, "", 0) == DataConnectionManager.DCM_MOBILE_NETWORK_IS_DISALLOWED){
                        retValue = -2;
                        return retValue;
                }

                if(ni != null) {
                    if (!ni.isAvailable()) {
                        Log.d(TAG, "special network not available");
                        retValue = -1;
                    } else if (ni.isConnectedOrConnecting() && !forceFlag) {
                        // Example: a connected network with callPackage "false" gives 0; the same
                        // network with "true" falls through to -1.
                        if (ni.isConnected()) {
                            Log.d(TAG, "special network already active");
                            retValue = 0;
                        } else {
                            Log.d(TAG, "special network already connecting");
                            retValue = 1;
                        }
                     } else {
                        Log.d(TAG, "special network is not connected");
                        retValue = -1;
                    }
                } else {
                    Log.d(TAG, "special network is not connected");
                    retValue = -1;
                }
                return retValue;

                case WHEN_DATA_DISALLOWED:
                    ITelephony phone_1 = null;
                    phone_1 = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));
                    int roaming = 0;
                    try {
                        if (phone_1 != null) {
                            roaming = phone_1.enableApnType("isRoamingOOS");
                        }
                    } catch(RemoteException e) {
                    }

                    // Returns DISALLOWED (2) when the phone service reports roaming and
                    // isAllowRoaming is false, or when not roaming, mobile data is off and mode is
                    // neither 11 nor 20; every other case returns 0.
                    if(roaming == 1){
                        if(!isAllowRoaming()){
                            Log.d(TAG, "[LGE_DATA_U] <startUsingNetworkFeatureId()> Roaming : return.");
                            retVal = DataConnectionManager.DCM_MOBILE_NETWORK_IS_DISALLOWED;
                        }
                    } else if(!mConnMgr.getMobileDataEnabled()
                        && mode !=  11
                        && !mConnMgr.getMobileDataEnabled()
                        && mode != 20) {
                            Log.d(TAG, "[LGE_DATA_U] <startUsingNetworkFeatureId()> KOR : return.");
                            retVal = DataConnectionManager.DCM_MOBILE_NETWORK_IS_DISALLOWED;
                    }
                    break;

            default:
                break;
            }
            return retVal;
        }
    }


    /**
     * Drops or accepts packets on the mobile interface, keeping blockPakcetProcessFlag in step
     * with the last call made to the service. The gate reads the process-wide
     * LgDataFeature.getInstance(), while the operator check below uses this instance's own feature
     * object.
     */
    public void functionForPacketDrop(boolean mode){
        synchronized (this) {
            if(!LgDataFeature.getInstance().LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR){
                Log.i(TAG,"[LGE_DATA] return ~~~~ !!! not defined feature ");
                return;
            }
            TelephonyManager nm = (TelephonyManager)mContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            IBinder b = ServiceManager.getService(Context.NETWORKMANAGEMENT_SERVICE);
            IConnectivityManager cm =IConnectivityManager.Stub.asInterface(ServiceManager.getService(Context.CONNECTIVITY_SERVICE));
            INetworkManagementService service = INetworkManagementService.Stub.asInterface(b);
            String operator = nm.getNetworkOperator();
            String mIfaceNamelast = null;
            // Both services are needed; without either one the call only logs.
            if(cm!=null && service != null){
                try {
                    // If the link lookup throws, the interface name stays null and is still passed
                    // to dropPacket or acceptPacket below.
                    mIfaceNamelast = cm.getLinkProperties(ConnectivityManager.TYPE_MOBILE).getInterfaceName();
                } catch (RemoteException e1) {
                    mIfaceNamelast=null;
                } catch (Exception e) {
                    Log.e(TAG,"exception = " +e);
                }
                Log.d(TAG, " <functionForPacketDrop()> blockPacketMenuFlag : "+blockPacketMenuFlag+" / blockPakcetProcessFlag :  "+blockPakcetProcessFlag+" / ok : "+mode);
                // With the menu flag cleared, a drop in progress is undone by a single
                // acceptPacket and the method returns, whatever mode says.
                if(!blockPacketMenuFlag){
                    if(blockPakcetProcessFlag){
                        blockPakcetProcessFlag = false;
                        try {
                            service.acceptPacket(mIfaceNamelast);
                            Log.d(TAG, " <functionForPacketDrop()> acceptPacket_SKT ifacename = "+mIfaceNamelast);
                        }
                        catch(Exception ex) {
                            Log.e(TAG, " <functionForPacketDrop()> service.acceptPacket exception = " + ex);
                        }
                    }
                    Log.d(TAG, " <functionForPacketDrop()> return!!!");
                    return;
                }

                // A true mode starts a drop only if none is in progress. The flag is set even when
                // the operator check fails, so dropPacket is skipped, yet a later false still
                // calls acceptPacket. Example: operator "45005" drops only with feature set 6,
                // "45008" only with feature set 5.
                if(mode==true&&!blockPakcetProcessFlag){
                    blockPakcetProcessFlag = true;
                    if (operator != null && ((operator.equals("45005") && mLgDataFeature.getFeatureSet() == 6)
                            ||(operator.equals("45008") && mLgDataFeature.getFeatureSet() == 5))) {
                        try {
                            service.dropPacket(mIfaceNamelast);
                            Log.d(TAG, " <functionForPacketDrop()> dropPacket_SKT  ifacename = "+mIfaceNamelast);
                        } catch(Exception e) {
                            Log.e(TAG, " <functionForPacketDrop()> service.dropPacket exception = " + e);
                        }
                    }
                } else {
                    // A false mode always accepts and clears the flag, even when no drop was
                    // recorded; a repeated true during a drop does nothing.
                    if(mode==false){
                        blockPakcetProcessFlag = false;
                        try {
                            service.acceptPacket(mIfaceNamelast);
                            Log.d(TAG, " <functionForPacketDrop()> acceptPacket_SKT ifacename = "+mIfaceNamelast);
                        }
                        catch(Exception ex) {
                            Log.e(TAG, " <functionForPacketDrop()> service.acceptPacket exception = " + ex);
                        }
                    }
                }
            } else {
                Log.i(TAG," <functionForPacketDrop()> cm == null || service == null, so return!!");
            }
            return;
        }
    }
    /**
     * Sends the same cause extra under two action names, so receivers registered for either action
     * get it.
     */
    public void SendBroadcastPdpRejectCause(int cause){
        Log.d("[LGE_DATA][DCM] ", "[LGE_DATA][PDP_reject] SendBroadcastPdpRejectCause, intent = android.net.conn.ACTION_DATA_PDP_REJECT_CAUSE");
        Intent intent = new Intent("android.net.conn.ACTION_DATA_PDP_REJECT_CAUSE");
        intent.putExtra("cause", cause);
        mContext.sendBroadcast(intent);

        Intent intent_2 = new Intent("com.lge.net.conn.ACTION_DATA_PDP_REJECT_CAUSE");
        intent_2.putExtra("cause", cause);
        mContext.sendBroadcast(intent_2);
    }

    /**
     * True only when DATA_ROAMING exists and is above 0; a missing setting gives false.
     */
    public boolean isAllowRoaming() {
        boolean roaming = false;
        try {
            roaming = (Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.DATA_ROAMING) > 0);
        } catch (Settings.SettingNotFoundException snfe) {
        }
        return roaming;
    }

    public boolean isNetworkRoaming() {
        // Only the exact string "true" counts as roaming; any other property value gives false.
        return "true".equals(SystemProperties.get(TelephonyProperties.PROPERTY_OPERATOR_ISROAMING));
    }
}
