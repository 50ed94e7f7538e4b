package com.kwai.common.plugins.interfaces;

import android.app.Application;

/**
 * A feature plugin named in the plugin config. The SDK calls onAppCreate from the app's onCreate
 * and onInitWithActivity once init has a main activity.
 */
public interface IPlugin {
    void onAppCreate(Application application);

    boolean isRuning();

    void onInitWithActivity();
}
