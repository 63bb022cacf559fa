/*
 * Rewrites a dialled number for assisted dialling, so that a number entered in home or foreign
 * form reaches its target from the country the phone is in now. The current country is found from
 * an MCC and a SID kept in system settings, matched against a country list from the assist-dial
 * provider and a built-in SID range table; the reference country is the provider row chosen by
 * another setting. The CDMA entry point runs helpers that share the static afterNumber as working
 * result, the GSM entry point rewrites in place, and both clear the cached list before returning.
 */
package com.lge.telephony;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.Rlog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lge.constants.SettingsConstants;

/**
 * Various utilities for dealing with phone number strings.
 */
public class LGAssistDialPhoneNumberUtils {
    static final String LOG_TAG = "LGAssistDialPhoneNumberUtils";
    static final boolean DBG = true;

    /**
     * Upper bound on dial string length; a number longer than this, counted in full or up to its
     * first pause, is returned by both CDMA rewrite paths without any change.
     */
    final static int MAX_SEND_DIAL_LENGTH = 32;
    /**
     * Known three-digit area codes, filled once by the constructor; getAreacodeInfo and
     * getAreacodeInfoforContactNumber compare only the code, and the region name is only logged.
     */
    private AreaCode [] areacodeInfo = null;
    /**
     * SID ranges mapped to positions in mRefCountryList, filled once by the constructor and
     * scanned in order by getAssistedDialCurrentCountry.
     */
    private SIDRangeType [] countrySIDDataTable = null;
    /**
     * Cache of every country row from the assist-dial provider, loaded lazily by
     * getAssistedDialCurrentCountry and set back to null at the end of each public rewrite entry
     * point, so every dial re-reads the provider. callAssistedNonUS_IDDPrefix and
     * isNeeded_OTAIddPrefix read it and rely on it having been loaded earlier in the same call.
     */
    private LGReferenceCountry [] mRefCountryList = null;

    /**
     * Digit count of a number without country code; it splits the short and long branches and
     * decides when a country code is stripped.
     */
    private static final int NANP_LENGTH = 10;
    /**
     * Working result shared by the rewrite helpers. It is static, so every instance writes the
     * same field; each CDMA path first sets it to the input and helpers overwrite it only when
     * they rewrite, so the caller returns whatever the last helper left here.
     */
    private static String afterNumber = null;

    /**
     * Only the fixed lookup tables are built here; the country list needs a Context and is loaded
     * on first use.
     */
    public LGAssistDialPhoneNumberUtils() {
        initAreaCodeInfo();
        initSIDRangeInfo();
    }

    /**
     * Rewrites a number for a current country whose NANP value is not "1". Short numbers, 10
     * digits or fewer before any pause, are only completed when assist dialling is on and the call
     * came from a contact, by adding the current IDD prefix, the reference country code and
     * possibly its area code. Longer numbers get their '+' or IDD prefix turned into the local
     * form. Anything not handled then goes through callAssistedDial_NumLength.
     */
    private String callAssistedDialSetIntNetwork(String pNumber, LGReferenceCountry currentCountry, Context context) {
        // Length up to the first ',' or ';', so digits sent after a pause do not count toward the
        // length rules below.
        int newCount = getDialLengthBeforePause(pNumber);
        afterNumber = pNumber;

        Rlog.d(LOG_TAG,"callAssistedDialSetIntNetwork start : pNumber = " + pNumber+", currentCountry = "+currentCountry);

        // The entry point returns numbers shorter than 7 characters before calling here, so index
        // 0 always exists.
        if (pNumber.charAt(0) == '*' || pNumber.charAt(0) == '#') {
            // MMI code: dial as is
            return afterNumber;
        }

        if (newCount > MAX_SEND_DIAL_LENGTH || pNumber.length() > MAX_SEND_DIAL_LENGTH) {
            return afterNumber;
        }

        boolean isChanged = false;
        if (newCount <= NANP_LENGTH) {
            int dialfromContact = 0;
            try {
                // Flag set by the dialling side when the number came from a contact; a missing
                // setting counts as 0, which skips the short-number completion below.
                dialfromContact = Settings.System.getInt(context.getContentResolver(), "assist_dial_from_contact");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                dialfromContact = 0;
            }

            // Both switches must be 1; otherwise isChanged is set to true, which skips the
            // length-based completion at the end and returns the number unchanged.
            if(getIsAssistedDialCheck(context) == 1 && dialfromContact == 1) {
                LGReferenceCountry mRefer = getRefCountry(context);
                // Completion is only attempted when the reference country row has index 0 in the
                // provider.
                if (mRefer != null && mRefer.getIndex() == 0) {
                    Rlog.d(LOG_TAG,"****** 11");
                    // A full-length number whose first three digits, or the three after a leading
                    // '1', are a known area code only gets the current IDD prefix and the
                    // reference country code added. Example with IDD "00", code "1" and length
                    // "10": 2015550123 becomes 0012015550123.
                    if (afterNumber.length() == Integer.parseInt(mRefer.getNumLength())) {
                        Rlog.d(LOG_TAG,"****** 12");
                        if (getAreacodeInfoforContactNumber(afterNumber)) {
                            Rlog.d(LOG_TAG,"****** 13");
                            afterNumber = currentCountry.getIddPrefix() +mRefer.getCountryCode() + afterNumber;

                            if (!TextUtils.equals(pNumber, afterNumber)) {
                                Settings.System.putInt(context.getContentResolver(), "assist_dial_new_number_check", 1);
                            }
                            return afterNumber;
                        }
                    }
                    Rlog.d(LOG_TAG,"****** 14");
                    int areaCodeLength = 0;
                    String aCodeStr = mRefer.getAreaCode();
                    if (aCodeStr != null) {
                        areaCodeLength = mRefer.getAreaCode().length();
                    }
                    // A number exactly as long as the reference length minus the reference area
                    // code is taken as lacking its area code. With length 10 and area "201",
                    // 5550123 becomes the IDD prefix, "1", "201" and 5550123 joined.
                    if (afterNumber.length() == Integer.parseInt(mRefer.getNumLength()) -areaCodeLength) {
                        Rlog.d(LOG_TAG,"****** 15");
                        afterNumber = currentCountry.getIddPrefix() + mRefer.getCountryCode() + mRefer.getAreaCode()+afterNumber;

                        if (!TextUtils.equals(pNumber, afterNumber)) {
                            Settings.System.putInt(context.getContentResolver(), "assist_dial_new_number_check", 1);
                        }
                        return afterNumber;
                    }
                }
                Rlog.d(LOG_TAG,"****** 16");
                // No completion matched; leaving isChanged false sends the number on to the prefix
                // checks and callAssistedDial_NumLength below.
                isChanged = false;
            } else {
                isChanged = true;
            }
        } else if (newCount >= NANP_LENGTH+1) {
            // A '+' followed by the current country code becomes a domestic number through
            // callAssistedLocal_CountryCode; any other '+' is replaced by the current IDD prefix.
            // Example with IDD "00" and code "44": +441234567890 becomes the NDD prefix plus
            // 1234567890, while +12015550123 becomes 0012015550123.
            if (pNumber.charAt(0) == '+') {
                if(!callAssistedLocal_CountryCode(pNumber.substring(1),currentCountry)) {
                    afterNumber = currentCountry.getIddPrefix()+pNumber.substring(1);
                }
                return afterNumber;
            } else {
                // First tries to handle an IDD prefix already present; if none matched and assist
                // dialling is on, a number starting with a known country code gets the current IDD
                // prefix in front.
                isChanged = callAssistedDialing_Int_Numbers(pNumber,currentCountry, context);
                if (isChanged == false && getIsAssistedDialCheck(context) == 1) {
                    // Besides its result, this call may write the number without the current
                    // country code into afterNumber while returning false, and that value is what
                    // the code below returns.
                    if (isNeeded_OTAIddPrefix(pNumber,currentCountry, context)) {
                        afterNumber = currentCountry.getIddPrefix()+pNumber;
                        if (!TextUtils.equals(pNumber, afterNumber)) {
                            Settings.System.putInt(context.getContentResolver(), "assist_dial_new_number_check", 1);
                        }
                        isChanged = true;
                    }
                }
                Rlog.d(LOG_TAG," afterNumber : "+afterNumber);
            }
        } else {
            isChanged = false;
        }

        // Reached when nothing above rewrote the number. Numbers in '+' form or starting with the
        // local NDD prefix are taken as already well formed and returned as afterNumber stands.
        if (!isChanged) {
            String local_NDD = currentCountry.getNddPrefix(); //Local NDD

            if (pNumber.charAt(0) == '+') {
                return afterNumber;
            } else if (local_NDD != null && TextUtils.equals(pNumber.substring(0,local_NDD.length()),local_NDD)) {
                 return afterNumber;
            }

            if (getIsAssistedDialCheck(context) == 1) {
                // The length helper can report true without changing afterNumber, so the change
                // flag is written only when the result really differs from the input.
                if (callAssistedDial_NumLength(pNumber, newCount, currentCountry, context)) {
                    if (!TextUtils.equals(pNumber, afterNumber)) {
                        Settings.System.putInt(context.getContentResolver(), "assist_dial_new_number_check", 1);
                    }
                    return afterNumber;
                }
            }
        } else {
            Rlog.d(LOG_TAG," afterNumber : "+afterNumber);
        }

        return afterNumber;
    }

    /**
     * Expects the number without its '+'. When it starts with the current country code, writes the
     * NDD prefix plus the remaining digits into afterNumber and returns true. A number shorter
     * than the country code throws inside substring, which is caught and reported as false.
     * Example with code "44" and NDD "0": 441234567890 gives 01234567890.
     */
    private boolean callAssistedLocal_CountryCode(String pNumber, LGReferenceCountry currentCountry) {
        boolean isAssistedDialMMI = false;
        String local_CC = currentCountry.getCountryCode();
        if (local_CC != null) {
            try {
                if (TextUtils.equals(pNumber.substring(0,local_CC.length()),local_CC)) {
                    Rlog.d(LOG_TAG,"callAssistedLocal_CountryCode() ==>"+" afterNumber : "+afterNumber);
                    afterNumber = currentCountry.getNddPrefix()+pNumber.substring(local_CC.length());
                    isAssistedDialMMI = true;
                }
            }catch (StringIndexOutOfBoundsException e) {
                return isAssistedDialMMI;
            }
        }
        return isAssistedDialMMI;
   }

