/*
 * Declares the anonymous-login call: a POST to the user host's anonymous path that carries the app
 * id and is answered with a GameLoginBean describer.
 */
package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.login.bean.GameLoginBean;

public interface TouristLoginRequest {

    @POST(host = KwaiHttpHost.USER, path = "/anonymous")
    KwaiHttp.KwaiHttpDescriber<GameLoginBean> touristLogin(@Param("app_id") String appId);
}
