/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * A banner's callbacks; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
