/*
 * Lay-over of the host's CommandsInterface, the phone process's view of the modem: the requests
 * that the project and the host stand-in make. Each answers through its Message with an
 * AsyncResult.
 */
package com.android.internal.telephony;

import android.os.Message;

public interface CommandsInterface {
    /** The modem's IMEI, IMEISV, ESN and MEID, as a String[4]. */
    void getDeviceIdentity(Message response);

    /** The SIM's IMSI. */
    void getIMSI(Message response);

    /** A vendor request in the modem's own byte format; the reply is a byte[]. */
    void invokeOemRilRequestRaw(byte[] data, Message response);
}
