/*
 * Implements ISDKClient by forwarding each facade call to shared singletons: the user and pay
 * dispatchers, plugins looked up through PluginsManager (ISdk, IKwaiShare), remote config,
 * performance reporting and GlobalData/CommonConfig state. Start-up needs a set order:
 * onAppAttachBaseContext stores the Context and registers the lifecycle trackers, onAppCreate
 * reads the app id and hosts and starts the ISdk plugin, and only then can init check the
 * requested features. Many entry points call checkSdkInitialized, so calling them before a Context
 * is stored throws. The static channel field is shared by all instances and filled lazily from the
 * ISdk plugin.
 */
package com.kwai.common.mock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AllInServer;
import com.kwai.common.AppForegroundStatusManager;
import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.IApplicationListener;
import com.kwai.common.ICallback;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.cloudgame.CloudRunMode;
import com.kwai.common.communityrn.CommunityRNManager;
import com.kwai.common.communityrn.IKwaiCommunityMessageListener;
import com.kwai.common.communityrn.IKwaiCommunityRouteListener;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.AppConfig;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.download.CDNDownloadTask;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.log.LogImpl;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.web.AllInWebViewActivity;
import com.kwai.common.mock.location.LocationCallback;
import com.kwai.common.mock.location.LocationObserver;
import com.kwai.common.mock.location.request.LocationRequest;
import com.kwai.common.mock.login.KwaiMockLogin;
import com.kwai.common.mock.login.bean.TimeConvertBean;
import com.kwai.common.mock.login.request.TimeConvertRequest;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.GameNoticeManager;
import com.kwai.common.notice.NoticeType;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.performance.PerformanceReportManager;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.SdkDataLoader;
import com.kwai.common.plugins.dns.AllinDns;
import com.kwai.common.plugins.dns.DnsLookupListener;
import com.kwai.common.plugins.interfaces.ICustomUI;
import com.kwai.common.plugins.interfaces.IKwaiShare;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.router.KwaiPayDispatcher;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.push.OnNotificationCallback;
import com.kwai.common.push.OnNotificationSettingsCallback;
import com.kwai.common.push.Push;
import com.kwai.common.quickjump.GameJumpManager;
import com.kwai.common.quickjump.QuickJumpKeyEnableListener;
import com.kwai.common.quickjump.QuickJumpListener;
import com.kwai.common.testsuite.TestSuiteManager;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.AllinScanQRCodeListener;
import com.kwai.common.user.TimeConvertListener;
import com.kwai.common.user.UserType;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;
import com.kwai.common.user.gift.KwaiGameBindInfo;
import com.kwai.common.user.gift.KwaiGameBindInfoImpl;
import com.kwai.common.user.gift.KwaiGameCertInfo;
import com.kwai.common.user.gift.KwaiGameCertListener;
import com.kwai.common.user.gift.KwaiGameGiftActivityType;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;
import com.kwai.common.user.gift.KwaiGiftManager;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.common.utils.FileUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.NotificationUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.ISDKClient;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.kwaigame.client.sensitive.SensitiveManager;
import com.kwai.opensdk.remoteconfig.IKwaiRemoteInteface;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;
import com.kwai.opensdk.remoteconfig.KwaiRemoteManager;
import com.kwai.qrcode.QRCodeManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client the facade falls back to when the SDK implementation is not in the package (a mock
 * parent package). Calls go to the dispatchers and plugins the way the implementation sends them;
 * with no channel plugins integrated, the plugin manager hands out the mock plugins (tourist
 * login, sandbox cash desk, share and push pickers, auto-renewal, anti-addiction sync). Start-up
 * sets up only what the mock needs: no background tasks and no reports to the log services. The
 * test suite shows its floating button in this mode.
 */
public class MockSDKClient implements ISDKClient {

    /**
     * Log tag for every Flog call in this class.
     */
    private static final String TAG = "MockSDKClient";

    /**
     * Channel cache, filled from the ISdk plugin.
     */
    private static String channel;

    /**
     * True only when the facade fell back to this client. The mock plugins are also the default
     * plugins of a full package, and they show their test UI only when this is true.
     */
    public static boolean isMock() {
        // Static so that plugins can ask without holding a client instance; it only reads the flag
        // kept on AllInSDKClient.
        return AllInSDKClient.isMock;
    }

    /**
     * Throws until a Context has been stored by onAppAttachBaseContext or onAppCreate.
     */
    private void checkSdkInitialized() {
        // The Context is stored by onAppAttachBaseContext and again by onAppCreate, so this fails
        // only when neither has run. Callers such as pay, exitApp and reportExtraData get an
        // unchecked IllegalStateException rather than a listener callback, even though the message
        // mentions login.
        if (GlobalData.getContext() == null) {
            Flog.e("checkInit", "login cancel,  allin sdk not init");
            throw new IllegalStateException("login cancel,  allin sdk not init");
        }
    }

