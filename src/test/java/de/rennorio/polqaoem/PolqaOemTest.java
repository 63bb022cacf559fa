package de.rennorio.polqaoem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import testsupport.AppTestRunner;

@RunWith(AppTestRunner.PolqaOem.class)
public class PolqaOemTest {
    String folder;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/rennorio/polqa/";
    }

    @Test
    public void firstRunCopiesTheWaveAssetsWithoutOverwriting() throws Exception {
        new File(folder).mkdirs();
        write("RefNB.wav", "mine");
        launch();
        assertEquals("mine", read("RefNB.wav"));
        try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("wavefiles/TestNB.wav")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(folder, "TestNB.wav").toPath()));
        }
    }

    @Test
    public void withoutStorageTheScreenExplainsAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        PolqaOemAndroid a = launch();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().startsWith("Error:\nThis application needs external storage"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse(new File(folder).exists());
    }

    @Test
    public void manualScoringRunsOnTheWorkerAndReportsTheLicenceRefusal() throws Exception {
        prefs("prefsNumberOfRepetitions", "15");   // clamped to 10
        PolqaOemAndroid a = launch();
        ((Spinner) a.findViewById(R.id.spinnerListeningCondition)).setSelection(1);
        a.findViewById(R.id.btnCalculatePolqa).performClick();
        awaitToast("Error: POLQA Calculation failed");

        String result = text(a, R.id.lblResult);
        assertTrue(result.contains("========== #010 ==========\nRef: RefNB.wav\nDeg: TestNB.wav\nMOSLQO: 0.0000\n"));
        assertFalse(result.contains("#011"));
        assertTrue(result.contains("POLQA Result: REGISTRATION_FAILED (2)"));
        List<String> log = Files.readAllLines(new File(folder, "polqa_results.log").toPath());
        assertEquals(11, log.size());
        assertEquals(folder + "RefNB.wav;" + folder + "TestNB.wav;2;0.0000;0.000;0.000", log.get(10));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void batchScoringLogsEachCheckedFile() throws Exception {
        prefs("prefsBatchNumberLinesToSkip", "1");
        prefs("prefsNumberOfRepetitions", "2");
        PolqaOemAndroid a = launch();
        write("a.txt", "reference test\nRefNB.wav TestNB.wav\nonly-one-field\n" + folder + "TestNB.wav,RefNB.wav,swb\n");
        write("b.txt", "header\nRefNB.wav;RefNB.wav\n");
        write("c.txt", "header\nRefNB.wav TestNB.wav\n");
        shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 3);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(0);
        shadowOf(pick).clickOnItem(1);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("Error: POLQA Calculation failed");

        List<String> aLog = Files.readAllLines(new File(folder, "a.log").toPath());
        assertEquals(5, aLog.size());   // header and two pairs twice; the one-field line is skipped
        assertEquals(folder + "TestNB.wav;" + folder + "RefNB.wav;2;0.0000;0.000;0.000", aLog.get(4));
        assertEquals(3, Files.readAllLines(new File(folder, "b.log").toPath()).size());
        assertFalse(new File(folder, "c.log").exists());
    }

    @Test
    public void cancelStopsABatchAfterTheJobInHand() throws Exception {
        PolqaOemAndroid a = launch();
        write("d.txt", "RefNB.wav TestNB.wav\nTestNB.wav RefNB.wav\nRefNB.wav RefNB.wav\n");
        // the log is a pipe, so the first job waits in logResult until the test reads it
        assertEquals(0, new ProcessBuilder("mkfifo", folder + "d.log").start().waitFor());
        shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 3);
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(pick).clickOnItem(0);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stopping POLQA Calculation ...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        List<String> logged;
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(folder + "d.log"))) {
            logged = in.lines().collect(java.util.stream.Collectors.toList());
        }
        awaitToast("Error: POLQA Calculation failed");
        assertEquals(2, logged.size());
        assertEquals(folder + "RefNB.wav;" + folder + "TestNB.wav;2;0.0000;0.000;0.000", logged.get(1));
    }

    @Test
    public void filePickersListTheWaveFiles() {
        PolqaOemAndroid a = launch();
        a.findViewById(R.id.btnSelectTestFile).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(0);
        assertEquals(folder + "RefNB.wav", text(a, R.id.editTestFile));
        a.findViewById(R.id.btnSelectReferenceFile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(folder + "TestNB.wav", text(a, R.id.editReferenceFile));
    }

    @Test
    public void aPickerOpenedAfterTheFolderChangedPutsTheTappedFileInItsField() throws Exception {
        PolqaOemAndroid a = launch();
        a.findViewById(R.id.btnSelectReferenceFile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        new File(folder + "ka_ref_cafe.wav").createNewFile();                        // the folder changes
        a.findViewById(R.id.btnSelectTestFile).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();                           // the pickers close
        a.findViewById(R.id.btnSelectReferenceFile).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < pick.getListView().getAdapter().getCount(); i++) {
            shown.add(pick.getListView().getAdapter().getItem(i));
        }
        shadowOf(pick).clickOnItem(shown.indexOf("ka_ref_cafe.wav"));
        assertEquals(folder + "ka_ref_cafe.wav", text(a, R.id.editReferenceFile));
    }

    @Test
    public void licenceInfoFileIsWrittenWithTheDeviceIdentity() throws Exception {
        PolqaOemAndroid a = launch();
        shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 5);
        assertEquals("Success:\nLicense Info File generated:\n" + folder + "LicenseInfoFile.txt",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(read("LicenseInfoFile.txt").contains("Model: " + android.os.Build.MODEL + "\n"));

        for (File f : new File(folder).listFiles()) {
            f.delete();
        }
        new File(folder).delete();
        shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 5);
        assertEquals("Error:\nLicense Info File generation failed:\n" + folder + "LicenseInfoFile.txt",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void settingsAreReadBackAndClamped() throws Exception {
        ActivityController<PolqaOemAndroid> c = Robolectric.buildActivity(PolqaOemAndroid.class).setup();
        PolqaOemAndroid a = c.get();
        shadowOf(a).clickMenuItem(android.view.Menu.FIRST + 4);
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        PolqaOemPreferencesActivity p = Robolectric.buildActivity(PolqaOemPreferencesActivity.class, settings).setup().get();
        assertEquals(5, p.getPreferenceScreen().getPreferenceCount() + 3);   // two categories: 4 + 1
        prefs("prefsNumberOfRepetitions", "3");
        prefs("prefsBatchNumberLinesToSkip", "-5");
        shadowOf(a).receiveResult(settings, android.app.Activity.RESULT_OK, null);

        a.findViewById(R.id.btnCalculatePolqa).performClick();
        awaitToast("Error: POLQA Calculation failed");
        String result = text(a, R.id.lblResult);
        assertTrue(result.contains("#003"));
        assertFalse(result.contains("#004"));

        // the app restarted: the choices are still in use and shown on the settings screen
        c.pause().stop().destroy();
        PolqaOemAndroid again = launch();
        ShadowToast.reset();
        again.findViewById(R.id.btnCalculatePolqa).performClick();
        awaitToast("Error: POLQA Calculation failed");
        assertTrue(text(again, R.id.lblResult).contains("#003"));
        assertFalse(text(again, R.id.lblResult).contains("#004"));
        shadowOf(again).clickMenuItem(android.view.Menu.FIRST + 4);
        PolqaOemPreferencesActivity shown = Robolectric.buildActivity(PolqaOemPreferencesActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("3", ((android.preference.EditTextPreference) shown.findPreference("prefsNumberOfRepetitions")).getText());
        assertEquals("0", ((android.preference.EditTextPreference) shown.findPreference("prefsBatchNumberLinesToSkip")).getText());
    }

    private PolqaOemAndroid launch() {
        return Robolectric.buildActivity(PolqaOemAndroid.class).setup().get();
    }

    private static void prefs(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    private static void awaitToast(String text) throws InterruptedException {
        BooleanSupplier shown = () -> text.equals(ShadowToast.getTextOfLatestToast());
        for (long end = System.currentTimeMillis() + 30000; !shown.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void write(String name, String text) throws IOException {
        try (FileWriter w = new FileWriter(folder + name)) {
            w.write(text);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(folder, name).toPath()));
    }

    private static String text(PolqaOemAndroid a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
