/*
 * Stand-in for the host phone process's PhoneFactory: makeDefaultPhone builds the modem and the
 * phone and runs the vendor's set-ups in the order the vendor platform did.
 */
package com.android.internal.telephony;

import android.content.Context;

import com.android.internal.telephony.gsm.GSMPhone;

public class PhoneFactory {
    private static RIL sCommandsInterface;
    private static Phone sPhone;

    public static void makeDefaultPhone(Context context) {
        synchronized (PhoneFactory.class) {
            if (sPhone != null) {
                return;
            }
            TelephonyUtils.parseKrTelephonyStringXML(context);
            SingleBinary.getInstance().switchCustBaseNTCode(context);
            sCommandsInterface = new RIL(context);
            sPhone = new GSMPhone(context, sCommandsInterface);
        }
    }

    public static Phone getDefaultPhone() {
        return sPhone;
    }

    public static Phone getPhone(int phoneId) {
        return phoneId == 0 ? sPhone : null;
    }

    /** The modem of the default phone. */
    public static RIL getCommandsInterface() {
        return sCommandsInterface;
    }
}
