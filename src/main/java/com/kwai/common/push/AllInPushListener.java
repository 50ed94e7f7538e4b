package com.kwai.common.push;

/**
 * Push events of one push channel (pushName): register, unregister, subscribe results, the token,
 * and arrived, clicked and pass-through messages.
 */
public interface AllInPushListener {
    void onRegisterResult(String pushName, boolean isSuccess, long resultCode);

    void onUnRegisterResult(String pushName, boolean isSuccess, long resultCode);

    void onSubscribeResult(String pushName, boolean isSuccess, long resultCode);

    void onUnSubscribeResult(String pushName, boolean isSuccess, long resultCode);

    void onTokenAvailable(String pushName, String pushToken);

    void onNotificationMessageArrived(String pushName, String content);

    void onNotificationMessageClicked(String pushName, String content);

    void onReceivePassThroughMessage(String pushName, String content);
}
