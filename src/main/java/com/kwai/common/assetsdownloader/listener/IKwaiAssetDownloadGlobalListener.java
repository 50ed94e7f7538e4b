/*
 * Callbacks for a whole asset download run: errors, overall and per-file byte progress,
 * completed-file counts, the response bean of files to fetch, and a final finish signal.
 */
package com.kwai.common.assetsdownloader.listener;

import com.kwai.common.assetsdownloader.bean.KwaiAssetsResponseBean;

public interface IKwaiAssetDownloadGlobalListener {
    public void onError(int errorCode, String message);
    public void onTotalProgress(long currentFileSize, long totalFileSize);
    public void onItemFileProgress(String assertId, long currentFileSize, long totalFileSize);
    public void onTotalFileProgress(int currentFileCount, int totalFileCount);
    public void onNeedDownloadFiles(KwaiAssetsResponseBean kwaiAssetsResponseBean);
    public void onFinish();
}
