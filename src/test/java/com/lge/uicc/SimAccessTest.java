package com.lge.uicc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.ServiceManager;

import com.priralio.se.SmartMXUICC;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.SystemActivityManager;

/** The UICC service's SIM phonebook, generic card commands and the secure element over them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class SimAccessTest extends UiccTestBase {
    ISimPhonebookService phonebook() {
        return ISimPhonebookService.Stub.asInterface(ServiceManager.getService("lguiccpbm"));
    }

    /** An entry as a client receives it, through a parcel. */
    static SimPhonebookBaseEntry received(SimPhonebookBaseEntry entry) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(entry, 0);
        parcel.setDataPosition(0);
        return parcel.readParcelable(SimPhonebookBaseEntry.class.getClassLoader(), SimPhonebookBaseEntry.class);
    }

    @Test
    public void simPhonebookEntriesAndGroups() throws Exception {
        start("SKT", null);
        Intent ready = app.registerReceiver(null, new IntentFilter("com.lge.intent.action.PBM_INIT_COMPLETE"));
        assertEquals(1, ready.getIntExtra("PBM_INIT_COMPLETE", 0));
        ISimPhonebookService pbm = phonebook();
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(call(() -> pbm.getSimPhonebookInfo(0)), 0);
        parcel.setDataPosition(0);
        SimPhonebookBaseInfo info = parcel.readParcelable(getClass().getClassLoader(), SimPhonebookBaseInfo.class);
        assertEquals(250, info.mTotalAdncount);
        assertEquals(1, info.mSliceCount);

        SimPhonebookBaseEntry kim = new SimPhonebookBaseEntry();
        kim.mName = "Kim";
        kim.mNumbers.put(0, "+821012345678");
        kim.mNumbers.put(2, "0212345678");                                        // the second additional number only
        kim.mEmails.put(0, "kim@example.com");
        assertEquals(5, (int) call(() -> pbm.insertEntry(0, 5, kim)));
        assertEquals("0212345678", ril.phonebook.get("0:5").additional_number_a);
        SimPhonebookBaseEntry read = received(call(() -> pbm.readEntry(0, 5)));
        assertEquals("Kim", read.mName);
        assertEquals("+821012345678", read.mNumbers.get(0));
        assertEquals("0212345678", read.mNumbers.get(2));
        assertEquals("kim@example.com", read.mEmails.get(0));
        kim.mName = "Kim Lee";
        assertEquals(5, (int) call(() -> pbm.updateEntry(0, 5, kim)));
        assertEquals("Kim Lee", call(() -> pbm.readEntry(0, 5)).mName);
        assertEquals(5, (int) call(() -> pbm.deleteEntry(0, 5)));
        assertEquals(0, received(call(() -> pbm.readEntry(0, 5))).mIndex);      // an empty record

        SimPhonebookBaseEntry family = new SimPhonebookBaseEntry();
        family.mName = "Family";
        assertEquals(1, (int) call(() -> pbm.insertGroup(0, 1, family)));
        assertEquals("Family", call(() -> pbm.readGroup(0, 1)).mName);
        assertEquals(1, (int) call(() -> pbm.deleteGroup(0, 1)));
    }

    @Test
    public void phonebookRefusesOtherSlotsAndIndexes() throws Exception {
        start("SKT", null);
        ISimPhonebookService pbm = phonebook();
        SimPhonebookBaseEntry entry = new SimPhonebookBaseEntry();
        assertNull(call(() -> pbm.readEntry(1, 5)));
        assertNull(call(() -> pbm.getSimPhonebookInfo(-1)));
        assertEquals(0, (int) call(() -> pbm.insertEntry(0, 0, entry)));
        assertEquals(0, (int) call(() -> pbm.insertEntry(0, 251, entry)));       // past the card's records
        assertEquals(0, (int) call(() -> pbm.deleteEntry(0, 7)));                 // nothing there
        assertEquals(0, (int) call(() -> pbm.updateGroup(0, 0, entry)));
        entry.mName = "Kim Lee Park Choi Jung";                                 // past the 14 characters reported
        assertEquals(0, (int) call(() -> pbm.insertEntry(0, 5, entry)));
        assertNull(ril.phonebook.get("0:5"));
    }

    byte[] io(String command, byte[] arg) throws Exception {
        return call(() -> LGUiccManager.genericIO(command, arg));
    }

    static byte[] akaInputs(byte[] rand, byte[] autn) {
        Parcel in = Parcel.obtain();
        in.writeByteArray(rand);
        in.writeByteArray(autn);
        in.writeInt(0);
        return in.marshall();
    }

    static Parcel parcel(byte[] bytes) {
        Parcel p = Parcel.obtain();
        p.unmarshall(bytes, 0, bytes.length);
        p.setDataPosition(0);
        return p;
    }

    @Test
    public void genericIoTransmitsAndAuthenticates() throws Exception {
        start("SKT", null);
        assertEquals(ril.atr.toLowerCase(), EfUtils.bytesToHexString(io("SMARTCARD_GET_ATR", null)));
        assertEquals("9000", EfUtils.bytesToHexString(io("SMARTCARD_TRANSMIT", hex("00a40004023f00"))));
        assertEquals("6a82", EfUtils.bytesToHexString(io("SMARTCARD_TRANSMIT", hex("00a40004026f3a"))));
        assertEquals(3, parcel(io("SMARTCARD_GET_APPTYPES", null)).readInt());     // a USIM
        assertNull(io("UNKNOWN", null));

        byte[] rand = hex("00112233445566778899aabbccddeeff");
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(ril.akaKey, "HmacSHA256"));
        byte[] expected = mac.doFinal(rand);
        Parcel ok = parcel(io("EAPAKA_AUTHENTICATE", akaInputs(rand, java.util.Arrays.copyOf(expected, 16))));
        assertEquals(0, ok.readInt());
        byte[] res = ok.createByteArray();
        assertEquals("db08", EfUtils.bytesToHexString(res).substring(0, 4));
        assertArrayEquals(java.util.Arrays.copyOfRange(expected, 16, 24), java.util.Arrays.copyOfRange(res, 2, 10));
        Parcel refused = parcel(io("EAPAKA_AUTHENTICATE", akaInputs(rand, new byte[16])));
        assertEquals(2, refused.readInt());                                        // authentication error
    }

    @Test
    public void genericIoReturnsAtOnceWithTheCardPoweredDown() throws Exception {
        start("SKT", null);
        ril.UIMPowerdownrequest(null);
        long before = System.nanoTime();
        assertNull(io("SMARTCARD_TRANSMIT", hex("00a40004023f00")));
        assertNull(io("SMARTCARD_TRANSMIT", hex("00a40004023f00")));           // the next call is not blocked
        assertTrue(System.nanoTime() - before < 5_000_000_000L);
    }

    @Test
    public void appTypesOfOtherCards() throws Exception {
        start("SKT", r -> r.appType = com.android.internal.telephony.uicc.IccCardApplicationStatus.AppType.APPTYPE_SIM);
        assertEquals(1, parcel(io("SMARTCARD_GET_APPTYPES", null)).readInt());
        ril.simFiles.remove("7F20");
        ril.appType = com.android.internal.telephony.uicc.IccCardApplicationStatus.AppType.APPTYPE_USIM;
        assertEquals(2, parcel(io("SMARTCARD_GET_APPTYPES", null)).readInt());   // a USIM without DF GSM
        assertNull(io("EAPAKA_AUTHENTICATE", null));                            // no inputs
    }

    @Test
    public void ktTransmitTimesOutWhenTheCardDoesNotAnswer() throws Exception {
        start("KT", null);
        ril.cardMute = true;
        assertEquals("ff09", EfUtils.bytesToHexString(io("SMARTCARD_TRANSMIT", hex("00a40004023f00"))));
    }

    @Test
    public void secureElementChannelExchangeAndClose() throws Exception {
        start("SKT", null);
        SmartMXUICC se = SmartMXUICC.createSmartMXUICC();
        assertEquals(1, (int) call(() -> se.openSecureElementConnection(SmartMXUICC.UICC_ID)));
        assertEquals("9000", EfUtils.bytesToHexString(call(() -> se.exchangeAPDU(1, hex("00a40004023f00")))));
        assertEquals("6881", EfUtils.bytesToHexString(call(() -> se.exchangeAPDU(2, hex("00a40004023f00")))));
        assertEquals(ril.atr.toLowerCase(), EfUtils.bytesToHexString(call(() -> se.getATR())));
        call(() -> {
            se.closeSecureElementConnection(1);
            return null;
        });
        assertEquals(-1, se.getChannel());
        assertTrue(ril.openChannels.isEmpty());
        try {
            call(() -> {
                se.closeSecureElementConnection(1);                                 // no open channel
                return null;
            });
            fail();
        } catch (java.util.concurrent.ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
