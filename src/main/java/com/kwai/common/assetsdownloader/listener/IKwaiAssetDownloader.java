/*
 * Result callback for one download: an error code and message, or the target file path.
 */
package com.kwai.common.assetsdownloader.listener;

public interface IKwaiAssetDownloader {
    void error(int errorCode, String message);
    void success(String targetFilePath);
}
