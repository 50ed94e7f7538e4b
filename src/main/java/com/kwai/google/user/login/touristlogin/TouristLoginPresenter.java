package com.kwai.google.user.login.touristlogin;

import android.os.Bundle;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.login.KwaiTouristsUserInfo;
import com.kwai.common.utils.DataUtil;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.login.BaseLoginResponse;
import com.kwai.google.bean.login.tourist.TouristLoginResponse;
import com.kwai.google.request.TouristAccountLoginRequest;
import com.kwai.google.request.TouristLoginRequest;
import com.kwai.google.user.login.BaseLoginView;

/**
 * 海外游客登录逻辑
 * <p>
 * touristLogin asks the server for a guest account (/anonymous) and hands the answer to the login
 * view. When the view finds the guest got a user name and password (game_cloud_user), it calls
 * showTouristsView: the guest is shown that account, and "enter game" logs in with it. Every path
 * ends in the login view's parseLoginResponse.
 */
public class TouristLoginPresenter {
    private static final String TAG = TouristLoginPresenter.class.getSimpleName();

    public static void touristLogin(final BaseLoginView loginView) {
        Flog.d(TAG, "touristLogin");
        loginView.showLoading();
        KwaiHttp.ins().create(TouristLoginRequest.class)
                .touristLogin(DataUtil.getAppId())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<TouristLoginResponse>() {
                    @Override
                    public void onResponse(TouristLoginResponse response) {
                        Flog.d(TAG, "tourist login result: " + response.getResult());
                        response.setLoginType(AllinApiProxy.getTouristLoginType());
                        loginView.parseLoginResponse(response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // As with the third-party logins, a failed request counts as a time-out.
                        Flog.e(TAG, "tourist login fail: " + e.getMessage());
                        TouristLoginResponse response = new TouristLoginResponse();
                        response.setResult(AllinApiProxy.getNetTimeOutCode());
                        loginView.parseLoginResponse(response);
                    }
                });
    }

    /**
     * Shows the guest's account over the login view, which stays open underneath until the account
     * login has answered.
     */
    public static void showTouristsView(final BaseLoginView loginView, final KwaiTouristsUserInfo userInfo) {
        Flog.d(TAG, "showTouristsView");
        TouristsAccountView accountView = new TouristsAccountView(loginView.getActivity(), new Bundle(),
                userInfo, loginView);
        FrameViewContainer container = FrameViewContainer.getCurrent();
        if (container == null) {
            container = FrameViewContainer.newInstance(loginView.getActivity());
        }
        loginView.hideAddCacheViewList(loginView);
        container.addFrame(accountView);
    }

    /**
     * Logs in with the guest's user name and password. When the answer comes the account view
     * closes and the answer goes to the login view.
     */
    static void touristAccountLogin(final TouristsAccountView accountView, final BaseLoginView loginView,
            KwaiTouristsUserInfo userInfo) {
        Flog.d(TAG, "touristAccountLogin");
        KwaiHttp.ins().create(TouristAccountLoginRequest.class)
                .touristAccountLogin(AllinApiProxy.getTouristLoginType(), DataUtil.getAppId(),
                        userInfo.getPassword(), userInfo.getUser())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<BaseLoginResponse>() {
                    @Override
                    public void onResponse(BaseLoginResponse response) {
                        Flog.d(TAG, "tourist account login result: " + response.getResult());
                        response.setLoginType(AllinApiProxy.getTouristLoginType());
                        accountView.finish();
                        loginView.parseLoginResponse(response);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.e(TAG, "tourist account login fail: " + e.getMessage());
                        BaseLoginResponse response = new BaseLoginResponse();
                        response.setResult(AllinApiProxy.getNetTimeOutCode());
                        accountView.finish();
                        loginView.parseLoginResponse(response);
                    }
                });
    }
}
