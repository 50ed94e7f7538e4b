/*
 * Describes the POST call that unbinds a third-party account through the GAME host, rather than
 * the USER host that the bind requests use.
 */
package com.kwai.google.user.bind.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.user.bind.bean.OverseaBindResBean;

public interface OverseaThirdUnBindRequest {

    /**
     * Unlike the bind and user unbind requests, no parameter here is inPath and paramToJson is
     * left unset, so all four values are plain named parameters.
     */
    @POST(host = KwaiHttpHost.GAME, path = "/game/unbind")
    KwaiHttp.KwaiHttpDescriber<OverseaBindResBean> unBindAccount(@Param("platform") String platform,
                                                                 @Param("app_id") String app_id,
                                                                 @Param("game_id") String game_id,
                                                                 @Param("game_token") String game_token);


}
