/*
 * Turns each download report into a flat string map, with null strings replaced by "", and sends
 * it at once. For a report of an ended download it then adds to counters shared under LOCK.
 * onBackground reads and zeroes those counters in one locked step and sends the totals outside the
 * lock. A null status is treated as still downloading, so such a report is sent but not counted.
 */
package com.kwai.common.internal.download;

import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;

import java.util.HashMap;
import java.util.Map;

/**
 * CDN downloads of the game: each download report the game makes is sent at once as the event
 * allin_sdk_cdn_download. As a background task it also adds up the downloads that ended (finished,
 * failed, cancelled) and sends that summary (type "summary") when the app goes to the background,
 * if any ended since the last one.
 */
public class CDNDownloadTask extends TaskDespatchManager.Task {
    private static final String TAG = "CDNDownloadTask";

    /**
     * Guards the five counters below, which the report path and onBackground both read and write
     * from whatever threads call them.
     */
    private static final Object LOCK = new Object();
    private static int sFinished;
    private static int sFailed;
    private static int sCancelled;
    /**
     * Sums of downloadedSize and totalCost over ended downloads since the last summary, in the
     * units the caller reports.
     */
    private static long sDownloadedBytes;
    private static long sTotalCost;

    public CDNDownloadTask() {
    }

    public static void onCDNResourceDownloadReport(String downloadId, String url, String host, String ip,
                                                   DownloadStatusType status, String errorMsg, long totalCost,
                                                   DownloadResourceType resourceType, long downloadedSize,
                                                   long expectedSize, long rxBytes, int retryCount,
                                                   String xKsCache, String dnsInfo, String taskIdInfo) {
        // A null status falls back to DOWNLOADING and a null resource type to UNKOWN, so name()
        // below is not called on null.
        DownloadStatusType downloadStatus = status == null ? DownloadStatusType.DOWNLOADING : status;
        DownloadResourceType type = resourceType == null ? DownloadResourceType.UNKOWN : resourceType;
        Map<String, String> params = new HashMap<>();
        params.put("type", "download");
        params.put("download_id", nonNull(downloadId));
        params.put("url", nonNull(url));
        params.put("host", nonNull(host));
        params.put("ip", nonNull(ip));
        params.put("status", downloadStatus.name());
        params.put("error_msg", nonNull(errorMsg));
        params.put("total_cost", String.valueOf(totalCost));
        params.put("resource_type", type.name());
        params.put("downloaded_size", String.valueOf(downloadedSize));
        params.put("expected_size", String.valueOf(expectedSize));
        params.put("rx_bytes", String.valueOf(rxBytes));
        params.put("retry_count", String.valueOf(retryCount));
        params.put("x_ks_cache", nonNull(xKsCache));
        params.put("dns_info", nonNull(dnsInfo));
        params.put("task_id_info", nonNull(taskIdInfo));
        Flog.d(TAG, "download " + downloadId + " " + downloadStatus.name());
        SDKReport.report(SDKReport.ALLIN_SDK_CDN_DOWNLOAD, params);

        // Counting happens after the report is sent. For example, FINISHED with downloadedSize
        // 2048 and totalCost 300 adds 1 to sFinished, 2048 to the byte sum and 300 to the cost
        // sum.
        synchronized (LOCK) {
            switch (downloadStatus) {
                case FINISHED:
                    sFinished++;
                    break;
                case FAILED:
                    sFailed++;
                    break;
                case CANCELLED:
                    sCancelled++;
                    break;
                default:
                    // still downloading: not counted until it ends
                    return;
            }
            sDownloadedBytes += downloadedSize;
            sTotalCost += totalCost;
        }
    }

    @Override
    public void onBackground() {
        Map<String, String> params = new HashMap<>();
        synchronized (LOCK) {
            // For example, 3 finished, 1 failed and 0 cancelled gives count 4; with nothing ended
            // no summary goes out.
            int ended = sFinished + sFailed + sCancelled;
            if (ended == 0) {
                return;
            }
            params.put("type", "summary");
            params.put("count", String.valueOf(ended));
            params.put("finished", String.valueOf(sFinished));
            params.put("failed", String.valueOf(sFailed));
            params.put("cancelled", String.valueOf(sCancelled));
            params.put("downloaded_size", String.valueOf(sDownloadedBytes));
            params.put("total_cost", String.valueOf(sTotalCost));
            // Zeroed inside the same locked block that read them, so a report that arrives
            // meanwhile lands in the next summary rather than being lost or counted twice.
            sFinished = 0;
            sFailed = 0;
            sCancelled = 0;
            sDownloadedBytes = 0;
            sTotalCost = 0;
        }
        // Sent after the lock is released, so the report call runs without holding LOCK.
        SDKReport.report(SDKReport.ALLIN_SDK_CDN_DOWNLOAD, params);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
