/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad gives: an amount of a type.
 */
public interface RewardItem {
    int getAmount();

    String getType();
}
