/*
 * What the GSM service-state tracker asks of the operator's reject-cause handler.
 */
package com.lge.telephony.KrRejectCause;

import android.os.AsyncResult;

public interface RejectCause {
    /**
     * Takes a modem registration report (an int[] of 2, 5/6 or 9/10 values): -1 for an exception
     * or an unknown length, 2 when the full status must be queried, else 1.
     */
    int handleServiceStatusResult(AsyncResult ar);

    /** The network accepted: 1 clears that domain's cause. True when causes were cleared. */
    boolean clearRejectCause(int clear_mm, int clear_gmm);

    /** Whether the user may select a network manually now. */
    boolean bManualSelectionAvailable();

    /** Forgets the causes and closes what was shown (radio off, SIM absent). */
    void initialize();
}
