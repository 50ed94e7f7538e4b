package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics, called members only. Like the real library it needs the
 * default FirebaseApp (getInstance throws IllegalStateException without it). Keeps the recorded
 * exceptions, readable by a test, and logs them and the custom keys under the tag
 * "FirebaseCrashlytics". Nothing is sent anywhere.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> mRecordedExceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        if (key == null) {
            return;
        }
        Log.d(TAG, "setCustomKey: " + key + " = " + value);
    }

    public void setCustomKeys(CustomKeysAndValues keysAndValues) {
        if (keysAndValues == null) {
            return;
        }
        Log.d(TAG, "setCustomKeys: " + keysAndValues.keysAndValues);
    }

    /**
     * A null throwable is ignored, as in the real library.
     */
    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException: null throwable ignored");
            return;
        }
        synchronized (mRecordedExceptions) {
            mRecordedExceptions.add(throwable);
        }
        Log.d(TAG, "recordException: " + throwable);
    }

    /**
     * The exceptions recorded so far, oldest first (a copy).
     */
    public static List<Throwable> getRecordedExceptions() {
        synchronized (INSTANCE.mRecordedExceptions) {
            return new ArrayList<>(INSTANCE.mRecordedExceptions);
        }
    }
}
