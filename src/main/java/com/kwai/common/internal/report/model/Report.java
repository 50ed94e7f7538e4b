package com.kwai.common.internal.report.model;

import android.app.Application;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.LogImpl;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.SDKReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hands report events to the log services through LogImpl. The start calls init once reporting
 * may begin (the oversea start only after privacy consent); events reported before that are held
 * in order and handed on by init, so none is lost.
 */
public class Report {
    private static final String TAG = "Report";

    private static final Object LOCK = new Object();
    private static boolean sInited = false;
    private static final List<IReportData> sPending = new ArrayList<>();

    public static void init(Application app) {
        synchronized (LOCK) {
            sInited = true;
            Flog.d(TAG, "init, pending events: " + sPending.size());
            // Flushed under the lock, so an event reported meanwhile waits and keeps its order.
            for (IReportData data : sPending) {
                LogImpl.getInstance().report(data);
            }
            sPending.clear();
        }
    }

    public static void report(IReportData data) {
        if (data == null) {
            return;
        }
        synchronized (LOCK) {
            if (!sInited) {
                sPending.add(data);
                return;
            }
        }
        LogImpl.getInstance().report(data);
    }

    /**
     * An event with key-value params (a null map sends none), built into LogData the same way
     * as every SDK event.
     */
    public static void report(String action, Map<String, String> params) {
        SDKReport.report(action, params);
    }
}
