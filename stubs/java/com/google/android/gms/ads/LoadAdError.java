/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * Why an ad did not load: a code (AdMob's: 3 is "no fill") and a message.
 */
public final class LoadAdError extends AdError {

    LoadAdError(int code, String message) {
        super(code, message);
    }
}
