/*
 * Stand-in for the host telephony provider's "telephony" authority, SQLite-backed:
 * content://telephony/carriers, the APN table (_id, name, numeric, mcc, mnc, apn, user, server,
 * password, proxy, port, mmsproxy, mmsport, mmsc, authtype, type, protocol, roaming_protocol,
 * carrier_enabled, bearer, inactivetimer), and content://telephony/dcm_settings, the vendor's
 * per-operator data settings (_id, fastdormancy, numeric, mvno_type, mvno_match_data). A row's
 * own Uri (.../<_id>) selects that row.
 */
package com.android.providers.telephony;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.providers.SqliteProvider;

public class TelephonyProvider extends SqliteProvider {
    public TelephonyProvider() {
        super("telephony.db", 1);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " numeric TEXT, mcc TEXT, mnc TEXT, apn TEXT, user TEXT, server TEXT,"
                + " password TEXT, proxy TEXT, port TEXT, mmsproxy TEXT, mmsport TEXT, mmsc TEXT,"
                + " authtype INTEGER DEFAULT -1, type TEXT, protocol TEXT DEFAULT 'IP',"
                + " roaming_protocol TEXT DEFAULT 'IP', carrier_enabled BOOLEAN DEFAULT 1,"
                + " bearer INTEGER DEFAULT 0, inactivetimer INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE dcm_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " fastdormancy TEXT, numeric TEXT, mvno_type TEXT DEFAULT '',"
                + " mvno_match_data TEXT DEFAULT '')");
    }

    @Override
    protected String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }
}
