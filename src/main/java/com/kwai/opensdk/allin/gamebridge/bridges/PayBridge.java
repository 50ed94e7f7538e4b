/*
 * Converts the game's JSON payment, renewal, product-query and consumption requests into SDK
 * models and passes them to AllInSDKClient or AutoRenewalApi. pay and payProduction share doPay,
 * which parses a nested payModel object, and each requires a different set of extra fields.
 * Purchase outcomes from every pay call come back through one lazily built AllInPayListener, which
 * pushes onPaySuccess or onPayFailed to the game as new Pay requests, because no originating
 * request is kept. Parameter errors are reported through that same onPayFailed channel. Product
 * queries instead answer their own request through sendAllinResponse, and renewal calls run on
 * AsyncTask's executor.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.renewal.RenewalModel;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.internal.log.Log;
import com.kwai.opensdk.autorenewal.AutoRenewalApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBridge extends BaseBridge{
    private static PayBridge INSTANCE = new PayBridge();

    public static PayBridge getInstance() {
        return INSTANCE;
    }

    public static final String TAG = PayBridge.class.getSimpleName();
    /**
     * Built on the first call to getPayListener and then reused, so the results of all purchases
     * arrive through this single instance.
     */
    private AllInPayListener payListener;

    private PayBridge() {

    }

    public AllInPayListener getPayListener(){
        if (payListener == null){
            payListener = new AllInPayListener() {
                @Override
                public void finish(PayResultModel pModel) {
                    Flog.d(TAG,"onPayCallback finish:");
                    JSONObject payResult = new JSONObject();
                    try {
                        String productId = "";
                        String productName = "";
                        String extension = "";
                        if (pModel != null) {
                            // Null and empty strings are both normalised to "", so the game always
                            // receives all three string fields, even when pModel itself is null.
                            productId = !TextUtils.isEmpty(pModel.getProductID())?pModel.getProductID():"";
                            productName = !TextUtils.isEmpty(pModel.getProductName())?pModel.getProductName():"";
                            extension = !TextUtils.isEmpty(pModel.getExtension())?pModel.getExtension():"";
                        }
                        payResult.put("productId", productId);
                        payResult.put("productName", productName);
                        payResult.put("extension", extension);
                        JSONObject data = new JSONObject();
                        data.put("payResult", payResult);
                        // A success is sent as a new request rather than a response, because the
                        // listener holds no reference to the request that started the payment.
                        AllinBridge.getInstance().sendAllinRequest("Pay", "onPaySuccess", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errCode, String msg) {
                    Flog.d(TAG,"onPayCallback error onError: "+msg);
                    JSONObject data = new JSONObject();
                    try {
                        JSONObject error = new JSONObject();
                        error.put("code", errCode);
                        error.put("msg", msg);
                        data.put("error", error);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This is sent even if building the error object failed, in which case the
                    // game receives data without an error field.
                    AllinBridge.getInstance().sendAllinRequest("Pay", "onPayFailed", data);
                }
            };
        }
        return payListener;
    }

    /**
     * Production mode: on top of the common fields, it requires notifyUrl, thirdPartyTradeNo and
     * currencyType.
     */
    public void payProduction(JSONObject data){
        doPay(data, true);
    }

    /**
     * Legacy mode: on top of the common fields, it requires the full field set read by
     * parseOldPayParams.
     */
    public void pay(JSONObject data){
        doPay(data, false);
    }

    private void doPay(JSONObject data, boolean isPayProduction){
        Flog.d(TAG,"doPay start isPayProduction:" + isPayProduction);
        PayModel payModel = new PayModel();
        if (data != null){
            // The real parameters sit under the payModel key. If that key is missing or is not an
            // object, data becomes null and the request is rejected with code 3004.
            data = data.optJSONObject("payModel");
        }
        // Two empty strings mean that parsing succeeded. Both are filled only on failure, and
        // dispatch below depends on both still being empty.
        String errCode = "";
        String errMsg = "";
        if (data != null && data.length() > 0){
            try {
                // getString throws when a key is missing, and the catch below then rejects the
                // whole request. For example, a missing sign gives errCode "3004" and an errMsg of
                // "PayBridge pay params error! " followed by the exception message.
                payModel.setProductId(data.getString("productId"));
                payModel.setRoleId(data.getString("roleId"));
                payModel.setServerId(data.getString("serverId"));
                // CNY is only a default: the legacy path overwrites it with coinName and the
                // production path with currencyType.
                payModel.setCoinName("CNY"); // 默认货币名称
                payModel.setSign(data.getString("sign"));
                payModel.setExtension(data.getString("extension"));
                // optBoolean is used here, so a missing isSubscribe does not fail the request and
                // counts as false.
                payModel.setSubscribe(data.optBoolean("isSubscribe", false));
                if (!isPayProduction) {
                    parseOldPayParams(payModel, data);
                } else {
                    payModel.setPayNotifyUrl(data.getString("notifyUrl"));
                    // In production mode the game's thirdPartyTradeNo becomes the order id.
                    payModel.setOrderId(data.getString("thirdPartyTradeNo"));
                    payModel.setCoinName(data.getString("currencyType")); // 支持传币种
                }
            } catch (Exception e) {
                e.printStackTrace();
                errCode = String.valueOf(3004);
                errMsg = TAG + " pay params error! " + e.getMessage();
            }
        } else {
            errCode = String.valueOf(3004);
            errMsg = TAG + " pay params error! No value for payModel, or payModel is empty.";
        }

        // The SDK is called only when no parse error was recorded, and getPayListener supplies the
        // shared listener.
        if (TextUtils.isEmpty(errCode) && TextUtils.isEmpty(errMsg)) {
            if (isPayProduction) {
                AllInSDKClient.payProduction(payModel, getPayListener());
            } else {
                AllInSDKClient.pay(payModel, getPayListener());
            }
        } else {
            // Parameter errors use the same onPayFailed event as SDK errors, so the game handles
            // both in one place. Note that code is the string "3004" here, whereas onError puts an
            // int.
            JSONObject resultData = new JSONObject();
            JSONObject error = new JSONObject();
            try {
                error.put("code", errCode);
                error.put("msg", errMsg);
                resultData.put("error", error);
                Flog.d(TAG,"onPayCallback PayModel data error!" + " code = "+ errCode + " msg = " + errMsg);
                AllinBridge.getInstance().sendAllinRequest("Pay", "onPayFailed",resultData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every field is mandatory and is read in order, so the first missing key throws. Fields
     * already set stay on payModel, but doPay discards the model on failure.
     */
    private void parseOldPayParams(PayModel payModel, JSONObject data) throws Exception{
        payModel.setProductNum(data.getInt("productNum"));
        payModel.setPrice(data.getInt("price"));
        payModel.setProductName(data.getString("productName"));
        payModel.setProductDesc(data.getString("productDesc"));
        payModel.setRoleLevel(data.getString("roleLevel"));
        payModel.setRoleName(data.getString("roleName"));
        payModel.setServerName(data.getString("serverName"));
        payModel.setMerchantName(data.getString("merchantName"));
        payModel.setVip(data.getString("vip"));
        payModel.setPayNotifyUrl(data.getString("payNotifyUrl"));
        payModel.setAppID(data.getString("appID"));
        payModel.setChannel(data.getString("channel"));
        payModel.setUserIp(data.getString("userIp"));
        payModel.setOrderId(data.getString("orderId"));
        payModel.setCoinName(data.getString("coinName"));
    }

    /**
     * 发起连续包月购买 带UI 选择支持的支付渠道并支付
     */
    public void renewalWithUI(JSONObject data){
        // jsonToRenewalWithUI returns null only when a field read fails. A missing or empty model
        // object still produces an empty RenewalModel, and that model is sent on.
        Flog.d(TAG, "renewalWithUI start!");
        final RenewalModel model = jsonToRenewalWithUI(data);
        if (model == null) {
            Flog.d(TAG, "renewalWithUI params error!");
            return;
        }
        Flog.d(TAG, " jsonToRenewal:" + model.toString());
        // The SDK call runs off the calling thread, and the main activity is read from GlobalData
        // at the moment the task runs.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // If AutoRenewalApi has no instance, the request is dropped without any callback
                // to the game.
                if (AutoRenewalApi.getInstance() != null) {
                    Flog.d(TAG, " AutoRenewalApi.getInstance().renewal:" + model.toString());
                    AutoRenewalApi.getInstance().renewalWithUI(GlobalData.getMainActivity(), model);
                }
            }
        });
    }

    /**
     * 数据转换成 RenewalModel
     */
    public RenewalModel jsonToRenewal(JSONObject data) {
        // Returns an empty model when data or its model object is missing, and null when any
        // listed key is missing or cannot be converted. firstPrice is read as a long, while price,
        // days and provider are read as ints.
        RenewalModel renewalModel = new RenewalModel();
        if (data != null)
            data = data.optJSONObject("model");
        if (data != null && data.length() > 0) {
            try {
                renewalModel.setPrice(data.getInt("price"));
                renewalModel.setProductId(data.getString("productId"));
                renewalModel.setProductName(data.getString("productName"));
                renewalModel.setRoleId(data.getString("roleId"));
                renewalModel.setRoleName(data.getString("roleName"));
                renewalModel.setServerId(data.getString("serverId"));
                renewalModel.setServerName(data.getString("serverName"));
                renewalModel.setAppID(data.getString("appID"));
                renewalModel.setSign(data.getString("sign"));
                renewalModel.setChannel(data.getString("channel"));
                renewalModel.setUserIp(data.getString("userIp"));
                renewalModel.setExtension(data.getString("extension"));

                renewalModel.setFirstPrice(data.getLong("firstPrice"));
                renewalModel.setDays(data.getInt("days"));
                renewalModel.setGameId(data.getString("gameId"));
                renewalModel.setProvider(data.getInt("provider"));
                renewalModel.setUserIp(data.getString("userIp"));
                renewalModel.setNotifyUrl(data.getString("notifyUrl"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return renewalModel;
    }

    /**
     * 数据转换成 RenewalModel
     */
    public RenewalModel jsonToRenewalWithUI(JSONObject data) {
        // This is the reduced field set for the UI flow: productId, roleId, serverId, sign,
        // extension, days and notifyUrl, all of them required.
        RenewalModel renewalModel = new RenewalModel();
        if (data != null)
            data = data.optJSONObject("model");
        if(data != null && data.length() > 0) {
            try {
                renewalModel.setProductId(data.getString("productId"));
                renewalModel.setRoleId(data.getString("roleId"));
                renewalModel.setServerId(data.getString("serverId"));
                renewalModel.setSign(data.getString("sign"));
                renewalModel.setExtension(data.getString("extension"));
                renewalModel.setDays(data.getInt("days"));
                renewalModel.setNotifyUrl(data.getString("notifyUrl"));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return renewalModel;
    }

    /**
     * 发起连续包月购买
     */
    public void renewal(JSONObject data){
        Flog.d(TAG, "renewal start!");
        // Same flow as renewalWithUI, but it uses the full field set and calls
        // AutoRenewalApi.renewal.
        final RenewalModel model = jsonToRenewal(data);
        if (model == null) {
            Flog.d(TAG, "renewal params error!");
            return;
        }
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (AutoRenewalApi.getInstance() != null) {
                    Flog.d(TAG, " AutoRenewalApi.getInstance().renewal:" + model.toString());
                    AutoRenewalApi.getInstance().renewal(GlobalData.getMainActivity(), model);
                }
            }
        });
    }

    public List<Integer> getSupportProvider(JSONObject data) {
        // The argument is not used, and the list comes straight from AutoRenewalApi.
        return AutoRenewalApi.getInstance().getSupportProvider();
    }

    public void queryProductDetails (JSONObject data, final JSONObject requestJSON) {
        Flog.d(TAG, "queryProductDetails");
        List<String> productIdList = new LinkedList<>();
        // The request must carry a queryConfig object, which holds productIds, isSubscribe and
        // extendJSON.
        JSONObject queryConfig = data.optJSONObject("queryConfig");
        JSONArray productIds = queryConfig.optJSONArray("productIds");
        if (productIds != null) {
            // An entry that fails to read is skipped after printing the exception, so
            // productIdList can end up shorter than the JSON array.
            for (int i = 0; i < productIds.length(); i++) {
                try {
                    productIdList.add(productIds.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        boolean isSubs = queryConfig.optBoolean("isSubscribe", false);
        String extendJSON = queryConfig.optString("extendJSON", "");

        AllInSDKClient.queryProductDetails(productIdList, isSubs, extendJSON, new ICallback<List<ProductDetail>>() {
            @Override
            public void onSuccess(List<ProductDetail> productDetails) {
                // A null result is treated as an empty list, so the game receives productList as
                // "[]" instead of an error.
                if (productDetails == null) {
                    productDetails = new ArrayList<>();
                }
                JSONObject response = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    for (ProductDetail productDetail : productDetails) {
                        JSONObject item = new JSONObject();
                        item.put("productId", productDetail.getProductId());
                        item.put("title", productDetail.getTitle());
                        item.put("price", productDetail.getPrice());
                        item.put("price_currency_code", productDetail.getPrice_currency_code());
                        item.put("micros_price", productDetail.getMicros_price());
                        item.put("des", productDetail.getDes());
                        item.put("rawData", productDetail.getRawData());

                        JSONArray codeArray = new JSONArray();
                        HashMap<String, String> values = productDetail.getCurrencyMap();
                        // The currency map is flattened into an array of {price_code, price}
                        // objects, whose order follows HashMap iteration and is not fixed.
                        for (String key : values.keySet()) {
                            JSONObject codeItem = new JSONObject();
                            codeItem.put("price_code", key);
                            codeItem.put("price", values.get(key));

                            codeArray.put(codeItem);
                        }
                        item.put("price_codes", codeArray);
                        array.put(item);
                    }
                    // productList is stored as a JSON string rather than a nested array, so the
                    // game has to parse that value a second time.
                    response.put("productList", array.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(requestJSON, null, response);
            }

            @Override
            public void onError(int errCode, String data) {
                Log.d(TAG, ">>>>>>>>>>>>>>>>>>>>>PayBridge onError:" + data);
                JSONObject response = new JSONObject();
                try {
                    response.put("code", errCode);
                    response.put("msg", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failures echo the SDK's code and message in the error slot of the reply to the
                // original request.
                AllinBridge.getInstance().sendAllinResponse(requestJSON, response, null);
            }
        });
    }
    

    public void reportGameConsumption(JSONObject data){
        Flog.d(TAG, "reportGameConsumption");
        // optDouble without a default returns NaN when purchaseAmount is missing or not numeric,
        // and that NaN is forwarded as-is.
        AllInSDKClient.reportGameConsumption(data.optDouble("purchaseAmount"));
    }
}
