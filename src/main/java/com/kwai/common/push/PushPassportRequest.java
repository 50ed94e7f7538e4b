package com.kwai.common.push;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.login.bean.PassportInfoBean;

/**
 * Asks for the passport of the logged-in user (uid, sid, service_token), which the
 * middle-platform push is registered under.
 */
public interface PushPassportRequest {

    @POST(host = KwaiHttpHost.USER, path = "/passport/token")
    KwaiHttp.KwaiHttpDescriber<PassportInfoBean> requestPassportInfo(@Param("game_id") String gameId,
                                                                     @Param("game_token") String gameToken,
                                                                     @Param("app_id") String appId);
}
