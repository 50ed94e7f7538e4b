package com.kwai.common.gateway;

import android.text.TextUtils;

import com.kwai.common.internal.net.KwaiResponse;

import org.json.JSONObject;

/**
 * Answer of GatewayRequest: result (1 = success), error_msg, and the whole answer as sent.
 */
public class GatewayResponse extends KwaiResponse {
    private transient String json;

    public void setJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json == null ? "" : json;
    }

    /**
     * The data object of the answer, or null when there is none.
     */
    public JSONObject getData() {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json).optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }
}
