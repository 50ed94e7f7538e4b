package com.kwai.common.internal.router;

/**
 * The pages KwaiRouter can open, each bound to its target by class name: an Activity started with
 * the request's values as extras, or a FrameView (constructor (Activity, Bundle)) shown in the
 * FrameViewContainer of the top activity. A page without a target has no screen in this build;
 * the router answers its requests with an empty response.
 */
public enum KwaiRouterCatalog {
    /**
     * A web page: extra_url, extra_need_show_title, extra_title, extra_request_code.
     */
    ACTIVITY_WEB(true, "com.kwai.common.internal.web.KwaiWebViewActivity"),
    /**
     * The authorization web page of the H5 login: extra_url, extra_cookie, extra_request_code,
     * extra_is_authorization_h5_page; answered with the redirect URI carrying "code".
     */
    VIEW_H5_LOGIN(true, "com.kwai.common.internal.web.KwaiWebViewActivity"),
    /**
     * Oversea account manager: user_type, operate_type; answers JSON action/errorCode/message/channel.
     */
    OVERSEA_VIEW_ACCOUNT_MANAGER(false, "com.kwai.google.user.account.view.OverseaAccountManagerView"),
    /**
     * Undo of a pending account deletion at login: extra_appid, extra_game_id, extra_game_token,
     * extra_platform, extra_last_day; answers JSON code/message.
     */
    OVERSEA_VIEW_LOGOFF_ACCOUNT(false, "com.kwai.google.user.login.logoff.LogoffAccountAlertView"),
    /**
     * Domestic account manager: game_id, game_token, user_type, operate_type.
     */
    VIEW_ACCOUNT_MANAGER(false, null),
    /**
     * Phone bind of a channel other than "ks": game_id, game_token, user_type, operate_type.
     */
    VIEW_CHANNEL_PHONE_BIND(false, null),
    /**
     * Coupon choice before an order: product_name, product_price, product_coupon; answers the
     * chosen coupon's JSON, empty for none.
     */
    VIEW_COUPON_DESK(false, null),
    /**
     * Real-name certification before paying: extra_appid, extra_game_token, extra_game_id,
     * extra_title, extra_sub_title, extra_message, type; answers JSON with "code".
     */
    VIEW_USER_CERTIFICATION(false, null);

    private final boolean mActivity;
    private final String mTarget;

    KwaiRouterCatalog(boolean activity, String target) {
        mActivity = activity;
        mTarget = target;
    }

    /**
     * The page that asks an uncertified player for real-name certification.
     */
    public static KwaiRouterCatalog getUserCertificationRouter() {
        return VIEW_USER_CERTIFICATION;
    }

    /**
     * True for an Activity target, false for a FrameView.
     */
    public boolean isActivity() {
        return mActivity;
    }

    /**
     * Class name of the target, null when the build has none.
     */
    public String getTarget() {
        return mTarget;
    }
}
