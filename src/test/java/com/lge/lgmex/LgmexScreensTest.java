package com.lge.lgmex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import testsupport.AppTestRunner;
import testsupport.PlatformToast;
import testsupport.RealSleepSystemClock;

/** The boot receiver, the menu, the settings screen and the results screen with its export. */
@RunWith(AppTestRunner.Lgmex.class)
@Config(shadows = {RealSleepSystemClock.class, PlatformToast.class})
public class LgmexScreensTest {
    LgmexHost host;

    @Before
    public void device() throws Exception {
        host = new LgmexHost(5, 50);
    }

    @After
    public void shutDown() throws InterruptedException {
        host.stop();
    }

    @Test
    public void bootStartsTheServiceOnlyWhenBothPropertiesAreTrue() {
        SystemProperties.set("persist.service.odm_log.enable", "true");
        SystemProperties.set("persist.service.auto.enable", "false");
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host.app).getNextStartedService());

        SystemProperties.set("persist.service.auto.enable", "true");
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LGMEXService.class.getName(),
                shadowOf(host.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuOpensSettingsAndResultsAndShowsTheVersion() {
        LGMEXActivity a = Robolectric.buildActivity(LGMEXActivity.class).setup().get();
        shadowOf(a).clickMenuItem(1);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(2);
        assertEquals(ResultsActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(3);
        assertEquals("LG MOS Version: v0.8", ShadowToast.getTextOfLatestToast());

        SystemProperties.set("persist.service.odm_log.enable", "true");
        shadowOf(a).clickMenuItem(1);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Please stop LG MOS before entering the settings!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsBuildTheTreeAndWriteEachControlBack() throws Exception {
        LgmexHost.write(LgmexHost.SDCARD + "auto_pn.txt", "0212345678\n");
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (String dir : new String[] {"logs", "events", "mex", "cfg", "evt"}) {
            assertTrue(dir, new File(LgmexHost.SDCARD + dir).isDirectory());
        }
        for (String copy : new String[] {"cfg/auto.cfg", "cfg/mex.cfg", "current_cfg.txt", "evt/call.evt",
                "current_evt.txt", "readme.txt"}) {
            assertTrue(copy, new File(LgmexHost.SDCARD + copy).exists());
        }
        assertFalse(new File(LgmexHost.SDCARD + "cfg/erase.cfg").exists());
        assertEquals("true", SystemProperties.get("persist.service.mex.enable"));
        assertFalse(((CheckBox) s.findViewById(R.id.ch_del)).isEnabled());
        assertEquals("Files(100MB/File)\n - max. 8 files", text(s, R.id.text_number));

        ((Spinner) s.findViewById(R.id.sp_auto_mode)).setSelection(1);
        ((Spinner) s.findViewById(R.id.sp_mex_ref)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", SystemProperties.get("persist.service.auto.mode"));
        assertEquals("2", SystemProperties.get("persist.service.mex.ref"));
        assertTrue(s.findViewById(R.id.sp_mex_ref).isEnabled());

        // with MEX off, deleting old logs keeps a file count that free space caps
        ((CheckBox) s.findViewById(R.id.ch_mex)).setChecked(false);
        assertEquals("false", SystemProperties.get("persist.service.mex.enable"));
        ((CheckBox) s.findViewById(R.id.ch_del)).setChecked(true);
        assertEquals("8", read("current_nfile.txt"));
        ((EditText) s.findViewById(R.id.edit_number)).setText("12");
        ((EditText) s.findViewById(R.id.edit_auto_pn)).setText("0311112222");
        s.findViewById(R.id.bt_ok).performClick();
        assertEquals("8", read("current_nfile.txt"));
        assertEquals("Please check the number of files!!!\n(less than 8)", ShadowToast.getTextOfLatestToast());
        assertEquals(text(s, R.id.edit_auto_pn), read("auto_pn.txt"));
        assertTrue(read("auto_pn.txt").replaceAll("[^0-9]", "").equals("0311112222"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void settingsRejectAShortPhoneNumber() throws Exception {
        LgmexHost.write(LgmexHost.SDCARD + "auto_pn.txt", "0212345678\n");
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.edit_auto_pn)).setText("1234");
        s.findViewById(R.id.bt_ok).performClick();
        assertTrue(ShadowToast.showedToast("Please check the phone number!!!"));
        assertEquals("0212345678\n", read("auto_pn.txt"));
        assertEquals("0212345678", text(s, R.id.edit_auto_pn));
    }

    @Test
    public void resultsListFoldersAndPointsAndExportToExcel() throws Exception {
        writeRun("20261217_100000", 1000, "3.5000", "3.2000", "0.0000", "3.6000", "3.4000");
        writeRun("20261217_110000", 2000, "3.2500", "4.0000", "3.0000", "3.5000", "2.5000");
        ResultsActivity r = Robolectric.buildActivity(ResultsActivity.class).setup().get();

        ListView rows = r.findViewById(R.id.contents);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(Map.of("avg_mos", "3.5000", "min_mos", "ERR(1)", "max_mos", "3.6000",
                "gap_mos", "0.4000", "dir_name", "20261217_100000"), rows.getAdapter().getItem(0));
        assertEquals(Map.of("avg_mos", "3.2500", "min_mos", "2.5000", "max_mos", "4.0000",
                "gap_mos", "1.5000", "dir_name", "20261217_110000"), rows.getAdapter().getItem(1));
        ListView points = r.findViewById(R.id.contents_st);
        assertEquals(4, points.getAdapter().getCount());
        assertEquals(Map.of("point_mos", "  #002  ", "avg_mos", "1.5000", "min_mos", "0.0000",
                "max_mos", "3.0000", "latest_mos", "3.0000"), points.getAdapter().getItem(1));

        rows.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String raw = new String(Files.readAllBytes(new File(LgmexHost.SDCARD
                + "mex/20261217_110000/mos_results_20261217_110000.txt").toPath()));
        assertEquals(raw, ((TextView) shadowOf(dialog).getView().findViewById(R.id.message)).getText().toString());

        r.findViewById(R.id.bt_excel).performClick();
        try (FileInputStream in = new FileInputStream(LgmexHost.SDCARD + "mex/MOS Results.xls")) {
            HSSFSheet sheet = new HSSFWorkbook(in).getSheet("Results");
            assertEquals("MOSLQO", sheet.getRow(0).getCell(2).getStringCellValue());
            assertEquals(3.2, sheet.getRow(1).getCell(2).getNumericCellValue(), 1e-9);
            assertEquals(2.5, sheet.getRow(8).getCell(2).getNumericCellValue(), 1e-9);
            assertEquals("#002", sheet.getRow(8).getCell(0).getStringCellValue());
            assertEquals("20261217_110000/20261217_VPTX_OUT_C0x02.wav", sheet.getRow(8).getCell(3).getStringCellValue());
            assertEquals("OK(0)", sheet.getRow(8).getCell(11).getStringCellValue());
            assertEquals(2, sheet.getNumMergedRegions());
        }
    }

    @Test
    public void exportOfRunsOfThreePoints() throws Exception {
        writeRun("20261217_100000", 1000, "3.3000", "3.2000", "3.3000", "3.4000");
        writeRun("20261217_110000", 2000, "2.6000", "2.5000", "2.6000", "2.7000");
        Robolectric.buildActivity(ResultsActivity.class).setup().get().findViewById(R.id.bt_excel).performClick();
        try (FileInputStream in = new FileInputStream(LgmexHost.SDCARD + "mex/MOS Results.xls")) {
            HSSFSheet sheet = new HSSFWorkbook(in).getSheet("Results");
            double[] mos = {3.2, 3.3, 3.4, 2.5, 2.6, 2.7};
            for (int row = 1; row <= 6; row++) {
                assertEquals(row <= 3 ? "#001" : "#002", sheet.getRow(row).getCell(0).getStringCellValue());
                assertEquals(mos[row - 1], sheet.getRow(row).getCell(2).getNumericCellValue(), 1e-9);
            }
            assertEquals("20261217_110000/20261217_VENC_IN_C0x01.wav", sheet.getRow(4).getCell(3).getStringCellValue());
            assertEquals(2, sheet.getNumMergedRegions());
        }
    }

    /** A results file of a licensed run: the summary, then one block a point. */
    static void writeRun(String name, long age, String avg, String... mos) throws Exception {
        File dir = new File(LgmexHost.SDCARD + "mex/" + name);
        dir.mkdirs();
        String[] files = {"VENC_IN_C0x01", "VPTX_OUT_C0x01", "VENC_IN_C0x02", "VPTX_OUT_C0x02"};
        StringBuilder t = new StringBuilder(String.format("TX MOS OK(%d) ERR(0)\nAvg. TX MOS: %s\n"
                + "Ref: 16KHz Ref Voice\nmex_16k_ref.wav\n\n", mos.length, avg));
        for (int i = 0; i < mos.length; i++) {
            t.append(String.format("#%03d/%03d\nMOSLQO: %s\nDeg File: 20261217_%s.wav\n"
                    + "Deg Sample Rate: 16000Hz\nDeg Active Speech Level: -26.000dB\n"
                    + "Deg Pause Level: -70.000dB\nDeg SNR: 44.000dB\nDeg MUTE: Not Mute\n"
                    + "Avg Delay: 120.000ms\nAttenuation: 0.500dB\nPOLQA Result: OK(0)\n\n",
                    i + 1, mos.length, mos[i], files[i]));
        }
        LgmexHost.write(dir + "/mos_results_" + name + ".txt", t.toString());
        dir.setLastModified(System.currentTimeMillis() - 10000 + age);
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(LgmexHost.SDCARD + name).toPath()));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
