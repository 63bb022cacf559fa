/*
 * Defines integer identifiers for modem items and groups them by base values that are multiples of
 * 0x1_0000. Each item is its group base plus a small offset. Each base is a top-level constant,
 * and the items built on it live in a static nested class, so a caller writes
 * ModemItem.C_SS.SYS_CURRENT_SID and the like. The bits from 16 upward hold the group and the low
 * 16 bits hold the offset, so an offset must stay below 0x1_0000 or the value lands in the next
 * group. There is no state or behaviour: every field is a compile-time constant that the compiler
 * copies into each class reading it, so a changed value reaches callers only when they are
 * recompiled.
 */
package com.lge.internal.telephony;

/**
 * Holds only static members, so the class acts as a namespace and no instance is needed to reach
 * any value.
 */
public class ModemItem {
    //-----------------------------------------------------------------------------------
    // For C_Call
    //-----------------------------------------------------------------------------------
    public static final int C_CALL_INFO = 0x0000;
    /**
     * C_CALL_INFO is 0, so each value here equals its bare offset; for example, SYS_VT_SIP_REG is
     * 7. Offsets 8 through 199 are not used by any item in this file.
     */
    public static class C_CALL {
        public static final int SYS_LGT_VOICECALLORIG = C_CALL_INFO + 0;
        public static final int SYS_LGT_VOICECALLINCOMING = C_CALL_INFO + 1;
        public static final int SYS_IGNORE_PAGING = C_CALL_INFO + 2;
        public static final int SYS_VOICE_ORIG_CALL = C_CALL_INFO + 3;
        public static final int SYS_IS_CDMA_OTASP_CALL = C_CALL_INFO + 4;
        public static final int SYS_LGT_OTA_SSESSION_STATUS = C_CALL_INFO + 5;
        public static final int SYS_DO_AN_AUTH_FAIL = C_CALL_INFO + 6;
        public static final int SYS_VT_SIP_REG = C_CALL_INFO + 7;
        /**
         * The test pair takes offsets 200 and 201 in C_CALL, C_SS and C_PH alike, so the offsets
         * repeat while the full values differ: 200 and 201 here, 0x1_00C8 and 0x1_00C9 in C_SS.
         */
        public static final int SYS_C_CALL_TEST1 = C_CALL_INFO + 200;
        public static final int SYS_C_CALL_TEST2 = C_CALL_INFO + 201;
    }

    //-----------------------------------------------------------------------------------
    // For C_SS
    //-----------------------------------------------------------------------------------
    public static final int C_SS_INFO = 0x1_0000;
    /**
     * Declaration order is not numeric order: offset 3 appears after 7 and 6, and 20 comes before
     * 18 and 19. The offsets still cover 0 to 23 with no gap, plus 200 to 202, so the next item
     * after the run would take 24.
     */
    public static class C_SS {
        public static final int SYS_IS_KTF_NET = C_SS_INFO + 0;
        public static final int SYS_IS_JCDMA_NET = C_SS_INFO + 1;
        public static final int SYS_IS_DOMESTIC_NET = C_SS_INFO + 2;
        /**
         * Worked value: C_SS_INFO + 4 = 0x1_0004 (65540); shifting it right by 16 gives 1, the
         * C_SS group, and masking with 0xFFFF gives the offset 4.
         */
        public static final int SYS_CURRENT_SID = C_SS_INFO + 4;
        public static final int SYS_CURRENT_NID = C_SS_INFO + 5;
        public static final int SYS_LGT_BESTPN = C_SS_INFO + 7;
        public static final int SYS_LGT_CURRENTCH = C_SS_INFO + 6;
        public static final int SYS_LGT_ROAMINGAREA = C_SS_INFO + 3;
        public static final int SYS_LGT_OTA_FAIL_RECORD = C_SS_INFO + 8;
        public static final int SYS_LGT_FIND_HDR_PS_CALL = C_SS_INFO + 9;
        public static final int SYS_LGT_TAS_STATUS = C_SS_INFO + 10;
        public static final int SYS_LGT_IMS_DDTM_PREF = C_SS_INFO + 11;
        public static final int SYS_LGT_EVDO_AVAILABLE_CHECK = C_SS_INFO + 12;
        public static final int SYS_LGT_FORCE_REL0_STATUS = C_SS_INFO + 13;
        public static final int SYS_LGT_MCC_INCOMING_OK = C_SS_INFO + 14;
        public static final int SYS_VT_PHYSI_LINK_UP_GOING = C_SS_INFO + 15;
        public static final int SYS_HDRSCP_SESSION_STATUS = C_SS_INFO + 16;
        public static final int SYS_HDRSMP_KEEP_ALIVE_REQ_INT = C_SS_INFO + 17;
        public static final int SYS_LGT_DDTM_PREF = C_SS_INFO + 20;
        public static final int SYS_LGT_EVDO_HYBRID_ALLOWED = C_SS_INFO + 18;
        public static final int SYS_LGT_IS_EVDO_SESSION_OPEN = C_SS_INFO + 19;
        public static final int SYS_LGT_IS_EVDO_IDLE = C_SS_INFO + 21;
        public static final int SYS_MISC_SYSTEM_INFO = C_SS_INFO + 22;
        public static final int SYS_TOTAL_RSSIBAR = C_SS_INFO + 23;
        /**
         * Offset 202 sits just after the test pair rather than in the 0 to 23 run, so a new item
         * must not reuse 200 to 202.
         */
        public static final int SYS_IMS_NEED_ITEM = C_SS_INFO + 202;
        public static final int SYS_C_SS_TEST1 = C_SS_INFO + 200;
        public static final int SYS_C_SS_TEST2 = C_SS_INFO + 201;
    }

