/*
 * Declares one GET request to the game host's IP-parse path, returning a describer that produces a
 * LocationRespBean.
 */
package com.kwai.common.mock.location.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.mock.location.bean.LocationRespBean;

public interface LocationRequest {

    @GET(path = "/game/ip/parse", host = KwaiHttpHost.GAME)
    KwaiHttp.KwaiHttpDescriber<LocationRespBean> requestLocation();
}
