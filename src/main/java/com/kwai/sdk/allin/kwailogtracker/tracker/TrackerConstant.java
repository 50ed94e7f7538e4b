/*
 * Keys and defaults shared by the tracker's upload path. The interval default is in seconds, and
 * the retry limit allows up to four sends per batch.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker;

public class TrackerConstant {

    public static final String TRACKER_EVENT_PACKAGE = "event_package";
    public static final String TRACKER_EVENT_PARAMS = "element_params";
    public static final String TRACKER_CLIENT_INCREMENT_ID = "client_increment_id";
    /**
     * Holds the client's clock at upload time, added to each row in uploadImpl.
     */
    public static final String TRACKER_CLIENT_TIMESTAMP = "server_timestamp";

    //默认上传的日志条数
    public static final int LOG_REPORT_COUNT = 50;
    //默认间隔多少秒上传一次
    public static final int LOG_REPORT_INTERVAL = 60;
    //上传错误时，最大的重试次数
    public static final int LOG_REPORT_RETRY_TIMES = 3;
}
