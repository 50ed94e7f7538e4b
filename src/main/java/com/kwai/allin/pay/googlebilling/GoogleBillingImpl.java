/*
 * Plugs the Google billing channel into the SDK's pay interface by forwarding each call to the
 * shared BillingManager singleton. init must run first, since it marks Google as the current pay
 * SDK and starts billing with the context; onLoginSuccess then sets the static login flag and asks
 * BillingManager to handle failed orders.
 */
package com.kwai.allin.pay.googlebilling;

import android.content.Context;

import com.kwai.common.ICallback;
import com.kwai.common.mock.pay.IPaySDK;
import com.kwai.common.mock.pay.PaySDKImpl;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;

import java.util.List;

public class GoogleBillingImpl implements IPaySDK {

    public static final String CHANNEL = "google";
    public static boolean isLoginSuccess = false;

    @Override
    public void init(Context context) {
        // 类似策略模式，留有接口可实现互相替换
        PaySDKImpl.getInstance().setCurrentPaySDK(PaySDKImpl.PayType.GOOGLE);
        BillingManager.getInstance().initBilling(context);
    }

    @Override
    public void onLoginSuccess() {
        // 登录后进行异常单处理
        isLoginSuccess = true;
        BillingManager.getInstance().handleFailOrder();
    }

    @Override
    public void querySkuDetails(PayModel order) {
        BillingManager.getInstance().querySkuDetails(order);
    }

    @Override
    public void queryProductDetails(List<String> skuList, boolean isSubscription, String skuType, ICallback<List<ProductDetail>> callback) {
        BillingManager.getInstance().querySkuDetailsAsync(skuList, isSubscription, skuType, callback);
    }

    @Override
    public void pay(PayModel order) {
        // Uses the same BillingManager.querySkuDetails entry as querySkuDetails, so a payment and
        // an SKU query for an order take one path.
        BillingManager.getInstance().querySkuDetails(order);
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }
}
