package com.kwai.opensdk.allin.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;

/**
 * The difference between the server's clock and this device's, learnt from the time a login
 * answer carries (milliseconds). It is kept in the app's preferences, so a new process starts with
 * the difference learnt before (init).
 */
public class LocalServerTimeManager {

    private static final String TAG = "LocalServerTimeManager";
    private static final String SP_NAME = "allin_server_time";
    private static final String KEY_OFFSET = "server_time_offset";

    private static final LocalServerTimeManager INSTANCE = new LocalServerTimeManager();

    /**
     * Server time minus device time, in milliseconds.
     */
    private volatile long mOffset;

    private LocalServerTimeManager() {
    }

    public static LocalServerTimeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads back the difference saved by an earlier initServerTime; 0 when there is none.
     */
    public void init(Context context) {
        mOffset = preferences(context).getLong(KEY_OFFSET, 0L);
        Flog.d(TAG, "init offset:" + mOffset);
    }

    /**
     * Learns and saves the difference from the server time just received.
     */
    public void initServerTime(Context context, long serverTime) {
        mOffset = serverTime - System.currentTimeMillis();
        preferences(context).edit().putLong(KEY_OFFSET, mOffset).apply();
        Flog.d(TAG, "initServerTime:" + serverTime + " offset:" + mOffset);
    }

    /** The SDK's context may not be set yet (a login before the privacy consent): use the application's. */
    private static SharedPreferences preferences(Context context) {
        return (context != null ? context : GlobalData.getContext()).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
