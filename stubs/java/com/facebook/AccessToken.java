/*
 * Stand-in for the Facebook Login SDK (facebook-login / facebook-core), which can't be had here;
 * only the members this app calls. See LoginManager for what the stand-in login does.
 */
package com.facebook;

/**
 * A Facebook access token: an opaque token string for one user id, valid until its expiry. The
 * current one is kept in memory for this process (the real SDK also keeps it across restarts).
 */
public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final long mExpiresAt;

    public AccessToken(String token, String userId, long expiresAtMillis) {
        mToken = token;
        mUserId = userId;
        mExpiresAt = expiresAtMillis;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpiresAt;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }
}
