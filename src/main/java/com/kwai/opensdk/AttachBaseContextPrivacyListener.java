package com.kwai.opensdk;

import android.app.Application;

import com.kwai.common.permission.PermissionRemindManager;

/**
 * Oversea attach time without privacy consent: once the player agrees, reporting and the flow
 * check log are set up (AllInSDKClientImpl.initCheckLog).
 */
class AttachBaseContextPrivacyListener implements PermissionRemindManager.PermissionAgreeClickListener {

    private final AllInSDKClientImpl mClient;
    private final Application mApp;

    AttachBaseContextPrivacyListener(AllInSDKClientImpl client, Application app) {
        mClient = client;
        mApp = app;
    }

    @Override
    public void onAgree() {
        mClient.initCheckLog(mApp);
    }
}
