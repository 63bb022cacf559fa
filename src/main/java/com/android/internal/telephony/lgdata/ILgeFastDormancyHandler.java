/*
 * The data tracker's view of the vendor's fast-dormancy handler.
 */
package com.android.internal.telephony.lgdata;

public interface ILgeFastDormancyHandler {
    /** Stops the handler and lets go of everything it registered. */
    void dispose();

    /** The SIM may have changed: follow its records. */
    void updateIccAvailability();
}
