package com.kwai.common.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.pay.model.QueryProductListResult;

/*
 * 计费点列表查询接口
 */
public interface IQueryProductList {

    /**
     * Lists the app's products (with their prices per pay channel) for the logged-in player.
     */
    @GET(path = "/api/product/list", host = KwaiHttpHost.PAY)
    KwaiHttp.KwaiHttpDescriber<QueryProductListResult> queryProductList(@Param("app_id") String appId,
                                                                        @Param("game_id") String gameId,
                                                                        @Param("game_token") String gameToken);
}
