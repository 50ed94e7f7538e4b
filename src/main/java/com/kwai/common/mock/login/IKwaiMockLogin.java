package com.kwai.common.mock.login;

import com.kwai.common.mock.login.bean.MobileTokenBean;

import java.util.List;

/**
 * mock登录视图: what the login presenter asks of the screen that hosts the mock login.
 */
public interface IKwaiMockLogin {

    /**
     * Lets the player pick one of the accounts bound to telNum; the pick continues the login with
     * mobileToken.
     */
    void showMultiUserSelect(List<MobileTokenBean.UserInfosBean> userInfosBeanList, String telNum, String mobileToken);

    /**
     * Greets the logged-in player by name.
     */
    void showWelcome(String stringContent);
}
