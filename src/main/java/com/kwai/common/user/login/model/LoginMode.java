package com.kwai.common.user.login.model;

/**
 * Quick-login modes named in the game config ("quickLoginModes", comma separated, read by
 * CommonConfig with valueOf, so the names must match exactly). They are the SDK's login types.
 */
public enum LoginMode {
    KS,
    PHONE,
    WEIXIN,
    QQ,
    QRCODE,
    VISITOR
}
