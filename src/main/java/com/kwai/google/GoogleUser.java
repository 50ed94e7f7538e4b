/*
 * Channel user implementation that the shared SDK calls for login, token refresh, logoff, product
 * queries and the account center. It hands each call to OverseaUserManager, to PaySDKImpl or to a
 * web view activity. The static method list gives the supported operation names, and
 * GoogleSDK.initSDK may remove "projectDetails" from it.
 */
package com.kwai.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.common.ICallback;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.mock.pay.PaySDKImpl;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.plugins.IUserImpl;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.UserType;
import com.kwai.google.user.OverseaUserManager;
import com.kwai.opensdk.KwaiAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleUser extends IUserImpl {
    private final String TAG = GoogleUser.class.getSimpleName();

    static {
        // Operation names exposed to the shared layer; GoogleSDK.removeUNSupportMethod rewrites
        // this array for the third-party channel.
        methods = new String[]{ "login", "logoff", "login-v2", "projectDetails", "REFRESH_TOKEN","showAccountCenter"
                ,"logoffAccount" };
    }

    @Override
    public void login() {
        Flog.d(TAG, "login begin");
        OverseaUserManager.getInstance().login(null);
    }

    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        return OverseaUserManager.getInstance().isSupportLoginWithoutUi(loginType.name());
    }

    /**
     * Neither listener nor checkAC changes the flow. The method returns true only after starting a
     * UI-less login that the manager supports for loginType.name(); otherwise it returns false and
     * starts nothing.
     */
    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType, boolean checkAC) {
        Flog.d(TAG, "login type:" + loginType + " needCheckPermission:" + checkAC);
        if(OverseaUserManager.getInstance().isSupportLoginWithoutUi(loginType.name())){
            OverseaUserManager.getInstance().login(loginType);
            return true;
        }
        return false;
    }

    /**
     * Always returns true and doesn't use the listener.
     */
    @Override
    public boolean refreshToken(AllInUserListener listener) {
        Flog.d(TAG, "loginType: refreshToken");
        OverseaUserManager.getInstance().refreshTokenLogin();
        return true;
    }

    @Override
    public void logoff() {
        Flog.d(TAG, "login off begin");
        OverseaUserManager.getInstance().logoff();
    }

    @Override
    public void logoffAccount() {
        // The base class's logoffAccount runs before the manager-level logoff.
        super.logoffAccount();
        Flog.d(TAG, "login off account begin");
        OverseaUserManager.getInstance().logoffAccount();
    }

    @Override
    public void queryProductDetails(List<String> goodIds, boolean isSub, String traceId, ICallback<List<ProductDetail>> callback) {
        // The base behavior runs first, then PaySDKImpl answers through the same callback, and the
        // call is reported as a pay event with no extra fields.
        super.queryProductDetails(goodIds, isSub, traceId,callback);
        Flog.d(TAG, "queryProductDetails begin");
        PaySDKImpl.getInstance().queryProductDetails(goodIds,isSub,traceId,callback);

        Statics.logAllinPayEvent("allin_sdk_pay_productdetails_call",null);
    }

    @Override
    public void showAccountCenter(Activity activity) {
        // With no game token the account center is not opened and nothing is reported.
        if(KwaiAPIFactory.getGameToken() == null){
            return;
        }

        Intent intent = new Intent(activity, KwaiWebViewActivity.class);
        Bundle params = new Bundle();
        params.putBoolean("extra_need_show_title", true);
        params.putString("extra_title", ResourceManager.getString(activity, "kwai_oversea_user_center"));
        params.putString("extra_url", KwaiGameConstant.getOverseaUserCenterUrl());
        params.putInt("extra_request_code", 1003);
        intent.putExtras(params);
        activity.startActivity(intent);

        Map<String, String> params1 = new HashMap<>();
        // The report carries an empty traceId because this entry point receives none.
        params1.put("traceId","");
        SDKReport.report("allin_sdk_user_center_show",params1);
    }
}
