package com.kwai.common.internal.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * Writes MyLog traces to logcat under one tag; the trace's own tag goes in front of the message.
 * Priorities are MyLog's (1 v, 2 d, 4 i, 8 w, 16 e).
 */
public class LogcatTracer {
    private final int level;
    private final String logcatTag;
    private volatile boolean enabled;

    /**
     * @param level   lowest priority written
     * @param enabled whether anything is written
     * @param tag     the logcat tag
     */
    public LogcatTracer(int level, boolean enabled, String tag) {
        this.level = level;
        this.enabled = enabled;
        this.logcatTag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void trace(int priority, Thread thread, long time, String tag, String msg, Throwable tr) {
        if (!enabled || priority < level) {
            return;
        }
        String text = TextUtils.isEmpty(tag) ? String.valueOf(msg) : "[" + tag + "] " + msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(toAndroidPriority(priority), logcatTag, text);
    }

    private static int toAndroidPriority(int priority) {
        if (priority >= 16) {
            return Log.ERROR;
        } else if (priority >= 8) {
            return Log.WARN;
        } else if (priority >= 4) {
            return Log.INFO;
        } else if (priority >= 2) {
            return Log.DEBUG;
        }
        return Log.VERBOSE;
    }
}
