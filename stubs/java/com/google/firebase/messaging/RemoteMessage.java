// Stand-in for Firebase Cloud Messaging (firebase-messaging), which can't be had here; only the
// members the app calls, plus FirebaseMessaging.deliverMessage for a test or launcher.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's message (firebase-messaging), called members only: the
 * data pairs, the message id, the sender and the notification part. A test or launcher builds one
 * with Builder and hands it to FirebaseMessaging.deliverMessage. Builder.setNotification exists
 * only in this stand-in (the real notification part comes from the server).
 */
public class RemoteMessage {

    private final String from;
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(Builder builder) {
        from = builder.from;
        messageId = builder.messageId;
        data = Collections.unmodifiableMap(new LinkedHashMap<>(builder.data));
        notification = builder.notification;
    }

    /**
     * The sender, "/topics/<name>" for a topic message.
     */
    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Null for a data message.
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * The notification part: what the system notification shows.
     */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final String from;
        private String messageId;
        private final Map<String, String> data = new LinkedHashMap<>();
        private Notification notification;

        /**
         * @param from the sender; "/topics/<name>" makes a topic message
         */
        public Builder(String from) {
            this.from = from;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder setNotification(String title, String body) {
            notification = new Notification(title, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
