/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * A banner's size in dp; -1 width is the screen's width, -2 height the ad's own height.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
