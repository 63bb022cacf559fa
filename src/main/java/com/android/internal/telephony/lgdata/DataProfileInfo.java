/*
 * Builds a modem-facing description of one data connection profile, either from explicit values or
 * from a DataProfile plus a roaming flag. The second constructor derives almost every field from
 * the profile's APN types and from the feature set and MPDNset reported by LgDataFeature.
 * getModemProfileID picks the profile number first, and the pcscf, ESM, bearer, timer and eHRPD
 * helpers then read that number (and apn and roaming), so fields must be assigned in the order
 * shown. Both constructors turn the protocol string into a small pdpType code the same way.
 * Instances are public-field holders that toString dumps in field order.
 */
package com.android.internal.telephony.lgdata;

import com.android.internal.telephony.dataconnection.DataProfile;
import com.android.internal.util.ArrayUtils;

public final class DataProfileInfo {

    /**
     * Several of these values coincide (IMS and initial attach are both 1), so a profile number
     * alone does not say which role a profile has without the feature set.
     */
    public static final int      PROFILE_KR_DEFAULT                    = 2;
    public static final int      PROFILE_KR_IMS                        = 1;
    public static final int      PROFILE_KR_INITIAL_ATTACH             = 1;
    public static final int      VZW_DATA_PROFILE_ADMIN                = 2;
    public static final int      VZW_DATA_PROFILE_DEFAULT              = 3;
    public static final int      VZW_DATA_PROFILE_EMERGENCY            = 6;
    public static final int      VZW_DATA_PROFILE_IMS                  = 1;
    public static final int      VZW_DATA_PROFILE_VZW800               = 5;
    public static final int      VZW_DATA_PROFILE_VZWAPP               = 4;

    /**
     * Sent instead of the DataProfile auth type whenever that type is -1.
     */
    public  int  DATA_PROFILE_AUTH_PREF_PAP_CHAP_NOT_ALLOWED    = 0;

    /**
     * Value 1 is never produced by the constructors, so anything other than exactly "IPV6" or
     * "IPV4V6" maps to 0.
     */
    private int      PDP_TYPE_IPV4      = 0;
    private int      PDP_TYPE_IPV6      = 2;
    private int      PDP_TYPE_IPV4V6    = 3;

    /**
     * Profile numbers are reused across feature sets: 2 is default, VZW admin or SPCS admin
     * depending on the branch. A comparison against one of these is only meaningful together with
     * the feature-set check around it.
     */
    private int      PROFILE_INITIAL_ATTACH                = 1;
    private int      PROFILE_IMS                           = 1;
    private int      PROFILE_DEFAULT                       = 2;
    private int      PROFILE_FOTA                          = 3;
    private int      PROFILE_DUN                           = 4;
    private int      PROFILE_EMERGENCY                     = 6;
    private int      PROFILE_VZW_ADMIN                     = 2;
    private int      PROFILE_VZW_DEFAULT                   = 3;
    private int      PROFILE_VZWAPP                        = 4;
    private int      PROFILE_VZW800                        = 5;
    private int      PROFILE_SPCS_ADMIN                    = 2;
    private int      PROFILE_SPCS_DEFAULT                  = 3;

    private int      PROFILE_TMUS_DEFAULT         = 1;
    private int      PROFILE_TMUS_IMS             = 2;
    public String SKT_LTE_Roaming_APN = "lte-roaming.sktelecom.com";

    public int profileId;
    public String apn;
    public int pdpType;
    public int authType;
    public String user;
    public String password;
    public boolean pcscfNeeded;
    public boolean triggerEsmInfoRequest;
    public int bearer;
    public boolean emergencyPDN;
    public int inactivityTimer;
    public int ehrpdProfileId;
    public boolean isEnabled;
    /**
     * Private and read only by needTriggerEsmInfoRequest, so it has to be assigned before that
     * call.
     */
    private boolean roaming;
    

