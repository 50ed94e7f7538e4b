package com.kwai.common.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.pay.model.CouponUsableResult;

/*
 * 订单可用优惠券查询接口
 */
public interface CouponUsable {

    /**
     * Lists the logged-in player's coupons for the product, each marked usable or not at price.
     */
    @GET(path = "/api/coupon/usable", host = KwaiHttpHost.PAY)
    KwaiHttp.KwaiHttpDescriber<CouponUsableResult> couponOrderUsable(@Param("app_id") String appId,
                                                                     @Param("product_id") String productId,
                                                                     @Param("money") int price);
}
