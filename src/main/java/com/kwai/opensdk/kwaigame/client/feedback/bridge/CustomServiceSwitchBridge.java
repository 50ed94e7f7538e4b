/*
 * Answers a page's "customServiceSwitch" command by telling it whether a customer service address
 * is configured, without opening anything. It reads the same ConfigTask value that
 * CustomServiceBridge tests before opening.
 */
package com.kwai.opensdk.kwaigame.client.feedback.bridge;

import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Handles the "customServiceSwitch" command: the page's callback gets {"result":1} when the SDK
 * config names a customer service page, else {"result":0}.
 */
public class CustomServiceSwitchBridge extends BaseJSBridge {
    public final static String COMMAND = "customServiceSwitch";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        JSONObject result = new JSONObject();
        try {
            // Null and "" both give 0; any other configured address, whatever its form, gives 1.
            result.put("result", TextUtils.isEmpty(ConfigTask.getCustomServiceUrl()) ? 0 : 1);
        } catch (JSONException e) {
            Flog.e(COMMAND, e.getMessage());
        }
        // The answer goes to the function named by the command URL's "callback" query parameter.
        BaseJSBridge.evaluateJavascript(new WeakReference<>(webView.getWebView()), Uri.parse(url).getQueryParameter("callback"), result, null);
    }
}
