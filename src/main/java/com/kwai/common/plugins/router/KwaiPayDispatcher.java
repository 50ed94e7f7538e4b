/*
 * Carries a game's payment request through to the loaded pay plugin. pay() throttles calls and
 * checks the request. For V3 payments it first resolves price, name and description from a product
 * list, which may be cached or fetched. It then asks the server whether the payment is within
 * limits, which can lead to real-name certification, and may show a coupon desk. Next it posts an
 * order to the order server and passes the returned order data to the plugin on the UI thread. The
 * steps run in order pay → checkProductList (V3 only) → checkPayLitmit → getCouponFromServer →
 * getServerOrder → continuePay → channelPay. They share the stored listener, the throttle
 * timestamp and a static model kept for retry.
 */
package com.kwai.common.plugins.router;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInServer;
import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.cloudgame.CloudRunMode;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.gson.reflect.TypeToken;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.LoadingView;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.CheckPayLimitResult;
import com.kwai.common.pay.model.CouponUsableResult;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.pay.request.CheckPayLimit;
import com.kwai.common.pay.request.CouponUsable;
import com.kwai.common.plugins.interfaces.IGooglePay;
import com.kwai.common.plugins.interfaces.IPay;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.GatewayPayUtils;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton dispatcher that also implements IPay itself. Its plain IPay methods forward to the
 * plugin, while the public pay(PayModel, AllInPayListener) entry runs the whole checked order flow
 * before the plugin is reached.
 */
public class KwaiPayDispatcher extends KwaiBaseDispatcher<IPay> implements IPay {
    private static final String TAG = "KwaiPayDispatcher";
    /**
     * Time in milliseconds of the last pay() call that passed the throttle. It starts at 0, so the
     * first call always passes, and rejected calls leave it unchanged.
     */
    private long lastPayInvokeTimestamp;
    /**
     * Minimum gap in milliseconds between accepted pay() calls. A call 800 ms after the last
     * accepted one is rejected with 3027.
     */
    private final int MAX_PAY_TIMES_INTERVAL = 1000;

    /**
     * Holder class: the JVM creates sInstance when getInstance first touches this class, and class
     * initialisation is thread-safe, so no locking is needed.
     */
    private static class KwaiPayDispatcherInstanceHolder {
        private static KwaiPayDispatcher sInstance = new KwaiPayDispatcher();
    }

    public static KwaiPayDispatcher getInstance() {
        return KwaiPayDispatcherInstanceHolder.sInstance;
    }

    private KwaiPayDispatcher() {

    }

    /**
     * Listener from the most recent pay() call. It is assigned before the throttle check, so even
     * a call rejected as too frequent replaces it. The server's code 160 branch reads it through
     * getListener.
     */
    private AllInPayListener payListener;

    public AllInPayListener getListener() {
        return payListener;
    }

    /**
     * Reports false while no plugin is loaded. pay() relies on this for "pay" and fails with 1004
     * in that case.
     */
    @Override
    public boolean isMethodSupport(String method) {
        IPay plugin = getPlugin();
        if (plugin != null) {
            return plugin.isMethodSupport(method);
        }
        return false;
    }

    /**
     * The dispatcher contributes no extra data. getServerOrder asks the plugin, not this object,
     * for the sdk_payload entries.
     */
    @Override
    public Map<String, String> getExtraData() {
        return null;
    }

    private boolean checkPayModel(PayModel payModel) {
        return true;
    }

    /**
     * Order parameters that must be non-empty before an order is posted. Fields such as role_name,
     * product_name and sign are sent when present but are not required.
     */
    public static final String[] keys = {"app_id", "channel_id", "game_id", "role_id", "server_id", "product_id", "money", "currency_type", "notify_url", "extension"};

    /**
     * Scans every required key rather than stopping at the first gap, so the error lists all
     * problems at once. For example, missing role_id and server_id give "params lose:role_id
     * server_id " with code 3004, and the method returns false.
     */
    private boolean checkOrderParams(HashMap<String, String> map) {

        StringBuilder stringBuilder = new StringBuilder();
        boolean loss = false;
        for (String key : keys) {

            if (TextUtils.isEmpty(map.get(key))) {
                stringBuilder.append(key).append(" ");
                loss = true;
            } else {
                // The money value is parsed as an int, and "0" is reported as lost just like an
                // empty value.
                if (key.equals("money")) {
                    int value = Integer.valueOf(map.get(key));
                    if (value == 0) {
                        stringBuilder.append(key).append(" ");
                        loss = true;
                    }
                }
            }
        }
        boolean result = !loss;
        if (loss) {
            String error = "params lose:" + stringBuilder.toString();
            AllInServer.getInstance().onPayFail(3004, error);
            Flog.d("pay", error);
            System.out.println("pay" + " " + error);
        }

        return result;
    }

