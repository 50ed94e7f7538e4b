package com.kwai.common.user.gift;

/**
 * Status of a gift activity: an error code and message, and the status itself.
 */
public interface KwaiGameGiftActivityTypeListener {
    void onResult(int errorCode, String errorMsg, boolean result);
}
