/*
 * Property keys for the overseas login switches and login order, read by AllinApiProxy; if a
 * switch key is absent from existing properties, that login type is off.
 */
package com.kwai.google;

public class KwaiOverseaConstant {
    public static final String PARAM_NAME_TOURIST_ALLOW = "kwai_tourist_allow";
    public static final String PARAM_NAME_LOGIN_ORDER = "kwai_login_order";
    public static final String PARAM_NAME_FACEBOOK_ALLOW = "kwai_facebook_allow";
    public static final String PARAM_NAME_GOOGLE_ALLOW = "kwai_google_allow";
    public static final String PARAM_NAME_TWITTER_ALLOW = "kwai_twitter_allow";
    public static final String PARAM_NAME_TEST_ALLOW = "kwai_test_allow";//test
}
