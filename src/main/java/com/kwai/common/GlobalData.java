package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.utils.AllInSdkUtil;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Global SDK data: the application context, the developer config properties, the main activity,
 * the init listener, the oversea hosts and the publish market.
 * <p>
 * Properties come from the asset allin_developer_config.properties (KwaiGameConstant.ChannelConfig),
 * read once a context is set, and from AllInSDKClient.setChannelParams; a channel param wins over
 * the asset's value for the same key. Keys read here: oversea_env (set: the oversea environment),
 * oversea_allin_host, oversea_pay_host, oversea_kanas_host, test_id and
 * is_show_channel_login_confirm_dialog ("true" shows the channel login confirmation).
 */
public class GlobalData {
    private static final String KEY_OVERSEA_ALLIN_HOST = "oversea_allin_host";
    private static final String KEY_OVERSEA_PAY_HOST = "oversea_pay_host";
    private static final String KEY_OVERSEA_KANAS_HOST = "oversea_kanas_host";
    private static final String KEY_SHOW_CHANNEL_LOGIN_CONFIRM_DIALOG = "is_show_channel_login_confirm_dialog";

    private static Application sContext;
    private static Handler sMainThreadHandler;
    private static AllInInitListener sAllInSdkListener;
    private static String sGameName;

    /**
     * Hashtable-backed, so reads and writes from any thread are safe. Callers also put values
     * into it (e.g. the cached product list).
     */
    private static final Properties sProperties = new Properties();
    private static volatile boolean sConfigLoaded = false;

    private GlobalData() {
    }

    public static void setContext(Application context) {
        sContext = context;
        loadDeveloperConfig();
    }

    public static Application getContext() {
        return sContext;
    }

    public static void setMainThreadHanlder(Handler handler) {
        sMainThreadHandler = handler;
    }

    /**
     * Reads the developer config asset once, when a context is known. Keys already set (by
     * setProperties) keep their values.
     */
    private static void loadDeveloperConfig() {
        if (sConfigLoaded || sContext == null) {
            return;
        }
        synchronized (GlobalData.class) {
            if (sConfigLoaded) {
                return;
            }
            sConfigLoaded = true;
            readDeveloperConfig();
        }
    }

    private static void readDeveloperConfig() {
        Properties config = AllInSdkUtil.getProperties(sContext, KwaiGameConstant.ChannelConfig);
        if (config != null) {
            for (String key : config.stringPropertyNames()) {
                if (!sProperties.containsKey(key)) {
                    sProperties.setProperty(key, config.getProperty(key));
                }
            }
        }
    }

    public static Properties getProperties() {
        loadDeveloperConfig();
        return sProperties;
    }

    /**
     * Adds the channel params to the properties, replacing values of the same keys. Null keys or
     * values are skipped.
     */
    public static void setProperties(Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                sProperties.setProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The property's value, or defaultValue when the key is absent.
     */
    public static String getPropertieByKey(String key, String defaultValue) {
        return getProperties().getProperty(key, defaultValue);
    }

    /**
     * True when the developer config names an oversea environment (oversea_env, e.g. "casual" or
     * "heavy").
     */
    public static boolean isOverseaEnv() {
        return !TextUtils.isEmpty(getPropertieByKey(KwaiGameConstant.OVERSEA_ENV, ""));
    }

    /**
     * The SDK API host of the oversea environment, "" when the config sets none; at app create it
     * replaces KwaiGameConstant.HOST_ONLINE.
     */
    public static String getOverseaAllinHost() {
        return getPropertieByKey(KEY_OVERSEA_ALLIN_HOST, "");
    }

    /**
     * The pay host of the oversea environment, "" when the config sets none; at app create it
     * replaces KwaiGameConstant.HOST_PAY_ONLINE.
     */
    public static String getOverseaPayHost() {
        return getPropertieByKey(KEY_OVERSEA_PAY_HOST, "");
    }

    /**
     * The oversea log hosts, comma separated, "" when the config sets none.
     */
    public static String getOverseaKanasHost() {
        return getPropertieByKey(KEY_OVERSEA_KANAS_HOST, "");
    }

    /**
     * The SDK API host in use, which tells the server environment in reports.
     */
    public static String getAllinHost() {
        return KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_TEST : KwaiGameConstant.HOST_ONLINE;
    }

    public static String getTestId() {
        return getPropertieByKey(KwaiGameConstant.KEY_TEST_ID, "");
    }

    public static boolean isShowChannelLoginConfirmDialog() {
        return "true".equalsIgnoreCase(getPropertieByKey(KEY_SHOW_CHANNEL_LOGIN_CONFIRM_DIALOG, "false"));
    }

    /**
     * Keeps the name the game gave at init (the game name; the Application class name when the
     * game gave none).
     */
    public static void initMain(String gameName) {
        sGameName = gameName;
    }

    /**
     * The name the game gave at init, else the application's label; "" without either.
     */
    public static String getAppName() {
        if (!TextUtils.isEmpty(sGameName)) {
            return sGameName;
        }
        if (sContext != null) {
            ApplicationInfo info = sContext.getApplicationInfo();
            CharSequence label = info.loadLabel(sContext.getPackageManager());
            if (label != null) {
                return label.toString();
            }
        }
        return "";
    }

    /**
     * The activity that was in front when the game called init (see KwaiGameSDK.initMain).
     */
    public static Activity getMainActivity() {
        return KwaiGameSDK.getMainActivity();
    }

    public static void setAllInSdkListener(AllInInitListener listener) {
        sAllInSdkListener = listener;
    }

    /**
     * The listener given to init; null before init stored it.
     */
    public static AllInInitListener getAllInSdkListener() {
        return sAllInSdkListener;
    }

    public static void setPublishAppMarket(String publishAppMarket) {
        CommonConfig.getInstance().setPublishAppMarket(publishAppMarket);
    }

    /**
     * The market the app is published in (see CommonConfig.getPublishAppMarket).
     */
    public static String getPublishAppMarket() {
        return CommonConfig.getInstance().getPublishAppMarket();
    }

    /**
     * Same list as KwaiGameSDK's, so a listener added here also gets the activity lifecycle.
     */
    public static void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        KwaiGameSDK.addActivityLifeCycleListener(listener);
    }

    public static List<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return KwaiGameSDK.getActivityLifeCycleListener();
    }
}
