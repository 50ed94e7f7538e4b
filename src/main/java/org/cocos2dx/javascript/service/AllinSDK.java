/*
 * Plugs the game activity into the AllIn client SDK. Activity callbacks that the SDK needs are
 * passed on, and init starts the SDK, the ads and the reporting. The static methods cover login,
 * payment, product prices, privacy, feedback email and the clipboard, and their results go back to
 * the JavaScript engine as script strings that callback2Front runs on the GL thread. Instance
 * methods use the activity given to init, while static methods use SDKWrapper's mainActive.
 * queryProductDetails fills the static productDetails list and getPrice reads from it.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.kwai.common.ICallback;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.login.GameToken;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class AllinSDK extends SDKClass {
    private static final String TAG = "AllinSDK";
    /**
     * queryProductDetails only appends to this list. A product queried twice is stored twice, and
     * getPrice returns the first match.
     */
    private static List<ProductDetail> productDetails = new ArrayList<>();

    private Activity mainActive = null;

    public static String exitTip = "再按一次退出游戏";

    @Override
    public Activity getContext() {
        return mainActive;
    }

    @Override
    public void init(Activity activity) {
        // Must be set before initSdk, because checkOverseaPrivacyState reads it.
        mainActive = (Activity) activity;

        initSdk();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestoreInstanceState(Bundle arg0) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK gets these results together with the game's own activity.
        AllInSDKClient.onActivityResult(mainActive, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        AllInSDKClient.onNewIntent(mainActive, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AllInSDKClient.onRequestPermissionsResult(mainActive, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        AllInSDKClient.onRestart(mainActive);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        AllInSDKClient.onConfigurationChanged(mainActive, configuration);
    }

    private void initSdk() {
        // Steps run in this order: privacy check, SDK init with the game name and account types 1
        // and 2, the public key, then AdManager and ReportManager. The init listener only logs, so
        // ads and reporting start whether init succeeds or fails.
        int[] accountTypes = {1, 2};
        checkOverseaPrivacyState();
        AllInSDKClient.init(new AllInInitListener() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.i(TAG, "AllinSDK ==========>Client.init onError: " + errorMsg + ", code=" + code);
            }

            @Override
            public void onSuccess(String msg) {
                Log.i(TAG, "AllinSDK ==========>Client.init onSuccess: " + msg);
            }
        }, "Air Fighter", accountTypes);
        initGooglePublicKey();
        AdManager.getInstance().init(mainActive);
        ReportManager.getInstance().init(mainActive);
    }

    private void initGooglePublicKey() {
        // Passes a fixed public key string to the SDK right after AllInSDKClient.init.
        AllInSDKClient.setGooglePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgYAmhWTBb3SGs80P63/TdbnJRaMubm2ctnfsJuZTe/2FB+8tRURN5zfTfujaELobg8/zVkdz2VMJxF78GSiIodn8boA3tZIYJsX1MmO8YS0/mL8LpMDsCIL/i2okVzFoOdnzGmIDIcyk5OqvvK9HtyUBbWxpV2E8d7mnNQoGfueW6RlA+5BWDH1eZHBNKF+fn6dArJvfcXZQgiGdVuosBfDo3jjCt4GpAK+Yv2A6D/8R40GptJwCqZVuxGledcLm+tP8g9SQH+rHL" +
                "OADnimuF35VLkmlyj93sCmGZza1tSJ1mfp0pK4lavTxFYPFPxpSo3wrMhyiiBUNLvFwjcXCvwIDAQAB");
    }

    /**
     * 登录接口
     */
    public static void login() {
        // Only onSuccess and onError send anything to the JavaScript side; the other callbacks
        // just log.
        AllInUserListener userListener = new AllInUserListener() {
            @Override
            public void onSuccess(AccountModel accountModel) {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onSuccess: " + accountModel);
                // Sends the SDK user id and token as two quoted string arguments.
                callback2Front("Platform.onLoginSuccess(\"" + accountModel.getSdkUserId() + "\",\"" + accountModel.getSdkToken() + "\")");
            }

            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onError code: " + code + " msg: " + msg);
                callback2Front("Platform.onLoginFail(" + JSONObject.quote(msg) + ")");
            }

            @Override
            public void onSwitchAccount(AccountModel accountModel) {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onSwitchAccount");
            }

            @Override
            public void onLogout() {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onLogout");
            }

            @Override
            public void onQueryResult(String s) {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onQueryResult");
            }

            @Override
            public void onLogoffAccount() {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onLogoffAccount");
            }

            @Override
            public void onBindResult(int i, BindResult bindResult) {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onBindResult: " + bindResult);
            }

            @Override
            public void onUnBindResult(int i, BindResult bindResult) {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onUnBindResult: " + bindResult);
            }

            @Override
            public void onCertificationCompletion(int status, String errorMsg) {
                Log.i(TAG, "AllinSDK ==========>AllInUserListener onCertificationCompletion：" + errorMsg);
            }
        };
        // If a game token is saved for the current channel, it is refreshed. Otherwise a visitor
        // login starts. Both paths use the same listener.
        GameToken gameToken = PreferenceUtil.getGameToken(SDKWrapper.getInstance().mainActive, DataUtil.getChannel());
        Log.i(TAG, "AllinSDK ==========> login token : " + (gameToken != null));
        if (gameToken != null) {
            AllInSDKClient.refreshToken(userListener);
        } else {
            AllInSDKClient.login(userListener, UserType.Login.VISITOR);
        }
    }

    public static String getVersion() {
        String versionName = "1.0";
        // Any exception, such as a package that cannot be found, leaves the fallback value "1.0".
        try {
            String pkName = SDKWrapper.getInstance().mainActive.getPackageName();
            versionName = SDKWrapper.getInstance().mainActive.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    private static String getMailSubject() {
        return "[ACE: Space Shooter] Feedback";
    }

    private static String getMailContent() {
        return "Version: " + getVersion() + "\nPlatform: Android" + "\nMessage: ";
    }

    public static void composeEmail() {
        String to = "support@game.example";
        String subject = getMailSubject();
        String content = getMailContent();

        // Uri.encode percent-encodes each part, so the newlines in the body become %0A and the
        // mailto URI still parses.
        String uriText = "mailto:" + Uri.encode(to) + "?body=" + Uri.encode(content) + "&subject=" + Uri.encode(subject);

        Uri uri = Uri.parse(uriText);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.setData(uri);
        // The chooser has an empty title and lets the user pick the mail app.
        SDKWrapper.getInstance().mainActive.startActivity(Intent.createChooser(it, ""));
    }

    public static void copyToClipboard(String data) throws Exception {
        // Exceptions, for example when there is no activity, go to the caller, as the throws
        // clause declares.
        ClipboardManager cm = (ClipboardManager) SDKWrapper.getInstance().mainActive.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("data", data);
        cm.setPrimaryClip(mClipData);
    }


    /**
     * 支付接口调用
     *
     * @param params 以;分隔的支付参数
     * @param jsfun 支付签名
     */
    public static void pay(String params,String jsfun) {

        // String.split drops trailing empty fields, so "p;100;;" gives two fields, not four. An
        // empty last field also lowers infos.length, which changes which optional fields
        // getPayModel reads.
        String[] infos = params.split(";");
        PayModel payInfo = getPayModel(infos);
        AllInPayListener payListener = new AllInPayListener() {
            @Override
            public void finish(PayResultModel payResultModel) {
                Log.i(TAG, "pay finish: " + new Gson().toJson(payResultModel));
                callback2Front("Platform.onPayResult(true)");
                // The price is in cents, so 499 becomes 4.99. That value is passed both as the
                // first argument and as the fifth.
                double prices = payInfo.getPrice() / 100.0;
                ReportManager.trackPurchase(String.valueOf(prices), payInfo.getProductId(),
                        "goods", payInfo.getProductDesc(), String.valueOf(payInfo.getPrice() / 100.0),
                        payInfo.getCoinName(), payInfo.getOrderId(), payInfo.getRoleLevel());
            }

            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "pay onError: " + msg + " code " + code);
                callback2Front("Platform.onPayResult(false)");
            }
        };
        // jsfun is stored as the order's sign before the payment starts.
        payInfo.setSign(jsfun);
        AllInSDKClient.pay(payInfo, payListener);
    }

    /**
     * Fields are read by fixed index: 0 product id, 1 price in cents, 2 name, 3 description, 6
     * role id and name, 7 role level, 8 user IP, 9 server id. Optional fields are 10 order id, 11
     * subscribe flag and 12 notify URL. Fewer than ten fields throws
     * ArrayIndexOutOfBoundsException.
     */
    private static PayModel getPayModel(String[] infos) {
        PayModel mPayInfo = new PayModel();
        mPayInfo.setChannel(DataUtil.getChannel());
        mPayInfo.setUserIp(infos[8]);//用户Ip地址
        mPayInfo.setAppID("YOUR_KS_APP_ID");
        mPayInfo.setProductId(infos[0]);//这里是商品的productId
        // A price that is not a number throws NumberFormatException.
        mPayInfo.setPrice(Integer.valueOf(infos[1]));//这里是商品的价格（单位为分）
        mPayInfo.setProductName(infos[2]);//这里是商品的名称
        mPayInfo.setProductDesc(infos[3]);//这里是商品的描述
        mPayInfo.setProductNum(1);//这里是购买的商品数量
        mPayInfo.setServerId(infos[9]);//这里是游戏区的id
        mPayInfo.setServerName("0");//这里是游戏区的名称
        mPayInfo.setRoleId(infos[6]);//这里是游戏角色的id
        mPayInfo.setRoleName(infos[6]);//这里是游戏角色的名字，与id设置为一样的
        mPayInfo.setRoleLevel(infos[7]);//这里是游戏角色的等级
        // A length over 10 means index 10 exists, so the order id is set only when it was sent.
        if(infos.length>10){
            Log.d("AllinSDK","oo " + infos[10]);
            mPayInfo.setOrderId(infos[10]);
        }
        String notifyUrl="https://pay-notify.example/api/user/notify/PayNotify";
        // A notify URL at index 12 replaces the default one.
        if (infos.length > 12) {
            notifyUrl=infos[12];
        }
        mPayInfo.setPayNotifyUrl(notifyUrl);//服务器的通知支付结果回调接口
        String productInfo = infos[4];
        String extension = "";
        // The extension JSON is, for example,
        // {"ks_order_type":"goods","ks_product_info":"","bizNo":"A1"}, with bizNo copied from the
        // order id when index 10 is present.
        JSONObject ext = new JSONObject();
        try {
            ext.put("ks_order_type", "goods"); // 普通商品=goods,订阅类商品(自动续期)=subscribe
            ext.put("ks_product_info", "");
            if (infos.length > 10) {
                ext.put("bizNo", infos[10]);
            }
        } catch (Exception e) {
        }
        extension = ext.toString();
        Log.d("AllinSDK", "PayModel  extra = " + extension);
        mPayInfo.setExtension(extension);//支付扩展参数
        mPayInfo.setCoinName("USD");//游戏货币名称
        boolean isSubscribe = false;
        if (infos.length > 11) {
            // Only the exact string "1" makes the order a subscription. "true" or " 1" do not.
            isSubscribe = infos[11].equals("1") ? true : false;
        }
        mPayInfo.setSubscribe(isSubscribe);
        Log.i(TAG, "getPayModel: " + new Gson().toJson(mPayInfo));

        return mPayInfo;
    }


    public static void showPrivacyProtocol(String privacy) {
        AllInSDKClient.showPrivacyProtocol(privacy);
    }

    @Override
    public void setGLSurfaceView(GLSurfaceView mGLSurfaceView) {

    }

    public static void callback2Front(final String evalString) {
        // Runs the script on the Cocos GL thread, so the JavaScript side gets it on its own thread
        // even when an SDK callback arrives on another thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(evalString);
            }
        });
    }

    /**
     * 获得服务器校验签名数据
     */
    public static String getServerSignParam(String params) {
        // Builds the same PayModel that pay builds and returns PayUtil's signature source string
        // for it, using the game id. Any exception, such as too few fields or a bad price, returns
        // the input string unchanged.
        String[] infos = params.split(";");
        Log.d(TAG, "AllinSDK =====> getServerSignParam param = " + params);
        try {
            PayModel payInfo = getPayModel(infos);
            String mRetSignStr = PayUtil.getSignSrcFromPayModel(payInfo, AllInSDKClient.getGameId());
            Log.d(TAG, "AllinSDK =====> getServerSignParam return = " + mRetSignStr);
            return mRetSignStr;
        } catch (Exception e) {
            return params;
        }
    }


    /**
     * 获得商品的当地货币价格
     * @param productId 商品ID
     */
    public static String getPrice(String productId) {
        // A linear search that returns the first match. It gives "" for an unknown id or before
        // any query has succeeded.
        for (int i = 0; i < productDetails.size(); i++) {
            if(productId.equals(productDetails.get(i).getProductId())) {
                return productDetails.get(i).getPrice();
            }
        }
        return "";
    }


    public static void queryProductDetails(String productIdsParam, boolean isSubscription) {
        // No trimming is done, so "a, b" asks for "a" and " b".
        String[] productIds = productIdsParam.split(",");
        Log.i(TAG, productIdsParam);
        AllInSDKClient.queryProductDetails(Arrays.asList(productIds), isSubscription,null, new ICallback<List<ProductDetail>>() {
            @Override
            public void onError(int code, String errorMsg) {
                //商品查询失败
                Log.i(TAG, "queryProductDetails onError: code " + code + " errorMsg: " + errorMsg );
            }

            @Override
            public void onSuccess(List<ProductDetail> productDetail) {
                //商品查询成功
                Log.i(TAG, "queryProductDetails onSuccess: " + new Gson().toJson(productDetail));
                // Results are added to the cached list, not swapped in, so earlier queries stay in
                // it.
                productDetails.addAll(productDetail);
            }
        });
    }

    private void checkOverseaPrivacyState() {
        boolean overseaPrivacyState = AllInSDKClient.getOverseaPrivacyState(mainActive);
        Log.i(TAG, "AllinSDK ==========> getOverseaPrivacyState : " + overseaPrivacyState);
        // If privacy was already accepted, the JavaScript side is told at once. Otherwise the
        // agree listener is set first, so it is already in place when enableOverseaPrivacy runs.
        if (overseaPrivacyState) {
            callback2Front("Platform.onOverseaPrivacyAgree()");
        } else {
            AllInSDKClient.setPermissionListener(new PermissionRemindManager.PermissionAgreeClickListener() {
                @Override
                public void onAgree() {
                    callback2Front("Platform.onOverseaPrivacyAgree()");
                }
            });
            AllInSDKClient.enableOverseaPrivacy();
        }
    }

    public static boolean getOverseaPrivacyState(){
        // Same check as checkOverseaPrivacyState, but it uses SDKWrapper's activity because a
        // static method has no instance activity.
        return AllInSDKClient.getOverseaPrivacyState(SDKWrapper.getInstance().mainActive);
    }


}
