package com.kwai.common.internal.log;

import java.io.File;

/**
 * Settings of a MyLog: the log folder and the file tracer's limits. Flog uses one with the
 * defaults below: every priority, file tracing on, logcat tracing off (Flog writes to logcat
 * itself).
 */
public class MyLogConfig {
    private final File logFileRootFolder;
    private final int maxFileBlockCount = 10;
    private final int fileBlockSize = 512 * 1024;
    private final int flushBuffSize = 8 * 1024;
    private final long flushTimeThreshold = 10 * 1000L;
    private final String fileExt = ".log";
    private final long fileKeepPeriod = 7 * 24 * 60 * 60 * 1000L;
    private final long fileMaxSize = 20 * 1024 * 1024L;
    private final int logLevel = 1;
    private final boolean enableFileTracer = true;
    private boolean enableLogcatTracer = false;
    private final String logcatTAG = "All_";

    public MyLogConfig(File logFileRootFolder) {
        this.logFileRootFolder = logFileRootFolder;
    }

    public File getLogFileRootFolder() {
        return logFileRootFolder;
    }

    /**
     * Most files kept for one day.
     */
    public int getMaxFileBlockCount() {
        return maxFileBlockCount;
    }

    /**
     * Bytes of one file before the next is started.
     */
    public int getFileBlockSize() {
        return fileBlockSize;
    }

    /**
     * Buffered characters that make a write happen at once.
     */
    public int getFlushBuffSize() {
        return flushBuffSize;
    }

    /**
     * Milliseconds a buffered line waits at most before it is written.
     */
    public long getFlushTimeThreshold() {
        return flushTimeThreshold;
    }

    public String getFileExt() {
        return fileExt;
    }

    /**
     * Milliseconds a file is kept after its last write.
     */
    public long getFileKeepPeriod() {
        return fileKeepPeriod;
    }

    /**
     * Bytes all log files may take together.
     */
    public long getFileMaxSize() {
        return fileMaxSize;
    }

    /**
     * Lowest MyLog priority written (1 v, 2 d, 4 i, 8 w, 16 e).
     */
    public int getLogLevel() {
        return logLevel;
    }

    public boolean isEnableFileTracer() {
        return enableFileTracer;
    }

    public boolean isEnableLogcatTracer() {
        return enableLogcatTracer;
    }

    public void setEnableLogcatTracer(boolean enableLogcatTracer) {
        this.enableLogcatTracer = enableLogcatTracer;
    }

    public String getLogcatTAG() {
        return logcatTAG;
    }
}
