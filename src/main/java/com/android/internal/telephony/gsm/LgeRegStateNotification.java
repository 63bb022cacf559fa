/*
 * Keeps status-bar notifications in step with the phone's registration and roaming state, for two
 * operator configurations chosen at run time through LgeAutoProfiling.isOperatorCountry. One
 * shared instance comes from getInstance, which counts references and rebinds it to the latest
 * phone; dispose releases one reference and clears the ongoing notifications once the count drops
 * to zero. Each handleNotification call reads the current ServiceState, compares it with the copy
 * saved by the previous call, and posts or cancels the success, searching and network-fail
 * notifications under fixed IDs. setSimState feeds the SIM state into the searching decision and
 * uses the notification manager that handleNotification fetches, so it relies on
 * handleNotification having run first.
 */
package com.android.internal.telephony.gsm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.IccCardConstants;
import com.android.internal.telephony.PhoneBase;
import com.android.internal.telephony.TelephonyUtils;
import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;
import com.lge.uicc.LGUiccManager;

/**
 * @hide
 */

public class LgeRegStateNotification 
{
	protected static final String LOG_TAG = "CALL_FRW";
	
	/**
	 * Fixed IDs let a later call replace or cancel the same notification, since posting again
	 * under an ID replaces the earlier one instead of adding another.
	 */
	static final int SUCCESS_NOTIFICATION_ID = 51001;	
	static final int SEARCHING_NOTIFICATION_ID = 51002; 
	static final int REJECTCAUSE_NOTIFICATION_ID = 51003; 
	static final int NETWORK_FAIL_NOTIFICATION_ID = 51004; 
	
	private NotificationManager mNotificationManager;
	/**
	 * Each of these is built anew on every show, so a field only holds the object posted last.
	 */
	private Notification mSuccessNotification, mFailNotification, mSearchingNotification, mNetworkFailNotification;
	
    private PhoneBase mPhone;    

    /**
     * prevSS is the comparison base saved at the end of the previous handled call; newSS is
     * replaced with the phone's current state at the start of handleNotification.
     */
    private ServiceState prevSS = new ServiceState();
    private ServiceState newSS  = new ServiceState();

    /**
     * Set once the roaming operator notification has been posted, and cleared whenever the phone
     * is seen out of roaming or out of service, so the next roaming registration shows the
     * notification again even if the operator name did not change.
     */
    private boolean mHasShownOperatorInfo;
    private String  mPrevOperatorName;  // only for LGU, SKT
    private String mOperatorName; 
    private String mOperatorMccMnc; // only for SKT

    /**
     * Assigned only in showOperatorInfoLGU; while it is null, the first operator branch of
     * handleNotification does not skip an unchanged state.
     */
    private String mImsiType = null;

    /**
     * Starts as READY, so the searching notification is allowed until setSimState reports ABSENT.
     */
    private IccCardConstants.State mSimState= IccCardConstants.State.READY; // only for LGU

    private static LgeRegStateNotification sInstance;
	/**
	 * Number of getInstance calls not yet matched by dispose.
	 */
	private int mRef = 0;
	
    private LgeRegStateNotification (PhoneBase phone)
    {
    	mPhone = phone;
    }
    
    /**
     * The class-level lock makes creation and counting atomic across callers; every call adds a
     * reference and rebinds the instance to the given phone, so the most recent caller's phone
     * supplies the context and service state from then on.
     */
    public static LgeRegStateNotification getInstance (PhoneBase phone)
    {
    	synchronized (LgeRegStateNotification.class) 
    	{
           if (sInstance == null)
    		sInstance = new LgeRegStateNotification(phone);
           else
                // If there's already an instance, update its phone.
        	    sInstance.mPhone = phone;
           sInstance.mRef ++;
           Log.d(LOG_TAG, "[LgeRegStateNotification] " + "getInstance():: sInstance.mRef = " + sInstance.mRef);
           return sInstance;
    	}
    }

    /**
     * mPrevOperatorName is read from prevSS, so change detection compares two ServiceState names
     * and is not affected by the zone suffix that showOperatorInfoLGU appends to mOperatorName.
     */
    private void getOperatorInfo() {
        mOperatorName = newSS.getOperatorAlphaShort();
        mPrevOperatorName = prevSS.getOperatorAlphaShort();

        mOperatorMccMnc = newSS.getOperatorNumeric();
    }

