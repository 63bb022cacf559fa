package testsupport;

import android.content.ContentResolver;
import android.os.UserHandle;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's settings provider: reads and writes of the Secure names that the platform moved to
 * Global (Settings.Secure.MOVED_TO_GLOBAL: mobile_data, data_roaming ...) reach the Global value,
 * as the platform redirects them; other Secure names stay Robolectric's.
 */
@Implements(Settings.Secure.class)
public class MovedToGlobalSettings extends ShadowSettings.ShadowSecure {
    private static final Set<String> MOVED = new HashSet<>();

    static {
        Settings.Secure.getMovedToGlobalSettings(MOVED);
    }

    @Implementation
    protected static boolean putInt(ContentResolver cr, String name, int value) {
        return putStringForUser(cr, name, Integer.toString(value), UserHandle.myUserId());
    }

    @Implementation
    protected static boolean putString(ContentResolver cr, String name, String value) {
        return putStringForUser(cr, name, value, UserHandle.myUserId());
    }

    @Implementation
    protected static boolean putStringForUser(ContentResolver cr, String name, String value, int userHandle) {
        return MOVED.contains(name) ? Settings.Global.putStringForUser(cr, name, value, userHandle)
                : ShadowSettings.ShadowSecure.putStringForUser(cr, name, value, userHandle);
    }

    @Implementation
    protected static String getString(ContentResolver cr, String name) {
        return getStringForUser(cr, name, UserHandle.myUserId());
    }

    @Implementation
    protected static String getStringForUser(ContentResolver cr, String name, int userHandle) {
        return MOVED.contains(name) ? Settings.Global.getStringForUser(cr, name, userHandle)
                : ShadowSettings.ShadowSecure.getStringForUser(cr, name, userHandle);
    }
}
