/*
 * Wraps a caller's CheckSensitiveListener so results are handed to ThreadUtil.executeUI and only
 * the first one that reaches a non-null listener is passed on; later results, such as a timeout
 * after a real reply, are logged and dropped.
 */
package com.kwai.opensdk.kwaigame.client.sensitive;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.CheckSensitiveResponse;

public class CheckSensitiveListenerWrapper implements CheckSensitiveListener {
    private CheckSensitiveListener originListener;
    /**
     * Set after the first forwarded result and never reset, so one wrapper serves one request.
     */
    private boolean isInvoke;

    public CheckSensitiveListenerWrapper(CheckSensitiveListener originListener) {
        this.originListener = originListener;
    }

    @Override
    public void onResult(final CheckSensitiveResponse response) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (isInvoke) {
                    Flog.d("Sensitive", "onResult is invoke");
                    return;
                }
                // With a null listener the flag stays false and every result is discarded
                // silently.
                if (originListener != null) {
                    originListener.onResult(response);
                    isInvoke = true;
                }
            }
        });
    }
}