    //-----------------------------------------------------------------------------------
    // For C_Ph
    //-----------------------------------------------------------------------------------
    public static final int C_PH_INFO = 0x2_0000;
    /**
     * The largest group, with offsets scattered through the listing. Offsets 0 to 74 are all used,
     * then 90 to 92, 100, the test pair at 200 and 201, and blocks at 300 to 301, 400 to 403, 500
     * to 507, 600 to 603 and 700. Check the whole class before picking a number, since a value
     * missing near its neighbours may appear much later.
     */
    public static class C_PH {
        public static final int SYS_ERROR_LOG = C_PH_INFO + 0;
        public static final int SYS_ERROR_LOG_CLEAR = C_PH_INFO + 1;
        public static final int SYS_STARTDAY = C_PH_INFO + 2;
        public static final int SYS_LGT_PRST_MODE_PREF = C_PH_INFO + 3;
        /**
         * Offset 11 is declared before 10; the position of a line has no effect, because each
         * value comes only from its added offset.
         */
        public static final int SYS_SLOT_CYCLE_INDEX = C_PH_INFO + 11;
        public static final int SYS_PHONE_MODEL = C_PH_INFO + 10;
        public static final int SYS_TAS = C_PH_INFO + 7;
        public static final int SYS_HDR_CH = C_PH_INFO + 8;
        public static final int SYS_HDR_FORCE_REL0_SET = C_PH_INFO + 9;
        public static final int SYS_SS_RESET = C_PH_INFO + 4;
        public static final int SYS_HYBRID_PREF = C_PH_INFO + 5;
        public static final int SYS_NAM = C_PH_INFO + 33;
        public static final int SYS_WPBX_ENABLE = C_PH_INFO + 56;
        public static final int SYS_WPBX_SECT_PWR = C_PH_INFO + 58;
        public static final int SYS_WPBX_SECT_ECIO = C_PH_INFO + 59;
        public static final int SYS_NV_FREEZONEACTIVE = C_PH_INFO + 60;
        public static final int SYS_OPRT_MODE = C_PH_INFO + 61;
        public static final int SYS_DDTM = C_PH_INFO + 6;
        public static final int SYS_IS_TEST_SCR = C_PH_INFO + 62;
        public static final int SYS_SW_VERSION_DIR = C_PH_INFO + 63;
        public static final int SYS_SW_SUB_REV = C_PH_INFO + 64;
        public static final int SYS_FTM_MODE = C_PH_INFO + 67;
        public static final int SYS_LGT_USER_RUDE_WAKE_UP_IN_HDR = C_PH_INFO + 66;
        public static final int SYS_EVDO_RUDE_WAKEUP = C_PH_INFO + 65;
        public static final int SYS_CDMA_PREF_MODE = C_PH_INFO + 55;
        public static final int SYS_WPBX_INFO = C_PH_INFO + 42;
        public static final int SYS_QPCH = C_PH_INFO + 38;
        public static final int SYS_LGT_AUTO_PRL_I = C_PH_INFO + 40;
        public static final int SYS_PRL_ENABLE = C_PH_INFO + 39;
        public static final int SYS_WPBX_MATCHED = C_PH_INFO + 41;
        public static final int SYS_A_KEY_VALUE = C_PH_INFO + 45;
        public static final int SYS_PRL_ID = C_PH_INFO + 43;
        public static final int SYS_VALIDATE_A_KEY = C_PH_INFO + 44;
        public static final int SYS_MISC_TESTMODE_LPM_TEST = C_PH_INFO + 47;
        public static final int SYS_MISC_LGT_ROAMING_UI_TEST = C_PH_INFO + 48;
        public static final int SYS_RESET_LGT_EI_2P1_PWR_ON_OFF = C_PH_INFO + 49;
        public static final int SYS_RESET_LGT_EI_2P0_SYS_LOST = C_PH_INFO + 50;
        public static final int SYS_MISC_LGT_EI_INFO = C_PH_INFO + 51;
        public static final int SYS_DDMS_FILTER = C_PH_INFO + 52;
        public static final int SYS_NV_PHONE_SERIAL = C_PH_INFO + 53;
        public static final int SYS_MISC_INIT_NV_ITEM = C_PH_INFO + 54;
        public static final int SYS_BOARDING_MODE = C_PH_INFO + 74;
        public static final int SYS_GSRM_ENABLE = C_PH_INFO + 57;
        public static final int SYS_NV_ACC_CALIBRATION_RESULT = C_PH_INFO + 92;
        /**
         * Offsets 12 to 19 appear here, well after offset 92 above, which again shows that listing
         * position is no guide to value.
         */
        public static final int SYS_CDMA_IMSI = C_PH_INFO + 17;
        public static final int SYS_MDN = C_PH_INFO + 12;
        public static final int SYS_MIN = C_PH_INFO + 13;
        public static final int SYS_IRMNUMBER = C_PH_INFO + 14;
        public static final int SYS_CDMA_MDN = C_PH_INFO + 15;
        /**
         * The NID items take 24 to 27 and the SID items 20 to 23, with the NIDs listed first;
         * SYS_NID1 works out to 0x2_0018 (131096).
         */
        public static final int SYS_NID1 = C_PH_INFO + 24;
        public static final int SYS_NID2 = C_PH_INFO + 25;
        public static final int SYS_NID3 = C_PH_INFO + 26;
        public static final int SYS_NID4 = C_PH_INFO + 27;
        public static final int SYS_SID1 = C_PH_INFO + 20;
        public static final int SYS_SID2 = C_PH_INFO + 21;
        public static final int SYS_SID3 = C_PH_INFO + 22;
        public static final int SYS_SID4 = C_PH_INFO + 23;
        public static final int SYS_PRIMARY_CH_A = C_PH_INFO + 28;
        public static final int SYS_PRIMARY_CH_B = C_PH_INFO + 29;
        public static final int SYS_SECONDARY_CH_A = C_PH_INFO + 30;
        public static final int SYS_SECONDARY_CH_B = C_PH_INFO + 31;
        public static final int SYS_FSC_CODE = C_PH_INFO + 32;
        public static final int SYS_AUTO_NAM = C_PH_INFO + 34;
        public static final int SYS_CDMA_MCC = C_PH_INFO + 18;
        public static final int SYS_CDMA_MNC = C_PH_INFO + 19;
        public static final int SYS_TEST_CALL = C_PH_INFO + 35;
        public static final int SYS_VOCODER_ID = C_PH_INFO + 36;
        public static final int SYS_TEST_MODE = C_PH_INFO + 37;
        public static final int SYS_LGT_INT_ROAM_CHANGE_NAM = C_PH_INFO + 46;
        public static final int SYS_CDMA_MSIN = C_PH_INFO + 16;
        public static final int SYS_ACTIVE_BAND = C_PH_INFO + 68;
        public static final int SYS_HDR_SECOND_CH = C_PH_INFO + 69;
        public static final int SYS_HDR_THIRD_CH = C_PH_INFO + 70;
        public static final int SYS_NV_ALL_AUTO_TEST_RESULT = C_PH_INFO + 72;
        /**
         * From here the offsets jump by hundreds into separate blocks; for example,
         * SYS_LTE_B17_BAND_TEST_MODE is 0x2_0000 + 507 = 0x2_01FB, still well inside the 16-bit
         * offset limit.
         */
        public static final int SYS_IRAT_ENHANCED_MODE = C_PH_INFO + 300;
        public static final int SYS_IRAT_FORCE_HANDOVER = C_PH_INFO + 301;
        public static final int SYS_LTE_GCF_TEST_MODE = C_PH_INFO + 400;
        public static final int SYS_LTE_SRV_DOMAIN_PS_ONLY = C_PH_INFO + 401;
        public static final int SYS_LTE_3GPP_REL_VER_8_FOR_GCF = C_PH_INFO + 402;
        public static final int SYS_LTE_OTHER_RAT_NEIGHBOR_LIST_ENABLE = C_PH_INFO + 403;
        public static final int SYS_LTE_B1_BAND_TEST_MODE = C_PH_INFO + 500;
        public static final int SYS_LTE_B5_BAND_TEST_MODE = C_PH_INFO + 501;
        public static final int SYS_LTE_B1_AND_B5_BAND_TEST_MODE = C_PH_INFO + 502;
        public static final int SYS_LTE_B3_BAND_TEST_MODE = C_PH_INFO + 503;
        public static final int SYS_LTE_B7_BAND_TEST_MODE = C_PH_INFO + 504;
        public static final int SYS_LTE_B3_AND_B7_BAND_TEST_MODE = C_PH_INFO + 505;
        public static final int SYS_LTE_B1_B5_B3_B7_BAND_TEST_MODE = C_PH_INFO + 506;
        public static final int SYS_LTE_B17_BAND_TEST_MODE = C_PH_INFO + 507;
        public static final int SYS_LTE_AVOID_GW_SCANNING = C_PH_INFO + 600;
        public static final int SYS_LTE_NOTIFY_DATA_ROAMING = C_PH_INFO + 601;
        public static final int SYS_LTE_NOTIFY_MCC_CHANGE = C_PH_INFO + 602;
        public static final int SYS_LTE_EPS_LOCI_RESET = C_PH_INFO + 603;
        public static final int SYS_LTE_LTE_ROAMING_ENABLE = C_PH_INFO + 700;
        /**
         * After the hundred-range blocks the listing drops back to offsets 90, 91, 73 and 71, so
         * these close gaps in the low range.
         */
        public static final int SYS_NV_MANUFACTURE_SN = C_PH_INFO + 90;
        public static final int SYS_NV_MANUFACTURE_DATE = C_PH_INFO + 91;
        public static final int SYS_NV_ANOTHER_PHONE_NUMBER = C_PH_INFO + 73;
        public static final int SYS_NV_MANUAL_TEST_MODE = C_PH_INFO + 71;

