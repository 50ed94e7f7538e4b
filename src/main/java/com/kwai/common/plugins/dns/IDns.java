/*
 * DNS plugin contract that AllinDns delegates to: reporting, init, and batch lookups returning
 * JSON synchronously or through a listener.
 */
package com.kwai.common.plugins.dns;

import java.util.Map;

import org.json.JSONArray;

public interface IDns {
    void setReportCallback(DnsReportCallback callback);

    void init();

    JSONArray syncBatchParse(Map<String, Object> args);

    void asyncBatchParse(Map<String, Object> args, DnsLookupListener listener);
}
