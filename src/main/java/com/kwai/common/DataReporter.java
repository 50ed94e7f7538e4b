/*
 * Sends download analytics through SDKReport for three kinds of resource download: at launch, on
 * an asset request and for missing assets. Each kind has a request method and a result method; the
 * request saves its file list in a static field that the later result call reads, so a result
 * should follow its request. A request that needs an update also records the current download
 * type.
 */
package com.kwai.common;

import android.text.TextUtils;

import com.kwai.common.internal.report.SDKReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据上报统一入口
 */
public class DataReporter {
    public final static String ERROR_NOT_ENOUGH_SPACE = "1001";

    public enum DownloadType {
        NONE,
        LAUNCH_DOWNLOAD,
        ASSET_GET_DOWNLOAD,
        ASSET_LACK_DOWNLOAD
    }

    //当前下载类型
    private static DownloadType downloadType = DownloadType.NONE;

    /**
     * Replaced only when a request passes a non-null list; after a null list the earlier list is
     * still sent by the next result report.
     */
    private static List<String> launchDownloadFileNames;
    private static List<String> assetGetDownloadFileNames;
    private static List<String> assetLackDownloadFileNames;

    /**
     * Written by reportAssetGetDownload and read by reportAssetGetDownloadResult.
     */
    private static boolean syncDownload;

    /**
     * Only a request with needToUpdate true changes the type, so a request with false keeps
     * whatever an earlier request set until resetDownloadType runs.
     */
    public static DownloadType getCurrentDownloadType() {
        return downloadType;
    }

    public static void resetDownloadType() {
        downloadType = DownloadType.NONE;
    }

    public static void reportAssetGetDownload(boolean needToUpdate, List<String> fileList, boolean syncDownload) {
        if (needToUpdate) {
            downloadType = DownloadType.ASSET_GET_DOWNLOAD;
        }
        Map<String, String> map = new HashMap<>();
        // Flags go out as digit text: needToUpdate true gives "1", and update_method is "0" for
        // sync and "1" for async.
        map.put("need_to_update", String.valueOf(needToUpdate ? 1 : 0));
        if (fileList != null) {
            // Joined with commas, e.g. [a.pak, b.pak] becomes "a.pak,b.pak".
            map.put("file_list_to_update", TextUtils.join(",", fileList));
            assetGetDownloadFileNames = fileList;
        }
        map.put("update_method", String.valueOf(syncDownload ? 0 : 1));
        DataReporter.syncDownload = syncDownload;
        SDKReport.report("allin_sdk_game_request_bybx_request", map);
    }

    public static void reportAssetGetDownloadResult(String result) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns a null result into the text "null" instead of failing.
        map.put("result", String.valueOf(result));
        if (assetGetDownloadFileNames != null) {
            map.put("file_list_to_update", TextUtils.join(",", assetGetDownloadFileNames));
        }
        map.put("update_method", String.valueOf(syncDownload ? 0 : 1));
        SDKReport.report("allin_sdk_game_request_bybx_result", map);
    }

    public static void reportAssetLackDownload(boolean needToUpdate, List<String> fileList) {
        if (needToUpdate) {
            downloadType = DownloadType.ASSET_LACK_DOWNLOAD;
        }
        Map<String, String> map = new HashMap<>();
        map.put("need_to_update", String.valueOf(needToUpdate ? 1 : 0));
        if (fileList != null) {
            map.put("file_list_to_update", TextUtils.join(",", fileList));
            assetLackDownloadFileNames = fileList;
        }
        // Missing-asset events carry no update_method field.
        SDKReport.report("allin_sdk_lack_resource_bybx_request", map);
    }

    public static void reportAssetLackDownloadResult(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("result", String.valueOf(result));
        if (assetLackDownloadFileNames != null) {
            map.put("file_list_to_update", TextUtils.join(",", assetLackDownloadFileNames));
        }
        SDKReport.report("allin_sdk_lack_resource_bybx_result", map);
    }

    public static void reportLaunchDownload(boolean needToUpdate, List<String> fileList, boolean syncDownload) {
        if (needToUpdate) {
            downloadType = DownloadType.LAUNCH_DOWNLOAD;
        }
        Map<String, String> map = new HashMap<>();
        map.put("need_to_update", String.valueOf(needToUpdate ? 1 : 0));
        if (fileList != null) {
            map.put("file_list_to_update", TextUtils.join(",", fileList));
            launchDownloadFileNames = fileList;
        }
        map.put("update_method", String.valueOf(syncDownload ? 0 : 1));

        SDKReport.report("allin_sdk_game_start_bybx_request", map);
    }

    /**
     * Takes syncDownload as an argument instead of reading the stored field, which only the asset
     * request sets.
     */
    public static void reportLaunchDownloadResult(int resultCode, boolean syncDownload) {
        Map<String, String> map = new HashMap<>();
        map.put("result", String.valueOf(resultCode));
        if (launchDownloadFileNames != null) {
            map.put("file_list_to_update", TextUtils.join(",", launchDownloadFileNames));
        }
        map.put("update_method", String.valueOf(syncDownload ? 0 : 1));

        SDKReport.report("allin_sdk_game_start_bybx_result", map);
    }

}
