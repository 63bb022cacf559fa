package com.android.internal.telephony.lgdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LgDataFeatureTest {
    /** The phone process's own copy of the features. */
    static final File FEATURES = new File("/data/data/com.android.phone/lpp_data.xml");

    @Before
    public void startClean() {
        forgetInstance();
        FEATURES.getParentFile().mkdirs();
        FEATURES.delete();
    }

    @Test
    public void featureSetComesFromTheBuildProperty() {
        SystemProperties.set("ro.afwdata.LGfeatureset", "SKTBASE");
        LgDataFeature skt = LgDataFeature.getInstance();
        assertEquals(LgDataFeature.SKT, LgDataFeature.getFeatureSet());
        assertEquals("SKTBASE", LgDataFeature.sFeatureSetName);
        assertTrue(skt.LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY);
        assertFalse(skt.LGP_DATA_TETHER_IPV6_SUPPORT);

        forgetInstance();
        SystemProperties.set("ro.afwdata.LGfeatureset", "LGTBASE");
        LgDataFeature.getInstance();
        assertEquals(LgDataFeature.PRIRALIO, LgDataFeature.getFeatureSet());
    }

    @Test
    public void anUnknownSetIsTheGlobalOpenSet() {
        SystemProperties.set("ro.afwdata.LGfeatureset", "");
        LgDataFeature open = LgDataFeature.getInstance();
        assertEquals(LgDataFeature.OPEN, LgDataFeature.getFeatureSet());
        assertTrue(open.LGP_DATA_TETHER_IPV6_SUPPORT);
        assertTrue(open.LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY);
    }

    @Test
    public void savedFeaturesLoadBackAndCanBeLoadedAtStart() throws Exception {
        SystemProperties.set("ro.afwdata.LGfeatureset", "KTBASE");
        LgDataFeature kt = LgDataFeature.getInstance();
        kt.setIntegerFeatureValue("LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE", 7);
        kt.setBooleanFeatureValue("LGP_DATA_TETHER_IPV6_SUPPORT", true);
        kt.saveFeatures();

        kt.setIntegerFeatureValue("LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE", 0);
        kt.setBooleanFeatureValue("LGP_DATA_TETHER_IPV6_SUPPORT", false);
        kt.loadFeatures();
        assertEquals(7, kt.getIntegerFeatureValue("LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE"));
        assertTrue(kt.getBooleanFeatureValue("LGP_DATA_TETHER_IPV6_SUPPORT"));

        forgetInstance();
        SystemProperties.set("persist.lg.data.load_feature", "true");
        assertEquals(7, LgDataFeature.getInstance().LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE);

        // a copy on shared storage, where any app may write, is not read
        File shared = new File(Environment.getExternalStorageDirectory(), "lpp_data.xml");
        Files.copy(FEATURES.toPath(), shared.toPath());
        kt.deleteFeatureFile();
        assertFalse(FEATURES.exists());
        forgetInstance();
        assertNotEquals(7, LgDataFeature.getInstance().LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE);
        shared.delete();
    }

    @Test
    public void reflectiveAccessChecksNamesAndTypes() {
        LgDataFeature f = LgDataFeature.getInstance();
        assertEquals(LgDataFeature.LPP_FEATURE_TYPE_OBJECT, f.getType("NO_SUCH_FEATURE"));
        assertEquals(LgDataFeature.LPP_FEATURE_TYPE_BOOLEAN, f.getType("LGP_DATA_TETHER_IPV6_SUPPORT"));
        assertEquals(-1, f.getIntegerFeatureValue("LGP_DATA_TETHER_IPV6_SUPPORT"));
        assertNull(f.getStringFeatureValue("LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE"));
        f.setBooleanFeatureValue("LGP_DATA_TETHER_IPV6_SUPPORT", true);
        f.setIntegerFeatureValue("LGP_DATA_TETHER_IPV6_SUPPORT", 0);
        assertEquals(Boolean.TRUE, f.getFeatureValue("LGP_DATA_TETHER_IPV6_SUPPORT"));
        for (String name : f.getAllFeatureNames()) {
            assertTrue(name.startsWith("LGP_DATA"));
        }
    }

    private static void forgetInstance() {
        try {
            Field f = LgDataFeature.class.getDeclaredField("sLgDataFeature");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
