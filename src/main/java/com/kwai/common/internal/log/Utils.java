package com.kwai.common.internal.log;

import android.content.Context;

import com.kwai.common.utils.AllInSdkUtil;

/**
 * Helpers of the log package.
 */
public class Utils {

    /**
     * The name of the process this code runs in, e.g. "com.example.app" or "com.example.app:push"
     * (AllInSdkUtil.getCurProcessName); null when it cannot be read.
     */
    public static String getCurrentProcessName(Context ctx) {
        return AllInSdkUtil.getCurProcessName(ctx);
    }
}
