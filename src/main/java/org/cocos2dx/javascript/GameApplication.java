/*
 * Passes the process's attach, creation, configuration change and termination to the SDK client,
 * so the SDK is set up before any activity starts.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * The app's Application: hands the process's start and end to the SDK.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super, once the base context exists and the application can be used as a
        // context.
        AllInSDKClient.onAppAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AllInSDKClient.onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        // The SDK is told before the base class finishes termination.
        AllInSDKClient.onAppTerminate();
        super.onTerminate();
    }
}
