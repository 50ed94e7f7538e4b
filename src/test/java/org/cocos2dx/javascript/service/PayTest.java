package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/**
 * The game's pay after a visitor login: order on the back end, the store's sheet, verify,
 * consume or acknowledge, and the pay result sent to the script.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String COINS = "coins_100;99;100 coins;A bag;x;x;role1;3;1.2.3.4;s1";
    private static long lastPay;

    @Test
    public void payEndsInThePayResultOfTheStoreAndTheBackEnd() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        AllinSDK.login();
        AppLauncher.settle();
        assertTrue(last().startsWith("Platform.onLoginSuccess("));

        // Not paid: the order is placed, the sheet shows the store's price, closing it fails the pay.
        pay(COINS);
        assertTrue(AppLauncher.screenTexts().toString(), AppLauncher.screenTexts().contains("A bag of 100 coins\n$0.99"));
        BackendServer.Request order = backend.lastRequest("/api/order");
        assertEquals("99", order.param("money"));
        assertEquals("role1", order.param("role_id"));
        assertEquals("sign", order.param("sign"));
        AppLauncher.tap("Cancel");
        assertEquals("Platform.onPayResult(false)", last());
        assertEquals(1, newest(backend).getInt("status"));

        // A zero price fails before any order is placed, with one pay result.
        int orders = backend.requests("/api/order").size();
        int sent = Cocos2dxJavascriptJavaBridge.EVALUATED.size();
        pay("coins_100;0;100 coins;A bag;x;x;role1;3;1.2.3.4;s1");
        assertEquals(orders, backend.requests("/api/order").size());
        assertEquals(List.of("Platform.onPayResult(false)"), sentSince(sent));

        // Paid: verified on the back end, consumed (so it can be bought again), finished.
        PaidStore.armNextPurchase();
        pay(COINS);
        AppLauncher.tap("Buy");
        assertEquals("Platform.onPayResult(true)", last());
        BackendServer.Request verify = backend.lastRequest("/api/google/product/verify");
        assertEquals("coins_100", verify.param("product_id"));
        assertTrue(BillingClient.isIssued(verify.param("purchase_token")));
        assertEquals(2, newest(backend).getInt("status"));
        pay(COINS);
        AppLauncher.tap("Cancel");
        assertEquals("Platform.onPayResult(false)", last());

        // A subscription (field 11 "1") is verified as one and acknowledged, not consumed.
        BillingClient.addProduct("vip_month", BillingClient.SkuType.SUBS, "VIP", "A month of VIP", 4990000, "USD");
        PaidStore.armNextPurchase();
        pay("vip_month;499;VIP;A month;x;x;role1;3;1.2.3.4;s1;g-1;1");
        AppLauncher.tap("Buy");
        assertEquals("Platform.onPayResult(true)", last());
        String token = backend.lastRequest("/api/google/subscription/verify").param("purchase_token");
        assertTrue(StoreQuery.owned(BillingClient.SkuType.SUBS).get(token).isAcknowledged());
    }

    /** The game's pay, at least a second after the last (the SDK refuses quicker calls). */
    private static void pay(String fields) throws Exception {
        long wait = lastPay + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastPay = System.currentTimeMillis();
        AllinSDK.pay(fields, "sign");
        AppLauncher.settle();
    }

    private static JSONObject newest(BackendServer backend) throws Exception {
        List<JSONObject> orders = backend.orders();
        return orders.get(orders.size() - 1);
    }

    private static List<String> sentSince(int from) {
        List<String> all = Cocos2dxJavascriptJavaBridge.EVALUATED;
        return all.subList(from, all.size());
    }

    private static String last() {
        List<String> all = Cocos2dxJavascriptJavaBridge.EVALUATED;
        return all.get(all.size() - 1);
    }
}
