/*
 * Drives the mock login screens: each entry point (SMS code, multi-user choice, tourist) sends a
 * request through MockLoginModel and routes its outcome. The SMS and multi-user paths end on an H5
 * authorization page whose returned code is exchanged through MockLoginModel.login, while the
 * tourist path goes straight to onLoginSuccess. onLoginSuccess caches the session, builds a
 * GameToken with addiction and certification details, and then either runs certification first or
 * calls dispatchLoginResult. dispatchLoginResult builds an AccountModel, updates
 * KwaiUserDispatcher and notifies its listener, and on a first login fetches user info to show a
 * welcome. Errors go to the dispatcher's listener, mostly with code -1.
 */
package com.kwai.common.mock.login.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.CertificationInfo;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.login.GameToken;
import com.kwai.common.mock.certification.KwaiMockCertification;
import com.kwai.common.mock.login.IKwaiMockLogin;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.bean.MobileCodeRequestResultBean;
import com.kwai.common.mock.login.bean.MobileTokenBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.user.model.MockUserModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.common.user.UserInfoManager;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.login.model.LoginStatusType;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.DeviceUtil;
import com.kwai.opensdk.MultiGame;

/**
 * mock登录视图控制器
 */
public class MockLoginPresenter {
    private static final String TAG="MockLoginPresenter";
    /**
     * 默认的国家码目前都+86
     */
    private static final String DEFAULT_COUNTRY_CODE = "+86";

    /**
     * The view this presenter drives; it is used to show the welcome text and the multi-user
     * selection list.
     */
    private IKwaiMockLogin mIKwaiMockLogin;

    public MockLoginPresenter(IKwaiMockLogin iKwaiMockLogin) {
        mIKwaiMockLogin = iKwaiMockLogin;
    }


