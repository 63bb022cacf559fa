package com.android.internal.telephony.lgdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.internal.telephony.RILConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MMdebugerTest {

    @Test
    public void connectionHistoryIsBoundedAndTagged() {
        MMdebuger d = new MMdebuger();
        d.setMaxLogSize(5);
        assertEquals(10, d.mMaxSize);
        d.saveAPNType(3);
        d.savecurrenttech(14);
        for (int i = 0; i < 12; i++) {
            d.saveUpHistory(i);
        }
        d.saveRspHistory(RILConstants.RIL_REQUEST_SETUP_DATA_CALL, 12, 4);
        d.saveRspHistory(RILConstants.RIL_REQUEST_DEACTIVATE_DATA_CALL, 13, 4);
        d.saveRspHistory(RILConstants.RIL_REQUEST_DIAL, 14, 4);
        d.savedownHistory(15, 4);

        // 16 records into 10 slots: the oldest six are gone
        int[] oldest = d.getConnHistory(0);
        assertEquals(6, oldest[8]);
        assertEquals(-1, oldest[7]);
        assertEquals(14, oldest[9]);
        assertEquals(3, oldest[10]);
        assertEquals(2, d.getConnHistory(6)[6]);
        assertEquals(4, d.getConnHistory(7)[6]);
        assertEquals(99, d.getConnHistory(8)[6]);
        assertEquals(3, d.getConnHistory(9)[6]);
        assertNull(d.getConnHistory(10));
        d.setMaxLogSize(800);
        assertEquals(500, d.mMaxSize);
    }

    @Test
    public void failureHistoryKeepsTheLatestCausePerTypeAndRadio() {
        MMdebuger d = new MMdebuger();
        d.setFailHistory("default", "IPV6", 14, 33, 50, 1);
        d.setFailHistory("dun", "IP", 13, 27, 60, 1);
        d.setFailHistory("fota", "IP", 13, 8, 70, 0);   // no ECM error: logged, no slot changes
        d.setFailHistory("default", "IPV4V6", 13, 19, 61, 1);
        assertArrayEquals(new int[] {0, 19, 27, 0}, d.getLastFailreaon());
        assertArrayEquals(new int[] {0, 33, 0, 0}, d.getLastFailreaonOnLTE());
        assertArrayEquals(new int[] {0, 19, 27, 0}, d.getLastFailreaonOnEHRPD());
        assertArrayEquals(new int[] {50, 61, 0, 0}, d.getLastFailreaonAtInternetPND());

        d.SetLteEmmErrorCode(9);
        d.CleanLastfailReasion();
        assertArrayEquals(new int[] {0, 0, 0, 0}, d.getLastFailreaonAtInternetPND());
        assertEquals(0, d.getLteEmmErrorcode());
        assertArrayEquals(new int[] {0, 19, 27, 0}, d.getLastFailreaon());
    }
}
