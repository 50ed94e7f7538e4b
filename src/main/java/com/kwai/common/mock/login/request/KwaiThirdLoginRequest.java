package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.login.bean.GameLoginBean;

public interface KwaiThirdLoginRequest {

    /**
     * Logs in with an authorization code from the H5 login page: type is the platform, id the app
     * id, and token the code, sent in the JSON body.
     */
    @POST(host = KwaiHttpHost.USER, path = "/login?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<GameLoginBean> login(@Param(value = "platform", inPath = true) String type,
                                                    @Param(value = "app_id", inPath = true) String id,
                                                    @Param("code") String token);
}
