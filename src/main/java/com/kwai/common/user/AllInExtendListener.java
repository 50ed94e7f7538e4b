package com.kwai.common.user;

/**
 * Listener the game passes to gameExtend; it is handed on to the channel plugin unchanged.
 */
public interface AllInExtendListener {
}