    private void showOperatorInfoLGU()
    {
        mImsiType = LGUiccManager.getProperty("lgu.imsi_type",null); // imsi type을 읽음

        log("mImsiType = "+ mImsiType);		
        // A null value leaves the name without a suffix; any value other than HOME gets the Zone2
        // suffix.
        if ( mImsiType == null) 
            log("no Imsi zone");
        else
        {
            if ( mImsiType.equals("HOME"))
                mOperatorName =  mOperatorName + " (Zone1)";
            else
                mOperatorName =  mOperatorName + " (Zone2)";
        }
        
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.setClassName("com.lge.roamingsettings", "com.lge.roamingsettings.uplusroaming.wcdmaroaming.imsi.RoamingIMSISelect");  
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mSuccessNotification = new Notification();
        // when of 0 together with FLAG_NO_CLEAR keeps the notification from being swiped away, so
        // only a cancel with SUCCESS_NOTIFICATION_ID removes it.
        mSuccessNotification.when = 0;
        mSuccessNotification.flags =  Notification.FLAG_NO_CLEAR;
        mSuccessNotification.icon = 33686476;
        mSuccessNotification.setLatestEventInfo(mPhone.getContext(), TelephonyUtils.getTelephonyString("UPLUS_ROAMING_SUCCESS_NOTIFICATION_TITLE") , mOperatorName, PendingIntent.getActivity(mPhone.getContext(),0,mIntent,0)); 
        mNotificationManager.notify(SUCCESS_NOTIFICATION_ID, mSuccessNotification);
    } 

    private void showOperatorInfoSKT()
    {

        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.setClassName("com.lge.roamingsettings", "com.lge.roamingsettings.troaming.TRoamingFGK");  
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mSuccessNotification = new Notification();
        mSuccessNotification.when = 0;
        mSuccessNotification.flags =  Notification.FLAG_NO_CLEAR;
        mSuccessNotification.priority = -2;
        mSuccessNotification.icon = 33686845;
        // The content shows the name and the numeric code split after three characters, for
        // example name "Op" and code "45005" give "Op [450 05]"; the caller checks that the code
        // has at least five characters, since substring(0,3) would throw on a shorter one.
        mSuccessNotification.setLatestEventInfo(mPhone.getContext(), TelephonyUtils.getTelephonyString("SKT_ROAMING_SUCCESS_NOTIFICATION_TITLE") ,  mOperatorName +" [" +  mOperatorMccMnc.substring(0,3) +" "+ mOperatorMccMnc.substring(3) + "]", PendingIntent.getActivity(mPhone.getContext(),0,mIntent,0)); 
        mNotificationManager.notify(SUCCESS_NOTIFICATION_ID, mSuccessNotification);
    } 

    private void showRoamingNetworkFailLGU ()
    {
        String contentText;
        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        // The LTE data roaming setting picks both the settings screen opened on tap and the
        // content text.
        if ( mPhone.getLTEDataRoamingEnable()) // LTE RoamingOn
        {
            mIntent.setClassName("com.lge.roamingsettings", "com.lge.roamingsettings.uplusroaming.wcdmaroaming.RoamingonLTE");  
            contentText = TelephonyUtils.getTelephonyString("UPLUS_LTE_ROAMING_FAIL_NOTIFICATION_CONTENT");
        }
        else
        {
            mIntent.setClassName("com.lge.roamingsettings", "com.lge.roamingsettings.uplusroaming.wcdmaroaming.imsi.RoamingIMSISelect");  
            contentText = TelephonyUtils.getTelephonyString("UPLUS_ROAMING_FAIL_NOTIFICATION_CONTENT");
        }
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mNetworkFailNotification = new Notification();
        mNetworkFailNotification.when = 0;
        mNetworkFailNotification.flags =  Notification.FLAG_NO_CLEAR;
        mNetworkFailNotification.icon = android.R.drawable.stat_sys_warning;
        mNetworkFailNotification.setLatestEventInfo(mPhone.getContext(), 
                            TelephonyUtils.getTelephonyString("UPLUS_ROAMING_FAIL_NOTIFICATION_TITLE"),
                            contentText,
                            PendingIntent.getActivity(mPhone.getContext(),0,mIntent,0)); 
        mNotificationManager.notify(NETWORK_FAIL_NOTIFICATION_ID, mNetworkFailNotification);
    }

    private void showSearching ()
    {
        mSearchingNotification = new Notification();
        mSearchingNotification.when = 0;
        mSearchingNotification.flags =  Notification.FLAG_NO_CLEAR;
        mSearchingNotification.priority = -2;
        mSearchingNotification.icon = 33686865;
        // No PendingIntent is attached, so tapping this notification opens nothing.
        mSearchingNotification.setLatestEventInfo(mPhone.getContext(),TelephonyUtils.getTelephonyString("UPLUS_ROAMING_SEARCHING_NOTIFICATION_TITLE"), TelephonyUtils.getTelephonyString("UPLUS_ROAMING_SEARCHING_NOTIFICATION_CONTENT"), null);
        mNotificationManager.notify(SEARCHING_NOTIFICATION_ID, mSearchingNotification);
    }