        /**
         * Offset 100 is used only by this item, between 92 and the test pair at 200.
         */
        public static final int SYS_SUBS_INFO = C_PH_INFO + 100;
        public static final int SYS_C_PH_TEST1 = C_PH_INFO + 200;
        public static final int SYS_C_PH_TEST2 = C_PH_INFO + 201;
    }

    //-----------------------------------------------------------------------------------
    // For C_Nv
    //-----------------------------------------------------------------------------------
    public static final int C_NV_INFO = 0x3_0000;
    /**
     * Unlike the other groups, these values are written as literals rather than C_NV_INFO plus an
     * offset, though all lie in the 0x3_xxxx range; SYS_NV_ESN_I equals C_NV_INFO itself. Changing
     * C_NV_INFO would not move them, so they would have to be edited one by one to stay in the
     * group.
     */
    public static class C_NV {
        public static final int SYS_NV_ESN_I = 0x03_0000;
        public static final int SYS_NV_FACTORY_INFO_I = 0x03_0072;
        /**
         * The low 16 bits here reach 0xC364, and 0xC3D3 below, far above the offsets in other
         * groups but still under 0x1_0000, so shifting right by 16 still gives 3.
         */
        public static final int SYS_NV_PRODUCTION_TEST_MODE_I = 0x03_C364;
        public static final int SYS_NV_BD_ADDR_I = 0x03_01BF;
        public static final int SYS_NV_WLAN_MAC_ADDRESS_I = 0x03_1246;
        public static final int SYS_NV_SOS_NUMBER_I = 0x03_0D0F;
        public static final int SYS_NV_BOARDING_MODE_I = 0x03_C36E;
        public static final int SYS_NV_FACTORY_RESET_FLAG_I = 0x03_C3D3;
        public static final int SYS_NV_SERIAL_NUMBER_I = 0x03_C3D2;
    }

