/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * Told the value an ad earned when it was shown (an impression).
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
