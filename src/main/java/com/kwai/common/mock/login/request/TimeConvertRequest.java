package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.mock.login.bean.TimeConvertBean;

public interface TimeConvertRequest {

    /**
     * Asks the server for its current UTC time; no parameters are sent.
     */
    @GET(host = KwaiHttpHost.USER, path = "/time/utc")
    KwaiHttp.KwaiHttpDescriber<TimeConvertBean> requestTimeConvert();
}
