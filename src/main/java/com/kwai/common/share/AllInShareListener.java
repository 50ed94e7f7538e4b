package com.kwai.common.share;

/**
 * Result of a third-party share: a status and a message.
 */
public interface AllInShareListener {
    void onResult(int status, String msg);
}