    /**
     * Null when no ISdk plugin is registered; each caller in this class checks for null before
     * using it.
     */
    private ISdk getSdk() {
        return (ISdk) PluginsManager.getInstance().getPluginInstance(ISdk.class);
    }

    /**
     * May be null; every share method below does nothing when no share plugin is registered.
     */
    private IKwaiShare getShare() {
        return (IKwaiShare) PluginsManager.getInstance().getPluginInstance(IKwaiShare.class);
    }

    /**
     * Every remote-config method below null-checks this and falls back to an empty map, an empty
     * string or no action.
     */
    private IKwaiRemoteInteface getRemote() {
        return KwaiRemoteManager.getInstance().getKwaiRemoteInteface();
    }

    /**
     * Logs in every case but shows the toast only when a Context exists, so a call made before
     * start-up only logs. For example, showAccountManager toasts "mock showAccountManager not
     * support, please subpackage test".
     */
    private void toastMock(String method) {
        Flog.d(TAG, "call mock " + method);
        Context context = GlobalData.getContext();
        if (context != null) {
            ToastManager.showToast(context, "mock " + method + " not support, please subpackage test");
        }
    }

    @Override
    public String getChannelSdkVersion() {
        ISdk sdk = getSdk();
        // Returns "" rather than null without a plugin, so getConfig never puts a null version
        // into AppConfig.
        return sdk == null ? "" : sdk.getVersion();
    }

    @Override
    public AppConfig getConfig() {
        // Builds a fresh AppConfig on each call. The scope list is copied into a new ArrayList, so
        // changes made by the caller do not reach CommonConfig. getChannel here may fill the
        // channel cache as a side effect.
        AppConfig appConfig = new AppConfig();
        appConfig.setAppId(CommonConfig.getInstance().getAppId());
        appConfig.setChannel(getChannel());
        appConfig.setChannelSdkVersion(getChannelSdkVersion());
        appConfig.setScopes(new ArrayList<>(CommonConfig.getInstance().getScope()));
        appConfig.setMarketChannel(CommonConfig.getInstance().getPublishAppMarket());
        appConfig.setEnv(KwaiGameConstant.isUserTest ? "staging" : "release");
        appConfig.setTestId(GlobalData.getTestId());
        return appConfig;
    }

    /**
     * Same contract as the implementation's init: a null listener throws, a missing app id gives
     * 3004, and each requested feature (1 login, 2 pay, 3 log) must have a plugin, else 1002 names
     * the missing ones. Success reports the mock channel.
     */
    @Override
    public void init(boolean useTestEnv, AllInInitListener initListener, String gameId, int[] features) {
        Flog.d(TAG, "mock init");
        // Set first, so the debug flag takes effect even when init later fails.
        KwaiGameConstant.DEBUG = useTestEnv;
        // An empty game id falls back to the Application class name from the manifest, which
        // Android leaves null when no custom Application is declared.
        if (TextUtils.isEmpty(gameId) && GlobalData.getContext() != null) {
            gameId = GlobalData.getContext().getApplicationInfo().name;
        }
        // Missing features default to none in the oversea environment, so the check loop below
        // passes trivially there. Elsewhere they default to login and pay, {1, 2}.
        if (features == null || features.length <= 0) {
            features = GlobalData.isOverseaEnv() ? new int[0] : new int[]{1, 2};
        }

        // May be null if no activity has been created yet. It is passed on unchanged to initMain
        // and the test suite.
        Activity mainActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // These steps run before the listener and app-id checks, so even a call that then throws
        // or reports 3004 has already initialized the main state and the test suite.
        KwaiGameSDK.initMain(mainActivity);
        GlobalData.initMain(gameId);
        PermissionRemindManager.getInstance().setSdkIsInit(true);
        TestSuiteManager.getInstance().init(mainActivity);

        if (initListener == null) {
            throw new IllegalArgumentException("AllInSdkListener can not be null");
        }
        // The app id normally comes from the kwai_app_id property read in onAppCreate; the check
        // runs before the listener is stored globally.
        if (TextUtils.isEmpty(CommonConfig.getInstance().getAppId())) {
            initListener.onError(3004, "AppId is empty");
            return;
        }
        // Stored only after the app-id check passes. Later SDK errors can then reach the game
        // through GlobalData.
        GlobalData.setAllInSdkListener(initListener);
        if (GlobalData.getContext() == null) {
            initListener.onError(1002, "Application in null");
            return;
        }

        // The dispatcher and the plugins must be initialized before the feature loop queries
        // whether they support login and pay.
        KwaiUserDispatcher.getInstance().init();
        ISdk sdk = getSdk();
        if (sdk != null) {
            sdk.onInit();
        }
        for (IPlugin plugin : PluginsManager.getInstance().getPluginList(IPlugin.class)) {
            plugin.onInitWithActivity();
        }

        // Codes that fail are appended with a trailing space each, and trim removes the last one.
        // For example, features {1, 2, 5} with no pay support give "[2 5]", because 5 is unknown
        // and always fails.
        StringBuilder failList = new StringBuilder();
        for (int feature : features) {
            boolean ok;
            // Login support is asked with an empty type string, which stands for any login type.
            if (feature == 1) {
                ok = KwaiUserDispatcher.getInstance().isSupport("");
            } else if (feature == 2) {
                ok = KwaiPayDispatcher.getInstance().isMethodSupport("pay");
            } else if (feature == 3) {
                ok = PluginsManager.getInstance().getPluginInstance(ILog.class) != null;
            } else {
                ok = false;
            }
            if (!ok) {
                failList.append(feature).append(" ");
            }
        }
        // Plugin failures take precedence over an empty channel, and only when both checks pass
        // does the game get the channel name.
        if (failList.length() > 0) {
            initListener.onError(1002, "The following plugs initialization failed:[" + failList.toString().trim() + "]");
        } else if (TextUtils.isEmpty(getChannel())) {
            initListener.onError(1002, "Channel SDK init fail");
        } else {
            initListener.onSuccess(getChannel());
        }
    }

