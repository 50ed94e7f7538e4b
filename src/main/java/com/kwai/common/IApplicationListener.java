package com.kwai.common;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Application callbacks forwarded by the SDK to registered proxies (see KwaiGameSDK).
 */
public interface IApplicationListener {
    void onProxyCreate(Application application);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
