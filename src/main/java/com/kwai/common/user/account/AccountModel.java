/*
 * A mutable holder handed to AllInUserListener.onSuccess and onSwitchAccount. Every field starts
 * empty (null strings, false newUser, null loginType) until a setter fills it, and no setter
 * checks or changes the value it is given.
 */
package com.kwai.common.user.account;

import com.kwai.common.user.UserType;

/**
 * The account the game receives on login: SDK user id (game id), token, token sign, whether the
 * user is new, the login type and, in debug builds, the token JSON as extension.
 */
public class AccountModel {
    private String sdkUserId;
    private String sdkToken;
    private String sdkTokenSign;
    private boolean newUser;
    private UserType.Login loginType;
    private String extension;

    public String getSdkUserId() {
        return sdkUserId;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    /**
     * sdkTokenSign has a setter but no getter, so code outside this class can only see it through
     * toString.
     */
    public void setSdkTokenSign(String sdkTokenSign) {
        this.sdkTokenSign = sdkTokenSign;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public UserType.Login getLoginType() {
        return loginType;
    }

    public void setLoginType(UserType.Login loginType) {
        this.loginType = loginType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Lists all six fields as they stand, with nulls printed as "null"; it is the only read path
     * for sdkTokenSign.
     */
    @Override
    public String toString() {
        return "AccountModel{" +
                "sdkUserId='" + sdkUserId + '\'' +
                ", sdkToken='" + sdkToken + '\'' +
                ", sdkTokenSign='" + sdkTokenSign + '\'' +
                ", newUser=" + newUser +
                ", loginType=" + loginType +
                ", extension='" + extension + '\'' +
                '}';
    }
}
