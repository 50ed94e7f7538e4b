package com.appsflyer.attribution;

/**
 * Stand-in for AppsFlyer's request result callback, called members only.
 */
public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String message);
}
