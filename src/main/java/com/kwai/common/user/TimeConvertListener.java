package com.kwai.common.user;

/**
 * Listener the game passes to getTimeStamp for the server's UTC time.
 */
public interface TimeConvertListener {
    void onSuccess(long timestamp);

    void onFailed(int code, String msg);
}
