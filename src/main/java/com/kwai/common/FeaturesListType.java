package com.kwai.common;

/**
 * Features a game can register through AllInSDKClient.registerFeatures.
 */
public enum FeaturesListType {
    FEED_BACK
}
