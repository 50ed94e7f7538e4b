package com.kwai.common.mock.pay.bean;

/**
 * Answer of the sandbox notify that marks a mock order as paid. Only code 1 counts as success;
 * otherwise code and message say why.
 */
public class PaySandboxResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
