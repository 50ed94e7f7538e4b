/*
 * Keeps one process-wide map from a short platform code to a small map of named string parameters,
 * filled by the add methods under the instance lock.
 */
package com.kwai.common.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The third-party share platforms' keys the game hands in (WeChat, QQ, Weibo), kept for the
 * share code of this process. Adding a platform again replaces its earlier keys.
 */
public class PlatformConfig {
    /**
     * Platform codes used as keys of mPlatforms; the KEY_ names below are the keys inside each
     * platform's own map.
     */
    public static final String PLATFORM_WEIXIN = "WX";
    public static final String PLATFORM_QQ = "QQ";
    public static final String PLATFORM_SINA = "WB";

    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_TARGET_URL = "targetUrl";
    public static final String KEY_REDIRECT_URL = "redirectUrl";

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final PlatformConfig INSTANCE = new PlatformConfig();

    /**
     * The outer key is a platform code and the inner map holds the named parameters; it is a plain
     * HashMap, so every write shown goes through the synchronized add methods.
     */
    private final Map<String, Map<String, String>> mPlatforms = new HashMap<>();

    private PlatformConfig() {
    }

    public static PlatformConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void addWinXinParam(String appKey) {
        // A fresh map is built on each call instead of updating the old one, so a key the platform
        // had before and that is not passed now is dropped; null values are stored as given.
        Map<String, String> params = new HashMap<>();
        params.put(KEY_APP_KEY, appKey);
        mPlatforms.put(PLATFORM_WEIXIN, params);
    }

    public synchronized void addQQParam(String appId, String appKey) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_APP_ID, appId);
        params.put(KEY_APP_KEY, appKey);
        mPlatforms.put(PLATFORM_QQ, params);
    }

    public synchronized void addSinaParam(String appKey, String targetUrl, String redirectUrl) {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_APP_KEY, appKey);
        params.put(KEY_TARGET_URL, targetUrl);
        params.put(KEY_REDIRECT_URL, redirectUrl);
        mPlatforms.put(PLATFORM_SINA, params);
    }
}
