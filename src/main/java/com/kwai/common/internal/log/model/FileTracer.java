package com.kwai.common.internal.log.model;

import android.os.Process;
import android.util.Log;

import com.kwai.common.internal.log.FileTracerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Writes trace lines to files in the config's root folder. Lines are buffered and written on a
 * writer thread once the buffer is full or the flush interval has passed. Files are named
 * "<yyyy-MM-dd>_<block><fileExt>", e.g. "2024-05-01_1.main.log"; a day starts its next block once
 * the current one reaches the block size. Whenever a new file is started, the day's blocks beyond
 * the block count, files older than the keep period and the oldest files over the folder's size
 * limit are deleted. The folder itself is not created here (MyLog does that where writing is
 * allowed); while it is missing, lines are dropped.
 */
public class FileTracer {
    private static final String TAG = "FileTracer";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final int level;
    private final boolean enabled;
    private final TraceFormat format;
    private final FileTracerConfig config;

    private final StringBuilder buffer = new StringBuilder();
    /**
     * Set while a flush is queued; lines arriving meanwhile join that flush.
     */
    private boolean flushScheduled;
    private final ScheduledExecutorService writer;
    private final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };

    /**
     * Only used on the writer thread.
     */
    private File currentFile;

    /**
     * @param level   lowest priority written (MyLog's 1 v, 2 d, 4 i, 8 w, 16 e)
     * @param enabled whether anything is written at all
     */
    public FileTracer(int level, boolean enabled, TraceFormat format, FileTracerConfig config) {
        this.level = level;
        this.enabled = enabled;
        this.format = format == null ? TraceFormat.DEFAULT : format;
        this.config = config;
        final String threadName = config.getThreadName();
        final int threadPriority = config.getPriority();
        writer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(threadPriority);
                        r.run();
                    }
                }, threadName);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void trace(int priority, Thread thread, long time, String tag, String msg, Throwable tr) {
        if (!enabled || priority < level) {
            return;
        }
        String line = format.formatTrace(priority, thread, time, tag, msg, tr);
        synchronized (buffer) {
            buffer.append(line);
            if (buffer.length() >= config.getBuffSize()) {
                writer.execute(flushRunnable);
                flushScheduled = true;
            } else if (!flushScheduled) {
                writer.schedule(flushRunnable, config.getFlushInterval(), TimeUnit.MILLISECONDS);
                flushScheduled = true;
            }
        }
    }

    /**
     * Deletes the log files of every day but the given ones, each given as days before today
     * (0 is today, 1 yesterday). Runs on the writer thread after the lines already queued.
     */
    public void cleanAllNonRetentionDays(int[] days) {
        final Set<String> keepDays = new HashSet<>();
        long now = System.currentTimeMillis();
        for (int day : days) {
            keepDays.add(dayOf(now - day * DAY_MS));
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = config.getRootFolder().listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    String name = file.getName();
                    if (file.isFile() && name.matches("\\d{4}-\\d{2}-\\d{2}_.*")
                            && !keepDays.contains(name.substring(0, 10))) {
                        file.delete();
                    }
                }
            }
        });
    }

    private void flush() {
        String text;
        synchronized (buffer) {
            flushScheduled = false;
            if (buffer.length() == 0) {
                return;
            }
            text = buffer.toString();
            buffer.setLength(0);
        }
        File folder = config.getRootFolder();
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        File file = pickFile(folder);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            Log.w(TAG, "write " + file + " failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    private File pickFile(File folder) {
        String day = dayOf(System.currentTimeMillis());
        List<Integer> blocks = blocksOf(folder, day);
        int block = blocks.isEmpty() ? 1 : blocks.get(blocks.size() - 1);
        File file = blockFile(folder, day, block);
        if (file.length() >= config.getBlockSize()) {
            block++;
            file = blockFile(folder, day, block);
        }
        if (!file.equals(currentFile)) {
            currentFile = file;
            if (!blocks.contains(block)) {
                blocks.add(block);
            }
            while (blocks.size() > Math.max(1, config.getMaxBlockCount())) {
                blockFile(folder, day, blocks.remove(0)).delete();
            }
            cleanOldFiles(folder, file);
        }
        return file;
    }

    /**
     * Block numbers of this tracer's files for the day, in ascending order.
     */
    private List<Integer> blocksOf(File folder, String day) {
        List<Integer> blocks = new ArrayList<>();
        String prefix = day + "_";
        String ext = config.getFileExt();
        String[] names = folder.list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith(prefix) && name.endsWith(ext)
                        && name.length() > prefix.length() + ext.length()) {
                    try {
                        blocks.add(Integer.parseInt(name.substring(prefix.length(), name.length() - ext.length())));
                    } catch (NumberFormatException e) {
                        // not one of this tracer's blocks
                    }
                }
            }
        }
        Collections.sort(blocks);
        return blocks;
    }

    private File blockFile(File folder, String day, int block) {
        return new File(folder, day + "_" + block + config.getFileExt());
    }

    private void cleanOldFiles(File folder, File keep) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        long expireBefore = System.currentTimeMillis() - config.getKeepPeriod();
        List<File> left = new ArrayList<>();
        long total = 0;
        for (File file : files) {
            if (!file.isFile() || file.equals(keep)) {
                continue;
            }
            if (file.lastModified() < expireBefore) {
                file.delete();
            } else {
                left.add(file);
                total += file.length();
            }
        }
        total += keep.length();
        if (total <= config.getMaxSize()) {
            return;
        }
        Collections.sort(left, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : left) {
            if (total <= config.getMaxSize()) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    private static String dayOf(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
