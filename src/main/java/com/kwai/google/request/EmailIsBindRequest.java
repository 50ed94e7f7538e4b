/*
 * Declares one GET call to the email exit path that checks a single email address for an app and
 * returns only a BaseResponse.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.BaseResponse;

public interface EmailIsBindRequest {


    /**
     * No parameter is marked inPath, so appId and email are both sent as the named parameters
     * app_id and email.
     */
    @GET(
        path = "/account/email/exit", host = KwaiHttpHost.USER
    )
    KwaiHttp.KwaiHttpDescriber<BaseResponse> isBind(@Param("app_id") String appId,
                                           @Param("email") String email);
}
