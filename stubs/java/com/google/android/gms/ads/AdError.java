/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads;

/**
 * Why an ad did not load or show: a code and a message.
 */
public class AdError {
    private final int code;
    private final String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"com.google.android.gms.ads\" }";
    }
}
