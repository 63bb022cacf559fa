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

    /** The modem's poll: registered on UMTS at this network (roaming or at home), the packet domain attached. */
    public static void poll(String numeric, boolean roaming) throws InterruptedException {
        android.telephony.ServiceState polled = NetworkEventsTest.polled(
                android.telephony.ServiceState.STATE_IN_SERVICE, roaming, false, numeric, numeric);
        polled.setRilDataRadioTechnology(android.telephony.ServiceState.RIL_RADIO_TECHNOLOGY_UMTS);
        PhoneFactory.getCommandsInterface().notifyVendorEvent("ServiceStateChanged", polled);
        settle();
    }

    public static PhoneBase start() throws Exception {
        PhoneProcessTest.set(PhoneFactory.class, "sPhone", null);
        PhoneProcessLauncher.installSystemFiles();
        return PhoneProcessLauncher.startPhoneProcess();
    }
}
