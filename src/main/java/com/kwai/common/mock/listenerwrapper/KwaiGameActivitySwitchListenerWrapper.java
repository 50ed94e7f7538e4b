/*
 * Forwards the activity-switch result to the wrapped listener when one is present, then logs it
 * through MockDynamicIntercept under the activity-switch feature pair.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;

public class KwaiGameActivitySwitchListenerWrapper implements KwaiGameActivitySwitchListener{
    private KwaiGameActivitySwitchListener originListener;

    public KwaiGameActivitySwitchListenerWrapper(KwaiGameActivitySwitchListener originListener) {
        this.originListener = originListener;
    }

    @Override
    public void onResult(boolean result) {
        if (originListener != null) {
            originListener.onResult(result);
        }
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ACTIVITY_SWITCH,
                "onResult()",
                Pair.create("enable", result));
    }
}
