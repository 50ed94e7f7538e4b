package com.kwai.common.internal.web;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.ThreadUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Base of the native answers to web page commands. A page sends a command by loading
 * "com.kwai.game.sdk://&lt;command&gt;?callback=&lt;js function&gt;&amp;..." (for example in an iframe);
 * the bridge registered for that command on WebViewJsBridgeProxyManager gets the whole URL and may
 * answer through evaluateJavascript.
 */
public abstract class BaseJSBridge {
    private static final String TAG = "BaseJSBridge";

    /**
     * The command this bridge answers, the host part of the command URL. Matched without regard
     * to case.
     */
    public abstract String getBridgeCommand();

    /**
     * Runs the command on the UI thread; url is the whole command URL, with its query parameters.
     */
    public abstract void executeIFrameJS(BaseWebView webView, String url);

    /**
     * Calls the page's function callbackName with result as its argument, e.g. "cb" and
     * {"result":1} run cb({"result":1}). Nothing is run when the name is empty or the web view is
     * gone. Runs on the UI thread; resultCallback (may be null) gets what the function returned.
     */
    public static void evaluateJavascript(final WeakReference<WebView> webViewRef, String callbackName,
                                          JSONObject result, final ValueCallback<String> resultCallback) {
        if (webViewRef == null || TextUtils.isEmpty(callbackName)) {
            return;
        }
        final String script = callbackName + "(" + (result == null ? "{}" : result.toString()) + ")";
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewRef.get();
                if (webView == null) {
                    Flog.d(TAG, "web view gone, dropped: " + script);
                    return;
                }
                webView.evaluateJavascript(script, resultCallback);
            }
        });
    }
}
