package com.kwai.common.internal.config;

/**
 * Answer of the SDK config request: result 1 means success, and data carries the config.
 */
public class ConfigResponse {

    public int result;

    public String error_msg;

    public SdkConfig data;

    public boolean isSuccess() {
        return result == 1;
    }
}
