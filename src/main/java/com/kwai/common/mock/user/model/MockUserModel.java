package com.kwai.common.mock.user.model;

import android.text.TextUtils;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.user.bean.UserStatusBean;
import com.kwai.common.mock.user.request.UserInfoRequest;
import com.kwai.common.mock.user.request.UserStatusRequest;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.common.user.login.model.LoginStatusType;

/**
 * mock用户信息接口: the profile and the anti-addiction status of the mock login.
 */
public class MockUserModel {

    private static final String TAG = "MockUserModel";

    /**
     * Holder idiom: the singleton is built on the first getInstance call.
     */
    private static class UserModelHolder {
        private static MockUserModel INSTANCE = new MockUserModel();
    }

    public static MockUserModel getInstance() {
        return UserModelHolder.INSTANCE;
    }

    private MockUserModel() {

    }

    /**
     * 同步防沉迷状态
     * For the signed-in player (the mock login or a channel's, as KwaiUserDispatcher holds it).
     * Returns null instead of a request when no game id and token are held, so callers must
     * null-check before subscribing.
     */
    public KwaiHttp.KwaiHttpDescriber<UserStatusBean> requestUserStatus(String action, String duration) {
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            Flog.d(TAG, "requestUserStatus: not login");
            return null;
        }
        return KwaiHttp.ins().create(UserStatusRequest.class).requestUserStatus(
                CommonConfig.getInstance().getAppId(), gameId, gameToken, action, duration);
    }

    /**
     * 请求用户信息
     * The profile goes to the callback whether or not it reports success; a failed request goes to
     * exception with its message.
     */
    public void requestUserInfo(String gameId, String gameToken, final UserInfoCallback callback) {
        KwaiHttp.ins().create(UserInfoRequest.class)
                .requestUserInfo(CommonConfig.getInstance().getAppId(), gameId, gameToken)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<User>() {
                    @Override
                    public void onResponse(User user) {
                        if (callback != null) {
                            callback.handleUserInfo(user);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.d(TAG, "requestUserInfo onFailure: " + e.getMessage());
                        if (callback != null) {
                            callback.exception(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 清除用户信息
     * Clears the dispatcher's login state, user, token and passport, as a logout does.
     */
    public void clearUserInfo() {
        KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.NONE_LOGIN);
        KwaiUserDispatcher.getInstance().cleanUserInfoWhenLogoff();
    }

    /**
     * Receives the profile of requestUserInfo, or the message of a failed request.
     */
    public interface UserInfoCallback {
        void exception(String err);

        void handleUserInfo(User user);
    }
}
