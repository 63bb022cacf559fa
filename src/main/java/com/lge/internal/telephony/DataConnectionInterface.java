/*
 * Offers a process-wide entry point for turning mobile data on and off and for resetting the
 * packet data connection. It does most of this by sending string commands through
 * ITelephony.enableApnType. getInstance creates one shared object with the first Context it
 * receives, and later calls return that object unchanged. The connect path gates its commands on
 * LgDataFeature's feature set and the persist.data_user_enabled property. It records the result in
 * the Secure setting mobile_data, writing 1 on connect and 0 on disconnect. RemoteExceptions from
 * the telephony binder are swallowed throughout, so these methods report no failure to callers.
 */
package com.lge.internal.telephony;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.DataConnectionManager;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.PhoneProxy;
import com.android.internal.telephony.lgdata.LgDataFeature;

public class DataConnectionInterface {
    private static final String TAG = "DataConnectionInterface ";
    private static final boolean DBG = true;
    private static DataConnectionInterface sDataConnectionInterface;
    private Context mContext;
    private PhoneProxy mPhoneProxy;
    private PhoneBase mPhoneBase;
    private ITelephony mPhoneMgr;
    ConnectivityManager mConnMgr;

    String featureset;

    private DataConnectionInterface(Context context) {
        Log.i(TAG, "DataConnectionInterface()" + " has created");

        mContext = context;
        mPhoneMgr = ITelephony.Stub.asInterface(ServiceManager
                .getService(Context.TELEPHONY_SERVICE));
        mConnMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        featureset = SystemProperties.get("ro.afwdata.LGfeatureset", "none");
   }

    public static DataConnectionInterface getInstance(Context context) {
        // The Context passed on later calls is ignored once the instance exists.
        if (sDataConnectionInterface == null) {
            sDataConnectionInterface = new DataConnectionInterface(context);
        }

        return sDataConnectionInterface;
    }

    public void functionForPacketDrop(boolean status) {
        Log.d(TAG, "functionForPacketDrop ok." + status);

        // Forwards to DataConnectionManager's own instance; any exception it throws is logged and
        // not rethrown.
        DataConnectionManager con = DataConnectionManager.getInstance(mContext);
        if (con != null) {
            try {
                con.functionForPacketDrop(status);
            } catch (Exception e) {
                Log.e(TAG, "functionForPacketDrop exception" + e);
            }
        }

    }

    public void handleConnectMobile() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        ITelephony mPhone = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
        boolean mobile = cm.getMobileDataEnabled();
        String is_mpdn = SystemProperties.get("ro.support_mpdn");
        TelephonyManager mTelephonyManager = TelephonyManager.getDefault();
        // Defaults to false when the property is unset, which under feature set 5 suppresses both
        // the user-data enable and the default APN enable below.
        boolean dataUserEnabled = SystemProperties.getBoolean("persist.data_user_enabled", false);
        Log.d(TAG, "handleConnectMobile !! "
                            +"mobile = " + mobile
                            +"is_mpdn ="+is_mpdn
                            +"isNetworkRoaming = "+mTelephonyManager.isNetworkRoaming());

        Log.d(TAG, "handleConnectMobile(): dataUserEnabled = " + dataUserEnabled);

        try {
            if (mPhone != null) {
                LgDataFeature who = LgDataFeature.getInstance();/*managed data featureset feature*/
                // With feature set 5 and dataUserEnabled false, only the isRoamingOOS query is
                // sent in this block; with any other feature set, the user-data enable is always
                // sent.
                if (who.getFeatureSet() == 5) {  /* enable_mUserDataEnabled is called only when data_user_enabled is true */
                    if (dataUserEnabled) {
                        mPhone.enableApnType("enable_mUserDataEnabled");
                        }
                } else {
                    mPhone.enableApnType("enable_mUserDataEnabled");
                }
                // enableApnType is used here as a query: its int result is treated as the roaming
                // state, and 0 is the only value that allows the ims enable below.
                int isroaming = mPhone.enableApnType("isRoamingOOS");

                Log.d(TAG, "handleConnectMobile !!  isroaming = "+ isroaming);

                // SystemProperties.get without a default returns an empty string when the property
                // is unset, so ims is enabled only when the property is exactly true.
                if ( is_mpdn.equals("true") && isroaming == 0 )
                    mPhone.enableApnType("ims");

            }
        } catch (RemoteException e1) {
            Log.e(TAG, "handleConnectMobile RemoteException " + e1);
        } finally {
            // Runs even when the block above threw a RemoteException, so the default APN enable
            // and mobile_data=1 are still attempted, under the same feature-set-5 gate.
            try {
            LgDataFeature who = LgDataFeature.getInstance();
            if (who.getFeatureSet() == 5) {
                if (mPhone != null && dataUserEnabled) {
                    Log.d(TAG, "enableApnType the TYPE_DEFAULT" );
                    mPhone.enableApnType("default");
                    android.provider.Settings.Secure.putInt(mContext.getContentResolver(),
                                                            "mobile_data", 1);
                }
            } else {
                    if (mPhone != null) {
                        Log.d(TAG, "enableApnType the TYPE_DEFAULT" );
                        mPhone.enableApnType("default");
                        android.provider.Settings.Secure.putInt(mContext.getContentResolver(),
                                                                "mobile_data", 1);
                    }
                }
            } catch (RemoteException e) {
            }
        }
    }

    public void handleDisconnectMobile() {
        ITelephony mPhone = ITelephony.Stub.asInterface(ServiceManager
                .getService(Context.TELEPHONY_SERVICE));
        Log.d(TAG, "handleDisconnectMobile !!");
        // mobile_data is set to 0 before any binder call, and even when the telephony service is
        // unavailable.
        android.provider.Settings.Secure.putInt(mContext.getContentResolver(),
                "mobile_data" , 0);

        if (mPhone != null) {
            try {
                mPhone.enableApnType("disable_mUserDataEnabled");
            } catch (RemoteException e) {
            }
        }

        // Kept in its own try, so a failure of the user-data disable does not skip the reset.
        if (mPhone != null) {
            try {
                mPhone.enableApnType("mobileData_PdpReset");
            } catch (RemoteException e) {
            }
        }
    }

    public void mobileDataPdpReset() {
        TelephonyManager.getDefault();
        ITelephony mPhone = ITelephony.Stub.asInterface(ServiceManager.getService(Context.TELEPHONY_SERVICE));
        int isroaming = 0;

        try {
            if (mPhone != null) {
                // A result of 0 blocks the reset; any nonzero result sends mobileData_PdpReset.
                isroaming = mPhone.enableApnType("isRoamingOOS");
                if ( isroaming == 0 )
                {
                    Log.d(TAG, "mobileDataPdpReset is not allowed when it is not in network roaming.");
                } else {
                  Log.d(TAG, "mobileDataPdpReset !!");
                        mPhone.enableApnType("mobileData_PdpReset");
                }
            }
        } catch (RemoteException e) {
        }
    }
}
