package com.kwai.common.mock.login.bean;

import android.text.TextUtils;

/**
 * Answer of the mock logout request. Only result 1 counts as success; otherwise result and
 * error_msg say why.
 */
public class LogoutBean {

    private int result;
    private String error_msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Never returns null: a missing message becomes "".
     */
    public String getError_msg() {
        return TextUtils.isEmpty(error_msg) ? "" : error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
