/*
 * Stand-in for the closed, licensed POLQA library (not served anywhere): the result of one job.
 * Only the members that the two apps use.
 */
package de.rennorio.polqa;

public class PolqaResultData {
    /** 0 OK, 2 REGISTRATION_FAILED (licence refused), 16 JOB_NOT_STARTED. */
    public int result = 16;
    public int sampleRateDeg;
    public float mfMOSLQO;
    public float mfAvgDelay;
    public float mfAttenuation;
    public float mfP56ActiveSpeechLevelDegdB;
    public float mfP56PauseLevelDegdB;
    public float mfSnrDegraded;
    public float mfP56ActiveSpeechLevelRefdB;
    public float mfP56PauseLevelRefdB;
    public float mfSnrReference;
    /** Seconds the calculation took. */
    public double polqaRunDuration;

    public void reset() {
        result = 16;
        sampleRateDeg = 0;
        mfMOSLQO = mfAvgDelay = mfAttenuation = 0;
        mfP56ActiveSpeechLevelDegdB = mfP56PauseLevelDegdB = mfSnrDegraded = 0;
        mfP56ActiveSpeechLevelRefdB = mfP56PauseLevelRefdB = mfSnrReference = 0;
        polqaRunDuration = 0;
    }
}
