/*
 * Holds asset download settings built through Builder, which is the only way to create an instance
 * since the constructor is private. The path getters append fixed suffixes to downloadPath. For
 * example, "/data/x" gives "/data/x/allinsdk/assetDownload/a.zip" from
 * getAssetDownloadPath("a.zip"), and "/data/x/allinsdk/subpackageList.json" from
 * getAssetFileListPath.
 */
package com.kwai.common.assetsdownloader;

public class AssetsDownloaderConfig {
    public static final String allinPathSuffix = "/allinsdk";
    public static final String downloadPathSuffix = allinPathSuffix + "/assetDownload";
    public static final String soDownloadPathSuffix = "/hotfixDataDir";

    private int retryTimes;
    private int maxTaskCount;
    private String downloadPath;
    private String customBackgroundPath;

    public String getAssetDownloadPath(String filename) {
        return getAssetRootPath() + "/" + filename;
    }

    public String getAssetFileListPath() {
        // String concatenation does not check for null, so a null downloadPath yields
        // "null/allinsdk/subpackageList.json".
        return downloadPath + "/allinsdk/subpackageList.json";
    }

    public String getAssetRootPath() {
        // The hard-coded suffix equals downloadPathSuffix, so changing that constant alone does
        // not move this path.
        return downloadPath + "/allinsdk/assetDownload";
    }

    public String getCustomBackgroundPath() {
        return customBackgroundPath;
    }

    public int getMaxTaskCount() {
        return maxTaskCount;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setCustomBackgroundPath(String customBackgroundPath) {
        this.customBackgroundPath = customBackgroundPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    private AssetsDownloaderConfig() {

    }

    public static class Builder {
        private int retryTimes;
        private int maxTaskCount;
        private String downloadPath;

        /**
         * customBackgroundPath is not part of the builder, so it stays null until
         * setCustomBackgroundPath is called. Unset counts default to 0.
         */
        public AssetsDownloaderConfig build() {
            AssetsDownloaderConfig config = new AssetsDownloaderConfig();
            config.downloadPath = downloadPath;
            config.retryTimes = retryTimes;
            config.maxTaskCount = maxTaskCount;
            return config;
        }

        public Builder setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        public Builder setMaxTaskCount(int maxTaskCount) {
            this.maxTaskCount = maxTaskCount;
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
