/*
 * Twitter entry in the account-binding list: support depends on the SDK switch and platform
 * support, and the nickname is read through OverseaAccountBindManager. Unbinding reports the click
 * and sends the shared unbind request. isBindStatus returns false, and loginThird only reports the
 * click without starting a login.
 */
package com.kwai.google.user.bind;

import android.os.Bundle;

import com.kwai.common.internal.view.FrameView;
import com.kwai.google.AllinApiProxy;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.platform.OverseaPlatformManager;

public class TwitterAccountBind implements IAccountBind {
    private static final String TAG = "FacebookAccountBind";

    public static final int TWITTER_REQUEST_CODE = 6;
    private String mUserName;

    public TwitterAccountBind() {
        refreshUserName();
    }

    @Override
    public boolean isSupport() {
        return AllinApiProxy.isTwitterAllow() && OverseaPlatformManager.getInstance().isSupport(KwaiLoginType.TWITTER);
    }

    @Override
    public boolean isBindStatus() {
        return false;
    }

    @Override
    public void setBindStatus(boolean isBind) {

    }

    @Override
    public void loginThird(FrameView lastFrame) {
        OverseaAccountBindManager.getInstance().reportBindClick(getBindType(), 0);
    }

    @Override
    public void bindThird(Bundle data, IBindCallback callback) {
    }

    @Override
    public String getUserName() {
        return mUserName;
    }

    @Override
    public void unBindThird(IBindCallback callback) {
        OverseaAccountBindManager.getInstance().reportBindClick(getBindType(), 1);
        // Same server call as the other channels; only the channel key differs.
        OverseaAccountBindManager.getInstance().unBindThird(getBindType(), callback);
    }

    @Override
    public void refreshUserName() {
        // Looks up the nickname under "twitter", so it can be non-null even though isBindStatus
        // returns false.
        mUserName = OverseaAccountBindManager.getInstance().getBindUserName(getBindType());
    }

    @Override
    public String getBindType() {
        return "twitter";
    }
}
