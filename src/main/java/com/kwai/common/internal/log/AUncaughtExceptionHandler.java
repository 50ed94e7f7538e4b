package com.kwai.common.internal.log;

import android.util.Log;

/**
 * The process's default uncaught-exception handler: hands each crash to the log services
 * (LogImpl.unCaughtException), then to the handler that was the default before it. init installs
 * it; addThirdCrash runs after a log service started and may have installed its own handler, and
 * puts this one back in front, passing crashes on to that service's handler.
 */
public class AUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AUncaughtExceptionHandler";
    private static final AUncaughtExceptionHandler INSTANCE = new AUncaughtExceptionHandler();

    /**
     * The default handler found by the first install (normally the system's).
     */
    private Thread.UncaughtExceptionHandler mFirst;
    /**
     * The handler crashes are passed on to.
     */
    private Thread.UncaughtExceptionHandler mNext;
    private boolean mInstalled;
    private final ThreadLocal<Boolean> mHandling = new ThreadLocal<>();

    public static AUncaughtExceptionHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        install();
    }

    public synchronized void addThirdCrash() {
        install();
    }

    private void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        if (!mInstalled) {
            mFirst = current;
            mInstalled = true;
        }
        mNext = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // A service handler that passes the crash back here gets the first default handler, so
        // the chain ends instead of going round.
        if (Boolean.TRUE.equals(mHandling.get())) {
            if (mFirst != null && mFirst != mNext) {
                mFirst.uncaughtException(thread, throwable);
            }
            return;
        }
        mHandling.set(Boolean.TRUE);
        try {
            try {
                Flog.e(TAG, "uncaught exception in " + thread.getName() + "\n" + Log.getStackTraceString(throwable));
                LogImpl.getInstance().unCaughtException(thread, throwable);
            } catch (Throwable t) {
                Log.e(TAG, "log services failed on crash", t);
            }
            if (mNext != null) {
                mNext.uncaughtException(thread, throwable);
            }
        } finally {
            mHandling.remove();
        }
    }
}
