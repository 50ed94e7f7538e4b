package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics, called members only. Keeps each logged event (name and a
 * copy of its parameters) in a static list that a test can read, and logs it under the tag
 * "FirebaseAnalytics". Collection is on unless turned off, as in the real library; events logged
 * while it is off are dropped. Nothing is sent anywhere.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;
    private static final List<LoggedEvent> sLoggedEvents = new ArrayList<>();

    private volatile boolean mCollectionEnabled = true;

    /**
     * One event as it was logged.
     */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.d(TAG, "analytics collection enabled: " + enabled);
    }

    public void logEvent(String name, Bundle params) {
        if (!mCollectionEnabled) {
            Log.d(TAG, "collection off, dropped: " + name);
            return;
        }
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (sLoggedEvents) {
            sLoggedEvents.add(new LoggedEvent(name, copy));
        }
        Log.d(TAG, "logEvent: " + name + " " + copy);
    }

    /**
     * The events logged so far, oldest first (a copy).
     */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (sLoggedEvents) {
            return new ArrayList<>(sLoggedEvents);
        }
    }
}
