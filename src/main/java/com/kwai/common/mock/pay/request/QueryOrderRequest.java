package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.pay.bean.QueryOrderBean;

public interface QueryOrderRequest {

    /**
     * Looks up an order by the game's order id (sent as third_party_trade_no, as the order request
     * names it) within the app.
     */
    @GET(host = KwaiHttpHost.PAY, path = "/api/order/query")
    KwaiHttp.KwaiHttpDescriber<QueryOrderBean> requestQueryOrder(@Param("third_party_trade_no") String orderId,
                                                                 @Param("app_id") String appId);
}
