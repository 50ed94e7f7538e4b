package com.kwai.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id the SDK sends to its servers.
 */
public class DeviceUtil {

    private static final String SP_NAME = "allin_sdk_device";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String PREFIX = "ANDROID_";

    private static volatile String sDeviceId;

    private DeviceUtil() {
    }

    /**
     * "ANDROID_" followed by the system's ANDROID_ID, e.g. "ANDROID_9f3c2a1b4d5e6f70". When the
     * system gives no ANDROID_ID, a random id is made once and kept in SharedPreferences, so the
     * value stays the same across starts. "" when the context is null and no id is known yet.
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        if (context == null) {
            return "";
        }
        synchronized (DeviceUtil.class) {
            if (!TextUtils.isEmpty(sDeviceId)) {
                return sDeviceId;
            }
            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                sDeviceId = PREFIX + androidId;
            } else {
                SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                String saved = sp.getString(KEY_DEVICE_ID, "");
                if (TextUtils.isEmpty(saved)) {
                    saved = PREFIX + UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString(KEY_DEVICE_ID, saved).apply();
                }
                sDeviceId = saved;
            }
            return sDeviceId;
        }
    }

    /**
     * The system's Settings.Secure.ANDROID_ID, "" when it can't be read.
     */
    static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
