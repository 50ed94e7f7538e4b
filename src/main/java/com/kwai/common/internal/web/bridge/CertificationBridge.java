/*
 * Handles the page's "certification" command by starting real-name registration and answering the
 * page later, from the listener. The web view is kept only through a weak reference. The callback
 * name is read from the URL before registration starts, so the listener needs neither the URL nor
 * a strong hold on the view.
 */
package com.kwai.common.internal.web.bridge;

import android.net.Uri;
import android.webkit.WebView;

import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Handles the "certification" command by starting real-name registration. The page's callback
 * gets {"result":1} when it succeeds and {"result":code,"error_msg":msg} when it fails.
 */
public class CertificationBridge extends BaseJSBridge {
    public final static String COMMAND = "certification";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        final WeakReference<WebView> webViewRef = new WeakReference<>(webView.getWebView());
        final String callback = Uri.parse(url).getQueryParameter("callback");
        // onQueryResult is left empty; only success and error reach the page.
        AllInSDKClient.realNameRegister(new AllInRealNameListener() {
            @Override
            public void onQueryResult(String result) {
            }

            @Override
            public void onSuccess() {
                // Success sends code 1 with no message, giving {"result":1}.
                answer(webViewRef, callback, 1, null);
            }

            @Override
            public void onError(int code, String message) {
                answer(webViewRef, callback, code, message);
            }
        });
    }

    /**
     * Builds {"result":code} and adds error_msg only for a non-null message. A JSON error is
     * logged, and whatever object was built is still sent.
     */
    private static void answer(WeakReference<WebView> webViewRef, String callback, int code, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", code);
            if (message != null) {
                result.put("error_msg", message);
            }
        } catch (JSONException e) {
            Flog.e(COMMAND, e.getMessage());
        }
        BaseJSBridge.evaluateJavascript(webViewRef, callback, result, null);
    }
}
