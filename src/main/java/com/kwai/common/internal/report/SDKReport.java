/*
 * Provides the action-name constants and the reporting helpers used across the SDK. Most paths
 * funnel into report(action, params, detail), which turns a string map into a Bundle and passes a
 * real-time task record to Report.report. onBuglyCallBack writes crash context as JSON under the
 * BUGLY_CRASH_CALLBACK key, and reportLashCrash later reads, reports and clears it, so the two
 * must agree on key names. reportPayBehavior skips the record path and posts directly with OkHttp,
 * while reportUrlCost writes an entry to MonitorHelper.
 */
package com.kwai.common.internal.report;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.AppForegroundStatusManager;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.monitor.MonitorHelper;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.pay.TraceIdManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.opensdk.MultiGame;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKReport {
    public static final String ALLIN_ANTI_ADDICTION = "allin_sdk_antiaddict";
    public static final String ALLIN_SDK_LAUNCH = "allin_sdk_launch";
    public static final String ALLIN_SDK_INIT = "allin_sdk_init";
    public static final String ALLIN_SDK_CLICK_LOGIN = "allin_sdk_click_login";
    public static final String ALLIN_SDK_LOGIN = "allin_sdk_login";
    public static final String ALLIN_SDK_LOGOUT = "allin_sdk_logout";
    public static final String ALLIN_SDK_GATE_GETPUBLIC_CALL = "allin_sdk_gate_getpublic_call";
    public static final String ALLIN_SDK_GATE_GETGAMEZONE_RESULT = "allin_sdk_gate_getgamezone_result";
    public static final String ALLIN_SDK_GATE_GETSERVERLIST_CALL = "allin_sdk_gate_getserverlist_call";
    public static final String ALLIN_SDK_GATE_GETSERVERLIST_RESULT = "allin_sdk_gate_getserverlist_result";
    public static final String ALLIN_SDK_BIND = "allin_sdk_bind";
    public static final String ALLIN_SDK_LOGOUT_CALL = "allin_sdk_logout_call";
    public static final String ALLIN_SDK_SWITCHACCOUNT = "allin_sdk_switchaccount";

    public static final String ALLIN_SDK_GAME_DETAIL = "allin_sdk_game_detail";
    public static final String ALLIN_SDK_CDN_DOWNLOAD = "allin_sdk_cdn_download";
    public static final String ALLIN_SDK_FILE_UPLOAD = "allin_sdk_file_upload";

    public static final String ALLIN_SDK_VOIP_ENTER = "allin_sdk_voip_enter";
    public static final String ALLIN_SDK_VOIP_ENTER_CALL = "allin_sdk_voip_enter_call";
    public static final String ALLIN_SDK_VOIP_EXIT = "allin_sdk_voip_exit";

    public static final String ALLIN_SDK_ACCOUNT_LOGOUT_COOLING_OFF_CLICK = "allin_sdk_account_logout_cooling-off_click";

    /**
     * Bugly 回调的信息，用于 lash 上报
     */
    public static final String BUGLY_CRASH_CALLBACK = "BUGLY_CRASH_CALLBACK";

    public static final String ALLIN_SDK_LINK = "allin_sdk_link";

    /**
     * 自定义错误信息
     */
    public static final String ALLIN_SDK_CUSTOM_EXCEPTION_INFO = "allin_sdk_custom_exception_info";

    /**
     * sdk内部错误信息
     */
    public static final String ALLIN_SDK_CRASH_INFO = "allin_sdk_crash_info";

    /**
     * 网络相关信息
     */
    public static final String ALLIN_SDK_NETWORK_INFO = "allin_sdk_network_info";

    /**
     * 支付相关
     */
    public static final String ALLIN_SDK_PAY = "allin_sdk_pay";
    public static final String ALLIN_SDK_PAY_START = "allin_sdk_pay_start";
    public static final String ALLIN_SDK_PREPARE_PAY_RESULT = "allin_sdk_prepare_pay_result";
    public static final String ALLIN_SDK_THIRDPAY_RESULT = "allin_sdk_thirdpay_result";
    public static final String ALLIN_SDK_PAY_FAIL = "allin_sdk_pay_fail";

    /**
     * 上报deviceID信息
     */
    public static final String ALLIN_SDK_UPLOAD_DEVICEID = "allin_sdk_deviceid";

    /**
     * 安全相关错误信息
     */
    public static final String ALLIN_SDK_ERROR_SECURITY = "allin_sdk_error_security";

    /**
     * 游戏调用支付方法
     */
    public static final String ALLIN_SDK_GAME_CALL_PAY_FUNC = "game_call_allin_pay_func";

    /**
     * 透出第三方支付页面
     */
    public static final String ALLIN_SDK_PAY_OPEN_THIRD_PAGE_SHOW = "allin_sdk_pay_open_third_page_show";

    /**
     * 上报异常信息
     */
    public static void reportCustomException(String err, String expMessage, Map<String, String> params) {
        // Logs the exception with a fixed code of 404 first, then sends the same data as an
        // ALLIN_SDK_CUSTOM_EXCEPTION_INFO report.
        Flog.logException(404, err, expMessage, "", params);
        reportCustomExceptionInfo(err, expMessage, params);
    }

    /**
     * 上报异常信息
     */
    private static void reportCustomExceptionInfo(String err, String expMessage, Map<String, String> params) {
        // Uses the same field names that onBuglyCallBack caches, except scenes, with crash_type
        // fixed to CRASHTYPE_CUSTOM, so custom and crash reports share a layout.
        Map<String, String> customOperationParams = new HashMap<>();
        customOperationParams.put("crash_type", "CRASHTYPE_CUSTOM");
        customOperationParams.put("error_type", err);
        customOperationParams.put("error_message", expMessage);
        // The timestamp is epoch milliseconds written as a decimal string.
        customOperationParams.put("error_timestamp", System.currentTimeMillis() + "");
        if (params != null) {
            // The caller's params are not sent as separate keys. They are serialized by Gson into
            // one JSON string under error_stack, so {k=v} becomes {"k":"v"}. With null params,
            // error_stack is absent.
            customOperationParams.put("error_stack", new Gson().toJson(params));
        }

        // Defaults to foreground when the status lookup throws, and the value is sent as the
        // string "1" or "0".
        boolean isForeground = true;
        try {
            isForeground = AppForegroundStatusManager.getInstance().isAppForground();
        } catch (Exception e) {
            // 获取失败时按前台处理
        }
        customOperationParams.put("is_foreground", isForeground ? "1" : "0");
        SDKReport.report(ALLIN_SDK_CUSTOM_EXCEPTION_INFO, customOperationParams);
    }

    /**
     * 上报进程崩溃信息
     */
    public static void reportLashCrash() {
        // Reads the record cached by onBuglyCallBack; nothing happens when NoneUtil.isValidString
        // rejects it.
        String crash = DataUtil.getSPValue(BUGLY_CRASH_CALLBACK);
        if (NoneUtil.isValidString(crash)) {
            Map<String, String> customOperationParams = new HashMap<>();
            try {
                // optString fills absent keys with an empty string and optInt gives 0 for a
                // missing is_foreground, so a partial record still yields all seven keys. Invalid
                // JSON leaves the map empty, and the report is still sent.
                JSONObject jsonObject = new JSONObject(crash);
                customOperationParams.put("error_type", jsonObject.optString("error_type"));
                customOperationParams.put("is_foreground", jsonObject.optInt("is_foreground", 0) + "");
                customOperationParams.put("scenes", jsonObject.optString("scenes"));
                customOperationParams.put("crash_type", jsonObject.optString("crash_type"));
                customOperationParams.put("error_message", jsonObject.optString("error_message"));
                customOperationParams.put("error_stack", jsonObject.optString("error_stack"));
                customOperationParams.put("error_timestamp", jsonObject.optString("error_timestamp"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reporting comes before the cache is overwritten, so the record is consumed only
            // after its report is handed off.
            SDKReport.report(ALLIN_SDK_CRASH_INFO, customOperationParams);
            // 清空
            DataUtil.saveSPValue(BUGLY_CRASH_CALLBACK, "");
        }
    }

    /**
     * Bugly CallBack的sp缓存
     */
    public static void onBuglyCallBack(final String crashType,
                                       final String errorType,
                                       final String error,
                                       final String errorDetail) {
        // Stores the crash context instead of reporting it at once; reportLashCrash sends it
        // later. Any earlier cached record is overwritten, so only the most recent crash before
        // the next reportLashCrash is reported.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("crash_type", crashType);
            boolean isForeground = true;
            try {
                isForeground = AppForegroundStatusManager.getInstance().isAppForground();
            } catch (Exception e) {
                // 获取失败时按前台处理
            }
            jsonObject.put("error_type", errorType);
            jsonObject.put("error_message", error);
            jsonObject.put("error_stack", errorDetail);
            jsonObject.put("is_foreground", isForeground ? 1 : 0);
            jsonObject.put("error_timestamp", System.currentTimeMillis() + "");
            // A null scenes value is stored as an empty string, so the key is always present.
            jsonObject.put("scenes", CommonConfig.getInstance().getKanasAgent().getScenes() != null ? CommonConfig.getInstance().getKanasAgent().getScenes() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Flog.d("crash", jsonObject.toString());
        DataUtil.saveSPValue(BUGLY_CRASH_CALLBACK, jsonObject.toString());
    }

    /**
     * SDKReport内部 的上报接口，带自定义key-value
     */
    public static void report(String action, Map<String, String> params) {
        // Delegates with a null detail, which the three-argument overload leaves off the record.
        Flog.d("SDKReport", "report: action: " + action);
        report(action, params, null);
    }

    /**
     * SDKReport内部 的上报接口，带自定义key-value以及detail
     */
    public static void report(String action, Map<String, String> params, String detail) {
        // Builds one task record per call. Every record gets realTime true, the same fixed status,
        // operationType and type values, and a session id made of "sessionId" plus the current
        // epoch milliseconds, so two calls in the same millisecond share an id.
        LogData.TaskBuilder builder = LogData.createTaskBuilder();
        Bundle bundle = new Bundle();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns a null key or value into the text "null".
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());

                // 内部的traceId如果上报参数为空，则获取内部的缓存TraceId
                if ("traceId".equals(key) && TextUtils.isEmpty(value)) {
                    // A null traceId has already become "null", which TextUtils.isEmpty does not
                    // treat as empty, so only an empty-string traceId gets the cached one.
                    value = TraceIdManager.getInstance().getTraceId();
                }
                bundle.putString(key, value);
            }
        }

        builder
            .action(action)
            .params(bundle)
            .realTime(true)
            .sessionId("sessionId" + System.currentTimeMillis())
            .status(7)
            .operationType(1)
            .type(1);

        // 上报自定义上下文信息
        if (NoneUtil.isValidString(detail)) {
            // Detail is attached only when NoneUtil.isValidString accepts it; otherwise the record
            // carries none.
            builder.detail(detail);
        }

        Report.report(builder.build());
    }

    public static void reportCustom(String action, String detail) {
        // Custom records skip the Bundle and the fixed task fields; only action and detail reach
        // the custom builder.
        Report.report(LogData.createCustomBuilder(action, detail).build());
    }

    public static void reportPayBehavior(int value, String currency) {
        // Both gates return silently: the report is sent only when config enables identifier
        // collection and an IMEI is available.
        if (!CommonConfigManager.needIdentifierCollection()) {
            return;
        }
        if (TextUtils.isEmpty(DataUtil.getIMEI())) { // 没有IMEI不进行上报
            return;
        }
        Flog.v("SDKReport", "reportPayBehavior");
        JSONObject object = new JSONObject();
        try {
            // The user dispatcher's game id is the default, and it is replaced by the current
            // parasitic game id when MultiGame says a parasitic game is running.
            String gameId = KwaiUserDispatcher.getInstance().getGameId();
            //  获取当前游戏gameId
            if (MultiGame.getInstance().isInParasiticGame()) {
                gameId = MultiGame.getInstance().getCurrentParasiticGameId();
            }
            object.put("purchase_amount", value);
            // Concatenating with an empty string turns a null currency into the text "null"
            // instead of a JSON null.
            object.put("purchase_currency", currency + "");
            object.put("game_id", gameId);
            object.put("imei", DataUtil.getIMEI());
        } catch (JSONException e) {
            // A JSON failure aborts the report before any request is built.
            Flog.d("pay_report", "params error");
            return;
        }
        // 请求体
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());

        // The app_id query parameter always comes from the current parasitic app id, whether or
        // not a parasitic game is active, while game_id in the body follows the check above.
        Request.Builder builder = OkHttpManager
            .getDefaultRequestBuild()
            .post(body)
            .url(KwaiGameConstant.getPayReport() + "?app_id=" + MultiGame.getInstance().getCurrentParasiticAppId());
        Call call = OkHttpManager.getOkHttpClient(null).newCall(builder.build());
        // The call is enqueued asynchronously, so this method returns before the request completes
        // and the caller never sees the outcome; both callbacks only log.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Flog.d("pay_report", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read only for a successful response; otherwise the response's string
                // form is logged.
                String responseString = response.isSuccessful()
                    ? response.body().string()
                    : response.toString();
                Flog.d("pay_report", responseString);

            }
        });

    }

    public static void reportUrlCost(String cmd, int code) {
        try {
            // Encodes cmd as a URL form component, so "a b/c" becomes "a+b%2Fc". If encoding
            // throws, including for a null cmd, nothing is recorded.
            cmd = URLEncoder.encode(cmd, "UTF-8");
        } catch (Exception e) {
            return;
        }

        ContentValues values = new ContentValues();
        // call_id and clientTimestamp come from two separate clock reads, so they can differ by a
        // millisecond.
        values.put("call_id", System.currentTimeMillis());
        values.put("clientTimestamp", System.currentTimeMillis());
        values.put("cmd", cmd);
        values.put("errorCode", code);
        // cost is always recorded as 0; only the command and error code vary between entries.
        values.put("cost", 0);
        MonitorHelper.insert(values);
    }
}
