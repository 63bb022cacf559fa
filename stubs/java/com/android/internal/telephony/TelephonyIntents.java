/*
 * Lay-over of the host's TelephonyIntents (android-all's lacks the network time broadcasts that
 * the vendor platform still sent): the intent actions this project uses.
 */
package com.android.internal.telephony;

public class TelephonyIntents {
    public static final String ACTION_SERVICE_STATE_CHANGED = "android.intent.action.SERVICE_STATE";
    public static final String ACTION_ANY_DATA_CONNECTION_STATE_CHANGED = "android.intent.action.ANY_DATA_STATE";
    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
    /** The network's time arrived (NITZ); extra "time": milliseconds. */
    public static final String ACTION_NETWORK_SET_TIME = "android.intent.action.NETWORK_SET_TIME";
    /** The network's time zone arrived (NITZ); extra "time-zone": the zone id. */
    public static final String ACTION_NETWORK_SET_TIMEZONE = "android.intent.action.NETWORK_SET_TIMEZONE";
}
