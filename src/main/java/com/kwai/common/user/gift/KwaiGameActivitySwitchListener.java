package com.kwai.common.user.gift;

/**
 * Tells whether a gift activity is switched on.
 */
public interface KwaiGameActivitySwitchListener {
    void onResult(boolean result);
}
