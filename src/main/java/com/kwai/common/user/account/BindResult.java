package com.kwai.common.user.account;

/**
 * Result of an account bind or unbind, as the account manager reports it: the channel bound, the
 * error code and the message.
 */
public class BindResult {
    private String channel;
    private int errorCode;
    private String message;

    public BindResult(String channel, int errorCode, String message) {
        this.channel = channel;
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getChannel() {
        return channel;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BindResult{" +
                "channel='" + channel + '\'' +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
