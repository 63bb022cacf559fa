/*
 * Static telephony helpers: boolean checks built on system properties, UICC properties and a
 * feature lookup, a process-wide IP-phone registration flag, and a two-language string table.
 * parseKrTelephonyStringXML loads /system/etc/kr_telephony_string.xml. It passes the Korean and
 * English sections through viewElement and ChildNode into two static maps and stores the Context
 * it was given. getTelephonyString reads those maps and the stored Context's locale, so it must
 * only be called after parsing has run; before that sContext is null. Every member is static, so
 * all callers in the process share the maps and flags.
 */
package com.android.internal.telephony;

import android.content.ContentResolver;
import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;
import com.lge.uicc.LGUiccManager;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Various utilities used in Telephony.
 *
 * {@hide}
 */
public final class TelephonyUtils {
    /** Tag for logging */
    private static final String LOG_TAG = "TelephonyUtils";

    /**
     * Keys are the single attribute value of each string element and values are its text. Only
     * parseKrTelephonyStringXML fills these maps, and a later parse overwrites equal keys without
     * clearing old ones.
     */
    private static HashMap<String, String> sKoreanStringMap = new HashMap<String, String>();
    private static HashMap<String, String> sEnglishStringMap = new HashMap<String, String>();
    /**
     * Context kept from the last parse; getTelephonyString reads its locale on every call.
     */
    private static Context sContext;

    /** @hide */
    public static final String OEM_RAD_DIALER_POPUP = "oem_rad_dialer_popup";
    /** @hide */
    public static final String OEM_RAD_TEST = "oem_rad_test";
    /** @hide */
    public static final String OEM_RAD_TEST_RCV_PRFIX = "oem_rad_test_rcv_prfix";
    /** @hide */
    public static final String OEM_RAD_SETTING = "oem_rad_setting";

    /** @hide */
    public static final String KT_SHOW_ROAMING_PREFIX = "show_roaming_prefix";
    /** @hide */
    public static final String GMM_ATTACH_MODE = "gmm_attach_mode";

    /**
     * Set by setIPPhoneState and returned by getIPPhoneState; starts false, and the last write
     * wins for the whole process.
     */
    private static boolean mIPPhoneRegistered = false;

    public static boolean persoLockChecked = false;
    private static boolean WFC_FEATURE = false;

    static {
        // Evaluated once at class load, so a later change to ro.product.ims does not affect
        // isIPPhoneSupported.
        if("ims".equals(SystemProperties.get("ro.product.ims")))
            WFC_FEATURE = true;
        else
            WFC_FEATURE = false;
    }

    private static void log(String s) {
        Log.d(LOG_TAG, s);
    }

    public static final boolean isFactoryMode() {
        String bootMode = SystemProperties.get("ro.factorytest");
        // Only the exact value "2" counts as factory mode; an unset property reads as empty and
        // yields false.
        boolean isInFactory = bootMode != null && bootMode.equals("2")?true:false;
        return isInFactory;
    }

    public static final boolean isQCRIL() {
        return LgeAutoProfiling.isSupportedFeature(null, "Is_QCRIL");
    }

    public static boolean isUsimPersoLocked(Context context) {
        // The default "0" means a missing property reads as not locked; the context argument is
        // not used.
        String locked = LGUiccManager.getProperty("pref.usim_perso_locked","0");
        boolean isUsimPersoLocked = locked.equals("1")?true:false;
        return isUsimPersoLocked;
    }
    
    public static boolean isKTOTAMode(Context context) {
        // Only "1" means running; a missing property falls back to "0" and yields false.
        String mode = LGUiccManager.getProperty("pref.ota_usim_running","0");
        boolean isOtaUsimRunning = mode.equals("1")?true:false;
        return isOtaUsimRunning;
    }
    
