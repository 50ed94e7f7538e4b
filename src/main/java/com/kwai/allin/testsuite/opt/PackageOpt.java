/*
 * Gathers package facts from DataUtil and ApkUtil and from the platform's ApplicationInfo and
 * PackageInfo, in display order. It then shows them through TestSuiteUtil.showInfo and returns the
 * log text.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.utils.ApkUtil;
import com.kwai.common.utils.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The game's package: name, label, version, SDK levels, signature, debuggable flag and install
 * times.
 */
public class PackageOpt implements IOpt {

    @Override
    public String getText() {
        return "Package";
    }

    @Override
    public String performClick(Context context) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("包名", DataUtil.getPackageName());
        info.put("应用名", DataUtil.getAppName());
        info.put("versionName", DataUtil.getAppVersionName());
        info.put("versionCode", DataUtil.getAppVersionCode());
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        info.put("targetSdkVersion", applicationInfo.targetSdkVersion);
        info.put("minSdkVersion", applicationInfo.minSdkVersion);
        // FLAG_DEBUGGABLE is one bit of flags; masking and comparing with zero gives true only for
        // a debuggable build.
        info.put("debuggable", (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        info.put("签名", ApkUtil.getApkSign());
        try {
            // Flag 0 asks for no optional package data; the install and update times are filled
            // without it.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Locale.US keeps Western digits; the epoch milliseconds are printed in the device's
            // default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            info.put("安装时间", format.format(new Date(packageInfo.firstInstallTime)));
            info.put("更新时间", format.format(new Date(packageInfo.lastUpdateTime)));
        } catch (Exception e) {
            // On failure only this entry is written, so no update-time line appears; a null
            // message shows as "(空)".
            info.put("安装时间", e.getMessage());
        }
        return TestSuiteUtil.showInfo(context, getText(), info);
    }
}
