/*
 * Declares the pay host's prepay call. KwaiHttp.ins().create(PrepayRequest.class) builds it, and a
 * subscriber on the returned describer receives a PrepayBean. Its getData returns the prepay
 * content as JSON text, whether the server sent an object or text.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.pay.bean.PrepayBean;

/**
 * orderId is the game's order id, sent as third_party_trade_no as in the order and query requests.
 * All eight values are Strings.
 */
public interface PrepayRequest {

    /**
     * Prepares payment of an order; the fields go as a form.
     */
    @POST(host = KwaiHttpHost.PAY, path = "/api/prepay")
    KwaiHttp.KwaiHttpDescriber<PrepayBean> prePay(@Param("third_party_trade_no") String orderId,
                                                  @Param("product_id") String productId,
                                                  @Param("product_name") String productName,
                                                  @Param("money") String price,
                                                  @Param("currency_type") String coin,
                                                  @Param("notify_url") String notifyUrl,
                                                  @Param("issue_id") String issueId,
                                                  @Param("sign") String sign);
}
