/*
 * Runs a Facebook login that asks for the email read permission inside a short-lived activity, and
 * reports the outcome to an ILoginResponse handed over through static fields. The static start
 * method stores the response and launches the activity. onCreate registers a callback with a fresh
 * CallbackManager and then starts the login. The Facebook SDK's result arrives in
 * onActivityResult, which forwards it to that manager so the registered callback fires. Each
 * callback path reports once and finishes, and finish clears the static fields so the response is
 * not kept past this login.
 */
package com.kwai.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.platform.ILoginResponse;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {

    /**
     * These are static so that start can hand values to the instance Android creates; a second
     * start before finish overwrites them.
     */
    private static String scope;
    private static ILoginResponse response;
    private CallbackManager mCallbackManager;

    private static final String EMAIL = "email";
    private static final String AUTH_TYPE = "rerequest";
    private static final String USER_POSTS = "user_posts";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent d) {
        super.onActivityResult(requestCode, resultCode, d);
        // Without this forward, the registered FacebookCallback never sees the login result.
        mCallbackManager.onActivityResult(requestCode, resultCode, d);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallbackManager = CallbackManager.Factory.create();
        // The callback is registered before the login call below, so it is in place when the
        // result is dispatched.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Flog.e("facebook", "facebook login result user_id:" + loginResult.getAccessToken().getUserId());
                loginSuccess(loginResult);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                loginCancel();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                loginFail(error.getMessage());
                finish();
            }
        });
        // Facebook登录
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(EMAIL));
    }

    private void loginSuccess(LoginResult loginResult){
        Flog.e("facebook", "facebook have login success");
        if(response != null){
            Bundle extra = new Bundle();
            extra.putString("access_token", loginResult.getAccessToken().getToken());
            extra.putString("user_id", loginResult.getAccessToken().getUserId());
            // The authentication token and its claims can be absent, so userName is added only
            // when both exist, while access_token and user_id are always set.
            if(loginResult.getAuthenticationToken() != null && loginResult.getAuthenticationToken().getClaims() != null){
                extra.putString("userName", loginResult.getAuthenticationToken().getClaims().getName());
            }
            response.onSuccess("facebook", extra);
        }
    }

    private void loginCancel(){
        Flog.e("facebook", "facebook have login cancel");
        if(response != null){
            response.onCancel("facebook");
        }
    }

    private void loginFail(String error){
        Flog.e("facebook", "facebook have login error:" + error);
        if(response != null){
            response.onFailed(-5001, error);
        }
    }

    public static boolean start(Activity activity, String scope, ILoginResponse response) {
        FacebookLoginActivity.scope = scope;
        FacebookLoginActivity.response = response;
        activity.startActivity(new Intent(activity, FacebookLoginActivity.class));
        return true;
    }

    @Override
    public void finish(){
        super.finish();
        scope = null;
        response = null;
    }
}
