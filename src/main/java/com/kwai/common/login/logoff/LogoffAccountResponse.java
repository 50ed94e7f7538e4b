package com.kwai.common.login.logoff;

/**
 * Answer to a request about a pending account deletion: the result code and its message.
 */
public class LogoffAccountResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
