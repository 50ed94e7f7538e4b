package com.kwai.common.internal.config;

/**
 * Result of SDK init: onSuccess with the channel name, or onError with a code and a message.
 */
public interface AllInInitListener {
    void onSuccess(String channel);

    void onError(int code, String errorMsg);
}
