package com.android.internal.telephony;

/** The phone-process start for tests in other packages. */
public class PhoneProcessAccess {
    public static PhoneBase start() throws Exception {
        PhoneProcessTest.set(PhoneFactory.class, "sPhone", null);
        PhoneProcessLauncher.installSystemFiles();
        return PhoneProcessLauncher.startPhoneProcess();
    }
}
