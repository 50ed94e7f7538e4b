/*
 * Routes login, logout, bind, real-name, certification and payment outcomes from the SDK's
 * channels to the game's listeners, and reports each outcome to statistics along the way. Login
 * results arrive in one of two forms: a raw JSON body, which checkUserInfoAsync posts to the login
 * URL, or a ready GameToken. Both forms meet in parseLoginResult, which builds the AccountModel,
 * updates KwaiUserDispatcher state and refreshes the push token. It then hands loginCallback to
 * the UI side, possibly behind a one-time confirmation dialog per game id. Channel pay results
 * pass through checkOrderInfo, which queries the order on a background thread and ends in
 * checkPayInfo or onPayFail. The single instance keeps no fields of its own; session state lives
 * in KwaiUserDispatcher and KwaiPayDispatcher.
 */
package com.kwai.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kwai.allin.annotation.Check;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.LoginResponse;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.pay.bean.QueryOrderBean;
import com.kwai.common.mock.pay.request.QueryOrderRequest;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.TraceIdManager;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.permission.PermissionProtocolDialog;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.router.KwaiPayDispatcher;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.push.MyPushManager;
import com.kwai.common.push.PushImpl;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.UserInfoManager;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.login.model.LoginStatusType;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.MultiGame;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk服务端，管理核心能力，登录和支付等
 */
public class AllInServer {
    public static final String TAG = "SERVER";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking; the private constructor keeps this the only instance.
     */
    private static final AllInServer server = new AllInServer();

    private AllInServer() {
    }

    public static AllInServer getInstance() {
        return server;
    }

    /**
     * Maps the login-type string carried by a GameToken to a UserType.Login for the AccountModel.
     * Known literals are matched exactly, and "visitor" and "ks_game_cloud" both give VISITOR. For
     * example, "passport" gives PHONE. Null, empty or unmatched input gives null, and that null is
     * stored as the account's login type.
     */
    private UserType.Login getLoginType(String loginType) {
        UserType.Login login = null;
        Flog.d(TAG, "getLoginType: " + loginType);
        if (!TextUtils.isEmpty(loginType)) {
            switch (loginType) {
                case "wechat":
                    login = UserType.Login.WEIXIN;
                    break;
                case "qq":
                    login = UserType.Login.QQ;
                    break;
                case "qrcode":
                    login = UserType.Login.QRCODE;
                    break;
                case "passport":
                    login = UserType.Login.PHONE;
                    break;
                case "visitor":
                case "ks_game_cloud":
                    login = UserType.Login.VISITOR;
                    break;
                case "ks":
                    login = UserType.Login.KS;
                    break;

                // Any other string is compared, ignoring case, with each constant's toString, so
                // callers may pass a constant's printed form directly. Resetting login to null
                // makes an unmatched value return null rather than a stale match.
                default:
                    login = null;
                    for (UserType.Login l : UserType.Login.values()) {
                        if (l.toString().equalsIgnoreCase(loginType)) {
                            login = l;
                            break;
                        }
                    }
                    break;
            }
        }
        return login;
    }

    /**
     * Shorthand for the four-argument form with an empty channel and an empty extension. A paid
     * order therefore reaches checkPayInfo with an empty pay JSON, and reportPayEvent then skips
     * the pay_event post and logs an error instead.
     */
    public void checkOrderInfo(int code, PayModel payModel) {
        checkOrderInfo("", code, "", payModel);
    }

