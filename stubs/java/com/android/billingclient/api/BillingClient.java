/*
 * Stand-in for the Google Play billing service (com.android.billingclient:billing), which cannot
 * be had here: only the members BillingManager calls, plus the static hooks below for the
 * launcher and tests.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The connection to the store. The stand-in's store lives in this process: the products given to
 * {@link #addProduct} (the launcher's and tests' way to stock it), the purchases completed on its
 * sheets, and the purchase tokens it issued ({@link #isIssued}, for the back end's token check).
 * <p>
 * A purchase sheet is a plain dialog on the activity showing the product and its price. The
 * stand-in takes no payment, so "Buy" answers that the purchase was not paid (USER_CANCELED), as
 * does closing the sheet. Only a test's own {@link #setNextPurchasePaid} call makes the next "Buy"
 * complete a purchase, with a newly issued token. Purchases stay owned until consumed (one-time
 * products); queries list those not consumed, with their acknowledged state. Answers come on the main
 * thread.
 */
public final class BillingClient {

    /*
     * Codes the stand-in answers beside those in BillingResponseCode, with Play's values.
     */
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;

    private static final Object LOCK = new Object();
    /** type + ":" + product id -> product */
    private static final Map<String, CatalogItem> sCatalog = new LinkedHashMap<>();
    private static final List<Record> sPurchases = new ArrayList<>();
    private static final Set<String> sIssuedTokens = new HashSet<>();
    private static final SecureRandom sRandom = new SecureRandom();
    private static boolean sNextPurchasePaid;

    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // ------------------------------------------------------------------ hooks (launcher, tests)

    /**
     * Lists a product in the store. productType is SkuType.INAPP or SUBS; the price is in micros
     * (4990000 = 4.99) of the ISO 4217 currency. A product added again replaces the earlier one.
     */
    public static void addProduct(String productId, String productType, String title, String description,
                                  long priceAmountMicros, String currencyCode) {
        if (!SkuType.INAPP.equals(productType) && !SkuType.SUBS.equals(productType)) {
            throw new IllegalArgumentException("unknown product type " + productType);
        }
        CatalogItem item = new CatalogItem(productId, productType, title, description, priceAmountMicros,
                Currency.getInstance(currencyCode));
        synchronized (LOCK) {
            sCatalog.put(key(productType, productId), item);
        }
    }

    /**
     * Arms (or disarms) the next "Buy" on a purchase sheet to complete the purchase as paid. It
     * holds for one purchase; the app never calls this. Not public, so that no run's step can set it:
     * a test arms it through reflection.
     */
    static void setNextPurchasePaid(boolean paid) {
        synchronized (LOCK) {
            sNextPurchasePaid = paid;
        }
    }

    /**
     * Whether the store issued this purchase token (for a purchase completed on its sheet).
     */
    public static boolean isIssued(String purchaseToken) {
        synchronized (LOCK) {
            return sIssuedTokens.contains(purchaseToken);
        }
    }

    /**
     * Empties the store: products, purchases, issued tokens and the armed payment.
     */
    public static void reset() {
        synchronized (LOCK) {
            sCatalog.clear();
            sPurchases.clear();
            sIssuedTokens.clear();
            sNextPurchasePaid = false;
        }
    }

