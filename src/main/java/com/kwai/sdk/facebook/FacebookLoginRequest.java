/*
 * Facebook implementation of ILoginRequest: it reports the app as always available, logs out any
 * still-valid Facebook session, then starts FacebookLoginActivity, returning false only if
 * starting it throws.
 */
package com.kwai.sdk.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.platform.ILoginRequest;
import com.kwai.opensdk.platform.ILoginResponse;

public class FacebookLoginRequest implements ILoginRequest {

    @Override
    public boolean appInstalled(Context context) {
        return true;
    }

    @Override
    public boolean execute(Activity context, final String scope, final ILoginResponse response) {
        Flog.d("facebook", "begin facebook login...");

        // An expired token is left alone; only a current, unexpired one triggers logOut.
        if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
            LoginManager.getInstance().logOut();
            Flog.d("facebook", "facebook logout...");
        }

        try {
            return FacebookLoginActivity.start(context, scope, response);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
