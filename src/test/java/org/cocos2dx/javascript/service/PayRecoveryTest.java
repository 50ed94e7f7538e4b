/*
 * After a visitor login, a paid purchase is bought while the back end refuses every verify. The
 * pay fails, the purchase stays owned and its order keeps status 1. Once the SDK's 10-second
 * window has passed, the back end accepts issued tokens. A second login then verifies that same
 * token once, consumes it and moves the order to status 2, ending with a login success as the last
 * script string.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/**
 * A paid purchase whose verify the back end refuses fails the pay and stays owned; the
 * next login finds it, verifies and consumes it without a pay callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRecoveryTest {

    @Test
    public void refusedVerifyFailsThePayAndTheNextLoginFinishesThePurchaseSilently() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        AllinSDK.login();
        AppLauncher.settle();
        // Taken right after the first login; the wait below is measured from this moment.
        long firstLogin = System.currentTimeMillis();

        // Every verify is refused until the check is swapped for BillingClient::isIssued below.
        backend.setPurchaseTokenCheck(token -> false);
        PaidStore.armNextPurchase();
        AllinSDK.pay("coins_100;99;100 coins;A bag;x;x;role1;3;1.2.3.4;s1", "sign");
        AppLauncher.settle();
        AppLauncher.tap("Buy");
        assertEquals("Platform.onPayResult(false)", last());
        String token = backend.lastRequest("/api/google/product/verify").param("purchase_token");
        assertTrue(StoreQuery.owned(BillingClient.SkuType.INAPP).containsKey(token));
        assertEquals(1, backend.orders().get(0).getInt("status"));

        // The SDK looks for unfinished purchases at most once in 10 s.
        Thread.sleep(Math.max(0, firstLogin + 10500 - System.currentTimeMillis()));
        // The sleep above waits until 10.5 s after the first login: if 4 s have passed it sleeps
        // 6.5 s, and Math.max turns a negative wait into none.
        backend.setPurchaseTokenCheck(BillingClient::isIssued);
        int verifies = backend.requests("/api/google/product/verify").size();
        AllinSDK.login();
        AppLauncher.settle();
        assertTrue(last().startsWith("Platform.onLoginSuccess("));
        // Exactly one more verify, carrying the token the refused pay left behind.
        assertEquals(verifies + 1, backend.requests("/api/google/product/verify").size());
        assertEquals(token, backend.lastRequest("/api/google/product/verify").param("purchase_token"));
        assertTrue(StoreQuery.owned(BillingClient.SkuType.INAPP).isEmpty());
        assertEquals(2, backend.orders().get(0).getInt("status"));
    }

    /**
     * Returns the newest script string; an empty list would throw IndexOutOfBoundsException.
     */
    private static String last() {
        List<String> all = Cocos2dxJavascriptJavaBridge.EVALUATED;
        return all.get(all.size() - 1);
    }
}
