/*
 * Holds the reply to a cancel-authorization call as a result code, a string payload and an error
 * message; unlike AuthDeviceResponse it offers no success check, so callers compare result
 * themselves.
 */
package com.kwai.common.login.bean;

public class CancelAuthResponse {

    private int result;
    private String data;
    private String error_msg;

    public int getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
