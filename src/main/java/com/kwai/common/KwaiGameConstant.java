/*
 * Holds the SDK's string keys and the mutable host settings that the URL builders read, and
 * assembles endpoint URLs from them. setEnv and setOverseaEnv write the static test flags and swap
 * the *_TEST host fields. The getters then join a host, chosen by isUserTest, isPayTest,
 * isPushTest or CommonConfigManager.isTestEnv(), with a fixed path. Because every getter reads the
 * fields at call time, a URL built before setEnv runs uses the default hosts, and the order of the
 * two setters decides which staging hosts end up in HOST_TEST and HOST_PAY_TEST.
 */
package com.kwai.common;

import android.content.Context;
import android.util.Log;

import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.utils.EnvSpUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Used only through static members; the non-final String and boolean fields are process-wide
 * settings that setEnv and setOverseaEnv rewrite and that every getter below reads.
 */
public class KwaiGameConstant {

    public static final String RANDOM_ID = "random_id";
    public static final String GLOBAL_ID = "gid";

    public static final String KEY_APP_ID = "kwai_app_id";
    public static final String KEY_ALLOW_WX_LOGIN = "kwai_wx_allow";
    public static final String KEY_CHECK_PRIVACY = "kwai_check_privacy";
    public static final String KEY_LIVE_APP_NAME = "live_app_name";
    public static final String KEY_LIVE_ID = "kwai_live_id";
    public static final String KEY_ALLOW_QQ_LOGIN = "kwai_qq_allow";
    public static final String KEY_ALLOW_TOURIST_LOGIN = "kwai_tourist_allow";
    public static final String KEY_ALLOW_TAP_LOGIN = "kwai_taptap_allow";
    public static final String KEY_TEST_ID = "test_id";
    public static final String KEY_KWAI_ACCOUNT_SWITCH = "is_show_kwai_quick_login";
    public static final String KEY_BLACK_TAG_ACCOUNT_SWITCH = "is_show_black_tag_login";
    public static final String KEY_TAG_TYPE = "tagType";
    public static final String KEY_MONITORS = "kwai_monitors";
    public static final String KWAI_WIFI_RSSI = "wifiRssi";
    public static final String KWAI_LOCATION = "location";
    public static final String KWAI_SIGNAL_LEVEL = "signalLevel";
    public static final String KWAI_CPU_CORE = "cpuCore";
    public static final String KWAI_CPU_FREQ = "cpuFreq";
    public static final String KWAI_CPU_MODE = "cpuModel";
    public static final String KWAI_ALL_MEMORY = "allMemory";
    public static final String KWAI_APP_MEMORY = "appMemory";
    public static final String KWAI_ALL_DISK = "allDisk";
    public static final String KWAI_RESIDUE_DISK = "residueDisk";
    public static final String KWAI_LDNS = "ldns";
    public static final String KWAI_PROXY = "proxy";
    public static final String KWAI_ANDROID_ID = "kwai_device_id";
    public static final String KWAI_MAC_ADDRESS = "macAddress";
    public static final String KWAI_OAID = "oaid";
    public static final String KEY_LOCAL_OAID = "allin_sdk_oaid";

    public static final String ChannelConfig = "allin_developer_config.properties";
    public static final String PLUGINS = "allin_plugin_config.xml";

    public static final String ALLIN_SDK_NAME = "allin_sdk_name";
    public static final String ALLIN_SDK_VERSION = "allin_sdk_version";
    public static final String ALLIN_SDK_ACTION_PRE = "allin_sdk_";
    public static final String ALLIN_SDK_REPORT_PARMA_PRE = "allin_header_";
    /**
     * Built from the prefixes above, so this key is "allin_sdk_env", while the four keys after it
     * carry the "allin_header_" prefix, e.g. ALLIN_SDK_SIGN is "allin_header_sign".
     */
    public static final String ALLIN_SDK_ENV = ALLIN_SDK_ACTION_PRE + "env";
    public static final String ALLIN_SDK_SIGN = ALLIN_SDK_REPORT_PARMA_PRE + "sign";
    public static final String ALLIN_SDK_DEVICE_ID = ALLIN_SDK_REPORT_PARMA_PRE + "identity_device_id";
    public static final String ALLIN_SDK_USER_ID = ALLIN_SDK_REPORT_PARMA_PRE + "identity_user_id";
    public static final String ALLIN_SDK_APP_PRODUCT_NAME = ALLIN_SDK_REPORT_PARMA_PRE + "app_product_name";
    public static final String OVERSEA_ENV = "oversea_env";
    public static final String OVERSEA_ENV_HEAVY = "heavy";
    public static final String OVERSEA_ENV_CASUAL = "casual";
    public static final String PACKAGE_NAME_NEBULA = "com.kuaishou.nebula";
    public static final String APP_SCHEME_NEBULA = "ksnebula://authorization";
    public static final String PACKAGE_NAME_KWAI = "com.smile.gifmaker";
    public static final String APP_SCHEME_KWAI = "kwai://authorization";
    public static final String CHANNEL_SDK_VERSION = "channel_sdk_version";

