/*
 * Stand-in for the Google Play billing service (com.android.billingclient:billing), which cannot
 * be had here: only the members BillingManager calls.
 */
package com.android.billingclient.api;

/**
 * Told when the connection to the billing service is set up or lost.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
