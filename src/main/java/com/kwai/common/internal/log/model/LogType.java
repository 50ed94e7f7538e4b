package com.kwai.common.internal.log.model;

/**
 * The kind of a LogData event, which decides how the Kanas service sends it.
 */
public enum LogType {
    CUSTOM,
    Element,
    LAUNCH,
    PAGE,
    TASK
}
