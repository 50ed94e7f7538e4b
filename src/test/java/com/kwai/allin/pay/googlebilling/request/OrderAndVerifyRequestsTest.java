package com.kwai.allin.pay.googlebilling.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.mock.pay.bean.OrderBean;
import com.kwai.common.mock.pay.request.OrderRequest;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.google.bean.login.tourist.TouristLoginResponse;
import com.kwai.google.request.TouristLoginRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class OrderAndVerifyRequestsTest {

    @Test
    public void anOrderIsPaidOnlyByAPurchaseTokenThePlayStoreIssued() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        String appId = DataUtil.getAppId();
        TouristLoginResponse login = KwaiHttp.ins().create(TouristLoginRequest.class).touristLogin(appId).requestSync();
        KwaiUserDispatcher.getInstance().handleGameToken(
                new GameToken(login.getGame_id(), login.getGame_token(), login.getToken_sign(), true, false, false));

        // The order (as the mock pay asks for it), made for the logged-in player.
        OrderBean order = KwaiHttp.ins().create(OrderRequest.class).requestOrder(appId, "google", "r1", "Rook", "3",
                "s1", "Server 1", "coins_100", "100 coins", "A bag", "99", "USD", "", "", "", login.getGame_id(),
                "", "game-order-7", "", "", "1", "").requestSync();
        assertEquals(1, order.getCode());
        String outTradeNo = new JSONObject(order.getData().getBiz_content()).getString("out_trade_no");
        JSONObject made = backend.orders().get(backend.orders().size() - 1);
        assertEquals(outTradeNo + " " + login.getGame_id() + " coins_100 99 1",
                made.getString("out_trade_no") + " " + made.getString("game_id") + " " + made.getString("product_id")
                        + " " + made.getInt("money") + " " + made.getInt("status"));

        // A token the store never issued is refused, and the order stays unpaid.
        GoogleProductVerifyRequest verify = KwaiHttp.ins().create(GoogleProductVerifyRequest.class);
        GoogleVerifyResponse forged = verify.productVerify(appId, "coins_100", "not-a-play-token").requestSync();
        assertFalse(forged.isSuccess());
        assertEquals(1, backend.orders().get(backend.orders().size() - 1).getInt("status"));

        // A purchase paid on the store's sheet gives a token the back end accepts for the order.
        String token = buyOnTheStoreSheet("coins_100");
        GoogleVerifyResponse verified = verify.productVerify(appId, "coins_100", token).requestSync();
        assertTrue(verified.getMessage(), verified.isSuccess());
        JSONObject paid = backend.orders().get(backend.orders().size() - 1);
        assertEquals(outTradeNo + " 2 " + token, paid.getString("out_trade_no") + " " + paid.getInt("status")
                + " " + paid.getString("purchase_token"));
        // The same token does not pay for another product.
        assertFalse(verify.productVerify(appId, "coins_500", token).requestSync().isSuccess());
    }

    /** Buys a product on the Play stand-in's sheet, paid by the test's own call. */
    private static String buyOnTheStoreSheet(String productId) throws Exception {
        final List<Purchase> bought = new ArrayList<>();
        final List<ProductDetails> details = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingClient client = BillingClient.newBuilder(activity).setListener((result, purchases) -> {
            if (purchases != null) {
                bought.addAll(purchases);
            }
        }).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        AppLauncher.settle();
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                        .setProductType(BillingClient.SkuType.INAPP).build())).build(),
                (result, list) -> details.addAll(list));
        AppLauncher.settle();
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build())).build());
        AppLauncher.settle();
        BillingClient.setNextPurchasePaid(true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.settle();
        return bought.get(0).getPurchaseToken();
    }
}
