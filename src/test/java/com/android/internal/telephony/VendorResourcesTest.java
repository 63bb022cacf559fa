package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vendor framework resource package, loaded by the phone-process start. */
@RunWith(RobolectricTestRunner.class)
public class VendorResourcesTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        PhoneProcessTest.set(PhoneFactory.class, "sPhone", null);
        PhoneProcessLauncher.installSystemFiles();
        PhoneProcessLauncher.startPhoneProcess();
    }

    @Test
    public void numericIdsResolveInTheSystemAndTheContext() {
        assertEquals("United States", Resources.getSystem().getString(34406799));
        assertEquals("South Korea", Resources.getSystem().getString(34406851));
        assertEquals("Time zone: guide title", Resources.getSystem().getText(34407203).toString());
        assertEquals("Data: user data disabled notification title", app.getText(34407184).toString());
        assertNotNull(Resources.getSystem().getDrawable(33686476, null));
    }

    @Test
    public void vendorNamesUnderComAndroidInternalRResolve() {
        assertEquals("Type charge 2g", Resources.getSystem().getString(com.android.internal.R.string.type_charge_2g));
        LinearLayout layout = (LinearLayout) View.inflate(new ContextThemeWrapper(app, 34210251), 33751040, null);
        assertTrue(layout.findViewById(com.android.internal.R.id.lge_cdale_notification_global_checkBox) instanceof CheckBox);
    }

    @Test
    public void anIdThePackageDoesNotHoldIsNotFound() {
        try {
            Resources.getSystem().getString(0x020d0999);
            fail();
        } catch (Resources.NotFoundException expected) {
        }
    }
}
