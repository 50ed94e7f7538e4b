package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity the user currently sees (registered by AllInSDKClientImpl at attach), so
 * dialogs can be shown on it: the last resumed activity, until it stops or is destroyed.
 */
public class AppForegroundStatusTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile AppForegroundStatusTracker sInstance;

    private Activity mCurrentForegroundActivity;

    private AppForegroundStatusTracker() {
    }

    public static AppForegroundStatusTracker getInstance() {
        if (sInstance == null) {
            synchronized (AppForegroundStatusTracker.class) {
                if (sInstance == null) {
                    sInstance = new AppForegroundStatusTracker();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null while the app is in the background.
     */
    public Activity getCurrentForegroundActivity() {
        return mCurrentForegroundActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentForegroundActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == mCurrentForegroundActivity) {
            mCurrentForegroundActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mCurrentForegroundActivity) {
            mCurrentForegroundActivity = null;
        }
    }
}
