/*
 * Process-wide singleton that owns the one KwaiTrackerTask worker thread. startWithConfig stores
 * the config and starts the thread once. The thread's looper callback then sets isInit, after
 * which reportEvent forwards events to the task's queue. Callers check isInit first, since the
 * task drops inserts made before its handler exists.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker;

import android.app.Application;
import android.content.Context;

import com.kwai.common.internal.log.Flog;
import com.kwai.sdk.allin.kwailogtracker.tracker.bean.TrackerBean;

import java.util.concurrent.atomic.AtomicBoolean;

public class KwaiLogTracker {

    public static final String TAG = KwaiLogTracker.class.getSimpleName();

    private Context mContext;

    private KwaiTrackerConfig mKwaiTrackerConfig;

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private KwaiTrackerTask mUploadTask = new KwaiTrackerTask();

    private KwaiLogTracker() {
    }


    /**
     * Holder idiom: the instance is created when get() first loads this class, and class
     * initialization makes that thread-safe.
     */
    private static class KwaiLogTrackerHolder {
        private static final KwaiLogTracker instance = new KwaiLogTracker();
    }

    public static KwaiLogTracker get() {
        return KwaiLogTrackerHolder.instance;
    }


    /**
     * 初始化SDK
     */
    public void startWithConfig(Application application,KwaiTrackerConfig kwaiTrackerConfig) {
        Flog.d(TAG, "startWithConfig");
        this.mKwaiTrackerConfig = kwaiTrackerConfig;
        this.mContext = application;

        // The listener is set before start(), so the thread cannot reach onLooperPrepared without
        // it.
        mUploadTask.setKwaiTrackerTaskListener(new KwaiTrackerTask.KwaiTrackerTaskListener() {
            @Override
            public void onLooperPrepared() {
                isInit.set(true);
            }
        });
        // A Thread can be started only once; a later call replaces the config and context but
        // keeps the running thread.
        synchronized (this) {
            if (mUploadTask.getState() == Thread.State.NEW) {
                mUploadTask.start();
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 上传事件
     */
    public void reportEvent(TrackerBean event) {
        // Events sent before any startWithConfig call are logged and discarded.
        if (mKwaiTrackerConfig == null) {
            Flog.d(TAG, "please invoke startWithConfig first, KwaiTrackerConfig not be null !!!");
            return;
        }
        mUploadTask.insert(event);
    }

    /**
     * 获取当前配置
     */
    public KwaiTrackerConfig getKwaiTrackerConfig() {
        return mKwaiTrackerConfig;
    }

    public boolean isInit(){
        return isInit.get();
    }
}
