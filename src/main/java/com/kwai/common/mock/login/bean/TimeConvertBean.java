package com.kwai.common.mock.login.bean;

/**
 * Answer of the server time request: the current UTC time in milliseconds. Only result 1 counts
 * as success.
 */
public class TimeConvertBean {

    private int result;
    private String error_msg;
    private long timestamp;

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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
