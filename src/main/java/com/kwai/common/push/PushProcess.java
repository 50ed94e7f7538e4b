package com.kwai.common.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads push message content, a JSON object:
 * <pre>
 * {"push_id": "...", "push_info": "...", "title": "...", "body": "...", "uri": "...", "badge_count": 3}
 * </pre>
 * Every key may be missing; numbers may come as text (push services send data values as strings).
 */
public class PushProcess {
    private static final String KEY_PUSH_ID = "push_id";
    private static final String KEY_PUSH_INFO = "push_info";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URI = "uri";
    private static final String KEY_BADGE_COUNT = "badge_count";

    private PushProcess() {
    }

    /**
     * Throws JSONException when content is not a JSON object.
     */
    public static PushMessageData createPushByString(String content) throws JSONException {
        if (content == null) {
            throw new JSONException("push content is null");
        }
        JSONObject json = new JSONObject(content);
        PushMessageData data = new PushMessageData();
        data.mPushId = json.optString(KEY_PUSH_ID, "");
        data.mPushInfo = json.optString(KEY_PUSH_INFO, "");
        data.mTitle = json.optString(KEY_TITLE, "");
        data.mUri = json.optString(KEY_URI, "");
        data.mBadgeCount = json.optInt(KEY_BADGE_COUNT, -1);
        data.mContent = content;
        return data;
    }
}
