package com.kwai.common.push.face;

/**
 * Results of the push services' calls, named by the push channel (PushChannel.mName).
 */
public interface IPushCallback {

    void onRegisterResult(String pushChannel, boolean isSuccess, long code);

    void onUnregisterResult(String pushChannel, boolean isSuccess, long code);

    void onTokenAvaliable(String pushChannel, String token);

    void onSubscribeTopicResult(String pushChannel, boolean isSuccess, long code);

    void onUnsubscribeTopicResult(String pushChannel, boolean isSuccess, long code);
}
