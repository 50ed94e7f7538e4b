package com.kwai.common.internal.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Map;

/**
 * The SDK's log entry. Each line goes to logcat through LogImpl.log (tag "All_", the caller's tag
 * in front of the message) and, once init has run, to the log files of a MyLog. It also starts the
 * log services (initLog loads them into LogImpl, initCrash starts them and the crash handler) and
 * hands exceptions and custom, pay events to them.
 */
public class Flog {
    private static final String TAG = "Flog";

    /**
     * Name of the log folder inside the app's external files folder (files folder when there is
     * no external storage).
     */
    private static final String LOG_FOLDER = "allin_log";

    private static volatile MyLog sFileLog;

    /**
     * KwaiSDKlog and the opensdk Log are other names of this class.
     */
    protected Flog() {
    }

    /**
     * Starts writing log lines to files, one file set per process.
     */
    public static void init(Application app) {
        File folder = logFolder(app);
        sFileLog = new MyLog(new MyLogConfig(folder), app, true);
        d(TAG, "log folder: " + folder);
    }

    /**
     * The folder the log files are written to: "allin_log" in the app's external files dir, else
     * in its files dir. Only the parent is made here: MyLog creates the folder where writing is
     * allowed.
     */
    public static File logFolder(Context context) {
        File parent = context.getExternalFilesDir(null);
        return new File(parent != null ? parent : context.getFilesDir(), LOG_FOLDER);
    }

    /**
     * Loads the log services for the channel (LogImpl.onAppCreate).
     */
    public static void initLog(Application app, String channel) {
        LogImpl.getInstance().onAppCreate(app, channel);
    }

    /**
     * Installs the crash handler and starts the loaded log services (LogImpl.onInitCrash); runs
     * after initLog.
     */
    public static void initCrash(Application app) {
        LogImpl.getInstance().onInitCrash(app);
    }

    public static void v(String tag, String msg) {
        log(ILog.LogLevel.VERSION, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(ILog.LogLevel.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(ILog.LogLevel.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(ILog.LogLevel.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(ILog.LogLevel.ERROR, tag, msg);
    }

    /**
     * Logs the exception with its stack and hands it to the log services as a caught exception
     * of the current thread.
     */
    public static void logException(Throwable throwable) {
        e(TAG, Log.getStackTraceString(throwable));
        LogImpl.getInstance().logException(Thread.currentThread(), throwable);
    }

    /**
     * An exception described by the caller, e.g. platform ILog.CrashPlatform.SDK_ERROR (404).
     */
    public static void logException(int platform, String name, String msg, String crashType,
                                    Map<String, String> customMsgs) {
        LogImpl.getInstance().logException(platform, name, msg, crashType, customMsgs);
    }

    public static void logCustom(String name, Map<String, String> params) {
        LogImpl.getInstance().logCustom(name, params);
    }

    public static void logPay(String name, Map<String, String> params) {
        LogImpl.getInstance().logPay(name, params);
    }

    static void log(ILog.LogLevel level, String tag, String msg) {
        LogImpl.getInstance().log(level, tag, msg);
        MyLog fileLog = sFileLog;
        if (fileLog != null) {
            fileLog.log(toMyLogPriority(level), tag, msg, null);
        }
    }

    /**
     * ILog.LogLevel (0 to 5) to MyLog's priorities (1 v, 2 d, 4 i, 8 w, 16 e).
     */
    private static int toMyLogPriority(ILog.LogLevel level) {
        switch (level) {
            case VERSION:
                return 1;
            case DEBUG:
                return 2;
            case INFO:
                return 4;
            case WARN:
                return 8;
            default:
                return 16;
        }
    }
}
