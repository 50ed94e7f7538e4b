/*
 * Exposes game-platform SDK features to the game as static calls, all backed by one shared client
 * chosen when the class loads. The static block builds the implementation class by reflection and,
 * if that fails, installs a MockSDKClient and sets the mock flag. Most methods forward to that
 * client when it is non-null and otherwise return an empty string, false, null or a default
 * object. Many calls first wrap the caller's listener through MockDynamicIntercept and record the
 * call with dynamicCheckLog. A few calls skip the client entirely and go to KwaiUserDispatcher,
 * GameLog, KwaiSoDownloadTask, UpdateManager or DataUtil.
 */
package com.kwai.opensdk.allin.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Pair;

import com.kwai.common.AllInExitListener;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.assetsdownloader.listener.IKwaiSoUpdateListener;
import com.kwai.common.assetsdownloader.sodownload.KwaiSoDownloadTask;
import com.kwai.common.communityrn.IKwaiCommunityMessageListener;
import com.kwai.common.communityrn.IKwaiCommunityRouteListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.AppConfig;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.GameLog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.upgrade.AllInApkUpgradeListener;
import com.kwai.common.internal.upgrade.UpdateManager;
import com.kwai.common.mock.MockSDKClient;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.mock.location.LocationCallback;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.NoticeType;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.common.plugins.dns.DnsLookupListener;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.push.OnNotificationCallback;
import com.kwai.common.push.OnNotificationSettingsCallback;
import com.kwai.common.quickjump.GameJumpManager;
import com.kwai.common.quickjump.QuickJumpKeyEnableListener;
import com.kwai.common.quickjump.QuickJumpListener;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.AllinScanQRCodeListener;
import com.kwai.common.user.TimeConvertListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.gift.DefaultGameCertInfoImpl;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;
import com.kwai.common.user.gift.KwaiGameBindInfo;
import com.kwai.common.user.gift.KwaiGameBindInfoImpl;
import com.kwai.common.user.gift.KwaiGameCertInfo;
import com.kwai.common.user.gift.KwaiGameCertListener;
import com.kwai.common.user.gift.KwaiGameGiftActivityType;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllInSDKClient {
    /**
     * Holds the class's simple name, "AllInSDKClient", and is computed once at class load.
     */
    public static final String TAG = AllInSDKClient.class.getSimpleName();

    /**
     * The one backing client shared by every forwarding method. Only the static block below
     * assigns it, either to the reflectively built implementation or to the mock.
     */
    private static ISDKClient sISDKClient;

    /**
     * Public and writable, so any caller can flip it after load. apiAvailable reads it on every
     * call to decide whether to ask the client at all.
     */
    public static boolean isMock = false;
    /**
     * One-shot guard so that only the first onAppAttachBaseContext call reaches the client. This
     * class never resets it.
     */
    private static boolean isOnAppAttachBaseContextInvoke = false;
    /**
     * One-shot guard for onAppCreate. It is independent of the attach guard, so nothing here
     * forces the order between the two hooks.
     */
    private static boolean isOnAppCreateInvoke = false;
    // 静态初始化allin sdkiml，失败时使用 mock 实现
    static {
        // Loading by class name means the implementation need not be on the compile path. Any
        // Exception falls back to the mock: a missing class, a class with no usable no-argument
        // constructor, or one that is not an ISDKClient (ClassCastException at the cast). Errors
        // thrown while loading are not caught.
        try{
            Class<?> aClass = Class.forName("com.kwai.opensdk.AllInSDKClientImpl");
            sISDKClient = (ISDKClient) aClass.newInstance();
        }catch (Exception e){
            // The trace goes to standard error. The mock flag is set before the mock client is
            // assigned, so both always describe the same state once the block ends.
            e.printStackTrace();
            isMock = true;
            sISDKClient = new MockSDKClient();
        }
    }

    public static String getVersion()
    {
        // A fixed facade version string, returned whichever client was loaded.
        return "2.7.0";
    }

    /**
     * 接口是否可用，mock 模式下始终可用
     * @param apiName
     * @return
     */
    public static boolean apiAvailable(String apiName) {
        // In mock mode every api name counts as available, and the mock client is not asked.
        if (isMock) {
            return true;
        }
        if (sISDKClient != null) {
            return sISDKClient.apiAvailable(apiName);
        }
        // With no client the answer defaults to true, the same as mock mode.
        return true;
    }

    /**
     * 初始化
     * @param isDebug
     * @param allInInitListener
     * @param gameName
     * @param plugins
     */
    public static void init(boolean isDebug, AllInInitListener allInInitListener, String gameName, int[] plugins) {
        // Forwards with a null upgrade listener, so UpdateManager receives null.
        init(isDebug, allInInitListener, gameName, plugins, null);
    }

    /**
     * 初始化
     * @param isDebug
     * @param allInInitListener
     * @param gameName
     * @param plugins
     * @param allInApkUpgradeListener
     */
    public static void init(boolean isDebug, AllInInitListener allInInitListener, String gameName, int[] plugins,
                            AllInApkUpgradeListener allInApkUpgradeListener) {
        // Runs before the client check, so the upgrade listener is handed to UpdateManager even
        // when there is no client. A null argument is passed through unchanged.
        UpdateManager.getInstance().setAllinApkUpgradeListener(allInApkUpgradeListener);

        if (sISDKClient != null) {
            // The wrapper replaces the caller's listener, so the implementation calls back through
            // MockDynamicIntercept. The log below still records whether the original listener was
            // null.
            AllInInitListener initListenerWrapper = MockDynamicIntercept.getInstance().getAllinInitListenerWrapper(allInInitListener);
            // The implementation receives plugins exactly as given, including null, because
            // normalization happens only after this call.
            sISDKClient.init(isDebug, initListenerWrapper, gameName, plugins);
            // Affects only the log. A null array is logged as "[]" rather than "null", which is
            // what Arrays.toString(null) would produce.
            if (plugins == null) {
                plugins = new int[0];
            }
            // The record is written after init returns. The key "idDebug" is used as it stands by
            // whatever reads these logs.
            MockDynamicIntercept.getInstance().
                    dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_INIT, Pair.create("idDebug", isDebug),
                    Pair.create("allInInitListener", MockDynamicIntercept.isObjectNulll(allInInitListener)),
                    Pair.create("gameName", gameName), Pair.create("plugins", Arrays.toString(plugins)));
        }
    }

    public static void init(boolean isDebug, AllInInitListener allInInitListener, String gameName, String gameId, int[] plugins){
        // Forwards with a null upgrade listener, so UpdateManager receives null just as in the
        // four-argument form.
        init(isDebug, allInInitListener, gameName, plugins, null);
    }

    /**
     * 初始化
     * @param allInInitListener
     * @param gameName
     * @param plugins
     */
    public static void init(AllInInitListener allInInitListener, String gameName, int[] plugins){
        // Debug mode is fixed to false and no upgrade listener is set.
        init(false, allInInitListener, gameName, plugins, null);
    }

    /**
     * 初始化
     * @param allInInitListener
     * @param gameName
     * @param plugins
     * @param allInApkUpgradeListener
     */
    public static void init(AllInInitListener allInInitListener, String gameName, int[] plugins,
                            AllInApkUpgradeListener allInApkUpgradeListener) {
        // Same as the five-argument init, with debug mode fixed to false.
        init(false, allInInitListener, gameName, plugins, allInApkUpgradeListener);
    }

    /**
     * 初始化
     * @param isDebug
     * @param allInInitListener
     * @param cloudRunModeListener
     * @param gameName
     * @param plugins
     */
    public static void init(boolean isDebug, AllInInitListener allInInitListener,
                            AllInCloudRunModeListener cloudRunModeListener,
                            String gameName, int[] plugins) {
        // This overload never touches UpdateManager. The cloud run mode listener goes to the
        // implementation unwrapped, and only the init listener is wrapped.
        if (sISDKClient != null) {
            AllInInitListener initListenerWrapper = MockDynamicIntercept.getInstance().getAllinInitListenerWrapper(allInInitListener);
            sISDKClient.init(isDebug, initListenerWrapper, cloudRunModeListener, gameName, plugins);
            // As in the other init, null plugins become an empty array only for the log, after the
            // implementation has already received the original value.
            if (plugins == null) {
                plugins = new int[0];
            }
            MockDynamicIntercept.getInstance().
                    dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_INIT, Pair.create("idDebug", isDebug),
                            Pair.create("allInInitListener", MockDynamicIntercept.isObjectNulll(allInInitListener)),
                            Pair.create("gameName", gameName), Pair.create("plugins", Arrays.toString(plugins)));
        }
    }

    /**
     * sdk 绑定用户账号
     * @param alliance
     */
    public static void bindUserAccount(UserType.Login alliance) {
        // The log is written after delegating. A null login type is logged as the text "null", so
        // name() is never called on null.
        if (sISDKClient != null) {
            sISDKClient.bindUserAccount(alliance);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_BIND_USER_ACCOUNT,
                    Pair.create("userType", (null == alliance ? "null" : alliance.name())));
        }
    }
    /**
     * Mirrors bindUserAccount but logs under its own unbind feature pair.
     */
    public static void unBindUserAccount(UserType.Login alliance) {
        if (sISDKClient != null) {
            sISDKClient.unBindUserAccount(alliance);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_UN_BIND_USER_ACCOUNT,
                    Pair.create("userType", (null == alliance ? "null" : alliance.name())));
        }
    }

    /**
     * 退出游戏
     * @param allInExitLister
     */
    public static boolean exitApp(AllInExitListener allInExitLister) {
        // Returns the implementation's answer and logs after the call. Without a client, false is
        // returned and nothing is logged.
        if (sISDKClient != null) {
            boolean res = sISDKClient.exitApp(allInExitLister);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_EXIT_APP,
                    Pair.create("listener", MockDynamicIntercept.isObjectNulll(allInExitLister)));
            return res;
        }
        return false;
    }

    /**
     * 重试
     * @param runnable
     */
    public static void retry(Runnable runnable){
        // Runs the runnable once, synchronously on the calling thread, with no repetition or
        // exception handling. A null runnable throws NullPointerException.
        runnable.run();
    }

    /**
     * 获取渠道号
     * @return
     */
    public static String getChannel() {
        // An empty string stands for an unknown channel when there is no client.
        if (sISDKClient != null) {
            return sISDKClient.getChannel();
        }
        return "";
    }

    /**
     * 获取渠道SDK版本号
     */
    public static String getChannelSdkVersion() {
        if (sISDKClient != null) {
            return sISDKClient.getChannelSdkVersion();
        }
        return "";
    }

    /**
     * 获取配置
     * @return
     */
    public static AppConfig getConfig() {
        // Unlike the string getters, this returns null without a client, so callers must check
        // before use.
        if (sISDKClient != null) {
            return sISDKClient.getConfig();
        }
        return null;
    }

    /**
     * 获取游戏ID
     * @return
     */
    public static String getGameId()
    {
        // Bypasses the backing client and reads from the KwaiUserDispatcher singleton, so the
        // result does not depend on whether the mock is loaded.
        return KwaiUserDispatcher.getInstance().getGameId();
    }


    /**
     * 获取测试 ID
     * @return
     */
    public static String getTestId() {
        if (sISDKClient != null) {
            return sISDKClient.getTestId();
        }
        return "";
    }

    /**
     * 获取游戏公告
     * @param noticeType
     * @param callback
     */
    public static void getGameNotice(NoticeType noticeType, GameNoticeCallback callback) {
        if (sISDKClient != null) {
            // This call logs before delegating, so the record exists even if the implementation
            // throws. A null notice type is logged as "null".
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_NOTICE_INFO,
                    Pair.create("type", null == noticeType ? "null" : noticeType.name()),
                    Pair.create("callback", MockDynamicIntercept.isObjectNulll(callback)));
            sISDKClient.getGameNotice(noticeType, callback);
        }
    }

    /**
     * 展示游戏公告
     * @param noticeType
     */
    public static void showGameNoticeDialog(final NoticeType noticeType) {
        // The work is posted through ThreadUtil.executeUI, so the client check, the log and the
        // dialog all run later in the runnable rather than at call time. The parameter is final so
        // the anonymous class can capture it.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (sISDKClient != null) {
                    MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_NOTICE_SHOW,
                            Pair.create("type", noticeType == null ? "null" : noticeType.name()));
                    sISDKClient.showGameNoticeDialog(noticeType);
                }
            }
        });
    }

    /**
     * 展示隐私保护协议
     * @param userProtocol 展示哪一部分
     */
    public static void showPrivacyProtocol(final String userProtocol) {
        // Posted the same way as the notice dialog, but nothing is logged.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (sISDKClient != null) {
                    sISDKClient.showPrivacyProtocol(userProtocol);
                }
            }
        });
    }

    /**
     * 获取用户信息
     * @param userInfoListener
     */
    public static void getUserInfo(AllInUserInfoListener userInfoListener) {

        // No client check here. The wrapped listener goes straight to KwaiUserDispatcher, so this
        // works the same whichever client loaded.
        AllInUserInfoListener userInfoListenerWrapper = MockDynamicIntercept.getInstance().getAllInUserInfoListenerWrapper(userInfoListener);
        KwaiUserDispatcher.getInstance().queryUserInfo(userInfoListenerWrapper);

         // Written on every call, recording only whether the caller's original listener was null.
         MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_GET_USER_INFO,
                Pair.create("infoListener", MockDynamicIntercept.isObjectNulll(userInfoListener)));
    }

    /**
     * 打开通知
     */
    public static void openNotification() {
        if (sISDKClient != null) {
            sISDKClient.openNotification();
        }
    }

    /**
     * The result arrives only through the callback. Without a client, nothing in this class
     * invokes it.
     */
    public static void isNotificationEnable(OnNotificationSettingsCallback onNotificationSettingsCallback) {
        if (sISDKClient != null) {
            sISDKClient.isNotificationEnable(onNotificationSettingsCallback);
        }
    }

    /**
     * 推送
     * @param onNotificationCallback
     */
    public static void setPushCallback(OnNotificationCallback onNotificationCallback) {
        // Registers the push callback on the implementation. Without a client the callback is
        // dropped.
        if (sISDKClient != null) {
            sISDKClient.setPushCallback(onNotificationCallback);
        }
    }

    /**
     * 登出
     * @param userListener
     */
    public static void logoff(AllInUserListener userListener) {
        // Records the logout feature with no parameters, unlike logoffAccount below, which also
        // records the listener.
        if (sISDKClient != null) {
            sISDKClient.logoff(userListener);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGOUT);
        }
    }
    /**
     * A separate flow from logoff, with its own implementation method and its own feature pair.
     */
    public static void logoffAccount(AllInUserListener userListener) {
        if (sISDKClient != null) {
            sISDKClient.logoffAccount(userListener);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGOFF_ACCOUNT,
                    Pair.create("userListener", MockDynamicIntercept.isObjectNulll(userListener)));
        }
    }

    /**
     * 检查敏感词汇
     * @param inputList
     * @param checkSensitiveListener
     */
    public static void checkSensitiveWords(List<String> inputList, CheckSensitiveListener checkSensitiveListener) {
        // Logs before the client check, so a record is written even when there is no client. The
        // list object itself is passed to the log, not a copy or a count.
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SENSITIVE,
                Pair.create("inputList", null == inputList ? "null" : inputList),
                Pair.create("listener", MockDynamicIntercept.isObjectNulll(checkSensitiveListener)));
        if (sISDKClient != null) {
            sISDKClient.checkSensitiveWords(inputList, checkSensitiveListener);
        }
    }

    /**
     * 注册崩溃日志参数监听器
     * @param listener
     */
    public static void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener) {
        // Registration is logged without any detail about the listener.
        if (sISDKClient != null) {
            sISDKClient.registerCrashReportParamsListener(listener);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CRASH_LOG_REGISTER);
        }
    }

    /**
     * 日志上报
     * @param errorType
     * @param errorMessage
     * @param extras
     */
    public static void reportCustomException(String errorType, String errorMessage, Map<String, String> extras) {
        // Only errorType and errorMessage reach the log. The extras map goes to the implementation
        // but is not logged.
        if (sISDKClient != null) {
            sISDKClient.reportCustomException(errorType, errorMessage, extras);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CRASH_LOG_REPORT,
                    Pair.create("errorType", errorType), Pair.create("errorMessage", errorMessage));
        }
    }

    /**
     * Shares its feature pair with reportCustomException and adds the report type under the key
     * "crashType".
     */
    public static void crashLogReport(String reportType, String errorType, String errorMessage, String errorContent) {
        if (sISDKClient != null) {
            sISDKClient.crashLogReport(reportType, errorType, errorMessage, errorContent);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CRASH_LOG_REPORT,
                    Pair.create("crashType", reportType),
                    Pair.create("errorType", errorType),
                    Pair.create("errorMessage", errorMessage));
        }
    }

    /**
     * 打印日志
     * @param level
     * @param message
     */
    public static void printlnLog(ILog.LogLevel level, String message) {
        // Writes straight through GameLog whatever client is loaded. The dynamic-check record
        // carries no message text.
        GameLog.writeLog(level, message);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PRINTLOG);
    }

    /**
     * 打印日志
     * @param level
     * @param tag
     * @param message
     */
    public static void printlnLog(ILog.LogLevel level, String tag, String message) {
        GameLog.writeLog(level, tag, message);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PRINTLOG);
    }

    /**
     * 显示悬浮窗
     * @param activity
     */
    public static void showFloat(Activity activity) {
        // Shows the floating window for the given activity, then logs the show feature.
        if (sISDKClient != null) {
            sISDKClient.showFloat(activity);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_FLOAT);
        }
    }

    /**
     * 隐藏悬浮窗
     * @param activity
     */
    public static void hideFloat(Activity activity) {
        // Hides the floating window for the given activity, then logs the hide feature.
        if (sISDKClient != null) {
            sISDKClient.hideFloat(activity);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_HIDE_FLOAT);
        }
    }

    /**
     * 关闭悬浮窗
     */
    public static void closeFloat() {
        // Takes no activity, unlike show and hide, and logs the close feature afterward.
        if (sISDKClient != null) {
            sISDKClient.closeFloat();

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CLOSE_FLOAT);
        }
    }

    /**
     * 登录
     * @param userListener
     */
    public static void login(AllInUserListener userListener) {
        // The listener goes to the implementation unwrapped, and the log records only whether it
        // was null.
        if (sISDKClient != null) {
            sISDKClient.login(userListener);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGIN,
                    Pair.create("userListener", MockDynamicIntercept.isObjectNulll(userListener)));
        }
    }
    /**
     * Logs before delegating and returns the implementation's boolean. Without a client it returns
     * false and writes no log.
     */
    public static boolean login(AllInUserListener userListener, UserType.Login alliance) {
        if (sISDKClient != null) {
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_LOGIN,
                    Pair.create("userListener", MockDynamicIntercept.isObjectNulll(userListener)),
                    Pair.create("type", null == alliance ? "null" : alliance.name()));
            return sISDKClient.login(userListener, alliance);
        }
        return false;
    }

    /**
     * 切换账号
     */
    public static void switchLogin() {
        // Switching accounts is forwarded without any dynamic-check log.
        if (sISDKClient != null) {
            sISDKClient.switchLogin();
        }
    }
    public static void switchLogin(UserType.Login alliance) {
        if (sISDKClient != null) {
            sISDKClient.switchLogin(alliance);
        }
    }

    /**
     * 刷新 token
     * @param userListener
     */
    public static void refreshToken(AllInUserListener userListener){
        // The listener is passed unwrapped, and no log is written.
        if (sISDKClient != null) {
            sISDKClient.refreshToken(userListener);
        }
    }

    /**
     * 查询防沉迷信息
     */
    public static void queryAntiAddiction(AllInRealNameListener realNameListener){
        // Results come back only through the listener. Nothing is logged.
        if (sISDKClient != null) {
            sISDKClient.queryAntiAddiction(realNameListener);
        }
    }

    /**
     * 实名认证
     */
    public static void realNameRegister(){
        if (sISDKClient != null) {
            // Passes a null listener and writes no log, unlike the overload that takes a listener.
            sISDKClient.realNameRegister(null);
        }
    }

    /**
     * 实名认证
     */
    public static void realNameRegister(AllInRealNameListener realNameListener){
        if (sISDKClient != null) {
            // Logs after delegating. The log does not record whether the listener was null.
            sISDKClient.realNameRegister(realNameListener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CERTIFICATION);
        }
    }

    /**
     * 启动支付流程，游戏需要在可以支付的界面（如商店等）的合适时机调用本接口。
     * @param payModel
     * @param payListener
     */
    public static void pay(PayModel payModel, AllInPayListener payListener) {
        // The caller's listener is replaced by a MockDynamicIntercept wrapper before the payment
        // starts.
        if (sISDKClient != null) {
            AllInPayListener payListenerWrapper = MockDynamicIntercept.getInstance().getAllInPayListenerWrapper(payListener);
            sISDKClient.pay(payModel, payListenerWrapper);

            // The pay model is serialized to JSON with a new Gson for the log only, after the
            // payment call has returned.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PAY,
                    Pair.create("payModel", new Gson().toJson(payModel)),
                    Pair.create("payListener", MockDynamicIntercept.isObjectNulll(payListener)));
        }
    }

    /**
     * 生产环境
     * 启动支付流程，游戏需要在可以支付的界面（如商店等）的合适时机调用本接口。
     * @param payModel
     * @param payListener
     */
    public static void payProduction(PayModel payModel, AllInPayListener payListener) {
        // Same flow as pay, but calls payProduction and logs under a separate feature pair so the
        // two can be told apart.
        if (sISDKClient != null) {
            AllInPayListener payListenerWrapper = MockDynamicIntercept.getInstance().getAllInPayListenerWrapper(payListener);
            sISDKClient.payProduction(payModel, payListenerWrapper);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PAY_PRODUCTION,
                    Pair.create("payModel", new Gson().toJson(payModel)),
                    Pair.create("payListener", MockDynamicIntercept.isObjectNulll(payListener)));
        }
    }

    /**
     * 查询商品详情(此接口不上报监控)
     * @param productIds 商品ID
     * @param forceUpdate 是否强制更新
     * @param currency 币种
     * @param productListener
     */
    public static void queryProductDetails(List<String> productIds, boolean forceUpdate, String currency, ICallback<List<ProductDetail>> productListener) {
        // As its doc says, this is neither wrapped nor logged. The callback goes to the
        // implementation as given.
        if (sISDKClient != null) {
            sISDKClient.queryProductDetails(productIds, forceUpdate, currency, productListener);
        }
    }

    /**
     * 释放资源
     */
    public static void onAppTerminate() {
        // Forwards the terminate notice. The one-shot lifecycle flags are not reset here.
        if (sISDKClient != null) {
            sISDKClient.onAppTerminate();
        }
    }

    /**
     * 设置权限监听
     */
    public static void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener permissionListener) {
        if (sISDKClient != null) {
            // The wrapper is what the implementation stores. The log records whether the caller's
            // original listener was null.
            PermissionRemindManager.PermissionAgreeClickListener permissionListenerWrapper = MockDynamicIntercept.getInstance().getPermissionAgreeClickListenerWrapper(permissionListener);
            sISDKClient.setPermissionListener(permissionListenerWrapper);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_LISTENER,
                    Pair.create("agreeClickListener", MockDynamicIntercept.isObjectNulll(permissionListener)));
        }
    }

    /**
     * 快速跳转（已废弃）
     * @param key
     * @return
     */
    @Deprecated
    public static boolean checkQuickJumpEnable(String key) {
        // The asynchronous check is fired first with a null listener, which logs and calls the
        // implementation. The boolean returned comes from GameJumpManager's own synchronous check,
        // not from that call.
        checkQuickJumpEnable(key, null);
        return GameJumpManager.getInstance().checkQuickJumpEnable(key);
    }

    /**
     * 获取游戏key是否可以跳转
     * @param key
     */
    public static void checkQuickJumpEnable(String key, QuickJumpKeyEnableListener checkQuickJumpEnableListener) {
        if (sISDKClient != null) {
            // Logs before delegating, with no key recorded.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_JUMP_ENABLE);
            sISDKClient.checkQuickJumpEnable(key, checkQuickJumpEnableListener);
        }
    }

    /**
     * 快速跳转
     */
    public static void quickJump(String key, QuickJumpListener quickJumpListener) {
        if (sISDKClient != null) {
            // The listener object itself is passed to the log, not the null marker that other
            // methods use.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_JUMP,
                    Pair.create("key", key), Pair.create("quickJumpListener", quickJumpListener));
            sISDKClient.quickJump(key, quickJumpListener);
        }
    }

    /**
     * 上报用户属性
     * @param roleStateParams
     */
    public static void reportExtraData(ReportModel roleStateParams) {
        if (sISDKClient != null) {
            // The implementation is called first. All log building sits in the try block so that a
            // failure in serialization or logging never reaches the caller.
            sISDKClient.reportExtraData(roleStateParams);

            try {
                // The default feature pair, used when the model is null or its type is none of the
                // four handled below.
                Pair pair = MockDynamicCheckConstant.FEATURE_PAIR_REPORT_EXTRA_DATA;
                String params = "";
                // A null model leaves params as "" and keeps the default pair.
                if (roleStateParams != null) {
                    params = new Gson().toJson(roleStateParams);
                    ReportModel.ROLE.STATE type = roleStateParams.getReportType();
                    // For example, a LEVEL report produces the key "reportExtraData LEVEL" with
                    // the level-up label. A null type matches no branch, so name() is never
                    // reached for it.
                    if (ReportModel.ROLE.STATE.CREATE == type) {
                        pair = Pair.create("reportExtraData " + type.name(), "更新角色信息[创建角色]");
                    }  else if (ReportModel.ROLE.STATE.LOGIN == type) {
                        pair = Pair.create("reportExtraData " + type.name(), "更新角色信息[登录]");
                    }  else if (ReportModel.ROLE.STATE.LEVEL == type) {
                        pair = Pair.create("reportExtraData " + type.name(), "更新角色信息[升级]");
                    }  else if (ReportModel.ROLE.STATE.EXIT == type) {
                        pair = Pair.create("reportExtraData " + type.name(), "更新角色信息[退出]");
                    }
                }
                // The serialized model is logged as a second pair under the key "params".
                MockDynamicIntercept.getInstance().dynamicCheckLog(pair, new Pair<String, String>("params", params));
            } catch (Exception e) {
                // Any log failure is printed and swallowed. The report itself has already been
                // forwarded.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置游戏渠道参数
     * @param params
     */
    public static void setChannelParams(Map<String,String> params){
        // The map is forwarded as given, and nothing is logged.
        if(sISDKClient != null){
            sISDKClient.setChannelParams(params);
        }
    }

    /**
     * The integer type and the parameter map go to the implementation unchanged.
     */
    public static void trackEvent(int type, String eventKey, Map<String, Object> eventParameters) {
        if (sISDKClient != null) {
            sISDKClient.trackEvent(type, eventKey, eventParameters);
        }
    }

    /**
     * 分享
     * @param activity
     * @param imageFile
     * @param content
     * @param extra
     */
    public static void share(Activity activity, File imageFile, String content, String extra) {
        if (sISDKClient != null) {
            // Logs after sharing, without the content or the file.
            sISDKClient.share(activity, imageFile, content, extra);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SHARE);
        }
    }

    /**
     * 保存图片
     * @param activity
     * @param imageFile
     * @return
     */
    public static boolean save(Activity activity, File imageFile) {
        if (sISDKClient != null) {
            // Logs before delegating and returns the implementation's answer, or false without a
            // client.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SAVE);
            return sISDKClient.save(activity, imageFile);
        }
        return false;
    }

    public static void removeShareListener() {
        if (sISDKClient != null) {
            sISDKClient.removeShareListener();
        }
    }

    /**
     * 分享
     * @param kwaiShareListener
     */
    public static void addKwaiShareListener(IKwaiShareCallback kwaiShareListener) {
        if (sISDKClient != null) {
            sISDKClient.addKwaiShareListener(kwaiShareListener);
        }
    }

    public static void registerCustomCertUIListener(KwaiGameCertListener listener) {
        if (sISDKClient != null) {
            sISDKClient.registerCustomCertUIListener(listener);
        }
    }

    public static KwaiGameCertInfo getCertCustomUIInfo() {
        if (sISDKClient != null) {
            // This getter never returns null: a default instance is built when there is no client
            // or when the implementation returns null.
            KwaiGameCertInfo info = sISDKClient.getCertCustomUIInfo();
            if (null != info) {
                return info;
            }
        }
        // A new default object is created on each fallback call.
        return new DefaultGameCertInfoImpl();
    }

    public static boolean bind() {
        if (sISDKClient != null) {
            // Returns the implementation's answer, or false without a client.
            return sISDKClient.bind();
        }
        return false;
    }
    public static void bind(UserType.Login login) {
        if (sISDKClient != null) {
            sISDKClient.bind(login);
        }
    }
    public static KwaiGameBindInfo getBindPhoneCustomUIInfo() {
        if (sISDKClient != null) {
            // Unlike getCertCustomUIInfo, a null from the implementation is passed through. The
            // default object is used only when there is no client.
            return sISDKClient.getBindPhoneCustomUIInfo();
        }
        return new KwaiGameBindInfoImpl();
    }

    /**
     *是否为新用户
     */
    public static boolean isNewUser() {
        // Answered by KwaiUserDispatcher, not by the backing client.
        return KwaiUserDispatcher.getInstance().isNewUser();
    }

    /**
     * 查询防沉迷信息
     * @return
     */
    public static AddictionInfo getAddictionInfo() {
        if (sISDKClient != null) {
            // A null from the implementation is passed through. Only the no-client case builds a
            // fresh empty AddictionInfo.
            return sISDKClient.getAddictionInfo();
        }
        return new AddictionInfo();
    }

    /**
     * 获取游戏token
     */
    public static String getGameToken()
    {
        // Read from KwaiUserDispatcher, like the game id and the new-user flag.
        return KwaiUserDispatcher.getInstance().getGameToken();
    }

    /**
     * 分享图片和title到对应的渠道
     * @param activity  activity
     * @param title 分享的标题
     * @param content  分享的文本
     */
    public static void shareMessage(Activity activity,String authorUserID, String title, String content, String extra, String picUrl, String imageData) {
        if (sISDKClient != null) {
            // Maps the public name shareMessage to shareMessageToBuddy, passing a picture URL and
            // image data as strings.
            sISDKClient.shareMessageToBuddy(activity,authorUserID, title, content, extra, picUrl, imageData);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SHARE_MESSAGE);
        }
    }
    /**
     * Differs from the overload above only in that its last parameter is byte[] instead of String.
     * A call whose last argument is a bare null literal is therefore ambiguous and does not
     * compile.
     */
    public static void shareMessage(Activity activity, String authorUserID, String title, String thumbText, String content, String schema, byte[] pictureByte) {
        if (sISDKClient != null) {
            sISDKClient.shareMessageToBuddy(activity,authorUserID, title, thumbText, content, schema, pictureByte);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SHARE_MESSAGE);
        }
    }

    @Deprecated
    public static void enableOverseaPrivacy() {
        if (sISDKClient != null) {
            sISDKClient.enableOverseaPrivacy(true);
        }
    }

    public static void enableOverseaPrivacy(boolean isOpen) {
        if (sISDKClient != null) {
            // Forwards the caller's choice, unlike the deprecated form, which always passes true.
            sISDKClient.enableOverseaPrivacy(isOpen);
        }
    }

    public static void showUserAgreement(Context context) {
        if (sISDKClient != null) {
            sISDKClient.showUserAgreement(context);
        }
    }

    public static void showPrivacyPolicy(Context context) {
        if (sISDKClient != null) {
            sISDKClient.showPrivacyPolicy(context);
        }
    }

    /**
     * Reports false when there is no client.
     */
    public static boolean getOverseaPrivacyState(Context context) {
        if (sISDKClient != null) {
            return sISDKClient.getOverseaPrivacyState(context);
        }
        return false;
    }

    public static void setOverseaPrivacyState(final Context context, final boolean enable) {
        if (sISDKClient != null) {
            // Forwards the new state with the given context.
            sISDKClient.setOverseaPrivacyState(context, enable);
        }
    }

    /**
     * 展示用户主页
     * @param activity
     * @param targetOpenId
     */
    public static void showProfile(Activity activity, String targetOpenId) {
        if (sISDKClient != null) {
            sISDKClient.showProfile(activity, targetOpenId);
            // Logs the target open id after opening the profile.
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_PROFILE,
                    Pair.create("targetOpenId", targetOpenId));
        }
    }

    public static boolean showTestSuite(Context context) {
        if (sISDKClient != null) {
            // Returns whether the implementation showed the test suite, or false without a client.
            return sISDKClient.showTestSuite(context);
        }
        return false;
    }

    public static void reportGamePictureQuality(String quality) {
        if (sISDKClient != null) {
            // The quality string is forwarded as given.
            sISDKClient.reportGamePictureQuality(quality);
        }
    }
    public static void reportGameTargetFPS(int fps) {
        if (sISDKClient != null) {
            // The fps value is forwarded unchanged, with no range check here.
            sISDKClient.reportGameTargetFPS(fps);
        }
    }
    public static void reportGameNetworkWithDelayTime(String type, String network, String domain, String ip) {
        if (sISDKClient != null) {
            // All four strings are forwarded unchanged.
            sISDKClient.reportGameNetworkWithDelayTime(type, network, domain, ip);
        }
    }

    public static void reportGameExpandInfo(HashMap<String, String> map) {
        if (sISDKClient != null) {
            // The map is forwarded as given.
            sISDKClient.reportGameExpandInfo(map);
        }
    }
    public static void reportGameConsumption(double consumption) {
        if (sISDKClient != null) {
            // The value is forwarded unchanged.
            sISDKClient.reportGameConsumption(consumption);
        }
    }
    public static void reportScene(String name, String status) {
        if (sISDKClient != null) {
            // Both strings are forwarded unchanged.
            sISDKClient.reportScene(name, status);
        }
    }

    public static void onAppAttachBaseContext(Application application) {
        // The flag is set before delegating, so a call that throws still counts as done and later
        // calls are skipped. With no client the flag stays false.
        if (sISDKClient != null && !isOnAppAttachBaseContextInvoke) {
            isOnAppAttachBaseContextInvoke = true;
            sISDKClient.onAppAttachBaseContext(application);
        }
    }

    public static void onAppCreate(Application application) {
        // The same one-shot pattern as the attach hook, using its own flag.
        if (sISDKClient != null && !isOnAppCreateInvoke) {
            isOnAppCreateInvoke = true;
            sISDKClient.onAppCreate(application);
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (sISDKClient != null) {
            // Every request code is forwarded. This class does no filtering.
            sISDKClient.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (sISDKClient != null) {
            // Forwards activity-level configuration changes.
            sISDKClient.onConfigurationChanged(activity, newConfig);
        }
    }

    public static void onAppConfigurationChanged(Configuration newConfig) {
        if (sISDKClient != null) {
            // The application-level counterpart of onConfigurationChanged, forwarded without an
            // activity.
            sISDKClient.onAppConfigurationChanged( newConfig);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (sISDKClient != null) {
            // Results are forwarded whatever the request code.
            sISDKClient.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (sISDKClient != null) {
            // Forwards the new intent together with its activity.
            sISDKClient.onNewIntent(activity, intent);
        }
    }

    public static void onRestart(Activity activity) {
        if (sISDKClient != null) {
            // Forwards the restart notice for the given activity.
            sISDKClient.onRestart(activity);
        }
    }

    public static boolean isRNCommunityEnable() {
        if(sISDKClient != null){
            // Reports false when there is no client.
            return sISDKClient.isRNCommunityEnable();
        }
        return false;
    }
    public static void registerRNCommunityMessageListener(IKwaiCommunityMessageListener iKwaiCommunityMessageListener) {
        if(sISDKClient != null){
            // The listener is registered on the implementation unwrapped.
            sISDKClient.registerRNCommunityMessageListener(iKwaiCommunityMessageListener);
        }
     }
    public static void rnCommunityRoute(String reactModuleName, String reactProps,
                                        IKwaiCommunityRouteListener iKwaiCommunityRouteListener) {
        if(sISDKClient != null){
            // The module name, props string and listener are forwarded as given.
            sISDKClient.rnCommunityRoute(reactModuleName, reactProps,iKwaiCommunityRouteListener);
        }
    }

    public static boolean isAccountManagerSupport() {
        if(sISDKClient != null){
            // The answer is recorded with dynamicCheckCallbackLog before it is returned.
            boolean res =  sISDKClient.isAccountManagerSupport();
            MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_MANAGER,
                    "isAccountManagerSupport", Pair.create("isAccountManagerSupport", res));
            return res;
        }
        return false;
    }

    public static void showAccountCenter(Activity activity) {
        if(sISDKClient != null){
            sISDKClient.showAccountCenter(activity);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_CENTER);
        }
    }

    public static void showAccountManager() {
        if(sISDKClient != null){
            // Writes two records: a plain feature log, then a callback log that asks the
            // implementation again whether the account manager is supported.
            sISDKClient.showAccountManager();
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_MANAGER);
            MockDynamicIntercept.getInstance().dynamicCheckCallbackLog(MockDynamicCheckConstant.FEATURE_PAIR_ACCOUNT_MANAGER,
                    "isAccountManagerSupport", Pair.create("isAccountManagerSupport", sISDKClient.isAccountManagerSupport()));
        }
    }

    public static void getLocation(LocationCallback callback) {
        if(sISDKClient != null){
            // The callback is forwarded as given.
            sISDKClient.getLocation(callback);
        }
    }

    /**
     * 检查是否展示意见反馈页面
     * @param activity
     * @return
     */
    public static boolean showFeedBackActivity(Activity activity) {
        if (sISDKClient != null) {
            // Returns whether the implementation opened the page, or false without a client.
            return sISDKClient.showFeedBackActivity(activity);
        }
        return false;
    }

    /**
     * 检查是否展示意见反馈页面
     * @param activity
     * @param feedBackParams
     * @return
     */
    public static boolean showFeedBackActivity(Activity activity, Map<String,String> feedBackParams) {
        if (sISDKClient != null) {
            // Same as the one-argument form, but also passes the caller's parameter map.
            return sISDKClient.showFeedBackActivity(activity, feedBackParams);
        }
        return false;
    }

    /**
     * 扫描二维码
     * @param listener
     */
    public static void scanQRCode(AllinScanQRCodeListener listener){
        if (sISDKClient != null) {
            // The listener is forwarded as given.
            sISDKClient.scanQRCode(listener);
        }
    }

    public static void onCDNResourceDownloadReport(String resourceId, String resourceName, String resourceUrl,
                                             String md5, DownloadStatusType downloadStatusType, String filePath,
                                             long resourceSize, DownloadResourceType downloadResourceType, long downloadSize,
                                             long costTimes, long startTimes, int retryCount, String errorMessage) {

        if (sISDKClient != null) {
            // Takes two more arguments than this method accepts. Both trailing ones are filled
            // with empty strings.
            sISDKClient.onCDNResourceDownloadReport(resourceId, resourceName, resourceUrl, md5, downloadStatusType, filePath, resourceSize,
                    downloadResourceType, downloadSize, costTimes, startTimes, retryCount, errorMessage, "", "");
        }
    }

    /**
     * 获取 SO 下载框架
     */
    public static String getDownloadSoFramework()
    {
        // Answered by the KwaiSoDownloadTask singleton, independent of the backing client.
        return KwaiSoDownloadTask.getInstance().getDownloadSoFramework();
    }

    public static void startSoUpdate(IKwaiSoUpdateListener listener){
        // Starts the update on the KwaiSoDownloadTask singleton without checking for a client.
        KwaiSoDownloadTask.getInstance().startSoUpdate(listener);
    }

    /**
     * 获取 so 根路径
     */
    public static String getSoDownloadRootDir()
    {
        return KwaiSoDownloadTask.getInstance().getSoDownloadRootDir();
    }

    /**
     * 获取 DNS 池中的所有 host
     */
    public static void getAllHosts(Map<String, Object> inputMap, DnsLookupListener dnsLookupListener) {
        if (sISDKClient != null) {
            sISDKClient.getAllHosts(inputMap, dnsLookupListener);
        }
    }

    /**
     * 设置远程配置默认值
     */
    public static void setRemoteDefaultsValues(HashMap<String, String> defaultsValues){
        if (sISDKClient != null) {
            // Defaults are forwarded as given. Nothing is stored here.
            sISDKClient.setRemoteDefaultsValues(defaultsValues);
        }

    }
    /**
     * 获取远程配置的所有 key,value
     */
    public static HashMap<String, String> getRemoteConfigAllValues(){
        if (sISDKClient != null) {
            return sISDKClient.getRemoteConfigAllValues();
        }

        // A fresh empty map is returned on each no-client call, so changes made by the caller
        // affect nothing else.
        return new HashMap<>();
    }
    /**
     * 设置拉取时间间隔
     */
    public static void setRemoteFetchIntervalInSeconds(int seconds){
        if (sISDKClient != null) {
            // Seconds are forwarded unchanged. This method does not check for zero or negative
            // values.
            sISDKClient.setRemoteFetchIntervalInSeconds(seconds);
        }
    }
    /**
     * 从后台获取最新的数据
     */
    public static void remoteFetchAndActive(KwaiRemoteFetchListener fetchListener){
        if (sISDKClient != null) {
            // The result comes back only through the listener.
            sISDKClient.remoteFetchAndActive(fetchListener);
        }
    }
    /**
     * 获取远程配置的值
     */
    public static String getRemoteConfigConfigValue(String key){
        if (sISDKClient != null) {
            return sISDKClient.getRemoteConfigConfigValue(key);
        }
        // An empty string is returned for any key when there is no client.
        return "";
    }

    /**
     * 上传日志
     * @param replaceString
     * @param listener
     */
    public static void uploadLog(String replaceString,LogReportManager.LogUploadListener listener){
        if (sISDKClient != null) {
            // The replacement string is logged under the key "flatName", and the listener only as
            // a null marker.
            sISDKClient.uploadLog(replaceString,listener);
            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_UPLOADLOG,
                    Pair.create("flatName", replaceString),
                    Pair.create("logUploadListener", MockDynamicIntercept.isObjectNulll(listener)));
        }
    }

    /**
     * 测试接口
     */
    public static void test() {
    }
    /**
     * 游戏扩展接口
     */
    public static void gameExtend(String method, String key, String params, AllInExtendListener allInExtendListener){
        if (sISDKClient != null){
            // The method name, key and params are forwarded as given.
            sISDKClient.gameExtend(method, key ,params, allInExtendListener);
        }
    }
    /**
     * 检查礼包活动状态
     */
    public static void checkGiftActivityStatus(KwaiGameGiftActivityType type, KwaiGameGiftActivityTypeListener listener){
        if (sISDKClient != null){
            // The implementation receives the wrapper. The log records the type, or "null", and
            // whether the original listener was null.
            KwaiGameGiftActivityTypeListener giftActivityTypeListener = MockDynamicIntercept.getInstance().getKwaiGameGiftActivityTypeListenerWrapper(listener);
            sISDKClient.checkGiftActivityStatus(type, giftActivityTypeListener);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_CHECK_ACTIVITY_STATUS,
                    Pair.create("type", (null == type ? "null" : type.name())),
                    Pair.create("listener", MockDynamicIntercept.isObjectNulll(listener)));
        }
    }

    /**
     * 获取活动开关
     */
    public static void getActivitySwitch(KwaiGameGiftActivityType type, KwaiGameActivitySwitchListener listener){
        if (sISDKClient != null){
            // Same wrap-then-log flow as checkGiftActivityStatus, with its own feature pair.
            KwaiGameActivitySwitchListener activitySwitchListener = MockDynamicIntercept.getInstance().getKwaiGameActivitySwitchListenerWrapper(listener);
            sISDKClient.getActivitySwitch(type, activitySwitchListener);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ACTIVITY_SWITCH,
                    Pair.create("type", (null == type ? "null" : type.name())),
                    Pair.create("listener", MockDynamicIntercept.isObjectNulll(listener)));
        }
    }

    /**
     * 注册功能
     */
    public static void registerFeatures(FeaturesListType type, Map<String, String > params){
        if (sISDKClient != null){
            // Only the feature type is logged. The params map reaches the implementation but not
            // the log.
            sISDKClient.registerFeatures(type, params);

            MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_REGISTER_FEATURE,
                    Pair.create("type", (null == type ? "null" : type.name())));
        }
    }

    /**
     * 设置欢迎语
     */
    public static void setWelcomeMessage(String message){
        if (sISDKClient != null){
            // The message is forwarded as given.
            sISDKClient.setWelcomeMessage(message);
        }
    }

    /**
     * 设置 Google 公钥
     */
    public static void setGooglePublicKey(String key){
        // Stored through DataUtil directly, so it takes effect even without a client.
        DataUtil.setGooglePublicKey(key);
    }

    /**
     * 获取当前UTC时间戳
     *
     * @param listener
     */
    public static void getTimeStamp(TimeConvertListener listener){
        if (sISDKClient != null){
            // The public name getTimeStamp maps to the implementation's getCurrentUTCTime.
            sISDKClient.getCurrentUTCTime(listener);
        }
    }

    /**
     * 指定发布市场
     * @param publishAppMarket
     */
    @Deprecated
    private static void setPublishAppMarket(String publishAppMarket){
        // Writes the market straight into GlobalData, bypassing the backing client.
        GlobalData.setPublishAppMarket(publishAppMarket);
    }

}
