package com.kwai.opensdk.allin.gamebridge.bridges;

import android.app.Application;

/**
 * Bridge of the "App" router: SDK-wide errors (App/onCommonError, e.g. an unknown router) go to the
 * game under its name. It keeps the Application that AllinBridge.setApplication hands it.
 */
public class AppBridge extends BaseBridge {

    private static AppBridge INSTANCE = new AppBridge();

    private Application mApplication;

    private AppBridge() {
    }

    public static AppBridge getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        mApplication = application;
    }
}
