package com.liulishuo.filedownloader.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 应用前台状态管理类
 */
public class AppForegroundStatusManager implements Application.ActivityLifecycleCallbacks {

    private static AppForegroundStatusManager sInstance;

    /**
     * Counts activities that have started but not yet stopped. It never drops below zero.
     */
    private int mForegroundCount = 0;
    private Activity mCurrentForegroundActivity; // 当前处于前台的Activity

    private AppForegroundStatusManager() {}

    public static AppForegroundStatusManager getInstance() {
        if (sInstance == null) {
            synchronized (AppForegroundStatusManager.class) {
                if (sInstance == null) {
                    sInstance = new AppForegroundStatusManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        increaseForegroundCount(activity);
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
        decreaseForegroundCount();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 应用程序是否处于前台
     */
    public boolean isAppForground() {
        // The app counts as foreground from an activity's resume until the started count falls
        // back to zero. The count itself is not checked here.
        return mCurrentForegroundActivity != null;
    }

    private void increaseForegroundCount(Activity curActivity) {
        mForegroundCount++;
    }

    private void decreaseForegroundCount() {
        if (mForegroundCount > 0) {
            mForegroundCount--;
        }
        // Clearing the activity only when the last started activity stops makes isAppForground
        // return false. The guard above keeps an extra stop from making the count negative.
        if (mForegroundCount == 0) {
            mCurrentForegroundActivity = null;
        }
    }
}
