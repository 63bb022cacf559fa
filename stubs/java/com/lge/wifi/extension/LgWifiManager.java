/*
 * Stand-in for the vendor Wi-Fi manager: its service extension answers from the global setting
 * "wifi_show_kt_paypopup" (1, the default: show KT's pay popup).
 */
package com.lge.wifi.extension;

import android.app.ActivityThread;
import android.provider.Settings;

public class LgWifiManager {
    public static IWifiServiceExtension getWifiServiceExtIface() {
        return () -> Settings.Global.getInt(ActivityThread.currentApplication().getContentResolver(),
                "wifi_show_kt_paypopup", 1) == 1;
    }
}
