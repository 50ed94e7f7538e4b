package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用前台状态管理类
 * <p>
 * Registered with the application by AllInSDKClientImpl.onAppCreate; tells its listeners when the
 * app comes to the foreground (the first activity starts) or goes to the background (the last
 * started activity stops).
 */
public class AppForegroundStatusManager implements Application.ActivityLifecycleCallbacks {

    private static AppForegroundStatusManager sInstance;

    /**
     * Counts activities that have started but not yet stopped. It never drops below zero.
     */
    private int mForegroundCount = 0;
    private Activity mCurrentForegroundActivity; // 当前处于前台的Activity
    /**
     * Elapsed-realtime of the last move to the background, 0 before the first one.
     */
    private long mBackgroundSince = 0;

    private final List<AppForegroundChangeListener> mListeners = new CopyOnWriteArrayList<>();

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

    public void registerForegroundChangeListener(AppForegroundChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterForegroundChangeListener(AppForegroundChangeListener listener) {
        mListeners.remove(listener);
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
        decreaseForegroundCount(activity);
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
        if (mForegroundCount == 1) {
            long timeInBack = mBackgroundSince == 0 ? 0 : SystemClock.elapsedRealtime() - mBackgroundSince;
            notifyChanged(true, 1, timeInBack, curActivity);
        }
    }

    private void decreaseForegroundCount(Activity curActivity) {
        boolean wasStarted = mForegroundCount > 0;
        if (mForegroundCount > 0) {
            mForegroundCount--;
        }
        // Clearing the activity only when the last started activity stops makes isAppForground
        // return false. The guard above keeps an extra stop from making the count negative.
        if (mForegroundCount == 0) {
            mCurrentForegroundActivity = null;
            if (wasStarted) {
                mBackgroundSince = SystemClock.elapsedRealtime();
                notifyChanged(false, 2, 0, curActivity);
            }
        }
    }

    private void notifyChanged(boolean foreground, int code, long timeInBack, Activity activity) {
        for (AppForegroundChangeListener listener : mListeners) {
            listener.onForegroundChanged(foreground, code, timeInBack, activity);
        }
    }

    /**
     * Told on the main thread when the app comes to the foreground (code 1, timeInBack the
     * milliseconds spent in the background, 0 on the first start) or goes to the background
     * (code 2, timeInBack 0); activity is the one that started or stopped.
     */
    public interface AppForegroundChangeListener {
        void onForegroundChanged(boolean foreground, int code, long timeInBack, Activity activity);
    }
}
