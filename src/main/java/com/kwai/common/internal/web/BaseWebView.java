package com.kwai.common.internal.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.JSBridgeProxy;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's web page view: a WebView with scripts on, whose navigations to
 * "com.kwai.game.sdk://..." are taken by the SDK instead of loaded: closeH5 asks the host to
 * close the page, setTitle?title=... changes the title, logoffAccount?page=...&pageType=... (the
 * deletion page's steps) goes as a JSON of its query values to the web page's router answer, and
 * any other command goes to the JS bridges.
 */
public class BaseWebView extends FrameLayout {
    private static final String TAG = "BaseWebView";
    private static final String SDK_SCHEME = "com.kwai.game.sdk://";

    /**
     * What the page asks of the screen hosting it.
     */
    public interface WebPageListener {
        void onCloseRequested();

        void onTitleChanged(String title);
    }

    private final WebView mWebView;
    private final JSBridgeProxy mBridgeProxy = new WebViewJsBridgeProxyManager();
    private WebPageListener mListener;

    public BaseWebView(Context context) {
        super(context);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null && !TextUtils.isEmpty(title)) {
                    mListener.onTitleChanged(title);
                }
            }
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setWebPageListener(WebPageListener listener) {
        mListener = listener;
    }

    /**
     * Sets each entry as a "name=value" cookie of the page's site before it is loaded.
     */
    public void setCookies(String url, Map<String, String> cookies) {
        if (TextUtils.isEmpty(url) || cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            cookieManager.setCookie(url, entry.getKey() + "=" + (entry.getValue() == null ? "" : entry.getValue()));
        }
        cookieManager.flush();
    }

    public void loadUrl(String url) {
        Flog.d(TAG, "load " + url);
        if (!handleUrl(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Goes one page back; false when the page has no history.
     */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        removeView(mWebView);
        mWebView.destroy();
    }

    /**
     * True when the SDK took the URL, so the web view must not load it.
     */
    private boolean handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(SDK_SCHEME)) {
            if (url.startsWith(KwaiGameConstant.getClosetH5Url())) {
                if (mListener != null) {
                    mListener.onCloseRequested();
                }
            } else if (url.startsWith(KwaiGameConstant.getH5TitleRedirectUrl())) {
                if (mListener != null) {
                    mListener.onTitleChanged(Uri.parse(url).getQueryParameter("title"));
                }
            } else if (url.startsWith(KwaiGameConstant.getLogoffAccountRedirectUrl())) {
                Uri uri = Uri.parse(url);
                Map<String, String> step = new HashMap<>();
                for (String name : uri.getQueryParameterNames()) {
                    step.put(name, uri.getQueryParameter(name));
                }
                KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).callbackUnRemove(new JSONObject(step).toString());
            } else if (!mBridgeProxy.proxyJSBridge(this, url)) {
                Flog.d(TAG, "unanswered command " + url);
            }
            return true;
        }
        return false;
    }
}
