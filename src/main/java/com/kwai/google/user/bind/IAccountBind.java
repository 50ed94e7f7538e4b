/*
 * Contract each login channel implements, so account-management code can check support, read or
 * save bound state, start a login and send bind or unbind requests.
 */
package com.kwai.google.user.bind;

import android.os.Bundle;

import com.kwai.common.internal.view.FrameView;

public interface IAccountBind {
    boolean isSupport();  //是否支持

    boolean isBindStatus(); //是否已绑定

    void setBindStatus(boolean isBind); //保存绑定状态

    String getUserName(); //获取账号昵称

    void loginThird(FrameView lastFrame); //第三方登录

    void bindThird(Bundle data, IBindCallback callback); //绑定请求

    void unBindThird(IBindCallback callback); //解绑请求

    void refreshUserName();//刷新账号昵称

    String getBindType();
}
