/*
 * Builds each trace line in one StringBuilder pass: the timestamp, the level letter, the thread
 * name in brackets, then the tag and the message, then the throwable's stack trace if there is
 * one. The instance has no fields, so the single DEFAULT can be shared by every caller; only the
 * date formatter is kept per thread.
 */
package com.kwai.common.internal.log.model;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns one trace into the line a FileTracer writes, e.g.
 * "2024-05-01 12:00:00.123 D/[main] tag: message", followed by the stack trace when a throwable
 * is given. Levels are MyLog's priorities: 1 v, 2 d, 4 i, 8 w, 16 e.
 */
public class TraceFormat {
    public static final TraceFormat DEFAULT = new TraceFormat();

    /**
     * SimpleDateFormat keeps mutable state while formatting, so each thread gets its own instance
     * instead of sharing one.
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        }
    };

    public String formatTrace(int level, Thread thread, long time, String tag, String msg, Throwable tr) {
        StringBuilder sb = new StringBuilder();
        sb.append(TIME_FORMAT.get().format(new Date(time)))
                .append(' ').append(levelChar(level))
                .append("/[").append(thread == null ? "" : thread.getName()).append("] ");
        // With a null or empty tag the "tag: " part is left out entirely.
        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag).append(": ");
        }
        sb.append(msg).append('\n');
        if (tr != null) {
            sb.append(Log.getStackTraceString(tr)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Only these exact single-bit values map to letters; anything else, such as 3 or 0, gives '-'.
     */
    private static char levelChar(int level) {
        switch (level) {
            case 1:
                return 'V';
            case 2:
                return 'D';
            case 4:
                return 'I';
            case 8:
                return 'W';
            case 16:
                return 'E';
            default:
                return '-';
        }
    }
}
