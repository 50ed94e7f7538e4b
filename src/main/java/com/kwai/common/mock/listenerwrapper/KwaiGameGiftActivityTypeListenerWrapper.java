/*
 * Passes the activity-status check result (code, message and flag) to the wrapped listener if
 * there is one, then logs all three through MockDynamicIntercept under the check-activity-status
 * feature pair.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;

public class KwaiGameGiftActivityTypeListenerWrapper implements KwaiGameGiftActivityTypeListener {
    /**
     * Null is allowed; onResult then only logs, so the check is still recorded.
     */
    private KwaiGameGiftActivityTypeListener originListener;

    public KwaiGameGiftActivityTypeListenerWrapper(KwaiGameGiftActivityTypeListener originListener) {
        this.originListener = originListener;
    }

    @Override
    public void onResult(int errorCode, String errorMsg, boolean result) {
        if (originListener != null) {
            originListener.onResult(errorCode, errorMsg, result);
        }
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_CHECK_ACTIVITY_STATUS,
                "onResult()",
                Pair.create("code", errorCode),
                Pair.create("msg", errorMsg),
                Pair.create("result", result));
    }
}
