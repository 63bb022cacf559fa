/*
 * Column sets of the vendor's settings provider tables.
 */
package com.lge.constants;

import android.provider.BaseColumns;

public class SettingsConstants {
    /** The assisted-dialling country table, content://settings/assist_dial. */
    public static final class AssistDial {
        public static final String[] PROJECTION = {BaseColumns._ID, "countryindex", "countryname",
                "mcc", "countrycode", "iddprefix", "nddprefix", "nanp", "area", "length"};
    }
}
