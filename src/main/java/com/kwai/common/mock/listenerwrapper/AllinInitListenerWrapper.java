/*
 * Wraps an init listener so that onSuccess and onError go to the wrapped listener when it is not
 * null. Each callback is then recorded by MockDynamicIntercept under the init feature pair, with
 * the callback name and its arguments.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;

public class AllinInitListenerWrapper implements AllInInitListener {

  /**
   * May be null; every callback checks it, so the wrapper can be built without a real listener and
   * still log each callback.
   */
  private AllInInitListener originListener;

  public AllinInitListenerWrapper(AllInInitListener originListener) {
    this.originListener = originListener;
  }

  @Override
  public void onError(int errorCode, String errorMsg) {
    if (originListener != null) {
      originListener.onError(errorCode, errorMsg);
    }
    MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_INIT,
        "onError()",
        Pair.create("code", errorCode),
        Pair.create("msg", errorMsg));

  }

  @Override
  public void onSuccess(String channel) {
    if (originListener != null) {
      originListener.onSuccess(channel);
    }
    MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_INIT,
        "onSuccess()",
        Pair.create("channel", channel));
  }
}
