package com.kwai.common.internal.config;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.utils.DataUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Background task that fetches the SDK config (server switches and page addresses) from the back
 * end when the app starts, again after a network comes back if no answer arrived yet, and again
 * when the app returns after a long time in the background. The last answer is kept in
 * SharedPreferences, so a later start begins with it; until any config exists the getters return
 * the defaults of SdkConfig.
 */
public class ConfigTask extends TaskDespatchManager.Task {
    private static final String TAG = "ConfigTask";

    private static final String SP_NAME = "allin_sdk_config";
    private static final String KEY_CONFIG = "sdk_config";

    private static final Object LOCK = new Object();

    /**
     * The config in use: the last answer of this process, else the saved one, else defaults.
     */
    private static volatile SdkConfig sConfig;

    /**
     * True once the back end answered in this process.
     */
    private static volatile boolean sSynced = false;

    private static boolean sRequesting = false;

    /**
     * Run once the running request ends, whatever its outcome.
     */
    private static final List<Runnable> sWaiting = new ArrayList<>();

    @Override
    public void onAppStartMainProcess() {
        requestConfig(null);
    }

    @Override
    public void onNetworkConnectMaiProcess() {
        if (!sSynced) {
            requestConfig(null);
        }
    }

    @Override
    public void onForegroundDelay20SecondMainProcess() {
        requestConfig(null);
    }

    /**
     * Asks the back end for the config. A call made while a request is running does not send a
     * second one; its callback runs when the running one ends. The callback runs on the thread
     * that delivers the answer.
     */
    public static void requestConfig(Runnable onFinish) {
        synchronized (LOCK) {
            if (onFinish != null) {
                sWaiting.add(onFinish);
            }
            if (sRequesting) {
                return;
            }
            sRequesting = true;
        }
        try {
            KwaiHttp.ins().create(ConfigRequest.class)
                    .requestConfig(DataUtil.getAppId(), DataUtil.getChannel(), KwaiGameConstant.VERSION)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<ConfigResponse>() {
                        @Override
                        public void onResponse(ConfigResponse response) {
                            if (response != null && response.isSuccess() && response.data != null) {
                                Flog.d(TAG, "config synced");
                                saveConfig(response.data);
                                sSynced = true;
                                finishRequest();
                                TaskDespatchManager.onConfigSync();
                            } else {
                                Flog.e(TAG, "config request failed: " + (response == null ? "no answer" : response.getResult() + " " + response.getError_msg()));
                                finishRequest();
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Flog.e(TAG, "config request failed: " + (e == null ? "" : e.getMessage()));
                            finishRequest();
                        }
                    });
        } catch (Exception e) {
            Flog.e(TAG, "config request not sent: " + e.getMessage());
            finishRequest();
        }
    }

    /**
     * Whether the back end answered in this process.
     */
    public static boolean isConfigSynced() {
        return sSynced;
    }

    private static void finishRequest() {
        List<Runnable> waiting;
        synchronized (LOCK) {
            sRequesting = false;
            waiting = new ArrayList<>(sWaiting);
            sWaiting.clear();
        }
        for (Runnable runnable : waiting) {
            try {
                runnable.run();
            } catch (Throwable e) {
                Flog.e(TAG, e.getMessage());
            }
        }
    }

    private static void saveConfig(SdkConfig config) {
        sConfig = config;
        Context context = GlobalData.getContext();
        if (context == null) {
            return;
        }
        try {
            String json = new Gson().toJson(config);
            context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG, json).apply();
        } catch (Exception e) {
            Flog.e(TAG, "config not saved: " + e.getMessage());
        }
    }

    static SdkConfig getConfig() {
        SdkConfig config = sConfig;
        if (config != null) {
            return config;
        }
        Context context = GlobalData.getContext();
        if (context == null) {
            // Nothing saved can be read yet; the defaults are not kept, so the saved config is
            // read once a context exists.
            return new SdkConfig();
        }
        String json = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CONFIG, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                config = new Gson().fromJson(json, SdkConfig.class);
            } catch (Exception e) {
                Flog.e(TAG, "saved config unreadable: " + e.getMessage());
            }
        }
        if (config == null) {
            config = new SdkConfig();
        }
        sConfig = config;
        return config;
    }

    /**
     * The feedback page; the environment's feedback center when the config names none.
     */
    public static String getFeedbackUrl() {
        String url = getConfig().feedbackUrl;
        return TextUtils.isEmpty(url) ? KwaiGameConstant.getUserFeedBackUrl() : url;
    }

    /**
     * The customer service page, or "" when the config names none (no customer service entry).
     */
    public static String getCustomServiceUrl() {
        String url = getConfig().customServiceUrl;
        return url == null ? "" : url;
    }

    /**
     * The page of a protocol type ("allin", "policy", "privacy", "privacy_child", "third_part" or
     * another name the config lists); without a configured page, the type's page under the
     * protocol host, e.g. "privacy" gives getProtocolHost() + "/privacy".
     */
    public static String getProtocolUrl(String type) {
        SdkConfig config = getConfig();
        if (config.protocolUrls != null) {
            String url = config.protocolUrls.get(type);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return KwaiGameConstant.getProtocolHost() + "/" + type;
    }

    public static boolean isCommunityEnable() {
        return getConfig().communityEnable;
    }

    public static boolean isCreateAccountForVisitor() {
        return getConfig().createAccountForVisitor;
    }

    public static boolean isCouponEnable() {
        return getConfig().couponEnable;
    }

    public static boolean isPayUserKSUnified() {
        return getConfig().payUserKSUnified;
    }

    public static int getPayWithCertifySwitch() {
        return getConfig().payWithCertifySwitch;
    }

    public static boolean isCertActivityEnable() {
        return getConfig().certActivityEnable;
    }

    public static boolean getEmailBindSwitch() {
        return getConfig().emailBindSwitch;
    }

    public static boolean isKwaiTrackerReport() {
        return getConfig().kwaiTrackerReport;
    }

    public static boolean isShowPrivacyDialog() {
        return getConfig().showPrivacyDialog;
    }

    public static double getADShowPayRate() {
        return getConfig().adShowPayRate;
    }

    static boolean isNeedIdentifierCollection() {
        return getConfig().needIdentifierCollection;
    }

    static boolean isNeedFollowing() {
        return getConfig().needFollowing;
    }

    /**
     * A new list each call; empty when the config names no version.
     */
    static Collection<String> getWechatPayBugOsVersion() {
        List<String> versions = getConfig().wechatPayBugOsVersion;
        return versions == null ? new ArrayList<String>() : new ArrayList<>(versions);
    }
}
