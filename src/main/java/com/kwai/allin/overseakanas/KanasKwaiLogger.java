/*
 * Each log level has two forms: the plain one passes tag and message straight to the matching Flog
 * call, and the throwable one first runs the message through withThrowable. The level and tag
 * never change; only the message text can grow.
 */
package com.kwai.allin.overseakanas;

import android.util.Log;

import com.kwai.common.internal.log.Flog;
import com.kwai.middleware.azeroth.logcat.IKwaiLogcat;

/**
 * Azeroth's logger for the Kanas helper: writes Azeroth's log lines to Flog, tag unchanged; a
 * throwable is appended with its stack.
 */
public class KanasKwaiLogger implements IKwaiLogcat {

    /**
     * A null throwable returns the message as it is, so the throwable forms then log the same text
     * as the plain ones. Otherwise a message "fail" becomes "fail", a newline, then the stack
     * lines from Log.getStackTraceString.
     */
    private static String withThrowable(String msg, Throwable tr) {
        return tr == null ? msg : msg + "\n" + Log.getStackTraceString(tr);
    }

    @Override
    public void v(String tag, String msg) {
        Flog.v(tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        Flog.v(tag, withThrowable(msg, tr));
    }

    @Override
    public void d(String tag, String msg) {
        Flog.d(tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        Flog.d(tag, withThrowable(msg, tr));
    }

    @Override
    public void i(String tag, String msg) {
        Flog.i(tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        Flog.i(tag, withThrowable(msg, tr));
    }

    @Override
    public void w(String tag, String msg) {
        Flog.w(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Flog.w(tag, withThrowable(msg, tr));
    }

    @Override
    public void e(String tag, String msg) {
        Flog.e(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Flog.e(tag, withThrowable(msg, tr));
    }
}
