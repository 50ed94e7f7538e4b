/*
 * Stand-in for the Facebook Login SDK (facebook-login / facebook-core), which can't be had here;
 * only the members this app calls. See LoginManager for what the stand-in login does.
 */
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;

/**
 * A successful login: the access token and, when there is one, the authentication token.
 */
public final class LoginResult {
    private final AccessToken mAccessToken;
    private final AuthenticationToken mAuthenticationToken;

    public LoginResult(AccessToken accessToken, AuthenticationToken authenticationToken) {
        mAccessToken = accessToken;
        mAuthenticationToken = authenticationToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }

    public AuthenticationToken getAuthenticationToken() {
        return mAuthenticationToken;
    }
}
