package com.kwai.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the SDK's work off or on the main thread. execute hands the runnable to a shared pool of
 * background threads; executeUI and executeUIDelay hand it to the main looper.
 */
public class ThreadUtil {

    private static final AtomicInteger sThreadCount = new AtomicInteger(1);

    /**
     * Threads are created on demand and kept for a minute of idleness. They are daemons, so
     * pending background work never keeps the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "allin-thread-" + sThreadCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    private static volatile Handler sMainHandler;

    protected ThreadUtil() {
    }

    private static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (ThreadUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /**
     * Runs the runnable on a background thread. A null runnable is ignored.
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        sExecutor.execute(runnable);
    }

    /**
     * On the main thread the runnable runs at once, before this returns. From any other thread it
     * is posted to the main looper and runs later.
     */
    public static void executeUI(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Posts the runnable to the main looper to run after delayMillis milliseconds, even when
     * called on the main thread.
     */
    public static void executeUIDelay(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        getMainHandler().postDelayed(runnable, Math.max(0, delayMillis));
    }
}
