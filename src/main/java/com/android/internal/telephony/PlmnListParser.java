/*
 * Maps numeric operator codes (MCC followed by MNC) to long and short network names read from an
 * XML file. getInstance creates the singleton and parses once, then parses one more time when the
 * SIM operator property first turns non-empty. resolveBestPlmnFile picks the most specific
 * existing file, parsePlmnsList feeds each network element through loadPlmnData into a shared
 * static map, and the name getters read that map through isPlmnAvailable. The map is never
 * cleared, so the second parse adds to the first parse's entries and replaces those with the same
 * code.
 */
package com.android.internal.telephony;

import android.os.Environment;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlmnListParser {
    private final static String LOG_TAG = "PlmnListParser";
    private final static String PLMNS_FILE = "etc/plmns.xml";
    /**
     * Read once when the class loads; "/cust" is used when the property is unset.
     */
    private final static String CUPSS_DIR = SystemProperties.get("ro.lge.capp_cupss.rootdir", "/cust");
    private final static String CUPSS_PLMNS_FILE = "/config/plmns.xml";
    private final static String CUPSS_MCC_PLMNS_FILE = "/config/plmns-mcc%s.xml";
    /**
     * The two %s slots take the MCC and then the MNC.
     */
    private final static String CUPSS_MCC_MNC_PLMNS_FILE = "/config/plmns-mcc%s-mnc%s.xml";
    private final static String ELEMENT_PLMNS = "plmns";
    private final static String ELEMENT_NETWORK = "network";
    private final static String ATTR_MCC = "mcc";
    private final static String ATTR_MNC = "mnc";
    private final static String ATTR_LONG_NAME = "long_name";
    private final static String ATTR_SHORT_NAME = "short_name";

    private class PlmnData {
        public String numeric = null;
        public String longName = null;
        public String shortName = null;

        public PlmnData(String mcc, String mnc, String longName, String shortName){
            // Plain concatenation, so mcc "310" and mnc "260" give the key "310260"; a missing
            // attribute becomes the text "null".
            this.numeric = mcc + mnc;
            this.longName = longName;
            this.shortName = shortName;
        }

        @Override
        public String toString() {
            return numeric + "|" + longName + "|" + shortName;
        }
    }

    /**
     * Static and created lazily on the first parsed network, so it stays null if no file yields
     * any entry.
     */
    private static Map<String, PlmnData>  mPlmnMap = null;

    private static PlmnListParser mInstance = null;
    /**
     * Set after the re-parse so that a known SIM operator triggers only one extra parse.
     */
    private static boolean mIsSimAvailable = false;

    private PlmnListParser() {
    }

    public static PlmnListParser getInstance() {
        if (mInstance == null) {
            mInstance = new PlmnListParser();
            mInstance.parsePlmnsList();
        }

        // Parse again once the SIM operator is known, so an operator specific file can be picked
        if (!mIsSimAvailable && !TextUtils.isEmpty(
                    SystemProperties.get("gsm.sim.operator.numeric"))) {
            mInstance.parsePlmnsList();
            mIsSimAvailable = true;
        }

        return mInstance;
    }

    /**
     * Returns null for any element not named network, which parsePlmnsList treats as the end of
     * the list.
     */
    private PlmnData loadPlmnData(XmlPullParser parser)
            throws  XmlPullParserException, IOException  {
        PlmnData result = null;
        if (ELEMENT_NETWORK.equals(parser.getName())) {
            result = new PlmnData(
                            parser.getAttributeValue(null, ATTR_MCC),
                            parser.getAttributeValue(null, ATTR_MNC),
                            parser.getAttributeValue(null, ATTR_LONG_NAME),
                            parser.getAttributeValue(null, ATTR_SHORT_NAME)
                        );
        }
        return result;
    }

    private void parsePlmnsList() {
        FileReader fr = null;
        File file = resolveBestPlmnFile();

        if (file != null && file.exists()) {
            try {
                fr = new FileReader(file);

                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(fr);

                // Throws unless the root element is plmns; the exception is caught and logged
                // below.
                XmlUtils.beginDocument(parser, ELEMENT_PLMNS);
                while (true) {
                    // At the end of the document the name is not network, so loadPlmnData returns
                    // null and the loop ends.
                    XmlUtils.nextElement(parser);
                    PlmnData item = loadPlmnData(parser);
                    if (item == null) {
                        break;
                    }
                    if (mPlmnMap == null) {
                        mPlmnMap = new HashMap<String, PlmnData>();
                    }
                    // A repeated code replaces the earlier entry.
                    mPlmnMap.put(item.numeric, item);
                }
            } catch (FileNotFoundException fnfe) {
                Log.e(LOG_TAG, "Could not find plmns file");
            } catch (Exception e) {
                // Entries stored before the failure stay in the map.
                Log.e(LOG_TAG, "Exception while parsing plmns file", e);
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private File resolveBestPlmnFile() {
        String numeric = SystemProperties.get("gsm.sim.operator.numeric");
        File plmnsFile = null;

        // Needs at least five digits: the first three are the MCC and the rest the MNC. For
        // example, "310260" gives /cust/config/plmns-mcc310-mnc260.xml, then
        // /cust/config/plmns-mcc310.xml.
        if (numeric != null && numeric.length() >= 5) {
            String mcc = numeric.substring(0, 3);
            String mnc = numeric.substring(3);

            plmnsFile = new File(String.format(CUPSS_DIR + CUPSS_MCC_MNC_PLMNS_FILE, mcc, mnc));
            if (plmnsFile.exists()) {
                return plmnsFile;
            }

            plmnsFile = new File(String.format(CUPSS_DIR + CUPSS_MCC_PLMNS_FILE, mcc));
            if (plmnsFile.exists()) {
                return plmnsFile;
            }
        }

        // Without a usable operator code, or if neither operator file exists, the general
        // customization file is tried, then the system image file.
        plmnsFile = new File(CUPSS_DIR + CUPSS_PLMNS_FILE);
        if (!plmnsFile.exists()) {
            plmnsFile = new File(Environment.getRootDirectory(), PLMNS_FILE);
        }

        // The system file may not exist; parsePlmnsList checks again before reading.
        return plmnsFile;
    }

    public String getLongName(String numeric) {
        if (isPlmnAvailable(numeric)) {
            // isPlmnAvailable has confirmed that the key exists. An empty or missing name yields
            // null, the same as an unknown code.
            String longName = mPlmnMap.get(numeric).longName;
            if (!TextUtils.isEmpty(longName)) {
                Log.d(LOG_TAG, String.format("Found the long name %s for numeric %s", longName, numeric));
                return longName;
            }
        }
        return null;
    }

    public String getShortName(String numeric) {
        if (isPlmnAvailable(numeric)) {
            String shortName = mPlmnMap.get(numeric).shortName;
            if (!TextUtils.isEmpty(shortName)) {
                Log.d(LOG_TAG, String.format("Found the short name %s for numeric %s", shortName, numeric));
                return shortName;
            }
        }
        return null;
    }

    public boolean isPlmnAvailable(String numeric) {
        // Returns false until a parse has stored at least one network.
        return (mPlmnMap != null && mPlmnMap.size() > 0 && mPlmnMap.containsKey(numeric));
    }
}
