/*
 * Chooses the download task implementation at run time, preferring a reflectively loaded class and
 * falling back to the FileDownloader-based task.
 */
package com.kwai.common.assetsdownloader.download;

import com.kwai.common.assetsdownloader.download.proxy.KwaiBaseDownloadProxyTask;
import com.kwai.common.assetsdownloader.download.proxy.filedownloader.KwaiFileDownloaderTaskImplDownload;

public class KwaiFileDownloaderProxy {
    public static KwaiBaseDownloadProxyTask getTask() {
        try {
            Class<?> forName = Class.forName("com.kwai.opensdk.download.KwaiHodorDownloadTask");
            // Needs a public no-argument constructor; a missing class, a failed construction or a
            // failed cast all end in the catch below.
            return (KwaiBaseDownloadProxyTask) forName.newInstance();
        } catch (Exception e) {
            // Fall back to the FileDownloader implementation when the Hodor task is unavailable
            return new KwaiFileDownloaderTaskImplDownload();
        }
    }
}
