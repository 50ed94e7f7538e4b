/*
 * Declares one sandbox payment call: a POST to the pay host that sends outTradeNo in a JSON body
 * and app_id as a cookie.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.Cookie;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.pay.bean.PaySandboxResponse;

/**
 * des:模拟成功回调:outTradeNo,cookie
 */
public interface PaySandboxNotifyRequest {

    /**
     * The describer is typed to PaySandboxResponse, so the reply is read as that bean.
     */
    @POST(host = KwaiHttpHost.PAY, path = "/api/sandbox/notify", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<PaySandboxResponse> sandboxNotify(@Param("outTradeNo") String outTradeNo,
                                                                 @Cookie("app_id") String appId);

}
