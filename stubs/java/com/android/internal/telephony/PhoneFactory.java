/*
 * Stand-in for the host phone process's PhoneFactory: makeDefaultPhone loads the vendor's
 * framework resource package, builds the modem and the phone and runs the vendor's set-ups in the
 * order the vendor platform did; the vendor's UICC service is set up on the modem before the
 * phone reads the SIM. The phone it hands out is a PhoneProxy over the GSM phone. On
 * the LG U+ build it starts the operator's modem-event dispatcher, and on the Korean builds the
 * roaming-event dispatcher.
 */
package com.android.internal.telephony;

import android.content.Context;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.SystemProperties;
import android.util.Log;

import com.android.internal.telephony.gsm.GSMPhone;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;
import com.lge.uicc.LGUiccService;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class PhoneFactory {
    /** The vendor's framework resource package on the system image. */
    static final String VENDOR_RESOURCES = "/system/framework/lge-framework-res.apk";

    private static RIL sCommandsInterface;
    private static Phone sPhone;

    public static void makeDefaultPhone(Context context) {
        synchronized (PhoneFactory.class) {
            if (sPhone != null) {
                return;
            }
            loadVendorResources(context);
            TelephonyUtils.parseKrTelephonyStringXML(context);
            SingleBinary.getInstance().switchCustBaseNTCode(context);
            sCommandsInterface = new RIL(context);
            LGUiccService.setupService(context, sCommandsInterface);
            sPhone = new PhoneProxy(new GSMPhone(context, sCommandsInterface));
            if (LgeAutoProfiling.isOperatorCountry("KR", "LGU")) {
                UPlusRILEventDispatcher.getUPlusRILEventDispatcher(context, sCommandsInterface);
            }
            if (SystemProperties.get(LgeAutoProfiling.PROP_COUNTRY, "").equals("KR")) {
                LgeRoamingEventDispatcher.getLgeRoamingEventDispatcher(context, sCommandsInterface);
            }
        }
    }

    public static Phone getDefaultPhone() {
        return sPhone;
    }

    public static Phone getPhone(int phoneId) {
        return phoneId == 0 ? sPhone : null;
    }

    /**
     * Adds the vendor package, a shared library that takes package id 0x02, to the system's assets
     * and to those of the context the phone process hands out.
     */
    static void loadVendorResources(Context context) {
        if (!new File(VENDOR_RESOURCES).exists()) {
            return;
        }
        try {
            ApkAssets vendor = ApkAssets.loadFromPath(VENDOR_RESOURCES);
            addApkAssets(AssetManager.getSystem(), vendor);
            addApkAssets(context.getResources().getAssets(), vendor);
        } catch (IOException e) {
            Log.e("PhoneFactory", "vendor resources not loaded", e);
        }
    }

    private static void addApkAssets(AssetManager assets, ApkAssets apk) {
        ApkAssets[] current = assets.getApkAssets();
        ApkAssets[] all = Arrays.copyOf(current, current.length + 1);
        all[current.length] = apk;
        assets.setApkAssets(all, true);
    }

    /** The modem of the default phone. */
    public static RIL getCommandsInterface() {
        return sCommandsInterface;
    }
}
