package com.kwai.common.mock.pay.bean;

import com.kwai.common.internal.gson.Gson;

/**
 * A pay-host answer whose data the server may send as a JSON object or as JSON text. Only code 1
 * counts as success.
 */
public class PayDataBean extends PaySandboxResponse {

    /**
     * The server may send data as a JSON object or as JSON text; getData gives JSON text either
     * way.
     */
    private Object data;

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
}
