/*
 * Picks which preloaded APN the data tracker should prefer, moving between a domestic entry and
 * roaming entries. findAllOperatorApnID is fed APN settings one at a time and records the id of
 * the first match for each role, with the matching strings chosen by the ro.afwdata.LGfeatureset
 * property read once in the constructor. selectApn later combines those ids with roaming state,
 * network mode and feature flags, writes the preferred APN on the shared DcTrackerBase, then sends
 * modem profiles and drops connections so data comes back on the new APN.
 * selectApnForLteRoamingOfUplus makes the same switch directly from an LTE roaming flag and then
 * retries default data setup. The id fields stay 0 until a matching APN has been seen, so
 * selection relies on findAllOperatorApnID having run first.
 */
package com.android.internal.telephony.lgdata;

import android.os.Handler;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.dataconnection.ApnContext;
import com.android.internal.telephony.dataconnection.ApnSetting;
import com.android.internal.telephony.dataconnection.DataProfile;
import com.android.internal.telephony.dataconnection.DcTrackerBase;

public class ApnSelectionHandler extends Handler {
	private static final String LOG_TAG = "[LGE_DATA][ApnSelectionHandler] ";

	//Reason for APN Selection
	public static final String REASON_SELECT_DEFAULT_APN = "Select_default_APN_between_domestic_and_roaming";
	public static final String REASON_ADDED_APN_FAILED = "Added_APN_failed";

	//LGT
	public static final String LGT_MCCMNC         = "45006";
	public static final String LGT_Domestic_APN   = "internet.priralio.co.kr";
	public static final String LGT_Roaming_APN    = "wroaming.priralio.co.kr";
	public static final String LGT_Roaming_LTE_APN    = "lte-roaming.priralio.co.kr";

    //KT
    public static final String KT_MCCMNC          = "45008";
    public static final String KT_Domestic_APN    = "lte150.ktfwing.com";
    public static final String KT_Roaming_APN     = "lte150.ktfwing.com";

	//SKT
	public static final String SKT_MCCMNC         = "45005";
	public static final String SKT_MVNO_MCCMNC    = "45011";
	public static final String SKT_Domestic_APN   = "lte.sktelecom.com";
	public static final String SKT_IMS_APN        = "ims";
	public static final String SKT_Roaming_3G_APN = "roaming.sktelecom.com";
	public static final String SKT_Roaming_LTE_APN = "lte-roaming.sktelecom.com";

	private DcTrackerBase mDct;

	public boolean APN_FAIL_Flag = false;

	/**
	 * Ids of the first APN seen for each role, where 0 means none has matched yet. The == 0 checks
	 * in findAllOperatorApnID keep the first match and ignore later entries with the same name.
	 */
	public int Domestic_APN_ID = 0;
	/**
	 * Roaming target worked out during a REASON_SELECT_DEFAULT_APN check and compared with the
	 * current preferred id.
	 */
	public int Roaming_check_APN_ID = 0;
	public int IMS_APN_ID = 0;
	public int Roaming_3G_APN_ID = 0;
	public int Roaming_LTE_APN_ID = 0;
	/**
	 * Set by every match, so it holds the id of the last matched entry fed in. selectApn treats
	 * any preferred id above it as a user-added APN. Example: matches with ids 3 and 5 leave 5, so
	 * a preferred id of 7 counts as added and 4 does not.
	 */
	public int Last_default_APN_ID = 0;
	String featureset;
	
	/** Constructor */
	public ApnSelectionHandler(DcTrackerBase dcTracker,PhoneBase phone) {
		Log.d(LOG_TAG, "ApnSelectionHandler() has created");
		mDct = dcTracker;
		// Read once. Any value other than LGTBASE or KTBASE falls through to the SKT matching
		// branch.
		featureset = SystemProperties.get("ro.afwdata.LGfeatureset", "none");
	}

