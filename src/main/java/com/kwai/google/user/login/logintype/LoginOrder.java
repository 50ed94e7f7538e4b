/*
 * Order keys for login channels, each holding a fixed numeric string that value() returns.
 */
package com.kwai.google.user.login.logintype;

public enum LoginOrder {
    VISITOR("0"),
    GOOGLE("2"),
    FACEBOOK("3"),

    TWITTER("5"),

    TEST("100");

    private String type;

    LoginOrder(String type) {
        this.type = type;
    }

    public String value() {
        return type;
    }
}
