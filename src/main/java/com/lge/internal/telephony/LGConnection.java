/*
 * Hands out one shared LGConnection and, under the class lock, rebinds it to the Connection from
 * each getDefault call, so every holder sees the latest Connection; getLine always reports 0.
 */
package com.lge.internal.telephony;

import android.telephony.Rlog;

import com.android.internal.telephony.Connection;

public class LGConnection {
    private static LGConnection sInstance;
    private Connection mConnection;
    private static String LOG_TAG = "LGConnection";

    public static LGConnection getDefault(Connection con) {
        synchronized(LGConnection.class) {
            Rlog.e(LOG_TAG, "You are using Phone for LG API");
            if (sInstance == null) {
                sInstance = new LGConnection();
            }
            sInstance.setConnection(con);
            return sInstance;
        }
    }

    public int getLine() {
        return 0;
    }

    public void setConnection(Connection con) {
        mConnection = con;
    }

}
