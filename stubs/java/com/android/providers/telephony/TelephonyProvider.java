/*
 * Stand-in for the host telephony provider's "telephony" authority, SQLite-backed:
 * content://telephony/carriers, the APN table (_id, name, numeric, mcc, mnc, apn, user, server,
 * password, proxy, port, mmsproxy, mmsport, mmsc, authtype, type, protocol, roaming_protocol,
 * carrier_enabled, bearer, inactivetimer), and content://telephony/dcm_settings, the vendor's
 * per-operator data settings (_id, fastdormancy, numeric, mvno_type, mvno_match_data). A row's
 * own Uri (.../<_id>) selects that row.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class TelephonyProvider extends ContentProvider {
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "telephony.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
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
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /** The row id when the Uri ends in one, else null. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return uri.getPathSegments().size() > 1 && TextUtils.isDigitsOnly(last) ? last : null;
    }

    private static String where(Uri uri, String selection) {
        String id = rowId(uri);
        if (id == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = " + Long.parseLong(id)
                : "_id = " + Long.parseLong(id) + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