    //-----------------------------------------------------------------------------------
    // For C_DbgScr
    //-----------------------------------------------------------------------------------
    public static final int C_DBGSCR_INFO = 0x4_0000;
    /**
     * Built on C_DBGSCR_INFO with offsets 0 to 14 in order and no gaps; SYS_DEBSCR_KNIGHT is
     * 0x4_000E, and the next item would take 15.
     */
    public static class C_DBSCR {
        public static final int SYS_DEBSCR_CDMA_SUM = C_DBGSCR_INFO + 0;
        public static final int SYS_DEBSCR_CDMA = C_DBGSCR_INFO + 1;
        public static final int SYS_DEBSCR_REVA = C_DBGSCR_INFO + 2;
        public static final int SYS_DEBSCR_CDMARF = C_DBGSCR_INFO + 3;
        public static final int SYS_RF_CAL_BACKUP_INFO = C_DBGSCR_INFO + 4;
        public static final int SYS_CAL_DISPLAY = C_DBGSCR_INFO + 5;
        public static final int SYS_DEBSCR_USER = C_DBGSCR_INFO + 6;
        public static final int SYS_DEBSCR_WCDMA = C_DBGSCR_INFO + 7;
        public static final int SYS_DEBSCR_GSM = C_DBGSCR_INFO + 8;
        public static final int SYS_DEBSCR_ENG_WCDMA = C_DBGSCR_INFO + 9;
        public static final int SYS_DEBSCR_ENG_GSM = C_DBGSCR_INFO + 10;
        public static final int SYS_DEBSCR_REJ_CAUSE = C_DBGSCR_INFO + 11;
        public static final int SYS_DEBSCR_LTE = C_DBGSCR_INFO + 12;
        public static final int SYS_DEBSCR_QSPIDER = C_DBGSCR_INFO + 13;
        public static final int SYS_DEBSCR_KNIGHT = C_DBGSCR_INFO + 14;
    }

