/*
 * Stand-in for Google Play services (com.google.android.gms.common.api), which can't be had here;
 * only the members this app calls.
 */
package com.google.android.gms.common.api;

/**
 * A failed Play services call, with its Status (e.g. 12501 when the user cancelled a sign-in).
 * getMessage() is "code: message".
 */
public class ApiException extends Exception {
    private final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }

    public Status getStatus() {
        return mStatus;
    }

    public String getStatusMessage() {
        return mStatus.getStatusMessage();
    }
}
