package com.kwai.common.user.login.model;

/**
 * Login state kept by KwaiUserDispatcher.
 */
public enum LoginStatusType {
    NONE_LOGIN,
    LOGINING,
    LOGIN_SUCCESSED
}
