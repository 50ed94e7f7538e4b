/*
 * Declares the whole contract of an SDK client: initialization, login and account binding,
 * anti-addiction and real-name checks, payment, push, reporting, sharing, remote config and
 * forwarding of Android lifecycle callbacks. Most results come back through listener or callback
 * arguments, and a few methods return a boolean or data directly. The interface itself holds no
 * state and sets no call order; any such rules belong to implementations.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.common.AllInExitListener;
import com.kwai.common.FeaturesListType;
import com.kwai.common.ICallback;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.communityrn.IKwaiCommunityMessageListener;
import com.kwai.common.communityrn.IKwaiCommunityRouteListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.AppConfig;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.mock.location.LocationCallback;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.NoticeType;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.common.plugins.dns.DnsLookupListener;
import com.kwai.common.push.OnNotificationCallback;
import com.kwai.common.push.OnNotificationSettingsCallback;
import com.kwai.common.quickjump.QuickJumpKeyEnableListener;
import com.kwai.common.quickjump.QuickJumpListener;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.AllinScanQRCodeListener;
import com.kwai.common.user.TimeConvertListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;
import com.kwai.common.user.gift.KwaiGameBindInfo;
import com.kwai.common.user.gift.KwaiGameCertInfo;
import com.kwai.common.user.gift.KwaiGameCertListener;
import com.kwai.common.user.gift.KwaiGameGiftActivityType;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface ISDKClient {

    /**
     * 获取当前版本号
     */
    String getChannelSdkVersion();

    /**
     * 获取应用配置
     */
    AppConfig getConfig();

    /**
     * 初始化
     *
     * @param useTestEnv 是否使用测试环境
     * @param gameId     游戏id
     */
    void init(boolean useTestEnv, AllInInitListener initListener, String gameId, int[] features);

    /**
     * Overload of init that also takes an AllInCloudRunModeListener. The other parameters match
     * the four-argument form above, including the features array.
     */
    void init(boolean useTestEnv, AllInInitListener initListener, AllInCloudRunModeListener cloudRunModeListener, String gameId, int[] features);

    /**
     * 显示测试工具
     */
    boolean showTestSuite(Context context);


    /**
     * 当前UTC时间戳
     */
    void getCurrentUTCTime(TimeConvertListener listener);

    /**
     * MockID
     */
    String getTestId();


    /**
     * 统一账号中心
     */
    void showAccountCenter(Activity activity);


    // Login
    /**
     * 绑定账号
     */
    void bindUserAccount(UserType.Login loginType);

    /**
     * 解绑账号
     */
    void unBindUserAccount(UserType.Login loginType);

    /**
     * 查询防沉迷信息
     */
    void queryAntiAddiction(AllInRealNameListener listener);

    /**
     * Returns addiction information directly, whereas queryAntiAddiction above delivers its answer
     * to a listener.
     */
    AddictionInfo getAddictionInfo();

    /**
     * 实名注册
     */
    void realNameRegister(AllInRealNameListener listener);

    /**
     * Asks about one gift-activity type, and the status goes to the listener rather than being
     * returned.
     */
    void checkGiftActivityStatus(KwaiGameGiftActivityType kwaiGameGiftActivityType, KwaiGameGiftActivityTypeListener listener);

    /**
     * Answers through its return value and takes no arguments, unlike showAccountManager further
     * down, which only displays a screen.
     */
    boolean isAccountManagerSupport();

    /**
     * 显示userId的用户信息
     */
    void showProfile(Activity activity, String userId);

    /**
     * 显示反馈界面
     */
    boolean showFeedBackActivity(Activity activity);

    /**
     * Overload of showFeedBackActivity that also passes a map of string parameters. Both forms
     * return a boolean.
     */
    boolean showFeedBackActivity(Activity activity, Map<String, String> param);

    /**
     * 显示隐私协议
     */
    void showPrivacyPolicy(Context context);

    /**
     * 显示用户协议
     */
    void showUserAgreement(Context context);

    /**
     * Takes the protocol as a single string, unlike the two Context-based display methods above.
     */
    void showPrivacyProtocol(String protocol);

    /**
     * Kapp日志处理上报
     */
    void crashLogReport(String logType, String key, String throwable, String content);

    /**
     * Kapp自定义异常上报
     */
    void reportCustomException(String exceptionItemKey, String reason, Map<String, String> customExceptionData);

    /**
     * 注册崩溃上报参数监听
     */
    void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener);

    /**
     * 退出APP
     */
    boolean exitApp(AllInExitListener listener);

    /**
     * 绑定指定类型的账号
     */
    boolean bind(UserType.Login loginType);

    /**
     * No-argument form of bind; the overload above names a login type explicitly.
     */
    boolean bind();

    /**
     * 切换登陆用户
     */
    void switchLogin();

    /**
     * Overload of switchLogin that names the login type to switch to.
     */
    void switchLogin(UserType.Login loginType);

    /**
     * 登录
     */
    void login(AllInUserListener listener);

    /**
     * 使用指定登录方式登录
     */
    boolean login(AllInUserListener listener, UserType.Login loginType);


    /**
     * 登出账号
     */
    void logoffAccount(AllInUserListener listener);

    /**
     * 注销账号
     */
    void logoff(AllInUserListener listener);

    /**
     * 更新token
     */
    void refreshToken(AllInUserListener listener);

    /**
     * Generic extension call that takes a type, key and value; the outcome is reported to the
     * AllInExtendListener.
     */
    void gameExtend(String type, String key, String value, AllInExtendListener listener);

    /**
     * 游戏存档上传
     */
    boolean save(Activity activity, File saveFile);


    /**
     * 显示账号管理器界面
     */
    void showAccountManager();


    /**
     * 快速跳转
     */
    void quickJump(String path, QuickJumpListener listener);

    /**
     * 校验快跳Key是否启用
     */
    void checkQuickJumpEnable(String key, QuickJumpKeyEnableListener listener);

    /**
     * The scan result arrives through the listener, not a return value.
     */
    void scanQRCode(AllinScanQRCodeListener listener);


    // PAY
    void pay(final PayModel payModel, AllInPayListener allInPayListener);

    /**
     * Second payment entry point with the same parameters as pay. Both report through
     * AllInPayListener.
     */
    void payProduction(PayModel payModel, AllInPayListener allInPayListener);

    /**
     * 查询商品信息
     */
    void queryProductDetails(List<String> productIds, boolean inApp, String appVersion, ICallback<List<ProductDetail>> callback);

    // 推送
    /**
     * 开启通知推送权限对话框
     */
    void openNotification();

    /**
     * 是否允许通知推送权限
     */
    void isNotificationEnable(OnNotificationSettingsCallback callback);

    /**
     * Registers the callback for notification events, which is separate from the settings callback
     * passed to isNotificationEnable.
     */
    void setPushCallback(OnNotificationCallback callback);


    //其他
    /**
     * 上报额外的数据
     */
    void reportExtraData(ReportModel extraDatas);

    /**
     * 注册Feature
     */
    void registerFeatures(FeaturesListType type, Map<String, String> label);

    /**
     * 判断某个api是否可用
     *
     * @return true：可用，false：不可用
     */
    boolean apiAvailable(String apiString);

    /**
     * 上报CDN资源下载情况
     * @param appId   游戏appId
     * @param bizId   资源biz
     * @param url     CDN资源下载url
     * @param cdnHost   CDN资源下载host
     */
    void onCDNResourceDownloadReport(String appId, String bizId, String url, String cdnHost,
                                     DownloadStatusType status, String errorMsg,
                                     long contentLength, DownloadResourceType type, long cost,
                                     long downloadSize, long totalSize, int retryCount,
                                     String taskOrderId, String dnsInfo, String taskIdInfo);

    /**
     * Mirrors the Application callbacks for terminate, configuration change, attachBaseContext and
     * onCreate, each taking the matching argument.
     */
    void onAppTerminate();

    void onAppConfigurationChanged(Configuration newConfig);

    void onAppAttachBaseContext(Application base);

    void onAppCreate(Application app);

    /**
     * Activity-level hooks that take the Activity plus the arguments of the matching Android
     * callback, such as request and result codes, or permissions with their grant results.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Sets the listener for permission-agree clicks, typed by PermissionRemindManager.
     */
    void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener listener);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRestart(Activity activity);

    /**
     * Getter and setter pair for the oversea privacy state, each keyed by a Context.
     * enableOverseaPrivacy below takes only a flag.
     */
    boolean getOverseaPrivacyState(Context context);

    void setOverseaPrivacyState(Context context, boolean show);

    void enableOverseaPrivacy(boolean enable);

    void registerRNCommunityMessageListener(IKwaiCommunityMessageListener msgListener);

    void getGameNotice(NoticeType type, GameNoticeCallback callback);

    /**
     * Takes a version number, a context string and a free-form data map.
     */
    void trackEvent(int version, String context, Map<String, Object> data);
    /**
     * Paired with setChannelParams, which supplies channel parameters as a string map.
     */
    String getChannel();

    void setChannelParams(Map<String, String> params);

    /**
     * Pairs with getCertCustomUIInfo and getBindPhoneCustomUIInfo, which return KwaiGameCertInfo
     * and KwaiGameBindInfo directly.
     */
    void registerCustomCertUIListener(KwaiGameCertListener listener);

    KwaiGameCertInfo getCertCustomUIInfo();

    KwaiGameBindInfo getBindPhoneCustomUIInfo();

    /**
     * A map of params goes in, and the hosts come back through DnsLookupListener.
     */
    void getAllHosts(Map<String, Object> params, DnsLookupListener listener);

    /**
     * Routes by name with one string of params. The result reaches the route listener, while
     * isRNCommunityEnable below is a separate boolean check.
     */
    void rnCommunityRoute(String routeName, String params, IKwaiCommunityRouteListener routeListener);

    boolean isRNCommunityEnable();

    /**
     * closeFloat takes no Activity, while showFloat and hideFloat each take one.
     */
    void closeFloat();

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    void getActivitySwitch(KwaiGameGiftActivityType type, KwaiGameActivitySwitchListener listener);

    void showGameNoticeDialog(NoticeType type);

    void reportScene(String sceneId, String sceneName);

    void uploadLog(String description, LogReportManager.LogUploadListener listener);

    /**
     * The two shareMessageToBuddy overloads differ only in the type of headUrl: a byte array here
     * and a String in the next.
     */
    void shareMessageToBuddy(Activity activity, String sdkPkgName, String sdkExtraCls, String nickName, String phoneNum, String kwaiId, byte[] headUrl);

    void shareMessageToBuddy(Activity activity, String sdkPkgName, String sdkExtraCls, String nickName, String phoneNum, String kwaiId, String headUrl);

    /**
     * Reporting group: network delay as four strings, picture quality as a level string,
     * consumption as a double, target FPS as an int and free-form expand info as a HashMap.
     */
    void reportGameNetworkWithDelayTime(String host,String ip,String ping,String traceroute);

    void reportGamePictureQuality(String level);

    void reportGameConsumption(double quantity);

    void reportGameTargetFPS(int fps);

    void reportGameExpandInfo(HashMap<String, String> data);

    /**
     * Takes no argument, whereas addKwaiShareListener below takes a callback.
     */
    void removeShareListener();

    void share(Activity activity, File imgFile, String contentUrl, String title);

    void addKwaiShareListener(IKwaiShareCallback listener);

    /**
     * Remote config group. Fetch-and-activate reports through its listener, the two getters return
     * values directly, and defaults and the fetch interval in seconds are set by plain calls.
     */
    void remoteFetchAndActive(KwaiRemoteFetchListener listener);

    HashMap<String, String> getRemoteConfigAllValues();

    String getRemoteConfigConfigValue(String key);

    void setRemoteDefaultsValues(HashMap<String, String> values);

    void setRemoteFetchIntervalInSeconds(int seconds);

    /**
     * 敏感词检测
     */
    void checkSensitiveWords(List<String> words, CheckSensitiveListener listener);

    /**
     * The parameter name repeats its type name, LocationCallback.
     */
    void getLocation(LocationCallback LocationCallback);

    /**
     * Takes the welcome text as a single string.
     */
    void setWelcomeMessage(String welcomeInfo);
}
