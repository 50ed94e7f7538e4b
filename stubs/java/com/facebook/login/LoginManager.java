/*
 * Stand-in for the Facebook Login SDK (facebook-login / facebook-core), which can't be had here;
 * only the members this app calls. There is no Facebook service behind it: logInWithReadPermissions
 * opens the stand-in login screen (com.facebook.FacebookActivity), which offers two accounts made
 * up from this device's ANDROID_ID ("Facebook Player 1" and "2"). Choosing one logs in as that
 * account: its numeric user id, an access token that is a fresh random opaque string (40 characters
 * of A-Z, a-z, 0-9, '-' and '_', valid 60 days), and the name in the authentication token's claims.
 * Backing out is a cancel. The result reaches the callback through the starting activity's
 * onActivityResult and CallbackManager, as with the real SDK.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.AuthenticationTokenClaims;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * Starts Facebook logins and reports them to the registered callback.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * callback gets the outcome of logins whose result the activity forwards to callbackManager.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, data, callback);
                    }
                });
    }

    /**
     * Opens the login screen from activity; throws FacebookException when it can't be started. The
     * stand-in grants no permissions beyond the login itself, so permissions is not used.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        try {
            activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            throw new FacebookException("Log in attempt failed: FacebookActivity could not be started. "
                    + "Please make sure you added FacebookActivity to the AndroidManifest.");
        }
    }

    /**
     * Forgets the current access token.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static boolean onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(FacebookActivity.RESULT_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || token == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        AccessToken accessToken = new AccessToken(token, data.getStringExtra(FacebookActivity.RESULT_USER_ID),
                data.getLongExtra(FacebookActivity.RESULT_EXPIRES_AT, 0));
        AccessToken.setCurrentAccessToken(accessToken);
        String name = data.getStringExtra(FacebookActivity.RESULT_NAME);
        AuthenticationToken authenticationToken = name == null ? null
                : new AuthenticationToken(new AuthenticationTokenClaims(name));
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken, authenticationToken));
        }
        return true;
    }
}
