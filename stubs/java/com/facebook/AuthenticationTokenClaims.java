/*
 * Stand-in for the Facebook Login SDK (facebook-login / facebook-core), which can't be had here;
 * only the members this app calls. See LoginManager for what the stand-in login does.
 */
package com.facebook;

/**
 * The claims of an AuthenticationToken that this app reads: the user's name.
 */
public final class AuthenticationTokenClaims {
    private final String mName;

    public AuthenticationTokenClaims(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
