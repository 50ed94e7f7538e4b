package com.kwai.opensdk.allin.client.listener;

/**
 * Listener the game passes to the cloud-run init overload; it is handed to CloudRunMode.
 */
public interface AllInCloudRunModeListener {
    boolean onSendData(String channel, String data);
}