    @Override
    public void init(boolean useTestEnv, AllInInitListener initListener, AllInCloudRunModeListener cloudRunModeListener,
                     String gameId, int[] features) {
        // The cloud-run listener is set before delegating, so it is already in place while init
        // runs.
        CloudRunMode.setCloudRunModeListener(cloudRunModeListener);
        init(useTestEnv, initListener, gameId, features);
    }

    @Override
    public boolean showTestSuite(Context context) {
        return TestSuiteManager.getInstance().showTestSuite(context);
    }

    /**
     * Asks the server for its UTC time; a failed answer gives its result code, a failed request -1.
     */
    @Override
    public void getCurrentUTCTime(final TimeConvertListener listener) {
        // Sends the time request through KwaiHttp; both callbacks ignore a null listener, so the
        // request is still sent but its answer is dropped.
        KwaiHttp.ins().create(TimeConvertRequest.class).requestTimeConvert()
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<TimeConvertBean>() {
                    @Override
                    public void onResponse(TimeConvertBean timeConvertBean) {
                        if (listener == null) {
                            return;
                        }
                        // The bean's own success flag chooses the path. On success the game
                        // receives the timestamp; otherwise it gets the server's result code and
                        // error message.
                        if (timeConvertBean.isSuccess()) {
                            listener.onSuccess(timeConvertBean.getTimestamp());
                        } else {
                            listener.onFailed(timeConvertBean.getResult(), timeConvertBean.getError_msg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (listener != null) {
                            listener.onFailed(-1, e.getMessage());
                        }
                    }
                });
    }

    @Override
    public String getTestId() {
        return GlobalData.getTestId();
    }

    @Override
    public void showAccountCenter(Activity activity) {
        KwaiUserDispatcher.getInstance().showAccountCenter(activity);
    }

    /**
     * The account manager is a page of the channel's account service, which a mock package has
     * not; bind and unbind are only announced.
     */
    @Override
    public void bindUserAccount(UserType.Login loginType) {
        // A null type logs an error and returns without showing the toast.
        if (loginType == null) {
            Flog.e(TAG, "bindUserAccount->user type is null......");
            return;
        }
        toastMock("bindUserAccount " + loginType.name());
    }

    @Override
    public void unBindUserAccount(UserType.Login loginType) {
        if (loginType == null) {
            Flog.e(TAG, "unBindUserType->user type is null......");
            return;
        }
        toastMock("unBindUserAccount " + loginType.name());
    }

    @Override
    public void queryAntiAddiction(AllInRealNameListener listener) {
        // Throws before the dispatcher is reached when no Context is stored.
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().queryAntiAddiction(listener);
    }

    /**
     * Like the implementation, addiction info is only delivered through the anti-addiction
     * delegate and the real-name listener, never returned here.
     */
    @Override
    public AddictionInfo getAddictionInfo() {
        return null;
    }

    @Override
    public void realNameRegister(AllInRealNameListener listener) {
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().realNameRegister(listener);
    }

    @Override
    public void checkGiftActivityStatus(KwaiGameGiftActivityType kwaiGameGiftActivityType, KwaiGameGiftActivityTypeListener listener) {
        KwaiGiftManager.checkGiftActivityStatus(kwaiGameGiftActivityType, listener);
    }

    /**
     * The mock package has no account manager (see bindUserAccount).
     */
    @Override
    public boolean isAccountManagerSupport() {
        return false;
    }

    @Override
    public void showProfile(Activity activity, String userId) {
        // Does nothing when no share plugin is registered.
        IKwaiShare share = getShare();
        if (share != null) {
            share.showProfile(activity, userId);
        }
    }

    /**
     * Returns false when nobody is logged in, as the implementation does.
     */
    @Override
    public boolean showFeedBackActivity(Activity activity) {
        return showFeedBackActivity(activity, null);
    }

    @Override
    public boolean showFeedBackActivity(Activity activity, Map<String, String> param) {
        // An empty game id from the user dispatcher counts as "not logged in".
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            return false;
        }
        // Opens the web view activity on the feedback URL taken from ConfigTask.
        Intent intent = new Intent(activity, AllInWebViewActivity.class);
        intent.putExtra("webview_url", ConfigTask.getFeedbackUrl());
        if (param != null) {
            // Intent extras must be Serializable. A map that already is goes in as it stands; any
            // other map is copied into a HashMap first.
            intent.putExtra("game_cookie", param instanceof Serializable ? (Serializable) param : new HashMap<>(param));
        }
        activity.startActivity(intent);
        return true;
    }

