/*
 * Adapts a FileDownloader task to the proxy task contract. start builds and launches one library
 * task, and its callback forwards progress, completion, pause and error to the caller's listener,
 * passing this wrapper rather than the library task; pending and warn are only logged. The started
 * task is kept in a field, and pause and every query delegate to it, returning fixed defaults
 * before start has been called.
 */
package com.kwai.common.assetsdownloader.download.proxy.filedownloader;

import com.kwai.common.assetsdownloader.KwaiAssetsDownloaderManager;
import com.kwai.common.assetsdownloader.download.proxy.KwaiBaseDownloadProxyTask;
import com.kwai.common.assetsdownloader.listener.IKwaiFileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

public class KwaiFileDownloaderTaskImplDownload extends KwaiBaseDownloadProxyTask {

    /**
     * Null until start finishes, which is the case the null checks in pause and the getters cover.
     */
    private BaseDownloadTask realTask = null;
    private static final String TAG = "KwaiFileDownloaderTaskImplDownload";

    @Override
    public void start(String url, String targetFilePath, final IKwaiFileDownloadListener iKwaiFileDownloadListener) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url);
        // setForceReDownload(true) makes the library fetch the file again even if it already
        // exists at the target path, instead of reporting it complete at once.
        task.setForceReDownload(true).setPath(targetFilePath).setListener(
                new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        KwaiAssetsDownloaderManager.getInstance().logDebug(TAG, "pending: " + task.getUrl());
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        KwaiAssetsDownloaderManager.getInstance().logDebug(TAG, "progress: soFarBytes:" + soFarBytes + " total:" + totalBytes);

                        if (iKwaiFileDownloadListener != null) {
                            // Passes the outer wrapper, not the library task, so the listener sees
                            // the same object whose pause, getId and getSoFarBytes it can call.
                            iKwaiFileDownloadListener.progress(KwaiFileDownloaderTaskImplDownload.this, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        KwaiAssetsDownloaderManager.getInstance().logDebug(TAG, "completed: " + task.getUrl());
                        if (iKwaiFileDownloadListener != null) {
                            iKwaiFileDownloadListener.completed(KwaiFileDownloaderTaskImplDownload.this);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        KwaiAssetsDownloaderManager.getInstance().logDebug(TAG, "paused: " + task.getUrl());

                        if (iKwaiFileDownloadListener != null) {
                            iKwaiFileDownloadListener.paused(KwaiFileDownloaderTaskImplDownload.this, soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        KwaiAssetsDownloaderManager.getInstance().logDebug(TAG, "error: " + e.getLocalizedMessage());

                        if (iKwaiFileDownloadListener != null) {
                            String errMsg = e.getMessage();
                            // The message is taken from the throwable as is and may be null; the
                            // code stays 800003 for any failure except
                            // FileDownloadOutOfSpaceException, which gets 800004.
                            int errCode = 800003;
                            if(e instanceof FileDownloadOutOfSpaceException){
                                errCode = 800004;
                            }

                            iKwaiFileDownloadListener.error(KwaiFileDownloaderTaskImplDownload.this, errCode, errMsg);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        KwaiAssetsDownloaderManager.getInstance().logDebug(TAG, "warn: " + task.getUrl());
                    }
                }).start();

        // Stored after start() is called on the library task; until this assignment the getters
        // return their defaults.
        realTask = task;
    }

    @Override
    public void pause() {
        if (realTask != null) {
            // Delegates to the library task; before start this does nothing.
            realTask.pause();
        }
    }

    @Override
    public String getDownloadUrl() {
        // An empty string, not null, is returned when no task has been started.
        String downloadUrl = "";
        if (realTask != null) {
            downloadUrl = realTask.getUrl();
        }
        return downloadUrl;
    }

    @Override
    public long getSoFarBytes() {
        long soFarBytes = 0;
        if (realTask != null) {
            // Reads the byte count from the FileDownloader singleton by task id rather than from
            // the task object; stays 0 before start.
            soFarBytes = FileDownloader.getImpl().getSoFar(realTask.getId());
        }
        return soFarBytes;
    }

    @Override
    public int getStatus() {
        // 0 before start; afterwards the library's raw status, returned without mapping.
        int status = 0;
        if (realTask != null) {
            status = realTask.getStatus();
        }
        return status;
    }


    @Override
    public String getId() {
        if (realTask != null){
            return String.valueOf(realTask.getId());
        }
        // Fixed placeholder before start, so every unstarted instance reports the same id.
        return "defaultTaskId";
    }
}
