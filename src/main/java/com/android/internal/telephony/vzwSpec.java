/*
 * Decides whether an outgoing SMS should be saved after sending, based on a feature flag, the
 * destination address and the sending app's identity. shouldWriteMessageForVZW is the entry point:
 * it compares the destination with a configurable address, then calls isItSignedByVZW and
 * isSystemApplication. isItSignedByVZW compares the app's signing certificates with those of the
 * package named by APPLICATION_PERMISSION, which getVZWSignatures fetches anew on every call. All
 * methods are static and keep no state.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.SystemProperties;

import com.android.internal.telephony.lgeautoprofiling.LGSmsLog;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;

public class vzwSpec {

    public static final String APPLICATION_PERMISSION = "com.verizon.permissions.appdirectedsms";
    public static final String METADATA_NAME = "com.verizon.directedAppSMS";

    /**
     * Returns the signatures of the package named APPLICATION_PERMISSION, or null when that
     * package is missing or reports none; the loop only logs them.
     */
    public static Signature[] getVZWSignatures(PackageManager pm) {
        Signature[] sigs = null;
        try {
            PackageInfo info = pm.getPackageInfo(APPLICATION_PERMISSION, PackageManager.GET_SIGNATURES);
            if (info == null) return null;
            sigs = info.signatures;
            if (sigs == null) {
                LGSmsLog.d("getVZWSignatures(), Can't find permission package signatures");
            } else {
                int index = 0;
                for(Signature sig : sigs) {
                    LGSmsLog.p("getVZWSignatures(), VZWSignature: index = [ "+index+" ]");
                    LGSmsLog.p("getVZWSignatures(), VZWSignature : " + sig.toCharsString());
                    index++;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LGSmsLog.e("getVZWSignatures(), Can't find permission package: " + APPLICATION_PERMISSION);
        }
        return sigs;
    }

    public static boolean isItSignedByVZW(PackageManager pm, String pkgName) {
        LGSmsLog.p("isItSignedByVZW() packageName = ["+pkgName+"]");
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            if (info == null) {
                LGSmsLog.p("isItSignedByVZW(), packageInfo is null");
            } else {
                Signature[] signature = info.signatures;
                if (signature == null) {
                    LGSmsLog.p("isItSignedByVZW(), Can't find signatures");
                } else {
                    Signature[] sigs = getVZWSignatures(pm);
                    // Any one of the app's signatures equal to any reference signature is enough
                    // for true. A missing reference package leaves sigs null, so the result is
                    // false.
                    for(Signature sig : signature) {
                        LGSmsLog.p("isItSignedByVZW(), application Signature : " + sig.toCharsString());
                        if (sigs != null) {
                            for (int i=0; i < sigs.length; i++) {
                                if (sigs[i].equals(sig)) {
                                    LGSmsLog.p("isItSignedByVZW(), signature Match");
                                    return true;
                                }
                            }
                        }
                    }
                    LGSmsLog.p("isItSignedByVZW(), not signature Match");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LGSmsLog.e("isItSignedByVZW(), Can't find applicaiton: " + pkgName);
        }
        return false;
    }

    public static boolean isSystemApplication(ApplicationInfo tracker_appInfo) {
        // Tests only the FLAG_SYSTEM bit of the given flags.
        if ((tracker_appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            LGSmsLog.p("isSystemApplication(), system app");
            return true;
        }
        return false;
    }

    public static boolean shouldWriteMessageForVZW(Context context, ApplicationInfo tracker_appInfo, String tracker_mDestAddress) {
        // With the feature off no check runs and the method returns true, so every message is
        // saved.
        if (!LgeAutoProfiling.isSupportedFeature(context, "should_write_messages_for_vzw")) {
            LGSmsLog.d("[sms.mo.writeMessage] KEY_SUPPORT_SHOULD_WRITE_MESSAGES_FOR_VZW value is false");
        } else {
            PackageManager pm = context.getPackageManager();
            LGSmsLog.p("[sms.mo.writeMessage] appInfo = [" + tracker_appInfo + "] destAddr = [" + tracker_mDestAddress + "]");
            // A null destination skips the address check and goes straight to the app checks.
            if (tracker_mDestAddress != null) {
                // The property overrides the built-in default, and the comparison is exact string
                // equality, so a differently formatted number does not match.
                String dcnAddress = SystemProperties.get("persist.radio.sms.dcnaddress", "4437501000");
                LGSmsLog.d("[sms.mo.writeMessage] tracker.mDestAddress = [" + tracker_mDestAddress + "] ");
                LGSmsLog.d("[sms.mo.writeMessage] propertyDcnAddress = [" + dcnAddress + "] ");
                if (tracker_mDestAddress.equals(dcnAddress)) {
                    LGSmsLog.d("[sms.mo.writeMessage] This is DCN sending, So does not save the message after send sms");
                    return false;
                }
            }
            // tracker_appInfo must be non-null here. The signature check runs first, and the
            // system flag is only tested when that check fails.
            if (isItSignedByVZW(pm, tracker_appInfo.packageName) || isSystemApplication(tracker_appInfo)) {
                LGSmsLog.d("[sms.mo.writeMessage] application is system app or signed with the VZW signature ");
                return false;
            }
        }
        // Reached when the feature is off or no exclusion applied, meaning the message should be
        // saved.
        return true;
        }
}
