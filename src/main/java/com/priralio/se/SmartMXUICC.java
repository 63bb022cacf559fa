/*
 * Gives access to a logical channel on the card through LGUiccManager.genericIO.
 * openSecureElementConnection sends the open command and records the returned channel,
 * exchangeAPDU writes a channel into the CLA byte and transmits, and closeSecureElementConnection
 * sends the close command and clears the record. The channel number is a static field, so all
 * instances share one open channel, and it is -1 whenever none is open. While Enable_SmartMX_SE is
 * true every card call returns early; it starts false.
 */
package com.priralio.se;

import com.android.internal.telephony.uicc.IccUtils;
import com.lge.uicc.LGUICC;
import com.lge.uicc.LGUiccManager;

import java.io.IOException;

public final class SmartMXUICC {

    private static final String LOG_TAG = "SmartMXUICC";

    public static final String EXTRA_ID = "android.nfc.extra.ID";
    public static final String UICC_ID = "android.nfc.uicc.ID";
    public static final String SMART_MX_ID = "android.nfc.smart_mx.ID";

    /**
     * Shared by all instances; 1 to 3 after a successful open, -1 otherwise.
     */
    private static int channel = -1;
    private static final int CHANNEL_BYTES = 3;

    private boolean Enable_SmartMX_SE = false;

    public static SmartMXUICC createSmartMXUICC() {
        SmartMXUICC smartmxuicc = new SmartMXUICC();
        return smartmxuicc;
    }

    private SmartMXUICC() {
    }

    private static void logd(String s) {
        LGUICC.logd("[" + LOG_TAG + "] " + s);
    }

    private static void loge(String s) {
        LGUICC.loge("[" + LOG_TAG + "] " + s);
    }

    /**
     * handle must equal the recorded channel: 0 returns without doing anything, and -1 or no open
     * channel throws. A reply whose hex form is not 9000 throws and is wrapped again by the catch,
     * leaving the channel set.
     */
    public void closeSecureElementConnection(int handle) throws IOException {
        logd("closeSecureElementConnection");

        // channel
        logd("disconnect : internal channel = " + channel);

        int length = -1;
        String response = null;
        // Built from the current channel before any check runs; for example, channel 2 gives
        // {0x00, 0x70, 0x80, 0x02}.
        byte[] partArray = {
                (byte) 0x00, (byte) 0x70, (byte) 0x80, (byte) (channel & 0xFF)
        };

        // smartmx spec check
        if (Enable_SmartMX_SE) return;

        // check the case : handle == 0
        if (handle == 0) return;

        // check the parameter channel -1 && invalid value
        if (channel == -1 || handle == -1) {
            // already closed channel
            throw new IOException("the channel is already closed");
        }

        // check the case : the parameter handle is different from channel
        if (channel != handle) {
            throw new IOException("the parameter handle is different from channel");
        }

        try {
            byte[] resp = exchangeAPDU(handle, partArray);

            if (resp != null) {
                length = resp.length;
            }
            response = IccUtils.bytesToHexString(resp);
            logd("[disconnect] response : " + response);

            if (response != null) {
                if (response.equals("9000")) {
                } else {
                    throw new IOException("close channel(" + handle + ") is failed. the fuction result is false");
                }
            }

            // Set the value of channel is -1 if the closing of logical
            // channel is successful
            if (length >= 0) {
                channel = -1;
                logd("[close] channel : " + channel);
            }
        } catch (Exception e) {
            loge("closeSecureElementConnection is failed");
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Rejects data shorter than 4 bytes and handle 0, modifies data in place, and returns null
     * when genericIO gives no reply.
     */
    public byte[] exchangeAPDU(int handle, byte[] data) throws IOException {
        logd("exchangeAPDU");

        // smartmx spec check
        if (Enable_SmartMX_SE) return null;

        if (data.length < 4) {
            throw new IOException("command must not be smaller than " + 4
                    + " bytes");
        }

        logd("[transmit] channel : " + handle);
        logd("[transmit] command : " + IccUtils.bytesToHexString(data));

        // check the case : handle == 0
        if (handle == 0) {
            throw new IOException(" Because channelNumber is 0, transmit command is failed");
        }

        // CLA Byte setting for the command
        String command = IccUtils.bytesToHexString(data);
        if (command != null) {
            if (command.equals("0170000000")) {
                // MANAGE CHANNEL open command keeps its CLA byte
            } else {
                // Writes the low two bits of handle into the caller's array; for example, handle 2
                // turns CLA 0x00 into 0x02, and handle 5 gives 0x01. The open command is sent with
                // handle -1 and is excluded above, so its CLA stays 0x01.
                data[0] |= (byte) (handle & CHANNEL_BYTES);
            }
        }

        byte[] resp = LGUiccManager.genericIO("SMARTCARD_TRANSMIT", data);
        if (resp != null) {
            logd("[transmit] response : " + IccUtils.bytesToHexString(resp));
            logd("[transmit] transmit success");
            return resp;
        } else {
            return null;
        }
    }

    public byte[] getATR() {
        logd("getATR()");

        // smartmx spec check
        if (Enable_SmartMX_SE) return null;

        logd("Smartcard getATR()");
        byte[] atr = LGUiccManager.genericIO("SMARTCARD_GET_ATR", null);
        if (atr != null) {
            logd("[getATR] atr : " + IccUtils.bytesToHexString(atr));
            return atr;
        } else {
            return null;
        }
    }

    public int getChannel() {
        logd("Smartcard getChannel()");

        return channel;
    }

    public int[] getSecureElementTechList(int handle) throws IOException {
        throw new IOException("getSecureElementTechList is not supported");
    }

    public byte[] getSecureElementUid(int handle) throws IOException {
        throw new IOException("getSecureElementUid is not supported");
    }

    public boolean isSmartMX() {
        return Enable_SmartMX_SE;
    }

    /**
     * Only UICC_ID opens a channel; any other name returns the current channel unchanged. The
     * reply must be exactly 3 bytes and its first byte must be 1 to 3; for example, {0x02, 0x90,
     * 0x00} records channel 2. On any failure channel is reset to -1 before the throw.
     */
    public int openSecureElementConnection(String serviceName)
            throws IOException {
        logd("openSecureElementConnection");

        int length = 0;
        byte[] response = null;
        byte[] partArray = {
                (byte) 0x01, (byte) 0x70, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };

        if(!(serviceName.equals(SmartMXUICC.UICC_ID))) {
            return channel;
        }

        try {
            // channel
            logd("[open] channel : " + channel);

            response = exchangeAPDU(-1, partArray);

            if (response != null) {
                length = response.length;
            }

            // Process response
            if (length != 0) {
                // Masked so the byte reads as 0 to 255 before the range checks below.
                channel = response[0] & 0xFF;
            }
        } catch (Exception e) {
            channel = -1;
            throw new IOException("open channel is failed");
        }

        // check this step : invalid response value
        if (length != 3) {
            channel = -1;
            throw new IOException("the length of response is wrong(" + response
                    + ")");
        }

        // check this step : the returned channel is basic channel
        if (channel == 0) {
            channel = -1;
            throw new IOException("apk can't access basic channel. the returned channel is basic channel(" + channel + ")");
        } else if (channel > 3) {
            channel = -1;
            throw new IOException("invalid logical channel number is returned(" + channel + ")");
        }

        logd("open channel : " + channel);

        return channel;
    }
}
