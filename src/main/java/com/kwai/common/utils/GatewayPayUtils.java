package com.kwai.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwai.common.GlobalData;

/**
 * Helpers for the gateway payment choice.
 */
public class GatewayPayUtils {

    private GatewayPayUtils() {
    }

    /**
     * Whether the app with this package name is installed. A null context falls back to the
     * application context; with neither, or an empty package name, the answer is false.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            context = GlobalData.getContext();
        }
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
