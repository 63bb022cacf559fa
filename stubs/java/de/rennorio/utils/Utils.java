/*
 * Stand-in for the closed, licensed POLQA library: file helpers.
 */
package de.rennorio.utils;

import java.io.File;
import java.util.Arrays;

public class Utils {
    /** Names (not paths) of the files in folder that end with suffix, sorted; never null. */
    public static String[] listFiles(String folder, String suffix) {
        String[] names = new File(folder).list((dir, name) -> name.endsWith(suffix)
                && new File(dir, name).isFile());
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }
}
