package com.android.internal.telephony;

/** The phone-process start for tests in other packages. */
public class PhoneProcessAccess {
    /** The start with the modem's model (its card) set up first. */
    public static PhoneBase start(java.util.function.Consumer<RIL> model) throws Exception {
        RIL.sInitialModel = model;
        return start();
    }

    public static PhoneBase start() throws Exception {
        PhoneProcessTest.set(PhoneFactory.class, "sPhone", null);
        PhoneProcessLauncher.installSystemFiles();
        return PhoneProcessLauncher.startPhoneProcess();
    }
}