    @Override
    public void showPrivacyPolicy(Context context) {
        PermissionRemindManager.getInstance().showPrivacyPolicy(context);
    }

    @Override
    public void showUserAgreement(Context context) {
        PermissionRemindManager.getInstance().showUserAgreement(context);
    }

    @Override
    public void showPrivacyProtocol(String protocol) {
        PermissionRemindManager.getInstance().showPrivacyProtocol(protocol);
    }

    @Override
    public void crashLogReport(String logType, String key, String throwable, String content) {
        // Forwards the crash log to SDKReport without checking start-up state.
        SDKReport.onBuglyCallBack(logType, key, throwable, content);
    }

    @Override
    public void reportCustomException(String exceptionItemKey, String reason, Map<String, String> customExceptionData) {
        SDKReport.reportCustomException(exceptionItemKey, reason, customExceptionData);
    }

    @Override
    public void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener) {
        LogImpl.getInstance().registerCrashReportParamsListener(listener);
    }

    /**
     * The channel plugin may handle exit; otherwise the player confirms in a dialog and every
     * activity of the app is finished. Always returns true.
     */
    @Override
    public boolean exitApp(AllInExitListener listener) {
        // Throws before the channel plugin is asked when no Context is stored.
        checkSdkInitialized();
        ISdk sdk = getSdk();
        // When the plugin returns true from onExit it has taken over, and the dialog is skipped.
        if (sdk != null && sdk.onExit(listener)) {
            return true;
        }
        // The dialog must be built on the UI thread, so this may be called from any thread.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                // With no live activity there is nothing to anchor a dialog to, so the app exits
                // without asking.
                if (activity == null || activity.isFinishing()) {
                    ActivityLifeCycleManager.getInstance().exitApp();
                    return;
                }
                // A confirmation dialog: the negative button has a null listener and only
                // dismisses; the positive button finishes all tracked activities.
                new AlertDialog.Builder(activity)
                        .setTitle("退出游戏")
                        .setMessage("确定要退出游戏吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityLifeCycleManager.getInstance().exitApp();
                            }
                        })
                        .create()
                        .show();
            }
        });
        // Returns before the dialog is shown or answered, so true does not mean the app has
        // exited.
        return true;
    }

    @Override
    public boolean bind(UserType.Login loginType) {
        return KwaiUserDispatcher.getInstance().bind(loginType);
    }

    @Override
    public boolean bind() {
        return KwaiUserDispatcher.getInstance().bind();
    }

    @Override
    public void switchLogin() {
        KwaiUserDispatcher.getInstance().switchLogin();
    }

    @Override
    public void switchLogin(UserType.Login loginType) {
        KwaiUserDispatcher.getInstance().switchLogin(loginType);
    }

    @Override
    public void login(AllInUserListener listener) {
        checkSdkInitialized();
        // A login without a type offers the tourist option everywhere except in the oversea
        // environment.
        KwaiUserDispatcher.getInstance().login(listener, null, !GlobalData.isOverseaEnv());
    }

    @Override
    public boolean login(AllInUserListener listener, UserType.Login loginType) {
        checkSdkInitialized();
        // Oversea: tourist only for VISITOR when the config allows visitor accounts. Otherwise
        // tourist unless STAND_ALONE; a null type gives true, because STAND_ALONE.equals(null) is
        // false.
        boolean showTourist;
        if (GlobalData.isOverseaEnv()) {
            showTourist = UserType.Login.VISITOR.equals(loginType) && ConfigTask.isCreateAccountForVisitor();
        } else {
            showTourist = !UserType.Login.STAND_ALONE.equals(loginType);
        }
        return KwaiUserDispatcher.getInstance().login(listener, loginType, showTourist);
    }

    /**
     * An empty game id fails with 2004 through the login failure, as in the implementation.
     */
    @Override
    public void logoffAccount(AllInUserListener listener) {
        checkSdkInitialized();
        // With no game id the failure goes through AllInServer's login-fail path with code 2004.
        // The listener passed in is not called.
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            AllInServer.getInstance().onLoginFail(2004, buildErrorJson("not login", KwaiLoginType.UNKNOWN.value()));
        } else {
            KwaiUserDispatcher.getInstance().logoffAccount(listener);
        }
    }

    @Override
    public void logoff(AllInUserListener listener) {
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().logoff(listener);
    }

    @Override
    public void refreshToken(AllInUserListener listener) {
        // Unlike login and logoff, there is no start-up check here.
        KwaiUserDispatcher.getInstance().refreshToken(listener);
    }

    @Override
    public void gameExtend(String type, String key, String value, AllInExtendListener listener) {
        KwaiUserDispatcher.getInstance().gameExtend(type, key, value, listener);
    }

    @Override
    public boolean save(Activity activity, File saveFile) {
        // Writes the file to the album through FileUtil and returns its result.
        return FileUtil.saveVideoToAlbum(activity, saveFile);
    }

    @Override
    public void showAccountManager() {
        toastMock("showAccountManager");
    }

    @Override
    public void quickJump(String path, QuickJumpListener listener) {
        GameJumpManager.getInstance().quickJump(path, listener);
    }

    @Override
    public void checkQuickJumpEnable(String key, QuickJumpKeyEnableListener listener) {
        GameJumpManager.getInstance().checkQuickJumpEnable(key, listener);
    }

    @Override
    public void scanQRCode(AllinScanQRCodeListener listener) {
        // Uses the same not-logged-in rule and 2004 failure as logoffAccount; the scan listener is
        // not called in that case.
        if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            AllInServer.getInstance().onLoginFail(2004, buildErrorJson("not login", KwaiLoginType.UNKNOWN.value()));
        } else {
            QRCodeManager.scanQRCode(listener);
        }
    }

    /**
     * The order goes out as a sandbox order, and the mock cash desk settles it.
     */
    @Override
    public void pay(PayModel payModel, AllInPayListener allInPayListener) {
        // Throws before the dispatcher is reached when no Context is stored.
        checkSdkInitialized();
        KwaiPayDispatcher.getInstance().pay(payModel, allInPayListener);
    }

    @Override
    public void payProduction(PayModel payModel, AllInPayListener allInPayListener) {
        checkSdkInitialized();
        KwaiPayDispatcher.getInstance().payProduction(payModel, allInPayListener);
    }

    @Override
    public void queryProductDetails(List<String> productIds, boolean inApp, String appVersion, ICallback<List<ProductDetail>> callback) {
        checkSdkInitialized();
        KwaiUserDispatcher.getInstance().queryProductDetails(productIds, inApp, appVersion, callback);
    }

    @Override
    public void openNotification() {
        // Uses the stored Context, which is null before start-up.
        NotificationUtil.openNotification(GlobalData.getContext());
    }

    @Override
    public void isNotificationEnable(OnNotificationSettingsCallback callback) {
        // Queried even when the callback is null; only the delivery is skipped.
        boolean enable = NotificationUtil.isNotificationEnable(GlobalData.getContext());
        if (callback != null) {
            callback.onNotificationSettingsState(enable);
        }
    }

    @Override
    public void setPushCallback(OnNotificationCallback callback) {
        Push.setPushCallback(callback);
    }

    /**
     * The role ids are kept as common report parameters before the dispatcher stores the model.
     */
    @Override
    public void reportExtraData(ReportModel extraDatas) {
        // Role id, role level and server id become common report parameters on CommonConfig. A
        // null model skips this but is still passed to the dispatcher.
        checkSdkInitialized();
        if (extraDatas != null) {
            CommonConfig.getInstance().setUserId(extraDatas.getRoleId());
            CommonConfig.getInstance().setLevel(extraDatas.getRoleLevel());
            CommonConfig.getInstance().setServerId(extraDatas.getServerId());
        }
        KwaiUserDispatcher.getInstance().reportExtraData(extraDatas);
    }

    @Override
    public void registerFeatures(FeaturesListType type, Map<String, String> label) {
        // Only FEED_BACK registers its labels; every other type is ignored.
        if (type == FeaturesListType.FEED_BACK) {
            AllInFeedBackClient.register(label);
        }
    }

    /**
     * Every API counts as available in mock mode (the facade answers this itself).
     */
    @Override
    public boolean apiAvailable(String apiString) {
        return true;
    }

    @Override
    public void onCDNResourceDownloadReport(String appId, String bizId, String url, String cdnHost, DownloadStatusType status,
                                            String errorMsg, long contentLength, DownloadResourceType type, long cost,
                                            long downloadSize, long totalSize, int retryCount, String taskOrderId,
                                            String dnsInfo, String taskIdInfo) {
        CDNDownloadTask.onCDNResourceDownloadReport(appId, bizId, url, cdnHost, status, errorMsg, contentLength, type,
                cost, downloadSize, totalSize, retryCount, taskOrderId, dnsInfo, taskIdInfo);
    }

    @Override
    public void onAppTerminate() {
        // Notifies every IApplicationListener registered with KwaiGameSDK.
        for (IApplicationListener listener : KwaiGameSDK.getApplications()) {
            listener.onProxyTerminate();
        }
    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        for (IApplicationListener listener : KwaiGameSDK.getApplications()) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Stores the context and makes the mock plugins the defaults before the plugin config is read.
     */
    @Override
    public void onAppAttachBaseContext(Application base) {
        // The environment is read from shared preferences before anything else. clean runs before
        // the new context is set, so listeners from an earlier start-up are cleared. The two
        // lifecycle callbacks are what let init and exitApp find the last activity. Flog starts
        // last, so none of the earlier steps log through it.
        KwaiGameConstant.setEnv(EnvSpUtil.getAllInEnv(base));
        GlobalData.setContext(base);
        GlobalData.setMainThreadHanlder(new Handler(Looper.getMainLooper()));
        KwaiGameSDK.clean();
        KwaiGameSDK.setApplicationContext(base);
        KwaiMockDataRegistry.inject();
        SdkDataLoader.init();
        base.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
        base.registerActivityLifecycleCallbacks(AppForegroundStatusTracker.getInstance());
        Flog.init(base);
        Flog.d(TAG, "mock onAppAttachBaseContext");
    }

    /**
     * Reads the app id and the hosts from the properties, then starts the channel plugin, the
     * application listeners, the other plugins and push.
     */
    @Override
    public void onAppCreate(Application app) {
        // Stores the created Application again before anything reads properties from it.
        GlobalData.setContext(app);
        // The property defaults to "". An empty value leaves CommonConfig's app id unchanged, and
        // init then reports 3004 unless it was set elsewhere.
        String appId = GlobalData.getPropertieByKey("kwai_app_id", "");
        if (!TextUtils.isEmpty(appId)) {
            CommonConfig.getInstance().setAppId(appId);
        }
        // The foreground status manager is registered here, after the two trackers registered in
        // onAppAttachBaseContext.
        app.registerActivityLifecycleCallbacks(AppForegroundStatusManager.getInstance());
        // The oversea hosts are chosen as the implementation chooses them, so the mock's requests
        // reach the same back end.
        if (GlobalData.isOverseaEnv()) {
            // Each online host is replaced only when its oversea value is non-empty, so an unset
            // value keeps the default.
            KwaiGameConstant.setOverseaEnv(EnvSpUtil.getAllInEnv(app));
            String host = GlobalData.getOverseaAllinHost();
            if (!TextUtils.isEmpty(host)) {
                KwaiGameConstant.HOST_ONLINE = host;
            }
            String payHost = GlobalData.getOverseaPayHost();
            if (!TextUtils.isEmpty(payHost)) {
                KwaiGameConstant.HOST_PAY_ONLINE = payHost;
            }
        }
        Flog.initLog(app, getChannel());

        ISdk sdk = getSdk();
        if (sdk != null) {
            sdk.initSDK(app);
            channel = sdk.getChannel();
        }
        // Order: the channel plugin first, then application listeners, then all IPlugins, then
        // push.
        for (IApplicationListener listener : KwaiGameSDK.getApplications()) {
            listener.onProxyCreate(app);
        }
        for (IPlugin plugin : PluginsManager.getInstance().getPluginList(IPlugin.class)) {
            plugin.onAppCreate(app);
        }
        // Push starts only when a push implementation exists.
        if (Push.getImpl() != null) {
            Push.getImpl().initOnAppCreate(app);
        }
        Flog.d(TAG, "mock onAppCreate appId:" + appId + " channel:" + channel);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Fans the result out to every listener held by GlobalData, in list order.
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // CloudRunMode sees the intent before the other listeners.
        CloudRunMode.onNewIntent(activity, intent);
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onNewIntent(activity, intent);
        }
    }

    /**
     * A pending login waiting for permissions resumes through the user dispatcher.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The dispatcher goes first so that a pending login resumes before the other listeners
        // run. The request times are recorded after every listener has seen the result.
        KwaiUserDispatcher.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        PermissionLimitManager.getInstance().savePermissionRequestTime(permissions, grantResults);
    }

    @Override
    public void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener listener) {
        PermissionRemindManager.getInstance().setAllinPrivacyAgreeListener(listener);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onRestart(activity);
        }
    }

    @Override
    public boolean getOverseaPrivacyState(Context context) {
        return PermissionRemindManager.getInstance().getOverseaPrivacyState(context);
    }

    @Override
    public void setOverseaPrivacyState(Context context, boolean show) {
        PermissionRemindManager.getInstance().setOverseaPrivacyState(context, show);
    }

    @Override
    public void enableOverseaPrivacy(boolean enable) {
        PermissionRemindManager.getInstance().enableOverseaPrivacy(enable);
    }

    @Override
    public void registerRNCommunityMessageListener(IKwaiCommunityMessageListener msgListener) {
        CommunityRNManager.getInstance().registerMessageListener(msgListener);
    }

    @Override
    public void getGameNotice(NoticeType type, GameNoticeCallback callback) {
        GameNoticeManager.getInstance().getGameNotice(type, callback);
    }

    /**
     * Only platforms 6 and 7 are forwarded, as "af_event" and "facebook_event", as in the
     * implementation.
     */
    @Override
    public void trackEvent(int version, String context, Map<String, Object> data) {
        // The event name is put first, so a data key named "eventName" overwrites it. A
        // JSONException is only printed, and the partly built object is still posted. For example,
        // version 6, "buy" and {"v":1} post af_event with {"eventName":"buy","v":1}. Other
        // versions build the JSON and drop it.
        JSONObject json = new JSONObject();
        try {
            json.put("eventName", context);
            if (data != null) {
                for (Map.Entry<String, Object> entry : data.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (version == 6) {
            KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class).monitorEvent("af_event", json);
        } else if (version == 7) {
            KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class).monitorEvent("facebook_event", json);
        }
    }

    /**
     * The cached channel, else the ISdk plugin's (the mock channel when none is integrated).
     */
    @Override
    public String getChannel() {
        // Once the cache holds a value NoneUtil accepts, the plugin is not asked again. Otherwise
        // each call retries, and the result stays null when there is no plugin.
        if (NoneUtil.isValidString(channel)) {
            return channel;
        }
        ISdk sdk = getSdk();
        if (sdk != null) {
            channel = sdk.getChannel();
        }
        return channel;
    }

    @Override
    public void setChannelParams(Map<String, String> params) {
        // A null or empty map throws instead of clearing the properties.
        if (params == null || params.size() <= 0) {
            throw new IllegalArgumentException(" params is null");
        }
        GlobalData.setProperties(params);
    }

    @Override
    public void registerCustomCertUIListener(KwaiGameCertListener listener) {
        KwaiUserDispatcher.getInstance().setKwaiGameCertListener(listener);
    }

    @Override
    public KwaiGameCertInfo getCertCustomUIInfo() {
        // Null when no custom UI plugin is registered.
        ICustomUI customUI = KwaiGiftManager.getCustomUIPlugin();
        return customUI == null ? null : customUI.getCertCustomUIInfo();
    }

    @Override
    public KwaiGameBindInfo getBindPhoneCustomUIInfo() {
        // Returns a new object on each call.
        return new KwaiGameBindInfoImpl();
    }

    @Override
    public void getAllHosts(Map<String, Object> params, DnsLookupListener listener) {
        // The DNS results arrive later through the listener.
        AllinDns.getInstance().asyncBatchParse(params, listener);
    }

    @Override
    public void rnCommunityRoute(String routeName, String params, IKwaiCommunityRouteListener routeListener) {
        CommunityRNManager.getInstance().rnCommunityRoute(routeName, params, routeListener);
    }

    @Override
    public boolean isRNCommunityEnable() {
        return ConfigTask.isCommunityEnable();
    }

    @Override
    public void closeFloat() {
        KwaiUserDispatcher.getInstance().closeFloat();
    }

    @Override
    public void showFloat(Activity activity) {
        KwaiUserDispatcher.getInstance().showFloat(activity);
    }

    @Override
    public void hideFloat(Activity activity) {
        KwaiUserDispatcher.getInstance().hideFloat(activity);
    }

    @Override
    public void getActivitySwitch(KwaiGameGiftActivityType type, KwaiGameActivitySwitchListener listener) {
        KwaiGiftManager.getActivitySwitch(type, listener);
    }

    @Override
    public void showGameNoticeDialog(NoticeType type) {
        GameNoticeManager.getInstance().showGameNoticeDialog(type);
    }

    @Override
    public void reportScene(String sceneId, String sceneName) {
        PerformanceReportManager.get().reportScene(sceneId, sceneName);
    }

    @Override
    public void uploadLog(String description, LogReportManager.LogUploadListener listener) {
        // The description is kept in a static field that the upload reads, so a second call made
        // before the first upload reads it replaces it.
        LogReportManager.logFlagName = description;
        LogReportManager.uploadLogFile(listener);
    }

    /**
     * Handed to the share plugin on the UI thread.
     */
    @Override
    public void shareMessageToBuddy(final Activity activity, final String sdkPkgName, final String sdkExtraCls,
                                    final String nickName, final String phoneNum, final String kwaiId, final byte[] headUrl) {
        // Runs on the UI thread; with no share plugin nothing happens, and the caller is not told.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                IKwaiShare share = getShare();
                if (share != null) {
                    share.shareMessage(activity, sdkPkgName, sdkExtraCls, nickName, phoneNum, kwaiId, headUrl);
                }
            }
        });
    }

    /**
     * A non-empty image path or http(s) address is read off the UI thread, then shared as bytes;
     * an image that cannot be read is shared as none.
     */
    @Override
    public void shareMessageToBuddy(final Activity activity, final String sdkPkgName, final String sdkExtraCls,
                                    final String nickName, final String phoneNum, final String kwaiId, final String headUrl) {
        // The cast picks the byte[] overload, since a bare null would match both overloads. An
        // empty path shares at once without an image.
        if (TextUtils.isEmpty(headUrl)) {
            shareMessageToBuddy(activity, sdkPkgName, sdkExtraCls, nickName, phoneNum, kwaiId, (byte[]) null);
            return;
        }
        // Reading the file or URL happens on a worker thread. The byte[] overload then moves the
        // share back to the UI thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                shareMessageToBuddy(activity, sdkPkgName, sdkExtraCls, nickName, phoneNum, kwaiId, FileUtil.readBytes(headUrl));
            }
        });
    }

    @Override
    public void reportGameNetworkWithDelayTime(String host, String ip, String ping, String traceroute) {
        PerformanceReportManager.get().reportGameNetworkWithDelayTime(host, ip, ping, traceroute);
    }

    @Override
    public void reportGamePictureQuality(String level) {
        PerformanceReportManager.get().reportGamePictureQuality(level);
    }

    @Override
    public void reportGameConsumption(double quantity) {
        KwaiUserDispatcher.getInstance().reportGameConsumption(quantity);
    }

    @Override
    public void reportGameTargetFPS(int fps) {
        PerformanceReportManager.get().reportGameTargetFPS(fps);
    }

    @Override
    public void reportGameExpandInfo(HashMap<String, String> data) {
        PerformanceReportManager.get().reportGameExpandInfo(data);
    }

    @Override
    public void removeShareListener() {
        IKwaiShare share = getShare();
        if (share != null) {
            share.removeListener();
        }
    }

    @Override
    public void share(Activity activity, File imgFile, String contentUrl, String title) {
        IKwaiShare share = getShare();
        if (share != null) {
            share.shareVideoToApp(activity, imgFile, contentUrl, title);
        }
    }

    @Override
    public void addKwaiShareListener(IKwaiShareCallback listener) {
        IKwaiShare share = getShare();
        if (share != null) {
            share.addKwaiShareListener(listener);
        }
    }

    @Override
    public void remoteFetchAndActive(KwaiRemoteFetchListener listener) {
        IKwaiRemoteInteface remote = getRemote();
        if (remote != null) {
            remote.remoteFetchAndActive(listener);
        }
    }

    @Override
    public HashMap<String, String> getRemoteConfigAllValues() {
        // Without a remote-config implementation the caller gets an empty map.
        IKwaiRemoteInteface remote = getRemote();
        return remote == null ? new HashMap<String, String>() : remote.getRemoteConfigAllValues();
    }

    @Override
    public String getRemoteConfigConfigValue(String key) {
        IKwaiRemoteInteface remote = getRemote();
        // Without a remote-config implementation every key reads as "".
        return remote == null ? "" : remote.getRemoteConfigConfigValue(key);
    }

    @Override
    public void setRemoteDefaultsValues(HashMap<String, String> values) {
        IKwaiRemoteInteface remote = getRemote();
        if (remote != null) {
            remote.setRemoteDefaultsValues(values);
        }
    }

    @Override
    public void setRemoteFetchIntervalInSeconds(int seconds) {
        IKwaiRemoteInteface remote = getRemote();
        if (remote != null) {
            remote.setRemoteFetchIntervalInSeconds(seconds);
        }
    }

    @Override
    public void checkSensitiveWords(List<String> words, CheckSensitiveListener listener) {
        SensitiveManager.getIns().checkSensitiveWordsImpl(words, listener);
    }

    /**
     * Looks up the location of the device's address; the callback receives it as JSON text
     * {"country","countryRegionCode","province","city"}, or the result code and message.
     */
    @Override
    public void getLocation(final LocationCallback locationCallback) {
        // LocationObserver turns the response into the JSON text or the error for the callback.
        KwaiHttp.ins().create(LocationRequest.class).requestLocation().subscribe(new LocationObserver(locationCallback));
    }

    /**
     * The mock login greets with this message after the player's name.
     */
    @Override
    public void setWelcomeMessage(String welcomeInfo) {
        // Null is stored as "". The field is static on KwaiMockLogin, so the last call wins for
        // all logins.
        KwaiMockLogin.sWelcomeMessage = welcomeInfo == null ? "" : welcomeInfo;
    }

    /**
     * For example, ("not login", type) gives {"msg":"not login","loginType":type}.
     */
    private String buildErrorJson(String errMsg, String loginType) {
        // A JSONException is only printed, and whatever was put before it is still returned as
        // text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", errMsg);
            jsonObject.put("loginType", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
