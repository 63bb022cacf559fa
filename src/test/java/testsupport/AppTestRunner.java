package testsupport;

import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

/** Runs a test with one app's manifest, assets and the resource apk that the build packs for it. */
public abstract class AppTestRunner extends RobolectricTestRunner {
    private final String app;
    private final String packageName;

    protected AppTestRunner(Class<?> testClass, String app, String packageName)
            throws InitializationError {
        super(testClass);
        this.app = app;
        this.packageName = packageName;
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", "src/main/" + app + "/AndroidManifest.xml");
        p.setProperty("android_resource_apk", "target/" + app + "/resources.ap_");
        p.setProperty("android_merged_assets", "src/main/" + app + "/assets");
        p.setProperty("android_custom_package", packageName);
        return new DefaultManifestFactory(p);
    }

    public static class Lgmex extends AppTestRunner {
        public Lgmex(Class<?> testClass) throws InitializationError {
            super(testClass, "lgmex", "com.lge.lgmex");
        }
    }

    public static class PolqaOem extends AppTestRunner {
        public PolqaOem(Class<?> testClass) throws InitializationError {
            super(testClass, "polqaoem", "de.rennorio.polqaoem");
        }
    }
}
