package com.kwai.common.assetsdownloader.bean;

/**
 * One .so file of the hot update answer (an item of "list" or "preDownloadList"): where to fetch
 * it, its md5 and size, its version and the ABI it is built for (empty for any ABI). fileName is
 * the path below the so root and starts with "/". downloadStatus is the task's own state
 * (KwaiAssetsDownloaderConstant.STATUS_*), not part of the answer.
 */
public class KwaiSoDownloadDataBean {
    private String fileName;
    private String fileAddr;
    private String fileMd5;
    private long fileSize;
    private String version;
    private String framework;
    private transient volatile int downloadStatus;

    public String getFileName() {
        return fileName;
    }

    public String getFileAddr() {
        return fileAddr;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getVersion() {
        return version;
    }

    public String getFramework() {
        return framework;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
