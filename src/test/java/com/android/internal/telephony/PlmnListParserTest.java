package com.android.internal.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlmnListParserTest {

    @Test
    public void namesComeFromTheGeneralFileThenTheOperatorFile() throws IOException {
        File cust = Files.createTempDirectory("cust").toFile();
        new File(cust, "config").mkdirs();
        write(cust, "config/plmns.xml", "<plmns>\n"
                + "  <network mcc=\"450\" mnc=\"05\" long_name=\"SK Telecom\" short_name=\"SKT\"/>\n"
                + "  <network mcc=\"450\" mnc=\"08\" long_name=\"olleh\" short_name=\"\"/>\n"
                + "</plmns>\n");
        write(cust, "config/plmns-mcc450-mnc06.xml", "<plmns>\n"
                + "  <network mcc=\"450\" mnc=\"05\" long_name=\"SKTelecom Korea\" short_name=\"SKT\"/>\n"
                + "  <network mcc=\"450\" mnc=\"06\" long_name=\"LG U+\" short_name=\"U+\"/>\n"
                + "</plmns>\n");
        write(cust, "config/plmns-mcc450.xml", "<plmns>\n"
                + "  <network mcc=\"450\" mnc=\"99\" long_name=\"never read\" short_name=\"x\"/>\n"
                + "</plmns>\n");
        SystemProperties.set("ro.lge.capp_cupss.rootdir", cust.getPath());
        SystemProperties.set("gsm.sim.operator.numeric", "");

        PlmnListParser parser = PlmnListParser.getInstance();
        assertEquals("SK Telecom", parser.getLongName("45005"));
        assertEquals("SKT", parser.getShortName("45005"));
        assertEquals("olleh", parser.getLongName("45008"));
        assertNull(parser.getShortName("45008"));
        assertFalse(parser.isPlmnAvailable("45006"));
        assertNull(parser.getLongName("45006"));

        // once the SIM is known, its operator file is parsed on top of what was read
        SystemProperties.set("gsm.sim.operator.numeric", "45006");
        assertSame(parser, PlmnListParser.getInstance());
        assertEquals("LG U+", parser.getLongName("45006"));
        assertEquals("U+", parser.getShortName("45006"));
        assertEquals("SKTelecom Korea", parser.getLongName("45005"));
        assertTrue(parser.isPlmnAvailable("45008"));
        assertFalse(parser.isPlmnAvailable("45099"));
    }

    private static void write(File dir, String name, String text) throws IOException {
        try (FileWriter w = new FileWriter(new File(dir, name))) {
            w.write(text);
        }
    }
}