    //-----------------------------------------------------------------------------------
    // For C_Unsl
    //-----------------------------------------------------------------------------------
    public static final int C_UNSL_INFO = 0x5_0000;

    //-----------------------------------------------------------------------------------
    // For KeyPress
    //-----------------------------------------------------------------------------------
    public static final int KEY_PRESS_INFO = 0x8_0000;
    /**
     * The single item has offset 0, so LGE_UNSOL_KEY_PRESSS equals KEY_PRESS_INFO, 0x8_0000
     * (524288).
     */
    public static class KEY_PRESS {
        public static final int LGE_UNSOL_KEY_PRESSS = KEY_PRESS_INFO + 0;
    }

    //-----------------------------------------------------------------------------------
    // For C_DATA
    //-----------------------------------------------------------------------------------
    public static final int C_DS_INFO = 0xB_0000;
    /**
     * Built on C_DS_INFO, 0xB_0000, so no value in this file starts with 0x9 or 0xA in the group
     * bits. Offsets 0 to 16 are all used, with 9 declared last as SYS_DS_BRING_DOWN_DUN
     * (0xB_0009), so the next item would take 17.
     */
    public static class C_DATA {
        public static final int SYS_DS_LGT_ALWAYS_ON = C_DS_INFO + 0;
        public static final int SYS_DS_LGT_SIP_REGI = C_DS_INFO + 1;
        public static final int SYS_DS_LGT_VT_IS_ACTIVE = C_DS_INFO + 2;
        public static final int SYS_DS_LGT_DORMANT = C_DS_INFO + 3;
        public static final int SYS_DS_LGT_DATA_MODE = C_DS_INFO + 4;
        public static final int SYS_DS_LGT_DUN_ENABLE = C_DS_INFO + 5;
        public static final int SYS_DS_LGT_PHY_LINK_DOWN = C_DS_INFO + 6;
        public static final int SYS_DS_LGT_PHY_LINK_UP = C_DS_INFO + 7;
        public static final int SYS_DS_LGT_PKT_DATA_SESS_STATE = C_DS_INFO + 8;
        public static final int SYS_DS_LGT_IM_IS_ACTIVE = C_DS_INFO + 10;
        public static final int SYS_DS_MMS_UPLOAD_SPEED = C_DS_INFO + 11;
        public static final int SYS_DS_RSCH_SET = C_DS_INFO + 12;
        public static final int SYS_DS_EVDO_QOS_REQUEST = C_DS_INFO + 13;
        public static final int SYS_DS_EVDO_QOS_RELEASE = C_DS_INFO + 14;
        public static final int SYS_DS_LGT_PPP_REALM_ROAMING = C_DS_INFO + 15;
        public static final int SYS_DS_LGT_IPV6_ADDRESS = C_DS_INFO + 16;
        public static final int SYS_DS_BRING_DOWN_DUN = C_DS_INFO + 9;
    }

