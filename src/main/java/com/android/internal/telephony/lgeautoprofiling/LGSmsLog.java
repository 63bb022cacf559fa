/*
 * The SMS stack's log: one tag for every SMS class. d, i, v and e are the usual levels, f traces
 * the call flow between the SMS layers, and p carries privacy-sensitive text (addresses, bodies,
 * signatures), which is printed only on a debuggable build (ro.debuggable=1).
 */
package com.android.internal.telephony.lgeautoprofiling;

import android.os.SystemProperties;
import android.util.Log;

public class LGSmsLog {
    private static final String TAG = "LGSms";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void f(String msg) {
        Log.d(TAG, "[flow] " + msg);
    }

    public static void p(String msg) {
        if (SystemProperties.getInt("ro.debuggable", 0) == 1) {
            Log.d(TAG, msg);
        }
    }
}
