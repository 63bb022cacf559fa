/*
 * Holds the telephony data feature switches as fields of one lazily built instance, chosen by the
 * feature-set name in the ro.afwdata.LGfeatureset system property. getInstance builds the instance
 * once, and the constructor records the set name and calls setFeatureSet. setFeatureSet overlays
 * operator values on the field initializers, stores an operator code in the static sFeatureSet and
 * sometimes in the per-instance MPDNset, and can then overlay values read from an XML file. A
 * reflection layer reads, writes, lists and types fields by name. saveFeatures and loadFeatures
 * use it to round-trip the public LGP_DATA fields through that file in the phone process's data
 * folder. Field initializers run before the constructor body, so every field starts at its
 * declared default before any overlay is applied.
 */
package com.android.internal.telephony.lgdata;

import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Data feature flags selected by the device's operator feature set.
 */
public class LgDataFeature {
    /**
     * Package-private, so the getFields walk in saveFeatures never sees it; its name also lacks
     * the LGP_DATA prefix that the save and list paths filter on.
     */
    static final String LOG_TAG = "LgDataFeature";

    // Feature value types returned by getType()
    public static final int LPP_FEATURE_TYPE_OBJECT = -1;
    /**
     * OBJECT (-1) above is also what getType returns on any lookup failure. loadFeatures acts only
     * on the BOOLEAN, INTEGER and STRING codes and logs a warning for every other code, leaving
     * the field unchanged.
     */
    public static final int LPP_FEATURE_TYPE_BOOLEAN = 0;
    public static final int LPP_FEATURE_TYPE_INTEGER = 1;
    public static final int LPP_FEATURE_TYPE_SHORT = 2;
    public static final int LPP_FEATURE_TYPE_LONG = 3;
    public static final int LPP_FEATURE_TYPE_FLOAT = 4;
    public static final int LPP_FEATURE_TYPE_DOUBLE = 5;
    public static final int LPP_FEATURE_TYPE_BYTE = 6;
    public static final int LPP_FEATURE_TYPE_CHAR = 7;
    public static final int LPP_FEATURE_TYPE_STRING = 8;

    /**
     * Operator codes written to sFeatureSet by setFeatureSet and, for some sets, to MPDNset. The
     * value 0 is also what sFeatureSet holds before any instance has been built.
     */
    public static final int MPDN_NOTSUPPORT = 0; // Keep 0 as no-mpdn
    public static final int VZW = 1;
    public static final int PRIRALIO = 2;
    public static final int DCM = 3;
    public static final int ATANDT = 4;
    public static final int KT = 5;
    public static final int SKT = 6;
    public static final int MPCS = 7;
    public static final int KDDI = 8;
    public static final int SPCS = 9;
    public static final int VDF = 10;
    public static final int TMUS = 11;
    public static final int BELL = 12;
    public static final int RGS = 13;
    public static final int TLS = 14;
    public static final int OPEN = 15;
    public static final int SHB = 16;
    public static final int MON = 17;
    public static final int VIV = 18;
    public static final int CLR = 19;
    public static final int TCL = 20;
    public static final int ORG = 21;
    public static final int VZW_PP = 22;
    public static final int TRF_PP = 23;
    public static final int DTAG = 24;
    public static final int TLF = 25;

    /**
     * Element and attribute names shared by saveFeatures and loadFeatures. On reading, only the
     * root element's name and the three feature attributes are used; the root's model, version and
     * operator are written but never checked.
     */
    private static final String TAG_ROOT = "lpp";
    private static final String TAG_FEATURE = "feature";

    private static final String TAG_ROOT_ATTRIBUTE_MODEL = "model";
    private static final String TAG_ROOT_ATTRIBUTE_VERSION = "version";
    private static final String TAG_ROOT_ATTRIBUTE_OPERATOR = "operator";

    private static final String TAG_FEATURE_ATTRIBUTE_LPP_NAME = "name";
    private static final String TAG_FEATURE_ATTRIBUTE_LPP_TYPE = "type";
    private static final String TAG_FEATURE_ATTRIBUTE_LPP_VALUE = "value";

    /**
     * Both save and load append ".xml" and resolve the name against PHONE_DATA_DIR, so every file
     * operation here targets the same single file.
     */
    private static final String XML_FILENAME = "lpp_data";
    // The phone process's own folder, where no other app can place a feature file.
    private static final String PHONE_DATA_DIR = "/data/data/com.android.phone";

    /**
     * The only instance, created by the first getInstance call and null until then; nothing here
     * ever resets it.
     */
    private static LgDataFeature sLgDataFeature = null;

    /**
     * Public static copy of the raw name given to the constructor. It is kept as given even when
     * no branch matches, so an unset property leaves "none" here while sFeatureSet becomes OPEN.
     */
    public static String sFeatureSetName = "";
    /**
     * Static so getFeatureSet can answer without an instance. It stays 0 until getInstance first
     * runs, and each constructor run overwrites it.
     */
    private static int sFeatureSet = 0;

    // ---------------------------------------------------------
    // [LPP] MOBILE no-Category [START]
    // ---------------------------------------------------------
    public int MPDNset = 0;
    /**
     * MPDNset, declared just above, belongs to the instance. It stays 0 for sets that never assign
     * it, such as ATTBASE, BELLBASE or the OPEN fallback. For SKTBASE, KTBASE and LGTBASE it ends
     * non-zero only when ro.support_mpdn reads "true".
     */
    public boolean LGP_DATA_XXXX_YYYYY = true;
    /**
     * These four are static, so the same value is seen through any reference. setFeatureSet never
     * assigns them; they change only through the reflective setters or loadFeatures. The getters
     * still read them, because Field ignores the instance argument for static fields.
     */
    public static boolean LGP_DATA_DATACONNECTION_MODECHANGE_KDDI = false;
    public static boolean LGP_DATA_ROAMING_SET_ROAMING_STATUS = false;
    public static boolean LGP_DATA_APN_MISMATCH_MODEM_EHRPD_APN_INFO = false;
    /**
     * Integer feature. saveFeatures writes it with type "int". loadFeatures restores it through
     * setIntegerFeatureValue, which logs a non-numeric file value and keeps 5.
     */
    public static int LGP_DATA_APN_MISMATCH_MODEM_EHRPD_APN_INFO_NUM = 5;
    public boolean LGP_DATA_ENV_DCM_SETTINGS = true;
    public boolean LGP_DATA_APN_AUTOPROFILE = true;
    public boolean LGP_DATA_DORMANT_FD = true;
    public boolean LGP_DATA_DATACONNECTION_SHARE_DC_WHEN_SAME_APN = true;
    public boolean LGP_DATA_TETHER_BUGFIX_CHECK_WIFI_STATUS = true;
    public boolean LGP_DATA_TETHER_DISABLE_FETCHDUN = true;
    /**
     * Defaults false, and only the VZWBASE branch sets this and the next flag true.
     */
    public boolean LGP_DATA_IMS_RESET_PERMANENT_FAIL_ON_ROAMING = false;
    public boolean LGP_DATA_IMS_RETRY_NO_USE_PERMANENTFAIL_ON_AFW = false;
    public boolean LGP_DATA_TETHERING_APN_LIST = true;
    public boolean LGP_DATA_DATACONNECTION_DATASTALL_ALARM_CONNECTED_ONLY = true;
    public boolean LGP_DATA_DATACONNECTION_BUGFIX_UNSOL_PROCESS = true;
    public boolean LGP_DATA_APN_APNSYNC = true;
    public boolean LGP_DATA_CONNECTIVITYSERVICE_FEATURE_USER_MEMORY_OVERFLOW = true;
    public boolean LGP_DATA_TCPIP_MTU_SET_ROAMING_NETWORK = true;
    public boolean LGP_DATA_DAEMON_NETD_BANDWIDTH = true;
    public boolean LGP_DATA_DATACONNECTION_RADIOOFF_WAITINGTIME = true;
    public boolean LGP_DATA_DATACONNECTION_BUGFIX_DATACONNFAIL_WITH_2GCALL = true;
    public boolean LGP_DATA_DATACONNECTION_BUGFIX_DATACONNFAIL_NO_APN = true;
    public boolean LGP_DATA_DAEMON_NETMGRD_PORT_INIT_RETRY = true;
    public boolean LGP_DATA_KERNEL_BUGFIX_ROUTE = true;
    public boolean LGP_DATA_APN_HANDLE_SUPL_WITH_DEFAULT = true;
    public boolean LGP_DATA_DATACONNECTION_SENDMMS_ON_DATADISABLED = true;
    public boolean LGP_DATA_DATACONNECTION_RETRY_ALL_READY_APNCNXT_ON_APN_CHANGED = true;
    public boolean LGP_DATA_CONNECTIVITYSERVICE_BUGFIX_CONNSRV_EXCEPTION = true;
    public boolean LGP_DATA_APN_ADD_DUN_TYPE = true;
    public boolean LGP_DATA_IMS_SEND_CONNECTIVITY_ACTION_ON_EVENT_CONFIGURATION_CHANGED_FOR_IPV6
            = true;
    public boolean LGP_DATA_TOOL_TCPDUMP = true;
    public boolean LGP_DATA_IMS_DATA_MENU_NOT_CONRTOL = true;
    public boolean LGP_DATA_DAEMON_NETD_BUGFIX_ILLEGALSTATE_EXCEPTION
            = true;
    public boolean LGP_DATA_DATACONNECTION_AIRPLANEMODE = true;
    public boolean LGP_DATA_TETHER_BUGFIX_INFINTE_RETRY_ON_DISABLE_DATA = true;
    public boolean LGP_DATA_TETHER_FIX_ROUTE_TABLE_EXCEPTION = true;
    public boolean LGP_DATA_DATACONNECTION_RECONNECT_ON_APN_CHANGED_IN_MPDN = true;
    public boolean LGP_DATA_DATACONNECTION_CAUSE_FIX_GET_REJCAUSE = true;

    public boolean LGP_DATA_DATACONNECTION_CONDITION_FOR_AUTO_ATTACH = true;
    public boolean LGP_DATA_DATACONNECTION_NOTIFY_ALL_ON_RAT_CHANGED = true;
    public boolean LGP_DATA_DATACONNECTION_RECONNECT_AFTER_USER_PASSWORD_CHANGED = true;
    public boolean LGP_DATA_TCPIP_IP_V6_SOCK_CLOSE = true;
    public boolean LGP_DATA_KERNEL_CRASHFIX_TCP_NUKE_ADDR = true;
    public boolean LGP_DATA_TETHER_RESET_RETRY_CNT_ON_CONNECTED = true;
    public boolean LGP_DATA_TCPIP_MTU_CONFIG = true;
    public boolean LGP_DATA_DATACONNECTION_BUGFIX_NOTIFY_DATACONN_ON_STATE_FAILED = true;
    /**
     * Read once, while the instance is being initialized. Later changes to the property are not
     * seen; only loadFeatures or the setters change the field afterwards.
     */
    public boolean LGP_DATA_DEBUG_DATACALL_INFO =
            SystemProperties.getBoolean("persist.lg.data.debug", false);
    public boolean LGP_DATA_DEBUG_DISPLAY_INFO = true;
    public boolean LGP_DATA_TOOL_PING6 = true;
    public boolean LGP_DATA_COMPRESSION_BLOCK_CODE_COMMON = true;
    public boolean LGP_DATA_TCPIP_WINSIZE_CONFIG = true;
    public boolean LGP_DATA_IMS_DELAY_CLEANUP_FOR_DEREGISTRATION = true;
    /**
     * Integer companion to the flag above; no operator branch assigns it, so it stays 0 unless a
     * setter or the feature file changes it.
     */
    public int LGP_DATA_IMS_DELAY_CLEANUP_FOR_DEREGISTRATION_VALUE = 0;
    public boolean LGP_DATA_DATACONNECTION_MODIFY_SPDN_PROCESS = true;
    public boolean LGP_DATA_RIL_DISABLE_PATIALRETRY = true;
    public boolean LGP_DATA_TOOL_EMUL_RIL = true;
    public boolean LGP_DATA_DATACONNECTION_BLOCK_RESTART_NONE_DEFAULT_PDP = true;

