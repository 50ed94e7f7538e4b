package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Remote Config, called members only. Like the real library it needs the
 * default FirebaseApp (getInstance throws IllegalStateException without it). It keeps the defaults
 * and the settings it is given; the values "published on the server" are the ones a test gives
 * with setServerValues. fetchAndActivate fetches them (at most once per minimum fetch interval;
 * within it the last fetched values are used) and activates them; its Task answers true when the
 * active values changed. getValue/getAll read the active values over the defaults. Nothing is sent
 * anywhere.
 */
public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> sServerValues = new HashMap<>();

    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mFetched;
    private Map<String, String> mActive = new HashMap<>();
    private long mMinimumFetchIntervalInSeconds =
            FirebaseRemoteConfigSettings.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;
    private long mLastFetchMillis;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    /**
     * The values the (stand-in) server answers the next real fetch with; replaces earlier ones.
     */
    public static void setServerValues(Map<String, String> values) {
        synchronized (sServerValues) {
            sServerValues.clear();
            if (values != null) {
                sServerValues.putAll(values);
            }
        }
    }

    public synchronized void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        if (settings == null) {
            return;
        }
        mMinimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        Log.d(TAG, "minimum fetch interval: " + mMinimumFetchIntervalInSeconds + "s");
    }

    /**
     * Replaces the defaults; each value is kept as its text (String.valueOf).
     */
    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        mDefaults.clear();
        if (defaults != null) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                mDefaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Log.d(TAG, "defaults: " + mDefaults.keySet());
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (mActive.containsKey(key)) {
            return new FirebaseRemoteConfigValue(mActive.get(key));
        }
        return new FirebaseRemoteConfigValue(mDefaults.get(key));
    }

    /**
     * Every key of the defaults and of the active values, each with its current value.
     */
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        TreeSet<String> keys = new TreeSet<>(mDefaults.keySet());
        keys.addAll(mActive.keySet());
        Map<String, FirebaseRemoteConfigValue> all = new LinkedHashMap<>();
        for (String key : keys) {
            all.put(key, getValue(key));
        }
        return all;
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (mFetched == null || now - mLastFetchMillis >= mMinimumFetchIntervalInSeconds * 1000L) {
            synchronized (sServerValues) {
                mFetched = new HashMap<>(sServerValues);
            }
            mLastFetchMillis = now;
            Log.d(TAG, "fetched " + mFetched.size() + " values");
        } else {
            Log.d(TAG, "fetch throttled, using the values fetched " + (now - mLastFetchMillis) + " ms ago");
        }
        boolean changed = !mFetched.equals(mActive);
        mActive = new HashMap<>(mFetched);
        Log.d(TAG, "activated, changed: " + changed);
        return Tasks.forResult(changed);
    }
}
