/*
 * Registered under "accountManager", this bridge opens the native account manager and reports
 * {"result":1} to the JS function named by the URL's callback parameter.
 */
package com.kwai.common.internal.web.bridge;

import android.net.Uri;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Handles the "accountManager" command by opening the native account manager; the page's
 * callback gets {"result":1} once it was asked to open.
 */
public class AccountManagerBridge extends BaseJSBridge {
    public final static String COMMAND = "accountManager";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        AllInSDKClient.showAccountManager();
        JSONObject result = new JSONObject();
        try {
            result.put("result", 1);
        } catch (JSONException e) {
            Flog.e(COMMAND, e.getMessage());
        }
        // The answer is sent right after the open call, not when the manager closes, and the web
        // view is passed only through a weak reference.
        BaseJSBridge.evaluateJavascript(new WeakReference<>(webView.getWebView()), Uri.parse(url).getQueryParameter("callback"), result, null);
    }
}
