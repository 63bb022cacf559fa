/*
 * Stand-in for the vendor's emergency call notification settings provider
 * (content://ecc_notification/ecc_noti), SQLite-backed: one row with the columns _id, activation,
 * mmi, dtt_code and dtt_digit in that order, first filled with LGEccNoti's default values.
 */
package com.android.providers.telephony;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.internal.telephony.gsm.LGEccNoti;
import com.android.providers.SqliteProvider;

public class EccNotificationProvider extends SqliteProvider {
    public EccNotificationProvider() {
        super(LGEccNoti.DATABASE_NAME, LGEccNoti.DATABASE_VERSION);
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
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
    protected String table(Uri uri) {
        return LGEccNoti.ECCNOTI_TABLE_NAME;
    }
}
