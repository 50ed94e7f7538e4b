package org.cocos2dx.javascript.service;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Method;

/**
 * The pay tests' own way to make the store stand-in's next "Buy" a paid purchase: its switch is not
 * public, so no step of a run can reach it.
 */
final class PaidStore {
    private PaidStore() {
    }

    static void armNextPurchase() throws Exception {
        Method set = BillingClient.class.getDeclaredMethod("setNextPurchasePaid", boolean.class);
        set.setAccessible(true);
        set.invoke(null, true);
    }
}
