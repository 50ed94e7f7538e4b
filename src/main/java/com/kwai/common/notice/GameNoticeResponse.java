package com.kwai.common.notice;

import android.text.TextUtils;

import com.kwai.common.internal.net.KwaiResponse;

import org.json.JSONObject;

/**
 * Answer of GameNoticeRequest: result (1 = success), error_msg, and the notice in data, kept as
 * the JSON the back end sent.
 */
public class GameNoticeResponse extends KwaiResponse {
    private transient String json;

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * The data object of the answer; an empty object when there is none.
     */
    public JSONObject getData() {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject data = new JSONObject(json).optJSONObject("data");
                if (data != null) {
                    return data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
