/*
 * Holds the back end's answer to the app version check: result and error_msg come from
 * KwaiResponse, data holds the version fields, and the caller can store the raw response text with
 * setJson. getDataJson then re-reads that text and returns the "data" object exactly as sent, so a
 * listener gets keys the Data class lacks.
 */
package com.kwai.common.internal.upgrade;

import android.text.TextUtils;

import com.kwai.common.internal.net.KwaiResponse;

import org.json.JSONObject;

/**
 * Answer of AppVersionRequest: result (1 = success), error_msg and data; the data object is also
 * kept as the JSON the back end sent.
 */
public class AppVersionResponse extends KwaiResponse {
    private Data data;
    /**
     * Marked transient so serialisation by field skips it; it stays null until setJson is called,
     * and getDataJson then returns "{}".
     */
    private transient String json;

    public static class Data {
        private boolean need_update;
        private boolean force_update;
        private long version_code;
        private String version_name;
        private String content;
        private String download_url;

        public boolean isNeedUpdate() {
            return need_update;
        }

        public boolean isForceUpdate() {
            return force_update;
        }

        public long getVersionCode() {
            return version_code;
        }

        public String getVersionName() {
            return version_name;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return download_url;
        }
    }

    public Data getData() {
        return data;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * The data object as sent, "{}" when there is none.
     */
    public String getDataJson() {
        // Null or empty text, a parse error, or a "data" that is missing or not an object all end
        // at "{}"; for example, {"result":1} gives "{}".
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json).optJSONObject("data");
                if (object != null) {
                    return object.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "{}";
    }
}
