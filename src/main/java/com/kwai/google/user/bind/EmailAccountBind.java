/*
 * Email binding for the account-management screens: support comes from a config switch, and bound
 * state and nickname are read from and written to the logged-in user through
 * OverseaAccountBindManager. loginThird and unBindEmail each push an email view onto the current
 * frame container. The constructor loads the nickname, so getUserName is only as fresh as the last
 * refreshUserName.
 */
package com.kwai.google.user.bind;

import android.os.Bundle;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.google.user.account.view.email.EmailInputView;
import com.kwai.google.user.account.view.email.EmailVerifyCodeView;

public class EmailAccountBind implements IAccountBind {
    private static final String TAG = "EmailAccountBind";

    public static final int EMAIL_REQUEST_CODE = 3;//邮箱绑定登录
    public static final int EMAIL_REQUEST_LINK_CANCEL_CODE = 5;//邮箱绑定登录

    public static final int EMAIL_REQUEST_UNLINK_CODE = 4;//邮箱解绑登录
    /**
     * Cached nickname of the bound email, or null when the user has no email platform account; set
     * by the constructor and by refreshUserName.
     */
    private String mUserName;

    public EmailAccountBind() {
        refreshUserName();
    }

    @Override
    public boolean isSupport() {
        return ConfigTask.getEmailBindSwitch();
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
        lastFrame.hideAddCacheViewList(lastFrame);
        Bundle bundle = new Bundle();
        EmailInputView emailInputView = new EmailInputView(lastFrame.getActivity(), bundle);
        // Reuses the current container when there is one, and otherwise creates one for the
        // frame's activity, so the view is always added to a container.
        FrameViewContainer container = FrameViewContainer.getCurrent();
        if (container == null) {
            container = FrameViewContainer.newInstance(lastFrame.getActivity());
        }
        container.addFrame(emailInputView);
        SDKReport.report("allin_sdk_account_mannagement_link_email_show",null);
    }

    public void unBindEmail(FrameView lastFrame) {
        // The cached nickname is passed to the verify-code view under "email", so it is null if
        // refreshUserName found no email entry.
        String email = getUserName();
        lastFrame.hideAddCacheViewList(lastFrame);
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("emailViewType", "UnLinkEmail");
        EmailVerifyCodeView emailVerifyCodeView = new EmailVerifyCodeView(lastFrame.getActivity(), bundle);
        FrameViewContainer container = FrameViewContainer.getCurrent();
        if (container == null) {
            container = FrameViewContainer.newInstance(lastFrame.getActivity());
        }
        container.addFrame(emailVerifyCodeView);
        SDKReport.report("allin_sdk_account_mannagement_unlink_email_show",null);
    }

    @Override
    public void bindThird(Bundle bundle, IBindCallback callback) {
        Flog.d(TAG, "begin bindThird");
        // Reports success at once, without reading the bundle or sending any request.
        callback.onSuccess();
    }

    @Override
    public String getUserName() {
        return mUserName;
    }

    @Override
    public void unBindThird(IBindCallback callback) {
        // Also succeeds at once and, unlike the Facebook, Google and Twitter channels, sends no
        // unbind request and no click report.
        callback.onSuccess();
    }

    @Override
    public void refreshUserName() {
        mUserName = OverseaAccountBindManager.getInstance().getBindUserName(getBindType());
    }

    @Override
    public String getBindType() {
        return "email";
    }
}