    /**
     * 支付完成，上报并回调支付结果
     */
    public void checkPayInfo(final String channel, final String payJson, PayResultModel model) {
        Check.write("{\"expect\":[\"pay_finish\"],\"current\":\"pay_finish\",\"_method\":\"checkPayInfo\",\"function\":\"pay\",\"model\":\"支付\"}");
        PayResultModel result = model;
        // A null model is replaced with an empty PayResultModel, so the listener always receives a
        // non-null result. The channel's raw JSON is then set as its extension, overwriting any
        // extension already present.
        if (result == null) {
            result = new PayResultModel();
        }
        result.setExtension(payJson);

        // The statistics event is built after the extension is set, so its "extension" value is
        // the full model JSON, including the raw pay JSON.
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("result", "1");
        eventParams.put("extension", result.toJSON());
        Statics.logPayResult(eventParams);

        // Needed because result is reassigned above and so cannot be captured directly by the
        // anonymous Runnable.
        final PayResultModel finalModel = result;

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the runnable runs, not when the payment finished.
                // If no listener is registered at that moment, the result is dropped silently.
                AllInPayListener listener = KwaiPayDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.finish(finalModel);
                }
            }
        });

        // Runs on the calling thread after the callback has only been handed to executeUI. The
        // listener may therefore see the result before or after these events are sent.
        reportPayEvent(channel, payJson, result);
    }


    /**
     * Fire-and-forget wrappers: AsyncTask.execute runs the blocking variant on AsyncTask's serial
     * background executor. The returned LoginResponse is discarded, so the outcome reaches the
     * game only through listener callbacks.
     */
    public void checkUserInfo(String channelName, String result, boolean isSwitchAccount) {
        AsyncTask.execute(() -> checkUserInfoAsync(channelName, result, isSwitchAccount));
    }

    public void checkUserInfo(String channelName, GameToken gameToken, boolean isSwitchAccount) {
        AsyncTask.execute(() -> checkUserInfoAsync(channelName, gameToken, isSwitchAccount));
    }

    /**
     * Token path, with no HTTP request of its own. With no network type, the failure goes out as
     * code 1000, carrying the token's login type, or "-1" for a null token. Only the four listed
     * channel names go on to parseLoginResult. Any other channel returns null without any
     * callback.
     */
    public LoginResponse checkUserInfoAsync(String channelName, GameToken gameToken, boolean isSwitchAccount) {
        if (NetworkUtil.getNetWorkType(GlobalData.getContext()) == null) {//网络错误
            onLoginFail(1000, complexJsonParams("net error", gameToken == null ? "-1" : gameToken.getKwaiLoginType()));
        } else if ("ks".equals(channelName) || "google".equals(channelName)
                || "thirdchannel".equals(channelName) || "oversea".equals(channelName)) {
            return parseLoginResult(gameToken, isSwitchAccount);
        }
        return null;
    }

    /**
     * Raw-result path: posts result as a JSON body to the login URL, with platform and app_id as
     * query parameters, and turns the server's GameLoginBean into a GameToken. A missing
     * kwai_app_id property sends an empty app_id. A failure reported by the server calls
     * onLoginFail with the bean's own result code. Any exception becomes code 2008 with the
     * exception message.
     */
    public LoginResponse checkUserInfoAsync(String channelName, String result, boolean isSwitchAccount) {
        Map<String, String> map = new HashMap<>();
        map.put("platform", channelName);
        Object appId = GlobalData.getProperties().get("kwai_app_id");
        map.put("app_id", appId == null ? "" : appId.toString());

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), result);
        Request.Builder builder = OkHttpManager.getDefaultRequestBuild()
                .post(body)
                .url(OkHttpManager.buildUrl(KwaiGameConstant.getLoginUrl(), map));
        try {
            String response;
            // This is a synchronous call, so the caller must be off the main thread, which the
            // checkUserInfo wrappers ensure. On the main thread Android normally throws here, and
            // the catch below turns that into 2008.
            Response rsp = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
            if (rsp != null && rsp.isSuccessful()) {
                // A null body is read as an empty string. OkHttp's string() also closes the body,
                // releasing the connection.
                response = rsp.body() == null ? "" : rsp.body().string();
            } else {
                if (rsp != null) {
                    Flog.e(TAG, "登录失败:" + rsp.code() + "  " + rsp.message());
                    // Closing the unsuccessful response releases its connection, because this
                    // branch never reads the body.
                    rsp.close();
                }
                response = null;
            }

            GameLoginBean bean = new Gson().fromJson(response, GameLoginBean.class);

            if (!bean.isSuccess()) {
                Flog.d("login", response);

                // The bean's error text is wrapped with loginType "-1", because this path has no
                // token to take a login type from.
                String jsonResult = complexJsonParams(bean.getErrorMsg(), "-1");
                onLoginFail(bean.getResult(), jsonResult);
                return null;
            }

            // The result code is forced to 1 so that parseLoginResult takes its success branch for
            // every bean that reported success.
            GameToken userinfo = new GameToken(bean, false, false, false);
            userinfo.setResultCode(1);
            LoginResponse loginResponse = parseLoginResult(userinfo, isSwitchAccount);
            // With result code 1, a null response here can only come from an exception inside
            // parseLoginResult, which has already reported 2008. Otherwise the server's raw
            // response text replaces the token JSON as dataSrc.
            if (loginResponse != null) {
                loginResponse.setDataSrc(response);
                return loginResponse;
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            Flog.logException(e);
            onLoginFail(2008, complexJsonParams("login error:" + e.getMessage(), "-1"));
        }
        return null;
    }

    /**
     * Produces {"msg":…,"loginType":…}, the shape that onLoginFail parses back apart. Both keys
     * are constant strings, so the put calls do not fail in practice.
     */
    private String complexJsonParams(String msg, String loginType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg",msg);
            jsonObject.put("loginType",loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private boolean needCertification(JSONObject result) {
        return false;
    }

    /**
     * Does nothing if no user listener is registered. A response that needs no certification goes
     * to onSwitchSuccess or onLoginSuccess, depending on isSwitchAccount. A response flagged for
     * certification gives -100300101. A null response, which means the token's result code was not
     * 1, forwards the token's own result code and error message, so token must be non-null here.
     */
    private void loginCallback(LoginResponse model, boolean isSwitchAccount, GameToken token) {
        if (KwaiUserDispatcher.getInstance().getListener() != null) {
            Flog.d("login", "call listener");
            if (model != null && !model.isNeedCertification()) {
                if (isSwitchAccount) {
                    onSwitchSuccess(model.getAccountModel());
                } else {
                    onLoginSuccess(model.getAccountModel());
                }
            } else {
                if (model != null && model.isNeedCertification()) {
                    KwaiUserDispatcher.getInstance().getListener().onError(-100300101, "you need certification");
                } else {
                    KwaiUserDispatcher.getInstance().getListener().onError(token.getResultCode(), token.getErrorMsg());
                }
            }
        }
    }

    /**
     * Central login handler shared by both checkUserInfoAsync forms. For result code 1 it builds
     * the LoginResponse and AccountModel, stores user info, token and LOGIN_SUCCESSED in
     * KwaiUserDispatcher, and logs success. For any other code it marks NONE_LOGIN, logs result
     * 2010 and keeps a null response. Both branches then refresh the push token and schedule
     * loginCallback. A null token reports 2010 and an exception reports 2008, and both of those
     * return null.
     */
    public LoginResponse parseLoginResult(GameToken token, boolean isSwitchAccount) {
        Check.write("{\"next\":[\"login_success\",\"login_cancel\",\"login_fail\"],\"expect\":[\"login_success\"],\"current\":\"parse_result\",\"_method\":\"parseLoginResult\",\"function\":\"\",\"model\":\"登录\"}");
        // Read inside its own try so that a null token does not escape. The call throws,
        // refreshToken stays false, and the null-token branch below reports 2010.
        boolean refreshToken = false;
        try {
            refreshToken = token.isLoginByRefreshToken();
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        if (token != null) {
            try {
                LoginResponse response = null;
                if (token.getResultCode() == 1) {
                    response = new LoginResponse();
                    response.setDataSrc(token.toJSON());
                    response.setNeedCertification(false);

                    AccountModel model = new AccountModel();
                    model.setSdkUserId(token.getGameId());
                    model.setSdkToken(token.getGameToken());
                    model.setSdkTokenSign(token.getTokenSign());
                    model.setNewUser(token.isNewUser());
                    model.setLoginType(getLoginType(token.getLoginType()));
                    // The full token JSON is exposed through the extension only in DEBUG builds.
                    if (KwaiGameConstant.DEBUG) {
                        model.setExtension(token.toJSON());
                    }

                    response.setAccountModel(model);

                    response.setOpenId(token.getOpenId());
                    // Inside a parasitic game, the dispatcher's user info, token and login status
                    // are left as they were. The loginSuccess and TaskDespatchManager
                    // notifications below still run.
                    if (!MultiGame.getInstance().isInParasiticGame()) {
                        User user = UserInfoManager.queryUserInfo(token.getGameId(), token.getGameToken());
                        KwaiUserDispatcher.getInstance().handleUserInfo(user);

                        KwaiUserDispatcher.getInstance().handleGameToken(token);
                        KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.LOGIN_SUCCESSED);
                    }

                    KwaiUserDispatcher.getInstance().loginSuccess();
                    TaskDespatchManager.onLoginSuccess();

                    Map<String, String> eventParams = new HashMap<>();
                    eventParams.put("result", "1");
                    // "2" marks a login made with a refresh token and "1" a normal login. The
                    // failure branch uses the same rule.
                    eventParams.put("type", refreshToken ? "2" : "1");
                    eventParams.put("loginType",  token.getKwaiLoginType());
                    Statics.logAllinLoginResult(eventParams, token.isNewUser());
                } else {
                    Map<String, String>eventParams = new HashMap<>();
                    eventParams.put("result", "2010");
                    eventParams.put("type", refreshToken ? "2" : "1");
                    eventParams.put("loginType",token.getKwaiLoginType());
                    Statics.logAllinLoginResult(eventParams);

                    // onLoginFail is not called on this branch. The task manager is told 2010,
                    // while the game's listener later gets the token's own code through
                    // loginCallback.
                    KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.NONE_LOGIN);
                    TaskDespatchManager.onLoginFail(2010, "");
                }
                //刷新push token
                MyPushManager.getInstance().requestAndRefreshPushToken(KwaiUserDispatcher.getInstance().getGameId(),
                        KwaiUserDispatcher.getInstance().getGameToken());

                PushImpl.reportToken();
                Flog.d("登录",
                        "登入结束，是否成功:" + (token.getResultCode() == 1) + " 是否是切换帐号：" + isSwitchAccount);
                // A final copy so the runnable can capture the response, which may be null.
                final LoginResponse finalModel = response;
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        // The login callback is held behind a one-time confirmation dialog per
                        // game id when that dialog is enabled, the environment is not oversea, and
                        // the channel is anything other than "ks". Agreement is stored under
                        // KEY_CHANNEL_LOGIN_CONFIRM_INFO as a JSON object keyed by game id, for
                        // example {"123":"true"}. Once a game id is marked true, the dialog is
                        // skipped and loginCallback runs directly.
                        if (GlobalData.isShowChannelLoginConfirmDialog()
                                && !GlobalData.isOverseaEnv()
                                && !"ks".equals(DataUtil.getChannel())) {
                            try {
                                String localString = DataUtil.getSPValue("KEY_CHANNEL_LOGIN_CONFIRM_INFO");
                                // A missing preference becomes "{}", so parsing succeeds on the
                                // first run and every game id reads as not yet agreed.
                                if (TextUtils.isEmpty(localString)) {
                                    localString = "{}";
                                }
                                final JSONObject json = new JSONObject(localString);
                                final String gameId = KwaiUserDispatcher.getInstance().getGameId();
                                // optString returns an empty string for an absent key, so any game
                                // id without a stored "true" shows the dialog.
                                if (!"true".equalsIgnoreCase(json.optString(gameId))) {
                                    final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                                    final RemindDialog remindDialog = PermissionRemindManager.getInstance().getPermissionRemindDialog(activity);
                                    remindDialog.setNegativeClickHideDialog(true).setPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // On agreement, the click is reported, the login is
                                            // delivered, and only then is the agreement saved. A
                                            // JSON error while marking the id still lets the save
                                            // run with the unchanged object.
                                            HashMap<String, String> eventParams = new HashMap<>();
                                            eventParams.put("type", "agree");
                                            Statics.privacyDialogEvent("allin_sdk_privacylogin_policy_click", eventParams);
                                            loginCallback(finalModel, isSwitchAccount, token);
                                            try {
                                                json.put(gameId, "true");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            DataUtil.saveSPValue("KEY_CHANNEL_LOGIN_CONFIRM_INFO",
                                                    json.toString());
                                        }
                                    }).setNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // On refusal, the click is reported and
                                            // showConfirmDialog receives the same dialog together
                                            // with a handler that logs off through the dispatcher.
                                            // This handler never calls loginCallback itself.
                                            HashMap<String, String> eventParams = new HashMap<>();
                                            eventParams.put("type", "refuse");
                                            Statics.privacyDialogEvent("allin_sdk_privacylogin_policy_click", eventParams);
                                            PermissionRemindManager.getInstance().showConfirmDialog(activity,
                                                    remindDialog, true, null,
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            KwaiUserDispatcher.getInstance().logoff(null);
                                                        }
                                                    });
                                        }
                                    });
                                    Statics.privacyDialogEvent("allin_sdk_privacylogin_policy_show", null);
                                    // A PermissionProtocolDialog is shown through
                                    // showDialogAfterProtocolCallback; any other dialog is shown
                                    // directly.
                                    if (remindDialog instanceof PermissionProtocolDialog) {
                                        ((PermissionProtocolDialog) remindDialog).showDialogAfterProtocolCallback();
                                    } else {
                                        remindDialog.show();
                                    }
                                    // Returning here skips the direct loginCallback below, so
                                    // delivery now depends on the dialog's positive button.
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        loginCallback(finalModel, isSwitchAccount, token);
                    }
                });
                // Returned before the UI-side callback has necessarily run.
                return response;
            } catch (Exception e) {
                Flog.d(TAG, "json error:" + token.toJSON());
                Flog.logException(e);
                e.printStackTrace();
                // The failure text is wrapped with the token's login type so that onLoginFail can
                // report it. A non-null token is guaranteed here by the enclosing check.
                onLoginFail(2008, complexJsonParams("Server result JSON error", token.getKwaiLoginType()));
            }
        } else {
            onLoginFail(2010, complexJsonParams("result is null userInfo:", "-1"));
        }
        return null;
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess(final AccountModel accountModel) {
        // Reached from loginCallback, which has already checked that a listener exists. The
        // listener is called on whichever thread invokes this method.
        Check.write("{\"expect\":[\"login_success\"],\"current\":\"login_success\",\"_method\":\"onLoginSuccess\",\"function\":\"\",\"model\":\"登录\"}");
        KwaiUserDispatcher.getInstance().getListener().onSuccess(accountModel);
    }

    /**
     * 切换帐号登录成功
     */
    public void onSwitchSuccess(final AccountModel accountModel) {
        KwaiUserDispatcher.getInstance().getListener().onSwitchAccount(accountModel);
    }

    /**
     * 登录失败
     */
    public void onLoginFail(int code, String msg) {
        // msg is expected as complexJsonParams output, and its msg and loginType fields are split
        // back out. For example, {"msg":"net error","loginType":"-1"} gives errorMsg "net error"
        // and loginType "-1". Plain text fails to parse, so errorMsg stays the raw text and
        // loginType becomes "-1".
        String errorMsg = msg;

        String loginType ="";
        try {
            JSONObject jsonObject = new JSONObject(msg);
            errorMsg = jsonObject.optString("msg");
            loginType = jsonObject.optString("loginType");
        } catch (Exception e) {
            e.printStackTrace();
            loginType = "-1";
        }
        msg = errorMsg;
        // Login state is reset before the task manager, statistics and listener hear about the
        // failure.
        KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.NONE_LOGIN);
        TaskDespatchManager.onLoginFail(code, msg);

        // Codes 2007 and 2009 are reported as user cancel (result 100) and 1000 as a network error
        // (result 101). Every other code is reported with its own value and the unwrapped message.
        if (code == 2007 || code == 2009) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("result", "100");
            eventParams.put("error_msg", "cancel by user");
            eventParams.put("loginType", loginType);
            Statics.logAllinLoginResult(eventParams);
        } else if (code == 1000) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("result", "101");
            eventParams.put("error_msg", "net work error");
            eventParams.put("loginType", loginType);
            Statics.logAllinLoginResult(eventParams);
        } else {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("result", String.valueOf(code));
            eventParams.put("error_msg", msg);
            eventParams.put("loginType", loginType);
            Statics.logAllinLoginResult(eventParams);
        }

        final String finalMsg = msg;
        // The listener receives the original code with the unwrapped message, not the JSON
        // wrapper.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, finalMsg);
                }
            }
        });

    }

    /**
     * 支付失败回调
     */
    public void onPayFail(int code, String msg) {

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Code 3023 starts real-name registration instead of an error callback. cleanRetry
                // is not called, which leaves KwaiPayDispatcher's retry state for
                // onRealNameResult, and that method checks needRetry to resume or fail the
                // payment.
                if (3023 == code) {
                    KwaiUserDispatcher.getInstance().realNameRegister(null);
                } else {
                    KwaiPayDispatcher.getInstance().cleanRetry();
                    AllInPayListener listener = KwaiPayDispatcher.getInstance().getListener();
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
            }
        });

        // Statistics mapping: 3003 gives result 100, 3020 and 1000 give 101, 3024 gives 102, and
        // any other code is sent with its own value and msg.
        if (3003 == code) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("result", "100");
            eventParams.put("error_msg", "cancel by user");
            Statics.logPayResult(eventParams);
        } else if (3020 == code || 1000 == code) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("result", "101");
            eventParams.put("error_msg", "cancel by user");
            Statics.logPayResult(eventParams);
        } else if (3024 == code) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("result", "102");
            eventParams.put("error_msg", "pay error exit");
            Statics.logPayResult(eventParams);
        } else {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("result", String.valueOf(code));
            eventParams.put("error_msg", msg);
            Statics.logPayResult(eventParams);
        }
        // A second event is always sent with the raw code and message and an empty productId,
        // whatever branch was taken above.
        Map<String, String>allinEventParams = new HashMap<>();
        allinEventParams.put("result", String.valueOf(code));
        allinEventParams.put("errorMsg", msg);
        allinEventParams.put("productId", "");
        Statics.logAllinPayEvent("allin_sdk_pay_channel_result", allinEventParams);
    }


    /**
     * 退出登录
     */
    public void onLoginOut() {
        // Login status is cleared and the logout reported before the listener is notified. The
        // second report is sent only when a listener exists. cleanUserInfoWhenLogoff runs after
        // onLogout, so the dispatcher's user info is still readable inside onLogout and by that
        // report.
        Check.write("{\"expect\":[\"logoff_success\"],\"current\":\"logoff_success\",\"_method\":\"onLoginOut\",\"function\":\"logoff\",\"model\":\"登出\"}");
        KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.NONE_LOGIN);
        Map<String,String>logoutParams = new HashMap<>();
        logoutParams.put("result", "1");
        logoutParams.put("loginType", KwaiUserDispatcher.getInstance().getKwaiLoginType());
        SDKReport.report("allin_sdk_logout",logoutParams);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onLogout();
                    Map<String,String>logoutParams = new HashMap<>();
                    logoutParams.put("loginType", KwaiUserDispatcher.getInstance().getKwaiLoginType());
                    SDKReport.report("allin_sdk_logout_call",logoutParams);
                }
                KwaiUserDispatcher.getInstance().cleanUserInfoWhenLogoff();
            }
        });
    }

    /**
     * 退出登录失败
     */
    public void onLoginOutFail(final int code, final String msg) {
        // Reported under the same event name as a successful logout but with the failure code, and
        // login status is left unchanged.
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("result", "" + code);
        eventParams.put("error_msg", msg);
        eventParams.put("loginType", KwaiUserDispatcher.getInstance().getKwaiLoginType());
        SDKReport.report("allin_sdk_logout", eventParams);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * 绑定成功
     */
    public void onBindSuccess() {
        // A successful bind is delivered through onSuccess, the same callback a login uses,
        // carrying the dispatcher's current id and token. These values are read on the calling
        // thread before the UI runnable is posted.
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "1");
        SDKReport.report("allin_sdk_bind", map);



        AccountModel am = new AccountModel();
        am.setSdkUserId(KwaiUserDispatcher.getInstance().getGameId());
        am.setSdkToken(KwaiUserDispatcher.getInstance().getGameToken());
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onSuccess(am);
                }
            }
        });
    }

    /**
     * 绑定失败
     */
    public void onBindFail(final int code, final String msg) {
        HashMap<String, String> map = new HashMap<>();
        String eventName = "allin_sdk_bind";
        // 2007 is reported as user cancel (result 100) and 1000 as a network error (result 101);
        // other codes are sent with their own value and msg. The listener gets the original code
        // and msg in every case.
        if(2007 == code){
            map.put("result","100");
            map.put("error_msg","cancel by user");
            SDKReport.report(eventName,map);
        }else if(1000==code){
            map.put("result","101");
            map.put("error_msg","net work error");
            SDKReport.report(eventName,map);
        } else {
            map.put("result", String.valueOf(code));
            map.put("error_msg", msg);
            SDKReport.report(eventName,map);
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * Code 0 passes json to onQueryResult. Any other code passes the same json text to onError as
     * its message.
     */
    public void onQueryResult(final int errCode, final String json) {
        final int resultCode = errCode;
        final String result = json;

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInRealNameListener listener = KwaiUserDispatcher.getInstance().getRealNameListener();
                if (listener != null) {
                    if (resultCode == 0) {
                        listener.onQueryResult(result);
                    } else {
                        listener.onError(resultCode, result);
                    }
                }
            }
        });
    }

    /**
     * While a payment is waiting on real-name verification, as reported by needRetry, the outcome
     * goes to the payment and not to the real-name listener. Code 0 retries the payment; any other
     * code fails it with 3022 and a "pay fail:" message, and onPayFail then clears the retry
     * state.
     */
    public void onRealNameResult(final int errCode, final String msg) {
        final int resultCode = errCode;

        if (KwaiPayDispatcher.getInstance().needRetry()) {
            if (errCode == 0) {
                KwaiPayDispatcher.getInstance().payRetry();
            } else {
                getInstance().onPayFail(3022, "pay fail:" + msg);
            }
            return;
        }

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInRealNameListener listener = KwaiUserDispatcher.getInstance().getRealNameListener();
                if (listener != null) {
                    if (resultCode == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onError(resultCode, msg);
                    }
                }
            }
        });
    }

    /**
     * Reports a completed purchase in up to three ways. A purchase event carries price, currency
     * and product from the model plus the current pay trace id. A monitor purchase_event is sent
     * for channels other than the one excluded below. The raw pay JSON is posted as a pay_event
     * when it is present. Every exception is caught and printed, so callers never see a reporting
     * failure.
     */
    public void reportPayEvent(String channelName, String json, PayResultModel model){
        try {
            if (model != null) {
                Map<String, String> params = new HashMap<>();
                params.put("currency", model.getCoinName());
                params.put("value", String.valueOf(model.getPrice()));
                params.put("purchase_price", String.valueOf(model.getPrice()));
                params.put("item_id", model.getProductID());
                params.put("item_name", model.getProductName());
                params.put("transaction_id", TraceIdManager.getInstance().getPayTraceId());
                SDKReport.report("purchase", params);

              // The monitor event always claims quantity 1 and a non-subscription purchase,
              // whatever the model holds.
              if(!"google".equals(channelName)){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("publicKey",DataUtil.getGooglePublicKey());
                    jsonObject.put("isSubscribe",false);
                    jsonObject.put("productId",model.getProductID());
                    jsonObject.put("quantity",1);
                    jsonObject.put("currency",model.getCoinName());
                    jsonObject.put("price",model.getPrice());
                    KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class).monitorEvent("purchase_event",jsonObject);
                }
            }
            // Pay JSON that does not parse throws into the catch. The purchase report above has
            // already been sent, but the pay_event and the channel-result log are not.
            if(!TextUtils.isEmpty(json)){
                JSONObject object = new JSONObject(json);
                KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class).monitorEvent("pay_event",object);
                Statics.logAllinPayEvent("allin_sdk_pay_channel_result",null);
            } else {
                Flog.e(TAG, "reportPayEvent: payJson: " + json);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Settles a channel's pay outcome by asking the server. A result-2 event with the order id is
     * logged first, and an empty or missing order id fails at once with the channel's code.
     * Otherwise the channel result is logged and the order is queried through ThreadUtil.execute.
     * Status 2, 3 or 4 goes to checkPayInfo with extension as the pay JSON. Any other status, an
     * unsuccessful or unparsable response, or a request failure gives onPayFail with the original
     * code and "user cancel".
     */
    public void checkOrderInfo(final String channel, final int code, final String extension, final PayModel payModel) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("result", String.valueOf(2));
        try {
            eventParams.put("extension", new JSONObject().put("order_id", payModel.getOrderId()).toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        Statics.logPayResult(eventParams);
        final String orderId = payModel != null ? payModel.getOrderId() : "";
        if (TextUtils.isEmpty(orderId)) {
            onPayFail(code, "user cancel");
            return;
        }
        Map<String, String> eventParams2 = new HashMap<>();
        eventParams2.put("result", String.valueOf(code));

        eventParams2.put("productId", payModel.getProductId());
        eventParams2.put("errorMsg", extension);
        Statics.logAllinPayEvent("allin_sdk_pay_channel_result", eventParams2);
        ThreadUtil.execute(() -> KwaiHttp.ins().create(QueryOrderRequest.class).requestQueryOrder(orderId, MultiGame.getInstance().getCurrentParasiticAppId()).subscribe(new KwaiHttp.KwaiHttpSubscriber<QueryOrderBean>() {
            @Override
            public void onFailure(Exception e) {
                onPayFail(code, "user cancel");
            }

            @Override
            public void onResponse(QueryOrderBean queryOrderBean) {
                // Starts at 0, so any response whose status cannot be read counts as not paid.
                int orderStatus = 0;
                if (queryOrderBean.isSuccess() && queryOrderBean.getData() != null) {
                    try {
                        orderStatus = new JSONObject(queryOrderBean.getData()).optInt("status");
                    } catch (JSONException e) {
                    }
                }
                if (orderStatus == 2 || orderStatus == 3 || orderStatus == 4) {
                    //支付成功
                    PayResultModel payResultModel = new PayResultModel();
                    // Only product id, name and extension are copied from the order; price and
                    // coin name are not set here before reportPayEvent reads them.
                    payResultModel.setProductID(payModel.getProductId());
                    payResultModel.setProductName(payModel.getProductName());
                    payResultModel.setExtension(extension);
                    checkPayInfo(channel, extension, payResultModel);
                } else {
                    onPayFail(code, "user cancel");

                }
            }
        }));
    }

    /**
     * Forwards an account-logoff completion to the user listener if one is registered. Dispatcher
     * state is not touched here.
     */
    public void onLogoffAccount() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onLogoffAccount();
                }
            }
        });
    }

    /**
     * Forwards an account-logoff failure to the user listener's onError with the caller's code and
     * message unchanged.
     */
    public void onLogoffAccountFail(final int code, final String msg) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    public void onCertificationCompletion(final int code, final String msg) {
        // Inside a parasitic game the completion is only logged and never reaches the listener.
        if(MultiGame.getInstance().isInParasiticGame()){
            Flog.d(TAG, "onCertificationCompletion: isInParasiticGame");
            return;
        }
        Flog.d(TAG, "onCertificationCompletion: code: "+ code + " msg: " + msg);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                if (listener != null) {
                    listener.onCertificationCompletion(code, msg);
                }
            }
        });
    }
}
