package com.kwai.opensdk;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;

/**
 * The application as Azeroth sees it when app create is delayed to attach time. At that point the
 * real application is not yet the process's application context (getApplicationContext() of its
 * base context gives null), so this wrapper answers with the real application itself. Everything
 * else goes to the real application: context calls through the attached base, lifecycle and
 * component callbacks by forwarding.
 */
class DelayedAppCreateContext extends Application {

    private final Application mApp;

    DelayedAppCreateContext(Application app) {
        mApp = app;
        attachBaseContext(app);
    }

    @Override
    public Context getApplicationContext() {
        return mApp;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        mApp.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        mApp.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        mApp.registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        mApp.unregisterComponentCallbacks(callback);
    }
}
