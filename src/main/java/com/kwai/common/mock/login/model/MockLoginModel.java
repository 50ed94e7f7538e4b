/*
 * Keeps the current game login session for the mock login flow in one process-wide instance backed
 * by preferences, and builds the network calls that create, refresh or end that session.
 * mGameLogin is a lazily filled in-memory copy: the getters load it from PreferenceUtil on first
 * use, cacheGameLogin writes both memory and storage, and loginOut clears both. Some methods
 * subscribe to their request themselves and report through LoginCallback, while others return an
 * unsubscribed describer for the caller to subscribe to. refreshToken and requestPassportInfo need
 * a session to exist already, so a login or a stored session must come first.
 */
package com.kwai.common.mock.login.model;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.bean.LogoutBean;
import com.kwai.common.mock.login.bean.MobileCodeRequestResultBean;
import com.kwai.common.mock.login.bean.MobileTokenBean;
import com.kwai.common.mock.login.bean.PassportInfoBean;
import com.kwai.common.mock.login.request.KwaiThirdLoginRequest;
import com.kwai.common.mock.login.request.LoginOutRequest;
import com.kwai.common.mock.login.request.MobileCodeRequest;
import com.kwai.common.mock.login.request.MultiUserTokenRequest;
import com.kwai.common.mock.login.request.PassportInfoRequest;
import com.kwai.common.mock.login.request.RefreshTokenRequest;
import com.kwai.common.mock.login.request.SmsCodeLoginRequest;
import com.kwai.common.mock.login.request.TouristLoginRequest;
import com.kwai.common.mock.user.model.MockUserModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.PassportInfo;
import com.kwai.common.utils.PreferenceUtil;

/**
 * mock快手登录接口
 */
public class MockLoginModel {
    /**
     * In-memory copy of the current session; null means either not logged in or not yet loaded
     * from preferences. Beans are stored here only through cacheGameLogin or the getters, but
     * refreshToken and requestPassportInfo change the held object in place.
     */
    private GameLoginBean mGameLogin;

    /**
     * Holder idiom: the nested class is initialized only when getInstance first reads it, so the
     * single instance is created lazily and once, guarded by class initialization.
     */
    private static class LoginModelHolder {
        private static MockLoginModel INSTANCE = new MockLoginModel();
    }

    public static MockLoginModel getInstance() {
        return LoginModelHolder.INSTANCE;
    }

    private MockLoginModel() {

    }

    /**
     * 缓存用户登录信息
     */
    public void cacheGameLogin(GameLoginBean gameLogin) {
        // Null or unsuccessful beans are ignored, so a failed login never overwrites the existing
        // session in memory or in storage.
        if (gameLogin != null && gameLogin.isSuccess()) {
            mGameLogin = gameLogin;
            PreferenceUtil.saveGameLogin(gameLogin);
        }
    }

    /**
     * 获取最后一次记录的账户的登录态信息
     */
    public GameLoginBean getCurrentGameLogin() {
        // Lazy load from preferences; if nothing is stored the field stays null and the next call
        // reads preferences again.
        if (mGameLogin == null) {
            mGameLogin = PreferenceUtil.getGameLogin();
        }
        return mGameLogin;
    }

    /**
     * 获取当前账号的refresh token
     */
    public String getCurrentLoginToken() {
        // Uses the same lazy load as getCurrentGameLogin but returns the refresh token, and
        // returns an empty string when neither memory nor storage has a session.
        if (mGameLogin != null) {
            return mGameLogin.getRefresh_token();
        } else {
            GameLoginBean begameLogin = PreferenceUtil.getGameLogin();
            if (begameLogin != null) {
                mGameLogin = begameLogin;
                return begameLogin.getRefresh_token();
            }
        }
        return "";
    }

    /**
     * 是否已经登录
     */
    public boolean isLogin() {
        // Checks only the in-memory field, so a session saved in preferences but not yet loaded by
        // getCurrentGameLogin or getCurrentLoginToken counts as not logged in.
        return mGameLogin != null;
    }

