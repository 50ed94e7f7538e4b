package com.kwai.opensdk.allin.login;

/**
 * Login platforms of the oversea login. value() is the platform name the server and the reports
 * use; UNKNOWN gives "-1", the login type reported when there is none.
 */
public enum KwaiLoginType {
    UNKNOWN("-1"),
    VISITOR("visitor"),
    GOOGLE("google"),
    FACEBOOK("facebook"),
    TWITTER("twitter"),
    EMAIL("email"),
    TEST("test");

    private final String value;

    KwaiLoginType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
