/*
 * Per-task download contract: start with a URL, target path and listener, then pause it or query
 * its URL, bytes so far, status and id.
 */
package com.kwai.common.assetsdownloader.download.proxy;

import com.kwai.common.assetsdownloader.listener.IKwaiFileDownloadListener;

public interface IKwaiFileDownloadTaskProxy {

    public static final int STATUS_PAUSE = -2;

    void start(String url, String targetFilePath, IKwaiFileDownloadListener iKwaiFileDownloadListener);
    void pause();
    String getDownloadUrl();
    long getSoFarBytes();
    int getStatus();

    String getId();
}
