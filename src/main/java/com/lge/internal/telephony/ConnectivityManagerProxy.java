/*
 * Calls three vendor methods on the connectivity service binder through reflection, so the code
 * can build and run against IConnectivityManager versions that may lack them. The static block
 * looks the methods up once per class load. Each public method checks that its lookup succeeded,
 * boxes its arguments, invokes on the binder obtained in the constructor and unboxes the result. A
 * failed lookup surfaces as UnsupportedOperationException, while a failed reflective call is
 * printed and turned into a fixed error value.
 */
package com.lge.internal.telephony;

import android.content.Context;
import android.net.IConnectivityManager;
import android.os.ServiceManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;

public class ConnectivityManagerProxy {
    static final String TAG = "ConnectivityManagerProxy";

    private IConnectivityManager mConnectManager;

    private static Method requestRemRouteToHostAddressMethod;
    private static Method setDataDisabledFlagMethod;
    private static Method clearDataDisabledFlagMethod;

    static {
        Class[] argsRequestRemRouteToHostAddress = {int.class, InetAddress.class};
        Class[] argsSetDataDisabledFlag = {int.class, int.class};
        Class[] argsClearDataDisabledFlag = {int.class};

        // All three lookups share one try block, so when one throws, the lookups after it are
        // skipped and their fields stay null.
        try {
            requestRemRouteToHostAddressMethod = IConnectivityManager.class.getMethod(
                "requestRemRouteToHostAddress", argsRequestRemRouteToHostAddress);
            setDataDisabledFlagMethod = IConnectivityManager.class.getMethod(
                "setDataDisabledFlag", argsSetDataDisabledFlag);
            clearDataDisabledFlagMethod = IConnectivityManager.class.getMethod(
                "clearDataDisabledFlag", argsClearDataDisabledFlag);
        } catch(NoSuchMethodException e) {
            Log.e(TAG, "Unable to connect to connectivity manager");
        } catch(Throwable e) {
            Log.e(TAG, "Unable to connect to connectivity manager");
        }
    }


    public ConnectivityManagerProxy() {
        // A null binder is only logged; the instance is still built and keeps the null reference
        // for later invoke calls.
        mConnectManager = IConnectivityManager.Stub.asInterface(ServiceManager.getService(Context.CONNECTIVITY_SERVICE));
        if(mConnectManager == null) {
            Log.e(TAG, "Unable to connect to connectivity manager");
        }
    }

    public int clearDataDisabledFlag(int phoneId)
        throws UnsupportedOperationException {
        int rtn = -1;
        Object results[] = {phoneId};

        if(clearDataDisabledFlagMethod == null) {
            throw new UnsupportedOperationException();
        }

        try {
            // A failed reflective call is printed and leaves rtn at -1, so -1 is the error result
            // callers see.
            rtn = (Integer) clearDataDisabledFlagMethod.invoke(mConnectManager, results);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch(InvocationTargetException e) {
            e.printStackTrace();
        }

        return rtn;
    }

    public boolean requestRemRouteToHostAddress(int networkType, InetAddress hostAddress)
        throws UnsupportedOperationException {
        boolean rtn = false;
        // Arguments are autoboxed and passed with the InetAddress in declaration order, matching
        // the parameter list used for the lookup.
        Object results[] = {networkType, hostAddress};

        if(requestRemRouteToHostAddressMethod == null) {
            throw new UnsupportedOperationException();
        }

        try {
            // Returns false both when the service answers false and when the call fails
            // reflectively, so callers cannot tell these two cases apart.
            rtn = (Boolean) requestRemRouteToHostAddressMethod.invoke(mConnectManager, results);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch(InvocationTargetException e) {
            e.printStackTrace();
        }

        return rtn;
    }

    public int setDataDisabledFlag(int phoneId, int cause)
        throws UnsupportedOperationException {
        int rtn = -1;
        Object results[] = {phoneId, cause};

        if(setDataDisabledFlagMethod == null) {
            throw new UnsupportedOperationException();
        }

        try {
            // The cause argument is passed through unchanged after phoneId; any reflective failure
            // caught below yields -1.
            rtn = (Integer) setDataDisabledFlagMethod.invoke(mConnectManager, results);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        } catch(IllegalAccessException e) {
            e.printStackTrace();
        } catch(InvocationTargetException e) {
            e.printStackTrace();
        }

        return rtn;
    }
}
