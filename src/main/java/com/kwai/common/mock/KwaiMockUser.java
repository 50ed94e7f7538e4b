package com.kwai.common.mock;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.mock.certification.KwaiMockCertification;
import com.kwai.common.mock.login.KwaiMockLogin;
import com.kwai.common.mock.login.presenter.MockLoginPresenter;
import com.kwai.common.mock.user.bean.UserStatusBean;
import com.kwai.common.mock.user.model.MockUserModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.interfaces.IUserV2;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.UserType;
import com.kwai.common.utils.ThreadUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * mock账号: the user plugin used when no channel login is integrated. Login, switch, logout,
 * account deletion and token refresh run through KwaiMockLogin against the server, real-name
 * registration through KwaiMockCertification, and the anti-addiction query through the user
 * status request. Results reach the game through the dispatcher's listeners. What the mock
 * account cannot offer (account center, float, bind, extension calls, store product details) is
 * answered as not supported, with a toast in mock mode.
 */
public class KwaiMockUser implements IUser, IUserV2 {

    private static final String TAG = "KwaiMockUser";

    /**
     * Drives the tourist login without the login dialog; KwaiMockLogin stays its view.
     */
    private MockLoginPresenter mLoginPresenter;

    /**
     * Shows the mock login dialog on the UI thread; without an activity to host it the user
     * listener gets 1005.
     */
    private void showLoginDialog(final boolean isSwitch) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                if (activity == null || activity.isFinishing()) {
                    AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
                    if (listener != null) {
                        listener.onError(1005, "activity is null");
                    }
                    return;
                }
                KwaiMockLogin.getInstance().login(activity, isSwitch);
            }
        });
    }

    private MockLoginPresenter getLoginPresenter() {
        if (mLoginPresenter == null) {
            mLoginPresenter = new MockLoginPresenter(KwaiMockLogin.getInstance());
        }
        return mLoginPresenter;
    }

    private void toastUnsupported(String method) {
        if (MockSDKClient.isMock()) {
            ToastManager.showToast(GlobalData.getContext(), "mock " + method + " not support, please subpackage test");
        }
    }

    @Override
    public void login() {
        Flog.d(TAG, "call mock login");
        showLoginDialog(false);
    }

    @Override
    public void switchLogin() {
        Flog.d(TAG, "call mock switchLogin");
        showLoginDialog(true);
    }

    @Override
    public void logoff() {
        Flog.d(TAG, "call mock logoff");
        KwaiMockLogin.getInstance().loginOut();
    }

    @Override
    public void logoffAccount() {
        Flog.d(TAG, "call mock logoffAccount");
        KwaiMockLogin.getInstance().logoffAccount();
    }

    @Override
    public void showAccountCenter(Activity activity) {
        Flog.d(TAG, "call mock showAccountCenter");
        toastUnsupported("showAccountCenter");
    }

    @Override
    public void showFloat(Activity activity) {
        Flog.d(TAG, "call mock showFloat");
        toastUnsupported("showFloat");
    }

    @Override
    public void hideFloat(Activity activity) {
        Flog.d(TAG, "call mock hideFloat");
        toastUnsupported("hideFloat");
    }

    @Override
    public void closeFloat() {
        Flog.d(TAG, "call mock closeFloat");
        toastUnsupported("closeFloat");
    }

    /**
     * Reads the anti-addiction status of the mock login. The result goes to the real-name listener
     * as {"status":"<status>","message":"<message>"}; no login gives 2004, a failed status or
     * request -1.
     */
    @Override
    public void queryAntiAddiction() {
        Flog.d(TAG, "call mock queryAntiAddiction");
        KwaiHttp.KwaiHttpDescriber<UserStatusBean> describer = MockUserModel.getInstance().requestUserStatus("QUERY", "0");
        if (describer == null) {
            AllInServer.getInstance().onQueryResult(2004, "not login");
            return;
        }
        describer.subscribe(new KwaiHttp.KwaiHttpSubscriber<UserStatusBean>() {
            @Override
            public void onResponse(UserStatusBean userStatusBean) {
                if (!userStatusBean.isSuccess() || userStatusBean.getActions() == null
                        || userStatusBean.getActions().getAddiction() == null) {
                    AllInServer.getInstance().onQueryResult(-1, "query anti addiction fail:" + userStatusBean.getError_msg());
                    return;
                }
                UserStatusBean.ActionsBean.AddictionBean addiction = userStatusBean.getActions().getAddiction();
                try {
                    JSONObject result = new JSONObject();
                    result.put("status", String.valueOf(addiction.getStatus()));
                    result.put("message", addiction.getMessage() == null ? "" : addiction.getMessage());
                    AllInServer.getInstance().onQueryResult(0, result.toString());
                } catch (Exception e) {
                    AllInServer.getInstance().onQueryResult(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                AllInServer.getInstance().onQueryResult(-1, e.getMessage());
            }
        });
    }

    /**
     * Certifies the logged-in account in the mock certification dialog; the outcome goes through
     * the SDK's real-name result, so a payment waiting for it is retried or failed.
     */
    @Override
    public void realNameRegister() {
        Flog.d(TAG, "call mock realNameRegister");
        KwaiMockCertification.getInstance().showCertification(KwaiUserDispatcher.getInstance().getGameId(),
                KwaiUserDispatcher.getInstance().getGameToken(),
                new KwaiMockCertification.CertifyResultHandler() {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        AllInServer.getInstance().onRealNameResult(errCode, errMsg);
                    }

                    @Override
                    public void onSuccess() {
                        AllInServer.getInstance().onRealNameResult(0, "");
                    }
                });
    }

    /**
     * The mock channel keeps no role data; the report is only logged.
     */
    @Override
    public void reportExtraData(ReportModel reportModel) {
        Flog.d(TAG, "call mock reportExtraData:" + (reportModel == null ? "null" : new Gson().toJson(reportModel)));
    }

    /**
     * Only the tourist account logs in without the login dialog.
     */
    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        return UserType.Login.VISITOR == loginType;
    }

    /**
     * A tourist login runs at once; other types are refused with false, as the dispatcher expects.
     * Results go to the dispatcher's listener.
     */
    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType, boolean checkImei) {
        Flog.d(TAG, "call mock login type:" + loginType);
        if (!isSupportLoginWithoutUi(loginType)) {
            return false;
        }
        getLoginPresenter().touristLogin(false);
        return true;
    }

    /**
     * A tourist switch runs at once; any other type opens the mock login dialog as a switch.
     */
    @Override
    public void switchLogin(UserType.Login loginType) {
        Flog.d(TAG, "call mock switchLogin type:" + loginType);
        if (isSupportLoginWithoutUi(loginType)) {
            getLoginPresenter().touristLogin(true);
        } else {
            showLoginDialog(true);
        }
    }

    @Override
    public boolean bind(UserType.Login loginType) {
        Flog.d(TAG, "call mock bind type:" + loginType);
        toastUnsupported("bind");
        AllInServer.getInstance().onBindFail(1004, "This method does not support");
        return false;
    }

    @Override
    public boolean bind() {
        Flog.d(TAG, "call mock bind");
        toastUnsupported("bind");
        AllInServer.getInstance().onBindFail(1004, "This method does not support");
        return false;
    }

    @Override
    public void gameExtend(String channelId, String extendMethod, String dataJson, AllInExtendListener extendListener) {
        Flog.d(TAG, "call mock gameExtend method:" + extendMethod + " data:" + dataJson);
        toastUnsupported("gameExtend " + extendMethod);
    }

    /**
     * Refreshes the game token of the stored mock login; the new login reaches the dispatcher's
     * listener with the welcome flow, as a login does.
     */
    @Override
    public boolean refreshToken(AllInUserListener listener) {
        Flog.d(TAG, "call mock refreshToken");
        KwaiMockLogin.getInstance().refreshToken(true);
        return true;
    }

    @Override
    public void reportGameConsumption(double amount) {
        Flog.d(TAG, "call mock reportGameConsumption:" + amount);
    }

    /**
     * The mock channel has no store to read product details from.
     */
    @Override
    public void queryProductDetails(List<String> productIds, boolean isSubscribe, String data, ICallback<List<ProductDetail>> callback) {
        Flog.d(TAG, "call mock queryProductDetails:" + productIds);
        toastUnsupported("queryProductDetails");
        if (callback != null) {
            callback.onError(1004, "This method does not support");
        }
    }

    /**
     * Reads the profile of the dispatcher's login; a failed request gives an empty User.
     */
    @Override
    public void queryUserInfo(final AllInUserInfoListener infoListener) {
        Flog.d(TAG, "call mock queryUserInfo");
        if (infoListener == null) {
            return;
        }
        MockUserModel.getInstance().requestUserInfo(KwaiUserDispatcher.getInstance().getGameId(),
                KwaiUserDispatcher.getInstance().getGameToken(), new MockUserModel.UserInfoCallback() {
                    @Override
                    public void exception(String err) {
                        infoListener.onResult(new User());
                    }

                    @Override
                    public void handleUserInfo(User user) {
                        infoListener.onResult(user == null ? new User() : user);
                    }
                });
    }
}
