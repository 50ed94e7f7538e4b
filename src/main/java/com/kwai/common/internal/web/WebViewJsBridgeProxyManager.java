package com.kwai.common.internal.web;

import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.internal.config.JSBridgeProxy;
import com.kwai.common.internal.log.Flog;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the JS bridges, shared by every instance, so bridges registered through one manager
 * answer the pages of every SDK web view. A bridge registered for a command that already has one
 * replaces it.
 */
public class WebViewJsBridgeProxyManager implements JSBridgeProxy {
    private static final String TAG = "WebViewJsBridgeProxy";

    private static final Map<String, BaseJSBridge> sBridges = new ConcurrentHashMap<>();

    public void registerJSBridge(BaseJSBridge bridge) {
        if (bridge == null || TextUtils.isEmpty(bridge.getBridgeCommand())) {
            return;
        }
        sBridges.put(bridge.getBridgeCommand().toLowerCase(Locale.US), bridge);
    }

    /**
     * The command is the URL's host, e.g. "com.kwai.game.sdk://customServiceSwitch?callback=cb"
     * goes to the bridge of "customServiceSwitch".
     */
    @Override
    public boolean proxyJSBridge(BaseWebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String command = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(command)) {
            return false;
        }
        BaseJSBridge bridge = sBridges.get(command.toLowerCase(Locale.US));
        if (bridge == null) {
            Flog.d(TAG, "no bridge for " + command);
            return false;
        }
        Flog.d(TAG, "bridge " + command);
        bridge.executeIFrameJS(webView, url);
        return true;
    }
}
