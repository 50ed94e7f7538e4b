/*
 * Forwards a user-info result to the wrapped listener, if any, and then logs it through
 * MockDynamicIntercept under the get-user-info feature pair.
 */
package com.kwai.common.mock.listenerwrapper;

import android.util.Pair;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.User;

public class AllInUserInfoListenerWrapper implements AllInUserInfoListener {
    private  AllInUserInfoListener originListener;

    public AllInUserInfoListenerWrapper(AllInUserInfoListener originListener) {
        this.originListener = originListener;
    }

    @Override
    public void onResult(User info) {
        if (originListener != null) {
            originListener.onResult(info);
        }
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_GET_USER_INFO,
                "onResult()",
                Pair.create("user", info == null ? "null" : info.toString()));
    }
}