    public boolean LGP_DATA_DATACONNECTION_NOT_SET_CURRENT_MAX_RETRY_COUNT = true;
    public boolean LGP_DATA_TCPIP_DNS_RECORD_TYPE = true;
    public boolean LGP_DATA_DORMANT_FD_BUGFIX_MPDN = true;
    public boolean LGP_DATA_DATACONNECTION_ABCABC_RETRY = true;
    public boolean LGP_DATA_ENV_SINGLETON = true;
    public boolean LGP_DATA_UIAPP_MDM_API = true;
    public boolean LGP_DATA_DATACONNECTION_CHECK_DC_APN = true;
    public boolean LGP_DATA_DATACONNECTION_DATA_DISABLED_BY_REQUEST = true;
    public boolean LGP_DATA_DATACONNECTION_DATASTALL_ALARM_NO_WAKEUP = true;
    public boolean LGP_DATA_CONNECTIVITYSERVICE_HANDLE_PACKET_SAMPLING_TIMER = true;
    public boolean LGP_DATA_SIM_MSIM_DDS_HANDLE = true;
    public boolean LGP_DATA_SIM_MSIM_DATAUSAGE = true;
    public boolean LGP_DATA_DEBUG_DATABLOCK = true;
    public boolean LGP_DATA_TD_DEAD_OBJECT_EXCEPTION_IN_TRAFFIC_STATS = true;
    public boolean LGP_DATA_DATAUSAGE_LIMIT_EXCEED = true;
    public boolean LGP_DATA_DATACONNECTION_EXCEPTION_HANDLING_FOR_GET_SERVICESTATE = true;
    public boolean LGP_DATA_KERNEL_CONFIG = true;
    public boolean LGP_DATA_ENV_FEATURE_MANAGEMENT = true;
    public boolean LGP_DATA_TCPIP_ENHANCEMENT_OF_RESTRICTED_BACKGROUND_TRFFIC = true;
    public boolean LGP_DATA_TCPIP_TCP_SOCKET_CONN_IN_OOS = true;
    public boolean LGP_DATA_CTS_IPV6_PINGTEST = true;
    public boolean LGP_DATA_DATACONNECTION_CTS = true;
    public boolean LGP_DATA_DATACONNECTION_HANDLE_CONNECTING_DATACALL_ON_DCLISTCHANGED = true;
    /**
     * Set true by the SKTBASE, KTBASE, LGTBASE and KDDIBASE branches; the ALWAYS variant on the
     * next line is set true by VZWBASE and SPCSBASE.
     */
    public boolean LGP_DATA_DATACONNECTION_BLOCK_MOBILE_PROVISIONING = false;
    public boolean LGP_DATA_DATACONNECTION_BLOCK_MOBILE_PROVISIONING_ALWAYS = false;
    public boolean LGP_DATA_CONNECTIVITYSERVICE_FIX_NETWORK_PREF = true;
    public boolean LGP_DATA_APN_PROFILE_SETTING_SINGLE_PDN = false;
    /**
     * Like the debug flag above, taken from a persist property once at construction; a property
     * set later takes effect only through a setter or the feature file.
     */
    public boolean LGP_DATA_TCPIP_DATASCHEDULER =
	SystemProperties.getBoolean("persist.lg.data.datascheduler", false);
    public boolean LGP_DATA_DEBUG_SET_MOBILE_DATA_ENABLED = false;
    /**
     * Defaults false and is set true by the VZWBASE, ATTBASE, BELLBASE, RGSBASE, TLSBASE, SKTBASE,
     * KTBASE, DCMBASE and SPCSBASE branches.
     */
    public boolean LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH = false;
    /**
     * Set true by VZWBASE, TMUSBASE, SKTBASE, KTBASE and LGTBASE. setFeatureSet also forces it
     * true at the very end whenever the restoration flag on the next line is true, including when
     * that flag came from the feature file.
     */
    public boolean LGP_DATA_DATACONNECTION_PCSCF_INTERFACE = false;
    /**
     * Only the TMUSBASE branch turns this on. Because of the rule at the end of setFeatureSet,
     * turning it on by any route also turns on the interface flag above.
     */
    public boolean LGP_DATA_IMS_PCSCF_RESTORATION = false;
    /**
     * Set true by the SKTBASE, KTBASE and LGTBASE branches only.
     */
    public boolean LGP_DATA_RIL_RESTART_ON_RILERROR = false;
    public boolean LGP_DATA_CONNECTIVITYSERVICE_NETSEARCH = false;
    /**
     * Set true by the VZWBASE, ATTBASE, TMUSBASE, BELLBASE, RGSBASE, TLSBASE and SPCSBASE branches
     * and by setGlobalCommonFeatureSet.
     */
    public boolean LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = false;
    /**
     * True when persist.lg.data.block_ssdp is unset, since the default is "1", or when it equals
     * "1". Any other text, such as "0" or "true", gives false.
     */
    public boolean LGP_DATA_DATACONNECTION_BLOCK_SSDP_PKT_TO_MOBILE =
            "1".equals(SystemProperties.get("persist.lg.data.block_ssdp", "1"));
    public boolean LGP_DATA_APN_RESET_PREFAPN_SIM_CHANGED = false;
    /**
     * An int, not a boolean. setFeatureSet stores 1 for VZWBASE, 6 for SKTBASE, 5 for KTBASE, 2
     * for LGTBASE and 9 for SPCSBASE, and leaves 0 otherwise. getBooleanFeatureValue on this name
     * returns false because the type check fails.
     */
    public int LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE = 0;
    public boolean LGP_DATA_DATACONNECTION_1XCSFB_SUPPORT = false;
    /**
     * Set true by the TMUSBASE, BELLBASE, RGSBASE, TLSBASE and SPCSBASE branches and by
     * setGlobalCommonFeatureSet.
     */
    public boolean LGP_DATA_TETHER_IPV6_SUPPORT = false;
    public boolean LGP_DATA_DATACONNECTION_BUGFIX_SETUP_DATACALL_ON_UNKNOWN_TECH = false;
    public boolean LGP_DATA_APN_ADD_RCS_TYPE = false;
    /**
     * Set true by the TMUSBASE, SKTBASE, KTBASE and LGTBASE branches and by
     * setGlobalCommonFeatureSet.
     */
    public boolean LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY = false;
    public boolean LGP_DATA_DATACONNECTION_MANUALSEARCH = false;
    public boolean LGP_DATA_IMS_BLOCK_IMS_CONNECTION_TRY_FOR_15MIN_WHEN_CONNECT_FAIL = false;
    public boolean LGP_DATA_TCPIP_DNS_SYSPROP_ENHANCE = false;
    public boolean LGP_DATA_TCPIP_MTU_HOOKING_ON_TETHER = true;
    /**
     * Lacks the LGP_DATA prefix, as do FEATURE_DATA_NO_MPDP_CHECK, LGE_DATA_LGU_FIX_DNS_PARSING
     * and FEATURE_PACKET_CALL_FDN_CHECK. getAllFeatureNames therefore omits them, and saveFeatures
     * logs each as not a data feature instead of writing it. loadFeatures and the setters still
     * accept them by name.
     */
    public boolean LG_DATA_CDMA_DUMMY_APN = false;
    public boolean LGP_DATA_SUPPORT_NV_MODE = false;
    public boolean LGP_DATA_DATACONNECTION_NATIONAL_ROAMING = false;
    public boolean LGP_DATA_DATACONNECTION_SENDMMS_ON_DATAROAMINGDISABLED = false;
    public boolean LGP_DATA_DATA_STALL_DNS_QUERY_VZW = false;
    public boolean LGP_DATA_DORMANT_FD_HIDDENMENU = true;
    public boolean LGP_DATA_TCPIP_DNS_AVOID_UNEXPECTED_QUERY = false;
    public boolean LGP_DATA_DATACONNECTION_SMCAUSE_NOTIFY = false;
    public boolean LGP_DATA_DATACONNECTION_QOS_NOTIFY = false;
    public boolean LGP_DATA_APN_BLOCK_APP_REQUEST_WHEN_USER_DATA_DISABLED = false;

    public boolean LGP_DATA_APN_DISCONNECT_ONLY_CHANGED_APN = false;
    public boolean LGP_DATA_APN_DISABLE_PROTOCOL_UI = false;
    public boolean LGP_DATA_TOOL_DATA_BLOCK_HIDDEN_MENU = false;

    public boolean LGP_DATA_APN_SUPPORT_EMERGENCY_APN = false;
    /**
     * Set true by VZWBASE, TMUSBASE and LGTBASE. LGTBASE clears it again when
     * telephony.lteOnCdmaDevice is 1.
     */
    public boolean LGP_DATA_PDN_EMERGENCY_CALL = false;
    public boolean LGP_DATA_APN_SET_EST_CAUSE_FOR_EMERGENCY = false;
    public boolean LGP_DATA_MODIFY_NETWORK_TRANSITION_WAKE_LOCK = true;
    public boolean LGP_DATA_DISPLAY_IP_MPDN_KR = false;
    // Keep PDN connect info when there's no service
    public boolean LGP_DATA_PDN_KEEP_CONNECT_INFO_WHEN_NO_SERVICE = false;

    public boolean LGP_DATA_BLOCK_DATA_CALL_AT_DEFAULT_MEID_ESN = false;

    public boolean LGP_DATA_DEBUG_RIL_CONN_HISTORY = false;
    public boolean LGP_DATA_PDN_USE_DATA_ROAMING = false;

    public boolean LGP_DATA_DATACONNECTION_SVLTE = false;

    /**
     * Set true by the TMUSBASE and RGSBASE branches only.
     */
    public boolean LGP_DATA_DATACONNECTION_IPV4_FALLBACK = false;
    public boolean LGP_DATA_TCPIP_DNS_RETRANSMISSION_ATT = false;
    public boolean LGP_DATA_APN_FOTA_UPGRADE_ATT = false;
    public boolean LGP_DATA_APN_BACKUP = false;
    public boolean LGP_DATA_APN_APNPROVISION_ATT = false;
    public boolean LGP_DATA_APN_IMS_SET_TO_DEFAULT_HIDDENMENU_ATT = false;
    public boolean LGP_DATA_APN_DO_NOT_HANDLE_HIPRI_WITH_DEFAULT = false;

    public boolean LGP_DATA_DATACONNECTION_CIQ_TMUS = false;
    public boolean LGP_DATA_TCPIP_TCP_BUFSIZE_TMUS = false;
    public boolean LGP_DATA_DATAUSAGE_WARNINGBYTE_TMUS = false;
    public boolean LGP_DATA_UIAPP_ROAMING_POPUP_TMUS = false;
    public boolean LGP_DATA_TETHER_REMOVE_WIFI_UPSTREAM_TMUS = false;
    public boolean LGP_DATA_DEBUG_ENABLE_PRIVACY_LOG_TMUS = false;
    public boolean LGP_DATA_APN_ADD_XCAP_TYPE_RGS = false;
    public boolean LGP_DATA_DATACONNECTION_IPV4_RETRY_RGS = false;
    public boolean LGP_DATA_PDN_MEAN_TPUT_TLS = false;
    public boolean LGP_DATA_APN_ADD_APN_SCENARIO_TLS = false;
    // Sprint
    public boolean LGP_DATA_APN_GSM_GLOBAL_PREFERED_APN_SPRINT = false;
    public boolean LGP_DATA_APN_HANDLE_MMS_WITH_DEFAULT_SPRINT = false;
    public boolean LGP_DATA_TETHER_SEND_INTENT_ON_DUN_FAILURE_SPRINT = false;
    public boolean LGP_DATA_DATACONNECTION_FAIL_ICON_DISPLAY_SPRINT = false;
    public boolean LGP_DATA_APN_CHECK_PROFILE_DB_EXTENSION_SPRINT = false;
    public boolean LGP_DATA_APN_INACTIVETIEMR_SPRINT = false;
    public boolean LGP_DATA_TCPIP_MTU_SET_SYSTEM_PROPERTIES_SPRINT = false;
    public boolean LGP_DATA_DATACONNECTION_BLOCK_DATA_CALL_ON_DEFAULT_MEID_ESN_SPRINT = false;
    public boolean LGP_DATA_DATAUSAGE_CONFIG_WARNING_VALUE_SPRINT = false;
    public boolean LGP_DATA_APN_AVOID_APN_DB_ERASING_ON_FACTORY_DATA_RESET_AND_HFA_SPRINT = false;
    public boolean LGP_DATA_UIAPP_OMADM_BLOCK_SETUP_DATA_CALL_SPRINT = false;
    public boolean LGP_DATA_AUTH_MIP_ERROR_NOTIFICATION_FOR_POPUP_SPRINT = false;
    public boolean LGP_DATA_APN_GET_APNLIST_FOR_SLATE_SPRINT = false;
    public boolean LGP_DATA_UIAPP_HIDDENMENU_BLOCK_DUMMY_TYPE_APN_DISPLAYING_SPRINT = false;
    public boolean LGP_DATA_APN_SELECT_TETHERING_PDN_SPRINT = false;

