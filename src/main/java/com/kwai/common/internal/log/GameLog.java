package com.kwai.common.internal.log;

/**
 * The game's log lines (AllInSDKClient.printlnLog), written like the SDK's own: to logcat under
 * "All_" and to the log files.
 */
public class GameLog {
    private static final String TAG = "GameLog";

    public static void writeLog(ILog.LogLevel level, String msg) {
        writeLog(level, TAG, msg);
    }

    public static void writeLog(ILog.LogLevel level, String tag, String msg) {
        Flog.log(level, tag, msg);
    }
}