    /**
     * 第三方授权登录
     */
    public void login(String accountType, String accountId, String accountToken, final LoginCallback loginCallback) {
        // Third-party login that subscribes itself; on a transport failure the callback gets the
        // full stack trace text, not just the exception message.
        KwaiHttp.ins().create(KwaiThirdLoginRequest.class).login(accountType, accountId, accountToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GameLoginBean>() {
                    @Override
                    public void onFailure(Exception ex) {
                        if (loginCallback != null) {
                            loginCallback.loginFailed(Log.getStackTraceString(ex));
                        }
                    }

                    @Override
                    public void onResponse(GameLoginBean gameLoginBean) {
                        // Only a successful bean is cached and passed to loginSuccess. Anything
                        // else is reported through loginFailed.
                        cacheGameLogin(gameLoginBean);
                        if (loginCallback != null) {
                            if (gameLoginBean != null && gameLoginBean.isSuccess()) {
                                loginCallback.loginSuccess(gameLoginBean);
                            } else {
                                loginCallback.loginFailed(gameLoginBean != null ? gameLoginBean.getErrorMsg() : "empty response");
                            }
                        }
                    }
                });
    }

    /**
     * 登出
     */
    public void loginOut() {
        // Clears memory, then user info, then the stored session, then the channel-scoped
        // preferences; that last step is skipped when no application context is available.
        mGameLogin = null;
        MockUserModel.getInstance().clearUserInfo();
        PreferenceUtil.clearGameLogin();
        if (KwaiGameSDK.getApplicationContext() != null) {
            PreferenceUtil.clear(KwaiGameSDK.getApplicationContext(), CommonConfig.getInstance().getChannel());
        }
    }


