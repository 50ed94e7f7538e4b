package com.kwai.common.internal.report;

/**
 * One event handed to the log services (ILog.report). LogData is the implementation the
 * services accept.
 */
public interface IReportData {

    /**
     * The event name, e.g. "allin_sdk_login".
     */
    String getAction();
}
