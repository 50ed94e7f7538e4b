package com.kwai.common.push.face;

import android.app.Application;
import android.content.Context;

/**
 * One push service (a vendor channel) that MyPushManager drives. Its results go to
 * MyPushManager's IPushCallback, its messages to the IPushMessageCallback. Loaded by class name
 * through a public no-arg constructor.
 */
public interface IPush {

    /**
     * Registers this device with the push service; the token comes back through
     * IPushCallback.onTokenAvaliable.
     */
    void register(Application application);

    void unregister(Context context);

    void subscribeTopic(Context context, String topic);

    void unsubscribeTopic(Context context, String topic);

    /**
     * Whether this push service can work on this device and in this app.
     */
    boolean isSupport(Context context);

    /**
     * Checks the service's parameters from the app config (null when it needs none).
     */
    boolean checkParams(String[] params);
}