    /**
     * Stores the given values as they are, except protocol, which becomes pdpType. ehrpdProfileId
     * is not a parameter; it is recomputed from profileId and the current feature set.
     */
    public DataProfileInfo(int profileId, String apn, String protocol,
                    int authType, String user, String pw,
                    boolean pcscfNeeded,  boolean triggerEsmInfoRequest,
                                                        int bearer, boolean emergencyPDN, int inactivityTimer, boolean isEnabled, boolean roaming)
    {
        this.profileId = profileId;
        this.apn = apn;
        this.roaming = roaming;
        // The comparison is exact and case sensitive; a null or lower-case protocol falls through
        // to IPv4.
        if ("IPV4V6".equals(protocol))
            this.pdpType = PDP_TYPE_IPV4V6;
        else if ("IPV6".equals(protocol))
            this.pdpType = PDP_TYPE_IPV6;
        else
            this.pdpType = PDP_TYPE_IPV4;
        this.authType = authType;
        this.user = user;
        this.password = pw;
        this.pcscfNeeded = pcscfNeeded;
        this.triggerEsmInfoRequest = triggerEsmInfoRequest;
        this.bearer = bearer;
        this.emergencyPDN = emergencyPDN;
        this.inactivityTimer = inactivityTimer;
        // Must follow the profileId assignment, since getEhrpdProfileID reads it.
        this.ehrpdProfileId = getEhrpdProfileID();
        this.isEnabled = isEnabled;
    }

    public DataProfileInfo (DataProfile dp, boolean isRoaming){
        // Assigned first because every later helper in this constructor branches on profileId.
        this.profileId = getModemProfileID(dp.types);
        this.apn = dp.apn;
        this.roaming = isRoaming;
        String protocol;
        // The same flag selects the roaming protocol and is kept for the ESM decision.
        if(isRoaming){
            protocol = dp.roamingProtocol;
        }else{
            protocol = dp.protocol;
        }

        if ("IPV4V6".equals(protocol))
            this.pdpType = PDP_TYPE_IPV4V6;
        else if ("IPV6".equals(protocol))
            this.pdpType = PDP_TYPE_IPV6;
        else
            this.pdpType = PDP_TYPE_IPV4;

        if(dp.authType == -1){
            this.authType = DATA_PROFILE_AUTH_PREF_PAP_CHAP_NOT_ALLOWED;
        }else{
            this.authType = dp.authType;
        }

        this.user = dp.user;
        this.password = dp.password;
        // Both helpers read profileId, and the ESM one also reads apn and roaming; all of these
        // are already assigned above.
        this.pcscfNeeded = needPcscfAddrRequest();
        this.triggerEsmInfoRequest = needTriggerEsmInfoRequest();
        // Profile 6 comes from the "emergency" type, which only the feature set 1 branch and the
        // final branch of getModemProfileID recognise.
        if(profileId == PROFILE_EMERGENCY){
            this.emergencyPDN = true;
        }else{
            this.emergencyPDN = false;
        }
        // Feature set 1 keeps bearer 2 for the emergency profile, even though
        // needEhrpdProfileUpdate is true for feature set 1. Every other profile gets 3 under
        // feature sets 1, 2, 8 and 9, and 2 otherwise.
        if (LgDataFeature.getInstance().getFeatureSet() == 1 && this.profileId == PROFILE_EMERGENCY) {
            this.bearer = 2;
        } else if(needEhrpdProfileUpdate()) {
            this.bearer = 3;
        } else {
            this.bearer = 2;
        }
        // Depends only on the feature set, not on this profile.
        this.inactivityTimer = getInactivityTimer();
        this.ehrpdProfileId = getEhrpdProfileID();
        this.isEnabled = dp.carrierEnabled;
    }

    /**
     * Under feature set 1, a fixed table maps 1→102, 2→104, 3→103, 4→101 and 5→105. Feature set 9
     * maps 1 and feature set 8 maps 2 to 102. Everything else falls through to profileId + 100.
     * Examples: feature set 1 with profile 6 gives 106; feature set 8 with profile 2 gives 102,
     * the same as the fallback would; a profile id of -1 gives 99.
     */
    public int getEhrpdProfileID() {
        int ehrpdProfile = 102;

        if(LgDataFeature.getInstance().getFeatureSet() == 1) {
            if(profileId == PROFILE_IMS) {   //VZWIMS
                return ehrpdProfile;
            } else if(profileId == PROFILE_VZW_ADMIN) {   //VZWADMIN
                return 104;
            } else if(profileId == PROFILE_VZW_DEFAULT) {    //VZWINTERNET
                return 103;
            } else if(profileId == PROFILE_VZWAPP) {    //VZWAPP
                return 101;
            } else if(profileId == PROFILE_VZW800) {    //vzw800
                return 105;
            }
        } else if(LgDataFeature.getInstance().getFeatureSet() == 9){
            if (profileId == PROFILE_INITIAL_ATTACH) {
                return ehrpdProfile;
            }
        }else if(LgDataFeature.getInstance().getFeatureSet() == 8){
            if (profileId == PROFILE_DEFAULT) {
                return ehrpdProfile;
            }
        }
        // all other profiles are offset by 100
        ehrpdProfile = profileId + 100;
        return ehrpdProfile;
    }

