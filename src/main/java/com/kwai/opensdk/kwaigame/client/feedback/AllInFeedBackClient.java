package com.kwai.opensdk.kwaigame.client.feedback;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's feedback labels (registerFeatures FEED_BACK): the values the feedback page shows with
 * a player's feedback, e.g. role and server. They are set as cookies of the feedback page
 * (ConfigTask.getFeedbackUrl(), opened in AllInWebViewActivity by showFeedBackActivity) when a
 * player signs in, and at once when the labels change while one is signed in.
 */
public class AllInFeedBackClient {

    private static final String TAG = "AllInFeedBackClient";

    private static final Map<String, String> sLabels = new HashMap<>();

    private AllInFeedBackClient() {
    }

    /**
     * Keeps the labels, replacing earlier ones; null clears them.
     */
    public static void register(Map<String, String> labels) {
        synchronized (sLabels) {
            sLabels.clear();
            if (labels != null) {
                sLabels.putAll(labels);
            }
        }
        Flog.d(TAG, "register: " + labels);
        if (KwaiUserDispatcher.getInstance().isLoginSuccess()) {
            registerFeedBack();
        }
    }

    /**
     * Sets the labels as cookies of the feedback page; runs on each sign-in.
     */
    public static void registerFeedBack() {
        Map<String, String> labels;
        synchronized (sLabels) {
            labels = new HashMap<>(sLabels);
        }
        String url = ConfigTask.getFeedbackUrl();
        if (labels.isEmpty() || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (Map.Entry<String, String> label : labels.entrySet()) {
                if (!TextUtils.isEmpty(label.getKey())) {
                    cookieManager.setCookie(url, label.getKey() + "=" + (label.getValue() == null ? "" : label.getValue()));
                }
            }
            cookieManager.flush();
            Flog.d(TAG, "registerFeedBack: " + labels.keySet() + " for " + url);
        } catch (Exception e) {
            // no WebView on this device: the page can't be shown either
            Flog.e(TAG, "registerFeedBack: " + e.getMessage());
        }
    }
}
