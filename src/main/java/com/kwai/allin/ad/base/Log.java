package com.kwai.allin.ad.base;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;

import java.util.Map;

/**
 * Log and event reporting of the ad module: lines go to the SDK log, events to the SDK report.
 */
public class Log {

    public static void d(String tag, String msg) {
        Flog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Flog.e(tag, msg);
    }

    public static void report(String action, Map<String, String> params) {
        SDKReport.report(action, params);
    }
}