    // update MMS APN/Proxy information from NV_ITEM
    public boolean LGP_DATA_APN_UPDATE_MMS_INFO_FROM_NV = false;
    public boolean LGP_DATA_APN_UPDATE_MMS_INFO_FROM_NV_DEBUG_MESSAGE = false;
    // VZW related.
    public boolean LGP_DATA_PDN_MPDN_VZW = false;
    public boolean LGP_DATA_DATACONNECTION_VZWAPP_CHECK_PERMISSION_VZW = false;
    public boolean LGP_DATA_TOOL_MODEM_TEST_MODE_VZW = false;
    public boolean LGP_DATA_PDN_RECONN_NOT_ALLOWED_VZW = false;
    public boolean LGP_DATA_APN_VZWAPNE_AT_COMMAND_VZW = false;
    public boolean LGP_DATA_APN_VZW_DATA_USAGE_DEFAULT_CONFIG_VZW = false;
    public boolean LGP_DATA_APN_SUPPORT_SUPL_ON_DEFAULT_TYPE_VZW = false;
    public boolean LGP_DATA_IMS_DISABLE_ON_LEGACY_CDMA_VZW = false;
    public boolean LGP_DATA_APN_VZW_APN_RESTORE_TIME_SET_VZW = false;
    public boolean LGP_DATA_PDN_CHECK_EXEMPT_TYPE_TO_ADD_ROUTE_VZW = false;
    // Support data roaming popup
    public boolean LGP_DATA_UIAPP_SEND_DATA_ROAM_POPUP_INTENT_VZW = false;
    public boolean LGP_DATA_DATAUSAGE_DATA_METER_APPLICATION_VZW = false;
    public boolean LGP_DATA_DATAUSAGE_TRAFFICSTATS_EXTENSIONS_VZW = false;
    public boolean LGP_DATA_DATACONNECTION_RETRY_CONFIG_VZW = false;
    public boolean LGP_DATA_TCPIP_IP_V6_BLOCK_CONFIG_ON_EHRPD_VZW = false;
    public boolean LGP_DATA_APN_SEND_NONE_APN_FOR_APN_SYNC_VZW = false;
    public boolean LGP_DATA_DATACONNECTION_BLOCK_DATA_CALL_WHEN_ADMIN_PDN_DSIABLED_VZW = false;
    //Apn2 Backup Restore
    public boolean LGP_DATA_APN_APN2_ENABLE_BACKUP_RESTORE_VZW = false;
    public boolean LGP_DATA_APN_KEEP_EMERGENCY_INFO_ON_PHONE_TYPE_CHANGED_VZW = false;
    public boolean LGP_DATA_APN_NOTIFY_WHEN_IMS_APN_CHANGED_VZW = false;
    // add dummy profile for emergency call in single pdn
    public boolean LGP_DATA_APN_USE_DUMMY_PROFILE_IN_SINGLE_PDN_VZW = false;
    public boolean LGP_DATA_APN_BEARER_MANAGEMENT_FOR_EMERGENCY_VZW = false;
    public boolean LGP_DATA_APN_LTE_PCO_VZW = false;

    public boolean LGP_DATA_APN_BACKUP_VZW = false;
    public boolean LGP_DATA_DATACONNECTION_USER_DATA_MENU_CONTROL_ONLY_INTERNETAPN_VZW = false;
    public boolean LGP_DATA_IMS_PEND_STARTING_TIME = false;
    public boolean LGP_DATA_RIL_DEACTIVATE_DATA_CALL_PENDING_RECOVERY = false;
    public boolean LGP_DATA_DATACONNECTION_PSRETRY_NOTAPPLIED_ON_DEFAULT_USERDATADISABLE = false;
    public boolean LGP_DATA_APN_APNSYNC_KR = false;
    public boolean LGP_DATA_APN_SELECT_KR = false;
    public boolean LGP_DATA_DATAUSAGE_FACTORY_RESET_KR = false;
    public boolean LGP_DATA_DATACONNECTION_FAST_CONNECT_DEFAULT_PDN_KR = false;
    public boolean LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR = false;
    public boolean LGP_DATA_TCPIP_DNS_BUGFIX_MDNSD_MEMORY_ERROR_KR = false;
    public boolean LGP_DATA_IMS_KR = false;
    /**
     * Set only inside the ro.support_mpdn checks of the SKTBASE, KTBASE and LGTBASE branches, so
     * it tracks whether MPDNset ended non-zero there.
     */
    public boolean LGP_DATA_PDN_MPDN_KR = false;
    public boolean LGP_DATA_TCPIP_DNS_MPDN = false;
    public boolean LGP_DATA_UIAPP_PAYPOPUP_KR = false;
    public boolean LGP_DATA_UIAPP_PAYPOPUP_ROAMING_KR = false;
    public boolean LGP_DATA_APN_AUTOPROFILE_KR = false;
    public boolean LGP_DATA_APN_HANDLE_ALL_TYPE_KR = false;
    public boolean LGP_DATA_CONNECTIVITYSERVICE_ADD_RT_API_KR = false;
    public boolean LGP_DATA_UIAPP_BLOCK_PAYPOPUP_AND_TRYSETUP = false;
    public boolean LGP_DATA_UIAPP_BLOCK_PAYPOPUP_BUT_TRYSETUP = false;
    public boolean LGP_DATA_DATAUSAGE_CONFIG_LIMIT_KR = false;
    public boolean LGP_DATA_DATACONNECTION_NOTI_USERDATADISABLE_KR = false;
    public boolean LGP_DATA_DORMANT_FD_REL8_PCH_NETWORK = false;
    /**
     * Set true by the SKTBASE, KTBASE and LGTBASE branches only.
     */
    public boolean LGP_DATA_DATACONNECTION_PSRETRY = false;
    public boolean LGP_DATA_APN_SYNC_PARAMETER = false;

    public boolean LGP_DATA_DATACONNECTION_NOTBROADCAST_BUTAPI_INBOOT = false;
    public boolean LGP_DATA_UIAPP_GPRS_REJECTED = false;

    public boolean LGP_DATA_DATACONNECTION_MAINTAIN_USER_DATA_SETTING = false;
    public boolean LGP_DATA_DATACONNECTION_LGONESOURCE_FROM_ORIGINAL = false;
    public boolean LGP_DATA_KERNEL_CONFIG_BIC = false;
    public boolean LGP_DATA_DATACONNECTION_PERMANENT_FAIL_KR = false;
    public boolean LGP_DATA_APN_DATA_USAGE_DEFAULT_CONFIG_KR = false;
    public boolean LGP_DATA_DATACONNECTION_ENHANCE_ROAMING_CHECK_KR = false;
    public boolean LGP_DATA_MMS_APN_MENU_NOT_CONRTOL = false;
    public boolean LGP_DATA_DORMANT_FD_VOICE_5SEC_DELAY_SKT = false;
    // CMCC
    public boolean LGP_DATA_CONNECTIVITYSERVICE_CTTL_CMCC = false;
    // DCM
    public boolean LGP_DATA_DATACONNECTION_DUAL_CONNECTIVITY_DCM = false;
    public boolean LGP_DATA_DATACONNECTION_RETRY_CONFIG_KDDI = false;

    /**************************************************************
    * OPERATOR FEATURE
    **************************************************************/
    // SKT
    public boolean LGP_DATA_CONNECTIVITYSERVICE_DUN_TYPE_TIMER_SKT = false;
    public boolean LGP_DATA_DATAUSAGE_DISABLE_BACKGROUND_SKT = false;
    public boolean LGP_DATA_DATACONNECTION_ADD_PDN_RESET_API_SKT = false;
    public boolean LGP_DATA_DATACONNECTION_PSRETRY_SKT = false;
    public boolean LGP_DATA_TCPIP_TCP_BUFSIZE_SKT = false;
    public boolean LGP_DATA_TCPIP_TCP_TYPE_BIG_SKT = false;

    public boolean LGP_DATA_UIAPP_GPRS_REJECTED_SKT = false;
    public boolean LGP_DATA_UIAPP_PAYPOPUP_ROAMING_SKT = false;
    public boolean LGP_DATA_UIAPP_PAYPOPUP_SKT = false;
    public boolean LGP_DATA_DATACONNECTION_PSRETRY_ON_SCREENON = false;
    public boolean LGP_DATA_DATACONNECTION_MODE_CHANGE_NT_MODE_WCDMA_PREF_KR = false;
    /**************************************************************************/

    public boolean LGP_DATA_APN_INIT_RETURN_KOR_MPDN_SKT = false;
    public boolean LGP_DATA_APN_PROFILE_SETTING_SKT = false;
    public boolean LGP_DATA_DATACONNECTION_FAKE_ROAMING_APN_SETTING_SKT = false;

    public boolean LGP_DATA_ATCMD_NO_READ_ESN = false;
    public boolean LGP_DATA_PDN_CHECK_DATACALL_VALID = false;
    public boolean LGP_DATA_APN_SYNC_REATTACH_DEFAULT_PDN = false;
    public boolean LGP_DATA_APN_SETTING_PLMN_CHG_MODEM = false;
    public boolean LGP_DATA_APN_EFS_PDN_LIST_ERASE = false;
    public boolean LGP_DATA_PATCH_DORMANT_FEATURE_DATA_NO_MPDP_CHECK = false;
    public boolean LGP_DATA_PATCH_SUSPEND_BUG_FIX_SIM_LOCK_WRC = false;

    public boolean LGP_DATA_PDN_QMI_WDS_CONNECTED_STATE_MISMATCH_FIX = false;

    /**
     * Outside the LGP_DATA prefix, like LG_DATA_CDMA_DUMMY_APN, so it is neither listed nor saved
     * but can still be set by name.
     */
    public boolean FEATURE_DATA_NO_MPDP_CHECK = false;

    public boolean LGP_DATA_APN_AUTOPROFILE_MPDN_SKT = false;
    public boolean LGP_DATA_APN_ROAMING_AUTOPROFILE_SKT = false;

    /**************************************************************
    * OPERATOR FEATURE_KT
    **************************************************************/
    public boolean LGP_DATA_DATAUSAGE_CONFIG_WARNING_VALUE_KT = false;
    public boolean LGP_DATA_CONNECTIVITYSERVICE_KAF_KT = false;
    public boolean LGP_DATA_DATACONNECTION_LTE_ROAMING_KT = false;
    public boolean LGP_DATA_DATACONNECTION_MODECHANGE_KT = false;
    public boolean LGP_DATA_TCPIP_DHCP_OPTION_CONFIG_KT = false;
    public boolean LGP_DATA_IMS_BUGFIX_SIO_PORT_RELEASE_KT = false;
    public boolean LGP_DATA_PDN_QOS_CONFIG_KT = false;
    public boolean LGP_DATA_RIL_BUGFIX_FD_KT = false;
    public boolean LGP_DATA_TCPIP_TCP_BUFSIZE_KT = false;
    public boolean LGP_DATA_UIAPP_PAYPOPUP_KT = false;
    public boolean LGP_DATA_UIAPP_PAYPOPUP_ROAMING_KT = false;
    public boolean LGP_DATA_APN_PROFILE_SETTING__MPDN_KT = false;
    public boolean LGP_DATA_APN_INIT_RETURN_KOR__MPDN_KT = false;
    public boolean LGP_DATA_APN_PROFILE_SETTING_KT = false;
    public boolean LGP_DATA_APN_ROAMING_AUTOPROFILE_KT = false;
    public boolean LGP_DATA_DATACONNECTION_FAKE_ROAMING_APN_SETTING_KT = false;
    public boolean LGP_DATA_APN_AUTOPROFILE_CA_KT = false;
    public boolean LGP_DATA_DATACONNECTION_BLOCK_CREATE_CDMADATACONNECTIONTRACKER = false;

    // Arbitration Policy
    public boolean LGP_DATA_PDN_ARBITRATION_CONFIG = false;

    /**************************************************************
    * OPERATOR FEATURE_LGU
    **************************************************************/
    public boolean LGP_DATA_CONNECTIVITYSERVICE_HIPRI_TYPE_TIMER_UPLUS = false;
    // Data Usage Except HotspotInterface for Tethering
    public boolean LGP_DATA_DATAUSAGE_EXCEPT_HOTSPOT_UPLUS = false;
    public boolean LGP_DATA_DATACONNECTION_BLOCK_1XEVDO_UPLUS = false;
    public boolean LGP_DATA_DATACONNECTION_LOCK_ORDER_UPLUS = false;
    public boolean LGP_DATA_DATACONNECTION_PCSCF_ON_UPLUS = false;
    public boolean LGP_DATA_DEBUG_MPDN_INFO_UPLUS = false;
    // Support MPDN Service From UPLUS
    public boolean LGP_DATA_PDN_MPDN_UPLUS_INIT = false;
    public boolean LGP_DATA_PDN_REJECT_INTENT_UPLUS = false;
    public boolean LGP_DATA_TCPIP_TCP_BUFSIZE_ON_RAT_CHANGE_UPLUS = false;
    public boolean LGP_DATA_TCPIP_TCP_SYN_RETRY_CONFIG_UPLUS = false;
    public boolean LGP_DATA_UIAPP_TOAST_ON_WIFI_OFF_UPLUS = false;
    public boolean LGP_DATA_DATACONNECTION_SUPPORT_NSWO_UPLUS = false;
    public boolean LGP_DATA_UIAPP_BACKGROUND_DATA_NOTI_IN_AIRPLANE_UPLUS = false;
    public boolean LGP_DATA_PDN_REJECT_ODB_REATTACH_UPLUS = false;
    public boolean LGP_DATA_LTE_ROAMING_LGU = false;