    /**
     * Feature set 1 yields 1439, sets 7 and 9 yield 3480, set 8 yields 3600, and any other feature
     * set yields 0.
     */
    public int getInactivityTimer() {
        int inactivityTimer=0;

        switch(LgDataFeature.getInstance().getFeatureSet()) {
            case 1:
                inactivityTimer = 1439;
                break;
            case 7:
            case 9:
                inactivityTimer = 3480;
                break;
            case 8:
                inactivityTimer = 3600;
                break;
        }

        return inactivityTimer;
    }


    /**
     * Returns the id of the first matching APN type, checked in a fixed priority order for each
     * feature set, so types {"ims","default"} get the IMS id. Null or empty types, or MPDNset 0,
     * return initial attach (1) before any feature-set check. Feature sets 1, 9 and 11 return -1
     * when nothing matches; the last branch falls back to 1.
     */
    public int getModemProfileID(String[] types){
        int providedProfileId;

        if(types == null || types.length == 0
                || LgDataFeature.getInstance().MPDNset == 0){
            providedProfileId = PROFILE_INITIAL_ATTACH;
            return providedProfileId;
        }
        if(LgDataFeature.getInstance().getFeatureSet() == 1) {
            if(ArrayUtils.contains(types, "ims"))
                providedProfileId = PROFILE_IMS;
            else if(ArrayUtils.contains(types, "admin"))
                providedProfileId = PROFILE_VZW_ADMIN;
            else if(ArrayUtils.contains(types, "default"))
                providedProfileId = PROFILE_VZW_DEFAULT;
            else if(ArrayUtils.contains(types, "vzwapp"))
                providedProfileId = PROFILE_VZWAPP;
            else if(ArrayUtils.contains(types, "vzw800"))
                providedProfileId = PROFILE_VZW800;
            else if(ArrayUtils.contains(types, "emergency"))
                providedProfileId = PROFILE_EMERGENCY;
            else
                providedProfileId = -1;   // no matching type
        }
        else if(LgDataFeature.getInstance().getFeatureSet() == 9) {
            // Example: types {"default","dun"} here give 2, because "default" is tested before
            // "dun".
            if(ArrayUtils.contains(types, "ia"))
                providedProfileId = PROFILE_INITIAL_ATTACH;
            else if(ArrayUtils.contains(types, "default"))
                providedProfileId = PROFILE_DEFAULT;
            else if(ArrayUtils.contains(types, "fota"))
                providedProfileId = PROFILE_FOTA;
            else if(ArrayUtils.contains(types, "dun"))
                providedProfileId = PROFILE_DUN;
            else
                providedProfileId = -1;   // no matching type
        } else if(LgDataFeature.getInstance().getFeatureSet() == 11) {
            // Here "default" gives 1 and "ims" gives 2, the reverse of the branch below, so "ia"
            // and "default" share id 1.
            if(ArrayUtils.contains(types, "ia"))
                providedProfileId = PROFILE_INITIAL_ATTACH;
            else if (ArrayUtils.contains(types, "default"))
                providedProfileId = PROFILE_TMUS_DEFAULT;
            else if(ArrayUtils.contains(types, "ims"))
                providedProfileId = PROFILE_TMUS_IMS;
            else
                providedProfileId = -1;   // no matching type
        } else {
            if(ArrayUtils.contains(types, "ia"))
                providedProfileId = PROFILE_INITIAL_ATTACH;
            else if(ArrayUtils.contains(types, "ims"))
                providedProfileId = PROFILE_IMS;
            else if (ArrayUtils.contains(types, "default")){
                // MPDNset is already non-zero at this point because of the early return, so the
                // test only sends feature set 8 to 1. Example: {"default"} gives 1 under feature
                // set 8 and 2 under feature set 6.
                if (LgDataFeature.getInstance().MPDNset != 0 && LgDataFeature.getInstance().getFeatureSet() != 8)
                    providedProfileId = PROFILE_DEFAULT;
                else
                    providedProfileId = PROFILE_INITIAL_ATTACH;
            }else if(
                    ArrayUtils.contains(types, "fota"))
                providedProfileId = PROFILE_FOTA;
            else if(ArrayUtils.contains(types, "emergency"))
                providedProfileId = PROFILE_EMERGENCY;
            else
                providedProfileId = PROFILE_INITIAL_ATTACH;
        }
        return providedProfileId;
    }

