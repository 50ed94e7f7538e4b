/*
 * Stand-in for the Google Play billing service (com.android.billingclient:billing), which cannot
 * be had here: only the members BillingManager calls.
 */
package com.android.billingclient.api;

/**
 * A response code of BillingClient.BillingResponseCode and a message for the developer.
 */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
