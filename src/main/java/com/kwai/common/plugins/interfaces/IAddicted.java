package com.kwai.common.plugins.interfaces;

import com.kwai.common.antiaddict.AllInAntiAddictDelegate;

/**
 * The anti-addiction plugin: syncs the player's anti-addiction state and hands its events to the
 * game's delegate, or to the game's own UI when custom UI is on.
 */
public interface IAddicted {
    void enableCustomUI(boolean enable);

    void registerAntiAddictDelegate(AllInAntiAddictDelegate delegate);

    void syncAntiAddictStatus();
}
