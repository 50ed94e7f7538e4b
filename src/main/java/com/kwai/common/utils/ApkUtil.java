package com.kwai.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;

import java.security.MessageDigest;

/**
 * Facts about the installed APK.
 */
public class ApkUtil {

    private static final String TAG = "ApkUtil";

    private static volatile String sApkSign;

    private ApkUtil() {
    }

    /**
     * The MD5 of the APK's first signing certificate as 32 lower-case hex digits, the value the
     * reports send as allin_header_sign. Read once and kept; "" when there is no application
     * context or the signature can't be read.
     */
    public static String getApkSign() {
        if (!TextUtils.isEmpty(sApkSign)) {
            return sApkSign;
        }
        Context context = GlobalData.getContext();
        if (context == null) {
            return "";
        }
        try {
            Signature[] signatures;
            PackageManager pm = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                signatures = info.signingInfo == null ? null
                        : (info.signingInfo.hasMultipleSigners()
                        ? info.signingInfo.getApkContentsSigners()
                        : info.signingInfo.getSigningCertificateHistory());
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            sApkSign = MD5Utils.toHexString(digest.digest(signatures[0].toByteArray()));
            return sApkSign;
        } catch (Exception e) {
            Log.w(TAG, "getApkSign: " + e);
            return "";
        }
    }
}
