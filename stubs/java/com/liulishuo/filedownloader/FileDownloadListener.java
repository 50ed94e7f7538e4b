// Replaces the FileDownloader library (com.liulishuo.filedownloader): the task listener.
package com.liulishuo.filedownloader;

/**
 * Events of one download task, all delivered on the main thread, in this order: pending, then
 * progress (repeatedly), then one of completed, paused or error. warn is given instead of pending
 * when a task with the same id (same url and path) is already queued or running; that task goes
 * on and this one does nothing.
 */
public abstract class FileDownloadListener {

    public FileDownloadListener() {
    }

    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /**
     * totalBytes is -1 while the server gives no length.
     */
    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /**
     * The whole file is at the task's path.
     */
    protected abstract void completed(BaseDownloadTask task);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected abstract void warn(BaseDownloadTask task);
}
