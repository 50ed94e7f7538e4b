package com.appsflyer;

/**
 * Stand-in for AppsFlyer's in-app purchase validation callbacks, called members only.
 */
public interface AppsFlyerInAppPurchaseValidatorListener {

    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
