package testsupport;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's activity manager as the phone process reaches it through ActivityManagerNative:
 * getConfiguration answers the device's configuration and updateConfiguration applies a new
 * locale to it (Robolectric's answers null). Other calls answer nothing.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class SystemActivityManager {
    private static final IActivityManager SERVICE = (IActivityManager) Proxy.newProxyInstance(
            IActivityManager.class.getClassLoader(), new Class<?>[] {IActivityManager.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getConfiguration":
                        return new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
                    case "updateConfiguration":
                        Configuration c = (Configuration) args[0];
                        String country = c.locale.getCountry();
                        RuntimeEnvironment.setQualifiers("+" + c.locale.getLanguage()
                                + (country.isEmpty() ? "" : "-r" + country));
                        return true;
                    default:
                        Class<?> t = method.getReturnType();
                        return t == boolean.class ? false : t.isPrimitive() && t != void.class ? 0 : null;
                }
            });

    @Implementation
    protected static IActivityManager getDefault() {
        return SERVICE;
    }
}
