package com.kwai.common.pay.model;

import java.util.List;

/**
 * Answer of the usable-coupon query for one product and price: code 1 and the player's coupons
 * for it. A coupon's useCoupon tells whether it can be used at this price; the chosen coupon comes
 * back from the coupon desk in the same JSON form.
 */
public class CouponUsableResult {

    private int code;
    private List<CouponsBean> coupons;

    public int getCode() {
        return code;
    }

    /**
     * Null when the server sent no list.
     */
    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public static class CouponsBean {

        private String id;
        private boolean useCoupon;

        public String getId() {
            return id;
        }

        public boolean isUseCoupon() {
            return useCoupon;
        }
    }
}
