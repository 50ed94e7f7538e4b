package com.kwai.common.internal.upgrade;

/**
 * Listener the game passes to init for APK upgrades; it is handed to UpdateManager.
 */
public interface AllInApkUpgradeListener {
    void onApkUpgrade(String upgradeInfo);
}
