/*
 * Contract each payment backend implements: it is set up with a context, told when login succeeds,
 * then asked to pay, report its channel and look up product or SKU details.
 */
package com.kwai.common.mock.pay;

import android.content.Context;

import com.kwai.common.ICallback;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;

import java.util.List;

public interface IPaySDK {
  void init(Context context);

  void onLoginSuccess();

  void pay(PayModel payModel);

  String getChannel();

  void queryProductDetails(List<String> productIdList, boolean isIncludeHistory, String priceCurrencyCode,
      ICallback<List<ProductDetail>> callback);

  void querySkuDetails(PayModel payModel);

}
