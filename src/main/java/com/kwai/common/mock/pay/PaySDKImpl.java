/*
 * Front for whichever payment backends are present on the classpath. init creates each listed
 * implementation by reflection, initializes it and keeps the ones that load. Payment and query
 * calls go to one selected backend. That is the first one loaded unless setCurrentPaySDK picked
 * another by matching class names. Login success is passed to every loaded backend. init must run
 * before any other call.
 */
package com.kwai.common.mock.pay;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.ICallback;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySDKImpl implements IPaySDK {

  /**
   * The order of this list decides which backend becomes the default.
   */
  private String[] mPaySDKNames = {
      "com.kwai.allin.pay.googlebilling.GoogleBillingImpl",
      "com.kwai.allin.pay.mycard.MycardPayImpl"
  };
  private List<IPaySDK> paySDKS = new ArrayList<IPaySDK>();
  private IPaySDK selectedPaySDK;
  private Map<PayType, String> payTypeMap = new HashMap<>();

  // 未指定时默认使用第一个加载成功的支付SDK
  private void ensureSDKInit() {
    // Requires init to have loaded at least one backend, because the fallback reads index 0.
    if (selectedPaySDK == null) {
      selectedPaySDK = paySDKS.get(0);
    }
  }

  public static PaySDKImpl getInstance() {
    return Holder.INSTANCE;
  }

  private static class Holder {

    private static PaySDKImpl INSTANCE = new PaySDKImpl();
  }

  /**
   * Maps each PayType to the same class name listed in mPaySDKNames, so setCurrentPaySDK can find
   * the loaded instance.
   */
  private void initMap() {
    payTypeMap.put(PayType.GOOGLE, "com.kwai.allin.pay.googlebilling.GoogleBillingImpl");
    payTypeMap.put(PayType.MYCARD, "com.kwai.allin.pay.mycard.MycardPayImpl");
  }

  @Override
  public void init(Context context) {
    for (String name : mPaySDKNames) {
      IPaySDK paySDK = instantByName(name);
      if (paySDK != null) {
        paySDK.init(context);
        paySDKS.add(paySDK);
      }
    }
    initMap();
  }

  private IPaySDK instantByName(String name) {
    try {
      // Needs an accessible no-argument constructor. A missing class, failed creation or failed
      // cast is logged and returns null, so init skips that backend.
      Class<?> clazz = Class.forName(name);
      Object obj = clazz.newInstance();
      return (IPaySDK) obj;
    } catch (Exception e) {
      Flog.d("init", "init pay sdk error " + name);
      return null;
    }
  }

  @Override
  public String getChannel() {
    ensureSDKInit();
    return selectedPaySDK.getChannel();
  }

  @Override
  public void onLoginSuccess() {
    for (IPaySDK paySDK : paySDKS) {
      paySDK.onLoginSuccess();
    }
  }

  @Override
  public void pay(PayModel payModel) {
    ensureSDKInit();
    selectedPaySDK.pay(payModel);
  }

  @Override
  public void queryProductDetails(List<String> productIdList, boolean isIncludeHistory, String priceCurrencyCode,
      ICallback<List<ProductDetail>> callback) {
    ensureSDKInit();
    selectedPaySDK.queryProductDetails(productIdList, isIncludeHistory, priceCurrencyCode, callback);
  }

  @Override
  public void querySkuDetails(PayModel payModel) {
    ensureSDKInit();
    selectedPaySDK.querySkuDetails(payModel);
  }

  public void setCurrentPaySDK(PayType type) {
    // Before init the map is empty, and a type whose backend did not load matches nothing; in both
    // cases the current selection stays unchanged.
    String clazzName = payTypeMap.get(type);
    if (TextUtils.isEmpty(clazzName)) {
      return;
    }
    for (IPaySDK paySDK : paySDKS) {
      if (clazzName.equals(paySDK.getClass().getName())) {
        selectedPaySDK = paySDK;
        return;
      }
    }
  }

  public enum PayType {
    GOOGLE, MYCARD
  }

}
