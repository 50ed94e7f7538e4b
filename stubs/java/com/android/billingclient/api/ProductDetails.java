/*
 * Stand-in for the Google Play billing service (com.android.billingclient:billing), which cannot
 * be had here: only the members BillingManager calls.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A product the store lists: one-time (BillingClient.SkuType.INAPP) or a subscription (SUBS),
 * which has one offer, bought by its token.
 */
public final class ProductDetails {
    private final BillingClient.CatalogItem item;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(BillingClient.CatalogItem item) {
        this.item = item;
        if (BillingClient.SkuType.SUBS.equals(item.type)) {
            subscriptionOfferDetails = Collections.singletonList(new SubscriptionOfferDetails(item.offerToken()));
        } else {
            subscriptionOfferDetails = null;
        }
    }

    BillingClient.CatalogItem getItem() {
        return item;
    }

    /**
     * Null for a one-time product.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
