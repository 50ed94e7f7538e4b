/*
 * Answers a page's "customFeedback" command by opening the feedback page from the web view's
 * activity, then reports whether that worked to the page. The answer goes to the JavaScript
 * function named in the command URL's query, so the page learns the outcome after the open was
 * asked for.
 */
package com.kwai.opensdk.kwaigame.client.feedback.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Handles the "customFeedback" command by opening the feedback page. The page's callback gets
 * {"result":1} when it opened, {"result":0} when it could not (no player signed in).
 */
public class CustomFeedbackBridge extends BaseJSBridge {
    public final static String COMMAND = "customFeedback";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        Context context = webView.getContext();
        // A web view built on a non-Activity context falls back to the last activity
        // ActivityLifeCycleManager tracks; with none, the page is not opened and the result is 0.
        Activity activity = context instanceof Activity ? (Activity) context
                : ActivityLifeCycleManager.getInstance().getLastActivity();
        // Short-circuit: showFeedBackActivity is called only with an activity, and its boolean
        // answer becomes the result.
        boolean opened = activity != null && AllInSDKClient.showFeedBackActivity(activity);
        JSONObject result = new JSONObject();
        try {
            result.put("result", opened ? 1 : 0);
        } catch (JSONException e) {
            Flog.e(COMMAND, e.getMessage());
        }
        // The callback name is the "callback" query parameter of the command URL, and the web view
        // is held weakly so the pending answer does not pin it.
        BaseJSBridge.evaluateJavascript(new WeakReference<>(webView.getWebView()), Uri.parse(url).getQueryParameter("callback"), result, null);
    }
}
