package com.kwai.common.internal.download.model;

/**
 * Kind of a CDN resource the game reports a download of (matched by name).
 */
public enum DownloadResourceType {
    UNKOWN,
    VIDEO,
    IMAGE
}
