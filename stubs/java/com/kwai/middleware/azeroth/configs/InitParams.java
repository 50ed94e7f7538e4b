package com.kwai.middleware.azeroth.configs;

import com.kwai.middleware.azeroth.network.InitApiRequesterParams;

/**
 * Stand-in for the Azeroth middleware library's init parameters (the library is not rebuilt here):
 * the parts the SDK supplies.
 */
public interface InitParams {
    InitApiRequesterParams getApiRequesterParams();

    InitCameraSdkParams getCameraSdkParams();

    InitCommonParams getCommonParams();

    long sdkConfigRequestBkgIntervalMs();
}