    public boolean LGP_DATA_PDN_OTA_UPLUS = false;

    public boolean LGP_DATA_TCPIP_SLAAC_IPV6_ALLOCATION_BOOSTER = false;

    public boolean LGP_DATA_BUGFIX_IPV6_ADDRCONF_KERNEL_CRASH = false;

    public boolean LGP_DATA_DORMANT_FD_LGU = false;

    public boolean LGP_DATA_EHRPD_INIT_EFS_CONFIG_FILE_UPLUS = false;

    public boolean LGP_DATA_IMS_BARRING_UPLUS = false;
    public boolean LGP_DATA_APN_BIP_PROFILE_UPLUS = false;
    public boolean LGP_DATA_DATACONNECTION_CAN_GO_DORMANT_TRUE_UPLUS = false;
    public boolean LGP_DATA_PPP_LCP_VENDOR_SPECIFIC_PROTOCOL = false;
    public boolean LGP_DATA_DATACONNECTION_LTE_ATTACH_ON_INSRV_UPLUS = false;
    public boolean LGP_DATA_DATACONNECTION_VSNCP_RETRY_NUM_UPLUS = false;
    public boolean LGP_DATA_DATACONNECTION_REDUCE_HO_DELAY = false;

    public boolean LGP_DATA_DATACONNECTION_LCP_RETRY_UPLUS = false;
    public boolean LGP_DATA_PDN_HO_TAU_REJECT_UPLUS = false;
    public boolean LGP_DATA_TCPIP_IMS_PDN_IPV6 = false;
    public boolean LGP_DATA_APN_PROFILE_SETTING_MPDN_UPLUS = false;

    public boolean LGP_DATA_NV_POWER_UP_INIT = false;
    public boolean LGP_DATA_DATACONNECTION_DATACALL = false;
    public boolean LGP_DATA_PPP_LINK_CLOSE = false;

    public boolean LGP_DATA_DEBUG_1xEVDO_DEBUG = false;

    public boolean LGP_DATA_EHRPD_UPDATE_PROFILE_DB = false;
    public boolean LGP_DATA_EHRPD_FIX_PDN_TYPE_MATCH = false;
    public boolean LGE_DATA_LGU_FIX_DNS_PARSING = false;
    public boolean LGP_DATA_PDN_LTE_FIRST_IS_IMS = false;
    public boolean LGP_DATA_IMS_REMOVE_TFT_UDP_PORT0_UPLUS = false;

    /**************************************************************
    * OPERATOR FEATURE_OTHERS
    **************************************************************/
    public boolean LGP_DATA_DATACONNECTION_ENABLE_DUAL_APN = false;
    public boolean LGP_DATA_DATACONNECTION_DATAENABLED_CONFIG_TLF_ES = false;
    public boolean LGP_DATA_TETHER_BLOCK_GOOGLE_DNS = false;
    public boolean LGP_DATA_DATACONNECTION_REDEFINE_PERMANENT_CAUSE_EU = false;
    public boolean LGP_DATA_APN_USER_SELECTION_SCEANARIO_EU = false;
    public boolean FEATURE_PACKET_CALL_FDN_CHECK = false;
    public boolean LGP_DATA_APN_DATA_USAGE_DEFAULT_CONFIG_OPEN = false;

    // ---------------------------------------------------------
    // [LPP] MOBILE no-Category [END]
    // ---------------------------------------------------------

    private LgDataFeature(String featureSet) {
        // Records the raw name before setFeatureSet runs, so sFeatureSetName and toString show the
        // property text even when the OPEN fallback is taken. The constructor is private and
        // reached only from getInstance; each run rewrites both static fields.
        sFeatureSetName = featureSet;
        setFeatureSet(featureSet);
    }

    /**
     * Returns 0 if called before getInstance has built the instance, because only the constructor
     * path writes sFeatureSet.
     */
    public static int getFeatureSet() {
        return sFeatureSet;
    }

    public static LgDataFeature getInstance() {
        // The first call builds the instance from ro.afwdata.LGfeatureset, with "none" as the
        // fallback. "none" matches no branch, so an unset property yields the OPEN code plus the
        // global common features. Later calls return the same object, so property changes made
        // after the first call have no effect.
        if (sLgDataFeature == null) {
            sLgDataFeature = new LgDataFeature(SystemProperties.get(
                    "ro.afwdata.LGfeatureset", "none"));
        }
        return sLgDataFeature;
    }