    /**
     * 刷新token
     */
    public void refreshToken(final LoginCallback loginCallback) {
        // Goes through getCurrentGameLogin so a session stored in preferences is loaded before the
        // request; without any session the callback fails at once with "login not yet" and no
        // request is sent.
        final GameLoginBean currentGameLogin = getCurrentGameLogin();
        if (currentGameLogin == null) {
            if (loginCallback != null) {
                loginCallback.loginFailed("login not yet");
            }
            return;
        }
        // The refresh token comes from getCurrentLoginToken, which by this point reads the same
        // in-memory session that currentGameLogin holds.
        KwaiHttp.ins().create(RefreshTokenRequest.class).refreshToken(CommonConfig.getInstance().getAppId(),
                currentGameLogin.getGame_id(), getCurrentLoginToken()).subscribe(new KwaiHttp.KwaiHttpSubscriber<GameLoginBean>() {
            @Override
            public void onResponse(GameLoginBean gameLoginBean) {
                if (gameLoginBean.isSuccess()) {
                    // Only the game token and token sign are taken from the response; the game id
                    // is restored from the session captured before the request, and the merged
                    // bean is saved again. If mGameLogin was cleared meanwhile, the raw response
                    // bean goes to the callback instead.
                    if (mGameLogin != null) {
                        mGameLogin.setGame_token(gameLoginBean.getGame_token());
                        mGameLogin.setToken_sign(gameLoginBean.getToken_sign());
                        mGameLogin.setGame_id(currentGameLogin.getGame_id());
                        cacheGameLogin(mGameLogin);
                    }
                    if (loginCallback != null) {
                        loginCallback.loginSuccess(mGameLogin != null ? mGameLogin : gameLoginBean);
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.loginFailed(gameLoginBean.getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
                if (loginCallback != null) {
                    // Unlike login, a transport failure here reports only the exception message.
                    loginCallback.loginFailed(ex.getMessage());
                }
            }
        });
    }

    /**
     * 发送退出登录请求
     */
    public KwaiHttp.KwaiHttpDescriber<LogoutBean> requestLoginOut() {
        // Returns null instead of a describer when there is no in-memory session or it lacks a
        // game id or game token, so callers must check for null before subscribing.
        if (mGameLogin == null || TextUtils.isEmpty(mGameLogin.getGame_id()) ||
                TextUtils.isEmpty(mGameLogin.getGame_token())) {
            return null;
        }
        return KwaiHttp.ins().create(LoginOutRequest.class).logout(CommonConfig.getInstance().getAppId(),
                mGameLogin.getGame_id(), mGameLogin.getGame_token());
    }

    /**
     * 请求手机验证码
     */
    public KwaiHttp.KwaiHttpDescriber<MobileCodeRequestResultBean> requestMobileCode(String countryCode, String phone) {
        // Only builds the request; nothing is sent until the caller subscribes to the returned
        // describer.
        return KwaiHttp.ins().create(MobileCodeRequest.class).requestMobileCode("kuaishou.oauth",
                "53", countryCode, phone);
    }

    /**
     * 短信登录
     */
    public KwaiHttp.KwaiHttpDescriber<MobileTokenBean> smsCodeLogin(String countryCode, String phone, String verfyCode) {
        // Like requestMobileCode this only builds the request; the presenter subscribes and
        // decides between multi-user selection, success and error.
        return KwaiHttp.ins().create(SmsCodeLoginRequest.class).requestMobileToken("kuaishou.oauth",
                countryCode, phone, verfyCode, "true");
    }

    /**
     * 游客登录
     */
    public KwaiHttp.KwaiHttpDescriber<GameLoginBean> touristLogin(String appId) {
        return KwaiHttp.ins().create(TouristLoginRequest.class).touristLogin(appId);
    }

    /**
     * 多用户选择
     */
    public KwaiHttp.KwaiHttpDescriber<MobileTokenBean> requestMultiUserSelectToken(String countryCode, String phone,
                                                                                   String userToken, String userId) {
        // Sends the multi-user token and the chosen user id to get a mobile token for one account,
        // for use after an SMS login reports several accounts on the phone.
        return KwaiHttp.ins().create(MultiUserTokenRequest.class).requestMultiUserToken("kuaishou.oauth",
                countryCode, phone, userToken, userId);
    }

    /**
     * 请求passport信息
     */
    public void requestPassportInfo(String userId) {
        // Does nothing without an in-memory session; a session only stored in preferences and not
        // yet loaded is not considered.
        if (mGameLogin == null) {
            return;
        }
        KwaiHttp.ins().create(PassportInfoRequest.class).requestPassportInfo(mGameLogin.getGame_id(),
                getCurrentLoginToken(), CommonConfig.getInstance().getAppId(), userId
        ).subscribe(new KwaiHttp.KwaiHttpSubscriber<PassportInfoBean>() {
            @Override
            public void onResponse(PassportInfoBean passportInfoBean) {
                // On success the passport data is attached to the in-memory session and a
                // PassportInfo with service token, sid and uid is pushed to the user dispatcher;
                // unsuccessful responses and failures are dropped with no report.
                if (passportInfoBean != null && passportInfoBean.isSuccess() && mGameLogin != null) {
                    mGameLogin.setPassportInfoBean(passportInfoBean);

                    PassportInfo passportInfo = new PassportInfo();
                    passportInfo.setServiceToken(passportInfoBean.getService_token());
                    passportInfo.setSid(passportInfoBean.getSid());
                    passportInfo.setUserId(passportInfoBean.getUid());
                    KwaiUserDispatcher.getInstance().setPassportInfo(passportInfo);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Callback used by login and refreshToken: loginSuccess gets the session bean, loginFailed a
     * readable reason, which may be a stack trace, an exception message or the server's error
     * text.
     */
    public interface LoginCallback {
        /**
         * 登录成功
         */
        void loginSuccess(GameLoginBean gameLoginBean);

        /**
         * 登录失败
         */
        void loginFailed(String error);
    }
}
