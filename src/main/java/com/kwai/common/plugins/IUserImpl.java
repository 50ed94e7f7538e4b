package com.kwai.common.plugins;

import android.app.Activity;

import com.kwai.common.ICallback;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.interfaces.IUserV2;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;

import java.util.Arrays;
import java.util.List;

/**
 * Base of the user plugins. {@link #methods} names the methods the plugin supports; the plugin sets
 * it in its static block and its channel SDK may trim it. KwaiUserDispatcher asks
 * {@link #isMethodSupport} before each call, so a method left out of the list is never reached
 * through the dispatcher. The calls a plugin does not override do nothing but log.
 */
public abstract class IUserImpl implements IUser, IUserV2 {
    private static final String TAG = "IUserImpl";

    /**
     * Supported method names, e.g. "login", "login-v2", "REFRESH_TOKEN". Null or empty means a
     * plugin from before the list existed, which supports every method.
     */
    public static String[] methods;

    public boolean isMethodSupport(String method) {
        String[] supported = methods;
        if (supported == null || supported.length == 0) {
            return true;
        }
        for (String name : supported) {
            if (name != null && name.equals(method)) {
                return true;
            }
        }
        Flog.d(TAG, method + " not in " + Arrays.toString(supported));
        return false;
    }

    private void notHandled(String method) {
        Flog.d(TAG, getClass().getSimpleName() + " does not handle " + method);
    }

    @Override
    public void login() {
        notHandled("login");
    }

    @Override
    public void switchLogin() {
        notHandled("switchLogin");
    }

    @Override
    public void logoff() {
        notHandled("logoff");
    }

    @Override
    public void logoffAccount() {
        notHandled("logoffAccount");
    }

    @Override
    public void showAccountCenter(Activity activity) {
        notHandled("showAccountCenter");
    }

    @Override
    public void showFloat(Activity activity) {
        notHandled("showFloat");
    }

    @Override
    public void hideFloat(Activity activity) {
        notHandled("hideFloat");
    }

    @Override
    public void queryAntiAddiction() {
        notHandled("queryAntiAddiction");
    }

    @Override
    public void realNameRegister() {
        notHandled("realNameRegister");
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
        notHandled("reportExtraData");
    }

    /**
     * False: nothing was started, the caller handles the login type.
     */
    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType, boolean checkImei) {
        notHandled("login-v2");
        return false;
    }

    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        return false;
    }

    @Override
    public void closeFloat() {
        notHandled("close_float");
    }

    @Override
    public void switchLogin(UserType.Login loginType) {
        notHandled("SWITCH_ACCOUNT");
    }

    @Override
    public boolean bind(UserType.Login loginType) {
        notHandled("bind_v2");
        return false;
    }

    @Override
    public boolean bind() {
        notHandled("bind");
        return false;
    }

    @Override
    public void gameExtend(String channelId, String extendMethod, String dataJson, AllInExtendListener extendListener) {
        notHandled("GAME_EXTEND");
    }

    @Override
    public boolean refreshToken(AllInUserListener listener) {
        notHandled("REFRESH_TOKEN");
        return false;
    }

    @Override
    public void reportGameConsumption(double amount) {
        notHandled("reportGameConsumption");
    }

    /**
     * Runs before a plugin's own lookup (GoogleUser calls it first), so it must not answer the
     * callback.
     */
    @Override
    public void queryProductDetails(List<String> productIds, boolean isSubscribe, String data, ICallback<List<ProductDetail>> callback) {
        Flog.d(TAG, getClass().getSimpleName() + " queryProductDetails " + productIds + " subscribe:" + isSubscribe);
    }

    @Override
    public void queryUserInfo(AllInUserInfoListener infoListener) {
        notHandled("queryUserInfo");
    }
}
