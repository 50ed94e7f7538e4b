package com.kwai.allinsdk.baseactivemonitor;

import android.util.Log;

/**
 * Log lines of the active monitors: through the logger given to ActiveMonitor.setLogger, else
 * android's Log. Debug lines are written only while ActiveMonitor's debug mode is on.
 */
public class MonitorLog {

    public static void d(String tag, String msg) {
        if (!ActiveMonitor.isDebug()) {
            return;
        }
        ILog logger = ActiveMonitor.getLogger();
        if (logger != null) {
            logger.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        ILog logger = ActiveMonitor.getLogger();
        if (logger != null) {
            logger.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }
}
