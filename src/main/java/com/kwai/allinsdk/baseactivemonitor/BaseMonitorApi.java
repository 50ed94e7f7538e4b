package com.kwai.allinsdk.baseactivemonitor;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * One active monitor (an install/attribution channel such as AppsFlyer), made by ActiveMonitor
 * from the class names in ActiveMonitor.sMonitors (public no-arg constructor) and fed the app's
 * lifecycle, login, payment and game events.
 */
public interface BaseMonitorApi {

    void reportRetention(int day);

    void reportUpdateLevel(int level);

    void reportGamePurchase(double price);

    void reportCreateRole(String roleName);

    void reportRewardVideoShow();

    /**
     * pid is the channel's app id, or its key when it gives no id (the AppsFlyer dev key).
     */
    void onAppCreate(Context context, String channel, String pid, String appName, String versionName);

    boolean hasInit();

    void onMainActivityCreate(Activity activity);

    void onPagePause(Activity activity);

    void onPageResume(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onPaySuccess(ProductInfo info);

    void onMonitorEvent(String eventType, JSONObject jsonObject);

    void onLoginSuccess(String account, String token, boolean newRegister);

    /**
     * Constant.CHANNEL_TYPE_*; the MonitorModel of the same type configures this monitor.
     */
    int getChannelType();
}