    public static final String STSTEM_DEVICE_ID = "system_deviceid";

    public static final String VERSION = "2.7.0";

    public static final String LEVEL = "level";

    //推送ID Key
    public static final String PUSH_REGISTER = "register";
    public static final String PUSH_ARRIVE = "ack_arrive";
    public static final String PUSH_CLICK = "ack_click";

    public static final String GAME_ID = "game_id";
    public static final String GAME_SERVER_ID = "game_server_id";
    public static final String ROLE_ID = "role_id";

    public static final String GAME_EXTENSION = "game_extension";
    //push id最大值
    public static final int PUSH_ID_MAX = 20;

    public static final int SUCCESS = 1;

    public static final String PUBLISH_APP_MARKET="distribution-channels";

    public static final String KWAI_OAUTH_API_HOST_STATING_TEST="https://oauth.staging.example";
    public static final String KWAI_OAUTH_API_HOST_ONLINE = "https://oauth.online.example";
    /**
     * Not final because setEnv(STAGING_TEST) replaces it with the staging OAuth host;
     * getWebLoginUrl reads it whenever isUserTest is true.
     */
    public static String KWAI_OAUTH_API_HOST_TEST = "https://oauth.test.example";

    public static boolean DEBUG = false;
    public static boolean ChannelDebug = false;
    public static String HOST_ONLINE = "https://api.online.example";
    /**
     * Test base for getAppHost, getUserHost, getPushUrl and getLoginHost; both
     * setEnv(STAGING_TEST) and setOverseaEnv(STAGING_TEST) overwrite it, so its value depends on
     * which of them ran last.
     */
    public static String HOST_TEST = "https://api.test.example";
    public static String HOST_STAGING_H5_PAGE_TEST ="https://h5.staging.example";
    public static String HOST_STAGING_TEST = "https://api.staging.example";
    private static final String KWAI_LOGIN_API_HOST_TEST = "https://api.test.example";
    /**
     * Online host shared by getLoginHost and getUserCenterHost; it is private and final, so no
     * setter changes it.
     */
    private static final String KWAI_LOGIN_API_HOST_ONLINE = "https://api.online.example";
    /**
     * These seven flags start false and setEnv assigns all of them the same value in one
     * statement; they can only differ if code assigns one of the public fields directly.
     */
    public static boolean isLiveTest = false;
    public static boolean isUserTest = false;
    public static boolean isPushTest = false;
    public static boolean isFilter = false;
    public static boolean isPayTest = false;
    public static boolean isMonitor = false;
    public static boolean isMonitorTestEnv = false;

    public static String HOST_PAY_ONLINE = "https://pay.online.example";
    /**
     * Read by the order, agreement, query and kpay getters whenever isPayTest is true; a
     * STAGING_TEST call to either setter replaces it with a staging host.
     */
    public static String HOST_PAY_TEST = "https://pay.test.example";
    public static String HOST_PAY_STAGING_TEST = "https://pay.staging.example";
    public static final String OVERSEA_PAY_CASUAL_HOST = "https://pay-casual.global.example";
    public static final String OVERSEA_PAY_HEAVY_HOST = "https://pay-heavy.global.example";

    public static String HOST_PAY_GATEWAY_ONLINE = "https://gateway.online.example";
    public static String HOST_PAY_GATEWAY_TEST = "https://gateway.test.example";
    public static String HOST_PAY_GATEWAY_STAGING_TEST = "https://gateway.staging.example";
    public static String HOST_QUICK_LOGIN_ONLINE = "https://id.online.example";
    public static String HOST_QUICK_LOGIN_TEST = "http://id.test.example";
    public static String HOST_QUICK_LOGIN_STAGING_TEST = "https://id.staging.example";
    public static String HOST_BLACK_TAG_ONLINE = "https://id.online.example";
    public static String HOST_BLACK_TAG_TEST = "https://platform.test.example";
    public static String HOST_BLACK_TAG_STAGING_TEST = "https://platform.staging.example";
    public static String HOST_GAME_NOTICE_TEST = "https://api.test.example";
    public static String OVERSEA_HOST_STAGING_TEST = "https://api-global.staging.example";
    public static String OVERSEA_HOST_PAY_STAGING_TEST = "https://pay-global.staging.example";
    public static final String OVERSEA_H5_TEST_HOST = "https://web-dev.staging.example";
    public static final String OVERSEA_H5_TEST_NEW_HOST = "https://h5-global.staging.example";
    public static final String OVERSEA_H5_ONLINE_HOST = "https://global.example";

