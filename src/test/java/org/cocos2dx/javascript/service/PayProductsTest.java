/*
 * After consent and a visitor login, checks how AllinSDK turns a semicolon-separated pay string
 * into a sign source, and that product prices appear only after a store query.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;

import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.AppLauncher;

/** The sign source of a pay and the store's local prices, after a visitor login. */
@RunWith(RobolectricTestRunner.class)
public class PayProductsTest {

    @Test
    public void signSourceAndLocalPrices() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        // The expected sign source includes the game id, so the login must finish before it is
        // built.
        AllinSDK.login();
        AppLauncher.settle();

        // Keys come out in alphabetical order and fields map by position: coins_100 becomes
        // product_id, 99 becomes money, role1 fills both role_id and role_name, g-7 becomes the
        // bizNo inside extension, and the last field becomes notify_url; the two x fields appear
        // nowhere.
        assertEquals("app_id=YOUR_KS_APP_ID&channel_id=google&currency_type=USD"
                        + "&extension={\"ks_order_type\":\"goods\",\"ks_product_info\":\"\",\"bizNo\":\"g-7\"}"
                        + "&game_id=" + AllInSDKClient.getGameId() + "&money=99"
                        + "&notify_url=https://game.example/notify&product_desc=A bag&product_id=coins_100"
                        + "&product_name=100 coins&role_id=role1&role_level=3&role_name=role1&server_id=s1"
                        + "&server_name=0&user_ip=1.2.3.4",
                AllinSDK.getServerSignParam("coins_100;99;100 coins;A bag;x;x;role1;3;1.2.3.4;s1;g-7;0;https://game.example/notify"));
        // Too few fields: the params come back as they were.
        assertEquals("coins_100;99", AllinSDK.getServerSignParam("coins_100;99"));

        // Before any query, a price is the empty string.
        assertEquals("", AllinSDK.getPrice("coins_500"));
        AllinSDK.queryProductDetails("coins_100,coins_500,nope", false);
        AppLauncher.settle();
        assertEquals("$0.99", AllinSDK.getPrice("coins_100"));
        assertEquals("$4.99", AllinSDK.getPrice("coins_500"));
        // An id the store does not know stays empty after the query too.
        assertEquals("", AllinSDK.getPrice("nope"));
    }
}
