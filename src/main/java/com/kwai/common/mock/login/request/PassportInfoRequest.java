/*
 * Declares the user host's passport token call. KwaiHttp.ins().create(PassportInfoRequest.class)
 * builds it, and a KwaiHttp.KwaiHttpSubscriber on the returned describer receives a
 * PassportInfoBean or the failure.
 */
package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.login.bean.PassportInfoBean;

/**
 * The four parameters are all Strings sent by name, and the Java order (game, refresh token, app,
 * user) differs from other user-host requests, so swapped arguments still compile.
 */
public interface PassportInfoRequest {

    /**
     * Asks for the passport service token of the logged-in user, proved by the refresh token.
     */
    @POST(host = KwaiHttpHost.USER, path = "/passport/token")
    KwaiHttp.KwaiHttpDescriber<PassportInfoBean> requestPassportInfo(@Param("game_id") String gameId,
                                                                     @Param("refresh_token") String refreshToken,
                                                                     @Param("app_id") String appId,
                                                                     @Param("user_id") String userId);
}
