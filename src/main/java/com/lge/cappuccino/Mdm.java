/*
 * The device-policy (MDM) entry point: getInstance() returns the IMdm implementation that the
 * platform registered at start, or null when the device has none, which callers treat as "allow".
 */
package com.lge.cappuccino;

public class Mdm {
    private static volatile IMdm sInstance;

    public static IMdm getInstance() {
        return sInstance;
    }

    /** Called by the platform at start with its device-policy implementation (null: none). */
    public static void register(IMdm mdm) {
        sInstance = mdm;
    }
}
