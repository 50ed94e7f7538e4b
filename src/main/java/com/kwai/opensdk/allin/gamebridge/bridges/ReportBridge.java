/*
 * Receives report-related calls from the game side as JSON and forwards them to the SDK's
 * reporting layer. setCommonReportParam copies identity fields into the shared CommonConfig
 * singleton, which later reports can read. onCDNResourceDownloadReport turns loosely typed
 * download statistics into enum-typed arguments for AllInSDKClient. report flattens a JSON-encoded
 * parameter string into a string map for SDKReport. One eagerly created instance is handed out
 * through getInstance.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * =====================================================================================
 *
 * @desc: 上报bridge
 */
public class ReportBridge extends BaseBridge {

    private final String TAG = ReportBridge.class.getSimpleName();

    private static ReportBridge INSTANCE = new ReportBridge();

    private ReportBridge() {
    }

    public static ReportBridge getInstance() {
        return INSTANCE;
    }

    public boolean setCommonReportParam(JSONObject params) {
        Flog.d(TAG, "setCommonReportParam!");
        try {
            // All six fields come from the nested commonReport object. If it is missing,
            // optJSONObject yields null and the next read throws; the catch below turns that into
            // a false return with CommonConfig untouched.
            JSONObject jsonObject = params.optJSONObject("commonReport");
            String userId = jsonObject.optString("userId", "");
            String zoneId = jsonObject.optString("zoneId", "");
            String serverId = jsonObject.optString("serverId", "");
            String scenes = jsonObject.optString("scenes", "");
            String extension = jsonObject.optString("extension", "");
            String level = jsonObject.optString("level", "");

            // Absent fields are stored as empty strings, so each successful call overwrites all
            // six values rather than merging with earlier ones.
            CommonConfig.getInstance().setUserId(userId);
            CommonConfig.getInstance().setZoneId(zoneId);
            CommonConfig.getInstance().setServerId(serverId);
            CommonConfig.getInstance().setScenes(scenes);
            CommonConfig.getInstance().setExtension(extension);
            CommonConfig.getInstance().setLevel(level);
            Flog.d(TAG, "setCommonReportParam finished!");
            return true;
        } catch (Exception e) {
            Flog.d(TAG, "setCommonReportParam date error!");
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 上报下载数据
     */
    public void onCDNResourceDownloadReport(JSONObject params) {
        Flog.d(TAG, "onCDNResourceDownloadReport");
        String downloadId = params.optString("downloadId", "");
        String url = params.optString("url", "");
        String host = params.optString("host", "");
        String ip = params.optString("ip", "");
        String downloadStatus = params.optString("downloadStatus", "");
        String errorMsg = params.optString("errorMsg", "");

        // Numeric fields default to 0 when absent. optLong and optInt also coerce numeric strings,
        // so "1024" is read as 1024.
        long totalCost = params.optLong("totalCost", 0);
        String downloadResource = params.optString("downloadResource", "");
        long downloadedSize = params.optLong("downloadedSize", 0);
        long expectedSize = params.optLong("expectedSize", 0);
        long rxBytes = params.optLong("rxBytes", 0);
        int retryCount = params.optInt("retryCount", 0);
        String xKsCache = params.optString("xKsCache", "");

        // Status text must exactly equal a constant's toString() form, case-sensitively. Anything
        // else, including an empty or unknown value, falls back to DOWNLOADING.
        DownloadStatusType downloadStatusType = DownloadStatusType.DOWNLOADING;
        if (DownloadStatusType.CANCELLED.toString().equals(downloadStatus)) {
            downloadStatusType = DownloadStatusType.CANCELLED;
        } else if (DownloadStatusType.FAILED.toString().equals(downloadStatus)) {
            downloadStatusType = DownloadStatusType.FAILED;
        } else if (DownloadStatusType.FINISHED.toString().equals(downloadStatus)) {
            downloadStatusType = DownloadStatusType.FINISHED;
        }

        // The resource kind is matched the same way: only VIDEO and IMAGE are recognised, and
        // every other value reports UNKOWN.
        DownloadResourceType downloadResourceType = DownloadResourceType.UNKOWN;
        if (DownloadResourceType.VIDEO.toString().equals(downloadResource)) {
            downloadResourceType = DownloadResourceType.VIDEO;
        } else if (DownloadResourceType.IMAGE.toString().equals(downloadResource)) {
            downloadResourceType = DownloadResourceType.IMAGE;
        }
        AllInSDKClient.onCDNResourceDownloadReport(downloadId,
                url,
                host,
                ip,
                downloadStatusType,
                errorMsg,
                totalCost,
                downloadResourceType,
                downloadedSize,
                expectedSize,
                rxBytes,
                retryCount,
                xKsCache);

    }

    /**
     * 数据上报
     */
    public void report(JSONObject params) {
        Flog.d(TAG, "report: ");
        // reportAction names the event. An empty or missing one drops the call, leaving only a
        // debug log.
        String reportAction = params.optString("reportAction", "");
        if (TextUtils.isEmpty(reportAction)) {
            Flog.d(TAG, "report: reportAction is null!");
            return;
        }
        // reportParam is read as text and reparsed, so it can arrive either as an encoded JSON
        // string or as a nested object, which optString renders back to text. A missing value
        // becomes "", which fails to parse, so the report is skipped.
        String reportParam = params.optString("reportParam", "");
        JSONObject reportParamJsonObject;
        try {
            reportParamJsonObject = new JSONObject(reportParam);
        } catch (JSONException e) {
            Flog.e(TAG, "reportParam string to json string error");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> iterator = reportParamJsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Every value is flattened with toString(): numbers and booleans become their
                // text, and nested objects or arrays become JSON text. For example,
                // {"lvl":3,"tags":["a"]} yields lvl="3" and tags="["a"]".
                map.put(key, reportParamJsonObject.get(key).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SDKReport.report(reportAction, map);
    }
}
