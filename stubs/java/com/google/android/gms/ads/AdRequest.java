/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad; the stand-in's requests carry nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
