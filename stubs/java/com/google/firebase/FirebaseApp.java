package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for Firebase's app object (firebase-common), called members only. As with the real
 * library, the default app exists when the app carries the google-services value
 * {@code google_app_id} (a string resource); then getInstance answers it, otherwise it throws
 * IllegalStateException, which the Firebase services here pass on. Nothing is sent anywhere.
 */
public class FirebaseApp {

    private static final String TAG = "FirebaseApp";
    private static final Object LOCK = new Object();
    private static FirebaseApp sDefault;

    private final Context mContext;
    private final String mAppId;

    private FirebaseApp(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (sDefault == null) {
                sDefault = fromResources(ActivityThread.currentApplication());
            }
            if (sDefault == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process: "
                        + "the app has no google_app_id string resource.");
            }
            return sDefault;
        }
    }

    private static FirebaseApp fromResources(Application app) {
        if (app == null) {
            return null;
        }
        int id = app.getResources().getIdentifier("google_app_id", "string", app.getPackageName());
        if (id == 0) {
            return null;
        }
        String appId = app.getString(id);
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        Log.d(TAG, "default app set up, google_app_id: " + appId);
        return new FirebaseApp(app, appId);
    }

    @Override
    public String toString() {
        return "FirebaseApp{[DEFAULT], appId=" + mAppId + ", context=" + mContext.getPackageName() + "}";
    }
}
