/*
 * Runs the overseas login lifecycle from a lazily created singleton. Login first tries a silent
 * refresh with the game token and refresh token cached in preferences for the current channel, and
 * otherwise shows a login view on the UI thread. Every refresh outcome passes through
 * parseLoginResponse. On the UI thread it saves tokens, syncs server time and checks for a pending
 * account logoff before notifying LoginListenerManager and fetching user info for a welcome popup.
 * Failure codes are reported to listeners; a banned code opens a dialog that leads to forceLogout,
 * and a multi-login code logs out on the server and clears local data.
 */
package com.kwai.google.user;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.login.GameToken;
import com.kwai.common.mock.user.request.UserInfoRequest;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.common.user.UserType;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.TipDialog;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.BaseResponse;
import com.kwai.google.bean.login.BaseLoginResponse;
import com.kwai.google.request.LogoutRequest;
import com.kwai.google.request.RefreshTokenRequest;
import com.kwai.google.user.login.LoginListenerManager;
import com.kwai.google.user.login.LoginView;
import com.kwai.google.user.login.logoff.LoginLogoffAccountV2Callback;
import com.kwai.google.user.login.logoff.LogoffAccountManager;
import com.kwai.google.user.login.logoff.LogoffAccountStepManager;
import com.kwai.google.user.manager.GameTokenManager;
import com.kwai.google.view.WelcomeToast;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.internal.LocalServerTimeManager;
import com.kwai.opensdk.allin.internal.log.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaUserManager {

    private static final String TAG = OverseaUserManager.class.getSimpleName();

    /**
     * Only cleared within this class, by the logout paths; setting it to true is left to callers
     * of setLoginSuccess.
     */
    private boolean isLoginSuccess = false;

    /**
     * Passed as the key to every preference read, write and clear below, so changing it switches
     * which cached tokens login and refreshTokenLogin see.
     */
    private String channel;

    /**
     * The holder idiom creates the instance on first call, with the JVM's class initialization
     * ensuring a single instance across threads.
     */
    public static OverseaUserManager getInstance() {
        return UserManagerHolder.INSTANCE;
    }

    private OverseaUserManager() {
    }

    private static class UserManagerHolder {
        private static OverseaUserManager INSTANCE = new OverseaUserManager();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Runs on a background thread because refreshToken blocks on a synchronous HTTP call. The
     * silent path needs a cached token plus non-empty appId, refresh token and game id. If the
     * refresh request returns null, control falls through to the login UI. If it returns a failure
     * result, parseLoginResponse reports the failure and no UI is shown.
     */
    public void login(final UserType.Login userType) {
        Flog.d(TAG, "login......");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                GameToken localGameToken = PreferenceUtil.getGameToken(AllinApiProxy.getContext(),getChannel());
                if (localGameToken != null) {
                    String refreshToken = PreferenceUtil.getRefreshToken(AllinApiProxy.getContext(), localGameToken.getGameId(),getChannel());
                    String appId = DataUtil.getAppId();
                    String gameId = localGameToken.getGameId();
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(gameId)) {
                        Flog.d(TAG, "auto login ");
                        staticsLocalToken(true);
                        BaseLoginResponse loginResponse = refreshToken(appId, gameId, refreshToken);
                        if (loginResponse != null) {
                            // The flag stops parseLoginResponse from rewriting the cached token
                            // and refresh token. Game id and login type come from the cached token
                            // so the token save and the user-info request have them.
                            loginResponse.setLoginByRefreshToken(true);
                            loginResponse.setGame_id(gameId);
                            loginResponse.setLoginType(localGameToken.getLoginType());
                            parseLoginResponse(loginResponse);
                            return;
                        }
                    }
                }
                staticsLocalToken(false);
                // View creation must happen on the main thread, so the fallback is posted there.
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        // Prefers the most recent activity and falls back to the main activity; if
                        // neither is valid, listeners get 1001 and nothing is shown.
                        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                        if (!NoneUtil.isValidActivity(activity)) {
                            activity = GlobalData.getMainActivity();
                        }
                        if (!NoneUtil.isValidActivity(activity)) {
                            LoginListenerManager.getInstance().onLoginFail(1001, "activity is finish or is null");
                            return;
                        }
                        Bundle bundle = new Bundle();
                        if (userType != null) {
                            // The requested login type reaches LoginView as a bundle extra; a null
                            // userType leaves the extra absent.
                            bundle.putString("EXTRA_CODE_LOGIN_V2_TYPE", userType.name());
                        }
                        LoginView loginView = new LoginView(activity, bundle);
                        // Reuses the frame container already on screen and creates one for this
                        // activity only when none exists.
                        FrameViewContainer frameContainer = FrameViewContainer.getCurrent();
                        if (frameContainer == null) {
                            frameContainer = FrameViewContainer.newInstance(activity);
                        }
                        frameContainer.addFrame(loginView);
                    }
                });
            }
        });

    }

    /**
     * Same silent refresh as login but never shows UI: every branch ends in parseLoginResponse, so
     * listeners always get an outcome. When no server response exists, a response is built locally
     * with result 2002 and a message naming the cause (null token, empty values, or a null API
     * reply).
     */
    public void refreshTokenLogin() {
        Flog.d(TAG, "refreshTokenLogin......");
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                GameToken localGameToken = PreferenceUtil.getGameToken(AllinApiProxy.getContext(),getChannel());
                if (localGameToken != null) {
                    String refreshToken = PreferenceUtil.getRefreshToken(AllinApiProxy.getContext(), localGameToken.getGameId(),getChannel());
                    String appId = DataUtil.getAppId();
                    String gameId = localGameToken.getGameId();
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(gameId)) {
                        Flog.d(TAG, "auto login ");
                        staticsLocalToken(true);
                        BaseLoginResponse loginResponse = refreshToken(appId, gameId, refreshToken);
                        if (loginResponse != null) {
                            loginResponse.setLoginByRefreshToken(true);
                            loginResponse.setGame_id(gameId);
                            loginResponse.setLoginType(localGameToken.getLoginType());
                        }else{
                            loginResponse=new BaseLoginResponse();
                            loginResponse.setResult(2002);
                            loginResponse.setError_msg("refresh token login fail, refreshToken Api is error");
                        }
                        parseLoginResponse(loginResponse);
                    } else {
                        BaseLoginResponse loginResponse=new BaseLoginResponse();
                        loginResponse.setResult(2002);
                        loginResponse.setError_msg("local token is invalid, please login first");
                        parseLoginResponse(loginResponse);
                    }
                }else {

                    //token 读取为null
                    BaseLoginResponse loginResponse=new BaseLoginResponse();
                    loginResponse.setResult(2002);
                    loginResponse.setError_msg("local token is null, please login first");
                    parseLoginResponse(loginResponse);
                }
            }
        });

    }

    /**
     * Blocking request, called only from the background runnables above. Auto-login statistics are
     * logged only for a non-null response, so a request that returns nothing leaves no auto-login
     * event.
     */
    private BaseLoginResponse refreshToken(String appId, String gameId, String refreshToken) {
        BaseLoginResponse baseLoginResponse = KwaiHttp.ins().create(RefreshTokenRequest.class).refreshToken(appId, gameId, refreshToken).requestSync();
        if (baseLoginResponse != null) {
            staticsAutoLogin(baseLoginResponse.getResult(), baseLoginResponse.getError_msg());
        }
        return baseLoginResponse;
    }

    /**
     * Posted to the UI thread; when no anti-addiction delegate is registered the call does
     * nothing.
     */
    public void forceLogout() {
        Flog.d(TAG, "force logout");
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AllInAntiAddictDelegate delegate= KwaiAntiAddictionDispatcher.getIns().getDelegate();
                if(delegate!=null){
                    delegate.forceLogout();
                }
            }
        });

    }

    /**
     * Always switches to the UI thread, so callers on any thread may use it. A result equal to the
     * server success code is treated as success and everything else as failure.
     */
    public void parseLoginResponse(final BaseLoginResponse loginResponse) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (loginResponse.getResult() == AllinApiProxy.getServerSuccessCode()) {
                    GameLoginResponse response = AllinApiProxy.toGameLoginResponse(loginResponse);
                    // The refresh token is handed to GameTokenManager on every success, including
                    // refresh logins.
                    GameTokenManager.saveRefreshToken(loginResponse.getLoginType(), loginResponse.getGame_id(), loginResponse.getRefresh_token());
                    final GameToken gameToken = response.getGameToken();
                    // Preferences are written only for fresh logins; a refresh login read its
                    // token from there, so the stored pair is kept.
                    if (!loginResponse.isLoginByRefreshToken()) {
                        PreferenceUtil.saveGameToken(AllinApiProxy.getContext(), gameToken,getChannel());
                        PreferenceUtil.saveRefreshToken(AllinApiProxy.getContext(), loginResponse.getGame_id(), loginResponse.getRefresh_token(), getChannel());
                    }
                    // A non-positive timestamp means none was sent, so server time is only
                    // initialized from real values.
                    if (loginResponse.getTs() > 0) {
                        LocalServerTimeManager.getInstance().initServerTime(AllinApiProxy.getContext(), loginResponse.getTs());
                    }
                    // Success is not announced yet: the logoff check decides. onCancel turns the
                    // login into failure 1002, and onNext reports success and then requests user
                    // info.
                    LogoffAccountManager.checkHaveLogoffAccount(gameToken, getChannel(), new LoginLogoffAccountV2Callback() {
                        @Override
                        public void onCancel() {
                            LoginListenerManager.getInstance().onLoginFail(1002, "login cancel by user");
                        }

                        @Override
                        public void onNext() {
                            LoginListenerManager.getInstance().onLoginSuccess(gameToken);
                            requestUserInfo(loginResponse);
                        }
                    });
                } else {
                    // Listeners are told first; the banned and multi-login codes then add
                    // follow-up handling, and other codes stop here.
                    String errorMsg = AllinApiProxy.getErrorMsg(loginResponse.getResult(), loginResponse.getError_msg(), true);
                    LoginListenerManager.getInstance().onLoginFail(loginResponse.getResult(), errorMsg);
                    if (loginResponse.getResult() == AllinApiProxy.getUserBannedCode()) {
                        showUserBannedDialog(errorMsg);
                    } else if (loginResponse.getResult() == AllinApiProxy.getMultiLoginErrorCode()) {
                        whenTokenLoginFail();
                    }
                }
            }
        });

    }

    /**
     * Silently skips the lookup when any identifier is empty, logging only whether the token was
     * empty so the token itself is not written to the log.
     */
    private void requestUserInfo(BaseLoginResponse response) {
        String appId = DataUtil.getAppId();
        String gameId = response.getGame_id();
        String gameToken = response.getGame_token();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            Flog.d(TAG, "requestUserInfo: "+" appId: "+appId+" gameId:"+gameId+" gameToken empty: "+TextUtils.isEmpty(gameToken));
            return;
        }
        KwaiHttp.ins().create(UserInfoRequest.class).requestUserInfo(appId, gameId, gameToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<User>() {
                    @Override
                    public void onResponse(final User result) {
                        // The callback thread is not assumed to be the UI thread, so the popup is
                        // posted there and shown only for a non-null, successful user.
                        ThreadUtil.executeUI(new Runnable() {
                            @Override
                            public void run() {
                                if (result != null && result.isSuccess()) {
                                    WelcomeToast.showWelcomePopup(result.getUser_name(), AllinApiProxy.getContext());
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A failed lookup only loses the welcome popup; login has already been
                        // reported as successful.
                        Flog.d(TAG, "user info onFailure: " + e.getMessage());
                    }
                });
    }

    /**
     * Uses the same activity fallback as login; with no valid activity, it returns without a
     * dialog and no forced logout follows.
     */
    public void showUserBannedDialog(final String errorMsg) {
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            activity = GlobalData.getMainActivity();
        }
        if (!NoneUtil.isValidActivity(activity)) {

            return;
        }
        TipDialog.showSimpleTip(activity, ResourceManager.getString(activity, "kwai_oversea_hint_title"),
                errorMsg, ResourceManager.getString(activity, "kwai_oversea_hint_confirm"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming the dialog is the only path from a ban to forceLogout.
                        OverseaUserManager.getInstance().forceLogout();
                    }
                });
    }

    public boolean isLoginSuccess() {
        return isLoginSuccess;
    }

    public void setLoginSuccess(boolean loginSuccess) {
        isLoginSuccess = loginSuccess;
    }

    /**
     * Exact, case-sensitive match against four enum names: VISITOR, FACEBOOK, GOOGLE and TWITTER.
     * A null or unknown type returns false.
     */
    public boolean isSupportLoginWithoutUi(final String loginType) {
        return UserType.Login.VISITOR.name().equals(loginType) ||
                UserType.Login.FACEBOOK.name().equals(loginType) ||
                UserType.Login.GOOGLE.name().equals(loginType) ||
                UserType.Login.TWITTER.name().equals(loginType);
    }


    /**
     * 自动登录统计
     *
     * @param result
     */
    private void staticsAutoLogin(int result, String errorMsg) {
        // The result code is stored as text, so result 1 becomes "1".
        HashMap<String,String> map = new HashMap<>();
        map.put("result", result + "");
        map.put("error_msg", errorMsg);
        Statics.logAllinLoginShowOrClickEvent("allin_sdk_auto_login", map);
    }

    /**
     * 本地token 统计
     *
     * @param success
     */
    private void staticsLocalToken(boolean success) {
        HashMap<String, String> map = new HashMap();
        // Encoded as "1" when usable local refresh values were found and "0" otherwise.
        map.put("refresh_token", success ? "1" : "0");
        Statics.logAllinLoginShowOrClickEvent("allin_sdk_login_local_result", map);
    }

    /**
     * Used after a multi-login error. The server logout is sent only when appId, game id and token
     * are all present, and it is not awaited. The login flag and this channel's preferences are
     * cleared regardless, so local state resets even when the request fails or is skipped. Unlike
     * logoff, AllInServer is not notified.
     */
    private void whenTokenLoginFail() {
        String appId = DataUtil.getAppId();
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameToken)) {
            KwaiHttp.ins().create(LogoutRequest.class).logout(appId, gameId, gameToken)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse result) {
                            Flog.d(TAG, "logout " + result.getResult());
                        }

                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            Flog.d(TAG, "logout fail: " + e.getMessage());
                        }
                    });
        }
        getInstance().setLoginSuccess(false);
        PreferenceUtil.clear(AllinApiProxy.getContext(),getInstance().getChannel());
    }

    /**
     * Same sequence as whenTokenLoginFail, followed by AllInServer.onLoginOut. Local data is
     * cleared before the server reply arrives.
     */
    public void logoff() {
        String appId = DataUtil.getAppId();
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(gameToken)) {
            KwaiHttp.ins().create(LogoutRequest.class).logout(appId, gameId, gameToken)
                    .subscribe(new KwaiHttp.KwaiHttpSubscriber<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse result) {
                            Flog.d(TAG, "logout " + result.getResult());
                        }

                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            Flog.d(TAG, "logout fail: " + e.getMessage());
                        }
                    });
        }
        getInstance().setLoginSuccess(false);
        PreferenceUtil.clear(AllinApiProxy.getContext(),getInstance().getChannel());
        AllInServer.getInstance().onLoginOut();
    }

    public void logoffAccount() {
        String platform = PreferenceUtil.getLoginPlatform(GlobalData.getContext(), "kwai");
        String appId = KwaiAPIFactory.getAppId();
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        // The query string is built by direct concatenation, for example base +
        // "?app_id=A&game_id=G&platform=P&game_token=T".
        String logoffAccountUrl = KwaiGameConstant.getOverseaLogoffUrl() + "?app_id=" + appId + "&game_id=" + gameId + "&platform=" + platform + "&game_token=" + gameToken;
        LogoffAccountManager.StaticLogoffClick();
        // Opens the web activity with request code 3003; its result reaches handleResponse as a
        // string.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB)
                .with("extra_need_show_title", false)
                .with("extra_request_code", 3003)
                .with("extra_url", logoffAccountUrl)
                .request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String data) {
                        Log.d(TAG, "注销返回结果:" + data);
                        JSONObject jsonObject = null;
                        // A parse failure is only logged and leaves jsonObject null, which is
                        // still handed on to handleJson.
                        try {
                            jsonObject = new JSONObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(TAG, "注销返回结果:" + e.getMessage());
                        }
                        LogoffAccountStepManager.getInstance().handleJson(jsonObject, new LogoffAccountStepManager.Callback() {
                            @Override
                            public void onSuccess() {
                                // onLogoffAccount runs on a background thread; forceLogout then
                                // posts its own work back to the UI thread.
                                AsyncTask.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Flog.d(TAG, " logoff account logout 调用开始");
                                        AllInServer.getInstance().onLogoffAccount();
                                        forceLogout();
                                        Flog.d(TAG, "logoff account logout 调用结束");
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String msg) {
                                Flog.d(TAG, " logoff account onError code:" + code + " msg:" + msg);
                                // The error code and message are forwarded to AllInServer
                                // unchanged; no local state is cleared on this path.
                                AllInServer.getInstance().onLogoffAccountFail(code, msg);
                            }
                        });
                    }
                });
    }
}
