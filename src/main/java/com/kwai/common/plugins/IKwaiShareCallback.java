package com.kwai.common.plugins;

/**
 * Result of a share through the share plugin: code 0 is success, other codes are the plugin's
 * failures (for example -1 cancelled).
 */
public interface IKwaiShareCallback {
    void onShareResponse(int errorCode, String errorMsg);
}
