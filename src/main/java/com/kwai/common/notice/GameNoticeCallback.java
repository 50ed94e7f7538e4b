package com.kwai.common.notice;

/**
 * Result of a game notice query: the notice JSON, or a code and a message.
 */
public interface GameNoticeCallback {
    void onSuccess(String result);

    void onFail(int errCode, String errMsg);
}
