package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.telephony.DisconnectCause;

import com.android.internal.telephony.gsm.GSMPhone;
import com.android.internal.telephony.gsm.LGEccNoti;
import com.android.internal.telephony.gsm.LGGsmCall;
import com.lge.telephony.msim.LGCallManager;
import com.lge.telephony.msim.QcomCallManagerAdaptor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testsupport.SystemActivityManager;

/** Call control through LGCallManager, LGGsmCall and the emergency call notification, in the phone process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SystemActivityManager.class)
public class CallControlTest {
    final Application app = RuntimeEnvironment.getApplication();
    final LGCallManager cm = LGCallManager.getInstance();
    final List<Integer> events = new ArrayList<>();
    Phone proxy;
    GSMPhone gsm;
    RIL ril;

    @Before
    public void start() throws Exception {
        for (String flag : new String[] {"SENDING_ECN", "SENDING_UVR", "mIsProcessing", "mDoNotCloseCallScreen"}) {
            PhoneProcessTest.set(LGEccNoti.class, flag, false);
        }
        PhoneProcessTest.set(LGEccNoti.class, "mLastCreateTime", 0L);
        gsm = (GSMPhone) PhoneProcessAccess.start();
        proxy = PhoneFactory.getDefaultPhone();
        ril = PhoneFactory.getCommandsInterface();
    }

    /** Lets the modem answer and the phone take the answers; the clock moves on. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
        }
    }

    Handler recorder() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                events.add(msg.what);
            }
        };
    }

    @Test
    public void callControlFacade() throws Exception {
        Handler h = recorder();
        cm.registerForNewRingingConnection(h, 1, null);
        cm.registerForPreciseCallStateChanged(h, 2, null);
        cm.registerForDisconnect(h, 3, null);

        Connection out = cm.dial(proxy, "01012345678");
        assertEquals(Call.State.DIALING, cm.getActiveFgCallState());
        ril.notifyCallAnswered();
        settle();
        assertEquals(Call.State.ACTIVE, cm.getActiveFgCallState());
        assertEquals(out, cm.getFgCallLatestConnection());
        assertEquals(PhoneConstants.State.OFFHOOK, cm.getState());
        assertTrue(cm.sendDtmf('5'));
        cm.setMute(true);
        assertTrue(cm.getMute());

        ril.notifyIncomingCall("0109999");
        settle();
        assertTrue(cm.hasActiveRingingCall());
        assertEquals(Call.State.WAITING, cm.getFirstActiveRingingCall().getState());
        cm.acceptCall(cm.getFirstActiveRingingCall());       // the first call goes on hold
        assertEquals(Call.State.HOLDING, cm.getFirstActiveBgCall().getState());
        assertEquals("0109999", cm.getFgCallLatestConnection().getAddress());
        cm.switchHoldingAndActive(cm.getFirstActiveBgCall());
        assertEquals("01012345678", cm.getFgCallLatestConnection().getAddress());
        assertTrue(cm.canConference(cm.getFirstActiveBgCall()));
        cm.conference(cm.getFirstActiveBgCall());
        assertEquals(2, cm.getFgCallConnections().size());
        assertFalse(cm.hasActiveBgCall());

        cm.hangupForegroundResumeBackground(cm.getFirstActiveBgCall());
        settle();
        assertTrue(cm.hasDisconnectedFgCall());
        cm.clearDisconnected();
        assertEquals(PhoneConstants.State.IDLE, cm.getState());
        assertEquals(List.of("dial 01012345678", "dtmf 5", "switch", "switch", "conference", "hangup 1", "hangup 2"),
                ril.requests.subList(ril.requests.indexOf("dial 01012345678"), ril.requests.size()));
        assertTrue(events.contains(1) && events.contains(2) && events.contains(3));
        cm.unregisterForPreciseCallStateChanged(h);

        ril.notifyIncomingCall("0107777");
        settle();
        cm.rejectCall(cm.getFirstActiveRingingCall());
        settle();
        assertFalse(cm.hasActiveRingingCall());
        try {
            cm.acceptCall(cm.getFirstActiveRingingCall());
            fail("no call rings");
        } catch (CallStateException expected) {
        }
    }

    @Test
    public void echoSuppressionReachesTheAudioManager() throws Exception {
        android.media.AudioManager audio = app.getSystemService(android.media.AudioManager.class);
        cm.setEchoSuppressionEnabled(true);
        assertEquals("on", shadowOf(audio).getParameter("ec_supported"));
        cm.setEchoSuppressionEnabled(false);
        assertEquals("off", shadowOf(audio).getParameter("ec_supported"));
    }

    @Test
    public void perSlotCallsGoThroughTheQcomAdaptor() throws Exception {
        assertTrue(cm.getActiveFgCall(0) == gsm.getForegroundCall());
        cm.dial(proxy, "0101");
        assertEquals(Call.State.DIALING, cm.getActiveFgCallState(0));
        assertEquals(PhoneConstants.State.OFFHOOK, cm.getState(0));
        assertEquals(PhoneConstants.State.IDLE, cm.getState(1));     // no phone in slot 1
        assertNull(cm.getFgPhone(1));
        assertEquals(gsm, cm.getPhoneInCall(0));
        cm.switchToLocalHold(0, true);
        assertTrue(cm.getLocalCallHoldStatus(0));
        assertFalse(cm.isImsPhoneIdle());
        // only voice calls are placed and answered
        assertNull(cm.dial(proxy, "0102", 2, null));
        ril.notifyIncomingCall("0103");
        settle();
        try {
            cm.acceptCall(cm.getFirstActiveRingingCall(0), 1);
            fail("a video answer is refused");
        } catch (CallStateException expected) {
        }
        assertTrue(PhoneProcessTest.get(LGCallManager.class, "activeCallManager") instanceof QcomCallManagerAdaptor);
    }

    @Test
    public void hangsUpEveryCallOfThePhone() throws Exception {
        cm.dial(proxy, "0101");
        ril.notifyCallAnswered();
        settle();
        cm.dial(proxy, "0102");                         // the first goes on hold
        ril.notifyCallAnswered();
        ril.notifyIncomingCall("0103");                 // waiting: left alone
        settle();
        LGGsmCall.hangupAllCalls(gsm.getForegroundCall());
        settle();
        assertEquals(Call.State.DISCONNECTED, gsm.getForegroundCall().getState());
        assertEquals(Call.State.DISCONNECTED, gsm.getBackgroundCall().getState());
        assertEquals(Call.State.WAITING, gsm.getRingingCall().getState());
        assertEquals(DisconnectCause.LOCAL, gsm.getForegroundCall().getConnections().get(0).getDisconnectCause());

        // nothing left to hang up: only logged
        gsm.clearDisconnected();
        cm.rejectCall(gsm.getRingingCall());
        settle();
        gsm.clearDisconnected();
        int sent = ril.requests.size();
        LGGsmCall.hangupAllCalls(gsm.getForegroundCall());
        assertEquals(sent, ril.requests.size());
    }

    @Test
    public void hangsUpTheForegroundWithoutResuming() throws Exception {
        cm.dial(proxy, "0101");
        ril.notifyCallAnswered();
        settle();
        cm.dial(proxy, "0102");
        LGGsmCall.hangupNotResume(gsm.getForegroundCall());   // dialing: its first connection
        settle();
        assertTrue(ril.requests.contains("hangup 2"));
        assertEquals(Call.State.DISCONNECTED, gsm.getForegroundCall().getState());
        assertEquals(Call.State.HOLDING, gsm.getBackgroundCall().getState());
        try {
            LGGsmCall.hangupNotResume(gsm.getBackgroundCall());
            fail("only the foreground call");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void dropsAHandedOverPartyReportedTwice() throws Exception {
        ril.notifySrvccHandover("0101");
        ril.notifySrvccHandover("0101");
        settle();
        assertEquals(1, gsm.getForegroundCall().getConnections().size());
        assertEquals(Call.State.ACTIVE, gsm.getForegroundCall().getState());
    }

    /** Another SIM in the slot: the phone loads it again. */
    void insertSim(String imsi, int mncLength) throws Exception {
        ril.imsi = imsi;
        ril.mncLength = mncLength;
        ril.getIMSI(gsm.obtainMessage(PhoneBase.EVENT_GET_IMSI_DONE));
        settle();
    }

    /**
     * The network's challenge in GSM characters: three whose table digits 0, 1 and 2 point at the
     * answers that follow, whose table digits are 8, 9 and 7.
     */
    static final String CHALLENGE = "\u00c7\u00e5\u00d8\u00a5\u00ec\u00f2";

    @Test
    public void emergencyCallNotification() throws Exception {
        insertSim("310260123456789", 3);
        Connection c = proxy.dial("911");
        settle();
        assertTrue(ril.requests.contains("ussd #119#"));
        assertTrue(LGEccNoti.isSENDING_ECN());
        assertTrue(LGEccNoti.getProcessECCNoti());

        ril.notifyUssd("0", CHALLENGE, "0F");
        settle();
        assertTrue(ril.requests.contains("ussd #897#"));
        assertTrue(LGEccNoti.isSENDING_UVR());
        assertTrue(LGEccNoti.getNotCloseCallScreenECCNoti());

        ril.notifyUssd("0", "done", "0F");
        settle();
        assertFalse(LGEccNoti.isSENDING_ECN());
        assertFalse(LGEccNoti.getProcessECCNoti());
        // the same connection does not start it again
        LGEccNoti.initiateEcnReq(proxy, c);
        assertFalse(LGEccNoti.isSENDING_ECN());
    }

    @Test
    public void noNotificationOutsideItsRules() throws Exception {
        proxy.dial("01012345678");                        // not an emergency number
        gsm.clearDisconnected();
        gsm.getForegroundCall().hangup();
        settle();
        gsm.clearDisconnected();
        proxy.dial("911");                                // a SIM outside the operator list
        settle();
        assertFalse(ril.requests.stream().anyMatch(r -> r.startsWith("ussd")));
        assertFalse(LGEccNoti.getProcessECCNoti());

        gsm.getForegroundCall().hangup();
        settle();
        gsm.clearDisconnected();
        insertSim("310260123456789", 3);
        assertEquals(1, LGEccNoti.update(app.getContentResolver(), LGEccNoti.KEY_ACTIVATION, "OFF"));
        proxy.dial("911");
        settle();
        assertFalse(ril.requests.stream().anyMatch(r -> r.startsWith("ussd")));
    }

    @Test
    public void failedOrCancelledRepliesEndTheNotification() throws Exception {
        insertSim("310260123456789", 3);
        proxy.dial("911");
        settle();
        ril.notifyUssd("2", null, "0F");
        settle();
        assertFalse(LGEccNoti.isSENDING_ECN());
        assertFalse(ril.requests.stream().anyMatch(r -> r.startsWith("ussd #") && !r.equals("ussd #119#")));

        gsm.getForegroundCall().hangup();
        settle();
        gsm.clearDisconnected();
        proxy.dial("112");
        settle();
        assertTrue(LGEccNoti.isSENDING_ECN());
        gsm.getPendingMmiCodes().get(0).cancel();
        settle();
        assertFalse(LGEccNoti.isSENDING_ECN());
        assertTrue(LGEccNoti.getNotCloseCallScreenECCNoti());
    }

    @Test
    public void notificationSettings() throws Exception {
        assertEquals("#119#", LGEccNoti.read(app.getContentResolver(), LGEccNoti.KEY_MMI));
        assertEquals(1, LGEccNoti.update(app.getContentResolver(), LGEccNoti.KEY_MMI, "#120#"));
        assertEquals("#120#", LGEccNoti.read(app.getContentResolver(), LGEccNoti.KEY_MMI));
        for (String[] bad : new String[][] {{LGEccNoti.KEY_DTT_CODE, "0307"}, {LGEccNoti.KEY_DTT_DIGIT, "89"}}) {
            try {
                LGEccNoti.update(app.getContentResolver(), bad[0], bad[1]);
                fail(bad[0] + " of the wrong length");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
