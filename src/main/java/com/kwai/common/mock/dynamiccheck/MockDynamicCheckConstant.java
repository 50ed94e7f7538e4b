/*
 * Holds the shared (key, label) pairs that MockDynamicIntercept.record copies into each record,
 * key as "feature" and label as "name". Callers pass one pair to dynamicCheckLog or
 * dynamicCheckCallbackLog. For example, dynamicCheckLog(FEATURE_PAIR_LOGIN) yields
 * {"feature":"login","name":"登录","type":"call",...}. The fields are final and android.util.Pair
 * keeps both strings in final fields, so no caller can change a pair once the class has loaded.
 */
package com.kwai.common.mock.dynamiccheck;

import android.util.Pair;

/**
 * The features the dynamic check records. Each pair is (key, label): the key is the API the game
 * calls, the label its name as the check shows it. A record of a call or callback carries the
 * pair of its feature, so the check can tell which API the game used and which results came back.
 */
public class MockDynamicCheckConstant {

    // Init and account
    public static final Pair<String, String> FEATURE_PAIR_INIT = Pair.create("init", "初始化");
    public static final Pair<String, String> FEATURE_PAIR_LOGIN = Pair.create("login", "登录");
    public static final Pair<String, String> FEATURE_PAIR_SWITCH_ACCOUNT = Pair.create("switchAccount", "切换账号");
    /**
     * The key is "logoff", not "logout", so renaming it changes the "feature" value of every
     * logout record.
     */
    public static final Pair<String, String> FEATURE_PAIR_LOGOUT = Pair.create("logoff", "登出");
    /**
     * This pair is kept apart from FEATURE_PAIR_LOGOUT: the key "logoffAccount" and the label
     * (注销账号) stand for removing the account, not for ending the session.
     */
    public static final Pair<String, String> FEATURE_PAIR_LOGOFF_ACCOUNT = Pair.create("logoffAccount", "注销账号");
    /**
     * The key names the listener type AllInUserListener, upper-case first letter included, rather
     * than a facade method, because this pair tags the callbacks that listener receives.
     */
    public static final Pair<String, String> FEATURE_PAIR_ALLINUSELISTENER = Pair.create("AllInUserListener", "账号回调");
    public static final Pair<String, String> FEATURE_PAIR_GET_USER_INFO = Pair.create("getUserInfo", "获取用户信息");
    public static final Pair<String, String> FEATURE_PAIR_ACCOUNT_BIND_USER_ACCOUNT = Pair.create("bindUserAccount", "绑定账号");
    public static final Pair<String, String> FEATURE_PAIR_ACCOUNT_UN_BIND_USER_ACCOUNT = Pair.create("unBindUserAccount", "解绑账号");
    public static final Pair<String, String> FEATURE_PAIR_ACCOUNT_CENTER = Pair.create("showAccountCenter", "账号中心");
    public static final Pair<String, String> FEATURE_PAIR_ACCOUNT_MANAGER = Pair.create("showAccountManager", "账号管理");
    public static final Pair<String, String> FEATURE_PAIR_CERTIFICATION = Pair.create("realNameRegister", "实名认证");
    public static final Pair<String, String> FEATURE_PAIR_ANTI_ADDICT = Pair.create("setupAntiAddictDelegate", "防沉迷");
    public static final Pair<String, String> FEATURE_PAIR_PERMISSION_LISTENER = Pair.create("setPermissionListener", "隐私协议监听");
    public static final Pair<String, String> FEATURE_PAIR_EXIT_APP = Pair.create("exitApp", "退出");

    // Pay
    public static final Pair<String, String> FEATURE_PAIR_PAY = Pair.create("pay", "支付");
    /**
     * This has its own key, apart from "pay", so calls marked for the production environment can
     * be told apart from ordinary pay calls in the records.
     */
    public static final Pair<String, String> FEATURE_PAIR_PAY_PRODUCTION = Pair.create("payProduction", "支付(生产环境)");

