/*
 * Keeps tracked log records in a local SQLite table until they are read and removed. One shared
 * instance, built from the global context, opens the database. insert adds a row, query reads rows
 * oldest first as ContentValues holding id, time stamp, event and data, and delete drops rows by
 * id. The row ids that query returns are the ones delete expects.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = "KwaiLogTracker";
    private static final String DB_NAME = "kwai_log_tracker.db";

    public static final String COLUMN_ID = BaseColumns._ID;
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_DATA = "data";
    public static final String COLUMN_EVENT = "event";

    private static volatile DBHelper instance;
    private static final int DB_VERSION = 1; //第一个版本
    private static final String TABLE_NAME = "log";

    private String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_TIME_STAMP + " INTEGER DEFAULT 0, " +
            COLUMN_EVENT + " VARCHAR, " +
            COLUMN_DATA + " VARCHAR)";

    /**
     * Double-checked locking on the volatile field creates a single instance;
     * GlobalData.getContext() must already return a context on the first call.
     */
    public static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper(GlobalData.getContext());
                }
            }
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(createTableSql);
        } catch (Exception e) {
            Flog.e(TAG, "db create failed, msg: " + e.getMessage());
        }
    }

    /**
     * DB_VERSION is 1, so no upgrade steps are defined.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Defers to SQLiteOpenHelper, whose default downgrade handling throws, so opening a database
     * file with a higher version than DB_VERSION fails.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * Returns the new row id, or -1 after logging when the insert throws; errors never reach the
     * caller.
     */
    public long insert(ContentValues values) {
        try {
            return getWritableDatabase().insertOrThrow(TABLE_NAME, null, values);
        } catch (Exception e) {
            Flog.e(TAG, "db insert failed, msg: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Builds an IN clause from the ids, for example [3, 7] gives "_id IN (3,7)", and returns the
     * number of rows deleted; exceptions are not caught here.
     */
    public int delete(List<Long> ids) {
        String str = TextUtils.join(",", ids);
        return getWritableDatabase().delete(TABLE_NAME, COLUMN_ID + " IN (" + str + ")", null);
    }

    /**
     * A limit of zero or less leaves the SQL limit null, so every row is read; for example limit
     * 50 reads at most the 50 oldest rows by time_stamp. Any failure returns whatever was
     * collected, possibly an empty list, and the cursor is closed in the finally block.
     */
    public List<ContentValues> query(int limit) {
        String strLimit = null;
        if (limit > 0) {
            strLimit = "" + limit;
        }
        List<ContentValues> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase()
                .query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_TIME_STAMP, COLUMN_EVENT,
                                COLUMN_DATA}, null, null, null, null, COLUMN_TIME_STAMP + " asc",
                        strLimit);
            if (cursor != null && cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex(COLUMN_ID);
                int timeStampIndex = cursor.getColumnIndex(COLUMN_TIME_STAMP);
                int eventIndex = cursor.getColumnIndex(COLUMN_EVENT);
                int dataIndex = cursor.getColumnIndex(COLUMN_DATA);
                // The size check repeats the SQL limit; a row that throws while being copied is
                // logged and skipped, so the list can hold fewer rows than the cursor.
                while (cursor.moveToNext() && (limit <= 0 || list.size() < limit)) {
                    try {
                        ContentValues cv = new ContentValues();
                        cv.put(COLUMN_ID, cursor.getLong(idIndex));
                        cv.put(COLUMN_TIME_STAMP, cursor.getLong(timeStampIndex));
                        cv.put(COLUMN_EVENT, cursor.getString(eventIndex));
                        cv.put(COLUMN_DATA, cursor.getString(dataIndex));
                        list.add(cv); //add可能会出现异常
                    } catch (Exception e) {
                        Flog.e(TAG, "query contentvalue failed, msg: " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, "query cursor failed, msg: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

}
