package org.cocos2dx.javascript.service;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import launcher.AppLauncher;

/** The tests' look at the store: what the player owns, asked as any app would ask Play. */
final class StoreQuery {
    private StoreQuery() {
    }

    /** Owned purchases of the type (not consumed), by purchase token. */
    static Map<String, Purchase> owned(String type) throws Exception {
        BillingClient client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> { }).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        AppLauncher.settle();
        Map<String, Purchase> owned = new HashMap<>();
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), (result, list) -> {
            for (Purchase p : list) {
                owned.put(p.getPurchaseToken(), p);
            }
        });
        AppLauncher.settle();
        return owned;
    }
}
