package com.kwai.common.internal.monitor;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.ThreadUtil;

/**
 * Local store of the SDK's monitor rows (one row per monitored call: call_id, clientTimestamp,
 * cmd, errorCode, cost, as SDKReport.reportUrlCost writes them) in an SQLite database of the app.
 * init opens it at app start; a row inserted before that opens it with the SDK's context. Rows are
 * written on a background thread.
 */
public class MonitorHelper {
    private static final String TAG = "MonitorHelper";

    private static final String DB_NAME = "allin_monitor.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "monitor";

    private static volatile DbHelper sHelper;

    private MonitorHelper() {
    }

    public static void init(Application app) {
        open(app);
    }

    /**
     * Stores a copy of values as one row; null or empty values are ignored, and without any
     * context the row is dropped.
     */
    public static void insert(ContentValues values) {
        if (values == null || values.size() == 0) {
            return;
        }
        final DbHelper helper = open(GlobalData.getContext());
        if (helper == null) {
            Flog.e(TAG, "no context, monitor row dropped");
            return;
        }
        final ContentValues row = new ContentValues(values);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = helper.getWritableDatabase();
                    if (db.insert(TABLE, null, row) == -1) {
                        Flog.e(TAG, "monitor row not stored: " + row);
                    }
                } catch (Exception e) {
                    Flog.e(TAG, "monitor row not stored: " + e);
                }
            }
        });
    }

    private static DbHelper open(Context context) {
        if (sHelper == null && context != null) {
            synchronized (MonitorHelper.class) {
                if (sHelper == null) {
                    Context appContext = context.getApplicationContext();
                    sHelper = new DbHelper(appContext != null ? appContext : context);
                }
            }
        }
        return sHelper;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "call_id INTEGER, "
                    + "clientTimestamp INTEGER, "
                    + "cmd TEXT, "
                    + "errorCode INTEGER, "
                    + "cost INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
