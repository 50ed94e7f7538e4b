package com.kwai.common.antiaddict;

/**
 * The game's side of anti-addiction: it is told the player's new anti-addiction state after each
 * sync, and is asked to log the player out when the SDK forces a logout.
 */
public interface AllInAntiAddictDelegate {
    void didAddictInfoUpdate(AddictionInfo addictionInfo);

    void forceLogout();
}
