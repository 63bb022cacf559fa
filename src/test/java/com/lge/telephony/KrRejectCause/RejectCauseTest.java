package com.lge.telephony.KrRejectCause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncResult;
import android.os.Looper;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.PhoneProcessAccess;
import com.android.internal.telephony.RIL;
import com.android.internal.telephony.gsm.GSMPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import testsupport.SystemActivityManager;

/** Modem reject reports through the phone-process start, for each operator's handler. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class RejectCauseTest {
    GSMPhone phone;
    RIL modem;

    private RejectCause start(String operator) throws Exception {
        SystemProperties.set("ro.build.target_country", "KR");
        SystemProperties.set("ro.build.target_operator", operator);
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String sim = operator.equals("LGU") ? "45006" : "45005";
        shadowOf(tm).setSimOperator(sim);
        shadowOf(TelephonyManager.getDefault()).setSimOperator(sim);
        phone = (GSMPhone) PhoneProcessAccess.start();
        modem = PhoneFactory.getCommandsInterface();
        return phone.mSST.mRejectCause;
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void eachOperatorGetsItsHandler() throws Exception {
        assertTrue(start("KT") instanceof QcrilKTRejectCause);
    }

    @Test
    public void sktRejectShowsTheOperatorDialogUntilRadioOff() throws Exception {
        assertTrue(start("SKT") instanceof InfineonSKTRejectCause);
        modem.notifyRejectReceived(new int[] {2, 0});
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sp SKT NRC 02 NO NUM NORMAL", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());
        assertEquals("2", SystemProperties.get("ril.gsm.reject_cause"));

        modem.notifyRadioOff();
        settle();
        assertFalse(dialog.isShowing());
        assertEquals("0", SystemProperties.get("ril.gsm.reject_cause"));
    }

    @Test
    public void aReportNeedingTheFullStatusIsCompletedByTheQuery() throws Exception {
        start("SKT");
        modem.serviceStatus = new int[] {0, 0, 0, 0, 450, 0, 8, 1, 3};
        modem.notifyRejectReceived(new int[] {2, 0, 1, 1, 1});
        settle();
        assertEquals("45008", SystemProperties.get("persist.radio.camped_mccmnc"));
    }

    @Test
    public void reportsOfUnknownFormOrFailedAreRefused() throws Exception {
        RejectCause handler = start("SKT");
        assertEquals(-1, handler.handleServiceStatusResult(new AsyncResult(null, new int[3], null)));
        assertEquals(-1, handler.handleServiceStatusResult(new AsyncResult(null, null, new RuntimeException())));
        assertEquals(2, handler.handleServiceStatusResult(new AsyncResult(null, new int[] {2, 0, 1, 1, 1}, null)));
    }

    @Test
    public void ktLocksManualSelectionWhileAGprsRejectStands() throws Exception {
        RejectCause handler = start("KT");
        assertTrue(phone.mSST.isManualSelectionAvailable());
        handler.handleServiceStatusResult(new AsyncResult(null, new int[] {0, 0, 0, 3, 450, 0, 8, 0, 3}, null));
        assertFalse(phone.mSST.isManualSelectionAvailable());
        handler.handleServiceStatusResult(new AsyncResult(null, new int[] {0, 0, 0, 0, 450, 0, 8, 1, 3}, null));
        assertTrue(phone.mSST.isManualSelectionAvailable());
    }

    @Test
    public void lguNotifiesOnlyWhileRoamingAndClearsOnAccept() throws Exception {
        RejectCause handler = start("LGU");
        handler.handleServiceStatusResult(new AsyncResult(null, new int[] {0, 0, 2, 0, 450, 0, 6, 0, 3}, null));
        settle();
        assertEquals(0, notifications());
        assertFalse(((RejectCauseBase) handler).isUsimRoaming());

        handler.handleServiceStatusResult(new AsyncResult(null, new int[] {0, 0, 2, 0, 310, 1, 260, 0, 3}, null));
        settle();
        assertTrue(((RejectCauseBase) handler).isUsimRoaming());
        assertEquals(1, notifications());
        assertEquals("2", SystemProperties.get("ril.gsm.mm_cause"));

        modem.notifyAcceptReceived(1, 1);
        settle();
        assertEquals("0", SystemProperties.get("ril.gsm.mm_cause"));
        assertEquals(0, notifications());
    }

    @Test
    public void lguTemporaryRejectsAreAnnouncedStickyUntilTheLimit() throws Exception {
        start("LGU");
        modem.notifyRejectReceived(new int[] {17, 0, 1, 1, 1});
        settle();
        assertEquals("false", tempReject().getStringExtra("reject_changed_temp_to_normal"));
        assertEquals("true", SystemProperties.get("ril.gsm.mm_temp"));
        assertEquals("17", SystemProperties.get("ril.gsm.mm_cause"));

        modem.notifyRejectReceived(new int[] {17, 0, 4, 1, 1});
        settle();
        assertEquals("true", tempReject().getStringExtra("reject_changed_temp_to_normal"));
        assertEquals("false", SystemProperties.get("ril.gsm.mm_temp"));
    }

    private static Intent tempReject() {
        return RuntimeEnvironment.getApplication().registerReceiver(null,
                new IntentFilter("com.lge.intent.action.temp_reject"));
    }
}
