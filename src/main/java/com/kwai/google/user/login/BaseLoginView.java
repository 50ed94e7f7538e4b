/*
 * Base frame for the login screen. processParams reads the requested login type from the Bundle,
 * and when OverseaUserManager says that type can log in without UI, it starts visitor, Google or
 * Facebook login at once; neeAddToLayout then keeps the frame out of the layout. Results come back
 * through parseLoginResponse, which on the UI thread either opens the visitor conversion view or
 * hands the response to OverseaUserManager and closes the frame. uploadShowStatics reports which
 * sub login types are offered.
 */
package com.kwai.google.user.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.login.KwaiTouristsUserInfo;
import com.kwai.common.user.UserType;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.bean.login.BaseLoginResponse;
import com.kwai.google.bean.login.tourist.TouristLoginResponse;
import com.kwai.google.user.OverseaUserManager;
import com.kwai.google.user.login.logintype.BaseLoginType;
import com.kwai.google.user.login.third.OverseaThirdLoginPresenter;
import com.kwai.google.user.login.touristlogin.TouristLoginPresenter;
import com.kwai.opensdk.allin.login.KwaiLoginType;

import java.util.HashMap;
import java.util.List;

public class BaseLoginView extends FrameView {


    public static final String EXTRA_CODE_LOGIN_V2_TYPE = "EXTRA_CODE_LOGIN_V2_TYPE";

    /**
     * Empty until processParams runs, and stays empty if the Bundle has no
     * EXTRA_CODE_LOGIN_V2_TYPE.
     */
    protected String mLoginType = "";


    @Override
    public View getView() {
        // No view of its own; LoginView overrides this with its inflated layout.
        return null;
    }

    public BaseLoginView(Activity activity, Bundle params) {
        super(activity, params);
    }

    @Override
    public void processParams(Bundle params) {

        mLoginType = params.getString(EXTRA_CODE_LOGIN_V2_TYPE, "");

        // A type that passes this check but is not VISITOR, GOOGLE or FACEBOOK starts nothing
        // here.
        if (OverseaUserManager.getInstance().isSupportLoginWithoutUi(mLoginType)) {
            //没有UI入口 不需要addToLayout
            if (UserType.Login.VISITOR.name().equals(mLoginType)) {
                TouristLoginPresenter.touristLogin(this);
            } else if (UserType.Login.GOOGLE.name().equals(mLoginType)) {
                OverseaThirdLoginPresenter.executeThirdLogin(this, KwaiLoginType.GOOGLE, "2");
            } else if (UserType.Login.FACEBOOK.name().equals(mLoginType)) {
                OverseaThirdLoginPresenter.executeThirdLogin(this, KwaiLoginType.FACEBOOK, "2");
            }
        }

    }

    @Override
    public boolean neeAddToLayout() {
        // Uses the same check as processParams, so a frame that already started a UI-less login is
        // not added to the layout.
        return !OverseaUserManager.getInstance().isSupportLoginWithoutUi(mLoginType);
    }


    public void parseLoginResponse(final BaseLoginResponse loginResponse) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A response that arrives after the frame is detached is dropped without reaching
                // OverseaUserManager.
                if (mIsAttach) {
                    //游客登录
                    if (loginResponse instanceof TouristLoginResponse) {
                        //游客登录请求成功并且开启了游客转正功能才进入游客转正的view
                        if (AllinApiProxy.isCreateAccountForVisitor() && loginResponse.getResult() == AllinApiProxy.getServerSuccessCode()) {
                            //处理游客转正请求数据
                            TouristLoginResponse.GameCloudUserBean cloudUserBean = ((TouristLoginResponse) loginResponse).getGame_cloud_user();
                            // Returning early skips finish, so the frame stays open under the
                            // tourist conversion view. A null or illegal cloud user falls through
                            // to normal handling.
                            if (cloudUserBean != null && cloudUserBean.isLegal()) {
                                //构建游客转正参数
                                KwaiTouristsUserInfo touristsUserInfo = new KwaiTouristsUserInfo();
                                touristsUserInfo.setPassword(cloudUserBean.getPassword());
                                touristsUserInfo.setUser(cloudUserBean.getUser());
                                TouristLoginPresenter.showTouristsView(BaseLoginView.this, touristsUserInfo);
                                dismissLoading();
                                return;
                            }
                        }
                    }
                    //非游客登录请求数据，游客申请转正失败，都走通用登录登录
                    OverseaUserManager.getInstance().parseLoginResponse(loginResponse);

                    dismissLoading();
                    // The frame closes after OverseaUserManager has parsed any non-conversion
                    // result, whether success or failure.
                    BaseLoginView.this.finish();
                }
            }
        });

    }

    /**
     * Example: sub login types with values a and b produce loginType "a,b"; with no types the
     * value is an empty string.
     */
    public void uploadShowStatics() {
        List<BaseLoginType> loginTypes = LoginTypeManager.getInstance().getSubLoginTypes(this);
        HashMap<String, String> ret = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (BaseLoginType bsl : loginTypes) {
            sb.append(bsl.getLoginType().value());
            sb.append(",");
        }
        // Drops the trailing comma left by the loop.
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.length() - 1);
        }

        ret.put("loginType", sb.toString());
        Statics.logAllinLoginShowOrClickEvent("allin_sdk_login_popup_show", ret);
    }


}