	public void findAllOperatorApnID(ApnSetting apn) {

		// Only the domestic entry here uses contains, so any APN string that includes that name
		// matches. The roaming entries need an exact match.
		if (TextUtils.equals(featureset, "LGTBASE")) 
		{
	                if (apn.apn.contains(LGT_Domestic_APN) && Domestic_APN_ID == 0) {
	                        Domestic_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
	                } else if (TextUtils.equals(apn.apn, LGT_Roaming_APN) && Roaming_3G_APN_ID == 0) {
	                        Roaming_3G_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
	                } else if (TextUtils.equals(apn.apn, LGT_Roaming_LTE_APN) && Roaming_LTE_APN_ID == 0) {
	                        Roaming_LTE_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
	                }
		} else if (TextUtils.equals(featureset, "KTBASE")) 
		{
		        if (TextUtils.equals(apn.apn, KT_Domestic_APN) && Domestic_APN_ID == 0) {
		                Domestic_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
		        } else if (TextUtils.equals(apn.apn, KT_Roaming_APN) && Roaming_3G_APN_ID == 0) {
		                Roaming_3G_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
		        }
		} else
		{
                	// Default branch. IMS entries are recorded here too and also move
                	// Last_default_APN_ID.
                	if (TextUtils.equals(apn.apn, SKT_Domestic_APN) && Domestic_APN_ID == 0) {
                        	Domestic_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
                	} else if (TextUtils.equals(apn.apn, SKT_IMS_APN) && IMS_APN_ID == 0) {
                        	IMS_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
                	} else if (TextUtils.equals(apn.apn, SKT_Roaming_3G_APN) && Roaming_3G_APN_ID == 0) {
                       	 	Roaming_3G_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
                	} else if (TextUtils.equals(apn.apn, SKT_Roaming_LTE_APN) && Roaming_LTE_APN_ID == 0) {
                        	Roaming_LTE_APN_ID = apn.id;
				Last_default_APN_ID = apn.id;
                	}
		}
	}

