package com.kwai.common.quickjump;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;

/**
 * The quick jump the back end configured for a key of the game.
 */
public interface QuickJumpRequest {

    /**
     * Answers data{enable, url}: whether the key may jump, and where to (a web page or an app
     * link).
     */
    @GET(host = KwaiHttpHost.USER, path = "/quick-jump/check")
    KwaiHttp.KwaiHttpDescriber<QuickJumpResponse> checkJump(@Param("app_id") String appId,
                                                            @Param("channel") String channel,
                                                            @Param("key") String key);
}
