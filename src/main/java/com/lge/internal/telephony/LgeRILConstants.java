/*
 * Defines integer codes on top of the inherited RIL constant set: a preferred network mode read
 * from a system property, error codes, request codes, unsolicited response codes and data profile
 * indexes. Every field is implicitly public, static and final because it sits in an interface, so
 * any class that implements or names the interface reads the same values. Only
 * PREFERRED_NETWORK_MODE is computed at run time; the rest are compile-time constants that callers
 * inline.
 */
package com.lge.internal.telephony;

import android.os.SystemProperties;

import com.android.internal.telephony.RILConstants;

/**
 * Implementers inherit the RILConstants fields too, and a value such as 110 or 1037 carries no tag
 * saying which range it came from, so compare a code only against the set it was drawn from.
 */
public interface LgeRILConstants extends RILConstants {
	/**
	 * Read once when the interface is initialized, so a change to ro.telephony.default_network
	 * takes effect only in a new process; when the property is absent or not a parsable integer,
	 * getInt returns the default 9.
	 */
	static final int PREFERRED_NETWORK_MODE= SystemProperties.getInt(
		"ro.telephony.default_network", 9);
	
	/**
	 * RELB holds the same value, 26, as RIL_ERRNO_LGE_BASE, so either name matches in a
	 * comparison.
	 */
	static final int RELB = 26;
	
	static final int RIL_ERRNO_LGE_BASE = 26;
	/**
	 * The values overlap: RIL_ERRNO_SMARTCARD_BASE and MISSING_RESOURCE are both 27, so an error
	 * code of 27 matches both names, and NO_SUCH_ELEMENT and INVALID_PARAMETER follow at 28 and
	 * 29.
	 */
	static final int RIL_ERRNO_SMARTCARD_BASE = 27;
	static final int MISSING_RESOURCE = 27;
	static final int NO_SUCH_ELEMENT = 28;
	static final int INVALID_PARAMETER = 29;
	
	/**
	 * Request codes are neither ascending nor contiguous; 231 to 233 and 240 to 242 sit below this
	 * 250 block, so a new code must be checked against every entry here, not only the last one.
	 */
	static final int RIL_REQUEST_CANCEL_MANUAL_SEARCHING = 250;
	static final int RIL_REQUEST_SET_PREVIOUS_NETWORK_SELECTION_MANUAL = 251;
	static final int RIL_REQUEST_SET_RMNET_AUTOCONNECT = 252;
	static final int RIL_REQUEST_GET_SEARCH_STATUS = 253;
	static final int RIL_REQUEST_GET_ENGINEERING_MODE_INFO = 254;
	static final int RIL_REQUEST_CSG_SELECTION_MANUAL = 255;
	static final int RIL_REQUEST_CDMA_ERI_VERSION_WRITE = 231;
	static final int RIL_REQUEST_CDMA_FACTORY_RESET = 232;
	static final int RIL_REQUEST_GET_EHRPD_INFO_FOR_IMS = 233;
	static final int RIL_REQUEST_GET_MIP_ERRORCODE = 240;
	static final int RIL_REQUEST_GET_MMSC = 241;
	static final int RIL_REQUEST_GET_MMS_PROXY = 242;
	static final int RIL_REQUEST_SET_MODEM_PROFILE = 270; 
	static final int RIL_REQUEST_SET_DEFAULT_PROFILE_NUMBER = 271;	
	static final int RIL_REQUEST_LGE_DATA_GET_MODEM_PATCKET_COUNT = 272;
	static final int RIL_REQUEST_GET_PCSCF_ADDRESS = 273;
	static final int RIL_REQUEST_SET_DATA_ROAMING_STATUS = 274;	
	static final int RIL_REQUEST_SET_RRC_EST_CAUSE_EMERGENCY = 275;	
	static final int RIL_REQUEST_VSS_CHANGE_EHRPD_IPV6_CONTROL_SETTING = 276;	
	static final int RIL_REQUEST_LTE_INFO_FOR_IMS = 341;	
	static final int RIL_REQUEST_SET_IMS_STATUS_FOR_DAN = 350;	
	static final int RIL_REQUEST_LGE_SC_SIM_TRANSMIT_BASIC = 351;
	static final int RIL_REQUEST_LGE_SC_SIM_OPEN_LOGICAL_CHANNEL = 352;
	static final int RIL_REQUEST_LGE_CLOSE_LOGICAL_CHANNEL = 353;
	static final int RIL_REQUEST_LGE_SC_SIM_TRANSMIT_CHANNEL = 354;
	static final int RIL_REQUEST_LGE_SC_SIM_GET_ATR = 355;
	static final int RIL_REQUEST_SET_MODEM_INFO = 374;
	static final int RIL_REQUEST_GET_MODEM_INFO = 375;
	static final int RIL_REQUEST_PRX_DRX_ANT_CTRL = 369;
	static final int RIL_REQUEST_SET_LTE_BAND_MODE = 384;

