/*
 * Declares the GET request that asks the game host whether an ID is on the developer whitelist;
 * KwaiHttp builds it from the annotated path and query parameters.
 */
package com.kwai.allin.testsuite;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;

public interface TestSuiteRequest {

    @GET(host = KwaiHttpHost.GAME, path = "/game/whitelist/developer")
    KwaiHttp.KwaiHttpDescriber<TestSuiteResponse> getWhiteList(@Param("app_id") String appId, @Param("config_key") String key, @Param("game_id") String gameIdOrDeviceid);
}
