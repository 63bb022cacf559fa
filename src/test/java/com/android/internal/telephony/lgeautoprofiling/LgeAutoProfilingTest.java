package com.android.internal.telephony.lgeautoprofiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LgeAutoProfilingTest {

    @Test
    public void theProfileIsReadFromSystemProperties() {
        SystemProperties.set("ro.build.target_country", "KR");
        SystemProperties.set("ro.build.target_operator", "SKT");
        assertTrue(LgeAutoProfiling.isOperatorCountry("KR", "SKT"));
        assertFalse(LgeAutoProfiling.isOperatorCountry("KR", "KT"));
        assertFalse(LgeAutoProfiling.isOperatorCountry("US", "SKT"));

        SystemProperties.set("persist.lge.profile.LTE_ROAMING_SKT", "true");
        SystemProperties.set("persist.lge.profile.NITZ_WAITING_TIMEOUT", "20000");
        assertTrue(LgeAutoProfiling.isSupportedFeature(null, "LTE_ROAMING_SKT"));
        assertFalse(LgeAutoProfiling.isSupportedFeature(null, "NITZ_WAITING_TIMEOUT"));
        assertFalse(LgeAutoProfiling.isSupportedFeature(null, "lgu_lte_roaming"));
        assertEquals("20000", LgeAutoProfiling.getFeatureInfo(null, "NITZ_WAITING_TIMEOUT"));
        assertNull(LgeAutoProfiling.getFeatureInfo(null, "MANAGED_TIME_LOCAL_AREAS"));
    }

    @Test
    public void logGroupsAreBlockedByMask() {
        assertFalse(LgeAutoProfiling.isLogBlocked(16));
        SystemProperties.set("persist.lge.log.blocked", "18");
        assertTrue(LgeAutoProfiling.isLogBlocked(16));
        assertFalse(LgeAutoProfiling.isLogBlocked(4));
    }
}
