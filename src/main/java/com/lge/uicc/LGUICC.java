/*
 * The UICC service's shared state: a string config store per slot (card and service values the
 * handlers publish and read, with registrations that hear a key's changes), persistent
 * preferences that survive a restart, the build's target operator, and the area's logging.
 * A change notice is a message whose obj is an AsyncResult with the slot (Integer) as result.
 * Slot -1 is the default slot 0.
 */
package com.lge.uicc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.SystemProperties;
import android.telephony.Rlog;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class LGUICC {
    private static final String LOG_TAG = "LGUICC";

    /** Privacy-sensitive values (IMSI, ICCID, numbers) are logged only on debuggable builds. */
    public static boolean ENABLE_PRIVACY_LOG = SystemProperties.getInt("ro.debuggable", 0) == 1;

    private static Context sContext;
    private static int sSlots = 1;
    private static final ArrayList<Map<String, String>> sConfig = new ArrayList<>();
    private static final Map<String, ArrayList<Registration>> sRegistrations = new HashMap<>();

    private static class Registration {
        final Handler handler;
        final int what;
        final String value;

        Registration(Handler handler, int what, String value) {
            this.handler = handler;
            this.what = what;
            this.value = value;
        }
    }

    public static void logd(String msg) {
        Rlog.d(LOG_TAG, msg);
    }

    public static void loge(String msg) {
        Rlog.e(LOG_TAG, msg);
    }

    public static void logp(String msg) {
        if (ENABLE_PRIVACY_LOG) {
            Rlog.d(LOG_TAG, msg);
        }
    }

    /** Whether the build's operator (ro.build.target_operator) is one of these. */
    public static boolean targetOperator(String... operators) {
        String target = SystemProperties.get("ro.build.target_operator", "");
        for (String operator : operators) {
            if (operator.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /** The phone process's context and its number of slots; its config starts empty. */
    public static synchronized void setContext(Context context, int slots) {
        sContext = context;
        sSlots = slots;
        sConfig.clear();
        sRegistrations.clear();
    }

    private static int index(int slot) {
        return slot == -1 ? 0 : slot;
    }

    private static Map<String, String> slot(int slot) {
        int index = index(slot);
        if (index < 0 || index >= sSlots) {
            return null;
        }
        while (sConfig.size() <= index) {
            sConfig.add(new HashMap<String, String>());
        }
        return sConfig.get(index);
    }

    public static String getConfig(String key) {
        return getConfig(key, 0);
    }

    /** The slot's value, "" when it has none. */
    public static String getConfig(String key, int slot) {
        String value = getConfig(key, slot, null);
        return value == null ? "" : value;
    }

    /** The slot 0 value, def when it is empty or absent. */
    public static String getConfig(String key, String def) {
        return getConfig(key, 0, def);
    }

    public static synchronized String getConfig(String key, int slot, String def) {
        Map<String, String> config = slot(slot);
        String value = config == null ? null : config.get(key);
        return value == null || value.isEmpty() ? def : value;
    }

    public static void setConfig(String key, String value) {
        setConfig(key, 0, value);
    }

    /**
     * Sets (null: removes) the slot's value; a changed value is told to the key's registrants whose
     * wanted value it is (or who want any). False for a slot that does not exist.
     */
    public static boolean setConfig(String key, int slot, String value) {
        ArrayList<Registration> notify = new ArrayList<>();
        synchronized (LGUICC.class) {
            Map<String, String> config = slot(slot);
            if (config == null) {
                return false;
            }
            String old = value == null ? config.remove(key) : config.put(key, value);
            if (Objects.equals(value, old)) {
                return true;
            }
            ArrayList<Registration> registrations = sRegistrations.get(key);
            if (registrations != null) {
                for (Registration r : registrations) {
                    if (r.value == null || r.value.equals(value)) {
                        notify.add(r);
                    }
                }
            }
        }
        for (Registration r : notify) {
            r.handler.sendMessage(r.handler.obtainMessage(r.what, new AsyncResult(null, index(slot), null)));
        }
        return true;
    }

    /** h hears key's changes (value null), or only the changes to value; once per handler. */
    public static synchronized void registerForConfig(String key, Handler h, int what, String value) {
        unregisterForConfig(key, h);
        ArrayList<Registration> registrations = sRegistrations.get(key);
        if (registrations == null) {
            registrations = new ArrayList<>();
            sRegistrations.put(key, registrations);
        }
        registrations.add(new Registration(h, what, value));
    }

    public static synchronized void unregisterForConfig(String key, Handler h) {
        ArrayList<Registration> registrations = sRegistrations.get(key);
        if (registrations != null) {
            registrations.removeIf(r -> r.handler == h);
        }
    }

    private static SharedPreferences preferences() {
        return sContext == null ? null : sContext.getSharedPreferences("lguicc", Context.MODE_PRIVATE);
    }

    public static String getPreference(String key) {
        return getPreference(key, null);
    }

    public static String getPreference(String key, String def) {
        SharedPreferences prefs = preferences();
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void setPreference(String key, String value) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putString(key, value).commit();
        }
    }

    public static synchronized void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
        for (int i = 0; i < sConfig.size(); i++) {
            pw.println("config slot" + i + ":");
            for (Map.Entry<String, String> e : new TreeMap<>(sConfig.get(i)).entrySet()) {
                pw.println("  [" + e.getKey() + "]: [" + e.getValue() + "]");
            }
        }
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            pw.println("preferences:");
            for (Map.Entry<String, ?> e : new TreeMap<>(prefs.getAll()).entrySet()) {
                pw.println("  {" + e.getKey() + "}: {" + e.getValue() + "}");
            }
        }
    }
}
