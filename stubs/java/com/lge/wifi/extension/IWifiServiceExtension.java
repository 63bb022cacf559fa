/*
 * Stand-in for the vendor Wi-Fi service's extension interface: the member the data code asks.
 */
package com.lge.wifi.extension;

public interface IWifiServiceExtension {
    /** Whether KT's pay popup is to be shown when data moves from Wi-Fi to mobile. */
    boolean isShowKTPayPopup();
}
