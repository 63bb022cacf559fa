/*
 * Stand-in for the host telephony provider's "sms" authority, SQLite-backed: content://sms/raw,
 * the vendor's table of received segments waiting for the rest of their message (_id, source_min,
 * reference_number, count, sequence, tid, pdu as hex, address, date), and content://sms with
 * any folder path for stored messages (_id, address, body, date, type, read). A row's own Uri
 * (.../<_id>) selects that row.
 */
package com.android.providers.telephony;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.providers.SqliteProvider;

import java.util.List;

public class SmsProvider extends SqliteProvider {
    public SmsProvider() {
        super("mmssms.db", 1);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE raw (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_min TEXT,"
                + " reference_number INTEGER, count INTEGER, sequence INTEGER, tid INTEGER,"
                + " pdu TEXT, address TEXT, date INTEGER)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT,"
                + " body TEXT, date INTEGER, type INTEGER, read INTEGER DEFAULT 0)");
    }

    @Override
    protected String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        return !path.isEmpty() && "raw".equals(path.get(0)) ? "raw" : "sms";
    }
}
