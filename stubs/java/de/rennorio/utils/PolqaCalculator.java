/*
 * Stand-in for the closed, licensed POLQA library's calculator. The real engine scores a job only
 * under a licence issued by the vendor for this device, and no such key can be made here: the
 * licence check always refuses, so every calculation ends with REGISTRATION_FAILED (2).
 */
package de.rennorio.utils;

public class PolqaCalculator {
    static final int REGISTRATION_FAILED = 2;

    public PolqaCalculator(String licenceFilePath, Object telephonyManager) {
    }

    /** Scores one job into job.result; safe to call from several threads at once. */
    public void Calc(PolqaJob job) {
        long start = System.nanoTime();
        if (!licenceAccepted()) {
            job.result.result = REGISTRATION_FAILED;
        }
        job.result.polqaRunDuration = (System.nanoTime() - start) / 1e9;
    }

    /** A licence file, if present, can only be verified by the vendor's engine: refused. */
    private boolean licenceAccepted() {
        return false;
    }
}
