package com.kwai.common.internal.manager;

import android.util.Log;

/**
 * Checks that the game's Application hands its start to the SDK in the right order:
 * AllInSDKClient.onAppAttachBaseContext from attachBaseContext, then onAppCreate from onCreate.
 * A wrong order or a second attach is written to logcat (the SDK's own log is not set up yet at
 * attach time).
 */
public class CheckManager {
    private static final String TAG = "CheckManager";

    private static final CheckManager sInstance = new CheckManager();

    private int mAttachCount;

    private CheckManager() {
    }

    public static CheckManager getInstance() {
        return sInstance;
    }

    public synchronized void consumeOnAppAttachBaseContext() {
        mAttachCount++;
        if (mAttachCount > 1) {
            Log.w(TAG, "onAppAttachBaseContext called " + mAttachCount + " times, call it once from Application.attachBaseContext");
        }
    }

    /**
     * May run twice in one start (the delayed app create runs it at attach time and again in
     * onAppCreate); only a call before any attach is wrong.
     */
    public synchronized void consumeOnAppCreate() {
        if (mAttachCount == 0) {
            Log.e(TAG, "onAppCreate called before onAppAttachBaseContext, call AllInSDKClient.onAppAttachBaseContext from Application.attachBaseContext");
        }
    }
}
