package de.rennorio.polqaoem;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import de.rennorio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import testsupport.AppTestRunner;

/**
 * The start of the POLQA scoring app: mvn -B test -Dtest=PolqaOemLauncher. It launches
 * PolqaOemAndroid with its manifest, resources and assets and prints what the screen shows.
 */
@RunWith(AppTestRunner.PolqaOem.class)
public class PolqaOemLauncher {

    @Test
    public void launch() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the host's part
        PolqaOemAndroid a = Robolectric.buildActivity(PolqaOemAndroid.class).setup().get();
        System.out.println("POLQA OEM screen:");
        System.out.println("  reference: " + text(a, R.id.editReferenceFile));
        System.out.println("  test:      " + text(a, R.id.editTestFile));
        System.out.println("  condition: " + ((Spinner) a.findViewById(R.id.spinnerListeningCondition)).getSelectedItem());
        System.out.println("  " + text(a, R.id.lblResult));
        System.out.println("  working folder " + PolqaOemAndroid.waveFilePath + ": "
                + Arrays.toString(Utils.listFiles(PolqaOemAndroid.waveFilePath, ".wav")));
        assertEquals(PolqaOemAndroid.waveFilePath + "RefNB.wav", text(a, R.id.editReferenceFile));
    }

    static String text(PolqaOemAndroid a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
