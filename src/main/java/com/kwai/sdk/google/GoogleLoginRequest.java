/*
 * Google implementation of ILoginRequest that gates login on the Google Play Store package being
 * present. When it is, execute starts GoogleLoginActivity and returns false only if that start
 * throws. Otherwise it shows a toast and reports failure code -5010 with the same localized text,
 * yet still returns true.
 */
package com.kwai.sdk.google;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.opensdk.platform.ILoginRequest;
import com.kwai.opensdk.platform.ILoginResponse;

public class GoogleLoginRequest implements ILoginRequest {
    private static final String TAG = "google";

    @Override
    public boolean appInstalled(Context context) {
        return isGooglePlayInstalled(context);
    }

    @Override
    public boolean execute(Activity context, String scope, ILoginResponse response) {
        Flog.d(TAG, "begin google login...");
        // appInstalled uses the same check, so both methods agree for a given device.
        if(isGooglePlayInstalled(context)){
            try {
                return GoogleLoginActivity.start(context, scope, response);
            } catch (Exception e) {
                e.printStackTrace();
                Flog.e(TAG, "google login error:"+e.getMessage());
                return false;
            }
        }else{
            ToastManager.showToast(context, ResourceManager.getString(context, "kwai_google_login_no_app"));
            if(response != null){
                response.onFailed(-5010, ResourceManager.getString(context, "kwai_google_login_no_app"));
            }
            return true;
        }
    }

    /**
     * Google Play 是否已安装
     */
    private boolean isGooglePlayInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // The installed package's label is read, and a label of "Market" counts as not
            // installed, as does a missing package, which lands in the catch.
            String marketName = (String) pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES).applicationInfo.loadLabel(pm);
            installed = marketName != null && !marketName.equals("Market");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            //Google Play app is NOT available.
            installed = false;
        }
        return installed;
    }
}
