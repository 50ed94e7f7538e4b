package com.kwai.common.mock.login.bean;

/**
 * Passport answer: the service token, its sid and the passport user id. Only result 1 counts as
 * success.
 */
public class PassportInfoBean {

    private int result;
    private String error_msg;
    private String service_token;
    private String sid;
    private String uid;

    public PassportInfoBean() {
    }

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

    public String getService_token() {
        return service_token;
    }

    public void setService_token(String service_token) {
        this.service_token = service_token;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