	public void selectApn(String reason) {

		// A null operator numeric skips every check and only sets the domestic id at the end.
		String usim_mcc_mnc = mDct.getOperatorNumeric();
		SystemProperties.get("persist.radio.isroaming", "false");
		boolean IsRoaming = mDct.isRoamingOOS();
		boolean changeApn = false;
		// Compared as raw integers below, where only 9, 11 and 1 to 3 are told apart.
		int NWmode = mDct.getPreferredNetworkMode();

		if(usim_mcc_mnc!=null) {
			Log.d(LOG_TAG, "<selectApn()> usim_mcc_mnc : " + mDct.getOperatorNumeric());
			Log.d(LOG_TAG, "<selectApn()> IsRoaming : "+ IsRoaming);
			Log.d(LOG_TAG, "<selectApn()> reason : "+ reason);
			Log.d(LOG_TAG, "<selectApn()> Domestic_APN_ID : "+ Domestic_APN_ID);
			Log.d(LOG_TAG, "<selectApn()> Roaming_3G_APN_ID : "+ Roaming_3G_APN_ID);
			Log.d(LOG_TAG, "<selectApn()> Roaming_LTE_APN_ID : "+ Roaming_LTE_APN_ID);
			Log.d(LOG_TAG, "<selectApn()> Last_default_APN_ID : "+ Last_default_APN_ID);

			DataProfile mPreferredApn = mDct.getPreferredApn();

			if (mPreferredApn != null)
			{
				Log.d(LOG_TAG, "<selectApn()> getPreferredApn().id : "+ mPreferredApn.id );
				mDct.mPreferredDp = mPreferredApn;
				mPreferredApn = mDct.getPreferredApn(); 
			}
			else
			{
				Log.d(LOG_TAG, "<selectApn()> getPreferredApn() is NULL. Just set 'Domestic APN' to 'Preferred APN' in case of initializing APN DB.");
				// With no stored preference, a recognised home numeric falls back to the domestic
				// id, clears mPreferredDp and reads back. Other numerics use the tracker default
				// and leave mPreferredApn null, which skips the switching logic below.
				if (usim_mcc_mnc.equals(SKT_MCCMNC) || usim_mcc_mnc.equals(SKT_MVNO_MCCMNC) || 
					(usim_mcc_mnc.equals(LGT_MCCMNC)) || usim_mcc_mnc.equals(KT_MCCMNC))
				{
				mDct.setPreferredApn(Domestic_APN_ID);
				mDct.mPreferredDp = null;
				mPreferredApn = mDct.getPreferredApn(); 
				}
				else
				{
					mDct.setPreferredApnToDefault();
				}
			}
			Log.d(LOG_TAG, "<selectApn()> mDct.mPhone.getServiceState().getDataRegState() : " +mDct.mPhone.getServiceState().getDataRegState());
			Log.d(LOG_TAG, "<selectApn()> mDct.mPhone.getServiceState().getRilDataRadioTechnology() : " +mDct.mPhone.getServiceState().getRilDataRadioTechnology());
			// Switching is considered only when profiles exist and a preference was found.
			if ((mDct.mAllDps != null && !mDct.mAllDps.isEmpty()) && 
				(mPreferredApn != null )) {
				if (usim_mcc_mnc.equals(SKT_MCCMNC) || usim_mcc_mnc.equals(SKT_MVNO_MCCMNC) || 
					(usim_mcc_mnc.equals(LGT_MCCMNC)) || usim_mcc_mnc.equals(KT_MCCMNC)) {
					DataProfile mCurrentApn  = mDct.getPreferredApn();

				// Preloaded preferences are compared with a roaming or domestic target, and a
				// change is flagged only when the current id differs from it.
				if(reason.equals(REASON_SELECT_DEFAULT_APN)) {	
					// Preferred APN not belongs to default Preloaded APN list. Never
					// do anything
					if(mCurrentApn == null || mCurrentApn.id > Last_default_APN_ID) {
						changeApn = false;
					}
					else if(IsRoaming) {
						if(mDct.mPhone.mCi.getLgDataFeature().LGP_DATA_UIAPP_PAYPOPUP_ROAMING_SKT) {
						// set preferred APN based on previous NW mode
							switch(NWmode) {
								case 9:
								case 11:
									Roaming_check_APN_ID = Roaming_LTE_APN_ID;
									break;
								case 1:
								case 2:
								case 3:
									Roaming_check_APN_ID = Roaming_3G_APN_ID;
									break;
								default:
									Roaming_check_APN_ID = Roaming_3G_APN_ID;
									break;
							}
						
						}else if(mDct.mPhone.mCi.getLgDataFeature().LGP_DATA_LTE_ROAMING_LGU) {
							// The phone's LTE data roaming setting chooses between the LTE and 3G
							// roaming ids.
							if(mDct.mPhone.getLTEDataRoamingEnable()) {
								Roaming_check_APN_ID = Roaming_LTE_APN_ID;
								Log.d(LOG_TAG, "<selectApn()> IsRoaming: LTE Roaming enabled = " + Roaming_check_APN_ID);
							}else {
								Roaming_check_APN_ID = Roaming_3G_APN_ID;
								Log.d(LOG_TAG, "<selectApn()> IsRoaming: W/G Roaming enabled = " + Roaming_check_APN_ID);
							}
						}else {
							Roaming_check_APN_ID = Roaming_3G_APN_ID;
						}
						
						// Example: roaming with Roaming_check_APN_ID 12 and current id 10 flags a
						// change. A current id of 12 leaves it false.
						if(mCurrentApn != null && mCurrentApn.id != Roaming_check_APN_ID)
						{
							changeApn = true;
						}
					}
					else
					{
						// At home, any preloaded preference other than Domestic_APN_ID triggers a
						// switch back.
						if(mCurrentApn != null && mCurrentApn.id != Domestic_APN_ID)
						{
							changeApn = true;
						}
					}
                }
                else if(reason.equals(REASON_ADDED_APN_FAILED)) {
			// Preferred APN not belongs to default Preloaded APN list. Change APN
			// within Default APN List
						if(mCurrentApn != null && mCurrentApn.id > Last_default_APN_ID)
						{
							// Only entries with ids above Last_default_APN_ID are replaced. A
							// failing preloaded APN stays selected.
							changeApn = true;
						}
    		        }
		    		}

		    		// Applies the change in order. It writes the new preferred id, refreshes
		    		// mPreferredDp from storage, sends the initial profiles to the modem, then
		    		// tears down connections with reason apnChanged so they reconnect on the new
		    		// APN.
		    		if(changeApn) {
						if(IsRoaming) {
							if(mDct.mPhone.mCi.getLgDataFeature().LGP_DATA_UIAPP_PAYPOPUP_ROAMING_SKT) {
								Log.d(LOG_TAG, "<selectApn()> net.Is_LTERoaming_allowed : " +SystemProperties.get("net.Is_LTERoaming_allowed"));
								Log.d(LOG_TAG, "<selectApn()> NWmode : " +NWmode);
								// Only modes 9 and 11 pick the LTE roaming id here. Every other mode,
								// including 3, sets the 3G roaming id.
								switch(NWmode) {
									case 9:
									case 11:
										mDct.setPreferredApn(Roaming_LTE_APN_ID);
										break;
									case 3:
										mDct.setPreferredApn(Roaming_3G_APN_ID);
										break;
									default:	
										mDct.setPreferredApn(Roaming_3G_APN_ID);
										break;
								}
							
							}else if(mDct.mPhone.mCi.getLgDataFeature().LGP_DATA_LTE_ROAMING_LGU) {
								if(mDct.mPhone.getLTEDataRoamingEnable()) {
									mDct.setPreferredApn(Roaming_LTE_APN_ID);
									Log.d(LOG_TAG, "<selectApn()> changeAPN, LTE Roaming = " + Roaming_LTE_APN_ID);
								}else {
									mDct.setPreferredApn(Roaming_3G_APN_ID);
									Log.d(LOG_TAG, "<selectApn()> changeAPN, W/G Roaming = " + Roaming_3G_APN_ID);
								}
							}else {
								mDct.setPreferredApn(Roaming_3G_APN_ID);
							}
						}
						else 
						{
							mDct.setPreferredApn(Domestic_APN_ID);
						}
						mDct.mPreferredDp = mDct.getPreferredApn(); 

						mDct.sendModemProfile(mDct.getInitialProfiles());
						mDct.disconnectApnOnApnSelected("apnChanged");
					}
	    			Log.d(LOG_TAG, "<selectApn()> changeAPN : " + changeApn);
					Log.d(LOG_TAG, "<selectApn()> mPreferredApn : " + mDct.mPreferredDp);
				} 
				else {
					Log.d(LOG_TAG, "<selectApn()> mAllDataProfilesList is NULL. || mAllDataProfilesList is Empty. || getPreferredApn() is NULL, getRadioTechnology[" + mDct.mPhone.getServiceState().getRilDataRadioTechnology() + "]");
				}
	
		} else {
			Log.d(LOG_TAG, "<selectApn()> usim_mcc_mnc is NULL. Just set 'Domestic APN' to 'Preferred APN', just in case!!");
			// No checks run without an operator numeric. If no domestic entry was ever matched,
			// this passes 0.
			mDct.setPreferredApn(Domestic_APN_ID);
		}
	}

