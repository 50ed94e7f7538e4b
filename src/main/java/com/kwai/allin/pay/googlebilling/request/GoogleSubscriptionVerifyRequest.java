/*
 * Same shape as the product verify request, but it posts to the subscription verify path and names
 * the product parameter subscription_id; the annotations drive the SDK's HTTP layer, which yields
 * a GoogleVerifyResponse.
 */
package com.kwai.allin.pay.googlebilling.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;

/*
 * google 订阅订单校验接口
 */
public interface GoogleSubscriptionVerifyRequest {

    @POST(path = "/api/google/subscription/verify", host = KwaiHttpHost.PAY)
    KwaiHttp.KwaiHttpDescriber<GoogleVerifyResponse> subscribeVerify(@Param("app_id") String appId,
                                                                     @Param("subscription_id") String subscriptionId,
                                                                     @Param("purchase_token") String purchaseToken);
}