    /**
     * Turns an integer into a code string by adding 111 and then, for each of the lowest three
     * decimal digits of that sum that is 0, subtracting 10, 100 or 1000 in turn. mcccode_array
     * holds each digit at its own position, so each lookup is the same as testing that digit for
     * 0. Example: 199 gives 310, whose last digit is 0, so "300" is returned. The input 1023 is
     * returned as is, and a result above 999 becomes "0".
     */
    private String getMccForAssistedDial(int mcc) {
        int numerical_code = mcc + 111;

        int code_tempA = 0;
        int code_tempB = 0;
        int mcccode_array[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

        if(mcc == 1023) {
            Rlog.d(LOG_TAG, " UnKnown MCC");
            return Integer.toString(mcc);
        }

        int nMCCCode = numerical_code;
        code_tempA = numerical_code/10;
        code_tempB = numerical_code/100;

        /* Low Digit Paraser code */
        if(mcccode_array[numerical_code%10] == 0) {
            nMCCCode = nMCCCode - 10;
        }

        /* 2nd Digit Paraser code */
        if(mcccode_array[code_tempA%10] == 0) {
            nMCCCode = nMCCCode - 100;
        }

        /* 3rd Digit Paraser code */
        if(mcccode_array[code_tempB%10] == 0) {
            nMCCCode = nMCCCode - 1000;
        }

        /* PARAMETER VALUE SETTING */
        if(nMCCCode > 999) {
             // MCC only uses 3 digits (0~999)
             nMCCCode = 0;
        }

         return Integer.toString(nMCCCode);
    }

    /**
     * Handles a number that already starts with an IDD prefix. The current country's prefix is
     * tried first; the reference country's prefix is only accepted while assist dialling is on. If
     * the current country code follows the prefix, prefix and code are replaced by the current NDD
     * prefix. Otherwise a reference prefix is swapped for the current one, while a current prefix
     * before a foreign code is left alone. Returns true whenever a prefix matched, even if
     * afterNumber stays the same.
     */
    private boolean callAssistedDialing_Int_Numbers(String pNumber, LGReferenceCountry currentCountry, Context context) {
        boolean isAssistedDialMMI = false;
        boolean isAssistedDialMMI2 = false;
        int idd_prefix_len = 0;
        LGReferenceCountry mRefer = getRefCountry(context);
        String ref_idd = null;
        if (mRefer != null) {
            ref_idd = mRefer.getIddPrefix();
        }
        String ota_idd = currentCountry.getIddPrefix();

        try {
            // Example with current IDD "00", code "44" and NDD "0": 00441234567890 becomes
            // 01234567890. With reference IDD "011", 0113312345678 becomes 003312345678.
            if (ota_idd != null && TextUtils.equals(pNumber.substring(0,ota_idd.length()),ota_idd)) {
                isAssistedDialMMI = true;
                idd_prefix_len = ota_idd.length();
            }
            if (!isAssistedDialMMI) {
                if (ref_idd != null && TextUtils.equals(pNumber.substring(0,ref_idd.length()),ref_idd)
                        && getIsAssistedDialCheck(context) == 1) {
                    isAssistedDialMMI = true;
                    isAssistedDialMMI2 = true;

                    idd_prefix_len = ref_idd.length();
                }
            }

            if (isAssistedDialMMI) {
                String local_CC = currentCountry.getCountryCode();
                if (local_CC != null) {
                    // If fewer digits follow the prefix than the country code has, substring
                    // throws here and the catch below returns true, since a prefix already
                    // matched, with afterNumber not yet rewritten.
                    if (TextUtils.equals(pNumber.substring(idd_prefix_len).substring(0,local_CC.length()),local_CC)) {
                        afterNumber = currentCountry.getNddPrefix()+pNumber.substring(idd_prefix_len+local_CC.length());
                        Rlog.d(LOG_TAG,"callAssistedDialing_Int_Numbers() ==>  currentCountry.getNddPrefix() : "+currentCountry.getNddPrefix());
                        Rlog.d(LOG_TAG,"callAssistedDialing_Int_Numbers() ==>  pNumber.substring(idd_prefix_len + local_CC.length()) : "+pNumber.substring(idd_prefix_len+local_CC.length()));
                        Rlog.d(LOG_TAG,"callAssistedDialing_Int_Numbers() ==>  afterNumber : "+afterNumber);
                    } else {
                        if (isAssistedDialMMI2) {
                            afterNumber = currentCountry.getIddPrefix() + pNumber.substring(idd_prefix_len);
                        }
                    }
                    // isAssistedDialMMI2 is set only when the reference prefix matched, so a
                    // rewrite found through the current prefix alone never sets
                    // assist_dial_new_number_check here.
                    if (isAssistedDialMMI2 && !TextUtils.equals(pNumber, afterNumber)) {
                        Settings.System.putInt(context.getContentResolver(), "assist_dial_new_number_check", 1);
                    }
                }
            } 
        }catch (StringIndexOutOfBoundsException e) {
            return isAssistedDialMMI;
        }
        return isAssistedDialMMI;
    }

    /**
     * Completes a number by its length against the reference country's number length. In order:
     * reference NDD prefix plus a full number, current NDD prefix with the same total length,
     * exactly the full length, or the full length minus the area code. Each match puts the current
     * IDD prefix and the reference country code in front, except the two NDD cases when both
     * country codes are equal, which return true without touching afterNumber. Returns false when
     * no reference country is found or nothing matches.
     */
    private boolean callAssistedDial_NumLength(String pNumber,int newCount,LGReferenceCountry currentCountry, Context context) {
        boolean isAssistedDialMMI = false;
        LGReferenceCountry mRefer = getRefCountry(context);

        if (mRefer == null) {
            return false;
        }
        String ref_ndd = mRefer.getNddPrefix();
        int ref_ndd_len = 0;
        if (ref_ndd != null) {
            ref_ndd_len = ref_ndd.length();
        }
        String local_ndd = currentCountry.getNddPrefix();
        String local_cc = currentCountry.getCountryCode();
        int local_ndd_len = 0;
        if (local_ndd != null) {
            local_ndd_len = local_ndd.length();
        }
        String ota_idd = currentCountry.getIddPrefix();
        String ref_cc = mRefer.getCountryCode();
        // The length column is stored as text, and a reference row is expected to hold a whole
        // number in it.
        int numLength = Integer.parseInt(mRefer.getNumLength());

        try {
            // Example with reference NDD "1", length 10 and code "1", current IDD "00" and current
            // code "44": 12015550123 has 11 digits, so the NDD prefix is dropped and it becomes
            // 0012015550123.
            if (ref_ndd_len != 0 && TextUtils.equals(pNumber.substring(0,ref_ndd_len),ref_ndd)
            && newCount == numLength+ref_ndd_len) {
                //Ignore NDD prefix;
                if (TextUtils.equals(ref_cc,local_cc)) {
                    isAssistedDialMMI = true; //Not changed case;
                } else {
                    afterNumber = ota_idd + ref_cc + pNumber.substring(ref_ndd_len);
                    isAssistedDialMMI = true;
                }
            } else if (local_ndd_len != 0 && TextUtils.equals(pNumber.substring(0,local_ndd_len),local_ndd)
            && newCount == ref_ndd_len+numLength) {
                //Ignore NDD prefix;
                if (TextUtils.equals(ref_cc,local_cc)) {
                    isAssistedDialMMI = true; //Not changed case;
                } else {
                    // The total length here is still checked against the reference NDD length,
                    // while the prefix removed is the current country's NDD prefix.
                    afterNumber = ota_idd + ref_cc + pNumber.substring(local_ndd_len);
                    isAssistedDialMMI = true;
                }
            } else if (newCount <= numLength) {
                // A full-length number without any prefix gets the IDD prefix and code in front;
                // with length 10, IDD "00" and code "1", 2015550123 becomes 0012015550123.
                if (newCount == numLength) {
                    afterNumber = ota_idd + ref_cc + pNumber;
                    isAssistedDialMMI = true;
                } else { //Check if after add area code, length is valid ?
                    String area_string = mRefer.getAreaCode();
                    int area_field_size = 0;
                    if (area_string != null) {
                        area_field_size = area_string.length();
                    }
                    // A shorter number qualifies only when adding the reference area code makes it
                    // full length; any other short length leaves the result false.
                    if (newCount == numLength - area_field_size) {
                        afterNumber = ota_idd + ref_cc + area_string + pNumber;
                        isAssistedDialMMI = true;
                    }
                }
            }
        }catch (StringIndexOutOfBoundsException e) {
            // Thrown when the number is shorter than a prefix it is compared with; such a number
            // counts as not matched.
            isAssistedDialMMI = false;
        }

        return isAssistedDialMMI;
    }

    /**
     * Used on the NANP "1" path for numbers that start neither with a local prefix nor with a
     * known country code. When the number does not already start with the current IDD prefix, it
     * looks for a foreign IDD prefix followed by a country code from mRefCountryList and replaces
     * that prefix with the current one, keeping code and subscriber digits. The reference
     * country's IDD is tried first, then every listed IDD in list order; the first hit wins.
     * mRefCountryList must already be loaded.
     */
    private boolean callAssistedNonUS_IDDPrefix(String pNumber, LGReferenceCountry currentCountry,Context context) {
        boolean isAssistedDialMMI = false;
        LGReferenceCountry mRefer = getRefCountry(context);
        String ref_idd = null;

        if(mRefer != null) {
            ref_idd = mRefer.getIddPrefix();
        }
        String idd = currentCountry.getIddPrefix();
        Rlog.d(LOG_TAG,"callAssistedNonUS_IDDPrefix() ==>"+" pNumber.substring(0, ota_idd.length()-1) : "+(idd != null ? pNumber.substring(0, idd.length()) : null));
        Rlog.d(LOG_TAG,"callAssistedNonUS_IDDPrefix() ==>"+" ota_idd : "+idd);

        if (idd != null && !TextUtils.equals(pNumber.substring(0,idd.length()),idd)) {
            // Reference country IDD followed by a known country code: change to OTA IDD
            if(ref_idd != null && ref_idd.length() > 0) {
                // Example with reference IDD "00" and current IDD "011": 00441234567890, where
                // "44" is a listed country code, becomes 011441234567890.
                if (TextUtils.equals(pNumber.substring(0,ref_idd.length()),ref_idd)) {
                    for (int i=0; i<mRefCountryList.length; i++) {
                        String temp = mRefCountryList[i].getCountryCode() ;
                        if (temp != null && temp.length() > 0
                                && TextUtils.equals(pNumber.substring(ref_idd.length(),ref_idd.length()+temp.length()),temp)) {
                            Rlog.d(LOG_TAG,"callAssistedNonUS_IDDPrefix() ==>"+" refCountryIdd : " + ref_idd + ", refCc : "+temp);
                            afterNumber = idd+pNumber.substring(ref_idd.length());
                            isAssistedDialMMI = true;
                            return isAssistedDialMMI;
                        }
                    }
                }
            }

            //check other IDD: if other IDD, change to OTA IDD
            for (int i=0; i<mRefCountryList.length; i++) {
                // The same replacement for any IDD prefix in the list, checked against every
                // listed country code, so the outer and inner loops may pick entries of two
                // different countries.
                String temp = mRefCountryList[i].getIddPrefix() ;
                if (temp != null && temp.length() > 0
                        && TextUtils.equals(pNumber.substring(0,temp.length()),temp)) {
                    for (int j=0; j<mRefCountryList.length; j++) {
                        String temp2 = mRefCountryList[j].getCountryCode() ;
                        if (temp2 != null && temp2.length() > 0
                                && TextUtils.equals(pNumber.substring(temp.length(),temp.length()+temp2.length()),temp2)) {
                            Rlog.d(LOG_TAG,"callAssistedNonUS_IDDPrefix() ==>"+" refIdd : " + temp + ", refCc : "+temp2
                                    + ", i=" + i + ", j=" + j);
                            afterNumber = idd+pNumber.substring(temp.length());
                            isAssistedDialMMI = true;
                            return isAssistedDialMMI;
                        }
                    }
                }
            }
        }
        return isAssistedDialMMI;
    }

    /**
     * Counts characters before the first ',' or ';', or the full length when neither appears.
     * Example: 2015550123,1234 gives 10.
     */
    private static int getDialLengthBeforePause(String pNumber) {
        int count = 0;
        for (int i = 0; i < pNumber.length(); i++) {
            if (pNumber.charAt(i) == ',' || pNumber.charAt(i) == ';') {
                return count;
            }
            count++;
        }
        Rlog.d(LOG_TAG,"getDialLengthBeforePause(String pNumber) ==>"+" count : "+count);
        return count;
    }

    /**
     * Reads the reference country index from the assist_dial_reference_country setting and fetches
     * the matching provider row into a new LGReferenceCountry. Only the first row is used. Returns
     * null when the cursor is null or empty; if a column read throws after the object was created,
     * that partly filled object is returned. Each call queries the provider again, and the rewrite
     * helpers call it several times within one dial.
     */
    private LGReferenceCountry getRefCountry(Context context) {
        LGReferenceCountry mRefCountry = null;
        String refer = Settings.System.getString(context.getContentResolver(), "assist_dial_reference_country");

        ContentResolver resolver = context.getContentResolver();
        String where = "countryindex = "+refer;
        Rlog.d(LOG_TAG,"WHERE : "+where);
        Cursor cursor = resolver.query(SettingsForAssistDial.AssistDial.CONTENT_URI,
                SettingsConstants.AssistDial.PROJECTION, where, null, null);
        if(cursor == null){
            Rlog.e(LOG_TAG,"cursor is null");
        } else {
            try {
                int columnIndex = -1;
                if (cursor.moveToFirst()) {
                    mRefCountry = new LGReferenceCountry();
                    columnIndex = cursor.getColumnIndex("countryindex");
                    Rlog.d(LOG_TAG," columnIndex : "+columnIndex);
                    int aa = cursor.getInt( columnIndex );
                    Rlog.d(LOG_TAG," aa : "+aa);
                    mRefCountry.setIndex(aa);
                    mRefCountry.setIndex(cursor.getInt( cursor.getColumnIndex( "countryindex" ) ) );
                    mRefCountry.setCountryName(cursor.getString(cursor.getColumnIndex("countryname")));
                    mRefCountry.setMccCode(cursor.getString(cursor.getColumnIndex("mcc")));
                    mRefCountry.setCountryCode(cursor.getString(cursor.getColumnIndex("countrycode")));
                    mRefCountry.setIddPrefix(cursor.getString(cursor.getColumnIndex("iddprefix")));
                    mRefCountry.setNddPrefix(cursor.getString(cursor.getColumnIndex("nddprefix")));
                    mRefCountry.setNanp(cursor.getString(cursor.getColumnIndex("nanp")));
                    mRefCountry.setAreaCode(cursor.getString(cursor.getColumnIndex("area")));
                    mRefCountry.setNumLength(cursor.getString(cursor.getColumnIndex("length")));
                    Rlog.d(LOG_TAG,"getRefCountry() ==>"+" mRefCountry's country name : "+mRefCountry.getCountryName());
                }
            }catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // Closed in finally, so the cursor is released on both the normal and the
                    // exception path.
                    cursor.close();
                }
            }
        }
        return mRefCountry;
    }

    /**
     * Fills the area code table once; the null check keeps a second call from rebuilding it.
     * Lookups scan the entries linearly and stop at the first equal code, so entry order does not
     * change any result.
     */
    private void initAreaCodeInfo() {
        if (areacodeInfo == null) {
            areacodeInfo = new AreaCode[] {
                    new AreaCode("201","New Jersey"),
                    new AreaCode("203","Connecticut"),
                    new AreaCode("204","Manitoba"),
                    new AreaCode("205","Alabama"),
                    new AreaCode("206","Washington"),
                    new AreaCode("207","Maine"),
                    new AreaCode("208","Idaho"),
                    new AreaCode("209","California"),
                    new AreaCode("210","Texas"),
                    new AreaCode("212","New York"),
                    new AreaCode("213","California"),
                    new AreaCode("214","Texas"),
                    new AreaCode("215","Pennsylvania"),
                    new AreaCode("216","Ohio"),
                    new AreaCode("217","Illinois"),
                    new AreaCode("218","Minnesota"),
                    new AreaCode("219","Indiana"),
                    new AreaCode("224","Illinois"),
                    new AreaCode("225","Louisiana"),
                    new AreaCode("226","Ontario"),
                    new AreaCode("228","Mississippi"),
                    new AreaCode("229","Georgia"),
                    new AreaCode("231","Michigan"),
                    new AreaCode("234","Ohio"),
                    new AreaCode("239","Florida"),
                    new AreaCode("240","Maryland"),
                    new AreaCode("248","Michigan"),
                    new AreaCode("250","British Columbia"),
                    new AreaCode("251","Alabama"),
                    new AreaCode("252","North Carolina"),
                    new AreaCode("253","Washington"),
                    new AreaCode("254","Texas"),
                    new AreaCode("256","Alabama"),
                    new AreaCode("260","Indiana"),
                    new AreaCode("262","Wisconsin"),
                    new AreaCode("267","Pennsylvania"),
                    new AreaCode("269","Michigan"),
                    new AreaCode("270","Kentucky"),
                    new AreaCode("276","Virginia"),
                    new AreaCode("281","Texas"),
                    new AreaCode("289","Ontario"),
                    new AreaCode("301","Maryland"),
                    new AreaCode("302","Delaware"),
                    new AreaCode("303","Colorado"),
                    new AreaCode("304","West Virginia"),
                    new AreaCode("305","Florida"),
                    new AreaCode("306","Saskatchewan"),
                    new AreaCode("307","Wyoming"),
                    new AreaCode("308","Nebraska"),
                    new AreaCode("309","Illinois"),
                    new AreaCode("310","California"),
                    new AreaCode("312","Illinois"),
                    new AreaCode("313","Michigan"),
                    new AreaCode("314","Missouri"),
                    new AreaCode("315","New York"),
                    new AreaCode("316","Kansas"),
                    new AreaCode("317","Indiana"),
                    new AreaCode("318","Louisiana"),
                    new AreaCode("319","Iowa"),
                    new AreaCode("320","Minnesota"),
                    new AreaCode("321","Florida"),
                    new AreaCode("323","California"),
                    new AreaCode("325","Texas"),
                    new AreaCode("330","Ohio"),
                    new AreaCode("334","Alabama"),
                    new AreaCode("336","North Carolina"),
                    new AreaCode("337","Louisiana"),
                    new AreaCode("339","Massachusetts"),
                    new AreaCode("347","New York"),
                    new AreaCode("351","Massachusetts"),
                    new AreaCode("352","Florida"),
                    new AreaCode("360","Washington"),
                    new AreaCode("361","Texas"),
                    new AreaCode("386","Florida"),
                    new AreaCode("401","Rhode Island"),
                    new AreaCode("402","Nebraska"),
                    new AreaCode("403","Alberta"),
                    new AreaCode("404","Georgia"),
                    new AreaCode("405","Oklahoma"),
                    new AreaCode("406","Montana"),
                    new AreaCode("407","Florida"),
                    new AreaCode("408","California"),
                    new AreaCode("409","Texas"),
                    new AreaCode("410","Maryland"),
                    new AreaCode("412","Pennsylvania"),
                    new AreaCode("413","Massachusetts"),
                    new AreaCode("414","Wisconsin"),
                    new AreaCode("415","California"),
                    new AreaCode("416","Ontario"),
                    new AreaCode("417","Missouri"),
                    new AreaCode("418","Quebec"),
                    new AreaCode("419","Ohio"),
                    new AreaCode("423","Tennessee"),
                    new AreaCode("424","California"),
                    new AreaCode("425","Washington"),
                    new AreaCode("430","Texas"),
                    new AreaCode("432","Texas"),
                    new AreaCode("434","Virginia"),
                    new AreaCode("435","Utah"),
                    new AreaCode("438","Quebec"),
                    new AreaCode("440","Ohio"),
                    new AreaCode("443","Maryland"),
                    new AreaCode("450","Quebec"),
                    new AreaCode("469","Texas"),
                    new AreaCode("478","Georgia"),
                    new AreaCode("479","Arkansas"),
                    new AreaCode("480","Arizona"),
                    new AreaCode("484","Pennsylvania"),
                    new AreaCode("501","Arkansas"),
                    new AreaCode("502","Kentucky"),
                    new AreaCode("503","Oregon"),
                    new AreaCode("504","Louisiana"),
                    new AreaCode("505","New Mexico"),
                    new AreaCode("506","New Brunswick"),
                    new AreaCode("507","Minnesota"),
                    new AreaCode("508","Massachusetts"),
                    new AreaCode("509","Washington"),
                    new AreaCode("510","California"),
                    new AreaCode("512","Texas"),
                    new AreaCode("513","Ohio"),
                    new AreaCode("514","Quebec"),
                    new AreaCode("515","Iowa"),
                    new AreaCode("516","New York"),
                    new AreaCode("517","Michigan"),
                    new AreaCode("518","New York"),
                    new AreaCode("519","Ontario"),
                    new AreaCode("520","Arizona"),
                    new AreaCode("530","California"),
                    new AreaCode("540","Virginia"),
                    new AreaCode("541","Oregon"),
                    new AreaCode("551","New Jersey"),
                    new AreaCode("559","California"),
                    new AreaCode("561","Florida"),
                    new AreaCode("562","California"),
                    new AreaCode("563","Iowa"),
                    new AreaCode("567","Ohio"),
                    new AreaCode("570","Pennsylvania"),
                    new AreaCode("571","Virginia"),
                    new AreaCode("573","Missouri"),
                    new AreaCode("574","Indiana"),
                    new AreaCode("575","New Mexico"),
                    new AreaCode("580","Oklahoma"),
                    new AreaCode("585","New York"),
                    new AreaCode("586","Michigan"),
                    new AreaCode("601","Mississippi"),
                    new AreaCode("602","Arizona"),
                    new AreaCode("603","New Hampshire"),
                    new AreaCode("604","British Columbia"),
                    new AreaCode("605","South Dakota"),
                    new AreaCode("606","Kentucky"),
                    new AreaCode("607","New York"),
                    new AreaCode("608","Wisconsin"),
                    new AreaCode("609","New Jersey"),
                    new AreaCode("610","Pennsylvania"),
                    new AreaCode("612","Minnesota"),
                    new AreaCode("613","Ontario"),
                    new AreaCode("614","Ohio"),
                    new AreaCode("615","Tennessee"),
                    new AreaCode("616","Michigan"),
                    new AreaCode("617","Massachusetts"),
                    new AreaCode("618","Illinois"),
                    new AreaCode("619","California"),
                    new AreaCode("620","Kansas"),
                    new AreaCode("623","Arizona"),
                    new AreaCode("626","California"),
                    new AreaCode("630","Illinois"),
                    new AreaCode("631","New York"),
                    new AreaCode("636","Missouri"),
                    new AreaCode("641","Iowa"),
                    new AreaCode("646","New York"),
                    new AreaCode("647","Ontario"),
                    new AreaCode("650","California"),
                    new AreaCode("651","Minnesota"),
                    new AreaCode("660","Missouri"),
                    new AreaCode("661","California"),
                    new AreaCode("662","Mississippi"),
                    new AreaCode("678","Georgia"),
                    new AreaCode("682","Texas"),
                    new AreaCode("701","North Dakota"),
                    new AreaCode("702","Nevada"),
                    new AreaCode("703","Virginia"),
                    new AreaCode("704","North Carolina"),
                    new AreaCode("705","Ontario"),
                    new AreaCode("706","Georgia"),
                    new AreaCode("707","California"),
                    new AreaCode("708","Illinois"),
                    new AreaCode("709","Newfoundland"),
                    new AreaCode("712","Iowa"),
                    new AreaCode("713","Texas"),
                    new AreaCode("714","California"),
                    new AreaCode("715","Wisconsin"),
                    new AreaCode("716","New York"),
                    new AreaCode("717","Pennsylvania"),
                    new AreaCode("718","New York"),
                    new AreaCode("719","Colorado"),
                    new AreaCode("720","Colorado"),
                    new AreaCode("724","Pennsylvania"),
                    new AreaCode("727","Florida"),
                    new AreaCode("731","Tennessee"),
                    new AreaCode("732","New Jersey"),
                    new AreaCode("734","Michigan"),
                    new AreaCode("740","Ohio"),
                    new AreaCode("754","Florida"),
                    new AreaCode("760","California"),
                    new AreaCode("763","Minnesota"),
                    new AreaCode("765","Indiana"),
                    new AreaCode("767","Dominica"),
                    new AreaCode("769","Mississippi"),
                    new AreaCode("770","Georgia"),
                    new AreaCode("772","Florida"),
                    new AreaCode("773","Illinois"),
                    new AreaCode("774","Massachusetts"),
                    new AreaCode("775","Nevada"),
                    new AreaCode("778","British Columbia"),
                    new AreaCode("780","Alberta"),
                    new AreaCode("781","Massachusetts"),
                    new AreaCode("785","Kansas"),
                    new AreaCode("786","Florida"),
                    new AreaCode("800","Toll Free Numbers"),
                    new AreaCode("801","Utah"),
                    new AreaCode("802","Vermont"),
                    new AreaCode("803","South Carolina"),
                    new AreaCode("804","Virginia"),
                    new AreaCode("805","California"),
                    new AreaCode("806","Texas"),
                    new AreaCode("807","Ontario"),
                    new AreaCode("808","Hawaii"),
                    new AreaCode("809","Dominican Republic"),
                    new AreaCode("812","Indiana"),
                    new AreaCode("813","Florida"),
                    new AreaCode("814","Pennsylvania"),
                    new AreaCode("815","Illinois"),
                    new AreaCode("816","Missouri"),
                    new AreaCode("817","Texas"),
                    new AreaCode("818","California"),
                    new AreaCode("819","Quebec"),
                    new AreaCode("828","North Carolina"),
                    new AreaCode("830","Texas"),
                    new AreaCode("831","California"),
                    new AreaCode("832","Texas"),
                    new AreaCode("843","South Carolina"),
                    new AreaCode("845","New York"),
                    new AreaCode("847","Illinois"),
                    new AreaCode("848","New Jersey"),
                    new AreaCode("850","Florida"),
                    new AreaCode("856","New Jersey"),
                    new AreaCode("857","Massachusetts"),
                    new AreaCode("858","California"),
                    new AreaCode("859","Kentucky"),
                    new AreaCode("860","Connecticut"),
                    new AreaCode("861","Florida"),
                    new AreaCode("863","Florida"),
                    new AreaCode("864","South Carolina"),
                    new AreaCode("865","Tennessee"),
                    new AreaCode("866","Toll Free Numbers"),
                    new AreaCode("867","Yukon, NW Terr., Nunavut"),
                    new AreaCode("870","Arkansas"),
                    new AreaCode("877","Toll Free Numbers"),
                    new AreaCode("878","Pennsylvania"),
                    new AreaCode("888","Toll Free Numbers"),
                    new AreaCode("901","Tennessee"),
                    new AreaCode("902","Nova Scotia"),
                    new AreaCode("903","Texas"),
                    new AreaCode("904","Florida"),
                    new AreaCode("905","Ontario"),
                    new AreaCode("906","Michigan"),
                    new AreaCode("907","Alaska"),
                    new AreaCode("908","New Jersey"),
                    new AreaCode("909","California"),
                    new AreaCode("910","North Carolina"),
                    new AreaCode("912","Georgia"),
                    new AreaCode("913","Kansas"),
                    new AreaCode("914","New York"),
                    new AreaCode("915","Texas"),
                    new AreaCode("916","California"),
                    new AreaCode("917","New York"),
                    new AreaCode("918","Oklahoma"),
                    new AreaCode("919","North Carolina"),
                    new AreaCode("920","Wisconsin"),
                    new AreaCode("925","California"),
                    new AreaCode("928","Arizona"),
                    new AreaCode("931","Tennessee"),
                    new AreaCode("936","Texas"),
                    new AreaCode("937","Ohio"),
                    new AreaCode("940","Texas"),
                    new AreaCode("941","Florida"),
                    new AreaCode("947","Michigan"),
                    new AreaCode("949","California"),
                    new AreaCode("951","California"),
                    new AreaCode("952","Minnesota"),
                    new AreaCode("954","Florida"),
                    new AreaCode("956","Texas"),
                    new AreaCode("970","Colorado"),
                    new AreaCode("971","Oregon"),
                    new AreaCode("972","Texas"),
                    new AreaCode("973","New Jersey"),
                    new AreaCode("978","Massachusetts"),
                    new AreaCode("979","Texas"),
                    new AreaCode("980","North Carolina"),
                    new AreaCode("985","Louisiana"),
                    new AreaCode("989","Michigan"),
            };
        }
    }

    /**
     * Each row is an index, a position in mRefCountryList, a first SID and a last SID, both
     * inclusive. A country may own several rows, as the rows appended at the end for positions 42,
     * 166 and 213 show. Rows of 0 to 0 only match a SID of 0. Lookups take the first row whose
     * range holds the SID, so where ranges repeat, the earlier row decides.
     */
    private void initSIDRangeInfo() {
        if(countrySIDDataTable == null) {
            countrySIDDataTable = new SIDRangeType [] {
                    new SIDRangeType(1, 0, 1, 2175),
                    new SIDRangeType(2, 1, 14976, 15103),
                    new SIDRangeType(3, 2, 31456, 31471),
                    new SIDRangeType(4, 3, 8288, 8319),
                    new SIDRangeType(5, 4, 0, 0),
                    new SIDRangeType(6, 5, 0, 0),
                    new SIDRangeType(7, 6, 9504, 9535),
                    new SIDRangeType(8, 7, 0, 0),
                    new SIDRangeType(9, 8, 8144, 8159),
                    new SIDRangeType(10, 9, 32128, 32255),
                    new SIDRangeType(11, 10, 0, 0),
                    new SIDRangeType(12, 11, 9648, 9663),
                    new SIDRangeType(13, 12, 7680, 7807),
                    new SIDRangeType(14, 13, 22912, 23039),
                    new SIDRangeType(15, 14, 0, 0),
                    new SIDRangeType(16, 15, 8080, 8095),
                    new SIDRangeType(17, 16, 31408, 31423),
                    new SIDRangeType(18, 17, 13472, 13503),
                    new SIDRangeType(19, 18, 8160, 8175),
                    new SIDRangeType(20, 19, 0, 0),
                    new SIDRangeType(21, 20, 23936, 24063),
                    new SIDRangeType(22, 21, 32640, 32649),
                    new SIDRangeType(23, 22, 9088, 9119),
                    new SIDRangeType(24, 23, 0, 0),
                    new SIDRangeType(25, 24, 0, 0),
                    new SIDRangeType(26, 25, 31232, 31263),
                    new SIDRangeType(27, 26, 0, 0),
                    new SIDRangeType(28, 27, 10176, 10207),
                    new SIDRangeType(29, 28, 31872, 32127),
                    new SIDRangeType(30, 29, 8112, 8127),
                    new SIDRangeType(31, 30, 10880, 10895),
                    new SIDRangeType(32, 31, 15584, 15615),
                    new SIDRangeType(33, 32, 8992, 9023),
                    new SIDRangeType(34, 33, 9952, 9983),
                    new SIDRangeType(35, 34, 11104, 11135),
                    new SIDRangeType(36, 35, 9344, 9375),
                    new SIDRangeType(37, 36, 16384, 18431),
                    new SIDRangeType(38, 37, 8848, 8863),
                    new SIDRangeType(39, 38, 8128, 8143),
                    new SIDRangeType(40, 39, 9312, 9343),
                    new SIDRangeType(41, 40, 9280, 9311),
                    new SIDRangeType(42, 41, 31744, 31754),
                    new SIDRangeType(43, 42, 13568, 14335),
                    new SIDRangeType(44, 43, 31616, 31743),
                    new SIDRangeType(45, 44, 10208, 10239),
                    new SIDRangeType(46, 45, 11136, 11151),
                    new SIDRangeType(47, 46, 32544, 32575),
                    new SIDRangeType(48, 47, 8960, 8991),
                    new SIDRangeType(49, 48, 0, 0),
                    new SIDRangeType(50, 49, 32256, 32383),
                    new SIDRangeType(51, 50, 31200, 31231),
                    new SIDRangeType(52, 51, 16128, 16255),
                    new SIDRangeType(53, 52, 9440, 9471),
                    new SIDRangeType(54, 53, 22528, 22543),
                    new SIDRangeType(55, 54, 8912, 8927),
                    new SIDRangeType(56, 55, 9616, 9631),
                    new SIDRangeType(57, 56, 8832, 8847),
                    new SIDRangeType(58, 57, 0, 0),
                    new SIDRangeType(59, 58, 31296, 31327),
                    new SIDRangeType(60, 59, 8224, 8255),
                    new SIDRangeType(61, 60, 32704, 32735),
                    new SIDRangeType(62, 61, 9376, 9407),
                    new SIDRangeType(63, 62, 0, 0),
                    new SIDRangeType(64, 63, 10872, 10879),
                    new SIDRangeType(65, 64, 9760, 9791),
                    new SIDRangeType(66, 65, 7936, 7951),
                    new SIDRangeType(67, 66, 11040, 11071),
                    new SIDRangeType(68, 67, 10960, 10975),
                    new SIDRangeType(69, 68, 24448, 24451),
                    new SIDRangeType(70, 69, 23680, 23935),
                    new SIDRangeType(71, 70, 31328, 31359),
                    new SIDRangeType(72, 71, 11248, 11263),
                    new SIDRangeType(73, 72, 9408, 9439),
                    new SIDRangeType(74, 73, 8544, 8575),
                    new SIDRangeType(75, 74, 0, 0),
                    new SIDRangeType(76, 75, 22016, 22271),
                    new SIDRangeType(77, 76, 9216, 9247),
                    new SIDRangeType(78, 77, 31440, 31455),
                    new SIDRangeType(79, 78, 24192, 24319),
                    new SIDRangeType(80, 79, 24192, 24319),
                    new SIDRangeType(81, 80, 8064, 8079),
                    new SIDRangeType(82, 81, 31360, 31375),
                    new SIDRangeType(83, 82, 9696, 9711),
                    new SIDRangeType(84, 83, 32672, 32703),
                    new SIDRangeType(85, 84, 8800, 8831),
                    new SIDRangeType(86, 85, 8800, 8831),
                    new SIDRangeType(87, 86, 31264, 31295),
                    new SIDRangeType(88, 87, 32608, 32639),
                    new SIDRangeType(89, 88, 32736, 32767),
                    new SIDRangeType(90, 89, 10640, 10655),
                    new SIDRangeType(91, 90, 15744, 15871),
                    new SIDRangeType(92, 91, 24416, 24447),
                    new SIDRangeType(93, 92, 14464, 14847),
                    new SIDRangeType(94, 93, 10496, 10623),
                    new SIDRangeType(95, 94, 15616, 15743),
                    new SIDRangeType(96, 95, 15456, 15487),
                    new SIDRangeType(97, 96, 24384, 24387),
                    new SIDRangeType(98, 97, 8448, 8479),
                    new SIDRangeType(99, 98, 23168, 23423),
                    new SIDRangeType(100, 99, 8176, 8191),
                    new SIDRangeType(101, 100, 12288, 13311),
                    new SIDRangeType(102, 101, 15392, 15423),
                    new SIDRangeType(103, 102, 8928, 8943),
                    new SIDRangeType(104, 103, 9856, 9887),
                    new SIDRangeType(105, 104, 11200, 11215),
                    new SIDRangeType(106, 105, 11072, 11103),
                    new SIDRangeType(107, 106, 2176, 2303),
                    new SIDRangeType(108, 107, 11312, 11327),
                    new SIDRangeType(109, 108, 21550, 21566),
                    new SIDRangeType(110, 109, 13400, 13471),
                    new SIDRangeType(111, 110, 10784, 10785),
                    new SIDRangeType(112, 111, 15360, 15391),
                    new SIDRangeType(113, 112, 9600, 9615),
                    new SIDRangeType(114, 113, 9152, 9183),
                    new SIDRangeType(115, 114, 8512, 8543),
                    new SIDRangeType(116, 115, 0, 0),
                    new SIDRangeType(117, 116, 0, 0),
                    new SIDRangeType(118, 117, 24352, 24383),
                    new SIDRangeType(119, 118, 11296, 11311),
                    new SIDRangeType(120, 119, 10048, 10079),
                    new SIDRangeType(121, 120, 10144, 10175),
                    new SIDRangeType(122, 121, 10368, 10495),
                    new SIDRangeType(123, 122, 13536, 13567),
                    new SIDRangeType(124, 123, 8768, 8799),
                    new SIDRangeType(125, 124, 31472, 31475),
                    new SIDRangeType(126, 125, 0, 0),
                    new SIDRangeType(127, 126, 11280, 11295),
                    new SIDRangeType(128, 127, 31376, 31391),
                    new SIDRangeType(129, 128, 8736, 8767),
                    new SIDRangeType(130, 129, 9120, 9151),
                    new SIDRangeType(131, 130, 24576, 25075),
                    new SIDRangeType(132, 131, 15922, 15937),
                    new SIDRangeType(133, 132, 10752, 10767),
                    new SIDRangeType(134, 133, 15520, 15551),
                    new SIDRangeType(135, 134, 8048, 8063),
                    new SIDRangeType(136, 135, 8256, 8287),
                    new SIDRangeType(137, 136, 9984, 10015),
                    new SIDRangeType(138, 137, 15232, 15359),
                    new SIDRangeType(139, 138, 10112, 10143),
                    new SIDRangeType(140, 139, 10896, 10911),
                    new SIDRangeType(141, 140, 15552, 15583),
                    new SIDRangeType(142, 141, 24064, 24191),
                    new SIDRangeType(143, 142, 31392, 31407),
                    new SIDRangeType(144, 143, 11216, 11231),
                    new SIDRangeType(145, 144, 8576, 8703),
                    new SIDRangeType(146, 145, 32512, 32543),
                    new SIDRangeType(147, 146, 9024, 9055),
                    new SIDRangeType(148, 147, 9248, 9279),
                    new SIDRangeType(149, 148, 9680, 9695),
                    new SIDRangeType(150, 149, 22272, 22399),
                    new SIDRangeType(151, 150, 11344, 11359),
                    new SIDRangeType(152, 151, 14848, 14975),
                    new SIDRangeType(153, 152, 10976, 10991),
                    new SIDRangeType(154, 153, 32576, 32607),
                    new SIDRangeType(155, 154, 11008, 11039),
                    new SIDRangeType(156, 155, 31104, 31135),
                    new SIDRangeType(157, 156, 32384, 32511),
                    new SIDRangeType(158, 157, 10624, 10639),
                    new SIDRangeType(159, 158, 16256, 16271),
                    new SIDRangeType(160, 158, 16272, 16383),
                    new SIDRangeType(161, 159, 24320, 24351),
                    new SIDRangeType(162, 160, 0, 0),
                    new SIDRangeType(163, 161, 31424, 31439),
                    new SIDRangeType(164, 162, 0, 0),
                    new SIDRangeType(165, 163, 9440, 9471),
                    new SIDRangeType(166, 164, 8944, 8959),
                    new SIDRangeType(167, 165, 16000, 16127),
                    new SIDRangeType(168, 166, 11392, 11554),
                    new SIDRangeType(169, 167, 9728, 9759),
                    new SIDRangeType(170, 168, 8032, 8047),
                    new SIDRangeType(171, 169, 8016, 8031),
                    new SIDRangeType(172, 170, 7984, 7999),
                    new SIDRangeType(173, 171, 8000, 8007),
                    new SIDRangeType(174, 172, 11184, 11199),
                    new SIDRangeType(175, 173, 10768, 10783),
                    new SIDRangeType(176, 174, 8864, 8879),
                    new SIDRangeType(177, 175, 15488, 15519),
                    new SIDRangeType(178, 176, 8704, 8735),
                    new SIDRangeType(179, 177, 23424, 23551),
                    new SIDRangeType(180, 178, 8896, 8911),
                    new SIDRangeType(181, 179, 9184, 9215),
                    new SIDRangeType(182, 180, 9664, 9679),
                    new SIDRangeType(183, 181, 0, 0),
                    new SIDRangeType(184, 182, 0, 0),
                    new SIDRangeType(185, 183, 0, 0),
                    new SIDRangeType(186, 184, 9792, 9823),
                    new SIDRangeType(187, 185, 10240, 10367),
                    new SIDRangeType(188, 186, 23552, 23679),
                    new SIDRangeType(189, 187, 15104, 15231),
                    new SIDRangeType(190, 188, 9568, 9599),
                    new SIDRangeType(191, 189, 31136, 31167),
                    new SIDRangeType(192, 190, 9632, 9647),
                    new SIDRangeType(193, 191, 22400, 22403),
                    new SIDRangeType(194, 192, 23040, 23167),
                    new SIDRangeType(195, 193, 15424, 15455),
                    new SIDRangeType(196, 194, 13504, 13535),
                    new SIDRangeType(197, 195, 10856, 10871),
                    new SIDRangeType(198, 196, 9888, 9919),
                    new SIDRangeType(199, 197, 8192, 8223),
                    new SIDRangeType(200, 198, 9056, 9087),
                    new SIDRangeType(201, 199, 10912, 10927),
                    new SIDRangeType(202, 200, 9824, 9855),
                    new SIDRangeType(203, 201, 8480, 8511),
                    new SIDRangeType(204, 202, 14336, 14463),
                    new SIDRangeType(205, 203, 0, 0),
                    new SIDRangeType(206, 204, 10800, 10815),
                    new SIDRangeType(207, 205, 9920, 9951),
                    new SIDRangeType(208, 206, 15906, 15921),
                    new SIDRangeType(209, 207, 11376, 11391),
                    new SIDRangeType(210, 208, 11376, 11391),
                    new SIDRangeType(211, 209, 11376, 11391),
                    new SIDRangeType(212, 210, 22656, 22911),
                    new SIDRangeType(213, 211, 0, 0),
                    new SIDRangeType(214, 212, 31168, 31199),
                    new SIDRangeType(215, 213, 10832, 10855),
                    new SIDRangeType(216, 214, 10944, 10959),
                    new SIDRangeType(217, 215, 0, 0),
                    new SIDRangeType(218, 216, 31488, 31615),
                    new SIDRangeType(219, 217, 13312, 13439),
                    new SIDRangeType(220, 218, 10992, 11007),
                    new SIDRangeType(221, 219, 11328, 11343),
                    new SIDRangeType(222, 219, 11360, 11375),
                    new SIDRangeType(223, 220, 10016, 10047),
                    new SIDRangeType(224, 221, 10080, 10111),

                    new SIDRangeType(225, 42, 25600, 26111),

                    new SIDRangeType(226, 166, 11556, 11599),
                    new SIDRangeType(227, 166, 11601, 12287),

                    new SIDRangeType(228, 213, 10832, 11555),
                    new SIDRangeType(229, 213, 11600, 11600),
            };
        }
    }

    /**
     * Pairs a three-digit area code with a region name; the lookups compare only the code.
     */
    private class AreaCode{
        private String areacode;
        private String cityname;
        private AreaCode(String areacode,String cityname) {
            this.areacode = areacode;
            this.cityname = cityname;
        }
        public String getAreacode() {
            return areacode;
        }
        public String getCityname() {
            return cityname;
        }
    }



    /**
     * Reports whether a number of 11 or more characters carries a known area code: the three
     * digits after a leading '1', or the first three otherwise. Shorter numbers give false.
     * Example: 12015550123 checks "201" and is true, while 2015550123 has only 10 characters and
     * is false here.
     */
    public boolean getAreacodeInfo(String pNumber) {
        boolean isAssistedDialMMI = false;

        if (pNumber.length() > 10) {
            String areacode = "";
            if (pNumber.charAt(0) == '1') {
                areacode = pNumber.substring(1,4);
            } else {
                areacode = pNumber.substring(0,3);
            }
            Rlog.d(LOG_TAG," getAreacodeInfo(String pNumber) ==>"+" areacode : "+areacode);
            Rlog.d(LOG_TAG," getAreacodeInfo(String pNumber) ==>"+" areacodeInfo.toString() : "+areacodeInfo.toString());
            for(int i = 0 ; i <areacodeInfo.length ; i++){
                Rlog.d(LOG_TAG," getAreacodeInfo(String pNumber) ==>"+" areacodeInfo[i].getAreacode() : "+areacodeInfo[i].getAreacode()+"  :  "+areacodeInfo[i].getCityname());
                if (TextUtils.equals(areacodeInfo[i].getAreacode(),areacode)) {
                    isAssistedDialMMI = true;
                    break;
                }
            }
        }
        return isAssistedDialMMI;
    }

    /**
     * The same lookup as getAreacodeInfo, but already accepting 10 characters, as used for contact
     * numbers dialled without a country code. Example: 2015550123 checks "201" and is true. A
     * 10-character number starting with '1' is checked at positions 1 to 3.
     */
    public boolean getAreacodeInfoforContactNumber(String pNumber) {
        boolean isAssistedDialMMI = false;

        if (pNumber.length() >= 10) {
            String areacode = "";
            if (pNumber.charAt(0) == '1') {
                areacode = pNumber.substring(1,4);
            } else {
                areacode = pNumber.substring(0,3);
            }
            Rlog.d(LOG_TAG," getAreacodeInfoContactNumber(String pNumber) ==>"+" areacode : "+areacode);
            Rlog.d(LOG_TAG," getAreacodeInfoContactNumber(String pNumber) ==>"+" areacodeInfo.toString() : "+areacodeInfo.toString());
            for(int i = 0 ; i <areacodeInfo.length ; i++){
                Rlog.d(LOG_TAG," getAreacodeInfoContactNumber(String pNumber) ==>"+" areacodeInfo[i].getAreacode() : "+areacodeInfo[i].getAreacode()+"  :  "+areacodeInfo[i].getCityname());
                if (TextUtils.equals(areacodeInfo[i].getAreacode(),areacode)) {
                    isAssistedDialMMI = true;
                    break;
                }
            }
        }
        return isAssistedDialMMI;
    }


    /**
     * Master switch for assisted dialling from the assist_dial setting; 0 when missing, and every
     * caller treats only 1 as on.
     */
    public int getIsAssistedDialCheck(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "assist_dial", 0);
    }

    /**
     * True only when a current country is found and its name equals a string from the system
     * resources; no current country gives false.
     */
    public boolean isCdmaVzWNetwork(Context context) {
        boolean isVZWNetwork = false;
        LGReferenceCountry country = getAssistedDialCurrentCountry(context);

        if (country == null) {
            Rlog.d("isCdmaVzWNetwork", " ****** currentCountry ===> null ");
        }

        if (country != null) {
            if(country.getCountryName().equals(Resources.getSystem().getString(34406799))) {
                Rlog.d("isCdmaVzWNetwork", " ****** vzw ");
                isVZWNetwork = true;
            } else {
                Rlog.d("isCdmaVzWNetwork", " ****** non vzw ");
                isVZWNetwork = false;
            }
        }
        return isVZWNetwork;
    }

    /**
     * Finds the country the phone is in now. The MCC comes from the assist_dial_ota_mcc setting,
     * 1023 when missing, and the SID from assist_dial_ota_sid, 0 when missing. With a GSM phone
     * type the MCC is matched first and the SID table second; with CDMA a non-zero SID is tried
     * first and the MCC second. Any other phone type gives null, as does a list still empty after
     * rebuilding. The result is the mRefCountryList element itself.
     */
    public LGReferenceCountry  getAssistedDialCurrentCountry(Context context) {
        TelephonyManager tm;
        int mccTmp = 0;
        String mccCode = "";

        int InputSidValue = 0;
        int index = 0;
        int SIDRowSize = countrySIDDataTable.length;
        final int PHONE_TYPE_NONE = 0;
        final int PHONE_TYPE_GSM = 1;
        final int PHONE_TYPE_CDMA = 2;
        int PhoneType = PHONE_TYPE_NONE;

        LGReferenceCountry currentCountry = null;

        try {
            mccTmp = Settings.System.getInt(context.getContentResolver(), "assist_dial_ota_mcc");
        }catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            mccTmp = 1023;
        }

        tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        mccCode = Integer.toString(mccTmp);

        Rlog.d(LOG_TAG," ***** getAssistedDialCurrentCountry() Real ==> MCC : "+mccCode);

        // Loaded on first use and again after an entry point has cleared the cache.
        if (mRefCountryList == null) {
            loadAllCountryForAssistedDial(context);
        }

        // An empty or unreadable provider table is cleared and reseeded by
        // reCreateReferenceCountryList, then read once more; if it is still empty the lookup gives
        // up with null.
        if (mRefCountryList == null || mRefCountryList.length == 0) {
            reCreateReferenceCountryList(context);
            loadAllCountryForAssistedDial(context);

            if(mRefCountryList == null ||mRefCountryList.length == 0) {
                Rlog.d(LOG_TAG, "mRefCountryList is not vaild");
                return null;
            }
        }


        // The phone type decides which identifier is matched first; the local constants are
        // compared with the value getPhoneType returns.
        PhoneType = tm.getPhoneType();

        if (PhoneType == PHONE_TYPE_GSM) {

            Rlog.d(LOG_TAG," ***** PHONE_TYPE_GSM");

            for (int i=0; i<mRefCountryList.length; i++) {
                String index_stateMCC = mRefCountryList[i].getMccCode();
                // The mcc column may hold several codes separated by commas, and a country matches
                // when any one of them equals the current MCC exactly, so "310,311" matches 311.
                // The first country in list order wins.
                String[] current_stateMCC = index_stateMCC.split(",");
                for (int j=0; j<current_stateMCC.length; j++) {
                    String current_mcc = current_stateMCC[j];
                      if (TextUtils.equals(mccCode,current_mcc)) {
                        currentCountry = new LGReferenceCountry();
                        currentCountry = mRefCountryList[i];
                        if(currentCountry != null) Rlog.d(LOG_TAG," ***USE MCC*** correntCountry  ===> " +currentCountry.getCountryName());
                        return currentCountry;
                      }
                }
            }

            try {
                InputSidValue = Settings.System.getInt(context.getContentResolver(), "assist_dial_ota_sid");
            }catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                InputSidValue = 0;
            }

            // Unlike the CDMA branch, a SID of 0 is not skipped here, so it falls into the first
            // row whose range is 0 to 0.
            for (index = 0; index < SIDRowSize; index++) {

                if ((InputSidValue >= countrySIDDataTable[index].getStart()) && (InputSidValue <= countrySIDDataTable[index].getEnd())) {

                    // countryIndex is used directly as a position in mRefCountryList, so the table
                    // assumes the provider rows come in the order it was written for. Example: SID
                    // 2000 lies in the first row, 1 to 2175, so mRefCountryList[0] is returned.
                    int countryIndex = countrySIDDataTable[index].getCountryIndex();
                    currentCountry = new LGReferenceCountry();
                    currentCountry = mRefCountryList[countryIndex];
                    if (currentCountry != null) Rlog.d(LOG_TAG," ***USE MCC*** correntCountry  ===> " +currentCountry.getCountryName());
                    return currentCountry;

                 }
            }
        } else if (PhoneType == PHONE_TYPE_CDMA) {
            Rlog.d(LOG_TAG," ***** PHONE_TYPE_CDMA");

            try {
                InputSidValue = Settings.System.getInt(context.getContentResolver(), "assist_dial_ota_sid");
            }catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                InputSidValue = 0;
            }
            // A SID of 0, which includes a missing setting, skips the table and goes straight to
            // the MCC match.
            if (InputSidValue != 0) {

               for (index = 0; index < SIDRowSize; index++) {

                   if ((InputSidValue >= countrySIDDataTable[index].getStart()) && (InputSidValue <= countrySIDDataTable[index].getEnd())) {
                       int countryIndex = countrySIDDataTable[index].getCountryIndex();

                       currentCountry = new LGReferenceCountry();
                        currentCountry = mRefCountryList[countryIndex ];
                        if (currentCountry != null) Rlog.d(LOG_TAG," ***USE SID*** correntCountry  ===> " +currentCountry.getCountryName());
                        return currentCountry;
                    }
                }
            }


             for (int i=0; i<mRefCountryList.length; i++) {
                  String index_stateMCC = mRefCountryList[i].getMccCode();
                  String[] current_stateMCC = index_stateMCC.split(",");
                  for (int j=0; j<current_stateMCC.length; j++) {
                      String current_mcc = current_stateMCC[j];
                      if (TextUtils.equals(mccCode,current_mcc)) {
                          currentCountry = new LGReferenceCountry();
                          currentCountry = mRefCountryList[i];
                          if(currentCountry != null) Rlog.d(LOG_TAG," ***USE MCC*** correntCountry  ===> " +currentCountry.getCountryName());
                          return currentCountry;
                        }
                   }
            }
        }

        return null;
    }

    /* get INTERNATIONAL IDD PREFIX */
    public String isInternationalCdmaIdd(Context context) {

        // Gives the current country's IDD prefix, or null when no current country is found.
        String int_idd_prefix = null;
        LGReferenceCountry currentCountry = null;

        currentCountry = getAssistedDialCurrentCountry(context);
        if(currentCountry != null) {
            int_idd_prefix = currentCountry.getIddPrefix();
        }

        return int_idd_prefix;
    }

    /**
     * Exact string match of an MCC against a fixed list of seven codes; null or any other text
     * gives false.
     */
    public boolean isCdmaVzWMccCode(String mccCode) {
        // VZw MCC_CODE: 310, 311, 312, 313. 314, 315, 316
        boolean isVZWMCCFormat = false;
        String[] vzw_mccCode = { "310", "311", "312", "313", "314", "315", "316" };

        for (int i = 0; i < vzw_mccCode.length; i++) {
            if (TextUtils.equals(mccCode, vzw_mccCode[i])) {
                isVZWMCCFormat = true;
                break;
            }
        }

        return isVZWMCCFormat;
    }

    // Clears the assist dial DB and fills it again with the country list
    private void reCreateReferenceCountryList(Context context) {

        // Every row is deleted first, so the seeding calls below start from an empty table;
        // assist_dial_check is reset to 0 at the same time.
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SettingsForAssistDial.AssistDial.CONTENT_URI, null, null);

        Settings.System.putInt(resolver, "assist_dial_check", 0);

        String area = Settings.System.getString(resolver, "area");

        Rlog.d(LOG_TAG, "reCreateReferenceCountryList - reCreate assist_dail DB");
        // A non-empty area setting is passed on to the seeding call; an empty or missing one uses
        // the variant without it.
        if (area != null && !TextUtils.equals(area, "")) {
                SettingsForAssistDial.AssistDial.initAssistDialCountryDetailList(resolver, area);
        } else {
                SettingsForAssistDial.AssistDial.initAssistDialCountryDetailList(resolver);
        }
    }

    // Loads all reference countries from the assist dial DB
    private void loadAllCountryForAssistedDial(Context context) {
        Cursor cursor;

        // Replaces mRefCountryList with one LGReferenceCountry per provider row, in cursor order.
        // A null cursor leaves the list as it was. An empty result gives a zero-length array,
        // which getAssistedDialCurrentCountry treats as a reason to rebuild. If a row read throws,
        // the remaining slots stay null.
        ContentResolver resolver = context.getContentResolver();
        cursor = resolver.query(SettingsForAssistDial.AssistDial.CONTENT_URI,
                                SettingsConstants.AssistDial.PROJECTION, null, null, null);
        if (cursor == null) {
            Rlog.e(LOG_TAG, "cursor is null");
            return;
        }

        // Sized from the cursor before reading, so array positions match cursor positions; the SID
        // table relies on these positions.
        mRefCountryList = new LGReferenceCountry [ cursor.getCount() ];
        Rlog.d(LOG_TAG, " cursor.getCount()  : " + cursor.getCount());
        try {
            if (cursor.moveToFirst()) {
                for ( int i = 0; i < cursor.getCount(); i++ ) {
                    LGReferenceCountry refCountry = new LGReferenceCountry();

                    refCountry.setIndex( cursor.getInt( cursor.getColumnIndex( "countryindex" ) ) );
                    refCountry.setCountryName(cursor.getString(cursor.getColumnIndex("countryname")));
                    refCountry.setMccCode(cursor.getString(cursor.getColumnIndex("mcc")));
                    refCountry.setCountryCode(cursor.getString(cursor.getColumnIndex("countrycode")));
                    refCountry.setIddPrefix(cursor.getString(cursor.getColumnIndex("iddprefix")));
                    refCountry.setNddPrefix(cursor.getString(cursor.getColumnIndex("nddprefix")));
                    refCountry.setNanp(cursor.getString(cursor.getColumnIndex("nanp")));
                    refCountry.setAreaCode(cursor.getString(cursor.getColumnIndex("area")));
                    refCountry.setNumLength(cursor.getString(cursor.getColumnIndex("length")));
                    mRefCountryList[ i ] = refCountry;
                    cursor.moveToNext();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
          }finally {
                if (cursor != null) {
                cursor.close();
            }
        }
        return;
    }

    public String convertToCdmaVoiceMailNumber(String number,Context context) {
        LGReferenceCountry currentCountry = getAssistedDialCurrentCountry(context);
        Rlog.d(LOG_TAG,"convertToCdmaVoiceMailNumber()...");
        //convert VoiceMailNumber operation for CDMA environment.
        if(!isCdmaVzWNetwork(context)) {
            String int_idd_prefix = isInternationalCdmaIdd(context);

            if(currentCountry!= null && TextUtils.equals(currentCountry.getNanp(), "1")) {
                number = "1" + TelephonyManager.getDefault().getLine1Number();
            } else if(!TextUtils.isEmpty(int_idd_prefix)) {
                number = int_idd_prefix + "1"+TelephonyManager.getDefault().getLine1Number();
            } else {
                number = "1" + TelephonyManager.getDefault().getLine1Number();
            }
        }
        Rlog.d(LOG_TAG,"convertToCdmaVoiceMailNumber()... number = "+number);
        return number;

    }

    public String convertToCdma611Number(String number, Context context) {
        LGReferenceCountry currentCountry = getAssistedDialCurrentCountry(context);
        Rlog.d(LOG_TAG, "convertToCdma611Number()... before number "
                + number);
        if (!isCdmaVzWNetwork(context)) {
            String int_idd_prefix = isInternationalCdmaIdd(context);

            if (currentCountry != null
                    && TextUtils.equals(currentCountry.getNanp(), "1")) {
                number = "15555550100";
            } else if (!TextUtils.isEmpty(int_idd_prefix)) {
                number = int_idd_prefix + "15555550100";
            } else {
                number = "15555550100";
            }
        }
        Rlog.d(LOG_TAG, "convertToCdma611Number()... after number = "
                + number);
        return number;
    }

    /**
     * Empty or null input gives false; otherwise PhoneNumberUtils.compare decides whether the
     * number matches *611.
     */
    public static boolean is611DialNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return (PhoneNumberUtils.compare(number, "*611")) ? true : false;
    }

    /**
     * CDMA entry point. Clears assist_dial_new_number_check first, so a 1 left there afterwards
     * refers to this number only. Numbers under 7 characters and calls without a current country
     * come back unchanged. Countries whose NANP value is "1" go to callAssistedDialSetVZWNetwork,
     * others to callAssistedDialSetIntNetwork. The assist_dial switch is not read here; the
     * helpers read it where they need it.
     */
    public String getAssitedDialFinalNumberForCDMA(String pNumber, Context context) {

        Rlog.d(LOG_TAG,"before Assisted Dial Number: "+pNumber);

        Settings.System.putInt(context.getContentResolver(), "assist_dial_new_number_check", 0);

        LGReferenceCountry currentCountry = null;


        if (pNumber.length() < 7) {
            Rlog.d(LOG_TAG,"after Assisted Dial Number: "+pNumber);
            return pNumber;
        }

        currentCountry = getAssistedDialCurrentCountry(context);

        if (currentCountry == null) {
            Rlog.d("AssistedDialPhoneNumberUtils", " ****** currentCountry ===> null ");
        }

        if (currentCountry != null) {
            if (TextUtils.equals(currentCountry.getNanp(),"1")) {
                Rlog.d(LOG_TAG," VZW NEWWORK");
                pNumber = callAssistedDialSetVZWNetwork(pNumber,currentCountry, context);
            } else {
                Rlog.d(LOG_TAG," INT NETWORK");
                pNumber = callAssistedDialSetIntNetwork(pNumber,currentCountry, context);
            }


        } else {
            Rlog.d(LOG_TAG,"currentCountry ===> null");
        }

        Rlog.d(LOG_TAG,"after Assisted Dial Number: "+pNumber);
        // Clearing the cache makes the next dial reload the country list, so changes in the
        // provider take effect.
        mRefCountryList = null;  //init the ref National country list
        return pNumber;
    }

    /**
     * Rewrite for a current country whose NANP value is "1". Numbers under 11 characters before a
     * pause are returned as entered. A '+' number either loses the '+' when the current NDD prefix
     * follows it, or gets the current IDD prefix in place of the '+'. A number starting with the
     * local NDD prefix and a known area code, or with the local country code, is kept. Anything
     * else gets the current IDD prefix when it starts with a known country code, or has a foreign
     * IDD prefix swapped.
     */
    private String callAssistedDialSetVZWNetwork(String pNumber, LGReferenceCountry currentCountry, Context context) {
        int newCount = getDialLengthBeforePause(pNumber);
        boolean isChanged = false;
        String local_NDD = ""; //Local NDD
        String local_CC = ""; //Local Country Code

        afterNumber = pNumber;

        if (pNumber.charAt(0) == '*' || pNumber.charAt(0) == '#') {
            // MMI code: dial as is
            return afterNumber;
        } else if (newCount > MAX_SEND_DIAL_LENGTH || pNumber.length() > MAX_SEND_DIAL_LENGTH) {
            return afterNumber;
        }

        if (newCount < 11) {
            Rlog.d(LOG_TAG,"afterNumber : "+afterNumber);
            return afterNumber;
        }

        local_NDD = currentCountry.getNddPrefix();
        local_CC = currentCountry.getCountryCode();

        if (pNumber.charAt(0) == '+') {

            // With a null NDD prefix a '+' number is not rewritten here and goes on to the checks
            // below with its '+' kept.
            if (local_NDD != null) {
                Rlog.d(LOG_TAG,"ota_ndd : " + local_NDD);
                // Example with NDD "1": +12015550123 becomes 12015550123. The area code check only
                // changes the log; the '+' is dropped in both branches.
                if (TextUtils.equals(
                        pNumber.substring(1).substring(0, local_NDD.length()),
                        local_NDD)) {
                    if (getAreacodeInfo(pNumber.substring(1))) {
                        afterNumber = pNumber.substring(1);
                        isChanged = true;
                    } else {
                        afterNumber = pNumber.substring(1);
                        Rlog.w("nsalty", "Not in the area code range but delete + :" + afterNumber);
                        isChanged = true;
                    }
                } else {
                    // Example with IDD "011": +441234567890 becomes 011441234567890.
                    afterNumber = currentCountry.getIddPrefix()+pNumber.substring(1);
                    Rlog.d(LOG_TAG,"afterNumber : "+afterNumber);
                    isChanged = true;
                }
            }

        } else {

            if (local_NDD != null) {
                Rlog.d(LOG_TAG,"pNumber.substring(0, ota_ndd.length()) : "
                        + pNumber.substring(0, local_NDD.length()));
                Rlog.d(LOG_TAG,"ota_ndd : " + local_NDD);
                if (TextUtils.equals(pNumber.substring(0, local_NDD.length()),
                        local_NDD)) {
                    // Not rewritten, only marked as handled, so the country code and IDD checks
                    // below are skipped.
                    if (getAreacodeInfo(pNumber)) {
                        afterNumber = pNumber;
                        isChanged = true;
                    }
                }
            }

        }

        // A number starting with the local country code is kept as dialled.
        if (!isChanged && local_CC != null) {
            if (TextUtils.equals(pNumber.substring(0, local_CC.length()),
                    local_CC)) {
                afterNumber = pNumber;
                isChanged = true;
            }
        }

        // isNeeded_OTAIddPrefix is checked before the switch, so a number starting with a known
        // country code gets the IDD prefix even with assist dialling off, while the foreign-prefix
        // swap needs the switch on. Example with IDD "011": 441234567890, where 44 is a listed
        // code, becomes 011441234567890.
        if (!isChanged) {
            //Non US case..;

            if(isNeeded_OTAIddPrefix(pNumber,currentCountry, context)) {
                afterNumber = currentCountry.getIddPrefix()+pNumber;
                Rlog.d(LOG_TAG,"afterNumber : "+afterNumber);
            } else if (getIsAssistedDialCheck(context) == 1) {

                if (callAssistedNonUS_IDDPrefix(pNumber,currentCountry,context)) {
                    Settings.System.putInt(context.getContentResolver(), "assist_dial_new_number_check", 1);
                }
            }
        }

        Rlog.d(LOG_TAG,"afterNumber : "+afterNumber);
        return afterNumber;
    }

    /**
     * Decides whether the current IDD prefix should go in front of a number. A number starting
     * with the current country code gives false. Otherwise a number starting with the reference
     * country code, or with any code in mRefCountryList, gives true. Checks run in that order, so
     * a code shared by both countries gives false. A number shorter than a code throws in
     * substring and gives false.
     */
    private boolean isNeeded_OTAIddPrefix(String pNumber, LGReferenceCountry currentCountry, Context context) {
        LGReferenceCountry mRefer = null;

        mRefer = getRefCountry(context);

        String ref_CC = null;
        if (mRefer != null) {
            ref_CC = mRefer.getCountryCode();
        }
        String local_CC = currentCountry.getCountryCode();

        try {
            if(local_CC != null) {
                Rlog.d(LOG_TAG," isNeeded_OTAIddPrefix() ==>"+" pNumber.substring(0, ota_CC.length()) : " +pNumber.substring(0, local_CC.length()));
                Rlog.d(LOG_TAG," isNeeded_OTAIddPrefix() ==>"+"  ota_CC : "+local_CC);
                if (TextUtils.equals(pNumber.substring(0,local_CC.length()),local_CC)) {

                    // For a country whose NANP value is not "1", a number longer than 10
                    // characters also leaves its digits without the code in afterNumber. Example
                    // with code "44": 441234567890 leaves 1234567890 there although false is
                    // returned.
                    if(!TextUtils.equals(currentCountry.getNanp(), "1")) {
                        if(pNumber.length() > NANP_LENGTH) {
                            afterNumber = pNumber.substring(local_CC.length()); //Strip Country Code
                        }
                    }
                    return false;
                }
            }
            if(ref_CC != null) {
                Rlog.d(LOG_TAG," isNeeded_OTAIddPrefix() ==>"+" pNumber.substring(0, ref_CC.length()) : " +pNumber.substring(0, ref_CC.length()));
                Rlog.d(LOG_TAG," isNeeded_OTAIddPrefix() ==>"+"  ref_CC : "+ref_CC);
                if (TextUtils.equals(pNumber.substring(0,ref_CC.length()),ref_CC)) {
                    return true;
                }
            }

            if(mRefCountryList != null) {
                for(int i=0;i<mRefCountryList.length;i++) {
                    String cc = mRefCountryList[i].getCountryCode();
                    if( cc != null && cc.length() > 0 ) {
                        if (TextUtils.equals(pNumber.substring(0,cc.length()),cc)) {
                            return true;
                        }
                    }
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            return false;
        }
        return false;
    }

    /**
     * GSM entry point; its results use the '+' form rather than an IDD prefix. Nothing happens
     * when assist dialling is off or the number is null or under 7 characters. A leading reference
     * IDD prefix becomes '+'. Otherwise, for a number dialled from a contact, a reference NDD
     * prefix becomes '+' and the reference country code, and for reference row index 0 a
     * full-length number with a known area code, or one missing only its area code, gets the code
     * and area added.
     */
    public String getAssitedDialFinalNumberForGSM(String pNumber,Context context) {

        String ref_Idd = null; //Reference Country IDD
        String ref_NDD = null; //Reference Country NDD
        boolean isChangedF = false;
        boolean isChangedG = false;

        LGReferenceCountry mRefer = null;
        Rlog.d(LOG_TAG,"before Assisted Dial Number: "+pNumber);

        // This early return also skips the reset of assist_dial_from_contact and the cache
        // clearing at the end.
        if (getIsAssistedDialCheck(context) == 0 || pNumber == null ||	pNumber.length() < 7) {   // short numbers are left as is
            Rlog.d(LOG_TAG," assistDialCheck== 0 || number.length()<7 ");
            Rlog.d(LOG_TAG,"after Assisted Dial Number: "+pNumber);
            return pNumber;
        }

        // Only the presence of a current country matters here; none of its values are used by the
        // rewrite below.
        LGReferenceCountry currentCountry = getAssistedDialCurrentCountry(context);
        if(currentCountry == null) {
            Rlog.d(LOG_TAG,"currentCountry ===> null");
        } else {
            Rlog.d(LOG_TAG," Assited Dial for GSM  : before Number :  "+ pNumber);

            mRefer = getRefCountry(context);

            if (mRefer == null) {
                Rlog.d(LOG_TAG,"mRefer ===> null");
            } else {
                ref_Idd = mRefer.getIddPrefix();
                Rlog.d(LOG_TAG, "before Assisted Dial ref_Idd: "+ ref_Idd);

                // Example with reference IDD "011": 011441234567890 becomes +441234567890, and the
                // contact rules below are skipped.
                if (ref_Idd != null && pNumber.length() >= ref_Idd.length() && TextUtils.equals(pNumber.substring(0,ref_Idd.length()),ref_Idd)) {
                    pNumber = "+"+pNumber.substring(ref_Idd.length());
                    isChangedF = true;
                }

                int dialfrContact = 0;
                try {
                    dialfrContact = Settings.System.getInt(context.getContentResolver(), "assist_dial_from_contact");
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    dialfrContact = 0;
                }

                Rlog.d(LOG_TAG, "before Assisted Dial dialframContact: "+dialfrContact);
                Rlog.d(LOG_TAG, "before Assisted Dial mRefer.getIndex(): "+mRefer.getIndex());
                if (dialfrContact == 1 && !isChangedF) {
                    /*
                        dialfrContact : 1 means, this request is come from phone book / presistence conatct or Call Log.
                        In this case, mRefCountry mean Current Operation Country..
                    */
                    ref_NDD = null;
                    if (mRefer != null) {
                        ref_NDD = mRefer.getNddPrefix();
                    }

                    if (ref_NDD != null && pNumber.length() > 7) {
                        Rlog.d(LOG_TAG,"****** 1 ");
                        // At most 10 digits may follow the NDD prefix. Example with NDD "1" and
                        // code "1": 12015550123 becomes +12015550123.
                        if (pNumber.substring(ref_NDD.length()).length() <= 10) {
                            //Not Changed yet.
                            if (TextUtils.equals(pNumber.substring(0, ref_NDD.length()), ref_NDD)) {

                                Rlog.d(LOG_TAG,"****** 2 ");
                                pNumber = "+"+mRefer.getCountryCode()+pNumber.substring(ref_NDD.length()); //Replace +CC
                                isChangedG = true;
                            }
                        }
                    }

                    if (mRefer.getIndex() == 0) {
                        Rlog.d(LOG_TAG,"****** 3");
                        // Example with length "10" and code "1": 2015550123, whose area code 201
                        // is in the table, becomes +12015550123.
                        if(!isChangedG && pNumber.length() == Integer.parseInt(mRefer.getNumLength())) {
                            Rlog.d(LOG_TAG,"****** 4");
                            if(getAreacodeInfoforContactNumber(pNumber)) {
                                Rlog.d(LOG_TAG,"****** 5");
                                pNumber = "+"+mRefer.getCountryCode()+pNumber;
                                isChangedG = true;
                            }
                        }
                        if(!isChangedG) {
                            Rlog.d(LOG_TAG,"****** 6");
                            int areaCodeLength = 0;
                            String aCodeStr = mRefer.getAreaCode();
                            if (aCodeStr != null) {
                                areaCodeLength = mRefer.getAreaCode().length();
                            }
                            // With length 10 and area "201", 5550123 becomes +12015550123. Also
                            // reached when a full-length number had no known area code, which then
                            // cannot match this shorter length.
                            if (pNumber.length() == Integer.parseInt(mRefer.getNumLength()) -areaCodeLength) {
                                Rlog.d(LOG_TAG,"****** 7");
                                pNumber = "+"+mRefer.getCountryCode() + mRefer.getAreaCode()+pNumber;
                                isChangedG = true;
                            }
                        }
                    }
                }
            }
        }

        Rlog.d(LOG_TAG," Assited Dial for GSM  : after Number :  "+ pNumber);
        // The contact flag applies to one dial only, so it is cleared on every path that gets past
        // the early return.
        Settings.System.putInt(context.getContentResolver(), "assist_dial_from_contact", 0);

        // Clearing the cache makes the next lookup read the provider again.
        mRefCountryList = null; // init the ref National country list

        return pNumber;
    }

    /**
     * True for exactly 10 characters whose first and fourth characters are digits 2 to 9. Example:
     * 2015550123 is true, while 1015550123 and 2011550123 are false.
     */
    public static boolean isNanpSimplified(String pNumber) {
        return pNumber.length() == NANP_LENGTH
                && isTwoToNine(pNumber.charAt(0))
                && isTwoToNine(pNumber.charAt(3));
    }

    /** Returns true if c is a digit from '2' to '9' */
    private static boolean isTwoToNine (char c) {
        if (c >= '2' && c <= '9') {
            return true;
        } else {
             return false;
        }
    }

    /**
     * One row of the SID table: an inclusive SID range and the mRefCountryList position it maps
     * to.
     */
    public static class SIDRangeType {
        private int index;
        private int countryIndex;
        private int start;
        private int end;

        SIDRangeType(int index,int countryIndex,int start,int end) {
            this.index = index;
            this.countryIndex = countryIndex;
            this.start = start;
            this.end = end;
        }


        public int getCountryIndex() {
            return countryIndex;
        }
        public int getEnd() {
            return end;
        }
        public int getStart() {
            return start;
        }
    }

}
