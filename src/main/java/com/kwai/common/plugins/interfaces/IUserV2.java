package com.kwai.common.plugins.interfaces;

import com.kwai.common.ICallback;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;

import java.util.List;

/**
 * The second set of user methods: login by type, token refresh, bind, switch by type, game
 * extensions, product details and user info. It does not extend IUser, so a class can offer
 * these alone (KwaiUserDispatcher does).
 */
public interface IUserV2 {
    boolean login(AllInUserListener listener, UserType.Login loginType, boolean checkImei);

    boolean isSupportLoginWithoutUi(UserType.Login loginType);

    void closeFloat();

    void switchLogin(UserType.Login loginType);

    boolean bind(UserType.Login loginType);

    boolean bind();

    void gameExtend(String channelId, String extendMethod, String dataJson, AllInExtendListener extendListener);

    boolean refreshToken(AllInUserListener listener);

    void reportGameConsumption(double amount);

    void queryProductDetails(List<String> productIds, boolean isSubscribe, String data, ICallback<List<ProductDetail>> callback);

    void queryUserInfo(AllInUserInfoListener infoListener);
}
