package com.kwai.common.internal.config;

import com.kwai.common.internal.net.KwaiResponse;

/**
 * Answer of the SDK config request: result 1 means success, and data carries the config.
 */
public class ConfigResponse extends KwaiResponse {

    public SdkConfig data;
}