    /**
     * 根据游戏信息跳转认证页
     */
    private void jump2Certify(GameLoginBean gameLoginBean, final boolean isSwitch) {
        // Certification uses the game id and token from the login bean; the login is dispatched
        // only when certification succeeds, as a first login so the welcome follows. On failure a
        // toast is shown and the listener gets -1 with the certification error message.
        KwaiMockCertification.getInstance().showCertification(gameLoginBean.getGame_id(), gameLoginBean.getGame_token(),
                new KwaiMockCertification.CertifyResultHandler() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ToastManager.showToast(ActivityLifeCycleManager.getInstance().getLastActivity(), "实名认证错误");
                        KwaiUserDispatcher.getInstance().getListener().onError(-1, errMsg);
                    }

                    @Override
                    public void onSuccess() {
                        dispatchLoginResult(gameLoginBean, true, isSwitch);
                    }
                });
    }

    /**
     * 跳转h5登录页面
     */
    private void showH5Login(final MobileTokenBean mobileTokenBean, final boolean isSwitch) {
        // Returns without reporting anything when there is no token bean or no foreground
        // activity, so the login flow stops silently in those cases.
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (mobileTokenBean == null || activity == null) {
            return;
        }
        // The session token, user id and device id cookies are joined with ";" into one extra,
        // which hands the mobile login session to the H5 page.
        String cookieStr1 = "kuaishou.oauth_st=" + mobileTokenBean.get_st();
        final String cookieStr2 = "userId=" + mobileTokenBean.getUserId();
        final String cookieStr3 = "did=" + DeviceUtil.getDeviceId(activity);

        // The URL is built from the configured app id and login scope; whatever the page returns
        // arrives as a string in handleResponse below.
        String webLoginUrl = KwaiGameConstant.getWebLoginUrl(CommonConfig.getInstance().getAppId(),
                "code",
                "1234", CommonConfig.getInstance().getLoginScope(),
                ActivityLifeCycleManager.getInstance().getLastActivity());
        KwaiRouter.getInstance().get(KwaiRouterCatalog.VIEW_H5_LOGIN)
                .with("extra_url", webLoginUrl)
                .with("extra_request_code", 1000)
                .with("extra_cookie",cookieStr1+";"+cookieStr2+";"+cookieStr3).
                with("extra_is_authorization_h5_page", true)
                .request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String response) {
                        // The response is read as a URI carrying a "code" query parameter. A
                        // missing code or any exception is reported to the listener as -1.
                        try {
                            Flog.d(TAG, "showH5LoginResponse received");
                            Uri uri = Uri.parse(response);
                            String code = uri.getQueryParameter("code");
                            uri.getQueryParameter("state");
                            if (TextUtils.isEmpty(code)) {
                                KwaiUserDispatcher.getInstance().getListener().onError(-1, "h5 login code is empty");
                                return;
                            }
                            // The code is exchanged through a third-party login with type "ks" and
                            // the app id as account id; success continues into onLoginSuccess with
                            // the same isSwitch flag.
                            MockLoginModel.getInstance().login("ks", CommonConfig.getInstance().getAppId(), code, new MockLoginModel.LoginCallback() {
                                @Override
                                public void loginSuccess(GameLoginBean gameLoginBean) {
                                    onLoginSuccess(gameLoginBean, isSwitch);
                                }

                                @Override
                                public void loginFailed(String error) {
                                    KwaiUserDispatcher.getInstance().getListener().onError(-1, error);
                                }
                            });
                        } catch (Exception ex) {
                            Log.e(TAG, Log.getStackTraceString(ex));
                            KwaiUserDispatcher.getInstance().getListener().onError(-1, Log.getStackTraceString(ex));
                        }
                    }
                });
    }

    /**
     * 显示欢迎语
     */
    private void showWelcome(final String gameId, final String gameToken) {
        // On a successful user the welcome shows the user name, passport info is requested with
        // the uid as a string, and the user is handed to the dispatcher; an unsuccessful user is
        // dropped silently, while exceptions reach the listener as -1.
        MockUserModel.getInstance().requestUserInfo(gameId, gameToken,
                new MockUserModel.UserInfoCallback() {
                    @Override
                    public void exception(String err) {
                        KwaiUserDispatcher.getInstance().getListener().onError(-1, err);
                    }

                    @Override
                    public void handleUserInfo(User user) {
                        if (user != null && user.isSuccess()) {
                            mIKwaiMockLogin.showWelcome(user.getUser_name());
                            MockLoginModel.getInstance().requestPassportInfo(String.valueOf(user.getUid()));
                            KwaiUserDispatcher.getInstance().handleUserInfo(user);
                        }
                    }
                });
    }

    /**
     * 收集登录信息并通知业务方
     */
    public void dispatchLoginResult(GameLoginBean bean, boolean isFirstLogin, boolean isSwitch) {
        // Both game id and game token must be non-empty, otherwise the listener gets error 2002
        // and nothing else runs. For example, a bean with game id "g1" and an empty token takes
        // the 2002 branch.
        if (!TextUtils.isEmpty(bean.getGame_id()) && !TextUtils.isEmpty(bean.getGame_token())) {
            AccountModel accountModel = new AccountModel();
            accountModel.setSdkUserId(bean.getGame_id());
            accountModel.setSdkToken(bean.getGame_token());
            accountModel.setSdkTokenSign(bean.getToken_sign());
            accountModel.setLoginType(UserType.Login.PHONE);
            accountModel.setExtension("mock login");
            // The last argument carries the new-user flag, which the GameToken built in
            // onLoginSuccess does not set.
            GameToken gameToken = new GameToken(bean.getGame_id(), bean.getGame_token(), bean.getToken_sign(), false, false, false, bean.isNew_user());
            // Inside a parasitic game the dispatcher's user, token and login status are left as
            // they are; the listener and loginSuccess are still called below.
            if (!MultiGame.getInstance().isInParasiticGame()) {
                User user = UserInfoManager.queryUserInfo(gameToken.getGameId(), gameToken.getGameToken());
                KwaiUserDispatcher.getInstance().handleUserInfo(user);
                KwaiUserDispatcher.getInstance().handleGameToken(gameToken);
                KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.LOGIN_SUCCESSED);
            }
            // isSwitch selects onSwitchAccount over onSuccess; both receive the same AccountModel.
            if (isSwitch) {
                KwaiUserDispatcher.getInstance().getListener().onSwitchAccount(accountModel);
            } else {
                KwaiUserDispatcher.getInstance().getListener().onSuccess(accountModel);
            }
            KwaiUserDispatcher.getInstance().loginSuccess();
            // Only first logins trigger the welcome and user info request; both calls inside this
            // class pass true.
            if (isFirstLogin) {
                showWelcome(bean.getGame_id(), bean.getGame_token());
            }
        } else {
            KwaiUserDispatcher.getInstance().getListener().onError(2002, "gameId token is null");
        }
    }

    /**
     * 多用户选择
     */
    public void multiUserSelect(String phone, String userToken, String userId, final boolean isSwitch) {
        // An unsuccessful response goes to the listener as -1; otherwise it goes to showH5Login,
        // which only checks for null.
        MockLoginModel.getInstance().requestMultiUserSelectToken(DEFAULT_COUNTRY_CODE, phone, userToken, userId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<MobileTokenBean>() {

                    @Override
                    public void onFailure(Exception ex) {
                        KwaiUserDispatcher.getInstance().getListener().onError(-1, Log.getStackTraceString(ex));
                    }

                    @Override
                    public void onResponse(MobileTokenBean mobileTokenBean) {
                        if (mobileTokenBean != null && !mobileTokenBean.isSuccess()) {
                            KwaiUserDispatcher.getInstance().getListener().onError(-1, "错误信息：" + mobileTokenBean.getError_msg());
                            return;
                        }
                        showH5Login(mobileTokenBean, isSwitch);
                    }
                });
    }

    /**
     * 授权登录返回登录响应信息
     */
    public void onLoginSuccess(final GameLoginBean gameLoginBean, final boolean isSwitch) {
        // The session is cached before anything else, so later steps such as requestPassportInfo
        // after the welcome find it in memory; cacheGameLogin ignores the bean if it is not
        // successful.
        Flog.d(TAG, "login success result gameId:" + gameLoginBean.getGame_id());
        Flog.d(TAG, "login success result err:" + gameLoginBean.getErrorMsg());
        MockLoginModel.getInstance().cacheGameLogin(gameLoginBean);

        GameLoginResponse gameLoginResponse = new GameLoginResponse();

        // This GameToken has no new-user flag; addiction and certification details are copied into
        // it field by field only when the bean carries them.
        GameToken gameToken = new GameToken(
                gameLoginBean.getGame_id(),
                gameLoginBean.getGame_token(),
                gameLoginBean.getToken_sign(),
                false,
                false,
                false);

        if (gameLoginBean.getAddiction() != null) {
            AddictionInfo addictionInfo = new AddictionInfo();
            addictionInfo.setAnonymous(gameLoginBean.getAddiction().isAnonymous());
            addictionInfo.setCanClose(gameLoginBean.getAddiction().isCanClose());
            addictionInfo.setMessage(gameLoginBean.getAddiction().getMessage());
            addictionInfo.setRemindStatus(gameLoginBean.getAddiction().getRemind_status());
            addictionInfo.setStatus(gameLoginBean.getAddiction().getStatus());
            gameToken.setAddictionInfo(addictionInfo);
        }
        if (gameLoginBean.getCertification() != null) {
            GameLoginBean.CertificationBean certificationBean = gameLoginBean.getCertification();
            CertificationInfo certificationInfo = new CertificationInfo();
            certificationInfo.setCanClose(certificationBean.isCanClose());
            certificationInfo.setMessage(certificationBean.getMessage());
            certificationInfo.setCertificate(certificationBean.isCertificate());
            gameToken.setCertificationInfo(certificationInfo);
        }

        gameLoginResponse.setGameToken(gameToken);
        gameLoginResponse.setErrorCode(1);
        gameLoginResponse.setSwitchAccount(false);
        gameLoginResponse.setCommand("kwai.localtoken.login");

        // When certification info is present and its isCertificate flag is true, dispatch waits
        // for jump2Certify to succeed; in every other case it happens at once.
        if (gameToken.getCertificationInfo() != null
                && gameToken.getCertificationInfo().isCertificate()) {
            jump2Certify(gameLoginBean, isSwitch);
        } else {
            dispatchLoginResult(gameLoginBean, true, isSwitch);
        }
    }

    /**
     * 请求手机验证码
     */
    public void requestMobileCode(String phone) {
        // The activity is captured when the request starts, so the toasts go to that activity even
        // if another one is in front when the response arrives.
        final Activity activity = ActivityLifeCycleManager.getInstance().
                getLastActivity();
        MockLoginModel.getInstance().requestMobileCode(DEFAULT_COUNTRY_CODE, phone).
                subscribe(new KwaiHttp.KwaiHttpSubscriber<MobileCodeRequestResultBean>() {
                    @Override
                    public void onResponse(MobileCodeRequestResultBean mobileCodeRequestResultBean) {
                        // An unsuccessful result is dropped with no toast and no listener call;
                        // only success shows a toast, and a transport failure shows a toast and
                        // reports -1.
                        if (!mobileCodeRequestResultBean.isSuccess()) {
                            return;
                        }
                        ToastManager.showToast(activity, "请求验证码成功");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastManager.showToast(activity, "请求验证码失败");
                        KwaiUserDispatcher.getInstance().getListener().onError(-1, Log.getStackTraceString(e));
                    }
                });
    }

    /**
     * 手机验证码登录
     */
    public void smsCodeLogin(String phone, String verifyCode, final Boolean isSwitch) {
        final Activity activity = ActivityLifeCycleManager.getInstance().
                getLastActivity();
        MockLoginModel.getInstance().smsCodeLogin(DEFAULT_COUNTRY_CODE, phone, verifyCode).
                subscribe(new KwaiHttp.KwaiHttpSubscriber<MobileTokenBean>() {
                    @Override
                    public void onResponse(MobileTokenBean mobileTokenBean) {
                        // A null response is ignored. isMultiUser is checked before isSuccess, so
                        // a multi-user response always opens the selection list with the users,
                        // phone and multi-user token that multiUserSelect later takes; a single
                        // successful account goes to the H5 page, and anything else reports the
                        // server's error text.
                        if (mobileTokenBean == null) {
                            return;
                        }
                        if (mobileTokenBean.isMultiUser()) {
                            mIKwaiMockLogin.showMultiUserSelect(mobileTokenBean.getUserInfos(), mobileTokenBean.getPhone(),
                                    mobileTokenBean.getMultiUserToken());
                        } else if (mobileTokenBean.isSuccess()) {
                            showH5Login(mobileTokenBean, isSwitch);
                        } else {
                            KwaiUserDispatcher.getInstance().getListener().onError(-1, "错误信息：" + mobileTokenBean.getError_msg());
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastManager.showToast(activity, "验证码登录失败");
                        KwaiUserDispatcher.getInstance().getListener().onError(-1, Log.getStackTraceString(e));
                    }
                });
    }

    /**
     * 游客登录
     */
    public void touristLogin(final boolean isSwitch) {
        // The app id here comes from DataUtil, while the other flows in this class read it from
        // CommonConfig.
        String appId = DataUtil.getAppId();
        MockLoginModel.getInstance().touristLogin(appId).subscribe(new KwaiHttp.KwaiHttpSubscriber<GameLoginBean>() {
            @Override
            public void onFailure(Exception ex) {
                KwaiUserDispatcher.getInstance().getListener().onError(-1, "错误信息：" + ex.getMessage());
            }

            @Override
            public void onResponse(GameLoginBean gameLoginBean) {
                // A successful tourist response skips the H5 page and goes straight into
                // onLoginSuccess; an unsuccessful one reports the server's error text as -1.
                if (gameLoginBean.isSuccess()) {
                    onLoginSuccess(gameLoginBean, isSwitch);
                } else {
                    KwaiUserDispatcher.getInstance().getListener().onError(-1, "错误信息：" + gameLoginBean.getErrorMsg());
                }
            }
        });
    }
}
