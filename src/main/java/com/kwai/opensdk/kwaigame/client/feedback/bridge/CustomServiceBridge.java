/*
 * Answers a page's "customService" command by opening the configured customer service address in
 * the SDK's own web view activity, then tells the page whether it started. The address is read
 * from ConfigTask on every call, so a config change applies to the next command. The answer goes
 * to the JavaScript function named by the "callback" query parameter of the command URL.
 */
package com.kwai.opensdk.kwaigame.client.feedback.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.AllInWebViewActivity;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Handles the "customService" command by opening the customer service page the SDK config names.
 * The page's callback gets {"result":1} when it opened, {"result":0} when no page is configured.
 */
public class CustomServiceBridge extends BaseJSBridge {
    public final static String COMMAND = "customService";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        // TextUtils.isEmpty treats null and "" alike, so both leave opened false, start nothing
        // and answer 0.
        String serviceUrl = ConfigTask.getCustomServiceUrl();
        boolean opened = false;
        if (!TextUtils.isEmpty(serviceUrl)) {
            Context context = webView.getContext();
            Intent intent = new Intent(context, AllInWebViewActivity.class);
            intent.putExtra(AllInWebViewActivity.EXTRA_WEBVIEW_URL, serviceUrl);
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start with an exception.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // Set right after startActivity returns, so 1 means the start was requested, not that
            // the page loaded.
            opened = true;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("result", opened ? 1 : 0);
        } catch (JSONException e) {
            Flog.e(COMMAND, e.getMessage());
        }
        // The same callback pattern as the other bridges: the name comes from the command URL's
        // query, the view is held weakly.
        BaseJSBridge.evaluateJavascript(new WeakReference<>(webView.getWebView()), Uri.parse(url).getQueryParameter("callback"), result, null);
    }
}
