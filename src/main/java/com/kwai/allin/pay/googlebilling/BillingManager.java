/*
 * Runs Google Play in-app and subscription purchases from product lookup to delivery. A payment
 * starts in querySkuDetails, which records the product type and name in productIDMap and launches
 * the billing flow. The result arrives in the PurchasesUpdatedListener built by initBilling. Each
 * purchase is sent to the backend for verification, then consumed (one-time items) or acknowledged
 * (subscriptions), and only then reported to AllInServer as a success. When the network reconnects
 * or the app returns to the foreground, handleFailOrder re-queries owned purchases and finishes
 * them without pay callbacks. unConsumeTokenSet holds the tokens whose consume or acknowledge
 * failed, so that a later success for them is not reported again.
 */
package com.kwai.allin.pay.googlebilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.kwai.allin.pay.googlebilling.bean.BillingBean;
import com.kwai.allin.pay.googlebilling.request.GoogleProductVerifyRequest;
import com.kwai.allin.pay.googlebilling.request.GoogleSubscriptionVerifyRequest;
import com.kwai.allin.pay.googlebilling.request.GoogleVerifyResponse;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInServer;
import com.kwai.common.ICallback;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class BillingManager {
    private static final String TAG = "BillingManager";
    private final String FAIL_PRODUCT_SP = "allin_google_verify_fail_product";
    /**
     * Time of the last accepted retry. It starts at 0, so the first handleFailOrder call always
     * gets past the time check.
     */
    private long retryTimestamp;

    /**
     * Re-runs the unfinished-purchase scan, at most once per 10000 ms. Example: if the last
     * accepted retry was at 100000 and now is 105000, the gap is 5000, so the call returns; at
     * 110000 the gap is 10000, which is not below the limit, so it proceeds. It is synchronized so
     * that two triggers arriving together cannot both pass the check.
     */
    public synchronized void handleFailOrder() {
        if (System.currentTimeMillis() - retryTimestamp < 10000) {
            Flog.d(TAG, "handleFailOrder retry time too short...");
            return;
        }
        // Without a logged-in user the scan is skipped, and retryTimestamp is left alone, so the
        // next trigger after login is not throttled by this attempt.
        if (!GoogleBillingImpl.isLoginSuccess) {
            Flog.d(TAG, "handleFailOrder please login first...");
            return;
        }
        // The timestamp is stamped before queryPurchases runs. An attempt that later does nothing
        // because the client is not ready still counts toward the 10000 ms window.
        retryTimestamp = System.currentTimeMillis();
        queryPurchases();
    }

    /**
     * Private so that only the holder creates the single instance. Creating it registers the
     * network-reconnect and foreground hooks, so they exist as soon as getInstance is first
     * called.
     */
    private BillingManager() {
        TaskDespatchManager.registerTask(new TaskDespatchManager.Task() {
            @Override
            public void onNetworkConnectMaiProcess() {
                super.onNetworkConnectMaiProcess();
                Flog.d(TAG, "onNetworkConnectMaiProcess......");
                handleFailOrder();
            }

            @Override
            public void onForeground() {
                super.onForeground();
                Flog.d(TAG, "onForeground......");
                handleFailOrder();
            }
        });
    }

    /**
     * Returns the one shared instance. The holder class is only loaded on this first call, so the
     * JVM creates it lazily and only once.
     */
    public static BillingManager getInstance() {
        return BillingManagerHolder.INSTANCE;
    }

    private static class BillingManagerHolder {
        private static BillingManager INSTANCE = new BillingManager();
    }

    /**
     * Static and shared by the whole process. It is null until initBilling runs, which is why
     * every public entry point checks it before use.
     */
    private static BillingClient billingClient;
    /**
     * True between startConnection and its first callback. It keeps connectBilling and the delayed
     * reconnects from starting overlapping connections.
     */
    private AtomicBoolean isConnecting = new AtomicBoolean(false);
    /**
     * Purchase tokens whose consume or acknowledge failed while callbacks to the caller were on. A
     * later successful consume or acknowledge of such a token removes it and stays silent, so the
     * game does not get a second result for the same purchase.
     */
    private HashSet<String> unConsumeTokenSet = new HashSet<>();
    /**
     * Maps product id to its requested type and display name, filled by querySkuDetails. The
     * purchase listener reads it to pick the consume or acknowledge path, and consumePurchase
     * reads it to attach the product name.
     */
    private HashMap<String, BillingBean> productIDMap = new HashMap<>();

    /**
     * Must run before any query or payment. It builds the client with the listener that receives
     * every launchBillingFlow outcome, then starts the connection.
     */
    public void initBilling(Context context) {
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                Flog.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                // A purchase is handled only when the result is OK and the list is not null. Every
                // purchase in the list runs with callbacks on, because it comes from a flow the
                // user just completed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        List<String> products = purchase.getProducts();
                        // A purchase with no products uses the empty string as its key, so it
                        // finds no BillingBean unless one was stored under that key.
                        String productId = "";
                        if (products.size() > 0) {
                            productId = products.get(0);
                        }

                        BillingBean billingBean = productIDMap.get(productId);
                        // When the product was not recorded by querySkuDetails in this process, it
                        // defaults to the one-time type and goes through handlePurchase.
                        String skuType = BillingClient.SkuType.INAPP;
                        if (billingBean != null && !TextUtils.isEmpty(billingBean.getSkuType())) {
                            skuType = billingBean.getSkuType();
                        }
                        if (BillingClient.SkuType.INAPP.equals(skuType)) {
                            handlePurchase(purchase, true); //消耗型Sku
                        } else {
                            handleSubScribePurchase(purchase, true); //订阅型Sku
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    //点击取消 User pressed back or canceled a dialog
                    AllInServer.getInstance().onPayFail(3003, "purchasesUpdated cancel by user");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    //代表Item 已经购买了，但是还没处理
                    AllInServer.getInstance().onPayFail(3017, "purchasesUpdated item already owned");
                } else {
                    // Handle any other error codes.
                    AllInServer.getInstance().onPayFail(3002, "purchasesUpdated errorCode: " + billingResult.getResponseCode() + " errorMsg: " + billingResult.getDebugMessage());
                }

            }
        };
        // The listener attached here receives the result of every billing flow launched on this
        // client. enablePendingPurchases lets purchases in the pending state reach it as well.
        billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        connectBilling();
    }

    /**
     * Starts one connection attempt. A non-OK setup result or a disconnect schedules another
     * attempt through reConnectBilling, so the client keeps retrying until setup succeeds.
     */
    private void connectBilling() {
        if (isConnecting.get()) {
            Flog.d(TAG, "billing is connecting");
            return;
        }

        // The flag is set before startConnection, so a call that arrives while setup is still
        // running returns at the check above.
        isConnecting.set(true);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Flog.d(TAG, "onBillingSetupFinished:" + billingResult.getResponseCode());

                // The flag is cleared before reconnecting. Otherwise the delayed connectBilling
                // would see it still set and never retry.
                isConnecting.set(false);
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    reConnectBilling();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Flog.d(TAG, "onBillingServiceDisconnected");

                // On disconnect the flag is cleared the same way, so the scheduled reconnect can
                // start a fresh connection.
                isConnecting.set(false);
                reConnectBilling();
            }
        });
    }

    /**
     * Calls connectBilling again after a delay of 10 * 1000 via ThreadUtil.executeUIDelay.
     * Repeated calls each schedule a retry, but the isConnecting check lets only one of them start
     * a connection at a time.
     */
    private void reConnectBilling() {
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                connectBilling();
            }
        }, 10 * 1000);
    }

    /**
     * Starts a payment. It checks the model and the client, records the product, queries its
     * ProductDetails and then launches the purchase screen on the UI thread. Every early failure
     * is reported through AllInServer.onPayFail. A successful launch reports nothing here; the
     * outcome arrives at the listener built in initBilling.
     */
    public void querySkuDetails(final PayModel payModel) {

        if (payModel == null) {
            AllInServer.getInstance().onPayFail(3004, "querySkuDetails payModel is null");
            return;
        }

        if (TextUtils.isEmpty(payModel.getOrderId())) {
            AllInServer.getInstance().onPayFail(3004, "querySkuDetails orderId is null");
            return;
        }

        if (TextUtils.isEmpty(payModel.getProductId())) {
            Flog.d(TAG, "product id is null");
            AllInServer.getInstance().onPayFail(3004, "querySkuDetails product  is empty");
            return;
        }

        if (billingClient == null) {
            Flog.d(TAG, "billingClient is null");
            AllInServer.getInstance().onPayFail(3002, "querySkuDetails billingClient is null");
            return;
        }

        // A client that is not ready triggers a reconnect but still fails this payment at once.
        // The caller has to start the payment again after the connection comes up.
        if (!billingClient.isReady()) {
            Flog.d(TAG, "billingClient is not ready");
            reConnectBilling();
            AllInServer.getInstance().onPayFail(3002, "querySkuDetails billingClient is not ready");
            return;
        }

        // The type comes from the pay model's subscribe flag. The same value is used for the
        // query, for the productIDMap entry and for the offer-token branch below.
        final String skuType;
        if (payModel.isSubscribe()) {
            skuType = BillingClient.SkuType.SUBS;
        } else {
            skuType = BillingClient.SkuType.INAPP;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(payModel.getProductId())
                .setProductType(skuType)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // The product is recorded before the query, so the purchase listener can tell a
        // subscription from a one-time item once the flow finishes.
        productIDMap.put(payModel.getProductId(), new BillingBean(skuType, payModel.getProductName()));
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        Flog.d(TAG, "onSkuDetailsResponse: errorCode: " + billingResult.getResponseCode()
                                + " errorMsg: " + billingResult.getDebugMessage());
                        Flog.d(TAG, "onSkuDetailsResponse skuDetailsList size:" + (productDetailsList == null ? 0 : productDetailsList.size()));
                        // A null or empty details list ends the payment with onPayFail. No flow is
                        // launched.
                        if (null == productDetailsList || productDetailsList.isEmpty()) {
                            AllInServer.getInstance().onPayFail(3007, "querySkuDetailsAsync sku  is empty");
                            return;
                        }
                        // The flow is launched through ThreadUtil.executeUI, because
                        // launchBillingFlow needs an Activity and runs UI work.
                        ThreadUtil.executeUI(new Runnable() {
                            @Override
                            public void run() {
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                for (ProductDetails productDetails : productDetailsList) {
                                    BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productDetails);
                                    // Subscriptions are given the token of their first offer. A
                                    // missing offer list, an empty one, or an exception while
                                    // reading it all leave the token as the empty string.
                                    if (skuType.equals(BillingClient.SkuType.SUBS)) {
                                        // 订阅商品取第一个优惠的offerToken
                                        String offerToken = "";
                                        try {
                                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
                                                if (subscriptionOfferDetailsList.size() > 0) {
                                                    offerToken = subscriptionOfferDetailsList.get(0).getOfferToken();
                                                }
                                            } else {
                                                offerToken = "";
                                            }
                                        } catch (Exception e) {
                                            offerToken = "";
                                        }
                                        builder.setOfferToken(offerToken);
                                    }
                                    productDetailsParamsList.add(builder.build());
                                }

                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(KwaiUserDispatcher.getInstance().getGameId())
                                        //支付透传参数
                                        .setObfuscatedProfileId(payModel.getOrderId())
                                        .setIsOfferPersonalized(true)
                                        .build();
                                // The purchase screen is attached to the most recent activity. If
                                // there is none, or it is finishing, the payment fails before
                                // launch.
                                Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();

                                if (null == activity || activity.isFinishing()) {
                                    AllInServer.getInstance().onPayFail(1005, "activity error");
                                    return;
                                }

                                BillingResult billingFlowRsp = billingClient.launchBillingFlow(activity, billingFlowParams);
                                int responseCode = billingFlowRsp.getResponseCode();
                                Flog.d(TAG, "launchBillingFlow: " + responseCode);
                                // Only a failed launch is reported here. After a successful
                                // launch, success or cancel is reported by the purchases-updated
                                // listener.
                                if (responseCode != BillingClient.BillingResponseCode.OK) {// 拉起商品列表弹窗失败
                                    AllInServer.getInstance().onPayFail(3002, "launchBillingFlow errorCode: " + billingFlowRsp.getResponseCode() + " errorMsg: " + billingFlowRsp.getDebugMessage());
                                }
                            }
                        });

                    }
                }
        );

    }

    /**
     * Looks up display data for a list of products through the older SkuDetails API and maps each
     * result to a ProductDetail. The listener and the event log are called on the UI thread.
     * remainBalance is not read here. Every error goes to the listener, which may be null.
     */
    public void querySkuDetailsAsync(List<String> skuList, boolean isSubscribe, String remainBalance, final ICallback<List<ProductDetail>> skuDetailsListener) {

        if (billingClient == null) {
            Flog.d(TAG, "billingClient is null");
            if (skuDetailsListener != null) {
                skuDetailsListener.onError(-1, "billingClient is null");
            }
            return;
        }

        if (!billingClient.isReady()) {
            Flog.d(TAG, "billingClient is not ready");
            reConnectBilling();
            if (skuDetailsListener != null) {
                skuDetailsListener.onError(-1, "billingClient is not ready");
            }
            return;
        }

        // The list is checked after the client checks, so a missing client is reported as -1 even
        // when the list is empty.
        if (skuList == null || skuList.size() == 0) {
            Flog.d(TAG, "query product list is empty");
            if (skuDetailsListener != null) {
                skuDetailsListener.onError(3004, "query product list is null or empty");
            }
            return;
        }
        // One query covers the whole list, all with the same type. Mixing one-time and
        // subscription ids needs two calls.
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(skuList);
        if (isSubscribe) {
            builder.setType(BillingClient.SkuType.SUBS);
        } else {
            builder.setType(BillingClient.SkuType.INAPP);
        }
        billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(final BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                final int code = billingResult.getResponseCode();
                Flog.d(TAG, "querySkuDetailsAsync code:" + code + " msg:" + billingResult.getDebugMessage());
                // An OK result with a null list still calls onSuccess, with an empty list.
                if (code == BillingClient.BillingResponseCode.OK) {
                    final List<ProductDetail> productDetails = new ArrayList<>();
                    if (skuDetailsList != null) {
                        Flog.d(TAG, "querySkuDetailsAsync product size:" + skuDetailsList.size());
                        for (SkuDetails skuDetails : skuDetailsList) {
                            ProductDetail productDetail = new ProductDetail();
                            productDetail.setProductId(skuDetails.getSku());
                            productDetail.setTitle(skuDetails.getTitle());
                            productDetail.setPrice(skuDetails.getPrice());
                            productDetail.setPrice_currency_code(skuDetails.getPriceCurrencyCode());
                            productDetail.setMicros_price(skuDetails.getPriceAmountMicros());
                            productDetail.setDes(skuDetails.getDescription());
                            productDetail.setRawData(skuDetails.getOriginalJson());
                            productDetails.add(productDetail);
                        }
                    }
                    // The ProductDetail list is built on the callback thread, then handed to the
                    // listener on the UI thread along with a result-1 event.
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            Flog.d(TAG, "querySkuDetailsAsync callback product size:" + productDetails.size());
                            if (skuDetailsListener != null) {
                                skuDetailsListener.onSuccess(productDetails);
                            }
                            HashMap<String, String> param = new HashMap<>();
                            param.put("result", "1");
                            Statics.logPayEvent("allin_sdk_pay_getchanelproducts_result", param);
                        }
                    });

                } else {
                    // Non-OK results pass the billing response code and debug message straight to
                    // onError, and log a result of -1.
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            Flog.d(TAG, "querySkuDetailsAsync error code:" + code + " errorMsg:" + billingResult.getDebugMessage());
                            if (skuDetailsListener != null) {
                                skuDetailsListener.onError(code, billingResult.getDebugMessage());
                            }
                            HashMap<String, String> param = new HashMap<>();
                            param.put("result", "-1");
                            Statics.logAllinPayEvent("allin_sdk_pay_getchanelproducts_result", param);
                        }
                    });

                }
            }
        });
    }

    /**
     * 查询所有未消耗的商品。如果查询到未消耗的商品，需要主动消耗
     */
    private void queryPurchases() {
        // Scans purchases that are still owned so that unfinished ones can be completed. It runs
        // on the UI thread and returns quietly if the client is missing or not ready. One-time and
        // subscription purchases are queried separately, with independent async calls.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (null == billingClient || !billingClient.isReady()) {
                    return;
                }

                Flog.d(TAG, "queryPurchases......");
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.INAPP)
                        .build();
                billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        // Each owned one-time purchase goes through handlePurchase with callbacks
                        // off. It is verified and consumed, but the game gets no pay success or
                        // failure from this background path.
                        if (purchasesList != null) {
                            for (Purchase purchase : purchasesList) {
                                String productId = "";
                                if (purchase.getProducts().size() > 0) {
                                    productId = purchase.getProducts().get(0);
                                }
                                Flog.d(TAG, "queryPurchases: " + productId);
                                handlePurchase(purchase, false);
                            }
                        }
                    }
                });

                // 订阅商品查询
                QueryPurchasesParams queryPurchasesParams2 = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build();
                // Subscriptions are queried separately because a query covers a single product
                // type. Each result goes to handleSubScribePurchase, also with callbacks off.
                billingClient.queryPurchasesAsync(queryPurchasesParams2, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> subscribePurchasesList) {
                        if (subscribePurchasesList != null) {
                            for (Purchase purchase : subscribePurchasesList) {
                                String productId = "";
                                if (purchase.getProducts().size() > 0) {
                                    productId = purchase.getProducts().get(0);
                                }
                                Flog.d(TAG, "queryPurchases: subscribePurchasesList: " + productId);
                                handleSubScribePurchase(purchase, false);
                            }
                        }
                    }
                });
            }
        });

    }


    /**
     * Verifies a one-time purchase with the backend, then consumes it. The first product id and
     * the token are read once and captured for the async callbacks. It is synchronized so that the
     * read of unConsumeTokenSet does not overlap another handler's read.
     */
    private synchronized void handlePurchase(final Purchase purchase, final boolean handleAllinCallback) {
        final String finalProductId = purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "";
        final String purchaseToken = purchase.getPurchaseToken();

        // Captured at call time: whether this token already failed to consume in an earlier flow.
        // If so, the failure was already reported, and this round must stay silent toward the
        // game.
        final boolean contains = unConsumeTokenSet.contains(purchaseToken);

        final KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse> subscriber = new KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse>() {

            @Override
            public void onResponse(GoogleVerifyResponse response) {
                // A null response is replaced by a default GoogleVerifyResponse, so the checks
                // below read it without a null check.
                if (response == null) {
                    response = new GoogleVerifyResponse();
                }

                // Consumption starts only after the backend accepts the purchase. A rejected
                // purchase stays unconsumed, so the next queryPurchases scan offers it again.
                if (response.isSuccess()) {
                    Flog.d(TAG, "productVerify success");
                    consumePurchase(purchase, handleAllinCallback, finalProductId);
                }
                String productName = purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("result", "" + response.getCode());
                map.put("productId", productName);
                map.put("errorMsg", response.getMessage());
                // The verify result is logged for every purchase, even when the game callback is
                // intercepted below.
                Statics.logAllinPayEvent("allin_sdk_check_receipt_result", map);
                Flog.d(TAG, "productVerify: errorCode: " + response.getCode() +
                        " errorMsg: " + response.getMessage()
                        + " handleAllinCallback: " + handleAllinCallback);

                // Background scans and tokens already in unConsumeTokenSet stop here, so only a
                // fresh user purchase can produce an onPayFail from verification.
                if (interceptAllinCallback(handleAllinCallback, contains)) {
                    return;
                }

                // On success nothing is reported here. The success callback comes from
                // consumePurchase once the consume finishes.
                if (!response.isSuccess()) {
                    AllInServer.getInstance()
                            .onPayFail(3002,
                                    "productVerify errorCode: "
                                            + response.getCode() +
                                            " errorMsg: " + response.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e) {
                // A network or parsing failure leaves the purchase unconsumed. It is reported as
                // code 3002 only under the same interception rule.
                Flog.d(TAG, "productVerify: onFailure: " + e.getMessage());

                if (interceptAllinCallback(handleAllinCallback, contains)) {
                    return;
                }

                AllInServer.getInstance()
                        .onPayFail(3002,
                                "productVerify errorMsg: " + e.getMessage());
            }

        };

        // verifyProduct sends the token and product id, together with the app id, to the backend.
        verifyProduct(purchaseToken, finalProductId, subscriber);
    }

    /**
     * Returns true when the game must not be called back: on every background scan
     * (handleAllinCallback false), or when the token already failed earlier. For example, false
     * with false gives true, true with true gives true, and only true with false lets a callback
     * through.
     */
    private boolean interceptAllinCallback(boolean handleAllinCallback, boolean contains) {
        if (!handleAllinCallback) {
            return true;
        }

        if (contains) {
            return true;
        }

        return false;
    }

    /**
     * Consumes a verified one-time purchase. On success it reports it to AllInServer.checkPayInfo.
     * On failure it reports onPayFail and remembers the token, so a later successful retry of that
     * token is silent.
     */
    private void consumePurchase(final Purchase purchase, final boolean handleAllinCallback, final String finalProductId) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                Flog.d(TAG, "onConsumeResponse: " + billingResult.getResponseCode()
                        + " " + billingResult.getDebugMessage() + " handleAllinCallback: " +
                        handleAllinCallback);
                Flog.d(TAG, "handlePurchase PurchaseState:" + purchase.getPurchaseState());
                // Unlike handlePurchase, this looks up the token in the set at response time. A
                // token added by another failed attempt in the meantime is counted as already
                // reported.
                boolean contains = unConsumeTokenSet.contains(token);
                Flog.d(TAG, "onConsumeResponse: contains: " + contains);
                // On OK the token is removed, so the set only ever holds purchases that are still
                // unconsumed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (contains) {
                        unConsumeTokenSet.remove(token);
                    }

                    if (interceptAllinCallback(handleAllinCallback, contains)) {
                        return;
                    }
                    PayResultModel payResultModel = new PayResultModel();

                    // The product name is filled only when querySkuDetails recorded this product
                    // in the current process. Purchases recovered after a restart carry just the
                    // id.
                    BillingBean bean = productIDMap.get(finalProductId);
                    if (bean != null && !TextUtils.isEmpty(bean.getProductName())) {
                        payResultModel.setProductName(bean.getProductName());
                    }
                    payResultModel.setProductID(finalProductId);
                    payResultModel.setExtension(purchase.getOriginalJson());

                    // The purchase JSON goes both as the payload and as the model extension under
                    // the channel name "google". After that, a purchase event is reported with the
                    // subscribe flag off.
                    AllInServer.getInstance().checkPayInfo("google", purchase.getOriginalJson(), payResultModel);
                    reportPurchaseEvent(purchase, false);
                } else {

                    if (interceptAllinCallback(handleAllinCallback, contains)) {
                        return;
                    }

                    // A pending purchase cannot be consumed yet, so it gets a separate failure
                    // code (3026) from a completed purchase whose consume failed (3002).
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        // 还没购买（准备中）
                        AllInServer.getInstance().onPayFail(3026, "onConsumeResponse errorCode: " + billingResult.getResponseCode() +
                                " errorMsg: " + billingResult.getDebugMessage());
                    } else {
                        // 已经购买，但是消耗失败
                        AllInServer.getInstance()
                                .onPayFail(3002, "onConsumeResponse errorCode: " + billingResult.getResponseCode() +
                                        " errorMsg: " + billingResult.getDebugMessage());
                    }

                    // Added only on paths that reported the failure. Background scans return
                    // before this, so their failures never enter the set.
                    unConsumeTokenSet.add(token);
                }
            }
        };

        // The response arrives asynchronously. The token passed to the listener is the one used
        // for the set lookups above.
        billingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    /**
     * Backend check for a one-time purchase, sending the app id, product id and purchase token.
     * The result goes to the given subscriber.
     */
    private void verifyProduct(String purchageToken, String skuId,
                               KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse> subscriber) {
        KwaiHttp.ins().create(GoogleProductVerifyRequest.class)
                .productVerify(DataUtil.getAppId(), skuId, purchageToken).subscribe(subscriber);
    }

    /**
     * Verifies a subscription with the backend, then acknowledges it in acknowledgeSubscribe. It
     * follows the same capture-then-callback pattern as handlePurchase, except that contains is
     * passed on to the acknowledge step instead of being looked up again there.
     */
    private synchronized void handleSubScribePurchase(final Purchase purchase, final boolean handleAllinCallback) {
        final String purchaseToken = purchase.getPurchaseToken();

        final boolean contains = unConsumeTokenSet.contains(purchaseToken);

        String productId = purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "";
        final String finalProductId = productId;
        KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse> subscriber = new KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse>() {

            @Override
            public void onResponse(GoogleVerifyResponse response) {
                if (response == null) {
                    response = new GoogleVerifyResponse();
                }

                // Acknowledging only after the backend accepts keeps a rejected subscription
                // unacknowledged, so later scans still see it.
                if (response.isSuccess()) {
                    Flog.d(TAG, "productVerify success");
                    //服务器验证成功后进行acknowledgePurchase
                    acknowledgeSubscribe(purchase, finalProductId, purchaseToken, contains, handleAllinCallback);
                }

                Flog.d(TAG, "productVerify: errorCode: " + response.getCode() + " errorMsg: " + response.getMessage()
                        + " handleAllinCallback: " + handleAllinCallback);

                // The interception rule is the same as for one-time purchases: background scans
                // and tokens that already failed produce no onPayFail.
                if (interceptAllinCallback(handleAllinCallback, contains)) {
                    return;
                }
                if (!response.isSuccess()) {
                    AllInServer.getInstance().onPayFail(3002, "subscribeVerify errorCode: " + response.getCode() +
                            " errorMsg: " + response.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Flog.d(TAG, "productVerify: onFailure: " + e.getMessage());

                if (interceptAllinCallback(handleAllinCallback, contains)) {
                    return;
                }

                AllInServer.getInstance()
                        .onPayFail(3002,
                                "subscribeVerify errorMsg: " + e.getMessage());
            }

        };

        verifySubscribe(purchaseToken, finalProductId, subscriber);
    }

    /**
     * Acknowledges a verified subscription and reports the outcome. A success goes to checkPayInfo
     * and the purchase event; a failure goes to onPayFail and the token is stored. The request is
     * sent only for a PURCHASED purchase that is not yet acknowledged. In any other state the
     * listener never runs, so no callback comes from here.
     */
    private void acknowledgeSubscribe(final Purchase purchase, final String finalProductId, final String purchaseToken, final boolean contains, final boolean handleAllinCallback) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Flog.d(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode()
                                + " " + billingResult.getDebugMessage() + " handleAllinCallback: " +
                                handleAllinCallback);
                        Flog.d(TAG, "handleSubScribePurchase PurchaseState:" + purchase.getPurchaseState());
                        Flog.d(TAG, "onAcknowledgePurchaseResponse: contains: " + contains);
                        // On OK the token is removed using the contains value captured in
                        // handleSubScribePurchase, not a fresh lookup.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (contains) {
                                unConsumeTokenSet.remove(purchaseToken);
                            }

                            if (interceptAllinCallback(handleAllinCallback, contains)) {
                                return;
                            }
                            // Unlike the one-time path, no product name is set. Only the id and
                            // the purchase JSON are passed on.
                            PayResultModel payResultModel = new PayResultModel();
                            String productId = purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "";

                            payResultModel.setProductID(productId);
                            payResultModel.setExtension(purchase.getOriginalJson());

                            AllInServer.getInstance().checkPayInfo("google", purchase.getOriginalJson(), payResultModel);
                            reportPurchaseEvent(purchase, true);
                        } else {
                            if (interceptAllinCallback(handleAllinCallback, contains)) {
                                return;
                            }

                            // The code split is the same as in consumePurchase: 3026 for a pending
                            // purchase, 3002 for a completed one whose acknowledge failed.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                // 还没购买（准备中）
                                AllInServer.getInstance().onPayFail(3026, "onConsumeResponse errorCode: " + billingResult.getResponseCode() +
                                        " errorMsg: " + billingResult.getDebugMessage());
                            } else {
                                // 已经购买，但是确认失败
                                AllInServer.getInstance()
                                        .onPayFail(3002, "onConsumeResponse errorCode: " + billingResult.getResponseCode() +
                                                " errorMsg: " + billingResult.getDebugMessage());
                            }

                            // Stored so that a successful acknowledge on a later scan or flow for
                            // this token stays silent.
                            unConsumeTokenSet.add(purchaseToken);
                        }
                    }
                };
        Flog.d(TAG, "handleSubScribePurchase:  " + purchase.getOriginalJson());

        // Both checks must pass before the acknowledge request is sent. An already-acknowledged
        // subscription skips it.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Backend check for a subscription. It uses the same arguments as verifyProduct but a separate
     * request interface.
     */
    private void verifySubscribe(String purchageToken, String skuId, KwaiHttp.KwaiHttpSubscriber<GoogleVerifyResponse> subscriber) {
        KwaiHttp.ins().create(GoogleSubscriptionVerifyRequest.class)
                .subscribeVerify(DataUtil.getAppId(), skuId, purchageToken).subscribe(subscriber);
    }

    /**
     * Sends a purchase monitoring event with the signature, original JSON, public key, type and
     * product id, plus the currency and price fetched by a second SkuDetails query. Every error is
     * caught and logged, so reporting never breaks the payment callback that came first.
     */
    private void reportPurchaseEvent(Purchase purchase, boolean isSubscribe) {
        try {
            Flog.d(TAG, "reportPurchaseEvent start");
            String productId = "";
            if (purchase.getProducts().size() > 0) {
                productId = purchase.getProducts().get(0);
            }
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("publicKey", DataUtil.getGooglePublicKey());
            jsonObject.put("signature", purchase.getSignature());
            jsonObject.put("originalJSON", purchase.getOriginalJson());
            jsonObject.put("isSubscribe", isSubscribe);
            jsonObject.put("productId", productId);

            // The price is not part of the Purchase, so the first product id is looked up again
            // with the type matching the purchase.
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            String skuType = isSubscribe ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
            List<String> skuList = new ArrayList<>();
            skuList.add(productId);
            builder.setSkusList(skuList).setType(skuType);
            billingClient.querySkuDetailsAsync(builder.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // When no details come back, the event is dropped rather than sent
                            // without a price.
                            if (null == skuDetailsList || skuDetailsList.isEmpty()) {
                                return;
                            }
                            SkuDetails skuDetails = skuDetailsList.get(0);

                            try {
                                // Micros are divided by 1000000. For example, 4990000 micros
                                // becomes 4.99. The original price is used, not the current one.
                                float currencyAmount = (float) skuDetails.getOriginalPriceAmountMicros() / 1000000f;

                                jsonObject.put("currency", skuDetails.getPriceCurrencyCode());
                                jsonObject.put("price", currencyAmount);

                                // The JSON object built before the query is completed and posted
                                // here. The event is sent only from inside this callback.
                                KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class)
                                        .monitorEvent("google_purchase_event", jsonObject);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
            );
        } catch (Throwable e) {
            // This catches failures while building the JSON or starting the query, for example a
            // null billingClient. Errors inside the async callback are caught by the inner block
            // instead.
            e.printStackTrace();
            Flog.d(TAG, "reportPurchaseEvent: " + e.getMessage());
        }
    }
}