	/**
	 * Switches without checking roaming state, operator or the current preference. It then goes
	 * through the same modem-profile and disconnect steps as selectApn.
	 */
	public void selectApnForLteRoamingOfUplus(boolean LTERoamingAllowed) {
		
		
		Log.d(LOG_TAG, "<selectApnForLTERoamingOfUplus()> enabled = " + LTERoamingAllowed);
		
		if(LTERoamingAllowed ==true)
			mDct.setPreferredApn(Roaming_LTE_APN_ID);
		else 
			mDct.setPreferredApn(Roaming_3G_APN_ID);

		mDct.mPreferredDp = mDct.getPreferredApn(); 
		Log.d(LOG_TAG, "<selectApnForLTERoamingOfUplus()> mPreferredApn : " + mDct.mPreferredDp);

		mDct.sendModemProfile(mDct.getInitialProfiles());
		mDct.disconnectApnOnApnSelected("apnChanged");

 		// Setup is retried with the context's own reason only when the default context has no
 		// permanently failed waiting APNs. A missing context is only logged.
 		ApnContext apnContext = mDct.mApnContexts.get("default");
        if (apnContext != null) {           

            Log.d(LOG_TAG, "handleLTEDataOnRoamingChange(), state = "+apnContext.getState()+ "permFailCount = " +apnContext.getWaitingApnsPermFailCount()  );
                        
            if(apnContext.getWaitingApnsPermFailCount() == 0 ) {
                Log.d(LOG_TAG, "handleLTEDataOnRoamingChange(), trysetupdata"); 
                mDct.onTrySetupData(apnContext.getReason());
            } 
        }else {
            Log.d(LOG_TAG, "APN_TYPE_DEFAULT is NULL");
        }
	}
}
