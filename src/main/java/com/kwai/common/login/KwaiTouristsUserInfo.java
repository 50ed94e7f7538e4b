package com.kwai.common.login;

/**
 * Credentials of a visitor's cloud account ("game_cloud_user": user and password), offered when a
 * visitor may turn into a full account.
 */
public class KwaiTouristsUserInfo {
    private String user;
    private String password;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
