/*
 * Stand-in for the vendor's emergency call notification settings provider
 * (content://ecc_notification/ecc_noti), SQLite-backed: one row with the columns _id, activation,
 * mmi, dtt_code and dtt_digit in that order, first filled with LGEccNoti's default values.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.android.internal.telephony.gsm.LGEccNoti;

public class EccNotificationProvider extends ContentProvider {
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), LGEccNoti.DATABASE_NAME, null, LGEccNoti.DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + LGEccNoti.ECCNOTI_TABLE_NAME + " (_id INTEGER PRIMARY KEY,"
                        + " activation TEXT, mmi TEXT, dtt_code TEXT, dtt_digit TEXT)");
                ContentValues row = new ContentValues();
                row.put(LGEccNoti.KEY_ACTIVATION, LGEccNoti.DEFAULT_ACTIVATION);
                row.put(LGEccNoti.KEY_MMI, LGEccNoti.DEFAULT_MMI);
                row.put(LGEccNoti.KEY_DTT_CODE, LGEccNoti.DEFAULT_DTT_CODE);
                row.put(LGEccNoti.KEY_DTT_DIGIT, LGEccNoti.DEFAULT_DTT_DIGIT);
                db.insert(LGEccNoti.ECCNOTI_TABLE_NAME, null, row);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mHelper.getReadableDatabase().query(LGEccNoti.ECCNOTI_TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(LGEccNoti.ECCNOTI_TABLE_NAME, null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(LGEccNoti.ECCNOTI_TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(LGEccNoti.ECCNOTI_TABLE_NAME, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
