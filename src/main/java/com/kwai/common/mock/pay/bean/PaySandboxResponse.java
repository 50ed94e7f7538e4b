package com.kwai.common.mock.pay.bean;

/**
 * The pay host's answer: code and message. Only code 1 counts as success; otherwise code and
 * message say why. The sandbox notify that marks a mock order as paid answers with it alone; the
 * order, agreement and query answers extend it with their data.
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
