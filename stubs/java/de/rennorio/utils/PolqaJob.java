/*
 * Stand-in for the closed, licensed POLQA library: one reference/test pair with its options and
 * its result.
 */
package de.rennorio.utils;

import de.rennorio.polqa.PolqaResultData;

public class PolqaJob {
    public static class Input {
        public String referenceFilename;
        public String testFilename;
        public boolean superWideband;
        public int ituVersion;
        public boolean disableLevelAlignment;
        public boolean disableSrConversion;
        public boolean enableHaMode;
    }

    public final Input input = new Input();
    public final PolqaResultData result = new PolqaResultData();
}
