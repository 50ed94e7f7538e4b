package com.kwai.common.internal.log;

import java.io.File;

/**
 * Settings of a FileTracer: where and how log lines are written to files.
 */
public class FileTracerConfig {
    private final File rootFolder;
    private final int maxBlockCount;
    private final int blockSize;
    private final int buffSize;
    private final String threadName;
    private final long flushInterval;
    private final int priority;
    private final String fileExt;
    private final long keepPeriod;
    private final long maxSize;

    /**
     * @param rootFolder    folder of the log files
     * @param maxBlockCount most files kept for one day; the oldest of that day goes first
     * @param blockSize     bytes after which the day's next file is started
     * @param buffSize      buffered characters that make a write happen at once
     * @param threadName    name of the writer thread
     * @param flushInterval milliseconds a buffered line waits at most before it is written
     * @param priority      android thread priority of the writer thread (10 is background)
     * @param fileExt       file name ending, e.g. ".main.log"
     * @param keepPeriod    milliseconds a file is kept after its last write
     * @param maxSize       bytes all files of the folder may take; the oldest files go first
     */
    public FileTracerConfig(File rootFolder, int maxBlockCount, int blockSize, int buffSize, String threadName,
                            long flushInterval, int priority, String fileExt, long keepPeriod, long maxSize) {
        this.rootFolder = rootFolder;
        this.maxBlockCount = maxBlockCount;
        this.blockSize = blockSize;
        this.buffSize = buffSize;
        this.threadName = threadName;
        this.flushInterval = flushInterval;
        this.priority = priority;
        this.fileExt = fileExt;
        this.keepPeriod = keepPeriod;
        this.maxSize = maxSize;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public int getMaxBlockCount() {
        return maxBlockCount;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getBuffSize() {
        return buffSize;
    }

    public String getThreadName() {
        return threadName;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public int getPriority() {
        return priority;
    }

    public String getFileExt() {
        return fileExt;
    }

    public long getKeepPeriod() {
        return keepPeriod;
    }

    public long getMaxSize() {
        return maxSize;
    }
}
