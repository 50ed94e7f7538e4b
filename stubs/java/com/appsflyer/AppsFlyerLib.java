package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the AppsFlyer SDK, called members only. Nothing is sent anywhere: it keeps the dev
 * key, the additional data and every logged event (readable by a test through getLoggedEvents)
 * and logs them under the tag "AppsFlyerLib". The AppsFlyer id is made once per install and kept
 * in its own preferences. start answers success when a dev key is known (else an error), then
 * gives the conversion listener the attribution a test set with setConversionData, or an organic
 * one (af_status "Organic", is_first_launch true only on the first start of the install). As in
 * the real SDK, callbacks arrive on the main thread.
 */
public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_UID = "AF_INSTALLATION";
    private static final String KEY_STARTED = "AF_STARTED";
    private static final String SDK_VERSION = "stand-in";
    /**
     * Error code answered to start and logEvent while no dev key is known.
     */
    public static final int ERROR_NO_DEV_KEY = -1;

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final List<LoggedEvent> sLoggedEvents = new ArrayList<>();
    private static Map<String, Object> sConversionData;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mDevKey;
    private AppsFlyerConversionListener mConversionListener;
    private AppsFlyerInAppPurchaseValidatorListener mValidatorListener;
    private Map<String, Object> mAdditionalData = new HashMap<>();
    private boolean mDebugLog;
    private boolean mStarted;

    /**
     * One event as it was logged.
     */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        mConversionListener = listener;
        Log.d(TAG, "init, dev key set: " + !TextUtils.isEmpty(devKey));
        return this;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Made on the first call of the install ("millis-random") and kept in the preferences.
     */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = sp.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            sp.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    public synchronized void setAdditionalData(Map<String, Object> data) {
        mAdditionalData = data == null ? new HashMap<String, Object>() : new HashMap<>(data);
        Log.d(TAG, "additional data: " + mAdditionalData);
    }

    public synchronized void start(Context context, String devKey, final AppsFlyerRequestListener listener) {
        if (!TextUtils.isEmpty(devKey)) {
            mDevKey = devKey;
        }
        if (TextUtils.isEmpty(mDevKey)) {
            Log.e(TAG, "start: no dev key");
            answer(listener, false, "dev key is empty");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final boolean firstLaunch = !sp.getBoolean(KEY_STARTED, false);
        sp.edit().putBoolean(KEY_STARTED, true).apply();
        mStarted = true;
        Log.d(TAG, "start, additional data: " + mAdditionalData + ", first launch: " + firstLaunch);
        answer(listener, true, null);

        final AppsFlyerConversionListener conversionListener = mConversionListener;
        if (conversionListener == null) {
            return;
        }
        final Map<String, Object> conversion = new HashMap<>();
        synchronized (AppsFlyerLib.class) {
            if (sConversionData != null) {
                conversion.putAll(sConversionData);
            } else {
                conversion.put("af_status", "Organic");
                conversion.put("is_first_launch", firstLaunch);
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                conversionListener.onConversionDataSuccess(conversion);
            }
        });
    }

    public synchronized void setDebugLog(boolean debug) {
        mDebugLog = debug;
    }

    public synchronized void registerValidatorListener(Context context,
                                                       AppsFlyerInAppPurchaseValidatorListener listener) {
        mValidatorListener = listener;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        logEvent(context, eventName, eventValues, null);
    }

    /**
     * The event is kept whether or not start has run; the listener hears an error only while no
     * dev key is known.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        Map<String, Object> values = eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues);
        synchronized (sLoggedEvents) {
            sLoggedEvents.add(new LoggedEvent(eventName, values));
        }
        boolean hasKey;
        synchronized (this) {
            hasKey = !TextUtils.isEmpty(mDevKey);
            // The values are logged only while the debug log is on.
            Log.d(TAG, "logEvent (started: " + mStarted + "): " + eventName + (mDebugLog ? " " + values : ""));
        }
        answer(listener, hasKey, "dev key is empty");
    }

    private void answer(final AppsFlyerRequestListener listener, final boolean success, final String error) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onError(ERROR_NO_DEV_KEY, error);
                }
            }
        });
    }

    /**
     * The attribution start answers with from now on; null returns to the organic answer.
     */
    public static synchronized void setConversionData(Map<String, Object> conversionData) {
        sConversionData = conversionData == null ? null : new HashMap<>(conversionData);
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
