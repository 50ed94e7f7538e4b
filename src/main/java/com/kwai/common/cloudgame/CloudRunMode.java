package com.kwai.common.cloudgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;

/**
 * Cloud run mode: the game runs on a cloud-game host, which starts it with the intent extra
 * KWAI.CGAME.MODE set ("1" or true). Once an activity was started that way the mode stays on for
 * the process, and work the player's device must do (e.g. a payment, channel "KWAI.CGAME.PAY") is
 * sent to the host through the game's cloud run listener instead of being done here.
 */
public class CloudRunMode {
    private static final String TAG = "CloudRunMode";

    /**
     * Intent extra by which the cloud-game host marks the game's start.
     */
    private static final String EXTRA_CLOUD_RUN = "KWAI.CGAME.MODE";

    private static volatile boolean sOn = false;
    private static volatile AllInCloudRunModeListener sListener;

    private CloudRunMode() {
    }

    public static void setCloudRunModeListener(AllInCloudRunModeListener listener) {
        sListener = listener;
    }

    public static void onActivityCreated(Activity activity) {
        if (activity != null) {
            check(activity.getIntent());
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        check(intent);
    }

    public static boolean isOn() {
        return sOn;
    }

    /**
     * Hands data to the host on channel through the listener, on the calling thread. False when
     * the mode is off, no listener is set or the listener did not take it.
     */
    public static boolean sendData(String channel, String data) {
        if (!sOn) {
            Flog.e(TAG, "sendData " + channel + ": not in cloud run mode");
            return false;
        }
        AllInCloudRunModeListener listener = sListener;
        if (listener == null) {
            Flog.e(TAG, "sendData " + channel + ": no cloud run listener");
            return false;
        }
        try {
            boolean sent = listener.onSendData(channel, data);
            Flog.d(TAG, "sendData " + channel + ": " + sent);
            return sent;
        } catch (Exception e) {
            Flog.e(TAG, "sendData " + channel + " failed: " + e);
            return false;
        }
    }

    private static void check(Intent intent) {
        if (sOn || intent == null) {
            return;
        }
        Bundle extras;
        try {
            extras = intent.getExtras();
        } catch (Exception e) {
            return;
        }
        if (extras == null) {
            return;
        }
        Object value = extras.get(EXTRA_CLOUD_RUN);
        if (value == null) {
            return;
        }
        String flag = String.valueOf(value);
        if ("1".equals(flag) || "true".equalsIgnoreCase(flag)) {
            sOn = true;
            Flog.d(TAG, "cloud run mode on");
        }
    }
}