    private static void viewElement(String s,Document node,HashMap map) {
        // Matches every element named s anywhere in the document, so several sections with the
        // same tag all feed one map.
        NodeList list = node.getElementsByTagName(s);
        log("================================");
        for (int i = 0; i < list.getLength(); i=i+1) {
            Element element = (Element)list.item(i);
            NodeList childList = element.getChildNodes();

            for (int j = 0; j < childList.getLength(); j=j+1 ) {
                // Only direct element children named string are read; text nodes, comments and
                // other tags are skipped.
                if (childList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    if (childList.item(j).getNodeName().equals("string")) {
                        ChildNode(childList.item(j), map);
                    }
                }
            }
        }
         log("================================");
    }

    private static void ChildNode (Node node, HashMap map) {
        String name = node.getNodeName();
        String value = node.getTextContent();
        String tag;

        int attr_len = node.getAttributes().getLength();

        // An entry needs exactly one attribute: a string element whose one attribute has value k
        // and whose text is v becomes the pair k to v, while zero or several attributes reject the
        // entry.
        if (attr_len != 1) {
            log("ERROR!!! Attr_len musb be 1. ("+attr_len +")");
            return;
        } else {
            tag = node.getAttributes().item(0).getNodeName();
            String key = node.getAttributes().item(0).getNodeValue();

            // An empty key or empty text is dropped, so getTelephonyString falls back to the other
            // language for that key.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                map.put(key, value);
        }
    }

    public static final void parseKrTelephonyStringXML(Context c) {
        sContext = c;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            // Any parse or I/O failure is caught below and only logged, leaving the maps as they
            // were; sContext is set even then.
            Document doc = docBuilder.parse(new File("/system/etc/kr_telephony_string.xml"));
            doc.getDocumentElement().normalize();
            viewElement("Korean", doc, sKoreanStringMap);
            viewElement("English", doc, sEnglishStringMap);
        } catch (Exception e) {
            log("Exception create KR Telephony String XML : " + e);
        }
    }

    public static String getTelephonyString(String key) {
        String value = "";
        // A Korean locale prefers the Korean map and falls back to English; any other locale does
        // the reverse.
        if (sContext.getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("ko")) {
            value = sKoreanStringMap.get(key);
            if (TextUtils.isEmpty(value)) value = sEnglishStringMap.get(key);
        } else {
            value = sEnglishStringMap.get(key);
            if (TextUtils.isEmpty(value)) value = sKoreanStringMap.get(key);
        }

        // A key absent from both maps yields an empty string rather than null.
        value = TextUtils.isEmpty(value) ? "" : value;
        value = value.trim();
        if (value.startsWith("\"")) value = value.substring(1);
        if (value.endsWith("\"")) value = value.substring(0, value.length()-1);

        // The regex splits on a literal backslash followed by n, as written in the XML text. For
        // example, quoted text A\nB loses its quotes, splits into A and B, and is rejoined as A,
        // line separator, B.
        String[] strs = value.split("\\\\[n]");
        int len = strs.length;

        value = "";
        for (int i=0; i<len; i++) {
            value = value + strs[i];
            value = value + System.getProperty("line.separator");
        }
        // Removes the separator that the loop appended after the final piece.
        if (value.endsWith(System.getProperty("line.separator")))
            value = value.substring(0, value.length()-1);
        return value;
    }

    public static String getUsimPersoImsi(Context context){
        String retVal = "0";
        // Returns "0" when the UICC property is absent; the context argument is not used.
        retVal = LGUiccManager.getProperty("pref.usim_perso_imsi", "0");
        return retVal;
    }

    public static void setIPPhoneState(boolean registered) {
        mIPPhoneRegistered = registered;
    }

    public static boolean getIPPhoneState() {
        return mIPPhoneRegistered;
    }

    public static boolean isIPPhoneSupported() {
        return WFC_FEATURE;
    }
    
    public static final class Roaming {

        public static boolean getAutoUpdate(ContentResolver cr) {
            return true;
        }

        public static String getIntCode(ContentResolver cr) {
            return null;
        }

        public static String getNatCode(ContentResolver cr) {
            return null;    
        }
    }    
}
