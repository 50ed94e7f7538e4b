package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.login.bean.GameLoginBean;

public interface KwaiLoginRequest {

    /**
     * Exchanges a game login for a login of another app: type is the platform (for example
     * "pack_token_conv" for a parasitic game), appId the app to log into, and the game id and
     * token those of the login held now. Both go in the JSON body.
     */
    @POST(host = KwaiHttpHost.USER, path = "/login?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<GameLoginBean> login(@Param(value = "platform", inPath = true) String type,
                                                    @Param(value = "app_id", inPath = true) String appId,
                                                    @Param("game_id") String gameId,
                                                    @Param("game_token") String gameToken);
}
