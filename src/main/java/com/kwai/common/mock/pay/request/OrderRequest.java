/*
 * Declares the pay host's order creation call. KwaiHttp.ins().create(OrderRequest.class) builds
 * it, and a subscriber on the returned describer receives an OrderBean. On code 1 the bean's data
 * carries biz_content, JSON text holding out_trade_no, and a sign. The game's own order id goes
 * out as third_party_trade_no, the same name QueryOrderRequest and PrepayRequest use for it.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.pay.bean.OrderBean;

public interface OrderRequest {

    /**
     * Creates a server order for the pay model; the fields go as a form under the same names the
     * pay dispatcher's order uses (the game's order id as third_party_trade_no).
     */
    @POST(host = KwaiHttpHost.PAY, path = "/api/order")
    KwaiHttp.KwaiHttpDescriber<OrderBean> requestOrder(@Param("app_id") String appId,
                                                       @Param("channel_id") String channel,
                                                       @Param("role_id") String roleId,
                                                       @Param("role_name") String roleName,
                                                       @Param("role_level") String roleLevel,
                                                       @Param("server_id") String serverId,
                                                       @Param("server_name") String serverName,
                                                       @Param("product_id") String productId,
                                                       @Param("product_name") String productName,
                                                       @Param("product_desc") String productDesc,
                                                       @Param("money") String price,
                                                       @Param("currency_type") String coinName,
                                                       @Param("notify_url") String payNotifyUrl,
                                                       @Param("user_ip") String userIp,
                                                       @Param("extension") String extension,
                                                       @Param("game_id") String gameId,
                                                       @Param("sign") String sign,
                                                       @Param("third_party_trade_no") String orderId,
                                                       @Param("point_id") String pointId,
                                                       @Param("point_count") String pointCount,
                                                       @Param("product_num") String productNum,
                                                       @Param("coupon_id") String couponId);
}
