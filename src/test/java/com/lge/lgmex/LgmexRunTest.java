package com.lge.lgmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import testsupport.AppTestRunner;
import testsupport.PlatformToast;
import testsupport.RealSleepSystemClock;

/** A test run started from the main screen: the auto-call and auto-answer cycles and their MOS. */
@RunWith(AppTestRunner.Lgmex.class)
@Config(shadows = {RealSleepSystemClock.class, PlatformToast.class})
public class LgmexRunTest {
    LgmexHost host;
    LGMEXActivity activity;

    @Before
    public void device() throws Exception {
        host = new LgmexHost(5, 50);
        SystemProperties.set("persist.service.mex.enable", "true");
        LgmexHost.write(LgmexHost.SDCARD + "auto_pn.txt", "0212345678\n");
    }

    @After
    public void shutDown() throws InterruptedException {
        host.stop();
    }

    @Test
    public void autoCallCycleDialsPlaysCapturesAndScores() throws Exception {
        SystemProperties.set("persist.service.auto.mode", "0");
        activity = Robolectric.buildActivity(LGMEXActivity.class).setup().get();
        activity.mex_time_interval = host.interval;
        activity.findViewById(R.id.bt_start).performClick();
        assertEquals("true", SystemProperties.get("persist.service.odm_log.enable"));
        assertEquals("true", SystemProperties.get("persist.service.auto.enable"));

        File summary = awaitSummary();
        assertEquals("0212345678", host.dialled);
        assertEquals(1, host.callsEnded);                                      // the app hung up the call it placed
        assertEquals(TelephonyManager.CALL_STATE_IDLE, host.telephony.getCallState());
        String text = new String(Files.readAllBytes(summary.toPath()));
        assertTrue(text, text.startsWith("TX MOS OK(0) ERR(2)\nRef: 16KHz Ref Voice\nmex_16k_ref.wav\n"));
        assertTrue(text.contains("_VENC_IN_C0x01.wav"));
        assertTrue(text.contains("_VPTX_OUT_C0x01.wav"));
        assertTrue(text.contains("POLQA Result: REGISTRATION_FAILED(2)"));
        assertTrue(host.drive(() -> toasted("\nMOS Error: Please push PolqaLicenseFile.txt to /sdcard/lgodm"), 2000));
        assertPanel(R.id.data5, "TX MOS OK(0) ERR(2)\n");
        assertEquals("Auto Call", panel(R.id.data0));

        activity.findViewById(R.id.bt_stop).performClick();
        host.drive(() -> host.service == null, 5000);
        assertEquals("false", SystemProperties.get("persist.service.odm_log.enable"));
        assertTrue(activity.findViewById(R.id.bt_start).isEnabled());
    }

    @Test
    public void autoAnswerCycleAnswersWaitsForHangUpAndScores() throws Exception {
        SystemProperties.set("persist.service.auto.mode", "1");
        SystemProperties.set("persist.service.mex.ref", "2");
        activity = Robolectric.buildActivity(LGMEXActivity.class).setup().get();
        activity.mex_time_interval = host.interval;
        activity.findViewById(R.id.bt_start).performClick();
        assertTrue(host.drive(() -> "Auto Answer".equals(panel(R.id.data0)), 20000));

        host.phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0311112222");
        assertTrue(host.drive(() -> host.telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK, 20000));
        assertEquals("Real Voice", panel(R.id.data1));
        File logs = new File(LgmexHost.SDCARD + "logs");
        assertTrue(host.drive(() -> newestLength(logs) > 2048, 20000));
        host.phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "0311112222");

        String text = new String(Files.readAllBytes(awaitSummary().toPath()));
        assertTrue(text, text.startsWith("RX MOS OK(0) ERR(3)\nRef: Real Voice\n"));
        assertTrue(text.contains("_VDEC_OUT_C0x01.wav"));
        assertTrue(text.contains("_VPRX_IN_C0x01.wav"));
        assertTrue(text.contains("_VPRX_OUT_C0x01.wav"));
        assertPanel(R.id.data5, "RX MOS OK(0) ERR(3)\n");
    }

    @Test
    public void onlyTheModesCaptureStreamsAreScored() {
        LGMEXService s = Robolectric.buildService(LGMEXService.class).get();
        s.auto_mode = 0;
        assertTrue(s.wavFileCheck("20261218_VPTX_OUT_C0x01.wav"));
        assertFalse(s.wavFileCheck("20261218_VDEC_OUT_C0x01.wav"));
        assertFalse(s.wavFileCheck("20261218_VENC_IN_C0x01.pcm"));
        s.auto_mode = 1;
        assertTrue(s.wavFileCheck("20261218_VPRX_IN_C0x01.wav"));
        assertFalse(s.wavFileCheck("20261218_VENC_IN_C0x01.wav"));
        assertEquals("_VPRX_IN_C0x01.wav", s.wavFileName("20261218_VPRX_IN_C0x01.wav"));
        assertEquals(null, s.wavFileName("mos_results_x.txt"));
    }

    private File awaitSummary() throws InterruptedException {
        File[] found = new File[1];
        assertTrue("no summary", host.drive(() -> (found[0] = summary()) != null, 60000));
        return found[0];
    }

    static File summary() {
        File[] runs = new File(LgmexHost.SDCARD + "mex").listFiles();
        if (runs != null) {
            for (File run : runs) {
                File f = new File(run, "mos_results_" + run.getName() + ".txt");
                if (f.exists() && f.length() > 0) {
                    return f;
                }
            }
        }
        return null;
    }

    boolean toasted(String text) {
        for (Toast t : shadowOf(host.app).getShownToasts()) {
            if (((TextView) ((LinearLayout) t.getView()).getChildAt(0)).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    static long newestLength(File dir) {
        long newest = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            newest = Math.max(newest, f.length());
        }
        return newest;
    }

    private void assertPanel(int id, String expected) throws InterruptedException {
        host.drive(() -> expected.equals(panel(id)), 2000);
        assertEquals(expected, panel(id));
    }

    private String panel(int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
