/*
 * Adds a cancel notice, sent when the logoff check stops login.
 */
package com.kwai.google.user.login.logoff;

public interface LoginLogoffAccountV2Callback extends LoginLogoffAccountCallback {
    /**
     * 登录被取消或失败时的回调
     */
    void onCancel();

}