    //-----------------------------------------------------------------------------------
    // For Base
    //-----------------------------------------------------------------------------------
    public static final int BASE_INFO = 0x07_0000;
    /**
     * BASE_INFO is written 0x07_0000, the same number as 0x7_0000. That puts this group
     * numerically between W_BASE and KEY_PRESS even though it is declared after C_DATA. Offsets 1
     * to 15 are unused here, and the later items sit at 0x7_0010 and 0x7_0011.
     */
    public static class BASE {
        public static final int LGE_MODEM_INFO_RIL_RESET = BASE_INFO + 0;
        public static final int LGE_UNSOL_EMM_REJECT_CAUSE_DISPLAY = BASE_INFO + 16;
        public static final int LGE_UNSOL_AC_BARRING_STATUS = BASE_INFO + 17;
    }

    //-----------------------------------------------------------------------------------
    // For W_Base
    //-----------------------------------------------------------------------------------
    public static final int W_BASE_INFO = 0x6_0000;
    /**
     * The LGE_MODEM_INFO items up to offset 55 are built from W_BASE_INFO.
     * LGE_MODEM_INFO_ERR_FATAL and the LGE_UNSOL items are literals in the same 0x6_xxxx range, so
     * they would not follow W_BASE_INFO if it changed.
     */
    public static class W_BASE {
        public static final int LGE_MODEM_INFO_INIT = W_BASE_INFO + 0;
        public static final int LGE_MODEM_INFO_IMEI = W_BASE_INFO + 1;
        public static final int LGE_MODEM_INFO_GCF_TEST_MODE = W_BASE_INFO + 2;
        public static final int LGE_MODEM_INFO_HSDPA_CATEGORY = W_BASE_INFO + 3;
        public static final int LGE_MODEM_INFO_HSUPA_CATEGORY = W_BASE_INFO + 4;
        public static final int LGE_MODEM_INFO_WCDMA_CHANNEL = W_BASE_INFO + 5;
        public static final int LGE_MODEM_INFO_WCDMA_USER_CHANNEL = W_BASE_INFO + 6;
        public static final int LGE_MODEM_INFO_INTEGRITY_MODE = W_BASE_INFO + 7;
        public static final int LGE_MODEM_INFO_CIPHERING_MODE = W_BASE_INFO + 8;
        public static final int LGE_MODEM_INFO_RAT_BAND = W_BASE_INFO + 9;
        public static final int LGE_MODEM_INFO_RRC_VERSION = W_BASE_INFO + 10;
        public static final int LGE_MODEM_INFO_SERVICE_DOMAIN = W_BASE_INFO + 11;
        public static final int LGE_MODEM_INFO_OTA_LOG = W_BASE_INFO + 12;
        public static final int LGE_MODEM_INFO_START_DAY = W_BASE_INFO + 13;
        public static final int LGE_MODEM_INFO_SERIAL_NUMBER = W_BASE_INFO + 14;
        public static final int LGE_MODEM_INFO_SKT_USIM_DOWNLOAD = W_BASE_INFO + 16;
        public static final int LGE_MODEM_INFO_OTA_OPEN_MODE = W_BASE_INFO + 17;
        public static final int LGE_MODEM_INFO_CAMPED_MCC = W_BASE_INFO + 18;
        public static final int LGE_MODEM_INFO_SMS_MO_DOMAIN = W_BASE_INFO + 19;
        public static final int LGE_MODEM_INFO_WCDMA_CHANNEL_FIX = W_BASE_INFO + 20;
        public static final int LGE_MODEM_INFO_AUTO_CALL_ANSWER = W_BASE_INFO + 21;
        /**
         * This item fills offset 15 although it is listed after 21; across the class the
         * offset-based items cover 0 to 55 except 37.
         */
        public static final int LGE_MODEM_INFO_119ECC_CATEGORY = W_BASE_INFO + 15;
        public static final int LGE_MODEM_INFO_SET_COPS = W_BASE_INFO + 22;
        public static final int LGE_MODEM_INFO_REJECT = W_BASE_INFO + 23;
        public static final int LGE_MODEM_INFO_FACTORY_MODE = W_BASE_INFO + 24;
        public static final int LGE_MODEM_INFO_FAKE_MODE = W_BASE_INFO + 25;
        public static final int LGE_MODEM_INFO_MEMORY_PEEK = W_BASE_INFO + 26;
        public static final int LGE_MODEM_INFO_MEMORY_POKE = W_BASE_INFO + 27;
        public static final int LGE_MODEM_INFO_SERVICE_STATUS = W_BASE_INFO + 28;
        public static final int LGE_MODEM_INFO_STORED_CELL_INIT = W_BASE_INFO + 29;
        public static final int LGE_MODEM_INFO_SYS_MANUAL_RAT = W_BASE_INFO + 30;
        public static final int LGE_MODEM_INFO_SMS_MO_DOMAIN_ROAMING = W_BASE_INFO + 31;
        public static final int LGE_MODEM_INFO_DETACH = W_BASE_INFO + 32;
        public static final int LGE_MODEM_INFO_ATTACH = W_BASE_INFO + 33;
        public static final int LGE_MODEM_INFO_OPRT_MODE = W_BASE_INFO + 34;
        public static final int LGE_MODEM_INFO_AT_SERVICE = W_BASE_INFO + 35;
        public static final int LGE_MODEM_INFO_CS_PROTECTION = W_BASE_INFO + 36;
        /**
         * Offset 37 is not taken: this item uses 38, directly after offset 36 above.
         */
        public static final int LGE_MODEM_INFO_FACTORY_RESET = W_BASE_INFO + 38;
        public static final int LGE_MODEM_INFO_ISR_SETTING = W_BASE_INFO + 39;
        public static final int LGE_MODEM_INFO_KT_MULTI_RAB = W_BASE_INFO + 41;
        public static final int LGE_MODEM_INFO_KT_OTA_MODE = W_BASE_INFO + 42;
        public static final int LGE_MODEM_INFO_TX_RX = W_BASE_INFO + 40;
        public static final int LGE_MODEM_INFO_LTE_EARFCN_SETTING = W_BASE_INFO + 43;
        public static final int LGE_MODEM_INFO_LTE_EARFCN_USER_SETTING = W_BASE_INFO + 44;
        public static final int LGE_MODEM_INFO_SKT_VTCALL_STATE = W_BASE_INFO + 45;
        public static final int LGE_MODEM_INFO_SET_UIM_FIRST_INSTR_CLASS = W_BASE_INFO + 46;
        public static final int LGE_MODEM_INFO_GET_UIM_FIRST_INSTR_CLASS = W_BASE_INFO + 47;
        public static final int LGE_MODEM_INFO_FAKE_ROAMING = W_BASE_INFO + 48;
        /**
         * Offsets 49 to 53 are listed as 51, 50, 49, 53, 52, yet each value stays distinct. That
         * matters wherever they serve as case labels in one switch, since a repeated constant
         * there fails to compile.
         */
        public static final int LGE_MODEM_INFO_GO_TO_OFFLINE = W_BASE_INFO + 51;
        public static final int LGE_MODEM_INFO_BOOT_COMPLETED = W_BASE_INFO + 50;
        public static final int LGE_MODEM_INFO_LOG2ADB = W_BASE_INFO + 49;
        public static final int LGE_MODEM_INFO_AMR_WB = W_BASE_INFO + 53;
        public static final int LGE_MODEM_INFO_BAND_SELECTION = W_BASE_INFO + 52;
        public static final int LGE_MODEM_INFO_CA_SETTING = W_BASE_INFO + 54;
        public static final int LGE_MODEM_INFO_LTE_3GPP_REL_VER = W_BASE_INFO + 55;
        /**
         * A fixed literal whose low 16 bits lie far above every other offset in this class; it
         * does not move with W_BASE_INFO.
         */
        public static final int LGE_MODEM_INFO_ERR_FATAL = 0x6_DEAD;
        /**
         * The unsolicited block starts at offset 0x8000 in the 0x6 range, far above the
         * offset-based items, which end at 55. It runs from 0x8000 to 0x8015 in hex, and 0x800C,
         * 0x800E and 0x800F are not used in this file.
         */
        public static final int LGE_UNSOL_VISUAL_COLORRING = 0x6_8000;
        public static final int LGE_UNSOL_VISUAL_LETTERING = 0x6_8001;
        public static final int LGE_UNSOL_NUMBER_PLUS = 0x6_8002;
        public static final int LGE_UNSOL_REJECT_CODE = 0x6_8003;
        public static final int LGE_UNSOL_START_DAY_UPDATED = 0x6_8005;
        public static final int LGE_UNSOL_CAMPED_MCCMNC = 0x6_8004;
        public static final int LGE_UNSOL_ACTIVATE_PDP_CONTEXT_SKT = 0x6_8007;
        public static final int LGE_UNSOL_DEACTIVATE_PDP_CONTEXT_SKT = 0x6_8006;
        /**
         * 0x6_800D is declared between 0x6_8006 and 0x6_8009, so a free value must be found by
         * comparing the hex digits, not by reading the order of the lines.
         */
        public static final int LGE_UNSOL_WCDMA_NET_TO_KOREA_CHANGED = 0x6_800D;
        public static final int LGE_UNSOL_PACKET_PAGING_IND = 0x6_8009;
        public static final int LGE_UNSOL_RRC_RELEASE_CAUSE = 0x6_8008;
        public static final int LGE_UNSOL_PS_BARRING_DISABLE = 0x6_800A;
        public static final int LGE_UNSOL_PS_BARRING_ENABLE = 0x6_800B;
        /**
         * From here the values run in order up to 0x6_8015; the digits are hex, so 0x8010 is
         * offset 32784, sixteen above 0x8000.
         */
        public static final int LGE_UNSOL_IS_LTE_AVAILABLE = 0x6_8010;
        public static final int LGE_UNSOL_SHOWME_KT = 0x6_8011;
        public static final int LGE_UNSOL_LTE_ACCESS_BARRED_FOR_MO_DATA = 0x6_8012;
        public static final int LGE_UNSOL_IS_AMR_WB = 0x6_8013;
        public static final int LGE_UNSOL_LTE_PLUS_BANDWIDTH = 0x6_8014;
        public static final int LGE_UNSOL_NOTIFY_INTERNATIONAL_UI_POPUP = 0x6_8015;
    }

}