    private void setFeatureSet(String featureSet) {
        // ---------------------------------------------------------
        // [LPP] FEATURESET [VZWBASE]
        // ---------------------------------------------------------
        if (TextUtils.equals(featureSet, "VZWBASE")) {
            // VZWBASE writes VZW to both codes. VZWBASE_PP and TRFBASE_PP below leave MPDNset at
            // 0.
            MPDNset = VZW;
            sFeatureSet = VZW;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [VZWBASE] [START]
            // ---------------------------------------------------------
            LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = true;
            LGP_DATA_DATACONNECTION_MODIFY_SPDN_PROCESS = true;
            LGP_DATA_IMS_BLOCK_IMS_CONNECTION_TRY_FOR_15MIN_WHEN_CONNECT_FAIL = true;
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH = true;
            LGP_DATA_TOOL_DATA_BLOCK_HIDDEN_MENU = true;
            LGP_DATA_APN_DISCONNECT_ONLY_CHANGED_APN = true;
            LGP_DATA_IMS_SEND_CONNECTIVITY_ACTION_ON_EVENT_CONFIGURATION_CHANGED_FOR_IPV6 = true;
            // Clears a default-true switch. VZWBASE, VZWBASE_PP and TRFBASE_PP all clear it, and
            // no other branch touches it.
            LGP_DATA_TCPIP_MTU_SET_ROAMING_NETWORK = false;
            LGP_DATA_IMS_RESET_PERMANENT_FAIL_ON_ROAMING = true;
            LGP_DATA_IMS_RETRY_NO_USE_PERMANENTFAIL_ON_AFW = true;

            // The initializer is true, and VZWBASE is the only branch that turns it off.
            LGP_DATA_APN_AUTOPROFILE = false;
            LGP_DATA_PDN_EMERGENCY_CALL = true;
            LGP_DATA_PDN_USE_DATA_ROAMING = true;
            LGP_DATA_DATACONNECTION_SVLTE = true;
            LGP_DATA_DATACONNECTION_BLOCK_MOBILE_PROVISIONING_ALWAYS = true;
            // Same int field as in other branches, with a per-set number; see
            // LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE.
            LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE = 1;
            LGP_DATA_PDN_MPDN_VZW = true;

            LGP_DATA_DATACONNECTION_PCSCF_INTERFACE = true;
            LGP_DATA_DATACONNECTION_VZWAPP_CHECK_PERMISSION_VZW = true;
            LGP_DATA_APN_VZW_APN_RESTORE_TIME_SET_VZW = true;
            LGP_DATA_PDN_RECONN_NOT_ALLOWED_VZW = true;
            LGP_DATA_IMS_DISABLE_ON_LEGACY_CDMA_VZW = true;
            LGP_DATA_UIAPP_SEND_DATA_ROAM_POPUP_INTENT_VZW = true;
            LGP_DATA_DATACONNECTION_RETRY_CONFIG_VZW = true;
            LGP_DATA_APN_SEND_NONE_APN_FOR_APN_SYNC_VZW = true;
            LGP_DATA_DATACONNECTION_BLOCK_DATA_CALL_WHEN_ADMIN_PDN_DSIABLED_VZW = true;
            LGP_DATA_APN_SET_EST_CAUSE_FOR_EMERGENCY = true;
            LGP_DATA_TCPIP_IP_V6_BLOCK_CONFIG_ON_EHRPD_VZW = true;
            LGP_DATA_APN_KEEP_EMERGENCY_INFO_ON_PHONE_TYPE_CHANGED_VZW = true;
            LGP_DATA_APN_NOTIFY_WHEN_IMS_APN_CHANGED_VZW = true;
            LGP_DATA_APN_USE_DUMMY_PROFILE_IN_SINGLE_PDN_VZW = true;
            LGP_DATA_APN_BEARER_MANAGEMENT_FOR_EMERGENCY_VZW = true;

            LGP_DATA_APN_LTE_PCO_VZW = true;

            LGP_DATA_APN_BACKUP_VZW = true;

            LGP_DATA_PDN_CHECK_EXEMPT_TYPE_TO_ADD_ROUTE_VZW = true;

            LGP_DATA_DATACONNECTION_USER_DATA_MENU_CONTROL_ONLY_INTERNETAPN_VZW = true;
            LGP_DATA_APN_VZWAPNE_AT_COMMAND_VZW = true;
            LGP_DATA_APN_VZW_DATA_USAGE_DEFAULT_CONFIG_VZW = true;
            LGP_DATA_TOOL_MODEM_TEST_MODE_VZW = true;

            LGP_DATA_APN_SUPPORT_SUPL_ON_DEFAULT_TYPE_VZW = true;

            LGP_DATA_APN_APN2_ENABLE_BACKUP_RESTORE_VZW = true;
            LGP_DATA_DATACONNECTION_BUGFIX_SETUP_DATACALL_ON_UNKNOWN_TECH = true;
            LGP_DATA_DATAUSAGE_TRAFFICSTATS_EXTENSIONS_VZW = true;
            LGP_DATA_DATAUSAGE_DATA_METER_APPLICATION_VZW = true;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [VZWBASE] [END]
            // ---------------------------------------------------------

        // ---------------------------------------------------------
        // [LPP] VZWBASE FEATURESET [VZWBASE_PP]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "VZWBASE_PP")) {
            // These thirteen assignments are identical to the TRFBASE_PP branch below; the two
            // differ only in the code stored at the end. Unlike VZWBASE, this branch writes
            // sFeatureSet after the flags and never writes MPDNset.
            LG_DATA_CDMA_DUMMY_APN = true;
            LGP_DATA_DATA_STALL_DNS_QUERY_VZW = true;
            LGP_DATA_BLOCK_DATA_CALL_AT_DEFAULT_MEID_ESN = true;
            LGP_DATA_APN_BLOCK_APP_REQUEST_WHEN_USER_DATA_DISABLED = true;
            LGP_DATA_TOOL_DATA_BLOCK_HIDDEN_MENU = true;
            LGP_DATA_TCPIP_MTU_SET_ROAMING_NETWORK = false;
            LGP_DATA_APN_VZW_APN_RESTORE_TIME_SET_VZW = true;
            LGP_DATA_IMS_DISABLE_ON_LEGACY_CDMA_VZW = true;
            LGP_DATA_UIAPP_SEND_DATA_ROAM_POPUP_INTENT_VZW = true;
            LGP_DATA_DATACONNECTION_BUGFIX_SETUP_DATACALL_ON_UNKNOWN_TECH = true;
            LGP_DATA_DATAUSAGE_TRAFFICSTATS_EXTENSIONS_VZW = true;
            LGP_DATA_DATACONNECTION_RETRY_CONFIG_VZW = true;
            LGP_DATA_APN_VZW_DATA_USAGE_DEFAULT_CONFIG_VZW = true;
            // Written last in this branch; nothing in between reads it, so its position does not
            // change the result.
            sFeatureSet = VZW_PP;

        // ---------------------------------------------------------
        // [LPP] VZWBASE FEATURESET [TRFBASE_PP]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "TRFBASE_PP")) {
            LG_DATA_CDMA_DUMMY_APN = true;
            LGP_DATA_DATA_STALL_DNS_QUERY_VZW = true;
            LGP_DATA_BLOCK_DATA_CALL_AT_DEFAULT_MEID_ESN = true;
            LGP_DATA_APN_BLOCK_APP_REQUEST_WHEN_USER_DATA_DISABLED = true;
            LGP_DATA_TOOL_DATA_BLOCK_HIDDEN_MENU = true;
            LGP_DATA_TCPIP_MTU_SET_ROAMING_NETWORK = false;
            LGP_DATA_APN_VZW_APN_RESTORE_TIME_SET_VZW = true;
            LGP_DATA_IMS_DISABLE_ON_LEGACY_CDMA_VZW = true;
            LGP_DATA_UIAPP_SEND_DATA_ROAM_POPUP_INTENT_VZW = true;
            LGP_DATA_DATACONNECTION_BUGFIX_SETUP_DATACALL_ON_UNKNOWN_TECH = true;
            LGP_DATA_DATAUSAGE_TRAFFICSTATS_EXTENSIONS_VZW = true;
            LGP_DATA_DATACONNECTION_RETRY_CONFIG_VZW = true;
            LGP_DATA_APN_VZW_DATA_USAGE_DEFAULT_CONFIG_VZW = true;
            // The only difference from the VZWBASE_PP branch above.
            sFeatureSet = TRF_PP;

        // ---------------------------------------------------------
        // [LPP] FEATURESET [ATT]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "ATTBASE")) {
            // ATTBASE sets only sFeatureSet, leaving MPDNset at 0.
            sFeatureSet = ATANDT;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [ATT] [START]
            // ---------------------------------------------------------
            LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = true;
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH = true;
            LGP_DATA_TCPIP_DNS_AVOID_UNEXPECTED_QUERY = true;
            LGP_DATA_DATACONNECTION_SMCAUSE_NOTIFY = true;
            LGP_DATA_DATACONNECTION_QOS_NOTIFY = true;
            LGP_DATA_APN_FOTA_UPGRADE_ATT = true;
            LGP_DATA_APN_BACKUP = true;
            LGP_DATA_APN_APNPROVISION_ATT = true;
            LGP_DATA_TCPIP_DNS_RETRANSMISSION_ATT = true;
            LGP_DATA_APN_DISABLE_PROTOCOL_UI = true;
            LGP_DATA_APN_IMS_SET_TO_DEFAULT_HIDDENMENU_ATT = true;
            LGP_DATA_APN_DO_NOT_HANDLE_HIPRI_WITH_DEFAULT = true;
            // Clears a default-true switch; ATTBASE is the only branch that does so.
            LGP_DATA_APN_HANDLE_SUPL_WITH_DEFAULT = false;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [ATT] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [TMUS]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "TMUSBASE")) {
            // TMUSBASE writes its code to both sFeatureSet and MPDNset.
            MPDNset = TMUS;
            sFeatureSet = TMUS;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [TMUS] [START]
            // ---------------------------------------------------------
            LGP_DATA_TETHER_IPV6_SUPPORT = true;
            LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = true;
            LGP_DATA_DATACONNECTION_PCSCF_INTERFACE = true;
            LGP_DATA_IMS_PCSCF_RESTORATION = true;
            LGP_DATA_DATACONNECTION_SMCAUSE_NOTIFY = true;
            LGP_DATA_DATACONNECTION_QOS_NOTIFY = true;
            LGP_DATA_PDN_EMERGENCY_CALL = true;
            LGP_DATA_UIAPP_ROAMING_POPUP_TMUS = true;
            // Taken from persist.lgiqc.ext while the branch runs, defaulting to false, so it stays
            // off on TMUSBASE unless that property is true.
            LGP_DATA_DATACONNECTION_CIQ_TMUS = SystemProperties.getBoolean(
                    "persist.lgiqc.ext", false);
            LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY = true;
            LGP_DATA_TCPIP_TCP_BUFSIZE_TMUS = true;
            LGP_DATA_DATAUSAGE_WARNINGBYTE_TMUS = true;
            LGP_DATA_TETHER_REMOVE_WIFI_UPSTREAM_TMUS = true;
            // Also property-driven: on when persist.service.privacy.enable is true, off otherwise.
            LGP_DATA_DEBUG_ENABLE_PRIVACY_LOG_TMUS = SystemProperties.getBoolean(
                    "persist.service.privacy.enable", false);
            LGP_DATA_DATACONNECTION_IPV4_FALLBACK = true;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [TMUS] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [BELL]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "BELLBASE")) {
            // BELLBASE sets only three flags and leaves MPDNset at 0.
            sFeatureSet = BELL;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [BELL] [START]
            // ---------------------------------------------------------
            LGP_DATA_TETHER_IPV6_SUPPORT = true;
            LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = true;
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH = true;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [BELL] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [RGS]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "RGSBASE")) {
            // RGSBASE adds the XCAP and IPv4 retry switches to the same three flags used by
            // BELLBASE.
            sFeatureSet = RGS;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [RGS] [START]
            // ---------------------------------------------------------
            LGP_DATA_TETHER_IPV6_SUPPORT = true;
            LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = true;
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH = true;
            LGP_DATA_APN_ADD_XCAP_TYPE_RGS = true;
            LGP_DATA_DATACONNECTION_IPV4_FALLBACK = true;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [RGS] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [TLS]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "TLSBASE")) {
            // TLSBASE likewise adds two of its own switches to those same three flags.
            sFeatureSet = TLS;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [TLS] [START]
            // ---------------------------------------------------------
            LGP_DATA_TETHER_IPV6_SUPPORT = true;
            LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = true;
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH = true;
            LGP_DATA_PDN_MEAN_TPUT_TLS = true;
            LGP_DATA_APN_ADD_APN_SCENARIO_TLS = true;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [TLS] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [SKT]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "SKTBASE")) {
            // This first MPDNset write does not survive. Further down it is reset to
            // MPDN_NOTSUPPORT and set back to SKT only when ro.support_mpdn reads "true".
            MPDNset = SKT;
            sFeatureSet = SKT;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [SKT] [START]
            // ---------------------------------------------------------
            LGP_DATA_RIL_RESTART_ON_RILERROR = true;
            LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY = true;
            LGP_DATA_DATACONNECTION_MANUALSEARCH = true;
            LGP_DATA_DATACONNECTION_PSRETRY_NOTAPPLIED_ON_DEFAULT_USERDATADISABLE = false;
            LGP_DATA_TCPIP_DNS_MPDN = true;
            LGP_DATA_RIL_DEACTIVATE_DATA_CALL_PENDING_RECOVERY = true;
            LGP_DATA_DATACONNECTION_NOTBROADCAST_BUTAPI_INBOOT = true;
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH = true;
            LGP_DATA_DATACONNECTION_PCSCF_INTERFACE = true;
            // Clears a default-true switch; SKTBASE, KTBASE and LGTBASE all do this.
            LGP_DATA_DATACONNECTION_BLOCK_RESTART_NONE_DEFAULT_PDP = false;
            LGP_DATA_DATACONNECTION_BLOCK_MOBILE_PROVISIONING = true;
            LGP_DATA_IMS_KR = true;
            LGP_DATA_APN_SELECT_KR = true;
            LGP_DATA_DATACONNECTION_MAINTAIN_USER_DATA_SETTING= true;
            LGP_DATA_UIAPP_BLOCK_PAYPOPUP_AND_TRYSETUP = true;
            LGP_DATA_UIAPP_BLOCK_PAYPOPUP_BUT_TRYSETUP = true;
            LGP_DATA_CONNECTIVITYSERVICE_NETSEARCH = true;
            LGP_DATA_UIAPP_PAYPOPUP_KR = true;
            LGP_DATA_UIAPP_PAYPOPUP_ROAMING_KR = true;
            LGP_DATA_DATACONNECTION_VOICE_PROTECTION_KR = true;
            LGP_DATA_APN_APNSYNC_KR = true;
            LGP_DATA_DATACONNECTION_NOTI_USERDATADISABLE_KR = true;
            LGP_DATA_DATAUSAGE_CONFIG_LIMIT_KR = true;
            LGP_DATA_CONNECTIVITYSERVICE_ADD_RT_API_KR = true;
            LGP_DATA_DATACONNECTION_FAST_CONNECT_DEFAULT_PDN_KR =true;
            LGP_DATA_DATACONNECTION_PSRETRY = true;
            LGP_DATA_DATACONNECTION_LGONESOURCE_FROM_ORIGINAL = true;
            LGP_DATA_DEBUG_SET_MOBILE_DATA_ENABLED = true;
            LGP_DATA_DATACONNECTION_PSRETRY_ON_SCREENON = true;
            LGP_DATA_DISPLAY_IP_MPDN_KR = true;
            LGP_DATA_APN_DATA_USAGE_DEFAULT_CONFIG_KR = true;

            // Reset before the property check, so the final value depends only on ro.support_mpdn
            // and not on the earlier assignment.
            MPDNset = MPDN_NOTSUPPORT;
            LGP_DATA_DATACONNECTION_PERMANENT_FAIL_KR = true;
            LGP_DATA_DATACONNECTION_ENHANCE_ROAMING_CHECK_KR = true;
            // ro.support_mpdn defaults to "true", so MPDN stays on unless the property holds other
            // text. With "false", MPDNset ends at 0 and LGP_DATA_PDN_MPDN_KR stays false, while
            // every other SKTBASE flag is still applied.
            if("true".equals(SystemProperties.get("ro.support_mpdn", "true"))) {
                MPDNset = SKT;
                LGP_DATA_PDN_MPDN_KR = true;
            }

            LGP_DATA_UIAPP_GPRS_REJECTED_SKT     =true;
            LGP_DATA_UIAPP_PAYPOPUP_SKT          =true;
            LGP_DATA_UIAPP_PAYPOPUP_ROAMING_SKT  =true;
            LGP_DATA_DORMANT_FD_VOICE_5SEC_DELAY_SKT = true;
            // SKTBASE stores 6 in this int field.
            LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE   = 6;
            LGP_DATA_UIAPP_PAYPOPUP_ROAMING_SKT  =true;
            LGP_DATA_DATACONNECTION_ADD_PDN_RESET_API_SKT = true;

            LGP_DATA_CONNECTIVITYSERVICE_DUN_TYPE_TIMER_SKT = true;
            LGP_DATA_DATAUSAGE_DISABLE_BACKGROUND_SKT =true;
            LGP_DATA_DATACONNECTION_MODE_CHANGE_NT_MODE_WCDMA_PREF_KR = true;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [SKT] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [KTF]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "KTBASE")) {
        	// As in SKTBASE, this first write is overridden by the reset and property check
        	// further down.
        	MPDNset = KT;
            sFeatureSet = KT;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [KTF] [START]
            // ---------------------------------------------------------
            LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY = true;
            LGP_DATA_RIL_RESTART_ON_RILERROR = true;
            LGP_DATA_DATACONNECTION_MANUALSEARCH = true;
            LGP_DATA_DATACONNECTION_PSRETRY_NOTAPPLIED_ON_DEFAULT_USERDATADISABLE = false;
            LGP_DATA_TCPIP_DNS_MPDN = true;
            LGP_DATA_RIL_DEACTIVATE_DATA_CALL_PENDING_RECOVERY = true;
            LGP_DATA_DATACONNECTION_NOTBROADCAST_BUTAPI_INBOOT = true;
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH        = true;
            LGP_DATA_DATACONNECTION_PCSCF_INTERFACE            = true;
            LGP_DATA_DATACONNECTION_BLOCK_RESTART_NONE_DEFAULT_PDP = false;
            LGP_DATA_DATACONNECTION_BLOCK_MOBILE_PROVISIONING = true;
            LGP_DATA_IMS_KR = true;
            LGP_DATA_DATACONNECTION_MAINTAIN_USER_DATA_SETTING= true;
            LGP_DATA_UIAPP_BLOCK_PAYPOPUP_AND_TRYSETUP = true;
            LGP_DATA_UIAPP_BLOCK_PAYPOPUP_BUT_TRYSETUP = true;
            LGP_DATA_CONNECTIVITYSERVICE_NETSEARCH = true;
            LGP_DATA_UIAPP_PAYPOPUP_KR = true;
            LGP_DATA_UIAPP_PAYPOPUP_ROAMING_KR = true;
            LGP_DATA_APN_APNSYNC_KR = true;
            LGP_DATA_DATACONNECTION_NOTI_USERDATADISABLE_KR = true;
            LGP_DATA_DATAUSAGE_CONFIG_LIMIT_KR = true;
            LGP_DATA_DATACONNECTION_FAST_CONNECT_DEFAULT_PDN_KR =true;
            LGP_DATA_DATACONNECTION_PSRETRY = true;
            LGP_DATA_DATACONNECTION_LGONESOURCE_FROM_ORIGINAL  = true;
            LGP_DATA_DEBUG_SET_MOBILE_DATA_ENABLED = true;
            LGP_DATA_DATACONNECTION_PSRETRY_ON_SCREENON = true;
            LGP_DATA_DISPLAY_IP_MPDN_KR = true;
            LGP_DATA_APN_DATA_USAGE_DEFAULT_CONFIG_KR = true;

            MPDNset = MPDN_NOTSUPPORT;
            LGP_DATA_DATACONNECTION_PERMANENT_FAIL_KR = true;
            LGP_DATA_DATACONNECTION_ENHANCE_ROAMING_CHECK_KR = true;
            LGP_DATA_MMS_APN_MENU_NOT_CONRTOL                   = true;
            // Unlike SKTBASE and LGTBASE, which set LGP_DATA_APN_SELECT_KR unconditionally, KTBASE
            // sets it only when ro.support_mpdn reads "true".
            if("true".equals(SystemProperties.get("ro.support_mpdn", "true"))) {
                MPDNset = KT;
                LGP_DATA_PDN_MPDN_KR = true;
                LGP_DATA_APN_SELECT_KR = true;
            }
            LGP_DATA_DATACONNECTION_MODE_CHANGE_NT_MODE_WCDMA_PREF_KR = true;
            LGP_DATA_DATACONNECTION_MODECHANGE_KT            = true;
            LGP_DATA_DATACONNECTION_LTE_ROAMING_KT           = true;
            LGP_DATA_DATAUSAGE_CONFIG_WARNING_VALUE_KT      = true;
            LGP_DATA_UIAPP_PAYPOPUP_ROAMING_KT     = true;
            LGP_DATA_UIAPP_PAYPOPUP_KT     = true;
            LGP_DATA_UIAPP_GPRS_REJECTED =true;
            LGP_DATA_CONNECTIVITYSERVICE_KAF_KT  = true;
            // KTBASE stores 5 in this int field.
            LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE = 5;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [KTF] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [LGU]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "LGTBASE")) {
            // LGTBASE stores the PRIRALIO code in both places; MPDNset is again reset and restored
            // further down.
            MPDNset = PRIRALIO;
            sFeatureSet = PRIRALIO;

            // Read before the flag assignments so that the block at the end of the branch can
            // reverse some of them. A missing property reads as 0, which keeps the general values.
            final int lteOnCdmaDevice = SystemProperties.getInt(
                    "telephony.lteOnCdmaDevice", 0);

            // Set false here and again in the override block, so it ends false whatever
            // lteOnCdmaDevice holds.
            LGP_DATA_DATACONNECTION_BLOCK_CREATE_CDMADATACONNECTIONTRACKER = false;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [LGU] [START]
            // ---------------------------------------------------------
            LGP_DATA_RIL_RESTART_ON_RILERROR = true;
            LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY = true;
            LGP_DATA_DATACONNECTION_MANUALSEARCH = true;
            LGP_DATA_UIAPP_GPRS_REJECTED =true;
            LGP_DATA_DATACONNECTION_PSRETRY_NOTAPPLIED_ON_DEFAULT_USERDATADISABLE = false;
            LGP_DATA_TCPIP_DNS_MPDN = true;
            LGP_DATA_RIL_DEACTIVATE_DATA_CALL_PENDING_RECOVERY = true;
            LGP_DATA_DATACONNECTION_NOTBROADCAST_BUTAPI_INBOOT = true;
            LGP_DATA_DATACONNECTION_PCSCF_INTERFACE = true;
            LGP_DATA_PDN_EMERGENCY_CALL = true;
            LGP_DATA_DATACONNECTION_BLOCK_RESTART_NONE_DEFAULT_PDP = false;
            LGP_DATA_DATACONNECTION_BLOCK_MOBILE_PROVISIONING = true;
            LGP_DATA_IMS_KR = true;
            LGP_DATA_APN_SELECT_KR = true;
            LGP_DATA_DATACONNECTION_MAINTAIN_USER_DATA_SETTING= true;
            LGP_DATA_UIAPP_BLOCK_PAYPOPUP_AND_TRYSETUP = true;
            LGP_DATA_UIAPP_BLOCK_PAYPOPUP_BUT_TRYSETUP = true;
            LGP_DATA_CONNECTIVITYSERVICE_NETSEARCH = true;
            LGP_DATA_UIAPP_PAYPOPUP_KR = true;
            LGP_DATA_UIAPP_PAYPOPUP_ROAMING_KR = true;
            LGP_DATA_APN_APNSYNC_KR = true;
            LGP_DATA_DATACONNECTION_NOTI_USERDATADISABLE_KR = true;
            LGP_DATA_DATAUSAGE_CONFIG_LIMIT_KR = true;
            LGP_DATA_DATACONNECTION_FAST_CONNECT_DEFAULT_PDN_KR =true;
            LGP_DATA_DATACONNECTION_PSRETRY = true;
            LGP_DATA_DATACONNECTION_LGONESOURCE_FROM_ORIGINAL = true;
            LGP_DATA_DEBUG_SET_MOBILE_DATA_ENABLED = true;
            LGP_DATA_DATACONNECTION_PSRETRY_ON_SCREENON = true;
            LGP_DATA_DISPLAY_IP_MPDN_KR = true;
            LGP_DATA_APN_DATA_USAGE_DEFAULT_CONFIG_KR = true;
            MPDNset = MPDN_NOTSUPPORT;
            LGP_DATA_DATACONNECTION_PERMANENT_FAIL_KR = true;
            LGP_DATA_DATACONNECTION_ENHANCE_ROAMING_CHECK_KR = true;
            // On LGTBASE the MPDN check also turns on LGP_DATA_PDN_MPDN_UPLUS_INIT, which no other
            // branch sets.
            if ("true".equals(SystemProperties.get("ro.support_mpdn", "true"))) {
                MPDNset = PRIRALIO;
                LGP_DATA_PDN_MPDN_KR = true;
                LGP_DATA_PDN_MPDN_UPLUS_INIT = true;
            }
            LGP_DATA_DATACONNECTION_MODE_CHANGE_NT_MODE_WCDMA_PREF_KR = true;
            LGP_DATA_LTE_ROAMING_LGU = true;
            LGP_DATA_DATACONNECTION_PCSCF_ON_UPLUS = true;
            LGP_DATA_DATACONNECTION_LOCK_ORDER_UPLUS = false;
            LGP_DATA_UIAPP_TOAST_ON_WIFI_OFF_UPLUS = true;
            // LGTBASE stores 2 in this int field.
            LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE = 2;
            LGP_DATA_PDN_REJECT_INTENT_UPLUS = true;
            LGP_DATA_DATACONNECTION_BLOCK_1XEVDO_UPLUS = false;
            LGP_DATA_DATACONNECTION_LOCK_ORDER_UPLUS = false;
            LGP_DATA_CONNECTIVITYSERVICE_HIPRI_TYPE_TIMER_UPLUS = true;
            LGP_DATA_DATACONNECTION_SUPPORT_NSWO_UPLUS = true;
            LGP_DATA_UIAPP_BACKGROUND_DATA_NOTI_IN_AIRPLANE_UPLUS = true;
            LGP_DATA_PDN_REJECT_ODB_REATTACH_UPLUS = true;
            LGP_DATA_PDN_OTA_UPLUS = true;
            LGP_DATA_TCPIP_SLAAC_IPV6_ALLOCATION_BOOSTER = true;
            LGP_DATA_BUGFIX_IPV6_ADDRCONF_KERNEL_CRASH = true;
            // 1 means an LTE on CDMA device
            if(lteOnCdmaDevice == 1) {
                // This block runs after the general LGTBASE assignments, so its values win. For
                // example, LGP_DATA_PDN_EMERGENCY_CALL, set true earlier, ends false, and
                // LGP_DATA_DATACONNECTION_LOCK_ORDER_UPLUS, cleared earlier, ends true. Any value
                // other than exactly 1 keeps the earlier results.
                LGP_DATA_LTE_ROAMING_LGU = false;
                LGP_DATA_DATACONNECTION_LOCK_ORDER_UPLUS = true;
                LGP_DATA_DATACONNECTION_BLOCK_1XEVDO_UPLUS = true;
                LGP_DATA_PDN_OTA_UPLUS = false;
                LGP_DATA_TCPIP_SLAAC_IPV6_ALLOCATION_BOOSTER = false;
                LGP_DATA_BUGFIX_IPV6_ADDRCONF_KERNEL_CRASH = false;
                LGP_DATA_PDN_EMERGENCY_CALL = false;
                LGP_DATA_DATACONNECTION_BLOCK_CREATE_CDMADATACONNECTIONTRACKER = false;
            }
            // ---------------------------------------------------------
            // [LPP] FEATURESET [LGU] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [DCM]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "DCMBASE")) {
            // DCMBASE sets three flags and leaves MPDNset at 0.
            sFeatureSet = DCM;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [DCM] [START]
            // ---------------------------------------------------------
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH = true;
            LGP_DATA_DATACONNECTION_DUAL_CONNECTIVITY_DCM = true;

            LGP_DATA_CONNECTIVITYSERVICE_NETSEARCH = true;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [DCM] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [MPCS]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "MPCSBASE")) {
            // Records the code only. Every field keeps its initializer, and unlike the fallback
            // branch no global common features are applied; SHBBASE and MONBASE below behave the
            // same way.
            sFeatureSet = MPCS;

        // ---------------------------------------------------------
        // [LPP] FEATURESET [KDDI]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "KDDIBASE")) {
            // KDDIBASE writes both codes and sets one flag. The static
            // LGP_DATA_DATACONNECTION_MODECHANGE_KDDI is not touched by this branch or any other.
            MPDNset = KDDI;
            sFeatureSet = KDDI;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [KDDI] [START]
            // ---------------------------------------------------------
            LGP_DATA_DATACONNECTION_BLOCK_MOBILE_PROVISIONING = true;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [KDDI] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [SPCS]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "SPCSBASE")) {
            // SPCSBASE writes both codes and stores 9 in the signal-strength int below.
            MPDNset = SPCS;
            sFeatureSet = SPCS;

            // ---------------------------------------------------------
            // [LPP] FEATURESET [SPCS] [START]
            // ---------------------------------------------------------
            LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE               = 9;
            LGP_DATA_TETHER_IPV6_SUPPORT                     = true;
            LGP_DATA_DATACONNECTION_AIRPLANEMODE_DETACH      = true;
            LGP_DATA_DATACONNECTION_1XCSFB_SUPPORT           = true;
            LGP_DATA_DATACONNECTION_BUGFIX_SETUP_DATACALL_ON_UNKNOWN_TECH = true;
            LGP_DATA_DEBUG_RIL_CONN_HISTORY = true;
            LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = true;
            LGP_DATA_RIL_DEACTIVATE_DATA_CALL_PENDING_RECOVERY = true;
            LGP_DATA_DATACONNECTION_BLOCK_MOBILE_PROVISIONING_ALWAYS = true;
            LGP_DATA_APN_GET_APNLIST_FOR_SLATE_SPRINT = true;
            LGP_DATA_APN_GSM_GLOBAL_PREFERED_APN_SPRINT = true;
            LGP_DATA_APN_HANDLE_MMS_WITH_DEFAULT_SPRINT = true;
            LGP_DATA_APN_INACTIVETIEMR_SPRINT = true;
            LGP_DATA_APN_AVOID_APN_DB_ERASING_ON_FACTORY_DATA_RESET_AND_HFA_SPRINT = true;
            LGP_DATA_APN_SELECT_TETHERING_PDN_SPRINT = true;
            LGP_DATA_APN_CHECK_PROFILE_DB_EXTENSION_SPRINT = true;
            LGP_DATA_APN_UPDATE_MMS_INFO_FROM_NV = true;
            LGP_DATA_APN_UPDATE_MMS_INFO_FROM_NV_DEBUG_MESSAGE = true;
            LGP_DATA_DATACONNECTION_BLOCK_DATA_CALL_ON_DEFAULT_MEID_ESN_SPRINT = true;
            LGP_DATA_DATACONNECTION_FAIL_ICON_DISPLAY_SPRINT = true;
            LGP_DATA_TETHER_SEND_INTENT_ON_DUN_FAILURE_SPRINT = true;
            LGP_DATA_TCPIP_MTU_SET_SYSTEM_PROPERTIES_SPRINT = true;
            LGP_DATA_UIAPP_HIDDENMENU_BLOCK_DUMMY_TYPE_APN_DISPLAYING_SPRINT = true;
            LGP_DATA_UIAPP_OMADM_BLOCK_SETUP_DATA_CALL_SPRINT = true;
            LGP_DATA_AUTH_MIP_ERROR_NOTIFICATION_FOR_POPUP_SPRINT = true;
            LGP_DATA_DATAUSAGE_CONFIG_WARNING_VALUE_SPRINT = true;
            // ---------------------------------------------------------
            // [LPP] FEATURESET [SPCS] [END]
            // ---------------------------------------------------------
        // ---------------------------------------------------------
        // [LPP] FEATURESET [SHB]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "SHBBASE")) {
            sFeatureSet = SHB;

        // ---------------------------------------------------------
        // [LPP] FEATURESET [MON]
        // ---------------------------------------------------------
        } else if (TextUtils.equals(featureSet, "MONBASE")) {
            sFeatureSet = MON;

        // ---------------------------------------------------------
        // [LPP] Global OPEN FeatureSet
        // ---------------------------------------------------------
        } else {
            // Reached for any name that no branch matched, including "none" from getInstance, an
            // empty string and null, because TextUtils.equals(null, "X") is false.
            sFeatureSet = OPEN;

            // ---------------------------------------------------------
            // [LPP] GLOBAL OPEN Feature Adoption
            // ---------------------------------------------------------
            setGlobalCommonFeatureSet();
        }

        // Runs after the operator branch, so values from the file override operator values. It is
        // off unless persist.lg.data.load_feature is true. loadFeatures is public, so calling it
        // later applies the file again without rerunning the branch.
        if (SystemProperties.getBoolean("persist.lg.data.load_feature", false) == true) {
            loadFeatures();
        }
        // Applied last so it also catches a restoration flag turned on by the file. If restoration
        // is true, a file value of false for the interface flag is forced back to true. If
        // restoration is false, the file's interface value stands.
        if (LGP_DATA_IMS_PCSCF_RESTORATION) {
            LGP_DATA_DATACONNECTION_PCSCF_INTERFACE = true;
        }
    }

    /**
     * Called only from the OPEN fallback and before the file overlay, so the file can still
     * override any of these twelve assignments. Named operator sets never receive them.
     */
    private void setGlobalCommonFeatureSet() {
        // ---------------------------------------------------------
        // [LPP] GLOBAL OPEN Feature Set
        // ---------------------------------------------------------
        LGP_DATA_TETHER_IPV6_SUPPORT = true;
        LGP_DATA_TCPIP_KEEP_SOCKET_ON_SUSPEND = true;
        LGP_DATA_APN_RESET_PREFAPN_SIM_CHANGED = true;
        LGP_DATA_APN_ADD_RCS_TYPE = true;
        LGP_DATA_TETHER_BLOCK_GOOGLE_DNS = true;
        LGP_DATA_DATACONNECTION_REDEFINE_PERMANENT_CAUSE_EU = true;
        LGP_DATA_APN_DATA_USAGE_DEFAULT_CONFIG_OPEN = true;
        LGP_DATA_APN_USER_SELECTION_SCEANARIO_EU = true;
        LGP_DATA_DATACONNECTION_NATIONAL_ROAMING = true;
        LGP_DATA_DATACONNECTION_SENDMMS_ON_DATAROAMINGDISABLED = true;
        LGP_DATA_DATACONNECTION_DATAENABLED_CONFIG_TLF_ES = true;
        LGP_DATA_DATACONNECTION_LG_DATA_RECOVERY = true;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // Data feature debugging tool
    //
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Data Feature XML file structure
     *
     * <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
     * <lpp model="LS990" operator="VZWBASE" version="LS99020d">
     *     <feature name="LGP_DATA_GENERAL_FLAG_FEATURE" type="boolean" value="false"/>
     *     <feature name="LGP_DATA_TEST_FEATURE" type="string" value="String_Value"/>
     * </lpp>
     */

    /**
     * Writes one feature element; names not starting with "LGP_DATA" are skipped.
     */
    private void writeFeatureAttribute(XmlSerializer serializer, String featureName,
            String featureType, String featureValue) throws IOException {
        // The four-space text before each element and the newline after it give the
        // one-element-per-line layout shown above. Because of the prefix test, the walk in
        // saveFeatures writes only LGP_DATA names. Every other public field, such as VZW, MPDNset
        // or the LPP_FEATURE_TYPE codes, reaches the warning branch on each save.
        if (featureName != null && featureName.startsWith("LGP_DATA")) {
            serializer.text("    ");
            serializer.startTag(null, TAG_FEATURE);
            serializer.attribute(null, TAG_FEATURE_ATTRIBUTE_LPP_NAME, featureName);
            serializer.attribute(null, TAG_FEATURE_ATTRIBUTE_LPP_TYPE, featureType);
            serializer.attribute(null, TAG_FEATURE_ATTRIBUTE_LPP_VALUE, featureValue);
            serializer.endTag(null, TAG_FEATURE);
            serializer.text("\n");
        } else {
            Log.w(LOG_TAG, "writeFeatureAttribute(): Not LPP Data Feature: " + featureName);
        }
    }

    public void deleteFeatureFile() {
        File saveFile = null;
        // Same path that loadFeatures reads and saveFeatures writes. Deleting it only changes what
        // a later load finds; it does not reset any field in memory.
        saveFile = new File(PHONE_DATA_DIR, XML_FILENAME + ".xml");

        try {
            // File.delete reports failure, including a missing file, by returning false rather
            // than throwing, and the result is not checked. The catch covers only thrown errors,
            // such as a SecurityException.
            saveFile.delete();
        } catch (Exception e) {
            Log.e(LOG_TAG, "deleteFeatureFile(): Error to delte file - " + XML_FILENAME
                    + ".xml", e);
        }
    }

    /**
     * Get ALL features that is applied on this code.
     *
     * @return names of the declared fields starting with "LGP_DATA"
     */
    public String[] getAllFeatureNames() {
        // getDeclaredFields lists static and instance fields of any visibility. The prefix filter
        // keeps the LGP_DATA fields, the four static ones included, and drops names such as
        // MPDNset or LG_DATA_CDMA_DUMMY_APN. The order comes from the reflection API and is not
        // guaranteed to follow declaration order.
        String[] featureNames = null;

        // 1. Get all fields by reflection
        Field[] fields = LgDataFeature.class.getDeclaredFields();
        ArrayList<String> list = new ArrayList<String>(fields.length + 1);

        // 2. Get all features whose names start with "LGP_DATA" only.
        for (Field field : fields) {
            String fieldName = field.getName();
            if (fieldName != null && fieldName.startsWith("LGP_DATA")) {
                list.add(field.getName());
            }
        }

        // 3. return
        featureNames = list.toArray(new String[0]);

        // Never null: with no matches the result is an empty array.
        return featureNames;
    }

    /**
     * Get boolean value of specific feature
     *
     * @param fieldName
     * @return value
     */
    public boolean getBooleanFeatureValue(String fieldName) {
        // Returns false both for a feature that is false and for every failure: a missing name, a
        // null name (getDeclaredField throws NullPointerException, which the general handler
        // catches), or a field of another type. A field of another type, such as the int
        // LGP_DATA_UIAPP_SIGNAL_STRENTH_TYPE, is skipped without any log. Callers cannot tell
        // these cases apart; getType can.
        boolean value = false;

        try {
            Field field = LgDataFeature.class.getDeclaredField(fieldName);
            if (field.getType().isPrimitive() && field.getType().equals(boolean.class)) {
                value = field.getBoolean(this);
            }
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "getBooleanFeatureValue(): There is no such field " + fieldName, e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getBooleanFeatureValue(): Exception found for " + fieldName, e);
        }
        return value;
    }

    /**
     * Get Object type feature to specific feature
     * @param fieldName
     * @return value, or null on failure
     */
    public Object getFeatureValue(String fieldName) {
        // No type filter is applied. Primitives come back boxed; for example,
        // LGP_DATA_APN_MISMATCH_MODEM_EHRPD_APN_INFO_NUM yields an Integer holding 5. A null
        // result means either a failure or a field that holds null.
        Object value = null;

        try {
            Field field = LgDataFeature.class.getDeclaredField(fieldName);
            value = field.get(this);
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "getFeatureValue(): There is no such field " + fieldName, e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getFeatureValue(): Exception found for " + fieldName, e);
        }
        return value;
    }

    /**
     * Get Integer value of specific feature
     *
     * @param fieldName
     * @return value
     */
    public int getIntegerFeatureValue(String fieldName) {
        // -1 is the failure value, returned for a missing name or a non-int field, so a feature
        // that really holds -1 looks the same. For example, passing a boolean feature's name
        // returns -1 without any log.
        int value = -1;

        try {
            Field field = LgDataFeature.class.getDeclaredField(fieldName);
            if (field.getType().isPrimitive() && field.getType().equals(int.class)) {
                value = field.getInt(this);
            }
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "getIntegerFeatureValue(): There is no such field " + fieldName, e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getIntegerFeatureValue(): Exception found for " + fieldName, e);
        }
        return value;
    }

    /**
     * Get String value of specific feature
     * @param fieldName
     * @return value
     */
    public String getStringFeatureValue(String fieldName) {
        // Returns null on failure or for a non-String field, so a String field that holds null
        // cannot be told apart from a wrong name.
        String value = null;

        try {
            Field field = LgDataFeature.class.getDeclaredField(fieldName);
            if (!field.getType().isPrimitive() && field.getType().equals(String.class)) {
                value = (String) field.get(this);
            }
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "getStringFeatureValue(): There is no such field " + fieldName, e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getStringFeatureValue(): Exception found for " + fieldName, e);
        }
        return value;
    }

    /**
     * Get type of feature
     * @param fieldName
     * @return one of the LPP_FEATURE_TYPE_* values
     */
    public int getType(String fieldName) {
        // The isPrimitive test splits the eight primitive types from reference types. A reference
        // type other than String, an unknown name or a null name yields LPP_FEATURE_TYPE_OBJECT.
        // For example, an LGP_DATA boolean gives 0, MPDNset gives 1, sFeatureSetName gives 8, and
        // a misspelled name gives -1 after an error log.
        try {
            Field field = LgDataFeature.class.getDeclaredField(fieldName);
            if (field.getType().isPrimitive()) {
                if (field.getType().equals(boolean.class)) {
                    return LPP_FEATURE_TYPE_BOOLEAN;
                } else if (field.getType().equals(int.class)) {
                    return LPP_FEATURE_TYPE_INTEGER;
                } else if (field.getType().equals(short.class)) {
                    return LPP_FEATURE_TYPE_SHORT;
                } else if (field.getType().equals(long.class)) {
                    return LPP_FEATURE_TYPE_LONG;
                } else if (field.getType().equals(float.class)) {
                    return LPP_FEATURE_TYPE_FLOAT;
                } else if (field.getType().equals(double.class)) {
                    return LPP_FEATURE_TYPE_DOUBLE;
                } else if (field.getType().equals(byte.class)) {
                    return LPP_FEATURE_TYPE_BYTE;
                } else if (field.getType().equals(char.class)) {
                    return LPP_FEATURE_TYPE_CHAR;
                }
            } else {
                if (field.getType().equals(String.class)) {
                    return LPP_FEATURE_TYPE_STRING;
                }
            }
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "getType(): There is no such field " + fieldName, e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "getType(): Exception found for " + fieldName, e);
        }

        return LPP_FEATURE_TYPE_OBJECT;
    }

    public void loadFeatures() {
        // Applies each feature element in document order, so a name that appears twice in the file
        // ends with its last value. A missing file is logged and leaves every field untouched.
        FileInputStream stream = null;
        File saveFile = null;
        saveFile = new File(PHONE_DATA_DIR, XML_FILENAME + ".xml");

        try {
            stream = new FileInputStream(saveFile.getPath());
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "loadFeatures(): Error to open file - " + XML_FILENAME
                    + ".xml", e);
            return;
        }

        Log.d(LOG_TAG, "loadFeatures(): Load all features from " + saveFile.getPath());

        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the XML declaration that
            // saveFeatures writes.
            parser.setInput(stream, null);

        // 0. Get to enter lpp tag
        int type;
        // Skips START_DOCUMENT and any text before the first element. An empty document stops at
        // END_DOCUMENT, where getName returns null, so the root check below throws.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                   && type != XmlPullParser.END_DOCUMENT) {
            ;
        }

        // Only the root's name is checked. Its attributes are ignored, so a file saved under
        // another model, operator or version is applied as it stands.
        if (!TAG_ROOT.equals(parser.getName())) {
            throw new XmlPullParserException("LPP Feature file does not start with "
                    + TAG_ROOT + " tag.");
        }

        // 1. parsing the LPP features. ( out layer is already checked )
        while (true) {
            // The closing root tag arrives as an END_TAG and is skipped like the others, so the
            // loop ends only at END_DOCUMENT.
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }

            // ignore text and end tag's type
            if (eventType == XmlPullParser.END_TAG || eventType == XmlPullParser.TEXT) {
                continue;
            }

            // Any event left at this point is a START_TAG. One with a name other than "feature",
            // such as a second root, aborts the rest of the file through the exception below, but
            // features already applied before it stay applied.
            String tagName = parser.getName();
            if (!TAG_FEATURE.equals(tagName)) {
                throw new XmlPullParserException("LPP Feature file not well-formed.");
            }

        // 2. set the feature
            String featureName = parser.getAttributeValue(null, TAG_FEATURE_ATTRIBUTE_LPP_NAME);
            String featureType = parser.getAttributeValue(null, TAG_FEATURE_ATTRIBUTE_LPP_TYPE);
            String featureValue = parser.getAttributeValue(null, TAG_FEATURE_ATTRIBUTE_LPP_VALUE);

            Log.i(LOG_TAG, "loadFeatures():  " + featureName
                    + "(type:" + featureType + ") is " + featureValue);

            // The type attribute is only logged. The declared type of the Java field decides the
            // conversion, so a file that says type="int" for a boolean field still takes the
            // boolean path. A null or unknown name makes getType log an error and return OBJECT,
            // which leads to the warning branch.
            int feature = getType(featureName);
            if (feature == LPP_FEATURE_TYPE_BOOLEAN) {
                // Any value other than a case-insensitive "true", including "1", "yes" or a
                // missing attribute (null), sets the field to false.
                setBooleanFeatureValue(featureName, "true".equalsIgnoreCase(featureValue));
            } else if (feature == LPP_FEATURE_TYPE_INTEGER) {
                try {
                    // Integer.parseInt rejects null, blanks, decimals and values outside the int
                    // range, for example "5.0" or "2147483648". The field then keeps its prior
                    // value, and the remaining elements are still processed.
                    setIntegerFeatureValue(featureName, Integer.parseInt(featureValue));
                } catch(NumberFormatException e) {
                    Log.e(LOG_TAG, "loadFeatures(): fail to parseInt, " + featureName
                        + "(type:" + featureType + ") as " + featureValue);
                }
            } else if (feature == LPP_FEATURE_TYPE_STRING) {
                // A missing value attribute passes null through, so a String field can end up
                // holding null.
                setStringFeatureValue(featureName, featureValue);
            } else {
                    Log.w(LOG_TAG, "loadFeatures(): fail to set " + featureName
                            + "(type:" + featureType + ") as " + featureValue);
                }
            } // end of while(true) loop
        } catch (XmlPullParserException e) {
            // Parser errors stop the loop, but everything applied before the bad element remains;
            // nothing is rolled back.
            Log.e(LOG_TAG, "loadFeatures(): Error parsing LPP features. ", e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "loadFeatures(): Error loading LPP features. ", e);
        } finally {
            // The stream is closed on every path after a successful open, and a failure to close
            // is ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }
    }

    public void saveFeatures() {
        FileOutputStream stream = null;
        File saveFile = null;
        saveFile = new File(PHONE_DATA_DIR, XML_FILENAME + ".xml");

        try {
            // With append set to false, an existing file is truncated on open. An error partway
            // through therefore leaves a partial file rather than the earlier contents.
            stream = new FileOutputStream(saveFile.getPath(), false);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "saveFeatures(): Error to open file - " + XML_FILENAME
                    + ".xml", e);
            return;
        }

        Log.d(LOG_TAG, "saveFeatures(): Save all features to " + saveFile.getPath());

        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(stream, null);
            // Writes the UTF-8 declaration with standalone="yes", as in the sample layout above.
            serializer.startDocument("UTF-8", true);

            // append \n line charactor 1 on /lpp
            serializer.text("\n");

            serializer.startTag(null, TAG_ROOT);

            // The root attributes come from system properties at save time, with "NULL" as the
            // fallback, not from sFeatureSetName. loadFeatures never reads them back.
            serializer.attribute(null, TAG_ROOT_ATTRIBUTE_MODEL,
                    SystemProperties.get("ro.product.device", "NULL"));
            serializer.attribute(null, TAG_ROOT_ATTRIBUTE_OPERATOR,
                    SystemProperties.get("ro.afwdata.LGfeatureset", "NULL"));
            serializer.attribute(null, TAG_ROOT_ATTRIBUTE_VERSION,
                    SystemProperties.get("ro.lge.swversion", "NULL"));

            // append \n line charactor 2 on /lpp
            serializer.text("\n");

            // getFields returns public fields only, static ones included, in no guaranteed order.
            // Each field is routed by its declared type, and writeFeatureAttribute then drops
            // every name without the LGP_DATA prefix. Exceptions are printed per field and the
            // loop goes on, so one unreadable field does not stop the file from being written.
            Field[] fields = LgDataFeature.class.getFields();
            for (Field field : fields) {
                if (field.getType().isPrimitive()) {
                    try {
                        if (field.getType().equals(boolean.class)) {
                            writeFeatureAttribute(serializer, field.getName(), "boolean",
                                    field.getBoolean(this) + "");
                        } else if (field.getType().equals(int.class)) {
                            // Labelled "int" in the file; loadFeatures only logs that label, and
                            // restoring the value relies on getType finding an int field of the
                            // same name.
                            writeFeatureAttribute(serializer, field.getName(), "int",
                                    field.getInt(this) + "");
                        } else {
                            // short, long, float, double, byte, char are not set
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (field.getType().equals(String.class)) {
                            // Concatenating with "" turns a null String into the text "null",
                            // which loadFeatures would restore as that text. No public String
                            // field carries the prefix, so this branch currently ends in the
                            // warning.
                            writeFeatureAttribute(serializer, field.getName(), "string",
                                    field.get(this) + "");
                        } else {
                            field.get(this);
                            writeFeatureAttribute(serializer, field.getName(), "object",
                                    field.get(this) + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Closing the root and ending the document complete the XML; endDocument also flushes
            // the serializer's output to the stream.
            serializer.endTag(null, TAG_ROOT);

            serializer.endDocument();
            // End line charactor
            serializer.text("\n");
        } catch (Exception e) {
            // Serializer errors are printed rather than logged under LOG_TAG. The finally block
            // still closes the stream, keeping whatever was already written.
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Set boolean value to specific feature.
     *
     * @param fieldName
     * @param value
     */
    public void setBooleanFeatureValue(String fieldName, boolean value) {
        try {
            // getDeclaredField finds fields of any visibility. The value is written only when the
            // declared type is boolean; any other type is skipped without a log.
            Field field = LgDataFeature.class.getDeclaredField(fieldName);

            if (field.getType().isPrimitive() && field.getType().equals(boolean.class)) {
                boolean oldValue = field.getBoolean(this);
                field.setBoolean(this, value);
                // Logging old and new values lets a file load be traced feature by feature in the
                // log.
                Log.d(LOG_TAG, "setBooleanFeatureValue(): " + fieldName + " is changed from "
                        + oldValue + " to " + value);
            }
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "setBooleanFeatureValue(): There is no such field " + fieldName, e);
        } catch (IllegalArgumentException e) {
            Log.e(
                    LOG_TAG,
                    "setBooleanFeatureValue(): Illegal value is assigned for " + fieldName
                            + ", value : " + value, e);
        } catch (IllegalAccessException e) {
            // Unlike the other handlers, this one logs without the exception object.
            Log.e(LOG_TAG, "setBooleanFeatureValue(): " + fieldName + " is not accessible");
        } catch (Exception e) {
            Log.e(LOG_TAG, "setBooleanFeatureValue(): Exception found for " + fieldName, e);
        }
    }

    /**
     * Set Object value to specific feature.
     *
     * @param fieldName
     * @param value
     */
    public void setFeatureValue(String fieldName, Object value) {
        try {
            // There is no type check here. Field.set unboxes a Boolean or Integer into a primitive
            // field, so passing Boolean.FALSE for an LGP_DATA boolean works. Passing an Integer or
            // null for a boolean field throws IllegalArgumentException, which is logged.
            Field field = LgDataFeature.class.getDeclaredField(fieldName);

            // Reading the old value first means a lookup or access failure stops the call before
            // any write.
            Object oldValue = field.get(this);
            field.set(this, value);
            Log.d(LOG_TAG, "setFeatureValue(): " + fieldName + " is changed from "
                    + oldValue + " to " + value);
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "setFeatureValue(): There is no such field " + fieldName, e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "setFeatureValue(): Illegal value is assigned for " + fieldName
                    + ", value : " + value, e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "setFeatureValue(): " + fieldName + " is not accessible");
        } catch (Exception e) {
            Log.e(LOG_TAG, "setFeatureValue(): Exception found for " + fieldName, e);
        }
    }

    /**
     * Set integer value to specific feature.
     *
     * @param fieldName
     * @param value
     */
    public void setIntegerFeatureValue(String fieldName, int value) {
        try {
            // Writes only when the declared type is int; a boolean or String name is ignored
            // without a log. Every exception is logged rather than thrown, so callers get no
            // failure signal.
            Field field = LgDataFeature.class.getDeclaredField(fieldName);

            if (field.getType().isPrimitive() && field.getType().equals(int.class)) {
                int oldValue = field.getInt(this);
                field.setInt(this, value);
                Log.d(LOG_TAG, "setIntegerFeatureValue(): " + fieldName + " is changed from "
                        + oldValue + " to " + value);
            }
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "setIntegerFeatureValue(): There is no such field " + fieldName, e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "setIntegerFeatureValue(): Illegal value is assigned for "
                            + fieldName + ", value : " + value, e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "setIntegerFeatureValue(): " + fieldName + " is not accessible");
        } catch (Exception e) {
            Log.e(LOG_TAG, "setIntegerFeatureValue(): Exception found for " + fieldName, e);
        }
    }

    /**
     * Set String value to specific feature.
     *
     * @param fieldName
     * @param value
     */
    public void setStringFeatureValue(String fieldName, String value) {
        try {
            // Accepts only fields whose declared type is String; a null value is stored as null.
            Field field = LgDataFeature.class.getDeclaredField(fieldName);

            if (!field.getType().isPrimitive() && field.getType().equals(String.class)) {
                String oldValue = (String) field.get(this);
                field.set(this, value);
                Log.d(LOG_TAG, "setStringFeatureValue(): " + fieldName + " is changed from "
                        + oldValue + " to " + value);
            }
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "setStringFeatureValue(): There is no such field " + fieldName, e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "setStringFeatureValue(): Illegal value is assigned for "
                            + fieldName + ", value : " + value, e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "setStringFeatureValue(): " + fieldName + " is not accessible");
        } catch (Exception e) {
            Log.e(LOG_TAG, "setStringFeatureValue(): Exception found for " + fieldName, e);
        }
    }

    /**
     * Runs a save, set and load cycle on LGP_DATA_TETHER_BLOCK_GOOGLE_DNS and logs three
     * snapshots. On the OPEN set the field is already true from setGlobalCommonFeatureSet, so all
     * three snapshots read true. On other sets they read false, true, false when the file can be
     * written and read back. The saved file stays in place afterwards, so a later start with
     * persist.lg.data.load_feature true will load it.
     */
    public void test() {
        // Check default value
        getBooleanFeatureValue("LGP_DATA_TETHER_BLOCK_GOOGLE_DNS");
        Log.d(LOG_TAG, "LPP_TEST: 1. LGP_DATA_TETHER_BLOCK_GOOGLE_DNS is: "
                + LGP_DATA_TETHER_BLOCK_GOOGLE_DNS);

        // Store the Data
        saveFeatures();
        // Change the value
        setBooleanFeatureValue("LGP_DATA_TETHER_BLOCK_GOOGLE_DNS", true);
        // check if the value is changed.
        Log.d(LOG_TAG, "LPP_TEST: 2. LGP_DATA_TETHER_BLOCK_GOOGLE_DNS is: "
                + LGP_DATA_TETHER_BLOCK_GOOGLE_DNS);
        // Load the Data
        loadFeatures();
        // check if the value is restored.
        Log.d(LOG_TAG, "LPP_TEST: 3. LGP_DATA_TETHER_BLOCK_GOOGLE_DNS is: "
                + LGP_DATA_TETHER_BLOCK_GOOGLE_DNS);
        // Get all features
        String[] featureNames = getAllFeatureNames();
        // Logs every LGP_DATA name found by getAllFeatureNames, the static fields included.
        for (String featureName : featureNames) {
            Log.d(LOG_TAG, "LPP_TEST: " + featureName + " found");
        }
    }

    @Override
    public String toString() {
        // Built only from the two static fields, so every reference prints the same text. The type
        // is printed as its numeric code; for example, an unset property gives "FeatureSet Name:
        // none FeatureSet Type: 15".
        StringBuilder strB = new StringBuilder();
        strB.append("FeatureSet Name: " + sFeatureSetName);
        strB.append(" FeatureSet Type: " +sFeatureSet);
        return strB.toString();
    }
}
