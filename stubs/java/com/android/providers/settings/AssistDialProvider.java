/*
 * Stand-in for the vendor settings provider's assist_dial table (content://settings/assist_dial),
 * the assisted-dialling country table: query, insert, bulkInsert and delete on a SQLite table
 * with the nine country columns.
 */
package com.android.providers.settings;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.providers.SqliteProvider;

public class AssistDialProvider extends SqliteProvider {
    static final String TABLE = "assist_dial";

    public AssistDialProvider() {
        super("assist_dial.db", 1);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " countryindex INTEGER, countryname TEXT, mcc TEXT, countrycode TEXT,"
                + " iddprefix TEXT, nddprefix TEXT, nanp TEXT, area TEXT, length TEXT)");
    }

    @Override
    protected String table(Uri uri) {
        return TABLE;
    }

    @Override
    protected String defaultSortOrder() {
        return "countryindex";
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (db.insert(TABLE, null, v) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }
}
