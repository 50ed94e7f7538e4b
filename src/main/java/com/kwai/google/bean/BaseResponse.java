/*
 * Plain data holder for a server reply: an integer result code and an error message, read and
 * written through getters and setters.
 */
package com.kwai.google.bean;

public class BaseResponse {
    private int result;
    private String error_msg;

    public int getResult() {
        return result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
