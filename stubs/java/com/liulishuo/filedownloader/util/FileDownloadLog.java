// Replaces the FileDownloader library (com.liulishuo.filedownloader): its log switch.
package com.liulishuo.filedownloader.util;

import android.util.Log;

/**
 * Log switch of the downloader. While NEED_LOG is false only errors are logged.
 */
public class FileDownloadLog {
    private static final String TAG = "FileDownloader";

    public static boolean NEED_LOG = false;

    private FileDownloadLog() {
    }

    public static void d(Object owner, String msg) {
        if (NEED_LOG) {
            Log.d(TAG, name(owner) + msg);
        }
    }

    public static void e(Object owner, Throwable e, String msg) {
        Log.e(TAG, name(owner) + msg, e);
    }

    private static String name(Object owner) {
        if (owner == null) {
            return "";
        }
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        return c.getSimpleName() + " ";
    }
}
