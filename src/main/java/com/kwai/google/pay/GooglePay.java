/*
 * Adapts the Google pay plugin interface to PaySDKImpl: payment and product-detail queries are
 * logged and forwarded to its singleton, and isMethodSupport checks names against sMethods.
 */
package com.kwai.google.pay;

import com.kwai.common.ICallback;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.pay.PaySDKImpl;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.plugins.interfaces.IGooglePay;

import java.util.List;
import java.util.Map;

public class GooglePay implements IGooglePay<List<ProductDetail>> {
    private static final String TAG = "GooglePay";
    /**
     * Names that isMethodSupport accepts; matching is exact and case-sensitive, so only "pay"
     * returns true.
     */
    public static String[] sMethods = new String[]{"pay"};
    @Override
    public void pay(PayModel payModel) {
        Flog.d(TAG,"pay:"+payModel.toString());
        PaySDKImpl.getInstance().pay(payModel);
    }

    @Override
    public void queryProductDetails(List<String> productIds, boolean isForConsumeProduct, ICallback<List<ProductDetail>> callBack) {
        Flog.d(TAG,"queryProductDetails...");
        // The third argument is passed as null; the result reaches callBack through PaySDKImpl.
        PaySDKImpl.getInstance().queryProductDetails(productIds,isForConsumeProduct,null,callBack);
    }

    @Override
    public boolean isMethodSupport(String methodName) {
        for (String str:sMethods){
            if (str.equals(methodName)){
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, String> getExtraData() {
        // No extra data is supplied; callers get null rather than an empty map.
        return null;
    }
}
