/*
 * Picks a customization root directory for the SIM's MCC/MNC from a mapping file, switches to it,
 * and sets the system locale from an MCC. A lazily created singleton copies its system properties
 * once, at construction, and only when ro.build.sbp is "1". switchCustBaseNTCode switches without
 * asking, while switchCustBaseUI first asks the user in a dialog; both call readConfigMapFile,
 * register operatorSwitchReceiver and send a sticky CUST_CHANGED_INFO broadcast. The receiver
 * waits until three separate app indexes have each reported completion, then reboots.
 * updateSystemLanguage sets the locale from either the ICCID MCC or the network-code MCC.
 */
package com.android.internal.telephony;

import android.app.ActivityManagerNative;
import android.app.AlertDialog;
import android.app.IActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.util.Log;
import android.view.WindowManager;

import com.android.internal.telephony.util.LocaleUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class SingleBinary {
    private static final String LOG_TAG = "GSM";
    /**
     * Values of the "appIndex" extra that the receiver recognises; each one sets a different
     * completion flag.
     */
    private static final int LGHOME_INDEX = 0;
    private static final int BROWSER_INDEX = 1;
    private static final int TELEPHONY_PROVIDER_INDEX = 2;

    private static SingleBinary mSingleBinary = null;

    /**
     * Set by both switch methods and read later by the receiver and the dialog listener, so a
     * switch method must run before either of them fires.
     */
    private Context mContext = null;
    private String mEnableSBP = null;
    private AlertDialog dialogProgress = null;
	
    /**
     * Static guard: once set it is never cleared, so the network-code switch runs at most once per
     * process.
     */
    private static boolean mTryToSwitch = false;

    /**
     * Only readConfigMapFile writes this, and only ever to true.
     */
    private static boolean isMatchedStatus = false;

	
    /**
     * The three completion flags are static, and the receiver clears all of them together just
     * before rebooting.
     */
    private static boolean isTelephonydbDeleted = false;
	private static boolean isLGHomedbDeleted = false;
    private static boolean isBrowserdbDeleted = false;

    private String mImsi = null;
    private int mMncLength;

    /**
     * If this file does not exist, readConfigMapFile returns the default root "/cust".
     */
    private final String CONFIG_MAP_FILE = "/cust/cust_path_mapping.cfg";

    /**
     * These fields are copied once, in the constructor, and stay null unless ro.build.sbp is "1";
     * that is why they are compared as "1".equals(field).
     */
    private String mSIMChanged = null;
    private String mNTCodeChanged = null;
    private String mSIMMcc = null;
    private String mNTcodeMcc = null;
    private String mEnableUI = null;

    /**
     * Registered before CUST_CHANGED_INFO is sent, so completion reports that arrive straight
     * afterwards are not lost.
     */
    IntentFilter OPERATOR_SWICHING_FILTER = new IntentFilter("com.lge.action.CUST_COMPLETE_INFO");

    private BroadcastReceiver operatorSwitchReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            int appIndexNum = 0;

            try{
                // If there are no extras, getExtras() returns null and the exception exits without
                // doing anything. A missing appIndex reads as 0, so it counts as LGHOME_INDEX.
                appIndexNum = intent.getExtras().getInt("appIndex", 0);  // appIndex default = 0
            }catch(Exception e){
                return;
            }

            // Any other index is ignored. Repeated reports for the same index only set a flag that
            // is already true.
            switch (appIndexNum) {
                 case LGHOME_INDEX:
                     isLGHomedbDeleted = true;
                     break;
                 case BROWSER_INDEX:
                     isBrowserdbDeleted = true;
                     break;
                 case TELEPHONY_PROVIDER_INDEX:
                     isTelephonydbDeleted = true;
                     break;
                 default:
                     break;
            }

            Log.d(LOG_TAG, "[LGE][SBP] LGHOME: "+isLGHomedbDeleted 
				+ ", BROWSER: "+isBrowserdbDeleted 
				+ ", TELEPHONY_PROVIDER: "+isTelephonydbDeleted);

            // Reboot once all three providers have reported their databases cleared
            if(isTelephonydbDeleted && isLGHomedbDeleted && isBrowserdbDeleted) {
                if(dialogProgress != null) dialogProgress.dismiss();

                // Flags are cleared before the reboot, so a later cycle starts again from zero.
                isTelephonydbDeleted = false;
                isLGHomedbDeleted = false;
                isBrowserdbDeleted = false;
                // Depends on mContext, which one of the switch methods set when it registered this
                // receiver.
                PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
                pm.reboot("CUST Changed");
            }
        }
    };

    private SingleBinary() {
        Log.d(LOG_TAG, "[LGE][SBP] Create!");

        // "0" is used when the property is absent, and any value other than "1" leaves every other
        // property field null.
        mEnableSBP = SystemProperties.get("ro.build.sbp", "0");
        if (mEnableSBP.equals("1")) {
            mSIMChanged = SystemProperties.get("persist.sys.sim-changed", "F");
            mNTCodeChanged = SystemProperties.get("persist.sys.ntcode-changed", "0");
            mSIMMcc = SystemProperties.get("persist.sys.iccid-mcc", "FFF");
            mNTcodeMcc = SystemProperties.get("persist.sys.mcc-list", "FFF");
            mEnableUI = SystemProperties.get("ro.build.sbp.ui", "0");
        }
    }

    public static SingleBinary getInstance() {
        // Takes the class lock on every call, so concurrent first calls create only one instance.
        synchronized (SingleBinary.class) {
            if( mSingleBinary == null ) {
                mSingleBinary = new SingleBinary();
            }
            return mSingleBinary;
        }
    }
	
	  public String enableStatus() {
        return mEnableSBP;
    }
	
    /**
     * Scans for the first line whose MCCMNC field and subset index both match, and returns its
     * path; for example, "45005,02=/x" with subset "02" returns "/x". Returns "/cust" if the file
     * is missing, on IOException, or when nothing matches.
     */
    public String readConfigMapFile(String matchingMCCMNC) {
        String matchedPath = "/cust";

        File file = new File(CONFIG_MAP_FILE);
        if (file.exists()) {
            BufferedReader in = null;
            String line = null;
            String subsetIdx = null;
            String[] temp = null;

            try {
                String alldetail = null;

                in = new BufferedReader(new FileReader(file.getAbsolutePath()));
                // "FF" is used when the property is unset, so only lines whose subset field is
                // literally "FF" can then match.
                subsetIdx = SystemProperties.get("persist.sys.subset-list", "FF");

                // Each line: MCCMNC,SUBSET=PATH
                while((line = in.readLine()) != null) {
                    alldetail = line.trim();
                    if (alldetail.length() <=0)
                        continue;

                    // Fields after the second comma are ignored. In the subset field, only the
                    // text before the first '=' and between the first and second '=' is used.
                    temp = alldetail.split(",");
                    if (temp.length > 1) {
                        String MCC_MNC = temp[0];
                        String SUBSET = temp[1];
                        if (matchingMCCMNC.equals(MCC_MNC)) {
                            String[] temp2 = SUBSET.split("=");
                            if (temp2.length > 1) {
                                if (subsetIdx.equals(temp2[0])) {
                                    matchedPath = temp2[1];
                                            isMatchedStatus = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                in.close();
            } catch( IOException ioe ) {
                return matchedPath;
            }
        }
        return matchedPath;
    }

	  /**
	   * Silent switch driven by the network code. It runs only when ro.build.sbp and
	   * persist.sys.ntcode-changed were both "1" at construction.
	   */
	  public void switchCustBaseNTCode(final Context _context) {
        mContext = _context;

        if ("1".equals(mEnableSBP)) {
            String SimMCCMNC = SystemProperties.get("persist.sys.mccmnc-list", "FFFFF");

            Log.d(LOG_TAG, "[LGE][SBP] Try to Switch CUST based on NTCode: "+mNTCodeChanged);

            if ("1".equals(mNTCodeChanged) && !mTryToSwitch){
                String detected_cust_value = "/cust";
                mTryToSwitch = true;

                // A missing or too short MCCMNC is recorded as "FFFFF", but the lookup still runs
                // with the value as read.
                if(SimMCCMNC.equals("FFFFF") || SimMCCMNC.length() < 5){
                    SystemProperties.set("persist.radio.first-mccmnc", "FFFFF");
                }
			
                detected_cust_value = readConfigMapFile(SimMCCMNC);
                if (isMatchedStatus) {
                    Log.d(LOG_TAG, "[LGE][SBP] Mapping CUST Dir: "+detected_cust_value);

					// Stores the matched MCCMNC; switchCustBaseUI treats any stored value of five
					// or more characters as locked.
					SystemProperties.set("persist.radio.first-mccmnc", SimMCCMNC);
                    
                    // The receiver must be registered before the broadcast goes out, so that the
                    // completion reports that lead to the reboot are caught.
                    mContext.registerReceiver(operatorSwitchReceiver, OPERATOR_SWICHING_FILTER);

                    Intent i = new Intent("com.lge.action.CUST_CHANGED_INFO");

                    // Sent as sticky, so a receiver registered later still gets the previous root
                    // path.
                    String old_value = SystemProperties.get("persist.sys.cupss.prev-rootdir","/cust");
                    i.putExtra("cust_old_path", old_value);
                    mContext.sendStickyBroadcast(i);
                } else {
                    SystemProperties.set("persist.radio.first-mccmnc", "FFFFF");
                }
            }
        }
    }

    /**
     * Switch confirmed by the user. It runs only when the UI flag is "1" and the network-code flag
     * is not "1", so it never overlaps with switchCustBaseNTCode on the same snapshot.
     */
    public void switchCustBaseUI(final Context _context, String imsi, int mncLength) {
        mContext = _context;
        mImsi = imsi;
        mMncLength = mncLength;

        if ("1".equals(mEnableUI)&&!"1".equals(mNTCodeChanged)) {
          String SimMCCMNC = "FFFFF";
          String old_cust_value = SystemProperties.get("ro.lge.capp_cupss.rootdir","/cust");
          String detected_cust_value = "/cust";
          boolean cus_allow_switch = true;

          Log.d(LOG_TAG, "[LGE][SBP] Try to Switch CUST based on the Cust confirmed UI");

		if(mImsi != null) {	
			// Builds the MCCMNC from the IMSI prefix; for example, "310260123456789" with an MNC
			// length of 3 gives "310260", and with any other length gives "31026". A null IMSI
			// keeps "FFFFF".
			if(mMncLength == 3) {
				SimMCCMNC = mImsi.substring(0,6);
			} else {
				SimMCCMNC = mImsi.substring(0,5);
			}
		}
		// The decision below compares the returned path and does not use isMatchedStatus.
		detected_cust_value = readConfigMapFile(SimMCCMNC);

		if(SystemProperties.get("persist.sys.backup-status","F").equals("1")) {
            Log.d(LOG_TAG, "[LGE][SBP] RESTORE Mode support!!");
            cus_allow_switch = false;
		}

        // Any stored value of length five or more, including "FFFFF", blocks the switch. Otherwise
        // the property is set to "FFFFF", which blocks the next call.
        if(SystemProperties.get("persist.radio.first-mccmnc","").length() >= 5)
        {
            Log.d(LOG_TAG, "[LGE][SBP] CUST locked!!");
            cus_allow_switch = false;
        } else {
			SystemProperties.set("persist.radio.first-mccmnc", "FFFFF");
		}

        // Shows the dialog only when switching is allowed and the path differs from the current
        // root; with no match, "/cust" equals the default root and nothing happens.
        if(cus_allow_switch == true && !old_cust_value.equals(detected_cust_value)) {
            Log.d(LOG_TAG, "[LGE][SBP] CUST setting MCC,MNC :" + SimMCCMNC);

            KeyguardManager km = (KeyguardManager)mContext.getSystemService(Context.KEYGUARD_SERVICE);
            // The keyguard stays disabled after OK and is re-enabled only on Cancel.
            final KeyguardManager.KeyguardLock kml = km.newKeyguardLock("keyguard");
            kml.disableKeyguard();
            mContext.registerReceiver(operatorSwitchReceiver, OPERATOR_SWICHING_FILTER);

            // Final copies so that the anonymous listener can capture them.
            final String finalMapping_rootdir = detected_cust_value;
            final String finalSimMCCMNC = SimMCCMNC;
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        Log.d(LOG_TAG, "[LGE][SBP] Send new Intent - CUST_CHNAGED_INFO");

				// On OK, this stores the MCCMNC (which locks future switches), broadcasts the
				// current root as the old path, and stores the new root in
				// persist.radio.cupss.next-root.
				SystemProperties.set("persist.radio.first-mccmnc", finalSimMCCMNC);

                        Intent i = new Intent("com.lge.action.CUST_CHANGED_INFO");
                        String old_value = SystemProperties.get("ro.lge.capp_cupss.rootdir","/cust");
                        i.putExtra("cust_old_path", old_value);
                        mContext.sendStickyBroadcast(i);

                        SystemProperties.set("persist.radio.cupss.next-root", finalMapping_rootdir);
                        // Kept in a field so that the receiver can dismiss it before rebooting. It
                        // cannot be cancelled, so it stays up until then.
                        dialogProgress = new AlertDialog.Builder(mContext)
                            .setTitle("Please Wait...")
                            .setMessage("Device is getting update with new Configuration").create();
                        dialogProgress.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialogProgress.setCanceledOnTouchOutside(false);
                        dialogProgress.setCancelable(false);
                        dialogProgress.show();
                    } else {
                        kml.reenableKeyguard();
                        dialog.dismiss();
                    }
                }
            };

            // A system-alert window lets the dialog appear from a non-activity context. Because it
            // cannot be cancelled, the user must press one of the two buttons.
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("Warning")
                .setMessage("New SIM Detected. Need to apply new settings, require reboot. Do you want to reboot now?")
                .setPositiveButton("Ok", listener)
                .setNegativeButton("Cancel", listener).create();

            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
      }
    }

	/**
	 * Branches on the SIM-changed flag: "1" uses the ICCID MCC; "F" or "2" uses the network-code
	 * MCC; any other value only logs.
	 */
	public void updateSystemLanguage() {
        if ("1".equals(mEnableSBP)) {
            String ALLOWED = "1";
            String firstSetStatus = SystemProperties.get("persist.radio.first-set", "0");

            Log.d(LOG_TAG,"[LGE][SBP] SIM Changed status: " + mSIMChanged);

            if ("1".equals(mSIMChanged)) { //SIM Changed
                Log.d(LOG_TAG,"[LGE][SBP] ICCID-MCC: " + mSIMMcc);

                // Accepts exactly three characters that are not the "FFF" default.
                if("FFF".equals(mSIMMcc) == false && mSIMMcc.length() == 3) {
					     // ZA builds always use South Africa's MCC
					     if (SystemProperties.get("ro.build.default_country").equals("ZA")) {
					         mSIMMcc = "655";
					     }
					     // Despite its name, MCC holds the language code looked up for the MCC,
					     // and CTRY holds the country code.
					     String MCC = LocaleUtils.defaultLanguageForMcc(Integer.parseInt(mSIMMcc.substring(0, 3))); //mapping language
					     String CTRY = MccTable.countryCodeForMcc(Integer.parseInt(mSIMMcc.substring(0,3))); //mapping country
					     if (MCC == null) {
						       Log.d(LOG_TAG,"[LGE][SBP] No match language: "+MCC);
					     }
					     else {
					     	  MCC = MCC.toLowerCase();

                // A null country becomes empty, which gives a locale with a language only.
                if (CTRY == null)
                    CTRY = "";
                CTRY = CTRY.toUpperCase();

                try {
                    IActivityManager am = ActivityManagerNative.getDefault();

                    Configuration config = am.getConfiguration();

                    config.locale = new Locale(MCC, CTRY);
                    config.userSetLocale = true;

                    am.updateConfiguration(config);

                    Log.d(LOG_TAG,"[LGE][SBP] PhoneBase locale set to " + MCC + "_" + CTRY + " base SIM");

					// Records that a locale has been applied, which controls the network-code
					// branch later.
					if(!firstSetStatus.equals(ALLOWED)) {
						SystemProperties.set("persist.radio.first-set", "1");

					}
                } catch (Exception e) {
                    Log.e(LOG_TAG,"[LGE][SBP] Can't update system language base on SIM-ICCID MCC");
                }
              }
            }
          }
          else if("F".equals(mSIMChanged) == true || "2".equals(mSIMChanged) == true){
            // Runs if no locale has been applied yet, or if the network-code flag is "1" or "F";
            // for example, first-set "1" with flag "0" skips it.
            if(firstSetStatus.equals(ALLOWED)==false || mNTCodeChanged.equals(ALLOWED)==true || mNTCodeChanged.equals("F")==true) {
              Log.d(LOG_TAG,"[LGE][SBP] NTCODE-MCC: " + mNTcodeMcc);

              if("FFF".equals(mNTcodeMcc) == false && mNTcodeMcc.length() >= 3){
						    // A longer value such as "45005" is cut to "450".
						    mNTcodeMcc = mNTcodeMcc.substring(0, 3);

                String MCC = LocaleUtils.defaultLanguageForMcc(Integer.parseInt(mNTcodeMcc.substring(0, 3))); //mapping language
                String CTRY = MccTable.countryCodeForMcc(Integer.parseInt(mNTcodeMcc.substring(0,3))); //mapping country

                if (MCC == null) {
                    Log.d(LOG_TAG,"[LGE][SBP] No match language: "+MCC);
                }
                else {
						      MCC = MCC.toLowerCase();

                    // Unlike the SIM branch, this country code is not upper-cased.
                    if (CTRY == null)
                        CTRY = "";

                    try {
                        IActivityManager am = ActivityManagerNative.getDefault();

                        Configuration config = am.getConfiguration();

                        config.locale = new Locale(MCC, CTRY);
                        config.userSetLocale = true;

                        am.updateConfiguration(config);
							          // Set only after updateConfiguration returns without
							          // throwing, so a failed attempt is retried on a later call.
							          SystemProperties.set("persist.radio.first-set", "1");
                        Log.d(LOG_TAG,"[LGE][SBP] Just 1-time update to " + MCC + "_" + CTRY + " base on NT-Code");
                    } catch (Exception e) {
                        Log.e(LOG_TAG,"[LGE][SBP] Can't update system lang base on NT-Code MCC");
                    }
                  }
                }
            }
          }
          else {
                Log.d(LOG_TAG,"[LGE][SBP] The inserted SIM is same!!");
            }
		    }
    }
}
