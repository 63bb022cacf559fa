/*
 * The vendor's access to the telephony provider's per-subscription values. Carriers.getProperty
 * reads a SIM's APN-related property: subscription 0 reads the key itself, another subscription
 * the key with ".<subscription>" appended; def when it is unset.
 */
package com.lge.telephony.provider;

import android.os.SystemProperties;

public class TelephonyProxy {
    public static class Carriers {
        public static String getProperty(String key, int subscription, String def) {
            return SystemProperties.get(subscription == 0 ? key : key + "." + subscription, def);
        }
    }
}
