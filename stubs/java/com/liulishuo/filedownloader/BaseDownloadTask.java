// Replaces the FileDownloader library (com.liulishuo.filedownloader): one download task.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a path with an HTTP GET: the bytes go to "path.temp", which is renamed to
 * the path once complete. Made by FileDownloader.create, set up with the chained setters, run by
 * start() on the downloader's threads; the listener hears about it on the main thread. Without
 * setForceReDownload(true) a file already at the path counts as completed at once. A download
 * always starts from byte 0.
 */
public class BaseDownloadTask {
    private static final String TAG = "BaseDownloadTask";

    // The library's status values (FileDownloadStatus).
    static final byte STATUS_INVALID = 0;
    static final byte STATUS_PENDING = 1;
    static final byte STATUS_CONNECTED = 2;
    static final byte STATUS_PROGRESS = 3;
    static final byte STATUS_STARTED = 6;
    static final byte STATUS_ERROR = -1;
    static final byte STATUS_PAUSED = -2;
    static final byte STATUS_COMPLETED = -3;
    static final byte STATUS_WARN = -4;

    private static final String TEMP_SUFFIX = ".temp";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long PROGRESS_INTERVAL_MS = 50;
    private static final int TIMEOUT_MS = 15000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String path;
    private boolean forceReDownload;
    private FileDownloadListener listener;

    private volatile byte status = STATUS_INVALID;
    private volatile long soFarBytes;
    private volatile long totalBytes = -1;
    private volatile boolean pauseRequested;
    private boolean started;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setForceReDownload(boolean forceReDownload) {
        this.forceReDownload = forceReDownload;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /**
     * The same url and path always give the same id.
     */
    public int getId() {
        // This stub derives the id from the String hash of the url, a bar and the path, but the
        // library derives its id from an MD5 digest of url and path, so ids from the two never
        // match.
        return (url + "|" + path).hashCode();
    }

    public byte getStatus() {
        return status;
    }

    long getSoFarBytes() {
        return soFarBytes;
    }

    /**
     * Queues the download and returns its id. A task is started once; later calls only return
     * the id.
     */
    public int start() {
        synchronized (this) {
            if (started) {
                return getId();
            }
            started = true;
        }
        FileDownloader.getImpl().enqueue(this);
        return getId();
    }

    /**
     * Stops a queued or running download; its listener hears paused. The ".temp" file stays.
     * False when the task is not queued or running.
     */
    public boolean pause() {
        synchronized (this) {
            if (status != STATUS_PENDING && status != STATUS_STARTED && status != STATUS_CONNECTED
                    && status != STATUS_PROGRESS) {
                return false;
            }
            pauseRequested = true;
            status = STATUS_PAUSED;
        }
        FileDownloader.getImpl().finished(this);
        final int soFar = (int) soFarBytes;
        final int total = (int) totalBytes;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.paused(BaseDownloadTask.this, soFar, total);
                }
            }
        });
        return true;
    }

    void markPending() {
        status = STATUS_PENDING;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.pending(BaseDownloadTask.this, 0, (int) totalBytes);
                }
            }
        });
    }

    void markWarn() {
        status = STATUS_WARN;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.warn(BaseDownloadTask.this);
                }
            }
        });
    }

    /**
     * Runs on a downloader thread. Downloads of the same path run one after the other.
     */
    void run() {
        if (!moveTo(STATUS_STARTED)) {
            return;
        }
        synchronized (FileDownloader.getImpl().pathLock(path)) {
            try {
                download();
            } catch (final Throwable e) {
                if (moveTo(STATUS_ERROR)) {
                    FileDownloadLog.e(this, e, "download failed: " + url);
                    FileDownloader.getImpl().finished(this);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.error(BaseDownloadTask.this, e);
                            }
                        }
                    });
                }
            }
        }
    }

    private void download() throws IOException {
        if (path == null) {
            throw new IOException("no path set for " + url);
        }
        File target = new File(path);
        if (!forceReDownload && target.isFile()) {
            FileDownloadLog.d(this, "already downloaded: " + path);
            soFarBytes = target.length();
            totalBytes = soFarBytes;
            complete();
            return;
        }
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create the folder " + dir);
        }
        File temp = new File(path + TEMP_SUFFIX);
        // Deleting the leftover part file makes a paused or failed download start again from byte
        // 0, whereas the library keeps the part file and asks the server only for the rest.
        if (temp.exists() && !temp.delete()) {
            throw new IOException("cannot delete " + temp);
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            totalBytes = connection.getContentLengthLong();
            if (!moveTo(STATUS_CONNECTED)) {
                return;
            }
            if (totalBytes > 0 && dir != null) {
                long free = dir.getUsableSpace();
                if (free > 0 && free < totalBytes) {
                    throw new FileDownloadOutOfSpaceException(free, totalBytes, 0);
                }
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastProgress = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (pauseRequested) {
                    return;
                }
                try {
                    out.write(buffer, 0, read);
                } catch (IOException e) {
                    throw outOfSpaceOr(e, dir);
                }
                soFarBytes += read;
                long now = System.currentTimeMillis();
                if (now - lastProgress >= PROGRESS_INTERVAL_MS) {
                    lastProgress = now;
                    progress();
                }
            }
            try {
                out.close();
            } catch (IOException e) {
                throw outOfSpaceOr(e, dir);
            }
            out = null;
            if (pauseRequested) {
                return;
            }
            if (totalBytes > 0 && soFarBytes != totalBytes) {
                throw new IOException("got " + soFarBytes + " of " + totalBytes + " bytes from " + url);
            }
            totalBytes = soFarBytes;
            progress();
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp + " to " + target);
            }
            complete();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            connection.disconnect();
        }
    }

    private IOException outOfSpaceOr(IOException e, File dir) {
        String msg = String.valueOf(e.getMessage());
        if (msg.contains("ENOSPC") || msg.contains("No space left")) {
            long free = dir != null ? dir.getUsableSpace() : 0;
            FileDownloadOutOfSpaceException outOfSpace = new FileDownloadOutOfSpaceException(free, totalBytes, soFarBytes);
            outOfSpace.initCause(e);
            return outOfSpace;
        }
        return e;
    }

    private void progress() {
        if (!moveTo(STATUS_PROGRESS)) {
            return;
        }
        final int soFar = (int) soFarBytes;
        final int total = (int) totalBytes;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !pauseRequested) {
                    listener.progress(BaseDownloadTask.this, soFar, total);
                }
            }
        });
    }

    private void complete() {
        if (!moveTo(STATUS_COMPLETED)) {
            return;
        }
        FileDownloadLog.d(this, "completed: " + url + " -> " + path);
        FileDownloader.getImpl().finished(this);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.completed(BaseDownloadTask.this);
                }
            }
        });
    }

    /**
     * Moves on unless the task was paused (or already ended) meanwhile.
     */
    private synchronized boolean moveTo(byte next) {
        if (pauseRequested || status == STATUS_ERROR || status == STATUS_COMPLETED) {
            return false;
        }
        status = next;
        return true;
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
