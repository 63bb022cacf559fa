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
import android.view.KeyEvent;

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
        String sim = operator.equals("LGU") ? "45006" : "45005";
        phone = (GSMPhone) PhoneProcessAccess.start(card -> card.imsi = sim + "1234567890");
        modem = PhoneFactory.getCommandsInterface();
        return phone.mSST.mRejectCause;
    }

    private void settle() throws InterruptedException {
        PhoneProcessAccess.settle();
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
    public void sktRejectShowsTheOperatorDialogUntilAKeyOrRadioOff() throws Exception {
        assertTrue(start("SKT") instanceof InfineonSKTRejectCause);
        modem.notifyRejectReceived(new int[] {2, 0});
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skt nrc 02 imsi unknown in hlr", shadowOf(dialog).getMessage().toString());   // an SKT card at home
        assertTrue(dialog.isShowing());
        assertEquals("2", SystemProperties.get("ril.gsm.reject_cause"));

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());   // a key closes the dialog
        modem.notifyRejectReceived(new int[] {3, 0});
        settle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skt nrc 03 illegal ms", shadowOf(dialog).getMessage().toString());
        assertTrue(dialog.isShowing());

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

    @Test
    public void sktRoamingRejectPromptsManagedRoamingTenSecondsLater() throws Exception {
        SystemProperties.set("persist.lge.profile.Is_QCRIL", "true");
        SystemProperties.set("ril.card_operator", "SKT");
        RejectCause handler = start("SKT");
        assertTrue(handler instanceof QcrilSKTRejectCause);
        handler.handleServiceStatusResult(new AsyncResult(null, new int[] {0, 0, 11, 0, 310, 1, 260, 0, 3, 9}, null));
        assertEquals("Skt nrc 11 plmn not allowed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Managed roaming dialog content skt", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.phone.NetworkSetting",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ktShowsItsRejectAlertAfterTwoSeconds() throws Exception {
        RejectCause handler = start("KT");
        handler.handleServiceStatusResult(new AsyncResult(null, new int[] {0, 0, 2, 0, 450, 0, 8, 0, 3}, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kt network rej code status imsi unknown", shadowOf(alert).getMessage().toString());
        assertEquals(2, sticky("com.lge.intent.action.REJECTE_CAUSE").getIntExtra("ril.gsm.reject_cause", -1));
    }

    @Test
    public void otaServiceStateIsAnnouncedSticky() throws Exception {
        SystemProperties.set("persist.lge.profile.Is_QCRIL", "true");
        SystemProperties.set("gsm.lge.ota_is_running", "true");
        RejectCause handler = start("SKT");
        handler.handleServiceStatusResult(new AsyncResult(null, new int[] {0, 0, 0, 0, 450, 0, 5, 2, 3}, null));
        assertNotNull(sticky("com.lge.intent.action.OTA_IN_SERVICE"));
        handler.handleServiceStatusResult(new AsyncResult(null, new int[] {0, 0, 0, 0, 450, 0, 5, 0, 3}, null));
        assertNotNull(sticky("com.lge.intent.action.OTA_NO_SERVICE"));
    }

    private static Intent sticky(String action) {
        return RuntimeEnvironment.getApplication().registerReceiver(null, new IntentFilter(action));
    }

    private static Intent tempReject() {
        return RuntimeEnvironment.getApplication().registerReceiver(null,
                new IntentFilter("com.lge.intent.action.temp_reject"));
    }
}
