package com.kwai.common.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.pay.model.CheckPayLimitResult;

/*
 * 支付限额校验接口
 */
public interface CheckPayLimit {

    /**
     * Asks the pay host whether the player may pay price (in the currency's smallest unit) now.
     * ver is the check's version, channel the SDK channel and serverId the role's game server.
     */
    @POST(path = "/api/pay/limit/check", host = KwaiHttpHost.PAY)
    KwaiHttp.KwaiHttpDescriber<CheckPayLimitResult> checkPayLimit(@Param("app_id") String appId,
                                                                  @Param("game_id") String gameId,
                                                                  @Param("money") String price,
                                                                  @Param("currency_type") String currency,
                                                                  @Param("version") String ver,
                                                                  @Param("channel_id") String channel,
                                                                  @Param("server_id") String serverId);
}
