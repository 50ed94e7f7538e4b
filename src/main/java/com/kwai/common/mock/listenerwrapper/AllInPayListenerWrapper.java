/*
 * Wraps a pay listener so each callback is first forwarded to the wrapped listener, if there is
 * one, and then reported to the MockDynamicIntercept singleton under the pay feature pair, with
 * the callback name and its arguments. Logging comes after forwarding, so if the wrapped listener
 * throws, that callback is not logged.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayResultModel;

public class AllInPayListenerWrapper implements AllInPayListener {

  private AllInPayListener originListener;

  public AllInPayListenerWrapper(AllInPayListener originListener) {
    this.originListener = originListener;
  }

  @Override
  public void finish(PayResultModel payResultModel) {
    if (originListener != null) {
      originListener.finish(payResultModel);
    }
    MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_PAY,
        "finish()",
        Pair.create("payResultModel", payResultModel == null ? "null" : payResultModel.toJSON()));
  }

  @Override
  public void onError(int errorCode, String errorMsg) {
    if (originListener != null) {
      originListener.onError(errorCode, errorMsg);
    }
    MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_PAY,
        "onError()",
        Pair.create("code", errorCode),
        Pair.create("msg", errorMsg));
  }
}
