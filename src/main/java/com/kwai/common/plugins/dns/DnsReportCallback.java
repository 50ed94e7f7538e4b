/*
 * Receives report events by name with string details; AllinDns forwards them to SDKReport.
 */
package com.kwai.common.plugins.dns;

import java.util.Map;

public interface DnsReportCallback {
    void onReport(String eventName, Map<String, String> info);
}
