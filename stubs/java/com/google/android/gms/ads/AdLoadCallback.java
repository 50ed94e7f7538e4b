/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * Told how the load of a full-screen ad ended; each callback does nothing unless overridden.
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
