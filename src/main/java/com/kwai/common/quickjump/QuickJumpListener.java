package com.kwai.common.quickjump;

/**
 * Result of a quick jump: a code and a message.
 */
public interface QuickJumpListener {
    void result(int code, String msg);
}
