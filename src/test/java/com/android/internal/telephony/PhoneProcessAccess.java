package com.android.internal.telephony;

/** The phone-process start for tests in other packages. */
public class PhoneProcessAccess {
    /** The start with the modem's model (its card) set up first. */
    public static PhoneBase start(java.util.function.Consumer<RIL> model) throws Exception {
        RIL.sInitialModel = model;
        return start();
    }

    /** Lets the modem answer (a few milliseconds a request) and the main looper handle what came. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    public static PhoneBase start() throws Exception {
        PhoneProcessTest.set(PhoneFactory.class, "sPhone", null);
        PhoneProcessLauncher.installSystemFiles();
        return PhoneProcessLauncher.startPhoneProcess();
    }
}
