/*
 * Reads and rewrites rows of the telephony carriers table that belong to one operator numeric, and
 * hands each row to callers as a comma-separated string. The constructor picks that numeric from
 * the build feature set or from the SIM and stores it in the static networkOperator. Every query
 * and update here filters on it, so an instance must be built before the static methods give
 * meaningful results. Rows are addressed by their zero-based position in _id order, not by _id,
 * and a position past the end is reported as the string "0". backupAPN output goes back in through
 * restoreAPNs, setAPNString and updateApnDB, which pad the table with placeholder rows when
 * needed; getVzwLTEApnFromDb and updateAPNString use their own fifteen-field layout.
 */
package com.android.internal.telephony.lgdata;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SqliteWrapper;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Instance methods use mContext, while the static methods take a Context argument; both kinds
 * share the same static operator numeric and column indexes.
 */
public class LGDBControl {

    static final String LOG_TAG = "LGDBControl";
    private static final String QUERY_WHERE_CLAUSE = "_id=?";
    private Context mContext;
    /**
     * Shared by all instances and the static methods, and overwritten by each constructor call, so
     * the most recently built instance decides whose rows are read or written. It holds an MCC
     * followed by an MNC, which the update methods split after the third character.
     */
    private static String networkOperator = null;
    private static String SYSPROP_NETWORK_CODE_SPRINT = "310120";
    private static String SYSPROP_NETWORK_CODE_VZW = "311480";
    /**
     * Read once when the class loads. "SPCSBASE" and "VZWBASE" choose the operator numeric in the
     * constructor and switch on the inactivity timer and MMS handling below; any other value falls
     * back to the SIM numeric.
     */
    public static String mfeatureset = SystemProperties.get(
            "ro.afwdata.LGfeatureset", "none");

    /**
     * Column positions within sProjection and sVzwProjection, which list the same columns in the
     * same order for 0 through 17, so a cursor built from either projection can be read with these
     * constants.
     */
    private static int ID_INDEX = 0;
    private static int NAME_INDEX = 1;
    private static int APN_INDEX = 2;
    private static int PROXY_INDEX = 3;
    private static int PORT_INDEX = 4;
    private static int USER_INDEX = 5;
    private static int SERVER_INDEX = 6;
    private static int PASSWORD_INDEX = 7;
    private static int MMSC_INDEX = 8;
    private static int MCC_INDEX = 9;
    private static int MNC_INDEX = 10;
    private static int NUMERIC_INDEX = 11;
    private static int MMSPROXY_INDEX = 12;
    private static int MMSPORT_INDEX = 13;
    private static int AUTH_TYPE_INDEX = 14;
    private static int TYPE_INDEX = 15;
    /**
     * Points at the "protocol" column in both projections; updateApnDB stores "IP", "IPV6" or
     * "IPV4V6" there.
     */
    private static int IP_INDEX = 16;
    private static int BEARER_INDEX = 17;
    /**
     * INACTIVITETIMER_INDEX and CARRIER_ENABLED_INDEX are both 18. That column is "inactivetimer"
     * in a cursor built from sProjection and "carrier_enabled" in one built from sVzwProjection,
     * so each constant is meaningful only with its own projection.
     */
    private static int INACTIVITETIMER_INDEX = 18;
    // column for updating apn information
    private static int CARRIER_ENABLED_INDEX = 18;
    /**
     * Same URI as Telephony.Carriers.CONTENT_URI; makedummy inserts through it.
     */
    private static Uri mUri = Uri.parse("content://telephony/carriers");
    /**
     * Used by the getSpLTEApnFromDb family, checkId, updateApnDB, getMMSInfo, setMMSInfo and
     * setMMSType; its order must stay in step with the index constants.
     */
    private static String[] sProjection = new String[] { "_id", "name", "apn",
            "proxy", "port", "user", "server", "password", "mmsc", "mcc",
            "mnc", "numeric", "mmsproxy", "mmsport", "authtype", "type",
            "protocol", "bearer", "inactivetimer" };
    /**
     * Used by getVzwLTEApnFromDb, updateApnDBForVZW and checkApnUpdate; it differs from
     * sProjection only in its last column.
     */
    private static String[] sVzwProjection = new String[] { "_id", "name",
            "apn", "proxy", "port", "user", "server", "password", "mmsc",
            "mcc", "mnc", "numeric", "mmsproxy", "mmsport", "authtype",
            "type", "protocol", "bearer", "carrier_enabled" };

    /**
     * Stores the context for the instance methods and resets the shared networkOperator. When
     * neither feature set applies, the value comes from the SIM operator property, which is an
     * empty string when unset; the write methods then refuse to act because it is shorter than
     * five characters.
     */
    public LGDBControl(Context context) {
        mContext = context;
        if (mfeatureset.equals("SPCSBASE")) {
            networkOperator = SYSPROP_NETWORK_CODE_SPRINT;
            Log.e(LOG_TAG, "!!! SPCSBASE networkOperator :: " + networkOperator);
        } else if (mfeatureset.equals("VZWBASE")) {
            networkOperator = SYSPROP_NETWORK_CODE_VZW;
            Log.e(LOG_TAG, "!!! VZWBASE networkOperator :: " + networkOperator);
        } else {
            // operator numeric of the SIM
            networkOperator = SystemProperties
                    .get("gsm.sim.operator.numeric");
            Log.e(LOG_TAG, "!!! NOT SPCSBASE, networkOperator :: "
                    + networkOperator);
        }
    }