    // ------------------------------------------------------------------ the client

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(ok());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final BillingResult result = ready ? ok() : disconnected();
        final List<ProductDetails> list = new ArrayList<>();
        if (ready) {
            synchronized (LOCK) {
                for (QueryProductDetailsParams.Product product : params.getProductList()) {
                    CatalogItem item = sCatalog.get(key(product.getProductType(), product.getProductId()));
                    if (item != null) {
                        list.add(new ProductDetails(item));
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onProductDetailsResponse(result, list);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final BillingResult result = ready ? ok() : disconnected();
        final List<SkuDetails> list = new ArrayList<>();
        if (ready) {
            synchronized (LOCK) {
                for (String sku : params.getSkusList()) {
                    CatalogItem item = sCatalog.get(key(params.getType(), sku));
                    if (item != null) {
                        list.add(item.toSkuDetails());
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onSkuDetailsResponse(result, list);
            }
        });
    }

    /**
     * Opens the purchase sheet for the first product of params; its outcome goes to the
     * PurchasesUpdatedListener. A product still owned answers ITEM_ALREADY_OWNED there instead.
     */
    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (activity == null || list.isEmpty() || list.get(0).getProductDetails() == null) {
            return new BillingResult(DEVELOPER_ERROR, "no activity or no product to sell");
        }
        BillingFlowParams.ProductDetailsParams productParams = list.get(0);
        final CatalogItem item = productParams.getProductDetails().getItem();
        if (SkuType.SUBS.equals(item.type) && !item.offerToken().equals(productParams.getOfferToken())) {
            return new BillingResult(DEVELOPER_ERROR, "the offer token is not one of " + item.id);
        }
        boolean owned = false;
        synchronized (LOCK) {
            for (Record r : sPurchases) {
                owned |= r.item.id.equals(item.id) && r.item.type.equals(item.type) && !r.consumed;
            }
        }
        if (owned) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED,
                            item.id + " is already owned"), null);
                }
            });
            return ok();
        }
        post(new Runnable() {
            @Override
            public void run() {
                showSheet(activity, item, params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
            }
        });
        return ok();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener l) {
        final BillingResult result = ready ? ok() : disconnected();
        final List<Purchase> list = new ArrayList<>();
        if (ready) {
            synchronized (LOCK) {
                for (Record r : sPurchases) {
                    if (r.item.type.equals(params.getProductType()) && !r.consumed) {
                        list.add(r.toPurchase());
                    }
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onQueryPurchasesResponse(result, list);
            }
        });
    }

    /**
     * Consumes an owned one-time purchase, so the product can be bought again.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener l) {
        final String token = params.getPurchaseToken();
        BillingResult answer = disconnected();
        if (ready) {
            synchronized (LOCK) {
                Record r = find(token);
                if (r == null || r.consumed || !SkuType.INAPP.equals(r.item.type)) {
                    answer = new BillingResult(ITEM_NOT_OWNED, "no owned one-time purchase with this token");
                } else {
                    r.consumed = true;
                    answer = ok();
                }
            }
        }
        final BillingResult result = answer;
        post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(result, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        BillingResult answer = disconnected();
        if (ready) {
            synchronized (LOCK) {
                Record r = find(params.getPurchaseToken());
                if (r == null || r.consumed) {
                    answer = new BillingResult(ITEM_NOT_OWNED, "no owned purchase with this token");
                } else {
                    r.acknowledged = true;
                    answer = ok();
                }
            }
        }
        final BillingResult result = answer;
        post(new Runnable() {
            @Override
            public void run() {
                l.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    // ------------------------------------------------------------------ the sheet

    private void showSheet(Activity activity, final CatalogItem item, final String accountId, final String profileId) {
        final boolean[] answered = {false};
        AlertDialog sheet = new AlertDialog.Builder(activity)
                .setTitle(item.title)
                .setMessage(item.description + "\n" + item.formattedPrice())
                .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answered[0] = true;
                        buy(item, accountId, profileId);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        // Cancel, back and any other close of the sheet without "Buy".
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!answered[0]) {
                    answered[0] = true;
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                            "the purchase sheet was closed"), null);
                }
            }
        });
        sheet.show();
    }

    private void buy(CatalogItem item, String accountId, String profileId) {
        Record record = null;
        synchronized (LOCK) {
            if (sNextPurchasePaid) {
                sNextPurchasePaid = false;
                record = new Record(item, newToken(), packageName, accountId, profileId);
                sPurchases.add(record);
                sIssuedTokens.add(record.token);
            }
        }
        if (record == null) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                    "the purchase was not paid: the stand-in takes no payment"), null);
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (LOCK) {
            purchases.add(record.toPurchase());
        }
        listener.onPurchasesUpdated(ok(), purchases);
    }

    // ------------------------------------------------------------------ helpers

    private static String key(String type, String productId) {
        return type + ":" + productId;
    }

    private static Record find(String token) {
        for (Record r : sPurchases) {
            if (r.token.equals(token)) {
                return r;
            }
        }
        return null;
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        sRandom.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(SERVICE_DISCONNECTED, "the billing service is not connected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepted as Play requires; the stand-in's purchases are never pending.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("a PurchasesUpdatedListener is required");
            }
            return new BillingClient(context, listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * A product the store lists.
     */
    static final class CatalogItem {
        final String id;
        final String type;
        final String title;
        final String description;
        final long priceAmountMicros;
        final Currency currency;

        CatalogItem(String id, String type, String title, String description, long priceAmountMicros,
                    Currency currency) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.description = description;
            this.priceAmountMicros = priceAmountMicros;
            this.currency = currency;
        }

        /**
         * e.g. "$4.99": the currency's symbol and the amount with its usual decimals.
         */
        String formattedPrice() {
            int digits = Math.max(0, currency.getDefaultFractionDigits());
            return currency.getSymbol(Locale.US)
                    + BigDecimal.valueOf(priceAmountMicros, 6).setScale(digits, RoundingMode.HALF_UP).toPlainString();
        }

        /**
         * The token of a subscription's one offer.
         */
        String offerToken() {
            return "offer-" + type + "-" + id;
        }

        SkuDetails toSkuDetails() {
            try {
                JSONObject json = new JSONObject();
                json.put("productId", id);
                json.put("type", type);
                json.put("title", title);
                json.put("description", description);
                json.put("price", formattedPrice());
                json.put("price_amount_micros", priceAmountMicros);
                json.put("price_currency_code", currency.getCurrencyCode());
                json.put("original_price", formattedPrice());
                json.put("original_price_micros", priceAmountMicros);
                return new SkuDetails(json.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A purchase completed on a sheet, with its consumed/acknowledged state.
     */
    private static final class Record {
        final CatalogItem item;
        final String token;
        final String orderId;
        final long purchaseTime;
        final String packageName;
        final String accountId;
        final String profileId;
        boolean consumed;
        boolean acknowledged;

        Record(CatalogItem item, String token, String packageName, String accountId, String profileId) {
            this.item = item;
            this.token = token;
            this.packageName = packageName;
            this.accountId = accountId;
            this.profileId = profileId;
            this.purchaseTime = System.currentTimeMillis();
            this.orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", sRandom.nextInt(10000),
                    sRandom.nextInt(10000), sRandom.nextInt(10000), sRandom.nextInt(100000));
        }

        /**
         * The purchase JSON as the store reports it now (purchaseState 0 = purchased).
         */
        Purchase toPurchase() {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", orderId);
                json.put("packageName", packageName);
                json.put("productId", item.id);
                json.put("purchaseTime", purchaseTime);
                json.put("purchaseState", 0);
                json.put("purchaseToken", token);
                json.put("quantity", 1);
                json.put("acknowledged", acknowledged);
                if (accountId != null) {
                    json.put("obfuscatedAccountId", accountId);
                }
                if (profileId != null) {
                    json.put("obfuscatedProfileId", profileId);
                }
                return new Purchase(json.toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
