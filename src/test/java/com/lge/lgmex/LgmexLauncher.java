package com.lge.lgmex;

import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import testsupport.AppTestRunner;
import testsupport.PlatformToast;
import testsupport.RealSleepSystemClock;

/**
 * The start of the LGMEX app: mvn -B test -Dtest=LgmexLauncher. It launches LGMEXActivity with the
 * host's part in place and prints what the main screen shows. With -Dlgmex.run=call (or answer)
 * it then presses Start with MEX on, lets one auto-call (auto-answer: the host rings and hangs up)
 * cycle run to its MOS summary, prints the screen and the summary file, and presses Stop.
 */
@RunWith(AppTestRunner.Lgmex.class)
@Config(shadows = {RealSleepSystemClock.class, PlatformToast.class})
public class LgmexLauncher {

    @Test
    public void launch() throws Exception {
        LgmexHost host = new LgmexHost(200, 1000);
        try {
            String run = System.getProperty("lgmex.run", "");
            if (!run.isEmpty()) {
                SystemProperties.set("persist.service.mex.enable", "true");
                SystemProperties.set("persist.service.auto.mode", run.equals("answer") ? "1" : "0");
                LgmexHost.write(LgmexHost.SDCARD + "auto_pn.txt", "0212345678\n");
            }
            LGMEXActivity a = Robolectric.buildActivity(LGMEXActivity.class).setup().get();
            host.drive(() -> true, 0);
            System.out.println("LGMEX main screen:");
            System.out.println(screen(a));
            assertTrue(((Button) a.findViewById(R.id.bt_start)).isEnabled());
            if (!run.isEmpty()) {
                a.findViewById(R.id.bt_start).performClick();
                if (run.equals("answer")) {
                    host.drive(() -> host.service != null, 10000);
                    host.drive(() -> false, 3000);
                    host.phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0311112222");
                    host.drive(() -> false, 8000);
                    host.phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "0311112222");
                }
                host.drive(() -> LgmexRunTest.summary() != null, 120000);
                host.drive(() -> false, 3000);
                System.out.println("LGMEX main screen after one cycle:");
                System.out.println(screen(a));
                System.out.println(new String(Files.readAllBytes(LgmexRunTest.summary().toPath())));
                a.findViewById(R.id.bt_stop).performClick();
                host.drive(() -> host.service == null, 5000);
            }
        } finally {
            host.stop();
        }
    }

    static String screen(LGMEXActivity a) {
        StringBuilder s = new StringBuilder();
        int[][] rows = {{R.id.step0, R.id.data0}, {R.id.step1, R.id.data1}, {R.id.step2, R.id.data2},
                {R.id.step3, R.id.data3}, {R.id.step4, R.id.data4}, {R.id.step5, R.id.data5}};
        for (int[] r : rows) {
            s.append(String.format("  %-20s | %s%n", text(a, r[0]), text(a, r[1]).replace("\n", " / ")));
        }
        s.append("  [Start " + (((Button) a.findViewById(R.id.bt_start)).isEnabled() ? "on" : "off")
                + "] [Stop " + (((Button) a.findViewById(R.id.bt_stop)).isEnabled() ? "on" : "off") + "]");
        return s.toString();
    }

    static String text(LGMEXActivity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }
}
