/*
 * Connects the SDK's monitor callbacks to the AppsFlyer library. onAppCreate initialises AppsFlyer
 * with the pid and conversionListener and saves the AppsFlyer UID in DataUtil. It then runs
 * afterPrivacy, either at once or when the overseas privacy agreement is accepted, and
 * afterPrivacy sets isInit. Conversion data passes through reportAfData into DataUtil's
 * attribution map, which AppsFlyerHeader copies into later events. onMonitorEvent unpacks
 * "af_event" JSON, adds AppsFlyerHeader fields and logs it to AppsFlyer, while purchase event
 * types go to purchaseEvent. SDK_int, activation, register and start results are reported through
 * SDKReport instead.
 */
package com.kwai.allinsdk.appsflyermonitor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.kwai.allinsdk.baseactivemonitor.BaseMonitorApi;
import com.kwai.allinsdk.baseactivemonitor.MonitorLog;
import com.kwai.allinsdk.baseactivemonitor.ProductInfo;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppsFlyerMonitorApi implements BaseMonitorApi {
    private static final String TAG = "AppsFlyerMonitorApi";
    /**
     * Tag for printLocalLog output, so local event dumps can be filtered separately from TAG.
     */
    private static final String TDE_TAG = "TDE.KwaiGameAppsflyerAnalytics";
    /**
     * Starts false and is set to true in afterPrivacy, so hasInit() and af_event forwarding wait
     * for afterPrivacy and start().
     */
    private boolean isInit;
    /**
     * Guards reportInit so SDK_int and activation are reported once per instance, even if the main
     * activity is created again.
     */
    private boolean isReportInit;
    /**
     * Set at the end of onAppCreate; purchaseEvent uses it as the context for subscription
     * logEvent calls.
     */
    private Context mContext;
    /**
     * Holds the shared report parameters. onAppCreate sets channel to "6" from getChannelType, and
     * reportInit and the register report send this map.
     */
    Map<String, String> params = new HashMap<>();

    /**
     * afterPrivacy calls this before start, so the device ID and app ID are already attached when
     * tracking begins.
     */
    private void addAdditionalData() {
        Map<String, Object> data = new HashMap<>();
        data.put("http_deviceid", DataUtil.getDeviceId());
        data.put("allin_app_id", DataUtil.getAppId());
        AppsFlyerLib.getInstance().setAdditionalData(data);
    }

    @Override
    public void reportRetention(int day) {

    }

    @Override
    public void reportUpdateLevel(int level) {

    }

    @Override
    public void reportGamePurchase(double price) {

    }

    @Override
    public void reportCreateRole(String roleName) {

    }

    @Override
    public void reportRewardVideoShow() {

    }

    @Override
    public void onAppCreate(
            Context context, String channel, String pid, String appName,
            String versionName) {
        Log.d(TAG, "onAppCreate: ");
        //注册转化数据监听
        AppsFlyerLib.getInstance().init(pid, conversionListener, context);
        Log.d(TAG, "AppsFlyerMonitorApi have invoke init method" + AppsFlyerLib.getInstance().getSdkVersion());
        params.put("channel", "" + getChannelType());
        // The UID is read right after init and saved in DataUtil, so AppsFlyerHeader and
        // reportAfData can include it as af_id.
        String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        Flog.d(TAG, "afId: " + afId);
        DataUtil.setAfId(afId);
        // Starting is gated on overseas privacy consent. Without consent, afterPrivacy waits for
        // the agree callback, and until then isInit stays false and af_event events are not sent.
        if (PermissionRemindManager.getInstance().getOverseaPrivacyState(context)) {
            afterPrivacy(context, pid);
        } else {
            Log.d(TAG, "AppsFlyerMonitorApi wait privacy agree...");
            PermissionRemindManager.getInstance()
                    .setPrivacyAgreeListener(new PermissionRemindManager.PermissionAgreeClickListener() {
                        @Override
                        public void onAgree() {
                            afterPrivacy(context, pid);
                        }
                    });
        }
        mContext = context;

        AppsFlyerLib.getInstance().setDebugLog(Log.isLoggable("All_",Log.DEBUG)); // 调试模式开关
        // The validator listener only logs the outcome of in-app purchase validation.
        AppsFlyerLib.getInstance().registerValidatorListener(context,
                new AppsFlyerInAppPurchaseValidatorListener() {
                    @Override
                    public void onValidateInApp() {
                        Flog.d(TAG, "onValidateInApp: success");
                    }

                    @Override
                    public void onValidateInAppFailure(String error) {
                        Flog.d(TAG, "onValidateInAppFailure called: " + error);
                    }
                }
        );
    }

    // 获取转化数据
    private final AppsFlyerConversionListener conversionListener =
            new AppsFlyerConversionListener() {
                //用户归因数据回调
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    for (String attrName : conversionData.keySet()) {
                        Log.d(TAG, "onConversionDataSuccess: "
                                + attrName + " = " + conversionData.get(attrName));
                    }
                    // Each successful conversion callback reports allin_sdk_af_show again and
                    // replaces the stored attribution map.
                    reportAfData(conversionData);
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    // This local map shadows the params field, so the channel entry is not sent
                    // with the failure report.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("error_msg", errorMessage);
                    SDKReport.report("allin_sdk_appsflyer_conversion_fail", params);
                    Log.d(TAG, "onConversionDataFail: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    Log.d(TAG, "onAppOpenAttribution: ");
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d(TAG, "onAttributionFailure" + errorMessage);
                }
            };

    private void afterPrivacy(Context context, String pid) {
        Log.d(TAG, "afterStart");
        Activity activity = GlobalData.getMainActivity();
        // 主Activity不可用时退回传入的context
        Context startContext = activity != null && !activity.isFinishing() ? activity : context;
        //在start之前 把想要传入的额外数据进行传入设置；

        addAdditionalData();
        // The start result is only reported: success sends allin_sdk_appsflyer_start_success and
        // failure goes through reportInitError; neither outcome changes isInit.
        AppsFlyerLib.getInstance().start(startContext, pid,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Flog.d(TAG, "AppsFlyer init success");
                        SDKReport.report("allin_sdk_appsflyer_start_success", null);
                    }

                    @Override
                    public void onError(int i, String s) {
                        Flog.e(TAG, "AppsFlyer init fail: code=" + i + "&msg=" + s);
                        reportInitError(i, s);
                    }

                });

        Log.d(TAG, "AppsFlyerMonitorApi have invoke start method");
        // Set as soon as start is called, not when it succeeds, so onMonitorEvent forwards events
        // even if start later fails.
        isInit = true;
        // The init-call report runs on the UI thread 500 ms later, after start has already been
        // called.
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                reportCallInit();
            }
        }, 500);  //延迟500ms

    }

    /**
     * Turns eight attribution fields into strings, using "" for any missing or null value, and
     * adds the AppsFlyer UID under DataUtil.AF_ID. E.g. {adgroup: "g1", is_paid: true} gives
     * adgroup "g1", is_paid "true" and "" for the other six keys. The same map is reported as
     * allin_sdk_af_show and stored in DataUtil, where AppsFlyerHeader later reads adgroup and
     * is_paid.
     */
    private void reportAfData(Map<String, Object> conversionData) {
        Map<String, String> params = new HashMap<String, String>();
        if (conversionData.get("adgroup") != null) {
            params.put("adgroup", conversionData.get("adgroup").toString());
        } else {
            params.put("adgroup", "");
        }
        if (conversionData.get("campaign") != null) {
            params.put("campaign", conversionData.get("campaign").toString());
        } else {
            params.put("campaign", "");
        }
        if (conversionData.get("media_source") != null) {
            params.put("media_source", conversionData.get("media_source").toString());
        } else {
            params.put("media_source", "");
        }
        if (conversionData.get("campaign_id") != null) {
            params.put("campaign_id", conversionData.get("campaign_id").toString());
        } else {
            params.put("campaign_id", "");
        }
        if (conversionData.get("ad_id") != null) {
            params.put("ad_id", conversionData.get("ad_id").toString());
        } else {
            params.put("ad_id", "");
        }
        if (conversionData.get("af_channel") != null) {
            params.put("af_channel", conversionData.get("af_channel").toString());
        } else {
            params.put("af_channel", "");
        }
        if (conversionData.get("is_paid") != null) {
            params.put("is_paid", conversionData.get("is_paid").toString());
        } else {
            params.put("is_paid", "");
        }
        if (conversionData.get("adset") != null) {
            params.put("adset", conversionData.get("adset").toString());
        } else {
            params.put("adset", "");
        }
        params.put(DataUtil.AF_ID,DataUtil.getAfId());

        SDKReport.report("allin_sdk_af_show", params);
        DataUtil.setAfMap(params);
    }

    private void reportInit() {


        if (!isReportInit) {
            isReportInit = true;
            SDKReport.report("SDK_int", params);
            SDKReport.report("activation", params);
        }
    }


    @Override
    public boolean hasInit() {
        return isInit;
    }

    private void reportCallInit() {
        SDKReport.report("allin_sdk_appsflyer_init_call", null);
    }

    /**
     * Reports SDK_int and activation the first time a main activity is created; later calls do
     * nothing because of isReportInit.
     */
    @Override
    public void onMainActivityCreate(Activity activity) {
        reportInit();
    }

    /**
     * Reports under allin_sdk_error_appsflyer, a name that AppsFlyerLogImpl's blacklist refuses to
     * forward as an event.
     */
    private void reportInitError(int code, String excepMsg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("errorCode", "" + code);
        params.put("errorMsg", excepMsg);
        SDKReport.report("allin_sdk_error_appsflyer", params);
    }


    @Override
    public void onPagePause(Activity activity) {

    }

    @Override
    public void onPageResume(Activity activity) {

    }


    @Override
    public void onRequestPermissionsResult(
            Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {

    }

    @Override
    public void onPaySuccess(ProductInfo info) {
        MonitorLog.d(TAG, " onPaySuccess");
    }

    @Override
    public void onMonitorEvent(String eventType, JSONObject jsonObject) {

        // The eventName key becomes the AppsFlyer event name and every other key becomes an event
        // value. A key that fails to read is skipped while the loop carries on.
        if (eventType.equals("af_event")) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            Iterator<String> iterator = jsonObject.keys();
            String eventName = "";
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    if (key.equals("eventName")) {
                        eventName = jsonObject.getString(key);
                    } else {
                        eventValue.put(key, jsonObject.get(key));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Events that arrive before afterPrivacy has run are only logged and dropped, not
            // queued.
            if (isInit) {
                Log.d(TAG, "eventName:" + eventName);
                // Header fields are added after the event values, so a header key overwrites an
                // event value with the same name.
                AppsFlyerHeader.addDefaultHeader(eventValue);

                printLocalLog(eventName, eventValue);

                // Sent with the application context and requestListener, which only logs the
                // result.
                AppsFlyerLib.getInstance().logEvent(GlobalData.getContext(), eventName, eventValue,
                        requestListener);

            } else {
                Log.d(TAG, "AF尚未初始化完成----: ");
            }

        } else if ("google_purchase_event".equalsIgnoreCase(eventType)
        || "purchase_event".equalsIgnoreCase(eventType)) {
            Log.d(TAG, jsonObject.toString());
            // Both purchase event types, matched ignoring case, get the same handling.
            purchaseEvent(jsonObject);

        }
    }

    private void purchaseEvent(JSONObject data) {
        try {
            String publicKey = data.optString("publicKey", "");
            if (TextUtils.isEmpty(publicKey)) {
                publicKey = GlobalData
                        .getPropertieByKey("google_public_key",
                                "");
                Flog.d(TAG, "purchaseEvent:publicKey: " + publicKey);
            }
            String signature = data.optString("signature", "");
            // The originalJSON field is sent on unchanged under the originalJSON key, whatever the
            // local variable name suggests.
            String orderId = data.optString("originalJSON", "");

            String currency = data.optString("currency", "");
            boolean renewal = data.optBoolean("renewal", false);
            // Missing fields fall back to defaults, so a purchase without a price reports "0.0"
            // for both price and af_revenue.
            double price = data.optDouble("price", 0);
            String productId = data.optString("productId", "");
            int quantity = data.optInt("quantity", 0);

            Map<String, String> dataNet = new HashMap<String, String>();
            dataNet.put("signature", signature);
            dataNet.put("originalJSON", orderId);
            dataNet.put("price", String.valueOf(price));
            dataNet.put("af_revenue", String.valueOf(price));
            dataNet.put("af_currency", currency);
            dataNet.put("renewal", String.valueOf(renewal));
            dataNet.put("af_productId", productId);
            dataNet.put("af_quantity", String.valueOf(quantity));
            // The purchase itself goes through SDKReport as af_purchase; only subscriptions are
            // logged to AppsFlyer directly below.
            SDKReport.report("af_purchase", dataNet);


            // 订阅
            boolean isSubscribe = data.optBoolean("isSubscribe", false);
            // Subscription events get only adgroup and is_paid, not the full AppsFlyerHeader set.
            // They are sent with mContext, without a result listener and without checking isInit.
            if (isSubscribe) {
                Flog.d(TAG, "report af_subscribe event");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("price", price);
                eventValue.put("af_currency", currency);
                eventValue.put("af_content_id",productId);
                eventValue.put("renewal",renewal);
                eventValue.put("quantity",quantity);

                AppsFlyerHeader.addAFCommonParameters(eventValue);

                printLocalLog("af_subscribe", eventValue);
                AppsFlyerLib.getInstance().logEvent(mContext, "af_subscribe", eventValue);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    private void printLocalLog(String eventName, Map<String, Object> map) {
        // 仅在 All_ 标签开启 DEBUG 时输出，超长内容分段打印
        if (!Log.isLoggable("All_", Log.DEBUG)) {
            return;
        }

        int MAX_LOG_LENGTH = 400;
        JSONObject json = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            body.put("event", eventName);
            // A null map logs only the event name, with no params object.
            if (map != null) {
                JSONObject params = new JSONObject();
                for (String errorDataKey : map.keySet()) {
                    params.put(errorDataKey, map.get(errorDataKey));
                }
                body.put("params", params);
                String eventDataString = body.toString();
                int eventDataStringLength = eventDataString.length();
                if (eventDataStringLength <= 400) {
                    json.put("data", body);
                    Flog.d(TDE_TAG, json.toString());
                } else {
                    // Output longer than 400 characters is split into 400-character pieces that
                    // share one random logId and carry their index, so they can be joined again.
                    // E.g. 900 characters give count 900/400+1 = 3 pieces: [0,400), [400,800) and
                    // [800,900).
                    int count = (int) (eventDataStringLength / MAX_LOG_LENGTH) + 1;
                    String logId = UUID.randomUUID().toString();
                    json.put("logId", logId);
                    for (int i = 0; i < count; i++) {
                        json.put("index", i);
                        json.put("data", eventDataString
                                .substring(i * MAX_LOG_LENGTH,
                                        i * MAX_LOG_LENGTH + MAX_LOG_LENGTH > eventDataStringLength
                                                ? eventDataStringLength :
                                                (i * MAX_LOG_LENGTH + MAX_LOG_LENGTH)));
                        Flog.d(TDE_TAG, json.toString());
                    }
                }
            } else {
                json.put("data", body);
                Flog.d(TDE_TAG, json.toString());
            }
        } catch (Exception e) {
            Flog.d(TDE_TAG, "bundleToJson exception: " + e.getMessage());
        }
    }


    @Override
    public void onLoginSuccess(String account, String token, boolean newRegister) {
        // Only new registrations report anything: register is sent with the shared params, and
        // af_register with device ID, random ID and the account.
        MonitorLog.d(TAG, "onLogSuccess:" + account + " newRegister:" + newRegister);
        //新注册用户上报注册
        if (newRegister) {
            SDKReport.report("register", params);
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("device_id", DataUtil.getDeviceId());
            paramsMap.put("random_id", DataUtil.getRandomId());
            paramsMap.put("game_user_id", account);
            SDKReport.report("af_register", paramsMap);

        }

    }

    /**
     * Shared by every af_event logEvent call; it logs the result and triggers nothing else.
     */
    private final AppsFlyerRequestListener requestListener =
            new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "log onSuccess: ");
                }

                @Override
                public void onError(int code, String msg) {
                    Flog.e(TAG, "code=" + code + "&msg=" + msg);
                }
            };


    @Override
    public int getChannelType() {
        // This value ends up as the channel entry in params, stored as the string "6".
        return 6;
    }
}
