/*
 * The operator profile of this build: its country, its operator, its feature flags and values,
 * and which log groups are blocked. The profile is read from system properties, so a start or a
 * test picks one with SystemProperties.set:
 *   ro.build.target_country, ro.build.target_operator   the country and operator ("KR", "SKT")
 *   persist.lge.profile.<key>                            a feature's value; "true" turns it on
 *   persist.lge.log.blocked                              a bit mask of blocked log groups
 * The Context is not used and may be null.
 */
package com.android.internal.telephony.lgeautoprofiling;

import android.content.Context;
import android.os.SystemProperties;

public class LgeAutoProfiling {
    public static final String PROP_COUNTRY = "ro.build.target_country";
    public static final String PROP_OPERATOR = "ro.build.target_operator";
    public static final String PROP_FEATURE_PREFIX = "persist.lge.profile.";
    public static final String PROP_LOG_BLOCKED = "persist.lge.log.blocked";

    public static boolean isOperatorCountry(String country, String operator) {
        return SystemProperties.get(PROP_COUNTRY, "").equals(country)
                && SystemProperties.get(PROP_OPERATOR, "").equals(operator);
    }

    public static boolean isSupportedFeature(Context context, String key) {
        return "true".equals(getFeatureInfo(context, key));
    }

    /** The feature's value text, or null when the profile does not set it. */
    public static String getFeatureInfo(Context context, String key) {
        String value = SystemProperties.get(PROP_FEATURE_PREFIX + key, "");
        return value.isEmpty() ? null : value;
    }

    public static boolean isLogBlocked(int group) {
        return (SystemProperties.getInt(PROP_LOG_BLOCKED, 0) & group) != 0;
    }
}
