/*
 * Stand-in for the closed, licensed POLQA library's licence helper: it writes the licence info
 * file that the vendor needs to issue a key for this device.
 */
package de.rennorio.polqa;

import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.FileWriter;
import java.io.IOException;

public class PolqaWrapper {
    static final int CEATE_LICENCE_INFO_FAILED = 5;

    /** Writes the device identity to infoFilePath; 0 on success, 5 on failure. */
    public int PolqaCreateLicenseKeyInfo(String infoFilePath, String licenceFilePath,
            TelephonyManager telephonyManager) {
        try (FileWriter out = new FileWriter(infoFilePath)) {
            out.write("Manufacturer: " + Build.MANUFACTURER + "\n");
            out.write("Model: " + Build.MODEL + "\n");
            out.write("Device ID: " + telephonyManager.getDeviceId() + "\n");
            out.write("Licence file: " + licenceFilePath + "\n");
            return 0;
        } catch (IOException | RuntimeException e) {
            return CEATE_LICENCE_INFO_FAILED;
        }
    }
}
