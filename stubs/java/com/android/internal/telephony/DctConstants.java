/*
 * Lay-over of the host's DctConstants (android-all's state list lacks SCANNING): the data
 * connection states that this project and the data-tracker stand-in use.
 */
package com.android.internal.telephony;

public class DctConstants {
    public enum State {
        IDLE,
        CONNECTING,
        SCANNING,
        CONNECTED,
        DISCONNECTING,
        FAILED,
        RETRYING;

        public boolean isConnected() {
            return this == CONNECTED;
        }
    }
}
