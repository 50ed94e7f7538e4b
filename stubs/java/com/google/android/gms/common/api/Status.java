/*
 * Stand-in for Google Play services (com.google.android.gms.common.api), which can't be had here;
 * only what the Google Sign-In stand-in and its callers use.
 */
package com.google.android.gms.common.api;

/**
 * Outcome code and message of a Play services call.
 */
public final class Status {
    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + mStatusCode + ", resolution=null, message=" + mStatusMessage + "}";
    }
}
