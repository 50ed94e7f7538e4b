/*
 * Receives the content of a push notification as one JSON object.
 */
package com.kwai.common.push;

import org.json.JSONObject;

public interface OnNotificationCallback {
    void onNotification(JSONObject info);
}
