package com.kwai.common.internal.config;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;

/**
 * Fetches the SDK config of one app from the GAME host. Only app and SDK facts are sent, no
 * device or user identifier, so it may go out before privacy consent.
 */
public interface ConfigRequest {
    @GET(host = KwaiHttpHost.GAME, path = "/game/sdk/config")
    KwaiHttp.KwaiHttpDescriber<ConfigResponse> requestConfig(
            @Param("app_id") String appId,
            @Param("channel") String channel,
            @Param("sdk_version") String sdkVersion
    );
}
