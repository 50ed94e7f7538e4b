/*
 * Holds only abstract getters and intent helpers, so every value comes from the class that
 * implements them and nothing here supplies a default.
 */
package com.kwai.middleware.azeroth.configs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the Azeroth middleware library's common parameters (the library is not rebuilt
 * here): the app, device, user and privacy values the SDK supplies.
 */
public interface InitCommonParams {
    Application getContext();

    boolean isDebugMode();

    boolean isTestMode();

    String getDeviceId();

    boolean isAgreePrivacy();

    double getLongitude();

    double getLatitude();

    boolean isLowPhone();

    String getAppVersion();

    String getChannel();

    boolean isSensitiveParamsEncrypted();

    String getCountryIso();

    String getPassportPassToken();

    String getPassportServiceSecurity();

    String getGlobalId();

    String getOaid();

    String getProductName();

    String getHotFixPatchVersion();

    String getLanguage();

    String getManufacturerAndModel();

    String getVersion();

    String getSysRelease();

    String getPlatform();

    String getPassportServiceToken();

    String getPassportServiceID();

    SharedPreferences getSharedPreferences(String name, int mode);

    Intent createIntentWithAnyUri(Context context, Uri uri);

    Intent createIntentWithAnyUri(Context context, Uri uri, boolean enableMatchUri, boolean enableCallBackMarket);

    boolean enableSyncConfig();

    String getUserId();

    boolean isLogined();
}
