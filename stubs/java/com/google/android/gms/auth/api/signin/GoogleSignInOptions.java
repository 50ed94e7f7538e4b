/*
 * Stand-in for Google Sign-In (play-services-auth), which can't be had here; only the members this
 * app calls. See GoogleSignIn for what the stand-in sign-in does.
 */
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for: an id token for a server client id, and the email.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    private final String mServerClientId;
    private final boolean mRequestEmail;

    private GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        mServerClientId = serverClientId;
        mRequestEmail = requestEmail;
    }

    String getServerClientId() {
        return mServerClientId;
    }

    boolean isEmailRequested() {
        return mRequestEmail;
    }

    public static final class Builder {
        private String mServerClientId;
        private boolean mRequestEmail;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.mServerClientId;
            mRequestEmail = options.mRequestEmail;
        }

        /**
         * Asks for an id token whose audience is serverClientId.
         */
        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mRequestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId, mRequestEmail);
        }
    }
}
