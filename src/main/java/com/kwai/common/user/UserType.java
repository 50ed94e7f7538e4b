package com.kwai.common.user;

/**
 * Account types of the SDK.
 */
public class UserType {

    /**
     * Login and account-bind types a game can ask for. The account manager receives the lower-cased
     * name, for example "email"; BACKUP opens its email back-up (find an account by its email).
     */
    public enum Login {
        CHANNEL,
        KS,
        PHONE,
        WEIXIN,
        QQ,
        QRCODE,
        VISITOR,
        STAND_ALONE,
        LINE,
        EMAIL,
        GOOGLE,
        FACEBOOK,
        TWITTER,
        TapTap,
        BACKUP
    }
}
