/*
 * Forwards a permission-agree click to the wrapped listener when one exists, then records the
 * onAgree call with MockDynamicIntercept under the permission-listener feature pair.
 */
package com.kwai.common.mock.listenerwrapper;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.permission.PermissionRemindManager;

public class PermissionAgreeClickListenerWrapper implements PermissionRemindManager.PermissionAgreeClickListener {
    private PermissionRemindManager.PermissionAgreeClickListener originListener;

    public PermissionAgreeClickListenerWrapper(PermissionRemindManager.PermissionAgreeClickListener originListener) {
        this.originListener = originListener;
    }

    @Override
    public void onAgree() {
        if (originListener != null) {
            originListener.onAgree();
        }
        // This callback has no arguments, so only the feature pair and method name are logged.
        MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_LISTENER,
                "onAgree()");
    }
}
