/*
 * Exposes SIM (UICC) operations as a binder service registered under the name "lguicc", with most
 * calls handed straight to static helper classes. setupService must run first: it creates the
 * single instance, stores the context and CommandsInterface in LGUICC and IccTools, registers the
 * binder and then runs the setup of twelve helper classes in a fixed order. Callers reach record
 * reads and writes, envelopes, generic I/O and config/preference properties through the interface
 * methods. dump() offers the same operations as text commands for diagnostics, gated by the DUMP
 * permission. Only the two update methods check MODIFY_PHONE_STATE.
 */
package com.lge.uicc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ServiceManager;
import android.os.SystemProperties;

import com.android.internal.telephony.CommandsInterface;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

public class LGUiccService extends ILGUiccService.Stub {
    /**
     * Process-wide instance created on the first setupService call and reused by every later call,
     * so registration always refers to one object.
     */
    private static LGUiccService mUiccService = null;

    /**
     * Private so that setupService is the only place an instance is made.
     */
    private LGUiccService() {}

    private static void logd(String string) {
        LGUICC.logd("[LGUiccService] " + string);
    }

    private static void loge(String string) {
        LGUICC.loge("[LGUiccService] " + string);
    }

    /**
     * Returns false while no context has been stored, which is the case before setupService;
     * otherwise it checks the caller's or this process's MODIFY_PHONE_STATE grant.
     */
    private static boolean hasModifyPermission() {
        Context context = IccTools.getContext();
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void setupService(Context context, CommandsInterface commandsInterface) {
        if (mUiccService == null) {
            mUiccService = new LGUiccService();
        }

        // Contexts are stored before registration, so the permission checks in dump and the update
        // methods, which read IccTools.getContext(), find a context once the service is reachable.
        LGUICC.setContext(context, 1);
        IccTools.setContext(context, commandsInterface);

        // Adds the binder only when nothing is registered under "lguicc", so repeated setupService
        // calls don't add it again.
        if (ServiceManager.getService("lguicc") == null)
            ServiceManager.addService("lguicc", mUiccService);

        // Helper setups run after registration, one after another in this fixed order.
        SimPhonebookService.setup();
        GenericIO.setup();
        IccRecordHandler.setup();
        EnvelopeHelper.setup();
        IccStateHandler.setup();
        IccRefreshHandler.setup();
        ImsiHandler.setup();
        IccidHandler.setup();
        IccRecordLoader.setup();
        IccSwapDialog.setup();
        IccHandlerVZW.setup();
        StartOtaHandler.setup();
    }

    @Override
    public void dump(FileDescriptor fileDescriptor, PrintWriter pw, String[] args) {
        boolean usage = false;
        Context context = IccTools.getContext();

        // Without a context or the DUMP permission, dump prints nothing at all.
        if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.DUMP) == PackageManager.PERMISSION_GRANTED) {
            String type = SystemProperties.get("ro.build.type");
            int enabled = 0;
            // Dumping is enabled on non-"user" builds when privacy logging is on, or on any build
            // when the config "#lguicc_dump" is "yes".
            if (((!type.equals("user") && LGUICC.ENABLE_PRIVACY_LOG) || LGUICC.getConfig("#lguicc_dump").equals("yes")))
                enabled = 1;

            if (args.length > 0) {
                String cmd = args[0];
                // Missing arguments become empty strings, e.g. args {"read", "1234"} gives arg1
                // "1234" and arg2 "".
                String arg1 = (args.length > 1) ? args[1] : "";
                String arg2 = (args.length > 2) ? args[2] : "";

                // When "all" is given while dumping is disabled, no other branch matches and
                // nothing is printed.
                if (cmd.equals("all") && enabled != 0) {
                    LGUICC.dump(fileDescriptor, pw, args);
                    ImsiHandler.dump(fileDescriptor, pw, args);

                } else if (cmd.equals("setconf")) {
                    int subId = -1;
                    // An optional fourth argument selects subId (default -1); a non-numeric value
                    // throws NumberFormatException out of dump. The next line echoes the value
                    // read back after the write.
                    if (args.length > 3) subId = Integer.parseInt(args[3]);
                    LGUICC.setConfig(arg1, subId, arg2);
                    pw.println("[" + arg1 + "]: [" + LGUICC.getConfig(arg1, subId) + "]");

                } else if (cmd.equals("setpref")) {
                    LGUICC.setPreference(arg1, arg2);
                    pw.println("{" + arg1 + "}: {" + LGUICC.getPreference(arg1) + "}");

                } else if (cmd.equals("read")) {
                    // File ids arrive as hex text and are converted with EfUtils.hexStringToInt
                    // before the read.
                    pw.println(EfUtils.bytesToHexString(IccRecordHandler.read(EfUtils.hexStringToInt(arg1))));

                } else if (cmd.equals("readAll")) {
                    ArrayList<byte[]> resultList = IccRecordHandler.readAll(EfUtils.hexStringToInt(arg1));
                    // A null result prints nothing rather than failing.
                    if (resultList != null) {
                        for (int i = 0; i < resultList.size(); i++) {
                            pw.println(EfUtils.bytesToHexString(resultList.get(i)));
                        }
                    }

                } else if (cmd.equals("readToString")) {
                    pw.println(IccRecordHandler.readToString(EfUtils.hexStringToInt(arg1)));

                } else if (cmd.equals("readAllToString")) {
                    String[] resultList = IccRecordHandler.readAllToString(EfUtils.hexStringToInt(arg1));
                    if (resultList != null) {
                        for (int i = 0; i < resultList.length; i++) {
                            pw.println(resultList[i]);
                        }
                    }

                } else if (cmd.equals("update")) {
                    pw.println(IccRecordHandler.update(EfUtils.hexStringToInt(arg1), EfUtils.hexStringToBytes(arg2)));

                } else if (cmd.equals("envelope")) {
                    pw.println(EnvelopeHelper.request(arg1, arg2));

                }
            } else {
                // With no arguments, the full LGUICC dump is printed only when dumping is enabled.
                usage = (enabled != 0);
            }

            // usage is set only in the no-argument branch, so a command never adds the general
            // dump after its own output.
            if (usage) {
                LGUICC.dump(fileDescriptor, pw, args);
            }
        }
    }

    @Override
    public byte[] genericIO(String command, byte[] arg) {
        // Only the command name is logged; the byte argument is passed on unlogged.
        logd("genericIO: " + command);
        return GenericIO.exchange(command, arg);
    }

    @Override
    public String getProperty(String key, int slotId) {
        // A null or empty key returns null. A "pref." prefix is stripped and looked up as a
        // preference, ignoring slotId, e.g. "pref.abc" reads preference "abc". Any other key is a
        // per-slot config lookup with a null default.
        String ret = null;
        if (key != null && !key.isEmpty()) {
            if (key.startsWith("pref.")) {
                ret = LGUICC.getPreference(key.substring(5));
            } else {
                ret = LGUICC.getConfig(key, slotId, null);
            }
        }
        return ret;
    }

    @Override
    public byte[] readIccRecord(int fileId) {
        logd("readIccRecord");
        return IccRecordHandler.read(fileId);
    }

    @Override
    public String[] readIccRecordAllToString(int fileId) {
        logd("readIccRecordToString");
        return IccRecordHandler.readAllToString(fileId);
    }

    @Override
    public String readIccRecordToString(int fileId) {
        logd("readIccRecordToString");
        return IccRecordHandler.readToString(fileId);
    }

    @Override
    public String requestEnvelope(String tag, String data) {
        logd("requestEnvelope: " + tag + ", " + data);
        return EnvelopeHelper.request(tag, data);
    }

    @Override
    public boolean setProperty(String key, int slotId, String value) {
        // Preference writes always return true. Config writes are allowed only for the three
        // listed keys and return LGUICC.setConfig's result. Other keys, and null or empty keys,
        // return false.
        boolean ret = true;
        if (key != null && !key.isEmpty()) {
            if (key.startsWith("pref.")) {
                LGUICC.setPreference(key.substring(5), value);
            } else {
                String[] keyArray = { "simpin_secure", "ota_csim_refresh_status", "test" };
                boolean isValidConfigKey = false;
                for (String item : keyArray) {
                    if (key.equals(item)) {
                        isValidConfigKey = true;
                        break;
                    }
                }
                if (isValidConfigKey) {
                    ret = LGUICC.setConfig(key, slotId, value);
                } else {
                    ret = false;
                }
            }
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean updateIccRecord(int fileId, byte[] data) {
        logd("updateIccRecord");
        // Fails with false before any record access when the caller lacks MODIFY_PHONE_STATE or no
        // context has been set.
        if (!hasModifyPermission()) return false;
        return IccRecordHandler.update(fileId, data);
    }

    @Override
    public boolean updateIccRecordFromString(int fileId, String strValue) {
        logd("updateIccRecordFromString");
        // Same permission gate as updateIccRecord, applied before the string form is handed to
        // IccRecordHandler.
        if (!hasModifyPermission()) return false;
        return IccRecordHandler.updateFromString(fileId, strValue);
    }

}
