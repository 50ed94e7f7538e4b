/*
 * Describes one downloadable asset file: its URL, index, size, name, md5 and retry count. Whether
 * it is downloaded is checked live on disk through the manager.
 */
package com.kwai.common.assetsdownloader.bean;

import com.kwai.common.assetsdownloader.KwaiAssetsDownloaderManager;

public class KwaiAssetFileBean {
    private String downloadUrl;
    private int fileIndex;
    private long fileSize;
    private String filename;
    private String md5;
    private int retryTimes;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFilename() {
        return filename;
    }

    public String getMd5() {
        return md5;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * Not a stored flag: each call checks whether the file exists under the manager's asset path,
     * and the first call creates the manager singleton.
     */
    public boolean isDownload() {
        return KwaiAssetsDownloaderManager.getInstance().isAssetFileExits(getFilename());
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }
}