    /**
     * Marks the model as V3 so that pay() resolves price and name from the product list before the
     * pay-limit check.
     */
    public void payProduction(PayModel payModel, AllInPayListener l) {
        payModel.setPayVersion("V3");
        pay(payModel, l);
    }

    /**
     * Drops the kept model so that needRetry() turns false and payRetry() does nothing.
     */
    public void cleanRetry() {
        payModelTemp = null;
    }

    /**
     * Static model kept when the order server answers 119, 506 (with the visitor-account config
     * on) or 1204. It stays set after payRetry() until cleanRetry() is called.
     */
    private static PayModel payModelTemp;

    public boolean needRetry() {
        return payModelTemp != null;
    }

    /**
     * Re-enters the flow at the coupon step with the kept model. This skips the throttle, the
     * product lookup and the pay-limit check, which that model already passed.
     */
    public void payRetry() {

        if (payModelTemp != null) {
            getCouponFromServer(payModelTemp);
        }
    }

    /**
     * Looks up a localized string and falls back to defValue when the lookup yields null or empty
     * text.
     */
    private String getResStringWithDefault(String key, String defValue) {
        String ret = ResourceManager.getString(GlobalData.getContext(), key);
        ret = TextUtils.isEmpty(ret) ? defValue : ret;
        return ret;
    }

