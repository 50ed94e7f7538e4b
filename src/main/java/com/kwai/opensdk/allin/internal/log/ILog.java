package com.kwai.opensdk.allin.internal.log;

/**
 * A logger handed to SDK parts that log through their host, one method per level. Not the log
 * service interface com.kwai.common.internal.log.ILog, which reports events.
 */
public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
