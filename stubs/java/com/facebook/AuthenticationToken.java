/*
 * Stand-in for the Facebook Login SDK (facebook-login / facebook-core), which can't be had here;
 * only the members this app calls. See LoginManager for what the stand-in login does.
 */
package com.facebook;

/**
 * The OpenID identity of a login; this app reads only its claims.
 */
public final class AuthenticationToken {
    private final AuthenticationTokenClaims mClaims;

    public AuthenticationToken(AuthenticationTokenClaims claims) {
        mClaims = claims;
    }

    public AuthenticationTokenClaims getClaims() {
        return mClaims;
    }
}
