// Replaces the FileDownloader library (com.liulishuo.filedownloader): the downloader itself, a
// small working version (plain HTTP GET to a file, several downloads at once, main-thread callbacks).
package com.liulishuo.filedownloader;

import android.content.Context;

import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates download tasks and runs them, up to MAX_RUNNING at once; more wait in order. setup()
 * keeps the application context, as the library's does. Task ids come from url and path, so
 * getSoFar(id) answers for the last task started with that id, also after it ended.
 */
public class FileDownloader {
    private static final int MAX_RUNNING = 3;

    private static volatile Context sContext;

    /** Queued or running tasks by id. */
    private final Map<Integer, BaseDownloadTask> active = new ConcurrentHashMap<>();
    /** The last task started for each id. */
    private final Map<Integer, BaseDownloadTask> lastById = new ConcurrentHashMap<>();
    private final Map<String, Object> pathLocks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_RUNNING, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FileDownloader-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private FileDownloader() {
    }

    private static final class Holder {
        private static final FileDownloader INSTANCE = new FileDownloader();
    }

    public static void setup(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
        FileDownloadLog.d(FileDownloader.class, "setup");
    }

    public static FileDownloader getImpl() {
        return Holder.INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    /**
     * Bytes fetched so far by the task with this id; 0 when none was started.
     */
    public long getSoFar(int downloadId) {
        BaseDownloadTask task = lastById.get(downloadId);
        return task == null ? 0 : task.getSoFarBytes();
    }

    void enqueue(final BaseDownloadTask task) {
        int id = task.getId();
        synchronized (active) {
            if (active.containsKey(id)) {
                FileDownloadLog.d(this, "already running, warn: " + task.getUrl());
                task.markWarn();
                return;
            }
            active.put(id, task);
            lastById.put(id, task);
            task.markPending();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    void finished(BaseDownloadTask task) {
        synchronized (active) {
            active.remove(task.getId(), task);
        }
    }

    Object pathLock(String path) {
        String key = String.valueOf(path);
        Object lock = pathLocks.get(key);
        if (lock == null) {
            Object created = new Object();
            lock = pathLocks.putIfAbsent(key, created);
            if (lock == null) {
                lock = created;
            }
        }
        return lock;
    }
}