    /**
     * The reject-cause notification is cleared on every call, while the success, searching and
     * network-fail notifications are cleared only when the last reference is released.
     */
    public void dispose()
    {
        mRef --;
        log("dispose mRef="+ sInstance.mRef);		
        NotificationManager notiManager = (NotificationManager)mPhone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (mRef <= 0)
        {
            notiManager.cancel(SUCCESS_NOTIFICATION_ID);
            notiManager.cancel(SEARCHING_NOTIFICATION_ID);
            notiManager.cancel(NETWORK_FAIL_NOTIFICATION_ID);    

            log("dispose() mRef <= 0 : clear succes and searching notification");
        }   

        notiManager.cancel(REJECTCAUSE_NOTIFICATION_ID);    
        Log.d(LOG_TAG, "dispose(): clear reject cause notification");
    }

    public void handleNotification() {

        mNotificationManager =  (NotificationManager)mPhone.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        newSS = mPhone.getServiceState();
        
        if (LgeAutoProfiling.isOperatorCountry("KR","LGU") )
        {
            log("prevSS : " + prevSS);
            log("newSS : " + newSS);
            log("isVoiceSearching : "+ newSS.isVoiceSearching() + ", isDataSearching : "+newSS.isDataSearching() );
            
            // Airplane mode clears every notification and still records the state, so the first
            // state after leaving airplane mode is compared against the airplane-mode state.
            if (Settings.Global.getInt (mPhone.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) > 0)
            {
                mNotificationManager.cancel(SUCCESS_NOTIFICATION_ID);
                mNotificationManager.cancel(SEARCHING_NOTIFICATION_ID);
                mNotificationManager.cancel(REJECTCAUSE_NOTIFICATION_ID);
                mNotificationManager.cancel(NETWORK_FAIL_NOTIFICATION_ID);
                log("Airplane Mode : clear success, searching, reject cause, and network reject notification.");
                prevSS = new ServiceState(newSS);
            }
            else if (newSS.equals(prevSS) && mImsiType != null )
            {
                // no need to handle notification	
            }
            else if (newSS.getRoaming())
            {	
                // Reached when the phone is roaming and either the state changed or the IMSI type
                // is still unknown.
                getOperatorInfo();

                // The operator notification is shown when the name differs from the previous
                // state's name, or when it has not yet been shown in this roaming stretch; both
                // paths cancel the searching, fail and reject notifications first so only the
                // success one remains.
                if (!TextUtils.isEmpty(mOperatorName)) {
                    if (!mOperatorName.equals(mPrevOperatorName)) {
                        mNotificationManager.cancel(SEARCHING_NOTIFICATION_ID);
                        mNotificationManager.cancel(NETWORK_FAIL_NOTIFICATION_ID);
                        mNotificationManager.cancel(REJECTCAUSE_NOTIFICATION_ID);
                        showOperatorInfoLGU();
                        log("Show roaming operator info. since operator name changed");
                        mHasShownOperatorInfo = true;
                    } else if (!mHasShownOperatorInfo) {
                        mNotificationManager.cancel(SEARCHING_NOTIFICATION_ID);
                        mNotificationManager.cancel(NETWORK_FAIL_NOTIFICATION_ID);
                        mNotificationManager.cancel(REJECTCAUSE_NOTIFICATION_ID);
                        showOperatorInfoLGU();
                        log("Show roaming operator info. since it has not been shown before");
                        mHasShownOperatorInfo = true;
                    }
                }

                // imsi type을 초기에 읽어오지 못하는 경우가 있어서 아래와 같이 처리
                if (mImsiType == null ) {
                    // Runs even if the notification was just shown, re-posting it under the same
                    // ID so the zone suffix appears once the IMSI type property can be read.
                    log("update operator info since imsi is not decided yet");
                    showOperatorInfoLGU();
                }
            } // SS changed	
            else if ((newSS.getState() == ServiceState.STATE_OUT_OF_SERVICE) && (newSS.getDataRegState() == ServiceState.STATE_OUT_OF_SERVICE) ) // voice and data both out of service
            {
                // With voice and data both out of service, a search in progress leads to the
                // searching notification unless the SIM is absent; otherwise the persisted roaming
                // property chooses between the fail notification and clearing.
                if (newSS.isVoiceSearching() || newSS.isDataSearching() )
                {
                    mNotificationManager.cancel(SUCCESS_NOTIFICATION_ID);
                    mNotificationManager.cancel(NETWORK_FAIL_NOTIFICATION_ID);

                    log("mSimState = "+ mSimState);	
                    
                    if (mSimState == IccCardConstants.State.ABSENT)
                    { // sim card가 없으면 Searching Notification show하지 않음	
                    }
                    else 
                    {
                        log("Show searching ...");
                        showSearching();
                    }
                    // Cleared so that a later roaming registration shows the operator notification
                    // again.
                    mHasShownOperatorInfo = false;
                }
                else
                {
                    // The property defaults to "false" when unset, so only an explicit "true"
                    // leads to the network-fail notification.
                    if ("true".equals(SystemProperties.get("persist.radio.isroaming", "false"))) 
                    {
                        mNotificationManager.cancel(SUCCESS_NOTIFICATION_ID);
                        mNotificationManager.cancel(SEARCHING_NOTIFICATION_ID);
                        showRoamingNetworkFailLGU ();
                        log("Show roaming network fail notification");
                    }
                    else  // not searching, homezone. clear noti		
                    {
                        mNotificationManager.cancel(SUCCESS_NOTIFICATION_ID);
                        mNotificationManager.cancel(SEARCHING_NOTIFICATION_ID);
                        log("out of service : not searching, not roaming");
                    }   
                } 
            }
            else
            {
                // Any other state, for example in service without roaming, clears all three
                // ongoing notifications.
                mNotificationManager.cancel(SUCCESS_NOTIFICATION_ID);
                mNotificationManager.cancel(SEARCHING_NOTIFICATION_ID); 
                mNotificationManager.cancel(NETWORK_FAIL_NOTIFICATION_ID);	
                log("clear success notification or searching notification or roaming netowrk fail notification");
                mHasShownOperatorInfo = false;
            }	
            // A fresh copy becomes the comparison base for the next call in this branch.
            prevSS = new ServiceState(newSS);
        } // KR_LGU End
	
        if (LgeAutoProfiling.isOperatorCountry("KR","SKT") )
        {
            log("prevSS : " + prevSS);
            log("newSS : " + newSS);
            
            // In the second operator branch, airplane mode clears only the success and
            // reject-cause notifications.
            if (Settings.Global.getInt (mPhone.getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) > 0)
            {
                mNotificationManager.cancel(SUCCESS_NOTIFICATION_ID);
                mNotificationManager.cancel(REJECTCAUSE_NOTIFICATION_ID);
                log("Airplane Mode : clear both success & fail notification");
                prevSS = new ServiceState(newSS);
            }
            else if (newSS.equals(prevSS))
            {
                // no need to handle notification
            }
            else
            {
                // Only a changed state reaches here; roaming may show the operator notification,
                // anything else clears it.
                if (newSS.getRoaming() )
                {
                    getOperatorInfo();

                    // Requires a non-empty name and a numeric code of at least five characters,
                    // because showOperatorInfoSKT splits the code after the third character.
                    if (!TextUtils.isEmpty(mOperatorName) && !TextUtils.isEmpty(mOperatorMccMnc) && (mOperatorMccMnc.length()>=5)) {
                        if (!mOperatorName.equals(mPrevOperatorName)) {
                            mNotificationManager.cancel(REJECTCAUSE_NOTIFICATION_ID);
                            showOperatorInfoSKT();
                            log("Show roaming operator info. since operator name changed.");
                            mHasShownOperatorInfo = true;
                        } else if (!mHasShownOperatorInfo) {
                            mNotificationManager.cancel(REJECTCAUSE_NOTIFICATION_ID);
                            showOperatorInfoSKT();
                            log("Show roaming operator info. since it has not been shown before.");
                            mHasShownOperatorInfo = true;
                        }
                    }
                }
                else
                {
                    mNotificationManager.cancel(SUCCESS_NOTIFICATION_ID);
                    log("clear success notification");
					
                    mHasShownOperatorInfo = false;
                }
                // The base is updated only on a changed state, since an unchanged one already
                // equals it.
                prevSS = new ServiceState(newSS);			
            }
        } // KR_SKT End
    }

    protected void log(String s) 
    {
        Log.d(LOG_TAG, "[LgeRegStateNotification] " + s);
    }

    /**
     * Called with the latest SIM state; ABSENT also removes a searching notification already on
     * screen, while other states only update the value that handleNotification checks.
     */
    public void setSimState(IccCardConstants.State simState)
    {
        mSimState = simState;
        log("update mSimState : " + mSimState);

        if ( mSimState == IccCardConstants.State.ABSENT)
        { // 이전에 있던 sim card가 없어졌으므로 searching noti 지움
            log("cancel searching notification since sim is not inserted");
            mNotificationManager.cancel(SEARCHING_NOTIFICATION_ID);
        }
		
    }
	
}
