/*
 * Builds the shared fields that AppsFlyerMonitorApi adds to each "af_event" event before logging
 * it to AppsFlyer. These fields cover a timestamp, device, user, app, OS and network details, plus
 * two attribution fields. addDefaultHeader writes into the caller's map and ends by calling
 * addAFCommonParameters. AppsFlyerMonitorApi.purchaseEvent also calls addAFCommonParameters on its
 * own for subscription events. Most keys carry the allin_header_ prefix, but
 * distribution-channels, random_id and the copied attribution keys do not. Values that need the
 * application context or privacy consent fall back to "0" or "" when those are missing.
 */
package com.kwai.allinsdk.appsflyermonitor;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppsFlyerHeader {

    // 本地header前缀
    private static final String ALLIN_SDK_PRE = "allin_header_";




    // client_timestamp 本地时间戳（13位毫秒值）
    private static final String P_CLIENT_TIMESTAMP    = ALLIN_SDK_PRE + "client_timestamp";

    // 时区
    private static final String P_TIME_ZONE           = ALLIN_SDK_PRE + "time_zone";

    // device_id 设备ID
    private static final String P_DEVICE_ID           = ALLIN_SDK_PRE + "identity_device_id";

    // user_id 用户ID
    private static final String P_USER_ID             = ALLIN_SDK_PRE + "identity_user_id";

    // global_id OAID
    private static final String P_GLOBAL_ID             = ALLIN_SDK_PRE + "identity_global_id";

    // product 应用名
    private static final String P_APP_PRODUCT         = ALLIN_SDK_PRE + "app_product";

    // platform 平台标识
    private static final String P_APP_PLATFORM        = ALLIN_SDK_PRE + "app_platform";

    // language 语言-国家
    private static final String P_APP_LANGUAGE        = ALLIN_SDK_PRE + "app_language";

    // channel 渠道
    private static final String P_APP_CHANNEL         = ALLIN_SDK_PRE + "app_channel";

    // P_APP_VERSION_NAME 应用版本名
    private static final String P_APP_VERSION_NAME    = ALLIN_SDK_PRE + "app_version_name";

    // P_APP_VERSION_CODE 应用版本号
    private static final String P_APP_VERSION_CODE    = ALLIN_SDK_PRE + "app_version_code";

    // app_package_name 游戏包名
    private static final String P_APP_PACKAGE_NAME    = ALLIN_SDK_PRE + "app_package_name";

    // app_product_name 应用ID
    private static final String P_APP_PRODUCT_NAME    = ALLIN_SDK_PRE + "app_product_name";

    // os_version 操作系统版本
    private static final String P_OS_VERSION          = ALLIN_SDK_PRE + "os_version";

    // device_model 设备型号
    private static final String P_DEVICE_MODEL        = ALLIN_SDK_PRE + "device_model";

    // network_type 网络类型
    private static final String P_NETWORK_TYPE        = ALLIN_SDK_PRE + "network_type";
    /**
     * Carrier name from NetworkUtil.getISP, or "" while no application context is set, as
     * getNetworkIsp returns.
     */
    private static final String P_NETWORK_ISP         = ALLIN_SDK_PRE + "network_isp";

    // sdk_name SDK 名称标识
    private static final String P_ALLIN_SDK_NAME        = ALLIN_SDK_PRE + "sdk_name";

    // af_id
    private static final String P_AF_ID               = ALLIN_SDK_PRE + "af_id";

    //distribution-channels
    private static final String P_DISTRIBUTION_CHANNELS               = "distribution-channels";

    // random_id
    private static final String P_RANDOM_ID = "random_id";

    // 从AF归因数据中带到事件里的公共字段
    private static String[] afCommonParams = new String[]{"adgroup","is_paid"};

    // 添加默认header
    public static void addDefaultHeader(Map<String, Object> params) {
        if (params == null){
            params = new HashMap<>();
        }
        // Records the time the header is built, in epoch milliseconds, not the time the event
        // itself happened.
        params.put(P_CLIENT_TIMESTAMP,   System.currentTimeMillis());
        // Uses the long display name of the default zone in the default locale (for example "China
        // Standard Time"), not a zone ID or offset.
        params.put(P_TIME_ZONE,          TimeZone.getDefault().getDisplayName());
        // The real device ID is sent only after overseas privacy consent; otherwise the value is
        // "0" (see getDeviceId).
        params.put(P_DEVICE_ID,          getDeviceId());
        params.put(P_USER_ID,            KwaiUserDispatcher.getInstance().getGameId());
        params.put(P_GLOBAL_ID,            DataUtil.getOaId());
        params.put(P_APP_PRODUCT,        DataUtil.getAppName());
        params.put(P_APP_PLATFORM,       "ANDROID_PHONE");
        // Joins language and country with a dash, e.g. "en-US"; a locale without a country gives
        // "en-".
        params.put(P_APP_LANGUAGE,       Locale.getDefault().getLanguage()+"-"+ Locale.getDefault().getCountry());
        params.put(P_APP_CHANNEL,        DataUtil.getChannel());
        params.put(P_APP_VERSION_NAME,   DataUtil.getAppVersionName());
        params.put(P_APP_VERSION_CODE,   DataUtil.getAppVersionCode());
        params.put(P_APP_PACKAGE_NAME,   DataUtil.getPackageName());
        params.put(P_APP_PRODUCT_NAME,   DataUtil.getAppId());
        params.put(P_OS_VERSION,         DataUtil.getSystemVersion());
        // The model is URL-encoded, so e.g. "Pixel 7" is sent as "Pixel+7".
        params.put(P_DEVICE_MODEL,       URLEncoder.encode(DataUtil.getDeviceModel()));
        params.put(P_NETWORK_TYPE,       getNetworkType());
        params.put(P_NETWORK_ISP,        getNetworkIsp());
        params.put(P_ALLIN_SDK_NAME,       "Allin");
        // This is the AppsFlyer UID that AppsFlyerMonitorApi.onAppCreate stores with
        // DataUtil.setAfId.
        params.put(P_AF_ID,       DataUtil.getAfId());

        params.put(P_DISTRIBUTION_CHANNELS,CommonConfig.getInstance().getPublishAppMarket());
        params.put(P_RANDOM_ID,  DataUtil.getRandomId());
        // Runs after all header keys; its keys are unprefixed, so they overwrite any event value
        // named adgroup or is_paid.
        addAFCommonParameters(params);

    }

    /**
     * Copies adgroup and is_paid from the attribution map held by DataUtil.
     * AppsFlyerMonitorApi.reportAfData fills that map with DataUtil.setAfMap once AppsFlyer
     * delivers conversion data.
     */
    public static void addAFCommonParameters(Map<String, Object> params ) {

        Map<String, String> afMap = DataUtil.getAfMap();
        // Before any conversion data is stored, neither key is added at all. This differs from a
        // present map that lacks a key, which yields "".
        if (afMap == null){
            return;
        }

        for (String key : afCommonParams) {
            try {
                String value = afMap.get(key);
                // Null or empty attribution values become "", so both keys are present whenever
                // the map exists.
                if (TextUtils.isEmpty(value)){
                    value = "";
                }
                params.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "0" when no application context exists yet or overseas privacy consent is not given;
     * only with both does it return the DataUtil device ID.
     */
    private static String getDeviceId() {
        Application context = GlobalData.getContext();
        if (context == null) {
            return "0";
        } else {
            if (PermissionRemindManager.getInstance()
                    .getOverseaPrivacyState(GlobalData.getContext())) {
                return DataUtil.getDeviceId();
            }
            return "0";
        }
    }

    /**
     * Returns the NetworkUtil network type string, or "" while no application context is set.
     */
    private static String getNetworkType() {
        Application context = GlobalData.getContext();
        if (context == null) {
            return "";
        } else {
            String type = NetworkUtil.getNetWorkType(GlobalData.getContext());
            return type;
        }
    }

    private static String getNetworkIsp() {
        Application context = GlobalData.getContext();
        if (context == null) {
            return "";
        } else {
            String isp = NetworkUtil.getISP(GlobalData.getContext());
            return isp;
        }
    }
}
