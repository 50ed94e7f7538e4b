/*
 * Builds analytics task records and caches crash context for a later report. report converts a
 * string map into a Bundle and passes a real-time task record to Report.report. onBuglyCallBack
 * stores a small JSON record under the BUGLY_CRASH_CALLBACK key, and reportLashCrash reads it
 * back, reports it as ALLIN_SDK_CRASH_INFO and clears it. These static methods hide the
 * same-signature ones in SDKReport, so which one runs depends on the class named at the call.
 */
package com.kwai.common.internal.report;

import android.os.Bundle;

import com.kwai.common.AppForegroundStatusManager;
import com.kwai.common.GameEnvConfig;
import com.kwai.common.internal.log.KwaiSDKlog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiGameSDKReport extends SDKReport {
    public static final String ALLIN_SDK_EXPAND_SCOPES = "allin_sdk_expand_scopes";

    public static void report(String action, Map<String, String> params) {
        report(action, params, null);
    }

    public static void reportCustom(String action, String detail) {
        Report.report(LogData.createCustomBuilder(action, detail).build());
    }

    /**
     * Each key and value passes through String.valueOf, so a null value is stored as the text
     * "null". Unlike SDKReport.report, no traceId is filled in here.
     */
    public static void report(String action, Map<String, String> params, String detail) {
        LogData.TaskBuilder builder = LogData.createTaskBuilder();
        Bundle bundle = new Bundle();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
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
            builder.detail(detail);
        }

        Report.report(builder.build());
    }

    public static void reportLashCrash() {
        // optString yields an empty string for missing keys, so a record written by
        // SDKReport.onBuglyCallBack, which has no "type" key, reports an empty type.
        String crash = DataUtil.getSPValue(BUGLY_CRASH_CALLBACK);
        if (NoneUtil.isValidString(crash)) {
            Map<String, String> customOperationParams = new HashMap<>();
            try {
                // If the cached text is not valid JSON, the map stays empty, yet an action with no
                // params is still reported and the cache is still cleared.
                JSONObject jsonObject = new JSONObject(crash);
                customOperationParams.put("is_foreground", jsonObject.optInt("is_foreground", 0) + "");
                customOperationParams.put("scenes", jsonObject.optString("scenes"));
                customOperationParams.put("type", jsonObject.optString("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            KwaiGameSDKReport.report(ALLIN_SDK_CRASH_INFO, customOperationParams);
            // 清空
            DataUtil.saveSPValue(BUGLY_CRASH_CALLBACK, "");
        }
    }

    public static void onBuglyCallBack(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            // Defaults to foreground (1) when the status lookup throws.
            boolean isForeground = true;
            try {
                isForeground = AppForegroundStatusManager.getInstance().isAppForground();
            } catch (Exception e) {
                // 获取失败时按前台处理
            }
            jsonObject.put("is_foreground", isForeground ? 1 : 0);
            jsonObject.put("scenes", GameEnvConfig.getKanasAgent().getScenes() == null ? "" : GameEnvConfig.getKanasAgent().getScenes());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KwaiSDKlog.d("crash", jsonObject.toString());
        // Overwrites any earlier cached record, so only the latest callback survives until
        // reportLashCrash consumes it.
        DataUtil.saveSPValue(BUGLY_CRASH_CALLBACK, jsonObject.toString());
    }
}
