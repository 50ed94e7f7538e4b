package com.kwai.common.internal.net;

import com.kwai.common.KwaiGameConstant;

/**
 * The back-end hosts a KwaiHttp request can go to. Each base URL is read from KwaiGameConstant
 * when the request is built, so environment switches (setEnv/setOverseaEnv) and the oversea host
 * overrides made at app start apply.
 */
public enum KwaiHttpHost {
    /**
     * Account API: KwaiGameConstant.getUserHost() without its trailing "/", i.e. the user host
     * plus "/game" (the same base as getLoginUrl()).
     */
    USER,
    /**
     * The user host itself (HOST_TEST when isUserTest, else HOST_ONLINE); paths carry their own
     * "/game/..." or other prefix.
     */
    GAME,
    /**
     * The pay host (HOST_PAY_TEST when isPayTest, else HOST_PAY_ONLINE), as getOrderUrl() uses.
     */
    PAY;

    public String getBaseUrl() {
        switch (this) {
            case USER:
                return trimSlash(KwaiGameConstant.getUserHost());
            case GAME:
                return trimSlash(KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_TEST : KwaiGameConstant.HOST_ONLINE);
            case PAY:
            default:
                return trimSlash(KwaiGameConstant.isPayTest ? KwaiGameConstant.HOST_PAY_TEST : KwaiGameConstant.HOST_PAY_ONLINE);
        }
    }

    private static String trimSlash(String url) {
        String result = url == null ? "" : url;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
