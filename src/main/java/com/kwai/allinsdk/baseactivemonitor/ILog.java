package com.kwai.allinsdk.baseactivemonitor;

import java.util.Map;

/**
 * The host's log and report hooks for the active monitors (set with ActiveMonitor.setLogger).
 */
public interface ILog {

    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void report(String eventName, Map<String, String> variables);
}
