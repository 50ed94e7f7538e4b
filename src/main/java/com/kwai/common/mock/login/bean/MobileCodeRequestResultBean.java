package com.kwai.common.mock.login.bean;

/**
 * Answer of the SMS code request. Only result 1 means the code was sent.
 */
public class MobileCodeRequestResultBean {

    private int result;
    private String error_msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
