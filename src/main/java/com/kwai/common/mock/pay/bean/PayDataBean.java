package com.kwai.common.mock.pay.bean;

import com.kwai.common.internal.gson.Gson;

/**
 * A pay-host answer whose data the server may send as a JSON object or as JSON text. Only code 1
 * counts as success.
 */
public class PayDataBean {

    private int code;
    private String message;
    /**
     * The server may send data as a JSON object or as JSON text; getData gives JSON text either
     * way.
     */
    private Object data;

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

    /**
     * data as JSON text, or null when the server sent none.
     */
    public String getData() {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            return (String) data;
        }
        return new Gson().toJson(data);
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 1;
    }
}
