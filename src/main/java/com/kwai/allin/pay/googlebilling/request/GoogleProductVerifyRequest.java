/*
 * Describes a POST to the pay host's one-time product verify path that sends app id, product id
 * and purchase token as named parameters; the SDK's HTTP layer builds the call from these
 * annotations and returns a GoogleVerifyResponse.
 */
package com.kwai.allin.pay.googlebilling.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;

/*
 * google 一次性商品订单校验接口
 */
public interface GoogleProductVerifyRequest {

    @POST(path = "/api/google/product/verify", host = KwaiHttpHost.PAY)
    KwaiHttp.KwaiHttpDescriber<GoogleVerifyResponse> productVerify(@Param("app_id") String appId,
                                                                   @Param("product_id") String productId,
                                                                   @Param("purchase_token") String purchaseToken);
}
