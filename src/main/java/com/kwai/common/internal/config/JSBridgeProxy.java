package com.kwai.common.internal.config;

import com.kwai.common.internal.web.BaseWebView;

/**
 * Hands a JS bridge command that a web page sent (as an iframe or navigation URL) to the native
 * code that answers it.
 */
public interface JSBridgeProxy {

    /**
     * Returns false when no bridge answers the URL's command.
     */
    boolean proxyJSBridge(BaseWebView webView, String url);
}
