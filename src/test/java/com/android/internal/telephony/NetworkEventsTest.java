package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.SystemActivityManager;

/** The phone process's network-event companions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class NetworkEventsTest {
    final Application app = RuntimeEnvironment.getApplication();

    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The Bluetooth stack's request; the bridge's responses so far as "type:result:data". */
    List<String> sap(int type, byte[] apdu) throws Exception {
        Intent request = new Intent("com.lge.bluetooth.sap.ACTION_SAP_REQUEST").putExtra("req_type", type);
        if (apdu != null) {
            request.putExtra("req_data_byte", apdu);
        }
        app.sendBroadcast(request);
        settle();
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.lge.bluetooth.sap.ACTION_SAP_RESPONSE".equals(i.getAction()))
                .map(i -> i.getIntExtra("resp_type", -1) + ":" + i.getIntExtra("result_code", -1) + ":"
                        + i.getStringExtra("resp_data"))
                .collect(Collectors.toList());
    }

    @Test
    public void bluetoothSimAccessBridge() throws Exception {
        PhoneProcessAccess.start();
        RIL ril = PhoneFactory.getCommandsInterface();
        assertEquals("10:0:null", sap(0, null).get(0));                       // open
        assertEquals(true, ril.sapConnected);
        assertEquals("4:0:" + ril.atr, sap(5, null).get(1));                  // ATR
        byte[] selectMf = {0x00, (byte) 0xA4, 0x00, 0x04, 0x02, 0x3F, 0x00};
        assertEquals("5:0:9000", sap(6, selectMf).get(2));
        byte[] selectMissing = {0x00, (byte) 0xA4, 0x00, 0x04, 0x02, 0x6F, 0x3A};
        assertEquals("5:0:6A82", sap(6, selectMissing).get(3));
        assertEquals("2:0:null", sap(4, null).get(4));                        // power off
        assertEquals("7:0:10", sap(7, null).get(5));                          // reader: card off
        assertEquals(6, sap(5, null).size());                                 // no ATR from a card that is off
        assertEquals("11:0:null", sap(1, null).get(6));                       // close
        assertEquals(false, ril.sapConnected);
    }
}
