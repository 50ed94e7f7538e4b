package com.kwai.common.internal.log;

/**
 * Receives the key-value params attached to crash reports (app id, device id, user id, ...).
 */
public interface KwaiCrashReportParamsListener {
    void addReportParam(String key, String val);
}
