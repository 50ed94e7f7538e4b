package com.kwai.opensdk;

import android.app.Application;

import com.kwai.common.permission.PermissionRemindManager;

/**
 * Domestic app create without privacy consent: once the player agrees, the plugins hear of it and
 * push starts (AllInSDKClientImpl.notifyPluginsAfterPrivacy).
 */
class PluginPrivacyAgreeListener implements PermissionRemindManager.PermissionAgreeClickListener {

    private final AllInSDKClientImpl mClient;
    private final Application mApp;

    PluginPrivacyAgreeListener(AllInSDKClientImpl client, Application app) {
        mClient = client;
        mApp = app;
    }

    @Override
    public void onAgree() {
        mClient.notifyPluginsAfterPrivacy(mApp);
    }
}