    /**
     * Before ordering, checks for network (1000) and a last activity (1005), then decides whether
     * to offer coupons. A failed coupon query or any code other than 1 continues to the order
     * without a coupon.
     */
    private void getCouponFromServer(PayModel payModel) {
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            AllInServer.getInstance().onPayFail(1000, "net error");
            return;
        }

        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null) {
            AllInServer.getInstance().onPayFail(1005, "Activity is null");
            return;
        }

        boolean switchCoupon = ConfigTask.isCouponEnable();
        boolean needCoupon = false;
        // Coupons are offered only on the "ks" channel outside mock mode, and then only when the
        // remote config switch enables them.
        if ("ks".equalsIgnoreCase(DataUtil.getChannel()) && !AllInSDKClient.isMock) {
            needCoupon = switchCoupon;
        } else {
            needCoupon = false;
        }
        if (needCoupon) {
            String appId = DataUtil.getAppId();
            // Inside a parasitic game the coupon query is made for the hosted game's app id.
            if (MultiGame.getInstance().isInParasiticGame()) {
                Flog.d(TAG, "寄生游戏中，切换用户信息");
                appId = MultiGame.getInstance().getCurrentParasiticAppId();
            }
            KwaiHttp.ins().create(CouponUsable.class).couponOrderUsable(appId, payModel.getProductId(), payModel.getPrice())
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<CouponUsableResult>() {

                        @Override
                        public void onFailure(Exception e) {
                            getServerOrder(payModel, activity);
                        }

                        @Override
                        public void onResponse(final CouponUsableResult result) {
                            // Code 1 opens the coupon desk with the product name, price and usable
                            // coupons as JSON. The desk's response decides which coupon, if any,
                            // is applied.
                            if (result.getCode() == 1) {
                                KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_COUPON_DESK)
                                        .with("product_name", payModel.getProductName())
                                        .with("product_price", payModel.getPrice())
                                        .with("product_coupon", new Gson().toJson(result.getCoupons(), new TypeToken<List<CouponUsableResult.CouponsBean>>() {
                                        }.getType()))
                                        .request(new KwaiRouter.RouterResponse() {
                                            @Override
                                            public void handleResponse(String response) {
                                                // The coupon is cleared first, so an empty response
                                                // or a coupon not marked for use leaves none on the
                                                // model. This also drops a coupon set on an earlier
                                                // pass of a model reused by payRetry.
                                                payModel.setCouponID(null);
                                                payModel.setCouponInfo(null);
                                                if (!TextUtils.isEmpty(response)) {
                                                    CouponUsableResult.CouponsBean couponsBean = new Gson().fromJson(response, CouponUsableResult.CouponsBean.class);
                                                    if (couponsBean != null && couponsBean.isUseCoupon()) {
                                                        payModel.setCouponID(couponsBean.getId());
                                                        payModel.setCouponInfo(response);
                                                    }
                                                }
                                                getServerOrder(payModel, activity);
                                            }
                                        });
                            } else {
                                getServerOrder(payModel, activity);
                            }
                        }
                    });
        } else {
            getServerOrder(payModel, activity);
        }
    }

    /**
     * Builds the form parameters for the server order, validates them and posts them with the
     * user's token. The response code then decides between channel payment, retry states and
     * failure reports.
     */
    private void getServerOrder(final PayModel payModel, final Activity activity) {
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        String token = KwaiUserDispatcher.getInstance().getGameToken();
        String appId = DataUtil.getAppId();

        // In a parasitic game the hosted game's token supplies both id and token. A null token
        // turns both into empty strings, which the next check rejects with 3016.
        if (MultiGame.getInstance().isInParasiticGame()) {
            Flog.d(TAG, "寄生游戏中，切换用户信息");
            if (MultiGame.getInstance().getParasiticGameToken() == null) {
                gameId = "";
            } else {
                gameId = MultiGame.getInstance().getParasiticGameToken().getGameId();
            }
            if (MultiGame.getInstance().getParasiticGameToken() == null) {
                token = "";
            } else {
                token = MultiGame.getInstance().getParasiticGameToken().getGameToken();
            }
            appId = MultiGame.getInstance().getCurrentParasiticAppId();
        }

        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(token)) {
            AllInServer.getInstance().onPayFail(3016, "user info is null");
            return;
        }

        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("app_id", appId);
        hashMap.put("channel_id", AllInSDKClient.getChannel());
        hashMap.put("role_id", payModel.getRoleId());
        hashMap.put("role_name", payModel.getRoleName());
        hashMap.put("role_level", payModel.getRoleLevel());
        hashMap.put("server_id", payModel.getServerId());
        hashMap.put("product_id", payModel.getProductId());
        hashMap.put("product_name", payModel.getProductName());
        hashMap.put("product_desc", payModel.getProductDesc());
        hashMap.put("money", payModel.getPrice() + "");
        hashMap.put("currency_type", payModel.getCoinName());
        hashMap.put("notify_url", payModel.getPayNotifyUrl());
        hashMap.put("extension", payModel.getExtension());
        hashMap.put("game_id", gameId);
        hashMap.put("sign", payModel.getSign());
        // Only pre-V3 orders carry server_name and user_ip.
        if (!payModel.isPayV3()) {
            hashMap.put("server_name", payModel.getServerName());
            hashMap.put("user_ip", payModel.getUserIp());
        }
        // Later assignments overwrite sdk_type and the pay type. When both the unified and QR
        // conditions hold, "pc" wins, and mock mode always ends as "sandbox" because neither
        // earlier branch runs when isMock is set.
        if (DataUtil.getChannel().equals("ks") && ConfigTask.isPayUserKSUnified() && !AllInSDKClient.isMock) {
            hashMap.put("sdk_type", "unified");
            payModel.setPayType("unified");
        }
        if (isQrPayType() && !AllInSDKClient.isMock) { //支持Qr功能
            hashMap.put("sdk_type", "pc");
            payModel.setPayType("pc");
        }
        //处理沙盒环境
        if (AllInSDKClient.isMock) {
            hashMap.put("sdk_type", "sandbox");
            payModel.setPayType("sandbox");
        }
        if (!TextUtils.isEmpty(payModel.getCouponID())) {
            hashMap.put("coupon_id", payModel.getCouponID());
        }
        if (!TextUtils.isEmpty(payModel.getOrderId())) {
            hashMap.put("third_party_trade_no", payModel.getOrderId());
        }
        //addon extra params
        if (!TextUtils.isEmpty(payModel.getPointId())) {
            hashMap.put("point_id", payModel.getPointId());
        }

        if (!TextUtils.isEmpty(payModel.getPointCount())) {
            hashMap.put("point_count", payModel.getPointCount());
        }

        if (payModel.getProductNum() > 0) {
            hashMap.put("product_num", String.valueOf(payModel.getProductNum()));
        }

        //addon sdk_payload
        try {
            // Extra plugin data is serialized into one JSON string under sdk_payload. Any
            // exception here is only logged, so the order still goes out without the payload.
            IPay iPay = KwaiPayDispatcher.getInstance().getPlugin();
            if (iPay != null) {
                Map<String, String> extraData = iPay.getExtraData();

                if (extraData != null && extraData.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    for (Map.Entry<String, String> entry : extraData.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                    hashMap.put("sdk_payload", jsonObject.toString());
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }

        // Validation runs after every field is filled, and on failure checkOrderParams has already
        // reported 3004, so this returns silently.
        boolean checkOk = checkOrderParams(hashMap);
        Flog.d("Pay", "check:" + checkOk);
        if (!checkOk) {
            return;
        }

        final LoadingView loading = LoadingView.show(activity, false);

        SDKReport.reportPayBehavior(payModel.getPrice(), payModel.getCoinName());

        // Entries with an empty key or value, including nulls such as a missing role_name, are
        // left out of the form body.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        Flog.d("KwaiPayDispatcher", "payModel:" + payModel.toString());
        // V3 orders use their own order URL. The app id is appended to the returned URL string as
        // "app_id=" followed by the id.
        String orderUrl = KwaiGameConstant.getOrderUrl();
        if (payModel.isPayV3()) {
            orderUrl = KwaiGameConstant.getOrderUrlV3();
        }

        Request request = OkHttpManager.getDefaultRequestBuild().post(builder.build()).url(orderUrl + "app_id=" + appId).build();
        Statics.logPayStart();
        // The token travels only in headers. The game id is sent both as a header and as a form
        // field.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("game_token", token);
        headerMap.put("game_id", gameId);
        OkHttpManager.getOkHttpClient(headerMap).newCall(request).enqueue(
                new OkHttpManager.OkHttpCallBack(TAG, new Callback() {
                    // Transport failure is reported as 3009 with the exception message and logged
                    // as prepare-pay result 101.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        AllInServer.getInstance().onPayFail(3009,
                                "server order error=>" + e.getMessage());

                        Statics.logPreparePayResult(101, "" + e.getMessage(), "");
                        loading.removeSelf();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        loading.removeSelf();
                        if (response.isSuccessful()) {
                            String resultOrder = response.body().string();
                            if (TextUtils.isEmpty(resultOrder)) {
                                Statics.logPreparePayResult(3009,
                                        "server order error", "");
                                AllInServer.getInstance().onPayFail(3009, "server order error");
                            } else {
                                try {
                                    JSONObject jsonServerPayInfo = new JSONObject(resultOrder);
                                    // optInt yields 0 when "code" is missing, so such a response
                                    // falls into the final else branch and is reported as failure
                                    // code 0.
                                    final int allInCode = jsonServerPayInfo.optInt("code");
                                    final String allinMessage = jsonServerPayInfo.optString("message");
                                    String serverDataInfo = jsonServerPayInfo.optString("data");
                                    jsonServerPayInfo.optBoolean("isAlert");

                                    // Code 1 proceeds to channel payment. Code 119, and 506 when
                                    // visitor accounts are configured, keep the model for retry
                                    // and report 3023 so that real-name certification can follow.
                                    // Code 1204 means the coupon cannot be used and shows a
                                    // dialog. Code 160 is treated as finished. Any other code is
                                    // reported and forwarded unchanged.
                                    if (allInCode == 1) {
                                        continuePay(resultOrder, payModel);
                                    } else if (119 == allInCode) {
                                        Flog.v("pay", "用户未完成实名认证，调起实名认证界面");
                                        payModelTemp = payModel;
                                        AllInServer.getInstance().onPayFail(3023, allinMessage);
                                    } else if (ConfigTask.isCreateAccountForVisitor() && 506 == allInCode) {
                                        Flog.v("pay", "游客登录，调起实名认证界面");
                                        payModelTemp = payModel;
                                        AllInServer.getInstance().onPayFail(3023, allinMessage);
                                    } else if (1204 == allInCode) {
                                        //优惠券不可用
                                        Flog.d("pay", "优惠券不可用");
                                        payModelTemp = payModel;
                                        // The 1204 failure reaches AllInServer only when the user
                                        // confirms the dialog, and the dialog needs a foreground
                                        // activity to be shown.
                                        final Activity foregroundActivity = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
                                        if (foregroundActivity != null) {
                                            foregroundActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    TipDialog.showSimpleTip(foregroundActivity, getResStringWithDefault("allin_tip_title", "提示"), allinMessage, getResStringWithDefault("allin_tip_confirm", "确定"), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            AllInServer.getInstance().onPayFail(allInCode, allinMessage);
                                                        }
                                                    });
                                                }
                                            });
                                        }

                                    } else if (160 == allInCode) {
                                        // Code 160 calls the listener's finish with product name,
                                        // id and extension, and reports no failure.
                                        AllInPayListener l = KwaiPayDispatcher.getInstance().getListener();
                                        if (l != null) {
                                            PayResultModel result = new PayResultModel();
                                            result.setProductName(payModel.getProductName());
                                            result.setProductID(payModel.getProductId());
                                            result.setExtension(payModel.getExtension());
                                            l.finish(result);
                                        }
                                    } else {
                                        String params = payModel.toString();
                                        Flog.v("pay", "pay:" + "fail" + allInCode + " \n params:" + params);
                                        final Map<String, String> params1 = new HashMap<>();
                                        params1.put("params", params);
                                        params1.put("result", resultOrder);
                                        SDKReport.report("allin_sdk_pay_fail", params1);
                                        AllInServer.getInstance().onPayFail(allInCode, allinMessage);
                                    }

                                    // The trade number comes from data.biz_content and is logged
                                    // for every response code, not just success.
                                    String outTradeNo = "";
                                    try {
                                        String bizContent = new JSONObject(serverDataInfo).getString("biz_content");
                                        if (!TextUtils.isEmpty(bizContent)) {
                                            JSONObject bizContentJson = new JSONObject(bizContent);
                                            if (!TextUtils.isEmpty(bizContentJson.optString("out_trade_no"))) {
                                                outTradeNo = bizContentJson.optString("out_trade_no");
                                            }
                                        }
                                    } catch (Exception ignored) {
                                        // no trade number in the response, report without it
                                    }
                                    Statics.logPreparePayResult(allInCode, allinMessage, outTradeNo);
                                } catch (JSONException e) {
                                    Flog.logException(e);
                                    Statics.logPreparePayResult(3013,
                                            "server order json error", "");
                                    AllInServer.getInstance().onPayFail(3013,
                                            "server order json error");
                                }
                            }
                        } else {
                            // Non-2xx HTTP responses are reported as 3009 with the status code and
                            // message.
                            Statics.logPreparePayResult(101,
                                    response.code() + "_" + response.message(), "");

                            AllInServer.getInstance().onPayFail(3009,
                                    "server order error=>" + response.code() + " " + response.message());

                        }
                        loading.removeSelf();
                    }
                }));
    }

    /**
     * Stores the whole response body as the model's data; channelPay later narrows it to the inner
     * "data" value.
     */
    private void continuePay(String result, PayModel payModel) {
        payModel.setData(result);
        channelPay(payModel);
    }

    /**
     * Fills price, name and description from the product whose id matches and which has a price in
     * the model's coin. A cached list under an hour old is used directly; otherwise the list is
     * queried through the user dispatcher. Any failure or no match reports 3007.
     */
    private void checkProductList(PayModel payModel, AllInPayListener l, String finalGameId, String finalAppId) {
        String cachedProductList = GlobalData.getProperties().getProperty("product_detail_list");

        if (!isCachedProductListValid(cachedProductList)) {
            List<String> productIds = new ArrayList<>();
            productIds.add(payModel.getProductId());
            KwaiUserDispatcher.getInstance().queryProductDetails(productIds, payModel.isSubscribe(), payModel.getExtension(), new ICallback<List<ProductDetail>>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    AllInServer.getInstance().onPayFail(3007,
                            "product list is null, request error code = " + errorCode + " request error msg = " + errorMsg);
                }

                @Override
                public void onSuccess(List<ProductDetail> result) {
                    if (result.size() == 0) {
                        AllInServer.getInstance().onPayFail(3007, "product list is empty");
                    } else {
                        for (ProductDetail productDetail : result) {
                            // A product needs both the same id and an entry for the model's coin
                            // name; a matching id without that currency is skipped.
                            if (productDetail.getProductId().equals(payModel.getProductId()) &&
                                    productDetail.getCurrencyNumberMap().containsKey(payModel.getCoinName())) {
                                try {
                                    payModel.setProductDesc(productDetail.getDes());
                                    payModel.setProductName(productDetail.getTitle());
                                    payModel.setPrice(productDetail.getCurrencyNumberMap().get(payModel.getCoinName()));
                                    checkPayLitmit(payModel, l, finalGameId, finalAppId);
                                } catch (Exception e) {
                                    AllInServer.getInstance().onPayFail(3007,
                                            "product list is empty, error msg = " + e.getMessage());
                                }
                                // Returning after the first match stops the trailing "product list
                                // is empty" report from firing too.
                                return;
                            }
                        }
                        AllInServer.getInstance().onPayFail(3007, "product list is empty");
                    }
                }
            });
        } else {
            // The cache holds a JSON object whose "data" field is the product list as a JSON
            // string.
            try {
                JSONObject jsonObject = new JSONObject(cachedProductList);
                Gson gson = new Gson();
                List<ProductDetail> productDetailList = gson.fromJson(jsonObject.getString("data"),
                        new TypeToken<List<ProductDetail>>() {
                        }.getType());
                boolean productIdExist = false;
                for (ProductDetail productDetail : productDetailList) {
                    if (productDetail.getProductId().equals(payModel.getProductId()) &&
                            productDetail.getCurrencyNumberMap().containsKey(payModel.getCoinName())) {
                        productIdExist = true;
                        payModel.setPrice(productDetail.getCurrencyNumberMap().get(payModel.getCoinName()));
                        payModel.setProductDesc(productDetail.getDes());
                        payModel.setProductName(productDetail.getTitle());
                        checkPayLitmit(payModel, l, finalGameId, finalAppId);
                        break;
                    }
                }

                if (!productIdExist) {
                    AllInServer.getInstance().onPayFail(3007, "product list is empty");
                }
            } catch (Exception e) {
                e.printStackTrace();
                AllInServer.getInstance().onPayFail(3007,
                        "product list is null, request error msg = " + e.getMessage());
            }
        }
    }

    /**
     * The cache counts as fresh when its "timestamp" is within 3,600,000 ms of now. One saved 59
     * minutes ago is used, while one from 61 minutes ago is refetched. Empty text, bad JSON or a
     * missing timestamp give false.
     */
    private boolean isCachedProductListValid(String cachedProductList) {
        if (TextUtils.isEmpty(cachedProductList)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(cachedProductList);
            long timestamp = jsonObject.getLong("timestamp");
            if ((System.currentTimeMillis() - timestamp) <= 60 * 60 * 1000) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the server whether this payment is allowed for the user, amount, currency, channel and
     * server. A failed request still proceeds to the coupon step. An uncertificated user goes into
     * certification handling, and any other refusal is shown or reported with the server's code.
     */
    private void checkPayLitmit(PayModel payModel, AllInPayListener l, String finalGameId, String finalAppId) {
        KwaiHttp.ins().create(CheckPayLimit.class)
                .checkPayLimit(finalAppId, //base info
                        finalGameId,//user info
                        payModel.getPrice() + "", payModel.getCoinName(),//order info
                        "1", CommonConfig.getInstance().getChannel(), //version & channel
                        payModel.getServerId()//role info
                )
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<CheckPayLimitResult>() {

                    @Override
                    public void onFailure(Exception e) {
                        getCouponFromServer(payModel);
                    }

                    @Override
                    public void onResponse(final CheckPayLimitResult result) {
                        if (result.isSuccess()) {
                            getCouponFromServer(payModel);
                        } else if (result.isUnCertificated()) {
                            // On the "ks" and "kwaimi" channels, and any channel starting with
                            // "kwaiand", outside mock mode, a switch decides what happens. The
                            // switch comes from the hosted game in a parasitic game and from
                            // remote config otherwise. A value of 0 proceeds without
                            // certification.
                            String channel = DataUtil.getChannel();
                            if ((channel.equals("ks") || channel.equals("kwaimi")
                                    || channel.startsWith("kwaiand")) && !AllInSDKClient.isMock) {
                                int uncer_recharge_switch;
                                if (MultiGame.getInstance().isInParasiticGame()) {
                                    uncer_recharge_switch = MultiGame.getInstance().getPayWithCertifySwitch();
                                } else {
                                    uncer_recharge_switch = ConfigTask.getPayWithCertifySwitch();
                                }

                                if (uncer_recharge_switch != 0) {
                                    final int uncer_recharge_switch_temp = uncer_recharge_switch;
                                    GlobalData.getMainActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            KwaiRouter.getInstance().get(KwaiRouterCatalog.getUserCertificationRouter())
                                                    .with("extra_appid", MultiGame.getInstance().getCurrentParasiticAppId())
                                                    .with("extra_game_token", MultiGame.getInstance().getCurrentParasiticGameToken())
                                                    .with("extra_game_id", MultiGame.getInstance().getCurrentParasiticGameId())
                                                    .with("extra_title", "充值前需要进行实名认证")
                                                    .with("extra_sub_title", "未实名用户不能充值，请尽快完成实名认证")
                                                    .with("extra_message", result.getMessage())
                                                    .with("type", 4)
                                                    .request(new KwaiRouter.RouterResponse() {
                                                        @Override
                                                        public void handleResponse(String response) {
                                                            // Certification code "1" shows a toast and reports
                                                            // 3025 so that the player taps pay again, and the
                                                            // payment is not resumed here. For "-1" or "0",
                                                            // switch 1 continues to the coupon step and switch 2
                                                            // reports 3022.
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(response);
                                                                String code = jsonObject.optString("code");
                                                                if (code.equals("1")) { //成功
                                                                    if (l != null) {
                                                                        GlobalData.getMainActivity().runOnUiThread(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                ToastManager.showToast(GlobalData.getMainActivity(), ResourceManager.getString(GlobalData.getMainActivity(), "allin_pay_retry_toast"));
                                                                            }
                                                                        });

                                                                        l.onError(3025, "实名认证成功，请再次点击支付按钮完成支付");
                                                                    }
                                                                } else if (code.equals("-1") || code.equals("0")) {

                                                                    if (uncer_recharge_switch_temp == 1) {
                                                                        getCouponFromServer(payModel);
                                                                    } else if (uncer_recharge_switch_temp == 2 && l != null) {
                                                                        l.onError(3022, "account no certificated");
                                                                    }

                                                                }
                                                            } catch (JSONException e) {
                                                                Flog.e(TAG, Log.getStackTraceString(e));
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    getCouponFromServer(payModel);
                                }
                            } else {
                                // On other channels the SDK's real-name registration runs. On
                                // success pay() is called again from the start, so the 1000 ms
                                // throttle and all checks apply again.
                                KwaiUserDispatcher.getInstance().realNameRegister(new AllInRealNameListener() {
                                    @Override
                                    public void onQueryResult(String s) {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        KwaiPayDispatcher.this.pay(payModel, l);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        if (l != null) {
                                            l.onError(3006, "errorParams:" + message);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Refusals flagged as alerts show a dialog and report the server code
                            // to the listener on confirm. Other refusals are logged and reported
                            // at once.
                            if (result.isAlert()) {
                                final Activity activity = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog.showSimpleTip(activity,
                                                    getResStringWithDefault("allin_tip_title", "提示"),
                                                    result.getMessage(), getResStringWithDefault("allin_tip_confirm", "确定"), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            if (l != null) {
                                                                l.onError(result.getCode(), result.getMessage());
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                                }
                            } else {
                                Statics.logPreparePayResult(result.getCode(), result.getMessage(), "");
                                if (l != null) {
                                    l.onError(result.getCode(), result.getMessage());
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Public entry point. It stores the listener, throttles repeated calls and rejects unsupported
     * or pre-filled models. It then picks the game and app id, using the hosted game's ids inside
     * a parasitic game. V3 goes to product lookup and earlier versions go straight to the
     * pay-limit check.
     */
    public void pay(final PayModel payModel, AllInPayListener l) {
        Statics.logPayFuncCall(payModel);

        payListener = l;
        Flog.d("PAY", "调用支付: pay version:" + payModel.getPayVersion());

        Flog.logPay("START", null);

        // For example, with a call accepted at 10,000 ms, a call at 10,600 gives 600 < 1000 and is
        // rejected with 3027. A call at 11,000 gives exactly 1000 and is accepted, moving the
        // timestamp to 11,000.
        long currentTimestamp = System.currentTimeMillis();
        if (currentTimestamp - lastPayInvokeTimestamp < MAX_PAY_TIMES_INTERVAL) {
            Flog.d("PAY", "支付调用太频繁，请稍后再试");
            if(l != null) {
                l.onError(3027, "支付调用太频繁，请稍后再试");
            }
            return;
        } else {
            lastPayInvokeTimestamp = currentTimestamp;
        }
        // A null model or a plugin that cannot handle "pay" ends with 1004 through the listener.
        if (payModel == null || !isMethodSupport("pay")) {
            if (l != null) {
                l.onError(1004, "This method does not support");
            }
            return;
        }

        if (!checkPayModel(payModel)) {
            if (l != null) {
                l.onError(3004, "errorParams:" + payModel.getErrorMsg());
            }
            return;
        }

        // A model that arrives with order data already filled is refused with 3004. It is also
        // reported under the pay-fail event with pay_model "server".
        if (!TextUtils.isEmpty(payModel.getData())) {//渠道下单
            Flog.d("PAY", "ServerInfo!=null，调用渠道支付");
            Map<String, String> params1 = new HashMap<>();
            params1.put("pay_model", "server");
            SDKReport.report("allin_sdk_pay_fail", params1);
            if (l != null) {
                l.onError(3004, "not support server order");
            }
            return;
        } else {
            Flog.d("PAY", "融合SDK下单");
            String gameId = KwaiUserDispatcher.getInstance().getGameId();
            String appId = CommonConfig.getInstance().getAppId();
            if (MultiGame.getInstance().isInParasiticGame()) {
                gameId = MultiGame.getInstance().getCurrentParasiticGameId();
                appId = MultiGame.getInstance().getCurrentParasiticAppId();
            }
            // A missing game id is reported through AllInServer as 3016, not through the listener.
            if (TextUtils.isEmpty(gameId)) {
                AllInServer.getInstance().onPayFail(3016, "user info is null");
            } else {
                if (payModel.isPayV3()) {
                    checkProductList(payModel, l, gameId, appId);
                } else {
                    checkPayLitmit(payModel, l, gameId, appId);
                }
            }
        }
    }

    /**
     * Turns the order response into what the plugin expects. It reads an order id for the order
     * event and then hands the model to the plugin on the UI thread. In cloud-run mode the data is
     * sent to the host instead, and the plugin is not called.
     */
    private void channelPay(final PayModel payModel) {

        if (KwaiGameConstant.DEBUG) {
            Flog.d("PAY", "调起渠道支付:" + payModel.getData());
        }

        // When the body has a valid "data" field, only that value is kept; otherwise the whole
        // body stays as the data. Text that is not JSON reports 3013 and stops.
        try {
            JSONObject jsonObject = new JSONObject(payModel.getData());
            if (NoneUtil.isValidString(jsonObject.optString("data"))) {
                payModel.setData(jsonObject.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AllInServer.getInstance().onPayFail(3013, e.getMessage());
            return;
        }

        // In cloud-run mode the data is sent on a background thread. A failed send reports 3002,
        // and a successful send starts checkPayInfo for the channel with an empty result model.
        if (CloudRunMode.isOn()) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    if (!CloudRunMode.sendData("KWAI.CGAME.PAY", payModel.getData())) {
                        AllInServer.getInstance().onPayFail(3002, "pay fail");
                    } else {
                        AllInServer.getInstance().checkPayInfo(AllInSDKClient.getChannel(), "", new PayResultModel());
                    }

                }
            });

            return;
        }


        // QR and unified orders carry the order id as "outTradeNo" at the top level of data. Other
        // orders nest it as "out_trade_no" inside a biz_content JSON string.
        if (payModel.isQrPayType() || payModel.isUnifiedPayType()) {
            try {
                if (!NoneUtil.isValidString(payModel.getData())) {
                    AllInServer.getInstance().onPayFail(3013, payModel.getData());
                    return;
                }
                JSONObject jsonObject = new JSONObject(payModel.getData());
                if (!TextUtils.isEmpty(jsonObject.optString("outTradeNo"))) {
                    payModel.setOrderId(jsonObject.optString("outTradeNo"));
                }
                reportPayOrderEvent(payModel);
            } catch (JSONException e) {
                // Parse errors here are only printed, and the plugin is still called with the
                // data.
                e.printStackTrace();
            }

        } else {
            try {
                JSONObject jsonObject = new JSONObject(payModel.getData());
                // getString throws when biz_content is absent. The catch below then skips the
                // order event, but payment continues.
                String bizContent = jsonObject.getString("biz_content");
                if (!NoneUtil.isValidString(bizContent)) {
                    AllInServer.getInstance().onPayFail(3013, payModel.getData());
                    return;
                }

                jsonObject = new JSONObject(bizContent);
                if (!TextUtils.isEmpty(jsonObject.optString("out_trade_no"))) {
                    payModel.setOrderId(jsonObject.optString("out_trade_no"));
                }

                reportPayOrderEvent(payModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Statics.logAllinPayEvent("allin_sdk_pay_channel_call", new HashMap<String, String>());
        // The plugin's pay runs on the UI thread, and nothing happens if no plugin is loaded by
        // then.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Flog.d("PAY", "start");
                IPay iPay = KwaiPayDispatcher.getInstance().getPlugin();
                if (iPay != null) {
                    iPay.pay(payModel);
                }
            }
        });
    }

    /**
     * Plain IPay forwarding to the plugin with none of the throttle, order or validation steps of
     * the two-argument pay.
     */
    @Override
    public void pay(PayModel payModel) {
        IPay iPay = KwaiPayDispatcher.getInstance().getPlugin();
        if (iPay != null) {
            iPay.pay(payModel);
        }

    }

    /**
     * Only plugins implementing IGooglePay can list product details. Otherwise the callback
     * receives error -1, and nothing happens if the callback is null.
     */
    public <T> void queryProductDetails(List<String> productList, boolean isSubscribe, ICallback<List<T>> callback) {
        IPay iPay = KwaiPayDispatcher.getInstance().getPlugin();
        if (iPay != null && iPay instanceof IGooglePay) {
            ((IGooglePay) iPay).queryProductDetails(productList, isSubscribe, callback);
        } else {
            if (callback != null) {
                callback.onError(-1, "current plugin queryProductDetails method not exist!!!");
            }
        }
    }

    /**
     * True on the "ks" channel when neither of two payment apps, identified by package name, is
     * installed. The last activity is used as the context for the install check.
     */
    private boolean isQrPayType() {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        boolean hasWX = GatewayPayUtils.isInstalled(activity, "com.tencent.mm");
        boolean hasAlipay = GatewayPayUtils.isInstalled(activity, "com.eg.android.AlipayGphone");
        boolean IsQrPayType = DataUtil.getChannel().equals("ks") && !hasWX && !hasAlipay;
        return IsQrPayType;
    }

    /**
     * Posts an "order_event" monitor event with the order id and price. Any Throwable is printed
     * and ignored, so reporting never interrupts payment.
     */
    private void reportPayOrderEvent(PayModel payModel) {
        if (payModel != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("orderId", payModel.getOrderId());
                jsonObject.put("price", payModel.getPrice());

                KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class).monitorEvent("order_event", jsonObject);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
