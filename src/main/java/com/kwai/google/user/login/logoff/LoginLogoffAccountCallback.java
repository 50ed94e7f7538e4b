/*
 * Callback the caller receives when the logoff check lets login continue.
 */
package com.kwai.google.user.login.logoff;

public interface LoginLogoffAccountCallback {
    /**
     * 继续登录流程的回调
     */
    void onNext();
}
