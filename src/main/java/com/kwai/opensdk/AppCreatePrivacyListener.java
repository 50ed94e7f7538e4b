package com.kwai.opensdk;

import android.app.Application;

import com.kwai.common.permission.PermissionRemindManager;

/**
 * Oversea app create without privacy consent: once the player agrees, the rest of the start runs
 * (AllInSDKClientImpl.initAppAfterPrivacy: monitoring, plugins, push, channel SDK, tasks).
 */
class AppCreatePrivacyListener implements PermissionRemindManager.PermissionAgreeClickListener {

    private final AllInSDKClientImpl mClient;
    private final Application mApp;

    AppCreatePrivacyListener(AllInSDKClientImpl client, Application app) {
        mClient = client;
        mApp = app;
    }

    @Override
    public void onAgree() {
        mClient.initAppAfterPrivacy(mApp);
    }
}
