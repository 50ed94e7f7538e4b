package com.kwai.common.internal.download.model;

/**
 * Status of a CDN resource download, as the game reports it (matched by name).
 */
public enum DownloadStatusType {
    DOWNLOADING,
    CANCELLED,
    FAILED,
    FINISHED
}
