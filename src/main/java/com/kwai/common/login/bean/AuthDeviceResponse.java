/*
 * Wraps the authorized-device query result as a numeric result code, the list of devices and an
 * error message.
 */
package com.kwai.common.login.bean;

import java.util.List;

public class AuthDeviceResponse {

    private int result;
    private List<AuthDeviceBean> data;
    private String error_msg;

    public int getResult() {
        return result;
    }

    public List<AuthDeviceBean> getData() {
        return data;
    }

    public String getError_msg() {
        return error_msg;
    }
    public void setResult(int result) {
        this.result = result;
    }

    public void setData(List<AuthDeviceBean> data) {
        this.data = data;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Only a result of exactly 1 counts as success; an unset result reads 0 and so fails.
     */
    public boolean isSuccess(){
        return getResult()==1;
    }
}