    /**
     * The second constructor uses this to choose bearer 3.
     */
    public boolean needEhrpdProfileUpdate() {
        boolean needEhprofileUpdate = false;
        if((LgDataFeature.getInstance().getFeatureSet() == 1)
          || (LgDataFeature.getInstance().getFeatureSet() == 2)
              || LgDataFeature.getInstance().getFeatureSet() == 9
              || LgDataFeature.getInstance().getFeatureSet() == 8){
            needEhprofileUpdate = true;
        }
        else
            needEhprofileUpdate = false;
        return needEhprofileUpdate;
    }

    /**
     * Feature set 9 never requests a P-CSCF address, and feature set 11 requests one only for
     * profile 2 or 6. Other feature sets request one only when MPDNset is positive and the profile
     * is 6, 1, or 2 under feature set 8. Example: under feature set 8, {"default"} becomes profile
     * 1, which matches PROFILE_IMS, so the request is made.
     */
    public boolean needPcscfAddrRequest(){
        boolean pcscfNeeded = true;
        boolean pcscfProfile;

        if(LgDataFeature.getInstance().getFeatureSet() == 9){
            pcscfNeeded = false;
        }else if(LgDataFeature.getInstance().getFeatureSet() == 11){
            if((profileId == PROFILE_TMUS_IMS)||(profileId == PROFILE_EMERGENCY)){
                pcscfNeeded = true;
            }
            else{
                pcscfNeeded = false;
            }
        } else {
            // A zero or negative MPDNset turns the request off.
            if(LgDataFeature.getInstance().MPDNset > 0)
            {
                pcscfProfile = false;
                if(profileId == PROFILE_EMERGENCY)  {
                    pcscfProfile = true;
                } else if (profileId == PROFILE_IMS) { //SKIMS
                    pcscfProfile = true;
                } else if (LgDataFeature.getInstance().getFeatureSet() == 8
                        &&(profileId == PROFILE_DEFAULT)) {//SKT APP APN
                    pcscfProfile = true;
                }
                pcscfNeeded = pcscfProfile;
            } else {
                pcscfNeeded = false;
            }
        }
        return pcscfNeeded;
    }

    /**
     * Defaults to true; feature sets 10 and 11 always give false. Feature set 6 gives false only
     * when apn equals SKT_LTE_Roaming_APN and the profile was built as roaming. Under feature set
     * 6, apn must be non-null, since equals is called on it.
     */
    public boolean needTriggerEsmInfoRequest() {
        boolean triggerEsmInfo = true;
        if (LgDataFeature.getInstance().getFeatureSet() == 11) {
            triggerEsmInfo = false;
        } else if (LgDataFeature.getInstance().getFeatureSet() == 6) {
            if((apn.equals(SKT_LTE_Roaming_APN)) && this.roaming)
               triggerEsmInfo = false;
        } else if (LgDataFeature.getInstance().getFeatureSet() == 10) {
            triggerEsmInfo = false;
        }
        return triggerEsmInfo;
    }

    /**
     * Fields are appended unlabelled in declaration order after a leading separator, so a reader
     * of the log must rely on position.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[DataProfileInfo] ")
                .append(", "     ).append( profileId )
                .append(", "     ).append( apn )
                .append(", " ).append( pdpType )
                .append(", "   ).append( authType )
                .append(", "   ).append( user )
                .append(", "   ).append( password )
                .append(","    ).append( pcscfNeeded )
                .append(", "   ).append( triggerEsmInfoRequest )
                .append(", "   ).append( bearer )
                .append(", "   ).append( emergencyPDN )
                .append(", "   ).append( inactivityTimer )
                .append(", "   ).append( ehrpdProfileId )
                .append(", "   ).append( isEnabled );

        return builder.toString();
    }
}
