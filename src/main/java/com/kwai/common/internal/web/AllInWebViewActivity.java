package com.kwai.common.internal.web;

import android.text.TextUtils;

import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The feedback and customer service page. Extras: webview_url (the page) and game_cookie (a
 * Serializable Map of the game's cookies). The page gets the game's cookies plus app_id, game_id
 * and game_token of the signed-in player, and always shows its title bar.
 */
public class AllInWebViewActivity extends KwaiWebViewActivity {
    public static final String EXTRA_WEBVIEW_URL = "webview_url";
    public static final String EXTRA_GAME_COOKIE = "game_cookie";

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra(EXTRA_WEBVIEW_URL);
    }

    @Override
    protected boolean needShowTitle() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void beforeLoad(String url) {
        Map<String, String> cookies = new HashMap<>();
        Serializable gameCookie = getIntent().getSerializableExtra(EXTRA_GAME_COOKIE);
        if (gameCookie instanceof Map) {
            cookies.putAll((Map<String, String>) gameCookie);
        }
        putIfPresent(cookies, "app_id", DataUtil.getAppId());
        putIfPresent(cookies, "game_id", KwaiUserDispatcher.getInstance().getGameId());
        putIfPresent(cookies, "game_token", KwaiUserDispatcher.getInstance().getGameToken());
        mWebView.setCookies(url, cookies);
    }

    private static void putIfPresent(Map<String, String> cookies, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            cookies.put(name, value);
        }
    }
}
