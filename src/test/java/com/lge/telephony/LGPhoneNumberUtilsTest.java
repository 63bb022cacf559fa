package com.lge.telephony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LGPhoneNumberUtilsTest {

    @Test
    public void krSmsAddressEncodesAndDecodes() {
        byte[] bcd = LGPhoneNumberUtils.KRsmsnetworkPortionToCalledPartyBCD("+82 10-123,45");
        assertArrayEquals(new byte[] {(byte) 0x91, 0x28, 0x01, (byte) 0x21, (byte) 0xF3}, bcd);
        assertEquals("+8210123", LGPhoneNumberUtils.KRsmscalledPartyBCDToString(bcd, 0, bcd.length));

        byte[] national = LGPhoneNumberUtils.KRsmsnumberToCalledPartyBCD("*#ab");
        assertArrayEquals(new byte[] {(byte) 0x81, (byte) 0xBA, (byte) 0xDC}, national);
        assertEquals("*#ab", LGPhoneNumberUtils.KRsmscalledPartyBCDToString(national, 0, 3));
    }

    @Test
    public void networkPortionKeepsOnlyTheFirstPlusAndStopsAtPostDial() {
        assertEquals("+8210c", LGPhoneNumberUtils.KRSMSextractNetworkPortion("+8+2 (10) cA;99"));
        assertNull(LGPhoneNumberUtils.KRSMSextractNetworkPortion(null));
        assertFalse(LGPhoneNumberUtils.isKRSMSDialable('N'));                // 'b' has its code
        assertArrayEquals(new byte[] {(byte) 0x81, 0x01, (byte) 0xF2},
                LGPhoneNumberUtils.KRsmsnetworkPortionToCalledPartyBCD("10N2"));
    }

    @Test
    public void edgeCasesOfEncodingAndDecoding() {
        assertNull(LGPhoneNumberUtils.KRsmsnumberToCalledPartyBCD("+"));
        assertNull(LGPhoneNumberUtils.KRsmsnetworkPortionToCalledPartyBCD(null));
        assertEquals("", LGPhoneNumberUtils.KRsmscalledPartyBCDToString(new byte[] {(byte) 0x91}, 0, 1));
        // a plus type with no digits gives "" and an unmappable nibble ends the number
        assertEquals("", LGPhoneNumberUtils.KRsmscalledPartyBCDToString(
                new byte[] {(byte) 0x91, (byte) 0xFF}, 0, 2));
        assertEquals("123", LGPhoneNumberUtils.KRsmscalledPartyBCDToString(
                new byte[] {0x00, 0x21, (byte) 0xF3, 0x54}, 0, 4));
    }

    @Test(expected = RuntimeException.class)
    public void encodingRejectsCharactersWithoutBcdCode() {
        LGPhoneNumberUtils.KRsmsnumberToCalledPartyBCD("12-3");
    }
}