    public static final String OVERSEA_CASUAL_HOST = "https://api-casual.global.example";
    public static final String OVERSEA_HEAVY_HOST = "https://api-heavy.global.example";

    private static final String HOST_CUSTOM_SERVICE_ONLINE = "https://support.test.example";
    private static final String HOST_CUSTOM_SERVICE_TEST = "https://support.test.example";
    private static final String URL_CUSTOM_SERVICE = "/help/index.html?enableWK=1&hyId=help_csc#/?entranceId=1";

    public static final String HOST_GET_USER_IP = "https://center.online.example/rest/w/game/center/pay/ip";
    private static final String HOST_PROTOCOL_TEST = "https://web-dev.staging.example/gamewebsite/home";
    private static final String HOST_PROTOCOL_ONLINE = "https://www.games.example";
    private static final String HOST_PROTOCOL_OVERSEA_ONLINE = "https://global.example/gamewebsite/home";

    private static final String HOST_QRCODE_LOGIN_TEST = "https://h5.staging.example/game-login-pc";
    private static final String HOST_QRCODE_LOGIN_ONLINE = "https://web.online.example/game-login-pc";

    /**
     * Starts at 1000, and getAndIncrement returns the current value before adding one, so the
     * first call yields 1000 and the second 1001. Because the counter is atomic, concurrent
     * callers get distinct values until the int passes Integer.MAX_VALUE and wraps to negative
     * numbers.
     */
    private static AtomicInteger sRequestCodeId = new AtomicInteger(1000);
    public static int getUniqueRequestCodeId() {
        return sRequestCodeId.getAndIncrement();
    }

    /**
     * Reached only from getDefaultGameNoticeUrl when isUserTest is true; the region flag picks the
     * overseas H5 test host or HOST_STAGING_TEST, and both get the same path.
     */
    private static String getStagingDefaultGameNoticeUrl() {
        if(GlobalData.isOverseaEnv()) {
            return OVERSEA_H5_TEST_NEW_HOST + "/game-proclamation/index";
        }
        return HOST_STAGING_TEST + "/game-proclamation/index";
    }

    /**
     * 网页登录
     */
    public static String getWebLoginUrl(String appId, String responseType, String state, String scope, Context context) {
        String apiHost = isUserTest ? KWAI_OAUTH_API_HOST_TEST : KWAI_OAUTH_API_HOST_ONLINE;
        return apiHost + "/oauth2/authorize?app_id=" + appId + "&response_type=" + responseType + "&state=" + state
                + "&scope=" + scope + "&redirect_uri=" + getLoginRedirectUrl(context);
    }

    /**
     * 返回游戏的重定向地址
     */
    public static String getGameRedirectUrl(String appId, String gameId, String token, String redirect_uri) {
        // The host comes from getLoginHost, which decides by CommonConfigManager.isTestEnv()
        // rather than isUserTest. The four parameters are concatenated unencoded in a fixed order.
        String api_host = getLoginHost();
        String url = api_host + "/game/redirect";
        return url + "?app_id=" + appId + "&game_id=" + gameId + "&game_token=" + token + "&redirect_uri=" + redirect_uri;
    }


    /**
     * 支付订单接口Url地址
     */
    public static String getOrderUrl() {
        // The trailing "?" lets callers append a query string directly; with isPayTest false this
        // is HOST_PAY_ONLINE + "/api/order?".
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/order?";
    }

