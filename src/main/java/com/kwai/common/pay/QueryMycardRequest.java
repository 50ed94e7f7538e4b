/*
 * Declares a POST call to the pay host's mycard query path. The annotation marks the three named
 * parameters for JSON encoding, and the returned describer is typed to yield a
 * QueryMycardResponse.
 */
package com.kwai.common.pay;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;

public interface QueryMycardRequest {

    @POST(host = KwaiHttpHost.PAY, path = "/notify/query/mycard", paramToJson = true)
    public KwaiHttp.KwaiHttpDescriber<QueryMycardResponse> subscribeQuery(
            @Param("app_id") String appId,
            @Param("out_order_no") String outOrderNo,
            @Param("trade_seq") String tradeSeq);
}
