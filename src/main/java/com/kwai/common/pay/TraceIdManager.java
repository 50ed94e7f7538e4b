package com.kwai.common.pay;

import java.util.UUID;

/**
 * Trace ids that tie the reports of one flow together: a login, a payment, an update check and an
 * account deletion each get a new id when the flow starts (generate...), and the flow's later
 * reports read it (get...). A flow that has not started yet has "", which SDKReport replaces with
 * getTraceId(): the most recently started trace, or one id for the whole session before any flow
 * started.
 */
public class TraceIdManager {
    private static final TraceIdManager sInstance = new TraceIdManager();

    private String traceId = "";
    private String loginTraceId = "";
    private String payTraceId = "";
    private String updateTraceId = "";
    private String logoffAccountTraceId = "";

    private TraceIdManager() {
    }

    public static TraceIdManager getInstance() {
        return sInstance;
    }

    private String newTraceId() {
        traceId = UUID.randomUUID().toString();
        return traceId;
    }

    public synchronized String getTraceId() {
        if (traceId.length() == 0) {
            newTraceId();
        }
        return traceId;
    }

    public synchronized String generateLoginTraceId() {
        loginTraceId = newTraceId();
        return loginTraceId;
    }

    public synchronized String getLoginTraceId() {
        return loginTraceId;
    }

    public synchronized String generatePayTraceId() {
        payTraceId = newTraceId();
        return payTraceId;
    }

    public synchronized String getPayTraceId() {
        return payTraceId;
    }

    public synchronized String generateUpdateTraceId() {
        updateTraceId = newTraceId();
        return updateTraceId;
    }

    public synchronized String getUpdateTraceId() {
        return updateTraceId;
    }

    public synchronized String generateLogoffAccountTraceId() {
        logoffAccountTraceId = newTraceId();
        return logoffAccountTraceId;
    }

    public synchronized String getLogoffAccountTraceId() {
        return logoffAccountTraceId;
    }
}
