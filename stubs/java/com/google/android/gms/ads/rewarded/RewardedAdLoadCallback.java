/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Told how a rewarded ad's load ended.
 */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
