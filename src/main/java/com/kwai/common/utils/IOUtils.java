package com.kwai.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * File system helpers.
 */
public class IOUtils {

    private static final String TAG = "IOUtils";

    private IOUtils() {
    }

    /**
     * Deletes a file, or a directory with everything below it. A missing or empty path does
     * nothing; a file that can't be deleted is logged and the rest are still deleted.
     */
    public static void deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        if (!file.delete()) {
            Log.w(TAG, "deletePath: can't delete " + file.getAbsolutePath());
        }
    }
}
