/*
 * Integer codes 1 to 7 identify the reporting channel each MonitorModel targets, and the strings
 * name report actions. The plugin sets the AppsFlyer, GDT, ByteDance, Kwai, Reyun and Facebook
 * codes, but never sets 4.
 */
package com.kwai.allinsdk.baseactivemonitor;

public class Constant {
    public static final int CHANNEL_TYPE_APPSFLYER=6;
    public static final int CHANNEL_TYPE_KWAI=1;
    public static final int CHANNEL_TYPE_BYTEDANCE=2;
    public static final int CHANNEL_TYPE_GDT=3;
    public static final int CHANNEL_TYPE_HIO=4;
    public static final int CHANNEL_TYPE_REYUN=5;
    public static final int CHANNEL_TYPE_FACEBOOK=7;
    public final static String ACTION_ALLIN_SDK_DSPSDK_INIT = "SDK_int";
    public final static String ACTION_ALLIN_SDK_DSPSDK_PURCHASE = "purchase";
    public final static String ACTION_ALLIN_SDK_DSPSDK_REGISTER = "register";
    public final static String ACTION_ALLIN_SDK_DSPSDK_ACTIVATION = "activation";
    public final static String ACTION_ORDER = "order";
    public final static String ACTION_LOGIN = "login";
}
