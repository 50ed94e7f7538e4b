/*
 * Stand-in for Google Sign-In (play-services-auth), which can't be had here; only the members this
 * app calls. See GoogleSignIn for what the stand-in sign-in does.
 */
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account: its id (the token's subject), the id token when one was asked for,
 * and the display name.
 */
public class GoogleSignInAccount {
    private final String mId;
    private final String mIdToken;
    private final String mDisplayName;

    GoogleSignInAccount(String id, String idToken, String displayName) {
        mId = id;
        mIdToken = idToken;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
