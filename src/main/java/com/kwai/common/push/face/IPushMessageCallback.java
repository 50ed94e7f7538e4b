package com.kwai.common.push.face;

/**
 * Messages from the push services. content is the message as JSON text (read by
 * PushProcess.createPushByString).
 */
public interface IPushMessageCallback {

    /**
     * A notification message arrived (the service shows it).
     */
    void onNotificationMessageArrived(String pushChannel, String content);

    /**
     * The user tapped a notification message.
     */
    void onNotificationMessageClicked(String pushChannel, String content);

    /**
     * A data message arrived; the app shows it itself.
     */
    void onReceivePassThroughMessage(String pushChannel, String content);
}