    /**
     * 支付订单接口Url地址
     */
    public static String getOrderUrlV3() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/orderV3?";
    }

    public static String getPayApi() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/";
    }

    /**
     * getUserHost already ends in "/game/", so the paths in these getters have no leading slash;
     * this one yields HOST_ONLINE + "/game/gift-pack/cdkey/exchange" online.
     */
    public static String getCDKeyUrl() {
        return getUserHost() + "gift-pack/cdkey/exchange";
    }

    public static String getPayReport() {
        return getAppHost() + "ad/action/pay";
    }

    /**
     * This gives four outcomes: isUserTest picks the staging or online helper, and each helper
     * then picks the overseas or domestic host by GlobalData.isOverseaEnv().
     */
    public static String getDefaultGameNoticeUrl() {
        return isUserTest ? getStagingDefaultGameNoticeUrl() : getOnLineDefaultGameNoticeUrl();
    }

    private static String getOnLineDefaultGameNoticeUrl() {
        if(GlobalData.isOverseaEnv()) {
            return "https://www.global.example/game-proclamation/index";
        }
        return "https://web.online.example/game-proclamation/index";
    }

    public static String getVoipUrl(){
        return getUserHost()+"chat-room/";
    }

    /**
     * Shared base for getAgreementApply and getAgreementConfig, which append "/apply" and
     * "/config". getAgreementQuery builds its own "/api/subscribe/query" path instead.
     */
    private static String getAutoRenewalUrl()
    {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/agreement";
    }

    public static String getAgreementApply()
    {
        return getAutoRenewalUrl() + "/apply";
    }

    public static String getLogSaveUrl() {
        return getUserHost() + "log?";
    }

    public static String getLogDeviceSaveUrl() {
        return getUserHost() + "log/device?";
    }

    public static String getFriend() {
        return getUserHost() + "relation/friends";
    }
    public static String getOpenUrl() {
        return getUserHost() + "relation/openid";
    }

    public static String getAdDift() {
        return getAppHost() + "ad/drift";
    }

    public static String getPassportInfoUrl() {
        return getUserHost() + "passport/token";
    }

    public static String getLoginUrl() {
        return getUserHost() + "login?";
    }

    public static String getDeviceReport() {
        return getUserHost() + "report";
    }

    public static String getEncrypt() {
        return getUserHost() + "data/encrypt";
    }

    /**
     * getAppHost and getUserHost both choose HOST_TEST or HOST_ONLINE by isUserTest and differ
     * only in their "/app/" or "/game/" suffix, which callers extend without a leading slash.
     */
    public static String getAppHost() {
        return (isUserTest ? HOST_TEST : HOST_ONLINE) + "/app/";
    }

    public static String getUserHost() {
        return (isUserTest ? HOST_TEST : HOST_ONLINE) + "/game/";
    }

    /**
     * Push URLs follow isPushTest instead of isUserTest. Passing PUSH_ARRIVE gives a URL ending in
     * "/game/push/ack_arrive".
     */
    public static String getPushUrl(String action) {
        return (isPushTest ? HOST_TEST : HOST_ONLINE) + "/game/push/" + action;
    }

    /**
     * In test mode the test protocol page is returned whatever the region; only the online branch
     * consults GlobalData.isOverseaEnv().
     */
    public static String getProtocolHost() {
        if (isUserTest) {
            return HOST_PROTOCOL_TEST;
        }
        return GlobalData.isOverseaEnv() ? HOST_PROTOCOL_OVERSEA_ONLINE : HOST_PROTOCOL_ONLINE;
    }

    public static String getFollow() {
        return getUserHost() + "relation/following";
    }

    public static String getKsPhoto() {
        return getUserHost() + "ksphoto";
    }

    public static String getKsPhotos() {
        return getUserHost() + "ksphotos";
    }

    public static String getActiveUrl() {
        return getAppHost() + "ad/active";
    }

    public static String getABUrl() {
        return getUserHost() + "abtest/client_conf/all?";
    }

    public static String getIDIPUrl() {
        return getUserHost() + "gift-pack/idip/record";
    }

    public static String getUploadUrl() {
        return getUserHost() + "upload?";
    }

    public static String getMonitorUrl() {
        // any test flag routes monitoring to the internal endpoint
        return ((isMonitor || isUserTest || isPayTest || isPushTest || isFilter) ? "https://10.60.255.16:8015" : HOST_ONLINE) + "/rest/gamecloud/gw/monitor";
    }

    public static String getAppVersionUrl() {
        return getAppHost() + "channel/version?";
    }

    public static String getUserInfo() {
        return getUserHost() + "user_info";
    }

    /**
     * The int is appended as the hasChange value, so 1 gives ".../web/app/user/center?hasChange=1"
     * on the host from getUserCenterHost.
     */
    public static String getUserCenterUrl(int paltform) {
        return getUserCenterHost() + "/web/app/user/center?hasChange=" + paltform;
    }

    public static String getKsUserCenterUrl() {
        // The hasChange value is read from the KEY_ALLOW_TOURIST_LOGIN property. If that property
        // is absent, getProperty returns null and string concatenation produces "hasChange=null".
        return getUserCenterHost() + "/web/app/user/center?hasChange=" + GlobalData.getProperties().getProperty(KEY_ALLOW_TOURIST_LOGIN);
    }

    /**
     * The reachability target depends only on GlobalData.isOverseaEnv(), not on any test flag.
     */
    public static String getPingIP(){
        if(GlobalData.isOverseaEnv())
            return "8.8.8.8";
        else
            return "www.baidu.com";
    }

    public static String getOptionConfigUrl() {
        return getUserHost() + "options?";
    }

    public static String getAccountCancellationRedirectUrl() {
        return "com.kwai.game.sdk://accountCancellation";
    }

    public static String getOrderQueryUrl() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/order/query";
    }

    public static String getUserFeedBackUrl() {
        return isUserTest ? "https://web-dev.test.example/feedback/center" : "https://web.online.example/feedback/center";
    }
    /**
     * These three overseas H5 pages all pick between the new test host and the online host by
     * isUserTest, then append their own path.
     */
    public static String getOverseaMultiLoginManagerUrl() {
        return (isUserTest ? OVERSEA_H5_TEST_NEW_HOST: OVERSEA_H5_ONLINE_HOST) + "/game-global/device_manage";
    }

    public static String getOverseaLogoffUrl() {
        return (isUserTest ? OVERSEA_H5_TEST_NEW_HOST: OVERSEA_H5_ONLINE_HOST) + "/game-logout/index";
    }

    public static String getOverseaUserCenterUrl() {
        return (isUserTest ? OVERSEA_H5_TEST_NEW_HOST: OVERSEA_H5_ONLINE_HOST) + "/game-global/userCenter";
    }

    /**
     * Uses HOST_STAGING_TEST directly rather than HOST_TEST, so in test mode it points at staging
     * even after setEnv(TEST) and even after setOverseaEnv changes HOST_TEST.
     */
    public static String getMultiLoginManagerUrl() {
        return (isUserTest ? HOST_STAGING_TEST :  HOST_ONLINE) + "/web/app/user/device_manage";
    }

    public static String getAgreementQuery() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/subscribe/query";
    }

    public static String getAgreementConfig() {
        return getAutoRenewalUrl() + "/config";
    }

    public static String getHasNewReplayUrl() {
        return getUserHost() + "feedback/has-new?";
    }

    public static String getKPayUrl() {
        return (isPayTest ? HOST_PAY_TEST : HOST_PAY_ONLINE) + "/api/kpay";
    }

    public static String getBackUpAccountRedirectUrl() {
        return "com.kwai.game.sdk://backupAccount";
    }

    public static String getSwitchAccountRedirectUrl() {
        return "com.kwai.game.sdk://login";
    }

    public static String getClosetH5Url() {
        return "com.kwai.game.sdk://closeH5";
    }

    public static String getReportActionUrl() {
        return "com.kwai.game.sdk://reportAction";
    }

    public static String getQrPayRedirectUrl() {
        return "com.kwai.game.sdk://qrPay";
    }

    public static void setEnv(EnvSpUtil.AllInEnv allInEnv) {
        // The chained assignment gives all seven flags the same value: true for every env other
        // than ONLINE. TEST and STAGING_TEST therefore switch on the same flags and differ only in
        // the host swap below.
        KwaiGameConstant.isUserTest = KwaiGameConstant.isPushTest = KwaiGameConstant.isPayTest = KwaiGameConstant.isLiveTest = KwaiGameConstant.isFilter = KwaiGameConstant.isMonitor = KwaiGameConstant.isMonitorTestEnv =  allInEnv != EnvSpUtil.AllInEnv.ONLINE;

        // Copies the staging hosts into the *_TEST fields. A later setEnv(TEST) does not restore
        // the original test hosts, so once staging has been applied in a process, test mode keeps
        // pointing at staging.
        if (allInEnv == EnvSpUtil.AllInEnv.STAGING_TEST) {
            KwaiGameConstant.HOST_TEST = KwaiGameConstant.HOST_STAGING_TEST;
            KwaiGameConstant.HOST_PAY_TEST = KwaiGameConstant.HOST_PAY_STAGING_TEST;
            KwaiGameConstant.HOST_PAY_GATEWAY_TEST = KwaiGameConstant.HOST_PAY_GATEWAY_STAGING_TEST;
            KwaiGameConstant.HOST_QUICK_LOGIN_TEST = KwaiGameConstant.HOST_QUICK_LOGIN_STAGING_TEST;
            KwaiGameConstant.HOST_BLACK_TAG_TEST = KwaiGameConstant.HOST_BLACK_TAG_STAGING_TEST;
            KwaiGameConstant.KWAI_OAUTH_API_HOST_TEST = KwaiGameConstant.KWAI_OAUTH_API_HOST_STATING_TEST;
        }

        // Logs at error level which of the three environments was applied, so the choice shows up
        // in the log.
        Log.e("All_", "当前环境：" + (allInEnv != EnvSpUtil.AllInEnv.ONLINE ? (allInEnv == EnvSpUtil.AllInEnv.STAGING_TEST ? "staging测试环境" : "测试环境") : "线上环境"));
    }

    /**
     * Leaves the flags untouched and only rewrites HOST_TEST, HOST_PAY_TEST and
     * HOST_GAME_NOTICE_TEST for STAGING_TEST; any other env only logs. Calling it after setEnv
     * keeps the overseas hosts, while calling setEnv afterwards puts the domestic staging hosts
     * back into HOST_TEST and HOST_PAY_TEST.
     */
    public static void setOverseaEnv(EnvSpUtil.AllInEnv allInEnv) {
        if (allInEnv == EnvSpUtil.AllInEnv.STAGING_TEST) {
            KwaiGameConstant.HOST_TEST = KwaiGameConstant.OVERSEA_HOST_STAGING_TEST;
            KwaiGameConstant.HOST_PAY_TEST = KwaiGameConstant.OVERSEA_HOST_PAY_STAGING_TEST;
            //海外游戏公告地址新域名
            KwaiGameConstant.HOST_GAME_NOTICE_TEST = KwaiGameConstant.OVERSEA_H5_TEST_NEW_HOST;
        }

        Log.e("All_", "海外HOST_TEST：" + HOST_TEST);
    }

    public static String getH5TitleRedirectUrl() {
        return "com.kwai.game.sdk://setTitle";
    }

    public static String getLogoffAccountRedirectUrl() {
        return "com.kwai.game.sdk://logoffAccount";
    }
    public static String getLogoutAccountRedirectUrl() {
        return "com.kwai.game.sdk://logoutAccount";
    }
    public static String getBindRedirectUrl() {
        return "com.kwai.game.sdk://bind";
    }
    public static String getLoginManageRedirectUrl() {
        return "com.kwai.game.sdk://multiLogin";
    }

    /**
     * 获取二维码登录页面
     */
    public static String getQRCodeLoginUrl() {
        // The empty initial value is replaced on both branches. The page follows
        // CommonConfigManager.isTestEnv(), not isUserTest, so it can disagree with the hosts that
        // setEnv selected.
        String qrCodeUrl = "";
        if(CommonConfigManager.isTestEnv()) {
            qrCodeUrl = HOST_QRCODE_LOGIN_TEST;
        }else{
            qrCodeUrl = HOST_QRCODE_LOGIN_ONLINE;
        }
        return qrCodeUrl;
    }

    /**
     * 获取获取登录地址
     */
    public static String getLoginHost() {
        String loginHost;
        // In test mode this returns HOST_TEST, which reflects the last STAGING_TEST swap by setEnv
        // or setOverseaEnv. Online it returns the fixed private login host.
        if(CommonConfigManager.isTestEnv()) {
            loginHost = HOST_TEST;
        }else{
            loginHost = KWAI_LOGIN_API_HOST_ONLINE;
        }
        return loginHost;
    }

    /**
     * 获取用户中心web地址
     */
    public static String getUserCenterHost() {
        String userCenterHost = "";
        // Test mode uses HOST_STAGING_TEST directly, so setOverseaEnv's change to HOST_TEST does
        // not reach the user center pages that getUserCenterUrl and getKsUserCenterUrl build.
        if(CommonConfigManager.isTestEnv()) {
            userCenterHost = HOST_STAGING_TEST;
        }else{
            userCenterHost = KWAI_LOGIN_API_HOST_ONLINE;
        }
        return userCenterHost;
    }

    /**
     * 网页登录重定向
     */
    public static String getLoginRedirectUrl(Context context) {
        return context.getPackageName() + "://login/result";
    }

}