	static final int RIL_REQUEST_VSS_KN_CONFIG_SETUP = 388;
	static final int RIL_REQUEST_VSS_KN_GET_DATA = 389;
	static final int RIL_REQUEST_VSS_KN_STATE_CHANGE_SET = 390;
	static final int RIL_REQUEST_VSS_KN_MEM_CHECK = 391;
	
	/**
	 * Unsolicited codes below are written as absolute numbers, not offsets;
	 * RIL_UNSOL_QOS_STATE_CHANGED_IND at 1043 is this base plus 6.
	 */
	static final int RIL_UNSOL_LGE_BASE = 1037;

	static final int RIL_UNSOL_QOS_STATE_CHANGED_IND = 1043;
	static final int RIL_UNSOL_HDR_SMPS_CHANGED = 1142; 
	static final int RIL_UNSOL_1X_REG_DONE = 1143;
	static final int RIL_UNSOL_CDMA_OTA_SESSION_SUCCESS = 1144;
	static final int RIL_UNSOL_CDMA_OTA_SESSION_FAIL = 1145; 
	static final int RIL_UNSOL_CDMA_SID_CHANGED = 1146;
	static final int RIL_UNSOL_WPBX_STATE_CHANGED = 1147;
	static final int RIL_UNSOL_WCDMA_NET_CHANGED = 1152; 
	static final int RIL_UNSOL_WCDMA_NET_TO_KOREA_CHANGED = 1153;
	
	static final int RIL_UNSOL_VSS_KN_STATE_CHANGE = 1155;
	static final int RIL_UNSOL_VSS_KN_MEM_LIMIT = 1156;
	/**
	 * The explicit public modifier on some fields changes nothing, since interface fields are
	 * public already.
	 */
	public static final int RIL_UNSOL_PERIODIC_CSG_SEARCH = 1160; 
	public static final int RIL_UNSOL_LGE_CIPHERING_IND = 1161;
	static final int RIL_UNSOL_DATA_QOS_CHANGED = 1180; 
	static final int RIL_UNSOL_PCSCF_ADDR_CHANGED = 1181; 
	static final int RIL_UNSOL_LGE_DATA_RECONN_NOT_ALLOWED_IND = 1182;
	public static final int RIL_UNSOL_VOICE_CODEC_INDICATOR = 1177;
	public static final int RIL_UNSOL_VOLTE_EPS_NETWORK_FEATURE_SUPPORT = 1171;
	public static final int RIL_UNSOL_VOLTE_NETWORK_SIB_INFO = 1172;
	public static final int RIL_UNSOL_VOLTE_EMERGENCY_CALL_FAIL_CAUSE = 1173;
	public static final int RIL_UNSOL_VOLTE_EMERGENCY_ATTACH_INFO = 1174;
	public static final int RIL_UNSOL_VOLTE_LTE_CONNECTION_STATUS = 1175;
	public static final int RIL_UNSOL_VOLTE_NUM_CURRENT_ACTIVE_EPS_BEARER = 1176;
	static final int RIL_UNSOL_VZW_RESERVED_PCO_INFO = 1186; 

	static final int RIL_UNSOL_CDMA_LOCK_INFO = 1192;
	static final int RIL_UNSOL_HDR_NET_ERROR_DISP = 1193;
	static final int RIL_UNSOL_LGE_UNSOL = 1194;
	static final int RIL_UNSOL_WCDMA_REJECT_RECEIVED = 1195;
	static final int RIL_UNSOL_WCDMA_ACCEPT_RECEIVED = 1196;
	static final int RIL_UNSOL_HDR_LOCK_ORDER = 1197;
	static final int RIL_UNSOL_LTE_LOCK_ORDER = 1198; 
	static final int RIL_UNSOL_LTE_EMM_REJECT = 1199;
	static final int RIL_UNSOL_LTE_MO_DATA_BARRED = 1200; 

	// Data profiles
	static final int VZW_DATA_PROFILE_IMS = 0;
	/**
	 * Profile indexes run from 0 to 5 with no gaps.
	 */
	static final int VZW_DATA_PROFILE_ADMIN = 1;
	static final int VZW_DATA_PROFILE_DEFAULT = 2;
	static final int VZW_DATA_PROFILE_VZWAPP = 3;
	static final int VZW_DATA_PROFILE_VZW800 = 4;
	static final int VZW_DATA_PROFILE_EMERGENCY = 5;
	
	/**
	 * RULB and RRLB repeat the values of RIL_UNSOL_LGE_BASE (1037) and RIL_REQUEST_LGE_BASE (110).
	 */
	static final int RULB = 1037;
	static final int RRLB = 110;
	/**
	 * The SMS request block starts at 191, and the first SMS request below uses the base value
	 * itself rather than base plus one.
	 */
	static final int RIL_REQUEST_LGE_SMS_BASE = 191;
	static final int RIL_REQUEST_LGE_BASE = 110;
	
	/**
	 * SMS enable auto dc disconnection
	 */
	static final int RIL_REQUEST_LGE_SMS_ENABLE_AUTO_DC_DISCONNECT = 191;
}
