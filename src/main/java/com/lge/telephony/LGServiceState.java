/*
 * Adds roaming classification and radio-technology checks on top of
 * android.telephony.ServiceState. The static helpers work directly on a ServiceState or technology
 * code passed in. The instance methods delegate to a ServiceState held by one shared instance,
 * which getDefault creates and then re-points on every call.
 */
package com.lge.telephony;

import android.telephony.Rlog;
import android.telephony.ServiceState;

import com.android.internal.telephony.cdma.EriInfo;

public class LGServiceState {
    /** Home network */
    public static final int HOME = 1;
    /** International roaming */
    public static final int INTERNATIONAL_ROAMING = 2;
    /** Domestic roaming */
    public static final int DOMESTIC_ROAMING = 3;

    static final String LOG_TAG = "LGServiceState";

    
    /**
     * Single shared instance. Each getDefault call replaces its wrapped ServiceState, so earlier
     * callers see the newest one.
     */
    private static LGServiceState sInstance = null;
    private ServiceState mServiceState;

    public static LGServiceState getDefault(ServiceState ss) {
        // Locking on the class keeps creation and the state swap together; the error-level log is
        // written on every call, not only the first.
        synchronized (LGServiceState.class) {
            Rlog.e(LOG_TAG, "You are using ServiceState for LG API");
            if (sInstance == null) {
                sInstance = new LGServiceState();
            }
            sInstance.setServiceState(ss);
            return sInstance;
        }
    }

    /**
     * ROAMING_INDICATOR_OFF means home, and each listed indicator value means international
     * roaming. Any other value counts as domestic roaming.
     */
    public static int getRoamingType(ServiceState ss) {
      switch(ss.getCdmaRoamingIndicator()) {
        case EriInfo.ROAMING_INDICATOR_OFF :
          return HOME;
        case 74 :
        case 124 :
        case 125 :
        case 126 :
        case 157 :
        case 158 :
        case 159 :
        case 193 :
        case 194 :
        case 195 :
        case 196 :
        case 197 :
        case 198 :
        case 228 :
        case 229 :
        case 230 :
        case 231 :
        case 232 :
        case 233 :
        case 234 :
        case 235 :
          return INTERNATIONAL_ROAMING;
        default :
          return DOMESTIC_ROAMING;
      }
    }		

    /**
     * True only for IS-95A, IS-95B, 1xRTT and EVDO revisions 0, A and B; eHRPD is checked
     * separately by isEhrpd.
     */
    public static boolean isCdmaFormat(int radioTechnology) {
        return ((radioTechnology == ServiceState.RIL_RADIO_TECHNOLOGY_IS95A)
                    || (radioTechnology == ServiceState.RIL_RADIO_TECHNOLOGY_IS95B)
                    || (radioTechnology == ServiceState.RIL_RADIO_TECHNOLOGY_1xRTT)
                    || (radioTechnology == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_0)
                    || (radioTechnology == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_A)
					|| (radioTechnology == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_B)
                    );
    }

	public static boolean isEhrpd(int radioTechnology) {
        return ( radioTechnology == ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD);
    }
    /**
     * Requires a ServiceState set through getDefault or setServiceState first.
     */
    public boolean getDataRoaming(){
        return mServiceState.getDataRoaming();
    }

    public boolean getVoiceRoaming(){
        return mServiceState.getVoiceRoaming();
    }

    /**
     * Also called by getDefault; whichever call ran last decides what every holder of the shared
     * instance reads.
     */
    public void setServiceState(ServiceState ss){
        mServiceState = ss;
    }
}
