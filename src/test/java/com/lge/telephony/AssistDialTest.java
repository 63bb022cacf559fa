package com.lge.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.PhoneProcessAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.SystemActivityManager;

/** Assisted dialling after the phone-process start, with the settings the dialer writes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class AssistDialTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ContentResolver cr = app.getContentResolver();
    final LGAssistDialPhoneNumberUtils dial = new LGAssistDialPhoneNumberUtils();

    @Before
    public void phoneInKoreaWithUsReference() throws Exception {
        PhoneProcessAccess.start();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        shadowOf(tm).setLine1Number("2125550100");
        shadowOf(TelephonyManager.getDefault()).setLine1Number("2125550100");
        Settings.System.putInt(cr, "assist_dial", 1);
        Settings.System.putString(cr, "assist_dial_reference_country", "0");
        inMcc(450);
    }

    private void inMcc(int mcc) {
        Settings.System.putInt(cr, "assist_dial_ota_mcc", mcc);
    }

    @Test
    public void cdmaNumbersAreRewrittenForTheCountryThePhoneIsIn() {
        assertEquals("0070012125551234", dial.getAssitedDialFinalNumberForCDMA("+12125551234", app));
        assertEquals("0070012125551234", dial.getAssitedDialFinalNumberForCDMA("12125551234", app));
        assertEquals(1, Settings.System.getInt(cr, "assist_dial_new_number_check", -1));
        assertEquals("01012345678", dial.getAssitedDialFinalNumberForCDMA("+821012345678", app));
        Settings.System.putInt(cr, "assist_dial_from_contact", 1);
        assertEquals("0070012125551234", dial.getAssitedDialFinalNumberForCDMA("2125551234", app));

        inMcc(310);
        assertEquals("011821012345678", dial.getAssitedDialFinalNumberForCDMA("+821012345678", app));
        assertEquals("12125551234", dial.getAssitedDialFinalNumberForCDMA("+12125551234", app));
    }

    @Test
    public void gsmNumbersGetThePlusForm() {
        assertEquals("+1234567890", dial.getAssitedDialFinalNumberForGSM("0111234567890", app));
        Settings.System.putInt(cr, "assist_dial_from_contact", 1);
        assertEquals("+12125551234", dial.getAssitedDialFinalNumberForGSM("2125551234", app));
        assertEquals(0, Settings.System.getInt(cr, "assist_dial_from_contact", -1));
    }

    @Test
    public void currentCountryQueries() {
        assertEquals("South Korea", dial.getAssistedDialCurrentCountry(app).getCountryName());
        assertEquals("00700", dial.isInternationalCdmaIdd(app));
        assertFalse(dial.isCdmaVzWNetwork(app));
        assertEquals(1, dial.getIsAssistedDialCheck(app));
        inMcc(311);
        assertEquals("United States", dial.getAssistedDialCurrentCountry(app).getCountryName());
        assertTrue(dial.isCdmaVzWNetwork(app));
        assertTrue(dial.isCdmaVzWMccCode("310"));
        assertFalse(dial.isCdmaVzWMccCode("450"));
    }

    @Test
    public void voicemailAndCareNumbersFromAbroad() {
        assertEquals("0070012125550100", dial.convertToCdmaVoiceMailNumber("*86", app));
        assertEquals("0070015555550100", dial.convertToCdma611Number("611", app));
        inMcc(310);
        assertEquals("*86", dial.convertToCdmaVoiceMailNumber("*86", app));
        assertTrue(LGAssistDialPhoneNumberUtils.is611DialNumber("*611"));
        assertFalse(LGAssistDialPhoneNumberUtils.is611DialNumber(""));
    }

    @Test
    public void nanpAndAreaCodeChecks() {
        assertTrue(LGAssistDialPhoneNumberUtils.isNanpSimplified("2125551234"));
        assertTrue(dial.getAreacodeInfo("12125551234"));
        assertFalse(dial.getAreacodeInfo("2125551234"));
        assertTrue(dial.getAreacodeInfoforContactNumber("2125551234"));
        assertFalse(dial.getAreacodeInfoforContactNumber("9995551234"));
    }

    @Test
    public void theCountryTableIsSeededIntoTheSettingsProvider() {
        SettingsForAssistDial.AssistDial.initAssistDialCountryDetailList(cr);
        try (Cursor c = cr.query(SettingsForAssistDial.AssistDial.CONTENT_URI, null, "countryindex = 106", null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("South Korea", c.getString(c.getColumnIndex("countryname")));
            assertEquals("00700", c.getString(c.getColumnIndex("iddprefix")));
            assertEquals("000", c.getString(c.getColumnIndex("area")));
        }
        cr.delete(SettingsForAssistDial.AssistDial.CONTENT_URI, null, null);
        SettingsForAssistDial.AssistDial.initAssistDialCountryDetailList(cr, "212");
        try (Cursor c = cr.query(SettingsForAssistDial.AssistDial.CONTENT_URI, null, null, null, null)) {
            assertEquals(223, c.getCount());
            c.moveToFirst();
            assertEquals("212", c.getString(c.getColumnIndex("area")));
        }
    }

    @Test
    public void numbersThatAreNotRewritten() {
        assertEquals("123456", dial.getAssitedDialFinalNumberForCDMA("123456", app));
        assertEquals("*2281234567", dial.getAssitedDialFinalNumberForCDMA("*2281234567", app));
        inMcc(999);
        assertNull(dial.getAssistedDialCurrentCountry(app));
        assertEquals("12125551234", dial.getAssitedDialFinalNumberForCDMA("12125551234", app));
        inMcc(450);
        Settings.System.putInt(cr, "assist_dial", 0);
        assertEquals("12125551234", dial.getAssitedDialFinalNumberForCDMA("12125551234", app));
    }

    @Test
    public void aCountryWithoutNationalPrefixStillGetsTheInternationalPrefix() {
        inMcc(214);
        assertEquals("0012125551234", dial.getAssitedDialFinalNumberForCDMA("12125551234", app));
    }
}
