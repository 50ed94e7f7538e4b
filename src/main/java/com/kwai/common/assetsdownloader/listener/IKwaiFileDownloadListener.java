/*
 * Receives events for one proxy task; each call passes that task, so one listener can serve
 * several tasks. Byte counts arrive as ints.
 */
package com.kwai.common.assetsdownloader.listener;

import com.kwai.common.assetsdownloader.download.proxy.KwaiBaseDownloadProxyTask;

public interface IKwaiFileDownloadListener {
    void progress(KwaiBaseDownloadProxyTask task, int sofatBytes, int totalBytes);

    void error(KwaiBaseDownloadProxyTask task, int errorCode, String message);

    void completed(KwaiBaseDownloadProxyTask task);

    void paused(KwaiBaseDownloadProxyTask task, int soFarBytes, int totalBytes);
}
