/*
 * Collects server and client result codes for login, binding and real-name certification, and
 * picks web addresses by environment. Each address getter calls CommonConfigManager.isTestEnv()
 * and returns the test or online constant, except getLoginOnLineHost and getPhoneQuickLoginHost,
 * which return the online value in either environment. The login hosts are aliases of
 * KwaiGameConstant values, so changing a host means editing that class.
 */
package com.kwai.common;

import com.kwai.common.internal.config.CommonConfigManager;

public class CommonConstant {
    /**
     * Equals 1 here but Code.SUCCESS is 0, so success must be tested against the class whose codes
     * are being handled.
     */
    public static final int SUCCESS = 1;

    /**
     * 多用户登录失败
     */
    public static final int CODE_MULTI_USER_TOKEN = 100110031;

    /**
     * token无效
     */
    public static final int CODE_TOKEN_NOT_EXISTENT = -1005;

    /**
     * 服务端内部错
     */
    public static final int CODE_SERVER_INNER_ERROR = 100200500;

    public static final int CODE_HTTP_ERROR_NO_NETWORK = -1000; //网络异常
    public static final int CODE_HTTP_ERROR_PARAMETER_ERROR = -1001; //参数错误

    /**
     * 网络超时
     */
    public static final int CODE_HTTP_NETWORK_TIMEOUT = -10002; //网络超时

    /**
     * Bind cancellation codes join the negative family with -1000, -1001 and -1005, each value
     * distinct.
     */
    public static final int CODE_BIND_CANCEL_NO_TOKEN = -1003;
    public static final int CODE_BIND_CANCEL_TOKEN_EXPIRED = -1004;

    public static final int CODE_HTTP_SERVER_ERROR = 0; //服务端错误码为空，错误码默认填充

    //个人实名登录
    public static final int GAME_CLOUD_USER_NOT_EXISTS = 201113;
    public static final int GAME_CLOUD_USER_PASSWORD_NOT_CORRECT = 201114;


    /**验证未登录*/
    public static final int CERTIFICATION_FAILD_NOT_LOGIN = -100;

    /**验证用户取消*/
    public static final int CERTIFICATION_FAILD_USER_CANCEL = -101;

    /**其它错误(包含网络错误)*/
    public static final int CERTIFICATION_FAILD_NETWORK_ERROR = -102;

    /**游客登陆不支持认证*/
    public static final int CERTIFICATION_FAILD_TOURIST_LOGIN_NOT_SUPPORT = -103;


    /**
     * 实名认证地址
     **/
    private static String USER_CERTIFICATION_URL_ONLINE = "https://realname.example/realName/identification";
    private static String USER_CERTIFICATION_URL_TEST = "https://realname-dev.example/realName/identification";

    /**
     * Nothing is cached, so the environment is checked again on every call and a switch takes
     * effect on the next one.
     */
    public static String getUserCertificationUrl() {
        if (CommonConfigManager.isTestEnv()) {
            return USER_CERTIFICATION_URL_TEST;
        }
        return USER_CERTIFICATION_URL_ONLINE;
    }

    /**
     * 优惠券列表和优惠券使用规则地址
     **/
    private static final String KWAI_COUPON_LIST_ONLINE = "https://coupon.example/sf/carnival/activity/coupons_game_list";
    private static final String KWAI_COUPON_LIST_TEST = "https://activity-dev.example/sf/carnival/activity/coupons_game_list";

    private static final String KWAI_COUPON_RULES_ONLINE = "https://campaign.example/sf/carnival/activity/coupon_sdk_rules";
    private static final String KWAI_COUPON_RULES_TEST = "https://activity-dev.example/sf/carnival/activity/coupon_sdk_rules";

    public static String getCouponListHost() {
        if (CommonConfigManager.isTestEnv()) {
            return KWAI_COUPON_LIST_TEST;
        }
        return KWAI_COUPON_LIST_ONLINE;
    }

    /**
     * The list and rules addresses are chosen by separate calls, each with its own environment
     * check.
     */
    public static String getCouponRulesHost() {
        if (CommonConfigManager.isTestEnv()) {
            return KWAI_COUPON_RULES_TEST;
        }
        return KWAI_COUPON_RULES_ONLINE;
    }

    /**
     * 登录相关地址
     **/
    private static final String KWAI_LOGIN_API_HOST_TEST = KwaiGameConstant.HOST_TEST;
    private static final String KWAI_LOGIN_API_HOST_ONLINE = KwaiGameConstant.HOST_ONLINE;
    private static final String KWAI_PHONE_QUICK_LOGIN_HOST_TEST = KwaiGameConstant.HOST_QUICK_LOGIN_TEST;
    private static final String KWAI_PHONE_QUICK_LOGIN_HOST_ONLINE = KwaiGameConstant.HOST_QUICK_LOGIN_ONLINE;

    public static String getLoginHost() {
        if (CommonConfigManager.isTestEnv()) {
            return KWAI_LOGIN_API_HOST_TEST;
        }
        return KWAI_LOGIN_API_HOST_ONLINE;
    }

    public static String getLoginOnLineHost() {
        return KWAI_LOGIN_API_HOST_ONLINE;
    }

    public static String getPhoneQuickLoginHost() {
        return KWAI_PHONE_QUICK_LOGIN_HOST_ONLINE;
    }
}