    // Role data, logs and reports
    public static final Pair<String, String> FEATURE_PAIR_REPORT_EXTRA_DATA = Pair.create("reportExtraData", "更新角色信息");
    /**
     * Registering the crash-report parameter listener and sending a log report are separate
     * features, so each produces its own record.
     */
    public static final Pair<String, String> FEATURE_PAIR_CRASH_LOG_REGISTER = Pair.create("registerCrashReportParamsListener", "注册崩溃日志参数监听");
    public static final Pair<String, String> FEATURE_PAIR_CRASH_LOG_REPORT = Pair.create("crashLogReport", "日志上报");
    public static final Pair<String, String> FEATURE_PAIR_PRINTLOG = Pair.create("printlnLog", "打印日志");
    public static final Pair<String, String> FEATURE_PAIR_UPLOADLOG = Pair.create("uploadLog", "上传日志");
    public static final Pair<String, String> FEATURE_PAIR_REGISTER_FEATURE = Pair.create("registerFeatures", "注册功能");

    // Float, notice, quick jump, gift activities and sensitive words
    public static final Pair<String, String> FEATURE_PAIR_SHOW_FLOAT = Pair.create("showFloat", "显示悬浮窗");
    public static final Pair<String, String> FEATURE_PAIR_HIDE_FLOAT = Pair.create("hideFloat", "隐藏悬浮窗");
    public static final Pair<String, String> FEATURE_PAIR_CLOSE_FLOAT = Pair.create("closeFloat", "关闭悬浮窗");
    public static final Pair<String, String> FEATURE_PAIR_NOTICE_INFO = Pair.create("getGameNotice", "获取游戏公告");
    public static final Pair<String, String> FEATURE_PAIR_NOTICE_SHOW = Pair.create("showGameNoticeDialog", "展示游戏公告");
    /**
     * The check that a quick-jump key is enabled is recorded apart from the jump itself on the
     * next line.
     */
    public static final Pair<String, String> FEATURE_PAIR_JUMP_ENABLE = Pair.create("checkQuickJumpEnable", "校验快跳Key是否启用");
    public static final Pair<String, String> FEATURE_PAIR_JUMP = Pair.create("quickJump", "快速跳转");
    public static final Pair<String, String> FEATURE_PAIR_CHECK_ACTIVITY_STATUS = Pair.create("checkGiftActivityStatus", "检查礼包活动状态");
    public static final Pair<String, String> FEATURE_PAIR_ACTIVITY_SWITCH = Pair.create("getActivitySwitch", "获取活动开关");
    public static final Pair<String, String> FEATURE_PAIR_SENSITIVE = Pair.create("checkSensitiveWords", "检查敏感词汇");

    // Share
    public static final Pair<String, String> FEATURE_PAIR_KWAI_SHARE = Pair.create("share", "分享");
    public static final Pair<String, String> FEATURE_PAIR_KWAI_SAVE = Pair.create("save", "保存图片");
    public static final Pair<String, String> FEATURE_PAIR_KWAI_SHARE_MESSAGE = Pair.create("shareMessage", "分享消息");
    public static final Pair<String, String> FEATURE_PAIR_SHOW_PROFILE = Pair.create("showProfile", "展示用户主页");

    // Push
    public static final Pair<String, String> FEATURE_PAIR_PUSH_REGISTER = Pair.create("registerPush", "注册推送");
    public static final Pair<String, String> FEATURE_PAIR_PUSH_UNREGISTER = Pair.create("unRegisterPush", "取消推送注册");

    // Common report parameters (CommonConfig setters)
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_EXTENSION = Pair.create("setExtension", "设置公共参数[extension]");
    /**
     * Each CommonConfig setter has its own pair, and the labels differ only in the bracketed field
     * name after the shared prefix.
     */
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_SCENES = Pair.create("setScenes", "设置公共参数[scenes]");
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_SCOPE = Pair.create("setScope", "设置公共参数[scope]");
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_USERID = Pair.create("setUserId", "设置公共参数[userId]");
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_SERVERID = Pair.create("setServerId", "设置公共参数[serverId]");
    public static final Pair<String, String> FEATURE_PAIR_COMMONCONFIG_ZONEID = Pair.create("setZoneId", "设置公共参数[zoneId]");

    /**
     * The private constructor keeps the class a pure holder of constants, so no instance is ever
     * created.
     */
    private MockDynamicCheckConstant() {
    }
}
