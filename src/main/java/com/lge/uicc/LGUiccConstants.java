/*
 * Shared constants for UICC handling: intent action strings, string values carried with those
 * intents, and int identifiers for card files. These are compile-time constants, so they are
 * copied into every class that uses them. A changed value takes effect only after those classes
 * are recompiled.
 */
package com.lge.uicc;

@SuppressWarnings("JavaDoc")
public interface LGUiccConstants {

    static final String ACTION_LGU_ROAMING_SET_FINISHED = "com.lge.intent.action.LGU_ROAMING_SET_FINISHED";
    static final String ACTION_SIM_CHANGED_INFO = "com.lge.intent.action.SIM_CHANGED_INFO";
    /**
     * These are plain value strings rather than actions. They are matched by exact text, so their
     * case and spelling must stay as they are.
     */
    static final String INTENT_VALUE_ICC_REMOVED = "SIM_REMOVED";
    static final String INTENT_VALUE_ICC_IMSI_M = "IMSI_M";
    static final String INTENT_VALUE_ICC_HPLMN_SIMTYPE = "HPLMN_SIMTYPE";

    // SIM deactivation per slot
    static final String ACTION_SIM_DEACTIVATION = "com.lge.intent.action.SIM_DEACTIVATION";
    /**
     * Each per-slot family has the unsuffixed action plus _SLOT2 and _SLOT3 variants. Code that
     * picks an action by slot must cover all three names.
     */
    static final String ACTION_SIM_DEACTIVATION_SLOT2 = "com.lge.intent.action.SIM_DEACTIVATION_SLOT2";
    static final String ACTION_SIM_DEACTIVATION_SLOT3 = "com.lge.intent.action.SIM_DEACTIVATION_SLOT3";

    // PB load complete
    static final String ACTION_PBM_INIT_COMPLETE = "com.lge.intent.action.PBM_INIT_COMPLETE";
    static final String ACTION_PBM_INIT_COMPLETE_SLOT2 = "com.lge.intent.action.PBM_INIT_COMPLETE_SLOT2";
    static final String ACTION_PBM_INIT_COMPLETE_SLOT3 = "com.lge.intent.action.PBM_INIT_COMPLETE_SLOT3";

    /**
     * This is a String, unlike the int identifiers below, so it cannot be compared with them or
     * used in the same switch.
     */
    static final String DF_HNB = "5F50";
    /**
     * No other identifier here takes the value zero. Every int identifier in this interface is
     * distinct, so each value maps back to exactly one name.
     */
    static final int EF_NOFILE = 0x0000;
    static final int EF_CSGT = 0x4F82;
    static final int EF_HNBN = 0x4F83;
    static final int EF_OCSGL = 0x4F84;
    static final int EF_OCSGT = 0x4F85;
    static final int EF_OHNBN = 0x4F86;
    static final int EF_ACSGL = 0x4F81;
    static final int EF_ICCID = 0x2FE2;
    static final int EF_IMSI = 0x6f07;
    static final int EF_SMSP = 0x6F42;
    static final int EF_SMSS = 0x6F43;
    static final int EF_PSI = 0x6FE5;
    static final int EF_LOCI = 0x6F7E;
    static final int EF_PSLOCI = 0x6F73;
    static final int EF_ACT_HPLMN = 0x4F34;

    static final int EF_ACMMAX = 0x6F37;
    static final int EF_UST = 0x6f38;
    /**
     * The trailing decimal comments equal the hex values, for example 0x6f60 = 28416 + 96 = 28512.
     * Update both when a value changes.
     */
    static final int EF_PLMNWACT = 0x6f60; // 28512
    static final int EF_OPLMNWACT = 0x6f61; // 28513
    static final int EF_HPLMNWACT = 0x6f62; // 28514
    static final int EF_FPLMN = 0x6F7B; // 28539
    static final int EF_GID1 = 0x6F3E; // 28478

    static final int EF_KTF_ACCOLC = 0x4F2C;
    static final int EF_EXT5 = 0x6f4e;
    static final int EF_EST = 0x6F56;

    static final int EF_KTF_NZONE = 0x2F39;

    static final int EF_SKT_IMSI_M = 0x4F22;

    // SKT IRM file id
    static final int EF_SKT_IRM = 0x4F55;

    // LGU roaming
    static final int EF_LGU_ROAMING = 0x2F50;
    static final int EF_LGU_MASTER_IMSI = 0x2F40;
    static final int EF_LGU_SPON_IMSI1 = 0x2F41;
    static final int EF_LGU_SPON_IMSI2 = 0x2F42;
    static final int EF_LGU_SPON_IMSI3 = 0x2F43;
    static final int EF_LGU_VER = 0x2F30;

    static final int EF_DCM_DCM1 = 0x6F1B;

    // DCM IMODER and IMODERPRO
    static final int EF_DCM_IMODERPRO = 0x4F1B;
    static final int EF_DCM_IMODER = 0x4F1C;

    static final int EF_DCM_ACTIVATE = 0x4F1E;
    static final int EF_DCM_CERTSTATE = 0x4F1F;

    static final int EF_DCM_SERVICE = 0x4F20;
    static final int EF_DCM_UICC = 0x2FE7;
    static final int EF_DCM_SERIAL = 0x2FE8;

    static final int EF_DCM_CERT = 0x9F01;
    static final int EF_DCM_PUBKEY = 0x9F02;
    static final int EF_DCM_ROOT = 0x9F03;
    static final int EF_DCM_SUBROOT = 0x9F04;

    // DCM lock
    static final int EF_DCM_LOCK = 0x2FF0;

    /**
     * Like the other actions, these share the com.lge.intent.action prefix, and a receiver's
     * filter must use the full string.
     */
    static final String ACTION_OTA_USIM_REFRESH_INIT = "com.lge.intent.action.OTA_USIM_REFRESH_INIT";
    static final String ACTION_OTA_USIM_REFRESH_TO_RESET = "com.lge.intent.action.OTA_USIM_REFRESH_TO_RESET";
    static final String ACTION_OTA_USIM_REFRESH_FILE_UPDATED = "com.lge.intent.action.OTA_USIM_REFRESH_FILE_UPDATED";
    static final String ACTION_OTA_USIM_REFRESH_FILE_UPDATED_DCM_LOCK = "com.lge.intent.action.OTA_USIM_REFRESH_FILE_UPDATED_DCM_LOCK";
    static final String ACTION_OTA_CSIM_REFRESH_EVENT = "com.lge.intent.action.OTA_CSIM_REFRESH_EVENT";
    static final String ACTION_OTA_USIM_WRITE_FAIL = "com.lge.intent.action.OTA_USIM_WRITE_FAIL";

    static final String ACTION_BIP_EVENT = "com.lge.intent.action.BIP_EVENT";
}