    /**
     * Returns the row at zero-based position id among the operator's rows in _id order, as fifteen
     * comma-separated fields. It returns "0" when there is no such row, and null when the query
     * yields no cursor or reading throws IllegalStateException. updateApnDBForVZW splits the same
     * field order, so the output can be edited and written back.
     */
    public static String getVzwLTEApnFromDb(Context context, int id) {

        Cursor cursor = null;
        try {
            String where = "numeric=\"" + networkOperator + "\"";
            cursor = context.getContentResolver().query(
                    Telephony.Carriers.CONTENT_URI, sVzwProjection, where,
                    null, Telephony.Carriers._ID);
            if (cursor == null) {
                Log.e(LOG_TAG, " " + "Cursor is null");
                return null;
            }
            cursor.moveToFirst();
            final int count = cursor.getCount();
            Log.e(LOG_TAG, "now in the db for " + where + " 's count is "
                    + count);
            // A count of 3 accepts ids 0 to 2; id 3 returns the "0" sentinel that callers treat as
            // the end of the table.
            if (count <= id) {
                cursor.close();
                return "0";
            }

            // moveToFirst puts the cursor on row 0 and move(id) is relative, so the cursor ends on
            // row id; for id 2 it sits on the third row.
            cursor.move(id);
            int apnId = Integer
                    .parseInt(cursor.getString(ID_INDEX));
            Log.e(LOG_TAG, "your pos" + apnId);

            if (cursor.getString(BEARER_INDEX).equals("14")) {
            } else if (cursor.getString(BEARER_INDEX).equals("13")) {
            }
            // PASSWORD comes before SERVER here, unlike the column order, and updateApnDBForVZW
            // reads fields 5 and 6 in this same order. AUTH_TYPE is read as an int, and a null
            // column becomes the text "null" through string concatenation.
            String resultString = cursor.getString(NAME_INDEX) + ","
                    + cursor.getString(APN_INDEX) + ","
                    + cursor.getString(PROXY_INDEX) + ","
                    + cursor.getString(PORT_INDEX) + ","
                    + cursor.getString(USER_INDEX) + ","
                    + cursor.getString(PASSWORD_INDEX) + ","
                    + cursor.getString(SERVER_INDEX) + ","
                    + cursor.getString(MMSC_INDEX) + ","
                    + cursor.getString(MMSPROXY_INDEX) + ","
                    + cursor.getString(MMSPORT_INDEX) + ","
                    + cursor.getInt(AUTH_TYPE_INDEX) + ","
                    + cursor.getString(TYPE_INDEX) + ","
                    + cursor.getString(IP_INDEX) + ","
                    + cursor.getString(CARRIER_ENABLED_INDEX) + ","
                    + cursor.getString(BEARER_INDEX);

            Log.e(LOG_TAG, "getting info is !! " + resultString);
            return resultString;
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "IllegalStateException getVzwLTEApnFromDb");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Overwrites the row at position id of the operator's rows with the fifteen fields of parm, in
     * the order getVzwLTEApnFromDb produces, and recomputes mcc, mnc and numeric from
     * networkOperator. Returns false when the numeric is unusable, no cursor comes back, or the
     * row count is below id. Only IllegalStateException is caught; other failures reach the
     * caller.
     */
    public static boolean updateApnDBForVZW(Context context, String parm, int id) {

        TelephonyManager gt = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Cursor cursor = null;
        // parm must split into at least fifteen elements. String.split drops trailing empty
        // strings, so a parm whose last fields are empty yields fewer.
        String parmString[] = parm.split(",");
        Log.e(LOG_TAG, "parm length = " + parmString.length);
        for (int i = 0; i < parmString.length; i++) {
            Log.e(LOG_TAG, parmString[i]);
        }
        if (networkOperator == null || networkOperator.length() < 5) {
            Log.e(LOG_TAG,
                    "[updateApnDBupdateApnDB]home oper is bad. error ");
            return false;
        }

        String mcc = "";
        String mnc = "";
        int lengthMcc = networkOperator.length();
        if (lengthMcc < 5) {
            Log.e(LOG_TAG, "home oper is bad. error " + networkOperator);
            return false;
        } else {
            // The first three characters become the MCC and the rest the MNC: "123456" gives "123"
            // and "456", and "12345" gives "123" and "45".
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3, lengthMcc);
            Log.e(LOG_TAG, "SIM Info reading Success " + mcc + "," + mnc);
        }

        try {
            String where = "numeric=\"" + networkOperator + "\"";
            cursor = SqliteWrapper.query(context,
                    context.getContentResolver(), Telephony.Carriers.CONTENT_URI,
                    sVzwProjection, where, null, Telephony.Carriers._ID);
            if (cursor == null) {
                Log.e(LOG_TAG, " " + "Cursor is null");
                return false;
            }
            cursor.moveToFirst();
            if (cursor.getCount() <= id) {
                Log.e(LOG_TAG, "set id is bad id : " + id);
                cursor.close();
                return false;
            }
            cursor.move(id);
            int apnId = Integer
                    .parseInt(cursor.getString(ID_INDEX));
            // The update targets the row's real _id read from the cursor, not the position id.
            Uri updateUri = ContentUris.withAppendedId(
                    Telephony.Carriers.CONTENT_URI, apnId);
            Log.e(LOG_TAG, "[updateApnDBForVZW]numeric : " + networkOperator);
            Log.e(LOG_TAG, "[updateApnDBForVZW]your pos " + apnId);

            Log.e(LOG_TAG,
                    "[Jordan] Key is " + cursor.getString(TYPE_INDEX));

            ContentValues values = new ContentValues();

            // NAME_INDEX
            values.put(Telephony.Carriers.NAME, parmString[0]);

            // APN_INDEX
            values.put(Telephony.Carriers.APN, parmString[1]);

            // PROXY_INDEX
            values.put(Telephony.Carriers.PROXY, parmString[2]);

            // PORT_INDEX
            values.put(Telephony.Carriers.PORT, parmString[3]);

            // USER_INDEX
            values.put(Telephony.Carriers.USER, parmString[4]);

            // PASSWORD_INDEX
            values.put(Telephony.Carriers.PASSWORD, parmString[5]);

            // SERVER_INDEX
            values.put(Telephony.Carriers.SERVER, parmString[6]);

            // MMSC_INDEX
            values.put(Telephony.Carriers.MMSC, parmString[7]);

            // MMSPROXY_INDEX
            values.put(Telephony.Carriers.MMSPROXY, parmString[8]);

            // MMSPORT_INDEX
            values.put(Telephony.Carriers.MMSPORT, parmString[9]);

            // MCC_INDEX
            values.put(Telephony.Carriers.MCC, mcc);

            // MNC_INDEX
            values.put(Telephony.Carriers.MNC, mnc);

            // AUTH_TYPE_INDEX
            values.put(Telephony.Carriers.AUTH_TYPE, parmString[10]);

            // TYPE_INDEX
            values.put(Telephony.Carriers.TYPE, parmString[11]);

            // IP_INDEX
            values.put(Telephony.Carriers.PROTOCOL, parmString[12]);

            // CARRIER_ENABLE_INDEX
            values.put(Telephony.Carriers.CARRIER_ENABLED, parmString[13]);

            // BEARER_INDEX
            values.put(Telephony.Carriers.BEARER, parmString[14]);

            // NUMERIC_INDEX
            values.put(Telephony.Carriers.NUMERIC, networkOperator);

            // The number of changed rows is not checked; true means the update call returned
            // without throwing.
            context.getContentResolver().update(updateUri, values, null, null);

            Log.e(LOG_TAG, "Update Success");
            return true;
        } catch (IllegalStateException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Backup APN
     */
    public void backupAPN(Context context, String fileName) throws IOException {
        // Acts only when fileName is null, writing to the fixed apn_backup file that restoreAPNs()
        // reads; a non-null name does nothing in this overload. Rows come from mContext through
        // getAPNString.
        try {
            if (fileName == null) {
                BufferedWriter buffer = new BufferedWriter(new FileWriter(
                        new String("/persist-lg/LGE_RC/apn_backup")));
                try {
                    String strBuffer = "";

                    // Collects at most nine rows, positions 0 to 8, and stops at the first "0"
                    // sentinel. Because makedummy is false, placeholder rows are exported like any
                    // other row.
                    for (int id = 0; id < 9; id++) {
                        String APNValue = getAPNString(id, false, true);

                        // A null value, from a query without a cursor, ends the method before
                        // anything is written to the file.
                        if (APNValue == null) {
                            Log.e("APN Backup", "APNValue is NULL");
                            return;
                        } else if (APNValue.equals("0")) {
                            Log.d("APN Backup", " Backup APN table : " + id
                                    + " None");
                            break;
                        } else {
                            // Each entry gets the prefix " 1,". The space separates entries for the
                            // split in restoreAPNs, and the 1 selects the write-values branch of
                            // updateApnDB; two rows give " 1,<row0> 1,<row1>" on one line. Field
                            // values must therefore hold no space or comma.
                            strBuffer = strBuffer + " 1" + "," + APNValue;
                        }
                    }

                    buffer.write(strBuffer);
                    buffer.flush();

                    Log.d("APN Backup", " Backup APN table! " + strBuffer);
                } finally {
                    buffer.close();
                }
            }
        } catch (Exception e) {
            // Exceptions raised in the body are logged here, so callers receive none of them.
            Log.e("APN Backup", "Backup APN table" + e);
        }
    }

    /**
     * Backup APN to the given file name
     */
    public void backupAPN(String fileName) throws IOException {
        // Same export as the other overload, but into a named file under the backup directory; a
        // null name writes nothing. resolveBackupFile rejects names that resolve outside the
        // directory, and the IOException it throws is caught and logged below. saveFileName feeds
        // only the log line.
        String saveFileName = null;
        try {
            if (fileName != null) {
                saveFileName = "/persist-lg/LGE_RC/" + fileName;
                BufferedWriter buffer = new BufferedWriter(
                        new FileWriter(resolveBackupFile(fileName)));
                try {
                    String strBuffer = "";
                    for (int id = 0; id < 9; id++) {
                        String APNValue = getAPNString(id, false, true);

                        if (APNValue == null) {
                            Log.e("APN Backup", "APNValue is NULL");
                            return;
                        } else if (APNValue.equals("0")) {
                            Log.d("APN Backup", " Backup APN table : " + id
                                    + " None");
                            break;
                        } else {
                            strBuffer = strBuffer + " 1" + "," + APNValue;
                        }
                    }

                    buffer.write(strBuffer);
                    buffer.flush();

                    Log.d("APN Backup", saveFileName + " Backup APN table! "
                            + strBuffer);
                } finally {
                    buffer.close();
                }
            }
        } catch (Exception e) {
            Log.e("APN Backup", "Backup APN table" + e);
        }
    }

    /**
     * Returns true only when the row at position id has a type column exactly equal to "default"
     * or "admin"; a list such as "default,mms" does not match. There is no count check here, so id
     * must be below the operator's row count.
     */
    public boolean checkApnUpdate(int id) {
        Cursor cursor = null;
        String where = "numeric=\"" + networkOperator + "\"";
        Log.e(LOG_TAG, "checkId networkOperator :: "
                + networkOperator);
        try {
            cursor = SqliteWrapper.query(mContext,
                    mContext.getContentResolver(), Telephony.Carriers.CONTENT_URI,
                    sVzwProjection, where, null, Telephony.Carriers._ID);
            if (cursor == null) {
                Log.e(LOG_TAG, " " + "Cursor is null");
                return false;
            }
            cursor.moveToFirst();

            cursor.move(id);

            if (cursor.getString(TYPE_INDEX).equals("default")
                    || cursor.getString(TYPE_INDEX).equals("admin")) {
                cursor.close();
                return true;
            }
            cursor.close();
            return false;
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "IllegalStateException checkApnUpdate");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Pads the APN table with dummy entries so that index id exists.
    public boolean checkId(int id) {

        // Queries with sProjection and the operator filter, which give the same rows in the same
        // order that updateApnDB later addresses by position, so padding here makes its
        // cursor.move(id) land on a row.
        Cursor cursor = null;
        String where = "numeric=\"" + networkOperator + "\"";
        Log.e(LOG_TAG, "checkId networkOperator :: "
                + networkOperator);

        cursor = mContext.getContentResolver().query(
                Telephony.Carriers.CONTENT_URI, sProjection, where,
                null, Telephony.Carriers._ID);
        if (cursor == null) {
            Log.e(LOG_TAG, " " + "Cursor is null");
            return false;
        }
        cursor.moveToFirst();

        int recordCount = cursor.getCount();
        if (recordCount <= id) {
            Log.e(LOG_TAG,
                    "setting num is bigger than real num so make dummy  mCursor.count :: "
                            + recordCount);
            // With 3 rows and id 5, reqCount is 2 and the loop runs for i 0, 1 and 2, adding three
            // rows so positions 0 to 5 exist. When id is below the count nothing is inserted, and
            // makedummy failures do not change the true result.
            int reqCount = id - recordCount;
            for (int i = 0; i <= reqCount; i++) {
                makedummy();
            }
        }
        cursor.close();
        return true;
    }

    /**
     * Returns the fifteen-field layout of getVzwLTEApnFromDb.
     */
    public String getAPNString(int id) {
        Log.e(LOG_TAG, "!!! get APN Called " + id);
        String apnvalue = null;
        apnvalue = getVzwLTEApnFromDb(mContext, id);
        return apnvalue;
    }

    /**
     * Returns the nine-field layout without MMS fields; makedummy true reports placeholder rows as
     * "0".
     */
    public String getAPNString(int id, boolean makedummy) {
        Log.e(LOG_TAG, "!!! get APN Called " + id);
        String apnvalue = null;
        apnvalue = getSpLTEApnFromDb(mContext, id, makedummy, false);
        return apnvalue;
    }

    /**
     * then true appends mmsc, mmsproxy and mmsport, giving the twelve-field layout that backupAPN
     * stores.
     */
    public String getAPNString(int id, boolean makedummy, boolean then) {
        Log.e(LOG_TAG, "!!! get APN Called " + id);
        String apnvalue = null;
        Log.e(LOG_TAG,
                "!!! get APN Called restoreAPNorBackupApn is " + then);
        apnvalue = getSpLTEApnFromDb(mContext, id, makedummy, then);
        return apnvalue;
    }

    // Returns "default" if it is one of the comma separated types, otherwise the first type, so
    // the result adds no comma to the fields it is put among.
    public String getAPNType(String origTypeStr) {
        // apnTypes starts as an empty array, so the null check passes and every input is split.
        // "mms,default,supl" returns "default", "mms,supl" returns "mms", and a null argument
        // throws NullPointerException at the split.
        String[] apnTypes = {};

        String apnTypeNew = origTypeStr;
        if (apnTypes != null) {
            apnTypes = origTypeStr.split(",");
            for (int i = 0; i < apnTypes.length; i++) {
                if (apnTypes[i].equals("default")) {
                    apnTypeNew = apnTypes[i];
                    Log.d(LOG_TAG, "getAPNType(expect default):: " + apnTypeNew);
                    return apnTypeNew;
                }
            }
            apnTypeNew = apnTypes[0];
        }

        Log.d(LOG_TAG, "getAPNType :: " + apnTypeNew);
        return apnTypeNew;
    }

    /**
     * The query covers every operator. The numeric argument and bearer "0" are matched row by row
     * in Java, and when several rows match, the last one in cursor order wins. Returns "" when
     * nothing matches, otherwise "mmsc,mmsproxy,mmsport".
     */
    public String getMMSInfo(String numeric) {
        // mProjection holds the selection, which matches types containing "default" or "mms"
        // anywhere in the string.
        String mProjection = "type LIKE '%default%' OR type LIKE '%mms%'";
        Cursor cursor = mContext.getContentResolver().query(
                Telephony.Carriers.CONTENT_URI, sProjection, mProjection,
                null, null);
        String resultString = "";
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    if (cursor.getString(NUMERIC_INDEX).equals(numeric) &&
                            cursor.getString(BEARER_INDEX).equals("0")) {
                        resultString = cursor.getString(MMSC_INDEX) + ","
                                + cursor.getString(MMSPROXY_INDEX) + ","
                                + cursor.getString(MMSPORT_INDEX);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        Log.d(LOG_TAG, "getMMSInfo info is !! " + resultString);

        return resultString;
    }

    /**
     * Builds the string that backupAPN exports and updateApnDB parses after its leading flag:
     * type, apn, protocol, timer, bearer name, auth type, user, password, name, then the three MMS
     * fields when then is true. Returns null for a null cursor, and "0" for a position past the
     * end or, when makedummy is true, for a placeholder row.
     */
    public String getSpLTEApnFromDb(Context context, int id,
            boolean makedummy, boolean then) {

        String resultString = null;
        Cursor cursor = null;

        // make where clause for selecting appropriate carrier setting
        String where = "numeric=\"" + networkOperator + "\"";

        cursor = context.getContentResolver().query(
                Telephony.Carriers.CONTENT_URI, sProjection, where,
                null, Telephony.Carriers._ID);
        if (cursor == null) {
            Log.e(LOG_TAG, " Cursor is null");
            return resultString;
        }
        cursor.moveToFirst();
        final int count = cursor.getCount();
        Log.e(LOG_TAG, "now in the db for " + where + " 's count is "
                + count);

        if (count <= id) {
            cursor.close();
            return "0";
        }

        cursor.move(id);
        int apnId = Integer
                .parseInt(cursor.getString(ID_INDEX));
        Log.e(LOG_TAG, "your pos" + apnId);
        // Both spellings are tested; makedummy and updateApnDB write "Dummy".
        if ((cursor.getString(TYPE_INDEX).equals("Dummy") || cursor
                .getString(TYPE_INDEX).equals("dummy")) && makedummy) {
            Log.e(LOG_TAG, "[DATA] Dummy APN return 0");
            cursor.close();
            return "0";
        }

        // Bearer codes become names that updateApnDB maps back: 14 to LTE, 13 to EHRPD, 3 to GSM.
        // Any other value, including the "0" of placeholder rows, is reported as "LTE|EHRPD",
        // which updateApnDB stores as bearer "0".
        String Mms = "LTE|EHRPD";
        int timer = 0;

        if (cursor.getString(BEARER_INDEX).equals("14")) {
            Mms = "LTE";
        } else if (cursor.getString(BEARER_INDEX).equals("13")) {
            Mms = "EHRPD";
        } else if (cursor.getString(BEARER_INDEX).equals("3")) {
            Mms = "GSM";
        }

        // Column 18 of sProjection is "inactivetimer"; outside SPCSBASE the timer field stays 0.
        if (mfeatureset.equals("SPCSBASE")) {
            timer = cursor
                    .getInt(INACTIVITETIMER_INDEX);
            // inactivitetimer
            Log.e(LOG_TAG, "[jdoe]inactivitytime " + timer);
        }

        // A row with type "default,supl", apn "a", protocol "IPV4V6", bearer 14, auth 1, user "u",
        // password "p" and name "n" gives "default,a,IPV4V6,0,LTE,1,u,p,n" on a build that is not
        // SPCSBASE.
        resultString = getAPNType(cursor
                .getString(TYPE_INDEX))
                + ","
                + cursor.getString(APN_INDEX)
                + ","
                + cursor.getString(IP_INDEX)// protocol
                + ","
                + timer
                + ","
                + Mms
                + ","
                + cursor.getInt(AUTH_TYPE_INDEX)
                + ","
                + cursor.getString(USER_INDEX)
                + ","
                + cursor.getString(PASSWORD_INDEX)
                + ","
                + cursor.getString(NAME_INDEX);

        if (then) {
            resultString = resultString + ","
                    + cursor.getString(MMSC_INDEX) + ","
                    + cursor.getString(MMSPROXY_INDEX) + ","
                    + cursor.getString(MMSPORT_INDEX);
            Log.d(LOG_TAG, "getting info is !! " + resultString);
        }
        Log.e(LOG_TAG, "getting info is !! " + resultString);
        cursor.close();
        return resultString;
    }

    // Inserts a placeholder (dummy) APN for the current operator.
    public boolean makedummy() {

        // Inserts one placeholder row for the current operator, with type "Dummy" and apn "dummy",
        // so checkId can pad positions; getSpLTEApnFromDb hides such rows when asked. Returns
        // false when networkOperator is null or shorter than five characters, or when the insert
        // returns no URI.
        TelephonyManager gt = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String mcc = "";
        String mnc = "";

        if (networkOperator == null || networkOperator.length() < 5) {
            Log.e(LOG_TAG,
                    "[makedummy]home oper is bad. error ");
            return false;
        }

        int lengthMcc = networkOperator.length();
        if (lengthMcc < 5) {
            Log.e(LOG_TAG,
                    "[makedummy]home oper is bad. error, length<5 ");
            return false;
        } else {
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3, lengthMcc);
        }
        String APN_PROTOCOL = "IPV4V6";
        String bearer = "0";

        ContentValues values = new ContentValues();
        values.put(Telephony.Carriers.TYPE, "Dummy");
        values.put(Telephony.Carriers.APN, "dummy");
        values.put(Telephony.Carriers.PROTOCOL, APN_PROTOCOL);
        values.put(Telephony.Carriers.BEARER, bearer);
        values.put(Telephony.Carriers.AUTH_TYPE, "0");
        values.put(Telephony.Carriers.USER, "ncc");
        values.put(Telephony.Carriers.PASSWORD, "ncc");
        values.put(Telephony.Carriers.NAME, "none");
        values.put(Telephony.Carriers.MCC, mcc);
        values.put(Telephony.Carriers.MNC, mnc);
        values.put(Telephony.Carriers.NUMERIC,
                networkOperator);

        Uri ret_id = mContext.getContentResolver().insert(mUri, values);
        if (ret_id == null) {
            Log.e(LOG_TAG, "make dummy fail");
            return false;
        } else {
            Log.e(LOG_TAG, "make dummy success");
            return true;
        }
    }

    /**
     * Reads only the first line of the fixed backup file, writes entry i to position i-1 through
     * setAPNString with then true, deletes the file, and then adds the mms type to default rows
     * through setMMSType. A missing file makes the FileReader constructor throw, which is caught
     * below, so nothing is changed or deleted.
     */
    public void restoreAPNs() {

        try {
            BufferedReader buffer = new BufferedReader(new FileReader(
                    "/persist-lg/LGE_RC/apn_backup"));
            try {
                String backupValue = buffer.readLine();

                Log.e(LOG_TAG, "!!!!![restoreAPNs]LGFactoryReset");
                if (backupValue != null) {
                    Log.e(LOG_TAG,
                            "!!!!![restoreAPNs]LGFactoryReset buffer :"
                                    + backupValue);

                    // For " 1,A 1,B" the split gives "", "1,A" and "1,B", so A goes to position 0
                    // and B to position 1.
                    String[] intiDBs = backupValue.split(" ");
                    Log.e(LOG_TAG, "!!!!!LGFactoryReset intiDBs.length : "
                            + intiDBs.length);
                    if (intiDBs.length > 0) {
                        // the backup string starts with a space, so entry 0 is empty
                        for (int i = 1; i < intiDBs.length; i++) {
                            // setAPNString pads the table first, so a backup with more entries than
                            // the current row count still places every entry.
                            setAPNString(i - 1, intiDBs[i], true);
                        }
                        Log.e(LOG_TAG, "!!!!!LGFactoryReset: Restore APN table!");

                    } else {
                        Log.e(LOG_TAG, "!!!!!!No Backup APNs apn num 0 ");
                    }
                } else {
                    Log.e(LOG_TAG, "buffer is NULL");
                }
            } finally {
                buffer.close();
            }

            File delfile = new File("/persist-lg/LGE_RC/apn_backup");
            // Deletion follows a complete read and restore; an exception earlier in the body
            // leaves the file in place.
            delfile.delete();

            setMMSType(networkOperator);
        } catch (Exception e) {
            Log.e(LOG_TAG,
                    "!!!!!!No Backup APNs: Do not need to apn backup");
        }
    }

    /**
     * Same restore from a named file under the backup directory, checked by resolveBackupFile.
     * Unlike the no-argument form, it does not delete the file, and a null name does nothing.
     */
    public void restoreAPNs(String filename) {

        try {
            if (filename != null) {
                String readFileName = "/persist-lg/LGE_RC/" + filename;
                BufferedReader buffer = new BufferedReader(new FileReader(
                        resolveBackupFile(filename)));
                try {
                    String backupValue = buffer.readLine();

                    Log.e(LOG_TAG, "!!!!![restoreAPNs]LGFactoryReset");
                    if (backupValue != null) {
                        Log.e(LOG_TAG, readFileName
                                + " !!!!![restoreAPNs]LGFactoryReset buffer :"
                                + backupValue);

                        String[] intiDBs = backupValue.split(" ");
                        Log.e(LOG_TAG,
                                "!!!!!LGFactoryReset intiDBs.length : "
                                        + intiDBs.length);
                        if (intiDBs.length > 0) {
                            for (int i = 1; i < intiDBs.length; i++) {
                                setAPNString(i - 1, intiDBs[i], true);
                            }
                            Log.e(LOG_TAG,
                                    "!!!!!LGFactoryReset: Restore APN table!");

                        } else {
                            Log.e(LOG_TAG, "!!!!!!No Backup APNs apn num 0 ");
                        }
                    } else {
                        Log.e(LOG_TAG, "buffer is NULL");
                    }
                } finally {
                    buffer.close();
                }

                setMMSType(networkOperator);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG,
                    "!!!!!!No Backup APNs: Do not need to apn backup");
        }
    }

    /**
     * Resolves fileName against the backup directory and rejects it unless its canonical path,
     * with ".." segments and symbolic links resolved, lies inside that directory. Appending the
     * separator stops a sibling directory whose name merely starts with the same text from passing
     * the prefix test; "../x" resolves to the parent and throws IOException.
     */
    private static File resolveBackupFile(String fileName) throws IOException {
        File base = new File("/persist-lg/LGE_RC");
        File file = new File(base, fileName);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid backup file name: " + fileName);
        }
        return file;
    }

    /**
     * Pads the table up to position id, then writes parm without MMS fields. parm must start with
     * the "1" or "0" flag that updateApnDB expects, and checkId returns false only when its query
     * yields no cursor.
     */
    public boolean setAPNString(int id, String parm) {
        boolean result = false;
        Log.e(LOG_TAG, "!!! set APN Called " + id);
        if (!checkId(id)) {
            Log.e(LOG_TAG, "!!! set APN Called " + id + "return false ");
        } else {

            result = updateApnDB(mContext, parm, id, false);
        }

        return result;
    }

    /**
     * then true lets updateApnDB also write the MMS fields carried by a restored entry;
     * restoreAPNs passes true.
     */
    public boolean setAPNString(int id, String parm, boolean then) {
        boolean result = false;
        Log.e(LOG_TAG, "!!! set APN Called " + id);
        Log.e(LOG_TAG,
                "!!! set APN Called restoreAPNorBackupApn is " + then);
        if (!checkId(id)) {
            Log.e(LOG_TAG, "!!! set APN Called " + id + "return false ");
        } else {

            result = updateApnDB(mContext, parm, id, then);
        }

        return result;
    }

    /**
     * Sets the MMS fields of every row with the given numeric whose type contains "default" or
     * "mms", or only "mms" on VZWBASE. Null arguments are left out of the update, and because
     * equals(null) is false, a null argument makes every matching row count as changed. Returns
     * true if at least one row was updated.
     */
    public boolean setMMSInfo(String numeric, String mmsc, String mmsProxy,
            String mmsPort) {
        boolean isUpdated = false;

        ContentValues values = new ContentValues();
        if (mmsc != null) {
            values.put("mmsc", mmsc);
        }
        if (mmsProxy != null) {
            values.put("mmsproxy", mmsProxy);
        }
        if (mmsPort != null) {
            values.put("mmsport", mmsPort);
        }

        String mProjection = "type LIKE '%default%' OR type LIKE '%mms%'";
        if (mfeatureset.equals("VZWBASE")) {
            mProjection = "type LIKE '%mms%'";
        }

        Cursor cursor = mContext.getContentResolver().query(
                Telephony.Carriers.CONTENT_URI, sProjection, mProjection,
                null, null);
        Log.d(LOG_TAG, "setMMSInfo where is " + mProjection);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                Log.d(LOG_TAG, "setMMSInfo recordCount " + cursor.getCount());

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Numeric is compared here because the selection covers all operators.
                    if (cursor.getString(NUMERIC_INDEX).equals(numeric)) {

                        if (cursor.getString(MMSC_INDEX).equals(mmsc)
                                && cursor.getString(MMSPROXY_INDEX).equals(
                                        mmsProxy)
                                && cursor.getString(MMSPORT_INDEX).equals(
                                        mmsPort)) {
                            Log.d(LOG_TAG, "setMMSInfo no change");
                        } else {
                            int apnId = Integer
                                    .parseInt(cursor.getString(ID_INDEX));
                            Uri updateUri = ContentUris.withAppendedId(
                                    Telephony.Carriers.CONTENT_URI, apnId);
                            mContext.getContentResolver().update(updateUri,
                                    values, null, null);
                            isUpdated = true;
                            Log.d(LOG_TAG, "setMMSInfo update apn");
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return isUpdated;
    }

    /**
     * On SPCSBASE only, adds "mms" to the type list of each default-type row for numeric that
     * lacks it: "default,supl" becomes "default,supl,mms", while "default,mms" is left alone. The
     * LIKE test finds "default" as a substring, while the mms check compares whole list items.
     */
    public void setMMSType(String numeric) {

        if (!mfeatureset.equals("SPCSBASE")) {
            Log.d(LOG_TAG, "setMMSType isMMSType only work SPCSBASE TODO...temp");
            return;
        }

        ContentValues values = new ContentValues();

        String mProjection = "numeric" + " ='" + numeric
                + "' AND type LIKE '%default%'";

        Cursor cursor = mContext.getContentResolver().query(
                Telephony.Carriers.CONTENT_URI, sProjection, mProjection,
                null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    String mmsInfo = cursor.getString(TYPE_INDEX);
                    boolean isMMSType = false;
                    if (mmsInfo != null) {
                        String[] apnTypes = mmsInfo.split(",");
                        for (int i = 0; i < apnTypes.length; i++) {
                            Log.e(LOG_TAG, "apnType :: " + apnTypes[i]);
                            if (apnTypes[i].equals("mms")) {
                                isMMSType = true;
                            }
                        }
                    }
                    Log.d(LOG_TAG, "setMMSType isMMSType :: " + isMMSType);

                    // values is reused across rows, but the type key is overwritten each time, so
                    // each update carries that row's own list.
                    if (!isMMSType) {
                        mmsInfo += ",mms";
                        values.put("type", mmsInfo);

                        int apnId = Integer
                                .parseInt(cursor.getString(ID_INDEX));
                        Uri updateUri = ContentUris.withAppendedId(
                                Telephony.Carriers.CONTENT_URI, apnId);
                        mContext.getContentResolver().update(updateUri,
                                values, null, null);
                        Log.d(LOG_TAG, "setMMSType :: " + mmsInfo);
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

    }

    /**
     * Returns the fixed class name; no state is included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LGDBControl");
        return sb.toString();
    }

    // Update APNString
    public boolean updateAPNString(int id, String parm) {
        // Writes parm in the fifteen-field layout only to a row whose type is exactly "default" or
        // "admin"; other rows are skipped and false is returned.
        boolean result = false;
        Log.e(LOG_TAG, "!!! set APN Called " + id);
        if (!checkApnUpdate(id)) {
            Log.e(LOG_TAG, "[updateAPNString] Update Skip APN : " + id);
        } else {
            result = updateApnDBForVZW(mContext, parm, id);
        }
        return result;
    }

    /**
     * Writes one entry to the row at position id. The flag in field 0 chooses the action: "1"
     * writes type, apn, protocol, timer, bearer, auth type, user and password from fields 1 to 8,
     * "0" resets the row to placeholder values, and any other flag returns false without writing.
     * No exception is caught, so a short parm or a non-numeric _id reaches the caller.
     */
    public boolean updateApnDB(Context context, String parm, int id,
            boolean then) {
        String parmString[];
        TelephonyManager gt = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Cursor cursor = null;
        parmString = parm.split(",");
        Log.e(LOG_TAG, "parm length = " + parmString.length);
        for (int i = 0; i < parmString.length; i++) {
            Log.e(LOG_TAG, parmString[i]);
        }

        if (networkOperator == null || networkOperator.length() < 5) {
            Log.e(LOG_TAG, "[updateApnDBupdateApnDB]home oper is bad. error ");
            return false;
        } else {
            String mcc = "";
            String mnc = "";

            int lengthMcc = networkOperator.length();
            if (lengthMcc < 5) {
                Log.e(LOG_TAG, "home oper is bad. error " + networkOperator);
                return false;
            } else {
                mcc = networkOperator.substring(0, 3);
                mnc = networkOperator.substring(3, lengthMcc);
                Log.e(LOG_TAG, "SIM Info reading Success " + mcc + ","
                        + mnc);
            }

            // make where clause for selecting appropriate carrier setting
            String where = "numeric=\"" + networkOperator + "\"";

            cursor = context.getContentResolver().query(
                    Telephony.Carriers.CONTENT_URI, sProjection, where,
                    null, Telephony.Carriers._ID);
            if (cursor == null) {
                Log.e(LOG_TAG, " "
                        + "Cursor is null");
                return false;
            }
            cursor.moveToFirst();
            if (cursor.getCount() <= id) {

                Log.e(LOG_TAG, "set id is bad id : " + id);

                cursor.close();
                return false;
            }
            cursor.move(id);
            int apnId = Integer.parseInt(cursor
                    .getString(ID_INDEX));
            Uri updateUri = ContentUris.withAppendedId(
                    Telephony.Carriers.CONTENT_URI, apnId);
            Log.e(LOG_TAG, "numeric : "
                    + networkOperator);
            Log.e(LOG_TAG, "your pos " + apnId);
            ContentValues values = new ContentValues();
            if (parmString[0].equals("1")) {
                // Type names are translated before storing: "ota" to "fota", "internet" to
                // "default", "pam" to "dun". Anything else, such as "mms" from a backup, is stored
                // as given.
                Log.e(LOG_TAG, "[updateApnDB]parm[0].equals(1)");

                // Telephony.Carriers.TYPE
                if (parmString[1].equals("ota")) {
                    values.put(Telephony.Carriers.TYPE, "fota");
                    Log.e(LOG_TAG,
                            "Telephony.Carriers.TYPE:: ota ->fota  ");
                } else if (parmString[1].equals("internet")) {
                    values.put(Telephony.Carriers.TYPE, "default");
                    Log.e(LOG_TAG,
                            "Telephony.Carriers.TYPE:: internet ->default  ");
                } else if (parmString[1].equals("pam")) {
                    values.put(Telephony.Carriers.TYPE, "dun");
                    Log.e(LOG_TAG,
                            "Telephony.Carriers.TYPE:: pam ->dun");
                } else {
                    values.put(Telephony.Carriers.TYPE, parmString[1]);
                }
                // Telephony.Carriers.APN
                values.put(Telephony.Carriers.APN, parmString[2]);

                // Telephony.Carriers.PROTOCOL
                if (parmString[3].equalsIgnoreCase("IPV4V6")) {

                    // Protocol is matched without regard to case: "ipv4" is stored as "IP", and
                    // any unrecognized value falls back to "IPV4V6".
                    values.put(Telephony.Carriers.PROTOCOL, "IPV4V6");

                } else if (parmString[3].equalsIgnoreCase("IPV4")
                        || parmString[3].equalsIgnoreCase("IP")) {

                    values.put(Telephony.Carriers.PROTOCOL, "IP");

                } else if (parmString[3].equalsIgnoreCase("IPV6")) {

                    values.put(Telephony.Carriers.PROTOCOL, "IPV6");

                } else {
                    values.put(Telephony.Carriers.PROTOCOL, "IPV4V6");
                }

                // Telephony.Carriers.BEARER
                if (parmString[5].equals("LTE")) {
                    // Reverses the bearer naming in getSpLTEApnFromDb; an unrecognized name such
                    // as "LTE|EHRPD" stores "0".
                    values.put(Telephony.Carriers.BEARER, "14");
                } else if (parmString[5].equals("EHRPD")) {
                    values.put(Telephony.Carriers.BEARER, "13");
                } else if (parmString[5].equals("GSM")) {
                    values.put(Telephony.Carriers.BEARER, "3");
                } else {
                    values.put(Telephony.Carriers.BEARER, "0");
                }

                // Field 4 is the timer that getSpLTEApnFromDb emits; it reaches the inactivetimer
                // column only on SPCSBASE.
                if (mfeatureset.equals("SPCSBASE")) {
                    values.put("inactivetimer", parmString[4]);
                }

                // MMS fields 10 to 12 are taken only for restore calls with then true whose parm
                // carries them, as produced by getAPNString(id, false, true) behind the flag.
                if (then && parmString.length > 12) {
                    values.put("mmsc", parmString[10]);
                    values.put("mmsproxy", parmString[11]);
                    values.put("mmsport", parmString[12]);
                    Log.d(LOG_TAG, "MMS backup MMSC " + parmString[10]);
                    Log.d(LOG_TAG, "MMS backup MMSPROXY " + parmString[11]);
                    Log.d(LOG_TAG, "MMS backup MMSPORT " + parmString[12]);

                }

                // Telephony.Carriers.AUTH_TYPE
                values.put(Telephony.Carriers.AUTH_TYPE, parmString[6]);

                // Telephony.Carriers.USER
                values.put(Telephony.Carriers.USER, parmString[7]);

                // Telephony.Carriers.PASSWORD
                values.put(Telephony.Carriers.PASSWORD, parmString[8]);

                values.put(Telephony.Carriers.NAME, parmString[9]);
                values.put(Telephony.Carriers.MCC, mcc);

                values.put(Telephony.Carriers.MNC, mnc);
                values.put(Telephony.Carriers.NUMERIC,
                        networkOperator);

            } else if (parmString[0].equals("0")) {
                Log.e(LOG_TAG,
                        "[jdoe,updateApnDB]parm[0].equals(0)");

                // Overwrites the row in place with the same placeholder content that makedummy
                // inserts, except auth type "1"; no row is deleted.
                values.put(Telephony.Carriers.TYPE, "Dummy");
                values.put(Telephony.Carriers.APN, "dummy");
                values.put(Telephony.Carriers.PROTOCOL, "IPV4V6");
                values.put(Telephony.Carriers.BEARER, "0");
                values.put(Telephony.Carriers.AUTH_TYPE, "1");
                values.put(Telephony.Carriers.USER, "ncc");
                values.put(Telephony.Carriers.PASSWORD, "ncc");
                values.put(Telephony.Carriers.NAME, "none");
                values.put(Telephony.Carriers.MCC, mcc);
                values.put(Telephony.Carriers.MNC, mnc);
                values.put(Telephony.Carriers.NUMERIC,
                        networkOperator);

                Log.e(LOG_TAG, "delete success ");

            } else {
                Log.e(LOG_TAG,
                        "[jdoe,updateApnDB]parm[0] else");
                cursor.close();
                return false;
            }
            // The row is addressed by its _id, and the count of changed rows is not checked.
            context.getContentResolver().update(updateUri, values, null,
                    null);
            Log.e(LOG_TAG, "updata success : ");
            cursor.close();
            return true;
        }
    }
}
