package com.kwai.allin.annotation;

/**
 * The SDK's flow check: each step of init, login, pay, logout and the like writes one JSON record
 * (current step, expected and next steps, method, function, module) here, and the record goes to
 * the log set by setLog. Until a log is set, records are dropped; in the oversea environment that
 * is the time before privacy consent.
 */
public final class Check {

    /**
     * Where the check records go.
     */
    public interface ILog {
        void log(String json);
    }

    private static volatile ILog sLog;

    private Check() {
    }

    /**
     * Sets the log for all later records; null stops logging.
     */
    public static void setLog(ILog log) {
        sLog = log;
    }

    public static void write(String json) {
        ILog log = sLog;
        if (log != null) {
            log.log(json);
        }
    }
}
