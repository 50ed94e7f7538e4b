package com.kwai.common.quickjump;

/**
 * Tells whether quick jump is enabled for a scene.
 */
public interface QuickJumpKeyEnableListener {
    void onKeyEnable(boolean enable);
}
