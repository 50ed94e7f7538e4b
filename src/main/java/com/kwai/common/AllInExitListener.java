package com.kwai.common;

/**
 * Listener the game passes to exitApp; a channel SDK that handles exit itself receives it.
 */
public interface AllInExitListener {
    /**
     * The player confirmed the SDK's exit prompt; the SDK finishes the app's activities next.
     */
    void onExit();
}
