/*
 * Keeps SDK-wide settings in one lazily created singleton. refresh copies a game info map into the
 * app id, float view, quick-login and push fields. Market channel, logo type and login switches
 * are resolved on demand from preferences, bundled properties, data appended to the APK or the
 * loaded ISdk plugin. Login scope strings combine configured scopes, scopes added through
 * addRefreshAuthToken and CommonConfigManager's temporary scopes, always with user_info. A static
 * Agent holds player user, server, zone, scene and extension values, and getKanasAgent sends one
 * report the first time it finds a user id set.
 */
package com.kwai.common.internal.config;

import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.KwaiSDKlog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.user.login.model.LoginMode;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CommonConfig {
    public static String STATE = "1234";
    public static String TYPE = "code";
    public static final String KEY_KWAI_GAME_APP_ID = "appId";
    public static final String KEY_KWAI_GAME_FLOAT_VIEW_LOCATION = "floatViewLocation";
    public static final String KEY_KWAI_IS_UE4_ENGINE = "isUE4Engine";
    public static final String KEY_KWAI_HIDE_LOGIN_WELCOME_TOAST = "hideLoginWelcomeToast";
    public static final String KEY_KWAI_GAME_QUICK_LOGIN_TYPE = "quickLoginModes";
    public static final String KEY_KWAI_GAME_QUICK_LOGIN_SCOPES = "quickLoginScopes";
    public static final String KEY_KWAI_GAME_PROHIBITED_FLOAT_VIEW = "prohibitedFloatView";
    public static final String KEY_KWAI_GAME_ACCOUNT_CENTER_STYLE = "accountCenterStyle";
    public static final String KEY_KWAI_GAME_TEST_ENV =  "testEnv";
    public static final String KEY_PUSH_XM_APP_ID = "xmPushAppId";
    public static final String KEY_PUSH_XM_APP_KEY = "xmPushAppKey";
    public static final String KEY_PUSH_OP_APP_ID = "opPushAppId";
    public static final String KEY_PUSH_OP_APP_KEY = "opPushAppKey";
    public static final String KEY_PUSH_MZ_APP_ID = "mzPushAppId";
    public static final String KEY_PUSH_MZ_APP_KEY = "mzPushAppKey";
    public static final String KEY_PUBLISH_APP_MARKET = "publish_app_market";
    /**
     * Same key text as KEY_PUBLISH_APP_MARKET; used to look the channel up in the bundled
     * developer properties file.
     */
    private static final String KEY_PROFILE_CHANNEL = "publish_app_market";
    /**
     * Preference key holding the last resolved market channel, so a launch whose profile gives
     * nothing usable can still reuse it.
     */
    private static final String KEY_RELEASE_CHANNEL = "pref_release_channel";

    /**
     * Compared without case in getPublishAppMarket; a profile channel equal to it is ignored in
     * favour of the stored one.
     */
    private static final String DEFAULT = "DEFAULT";

    /**
     * Marker passed to readAppendInfoInAPKFile when reading a channel written into the APK file.
     */
    static final String MAGIC_SIGN = "KWAI";

    /**
     * Always added by getConfigScope and always first in getLoginScope; getTempScope strips it so
     * it is not repeated.
     */
    private static String SCOPE_USER_INFO = "user_info";

    private static String SCOPE_LIVE_INFO = "live";

    private static String SCOPE_WATCH_LIVE_INFO = "watch_live";

    /**
     * Static, so every CommonConfig, including one built by toLiteConfig, reads and writes this
     * same agent.
     */
    private static Agent mKanasAgent = new Agent();

    /**
     * setScope may replace this with any list or with null; getConfigScope skips a null list.
     */
    private List<String> mScope = new ArrayList<>();
    private String mAppId = "";
    private boolean prohibitedFloatView;
    private int accountCenterStyle;

    private List<LoginMode> quickLoginTypes = new ArrayList<>();
    private List<String> quickLoginScopes = new ArrayList<>();

    private String xmPushAppId = "";
    private String xmPushAppKey = "";
    private String opPushAppId = "";
    private String opPushAppKey = "";
    private String mzPushAppId = "";
    private String mzPushAppKey = "";

    /**
     * Location values carried on Agent.position; concrete subclasses must implement isChange.
     */
    public static abstract class Position {
        public String mCity;
        public String mProvince;
        public String mCounty;
        public String mStreet;
        public String mAddress;
        public String mCountry;
        public double mLatitude;
        public double mLongitude;

        public abstract boolean isChange();

    }

    /**
     * 是否支持登录界面隐私合计拉起
     */
    public boolean isCheckPrivacy() {
        return false;
    }

    private static boolean needFollowing = false;

    @Deprecated
    public void setNeedFollowing(boolean needFollowing) {
    }

    public boolean needFollowing() {
        return needFollowing;
    }


    /**
     * Mutable per-player values shared through the static mKanasAgent; the CommonConfig setters
     * write straight into its public fields and the accessors return them unchanged.
     */
    public static class Agent {
        public String token = "";

        public String userId = "";

        // 游戏登录的一个 session id
        public String sid = "";

        // 用户等级
        public String level = "";

        // 游戏服务器 id
        public String serverId = "";

        // 游戏区域 id
        public String zoneId = "";

        // 实验标签
        public Map<String, String> map = null;

        public Position position = null;

        // 场景
        public String scenes = "";

        // 拓展
        public String extension = "";

        public String getScenes() {
            return scenes;
        }

        public String token() {
            return token;
        }

        public String userId() {
            return userId;
        }

        public String sid() {
            return sid;
        }

        public String level() {
            return level;
        }

        public Position position() {
            return position;
        }

        public Map<String, String> abTestConfig() {
            return map;
        }

        public String gameServerId() {
            return serverId;
        }

        public String gameZoneId() {
            return zoneId;
        }

        public String getExtension() {
            return extension;
        }
    }


    private boolean testEnv;
    private String mChannel = "";
    private boolean mDisableMobileLogin;// 是否屏蔽手机登录功能
    private int floatViewLocation;// 悬浮球默认位置
    private boolean hideLoginWelcomeToast;// 账号中心不展示登录时欢迎 toast
    private boolean isUE4Engine;

    private boolean mIsUE4Engine;

    /**
     * Private so callers go through getInstance; only CommonConfigHolder and toLiteConfig create
     * instances.
     */
    private CommonConfig() {
    }

    /**
     * Goes through getKanasAgent, which may send its one-off user report first, then stores the
     * value and passes the matching feature constant to MockDynamicIntercept.
     */
    public void setExtension(String extension) {
        getKanasAgent().extension = extension;
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_EXTENSION);
    }

    /**
     * True only when getLogoType yields 0, which also covers a missing or non-numeric tagType
     * because getLogoType falls back to 0. Example: tagType 1 gives false; tagType empty parses to
     * 0 and gives true.
     */
    public boolean isBlackTag() {
        String type = String.valueOf(getLogoType());

        if (TextUtils.isEmpty(type) || !type.equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * Reads tagType from preferences first; when that is empty it takes the bundled property and
     * saves it to preferences, so a non-empty property value is afterwards served from
     * preferences. Empty or non-numeric text prints the stack trace and yields 0.
     */
    public int getLogoType() {
        String tagType = com.kwai.common.utils.PreferenceUtil.get("tagType", "");
        if (TextUtils.isEmpty(tagType)) {
            tagType = GlobalData.getPropertieByKey("tagType", "");
            com.kwai.common.utils.PreferenceUtil.save("tagType", tagType);
        }
        try {
            return Integer.parseInt(tagType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same pattern as setExtension, for the scene string.
     */
    public void setScenes(String scenes) {
        getKanasAgent().scenes = scenes;
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SCENES);
    }

    /**
     * Returns the holder's instance; the JVM builds it on first load of CommonConfigHolder, so no
     * locking is needed here.
     */
    public static CommonConfig getInstance() {
        return CommonConfigHolder.INSTANCE;
    }

    /**
     * Same effect as setDisableMobileLogin(true).
     */
    public void disableMoblieLogin() {
        mDisableMobileLogin = true;
    }

    public void setDisableMobileLogin(boolean disableMobileLogin) {
        mDisableMobileLogin = disableMobileLogin;
    }

    /**
     * The argument is stored as the disable flag, so passing true turns mobile login off.
     */
    public void setMobileLogin(boolean disableMobileLogin) {
        mDisableMobileLogin = disableMobileLogin;
    }

    public boolean isDisableMobileLogin() {
        return mDisableMobileLogin;
    }

    public boolean isHideLoginWelcomeToast() {
        return hideLoginWelcomeToast;
    }

    public int getFloatViewLocation() {
        return floatViewLocation;
    }

    public boolean isProhibitedFloatView() {
        return prohibitedFloatView;
    }

    public int getAccountCenterStyle() {
        return accountCenterStyle;
    }

    public void setHasChange(boolean hasChange) {
        // Stored in a static int as 1 or 0, so the value is shared by every instance.
        mHasChange = hasChange ? 1 : 0;
    }


    public int getHasChange() {
        return mHasChange;
    }

    /**
     * @param scope
     */
    public void setScope(List<String> scope) {
        // Keeps the caller's list itself, so later edits to it change what getScope and
        // getConfigScope return.
        mScope = scope;
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SCOPE);
    }

    public Collection<String> getScope() {
        return mScope;
    }

    /**
     * @param appId
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getLiveAppName() {
        // Looks up live_app_name with the app name as default and turns a null or empty result
        // into an empty string.
        String liveAppName = com.kwai.common.utils.DataUtil.getSDKConfig("live_app_name", GlobalData.getAppName());
        return TextUtils.isEmpty(liveAppName) ? "" : liveAppName;
    }

    public int getLiveId() {
        try {
            // Default text 0; any exception while parsing, such as text abc, is printed and 0 is
            // returned.
            String texts = com.kwai.common.utils.DataUtil.getSDKConfig("kwai_live_id", "0");
            int kwaiLiveId = Integer.valueOf(texts);
            return kwaiLiveId;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    public String getPassportSID() {
        // Built from DataUtil.getAppId rather than mAppId; for app id 123 the result is
        // gamezt_123.api.
        return "gamezt_" + com.kwai.common.utils.DataUtil.getAppId() + ".api";
    }

    /**
     * @param scopes
     * @return
     */
    public static String scopesToString(Set<String> scopes) {
        // Appends each scope followed by a comma, then deletes the last character to drop the
        // trailing comma. Example: a set iterating as read, write gives read,write; a null or
        // empty set gives an empty string. Order follows the set's own iteration order.
        if (scopes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String scope : scopes) {
            sb.append(scope);
            sb.append(",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public static Set<String> getLoginScopes() {
        // Merges the shared refresh scopes with the configured ones through getConfigScope.
        return getConfigScope(sRefreshAuthScopes);
    }

    /**
     * 获取渠道配置的 scope 和开发者传入的权限
     */
    public static Set<String> getConfigScope(Set<String> mTempScope) {
        Collection<String> configScopes = CommonConfig.getInstance().getScope();
        // A fresh HashSet, so duplicates collapse and insertion order is lost; null inputs are
        // skipped and user_info is always added. Example: configured [live] plus {watch_live,
        // live} gives {live, watch_live, user_info} in unspecified order.
        Set<String> tempScope = new HashSet<>();
        if (configScopes != null) {
            for (String configScope : configScopes) {
                tempScope.add(configScope);
            }
        }

        if (mTempScope != null) {
            for (String temp :
                    mTempScope) {
                tempScope.add(temp);
            }
        }
        tempScope.add(SCOPE_USER_INFO);
        return tempScope;
    }

    /**
     * Insertion-ordered and static, shared by all instances; addRefreshAuthToken adds to it and
     * getLoginScopes reads it.
     */
    private static Set<String> sRefreshAuthScopes = new LinkedHashSet<>();

    public static void addRefreshAuthToken(Set<String> scope) {
        // A null set is ignored; otherwise each scope is added, with duplicates collapsing in the
        // set.
        if (scope == null) {
            return;
        }

        sRefreshAuthScopes.addAll(scope);
    }

    /**
     * 获取每次登录需要带的新添加的权限
     *
     * @return String
     */
    public String getTempScope() {
        // Calls remove on the very collection CommonConfigManager returns, then joins what is left
        // with commas and prefixes one comma so the result can follow user_info. Example:
        // [user_info, relation, friend] gives ,relation,friend; a null or empty collection gives
        // an empty string.
        Collection<String> typeScopes = null;

        Set<String> scopeSet = new LinkedHashSet<>();
        typeScopes = CommonConfigManager.getTempScope();
        if (typeScopes != null) {
            typeScopes.remove(SCOPE_USER_INFO);
            if (typeScopes.size() > 0) {
                scopeSet.addAll(typeScopes);
            }
        }
        String scopeString = TextUtils.join(",", scopeSet);
        return !TextUtils.isEmpty(scopeString) ? ("," + scopeString) : "";
    }

    /**
     * Desc: 返回当前登录时的权限信息
     *
     * @return
     */
    public String getLoginScope() {
        // Example: no temporary scopes gives user_info; temporary [relation] gives
        // user_info,relation.
        return SCOPE_USER_INFO + getTempScope();
    }

    public String getLiveScope() {
        return SCOPE_LIVE_INFO;
    }

    public String getWatchScope() {
        return SCOPE_WATCH_LIVE_INFO;
    }

    private static int mHasChange = 0;

    /**
     * @param userId
     */
    public void setUserId(String userId) {
        // getKanasAgent runs before the assignment, so setting the first user id does not itself
        // trigger the game detail report; the next agent access does.
        getKanasAgent().userId = userId;
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_USERID);
    }

    public void setLevel(String level) {
        // Unlike the other agent setters, this one passes nothing to MockDynamicIntercept.
        getKanasAgent().level = level;
    }

    public void setServerId(String serverId) {
        getKanasAgent().serverId = serverId;
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SERVERID);
    }

    public void setZoneId(String zoneId) {
        getKanasAgent().zoneId = zoneId;
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_ZONEID);
    }

    public Agent getKanasAgent() {
        // Sends allin_sdk_game_detail once per CommonConfig instance, the first time a non-empty
        // user id is seen, with only the server and zone ids already stored at that moment.
        // Example: setUserId(u1) then setServerId(s1): the second call reports before s1 is
        // stored, so game_server_id is left out. If the agent is null, null is returned and the
        // setters above throw NullPointerException.
        if (mKanasAgent != null && !TextUtils.isEmpty(mKanasAgent.userId()) && !mHasReportUserId) {
            mHasReportUserId = true;
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(mKanasAgent.gameServerId())) {
                params.put("game_server_id", mKanasAgent.gameServerId());
            }
            if (!TextUtils.isEmpty(mKanasAgent.gameZoneId())) {
                params.put("game_zone_id", mKanasAgent.gameZoneId());
            }
            SDKReport.report("allin_sdk_game_detail", params);
        }
        return mKanasAgent;
    }

    @Deprecated
    public void setKanasAgent(Agent agent) {
        // Replaces the agent shared by all instances; the once-only report flag is left as it is.
        mKanasAgent = agent;
    }

    /**
     * An instance field while the agent is static, so an instance from toLiteConfig can send the
     * report again.
     */
    private boolean mHasReportUserId = false;

    /**
     * Desc: 设置渠道
     *
     * @param channel publish_app_market
     */
    public void setPublishAppMarket(String channel) {
        // Any value, including empty, replaces the cached channel; an empty one makes the next
        // getPublishAppMarket resolve it again.
        mChannel = channel;
    }

    /**
     * Desc: 获取渠道
     *
     * @return
     */
    public String getPublishAppMarket() {
        // Resolves once and caches in mChannel. A profile value that is non-empty and not DEFAULT
        // in any case wins and is saved when it differs from the stored one; otherwise the stored
        // value is used. Example: profile marketA, stored marketB gives marketA and saves it;
        // profile default, stored marketB gives marketB. If both are empty, default is returned
        // and kept.
        if (TextUtils.isEmpty(mChannel)) {
            String lastPublishAppMarket = com.kwai.common.utils.DataUtil.getSPValue(KEY_RELEASE_CHANNEL);
            String profilePublishAppMarket = getPublishAppMarketFromProfile();
            // 判断是否和上次读取的一致，不一致时重新保存
            if (!TextUtils.isEmpty(profilePublishAppMarket) && !DEFAULT.equalsIgnoreCase(profilePublishAppMarket)) {
                mChannel = profilePublishAppMarket;
                if (!lastPublishAppMarket.equalsIgnoreCase(profilePublishAppMarket)) {
                    com.kwai.common.utils.DataUtil.saveSPValue(KEY_RELEASE_CHANNEL, mChannel);
                }
            } else {
                mChannel = lastPublishAppMarket;
            }
        }
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = "default";
        }
        return mChannel;
    }

    private static boolean sHasReadMarketFromProfile = false;
    private static String sAppMarketInProfile = "";

    public static String getPublishAppMarketFromProfile() {
        // Tries three sources in order, stopping at the first non-empty one: data appended to the
        // APK under MAGIC_SIGN, the bundled publish_app_market property, then
        // allin_developer_config.properties. The result may still be empty.
        String profileChannel = com.kwai.common.utils.AllInSdkUtil.readAppendInfoInAPKFile(MAGIC_SIGN);
        if (TextUtils.isEmpty(profileChannel)) {
            profileChannel = GlobalData.getPropertieByKey(KEY_PUBLISH_APP_MARKET, "");
            if (TextUtils.isEmpty(profileChannel)) {
                Properties properties = com.kwai.common.utils.AllInSdkUtil.getProperties(GlobalData.getContext(), "allin_developer_config.properties");
                if (properties != null && properties.containsKey(KEY_PROFILE_CHANNEL)) {
                    profileChannel = properties.getProperty(KEY_PROFILE_CHANNEL);
                }
            }
        }
        return profileChannel;
    }

    public boolean isUE4Engine() {

        // Returns the flag set by setIsUE4Engine; the isUE4Engine key in refresh writes a
        // different field and does not change this result.
        return mIsUE4Engine;

    }

    /**
     * @param engine
     */
    public void setIsUE4Engine(boolean engine) {
        mIsUE4Engine = engine;
    }

    /**
     * Desc: lite 的 config 只保留部分配置
     *
     * @return
     */
    public CommonConfig toLiteConfig() {
        // Copies only the app id and UE4 flag into a new instance outside the singleton; other
        // instance fields keep their defaults, while static state such as the agent stays shared.
        CommonConfig liteConfig = new CommonConfig();
        liteConfig.setAppId(getAppId());
        liteConfig.setIsUE4Engine(isUE4Engine());
        return liteConfig;
    }

    private static class CommonConfigHolder {
        /**
         * Holder idiom: built when this class is first loaded, which getInstance triggers.
         */
        private static CommonConfig INSTANCE = new CommonConfig();
    }

    public List<String> getQuickLoginScopes() {
        // Returns the live list, which refresh clears and refills in place.
        return quickLoginScopes;
    }

    public List<LoginMode> getQuickLoginTypes() {
        return quickLoginTypes;
    }

    private int parseInt(String value) {
        // Logs and returns 0 when the text is not a decimal int, e.g. 2.5 or 99999999999 both give
        // 0.
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (java.lang.NumberFormatException e) {
            KwaiSDKlog.e("Config", " 解析int变量异常：" + e.getMessage());
        }
        return result;
    }

    public void refresh(Map<String, String> gameInfo) {
        // Only non-empty values overwrite, so keys that are absent or blank keep their earlier
        // values; a null or empty map changes nothing.
        if (gameInfo != null && gameInfo.size() > 0) {
            if (!TextUtils.isEmpty(gameInfo.get(KEY_KWAI_GAME_APP_ID))) {
                mAppId = gameInfo.get(KEY_KWAI_GAME_APP_ID);
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_KWAI_GAME_FLOAT_VIEW_LOCATION))) {
                floatViewLocation = parseInt(gameInfo.get(KEY_KWAI_GAME_FLOAT_VIEW_LOCATION));
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_KWAI_IS_UE4_ENGINE))) {
                isUE4Engine = Boolean.parseBoolean(gameInfo.get(KEY_KWAI_IS_UE4_ENGINE));
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_KWAI_HIDE_LOGIN_WELCOME_TOAST))) {
                hideLoginWelcomeToast = Boolean.parseBoolean(gameInfo.get(KEY_KWAI_HIDE_LOGIN_WELCOME_TOAST));
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_KWAI_GAME_QUICK_LOGIN_TYPE))) {
                String quickLoginType = gameInfo.get(KEY_KWAI_GAME_QUICK_LOGIN_TYPE);
                // Cleared before parsing, so a non-empty value replaces the old list even if no
                // entry parses. Each comma-separated entry must match a LoginMode constant name
                // exactly, including case and with no spaces; a mismatch throws
                // IllegalArgumentException, which is logged and the entry skipped.
                quickLoginTypes.clear();
                String[] loginTypes = quickLoginType.split(",");
                if (loginTypes != null && loginTypes.length > 0) {
                    for (String loginType : loginTypes) {

                        try {
                            LoginMode loginMode = LoginMode.valueOf(loginType);
                            if (loginMode != null) {
                                quickLoginTypes.add(loginMode);
                            }
                        } catch (IllegalArgumentException e) {
                            KwaiSDKlog.e("CommonConfig", " 解析loginType异常" + e.getMessage());
                        }

                    }
                }
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_KWAI_GAME_QUICK_LOGIN_SCOPES))) {
                String quickLoginScopes = gameInfo.get(KEY_KWAI_GAME_QUICK_LOGIN_SCOPES);
                this.quickLoginScopes.clear();
                // String.split keeps empty entries between commas but drops trailing ones: a,,b
                // gives [a, , b] and a,b, gives [a, b]. Entries are added untrimmed.
                String[] scopes = quickLoginScopes.split(",");
                if (scopes != null && scopes.length > 0) {
                    for (String scope : scopes) {
                        this.quickLoginScopes.add(scope);
                    }
                }
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_KWAI_GAME_PROHIBITED_FLOAT_VIEW))) {
                prohibitedFloatView = Boolean.parseBoolean(gameInfo.get(KEY_KWAI_GAME_PROHIBITED_FLOAT_VIEW));
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_KWAI_GAME_ACCOUNT_CENTER_STYLE))) {
                accountCenterStyle = parseInt(gameInfo.get(KEY_KWAI_GAME_ACCOUNT_CENTER_STYLE));
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_PUSH_XM_APP_ID))) {
                xmPushAppId = gameInfo.get(KEY_PUSH_XM_APP_ID);
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_PUSH_XM_APP_KEY))) {
                xmPushAppKey = gameInfo.get(KEY_PUSH_XM_APP_KEY);
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_PUSH_OP_APP_ID))) {
                opPushAppId = gameInfo.get(KEY_PUSH_OP_APP_ID);
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_PUSH_OP_APP_KEY))) {
                opPushAppKey = gameInfo.get(KEY_PUSH_OP_APP_KEY);
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_PUSH_MZ_APP_ID))) {
                mzPushAppId = gameInfo.get(KEY_PUSH_MZ_APP_ID);
            }
            if (!TextUtils.isEmpty(gameInfo.get(KEY_PUSH_MZ_APP_KEY))) {
                mzPushAppKey = gameInfo.get(KEY_PUSH_MZ_APP_KEY);
            }
            // Uses containsKey rather than an emptiness check, so a present but empty value clears
            // the cached channel and getPublishAppMarket resolves it again.
            if (gameInfo.containsKey(KEY_PUBLISH_APP_MARKET)) {
                mChannel = gameInfo.get(KEY_PUBLISH_APP_MARKET);
            }
        }
    }

    /**
     * 推送信息获取
     */
    public String getXmPushAppId() {
        return xmPushAppId;
    }

    public String getXmPushAppKey() {
        return xmPushAppKey;
    }

    public String getOpPushAppId() {
        return opPushAppId;
    }

    public String getOpPushAppKey() {
        return opPushAppKey;
    }

    public String getMzPushAppId() {
        return mzPushAppId;
    }

    public String getMzPushAppKey() {
        return mzPushAppKey;
    }

    /**
     * 获取 sdk 插件的渠道
     */
    public String getChannel() {
        // Asks the plugin manager for the loaded ISdk implementation; without one the channel is
        // an empty string.
        ISdk sdk = PluginsManager.getInstance().getSdkImpl();
        if (sdk == null) {
            return "";
        }
        return sdk.getChannel();
    }

    /**
     * 获取 channel sdk version
     */
    public String getChannelSdkVersion() {
        String channelVersion = "";
        // Looks the plugin up by the ISdk class, a different call from getChannel's getSdkImpl; an
        // absent plugin yields an empty string.
        ISdk iSdk = PluginsManager.getInstance().getPluginInstance(ISdk.class);
        if (iSdk != null) {
            channelVersion = iSdk.getVersion();
        }
        return channelVersion;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    public boolean isShowKwaiLogin() {
        // Reads the preference first and, when it is empty, copies the bundled property into
        // preferences. Only text equal to true, ignoring case, gives true; missing or other text
        // gives false.
        String isShowKwaiLoginValue = com.kwai.common.utils.PreferenceUtil.get("is_show_kwai_quick_login", "");
        if (TextUtils.isEmpty(isShowKwaiLoginValue)) {
            isShowKwaiLoginValue = GlobalData.getPropertieByKey("is_show_kwai_quick_login", "");
            com.kwai.common.utils.PreferenceUtil.save("is_show_kwai_quick_login", isShowKwaiLoginValue);
        }
        return TextUtils.isEmpty(isShowKwaiLoginValue) ? false : Boolean.parseBoolean(isShowKwaiLoginValue);
    }

    public boolean isShowBlackTagLogin() {
        // Same preference-then-property fallback as isShowKwaiLogin, for is_show_black_tag_login.
        String isShowBlackTagValue = com.kwai.common.utils.PreferenceUtil.get("is_show_black_tag_login", "");
        if (TextUtils.isEmpty(isShowBlackTagValue)) {
            isShowBlackTagValue = GlobalData.getPropertieByKey("is_show_black_tag_login", "");
            com.kwai.common.utils.PreferenceUtil.save("is_show_black_tag_login", isShowBlackTagValue);
        }
        return TextUtils.isEmpty(isShowBlackTagValue) ? false : Boolean.parseBoolean(isShowBlackTagValue);
    }

    public boolean isShowWXLogin() {
        // This and the three methods below read preferences only, with no property fallback;
        // anything other than true, ignoring case, gives false.
        String value = com.kwai.common.utils.PreferenceUtil.get("kwai_wx_allow", "");
        return TextUtils.isEmpty(value) ? false : Boolean.parseBoolean(value);
    }

    public boolean isShowQQLogin() {
        String value = com.kwai.common.utils.PreferenceUtil.get("kwai_qq_allow", "");
        return TextUtils.isEmpty(value) ? false : Boolean.parseBoolean(value);

    }

    public boolean isShowTouristLogin() {
        String value = com.kwai.common.utils.PreferenceUtil.get("kwai_tourist_allow", "");
        return TextUtils.isEmpty(value) ? false : Boolean.parseBoolean(value);
    }

    public boolean isShowTapLogin() {
        String value = com.kwai.common.utils.PreferenceUtil.get("kwai_taptap_allow", "");
        return TextUtils.isEmpty(value) ? false : Boolean.parseBoolean(value);
    }
}
