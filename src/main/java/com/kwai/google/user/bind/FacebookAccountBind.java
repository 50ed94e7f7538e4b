/*
 * Facebook binding: loginThird reports the click and starts the Facebook login through
 * OverseaThirdLoginPresenter. bindThird takes a login result bundle (code, user_id, access_token,
 * userName), sends the id, token and nickname to the bind API, and turns the reply into an
 * IBindCallback call. Bound state and the cached nickname live on the logged-in user and go
 * through OverseaAccountBindManager, which also sends the unbind request.
 */
package com.kwai.google.user.bind;

import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.utils.DataUtil;
import com.kwai.google.AllinApiProxy;
import com.kwai.google.user.bind.bean.OverseaBindResBean;
import com.kwai.google.user.bind.request.OverseaBindFacebookRequest;
import com.kwai.google.user.login.third.OverseaThirdLoginPresenter;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.OverseaPlatformManager;

public class FacebookAccountBind implements IAccountBind {
    private static final String TAG = "FacebookAccountBind";

    public static final int FACEBOOK_REQUEST_CODE = 1;
    private String mUserName;

    public FacebookAccountBind() {
        refreshUserName();
    }

    @Override
    public boolean isSupport() {
        // Both the SDK-level Facebook switch and platform support for the Facebook login type must
        // hold.
        return AllinApiProxy.isFacebookAllow() && OverseaPlatformManager.getInstance().isSupport(KwaiLoginType.FACEBOOK);
    }

    @Override
    public boolean isBindStatus() {
        return OverseaAccountBindManager.getInstance().isAccountBind(this);
    }

    @Override
    public void setBindStatus(boolean isBind) {
        OverseaAccountBindManager.getInstance().setAccountBind(this, isBind);
    }

    @Override
    public void loginThird(FrameView lastFrame) {
        Flog.d(TAG, "begin loginThird");
        OverseaAccountBindManager.getInstance().reportBindClick(getBindType(), 0);
        OverseaThirdLoginPresenter.executeThirdLogin(lastFrame, KwaiLoginType.FACEBOOK, FACEBOOK_REQUEST_CODE, "1");
    }

    @Override
    public void bindThird(Bundle data, final IBindCallback callback) {
        Flog.d(TAG, "begin bindThird");
        if (data == null) {
            Flog.d(TAG, "bindThird: bundle is null");
            if (callback != null) {
                callback.onFail(-1, "Facebook login failed");
            }
            return;
        }
        // Only code 1 counts as a granted authorization. Any other code, including 0 when the key
        // is missing, is passed on with the bundle's msg.
        int code = data.getInt("code");
        if (code != 1) {//第三方授权失败
            if (callback != null) {
                callback.onFail(data.getInt("code"), data.getString("msg"));
            }
            return;
        }

        String account_id = data.getString("user_id");
        String access_token = data.getString("access_token");
        // The nickname is cached before the request and kept even if the server later fails, so
        // getUserName returns it either way. A null or empty name becomes an empty string.
        mUserName = data.getString("userName");
        if (TextUtils.isEmpty(mUserName)) {
            mUserName = "";
        }
        Flog.d(TAG, "userId:" + account_id);
        Flog.d(TAG, "userName:" + mUserName);
        KwaiHttp.ins().create(OverseaBindFacebookRequest.class)
                .bindAccount(getBindType(), DataUtil.getAppId(), account_id, access_token, mUserName)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<OverseaBindResBean>() {
                    @Override
                    public void onResponse(OverseaBindResBean response) {
                        Flog.e(TAG, "bindThird onResponse: code=" + response.getResult() + "&msg=" + response.getMsg());
                        if (callback != null) {
                            // Success requires the result to equal the server success code. Any
                            // other result goes to onFail with error_msg, while msg is only
                            // logged.
                            if (response.getResult() == AllinApiProxy.getServerSuccessCode()) {
                                callback.onSuccess();
                            } else {
                                callback.onFail(response.getResult(), response.getError_msg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        // Transport errors use code -1, the same code as a null bundle, so the two
                        // cannot be told apart by code.
                        Flog.e(TAG, "bindThird fail:" + error.getMessage());
                        if (callback != null) {
                            callback.onFail(-1, error.getMessage());
                        }
                    }
                });
    }

    @Override
    public String getUserName() {
        return mUserName;
    }

    @Override
    public void unBindThird(IBindCallback callback) {
        // Reports the click with clickType 1 before the manager sends the unbind request. Local
        // binding state is not changed here.
        OverseaAccountBindManager.getInstance().reportBindClick(getBindType(), 1);
        OverseaAccountBindManager.getInstance().unBindThird(getBindType(), callback);
    }

    @Override
    public void refreshUserName() {
        mUserName = OverseaAccountBindManager.getInstance().getBindUserName(getBindType());
    }

    @Override
    public String getBindType() {
        return "facebook";
    }
}
