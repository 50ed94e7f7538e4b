/*
 * Implements the SDK client facade that a game drives through its Application hooks and its own
 * calls. onAppAttachBaseContext runs first and sets the context, environment, lifecycle trackers
 * and check logging. onAppCreate then configures the app id, logging, plugins and background
 * tasks, and init() later reports success or per-feature failure to the registered
 * AllInInitListener. Oversea and domestic builds take separate paths, and oversea work that needs
 * privacy consent is handed to listeners that fire on agreement. Most remaining methods forward to
 * singletons such as KwaiUserDispatcher, KwaiPayDispatcher, PluginsManager and
 * PermissionRemindManager, often behind an init or login check, with the cached static channel
 * shared between them.
 */
package com.kwai.opensdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.kwai.allin.annotation.Check;
import com.kwai.allin.sdk.communitywrapper.bridge.CommunityBridge;
import com.kwai.allin.sdk.communitywrapper.bridge.CommunitySwitchBridge;
import com.kwai.baseapi.AppManager;
import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AllInServer;
import com.kwai.common.ApiCode;
import com.kwai.common.AppForegroundStatusManager;
import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.FeaturesListType;
import com.kwai.common.GlobalData;
import com.kwai.common.IApplicationListener;
import com.kwai.common.ICallback;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.action.ActionTask;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.assetsdownloader.KwaiAssetsDownloaderManager;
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
import com.kwai.common.internal.log.LogTask;
import com.kwai.common.internal.manager.CheckManager;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.monitor.MonitorHelper;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.AllInWebViewActivity;
import com.kwai.common.internal.web.WebViewJsBridgeProxyManager;
import com.kwai.common.internal.web.bridge.AccountManagerBridge;
import com.kwai.common.internal.web.bridge.CertificationBridge;
import com.kwai.common.mock.KwaiMockDataRegistry;
import com.kwai.common.mock.location.LocationCallback;
import com.kwai.common.mock.location.LocationObserver;
import com.kwai.common.mock.location.request.LocationRequest;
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
import com.kwai.common.plugins.Plugin;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.SdkDataLoader;
import com.kwai.common.plugins.dns.AllinDns;
import com.kwai.common.plugins.dns.DnsLookupListener;
import com.kwai.common.plugins.interfaces.ICustomPlugin;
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
import com.kwai.common.testsuite.TestSuiteTask;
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
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.common.utils.FileUtil;
import com.kwai.common.utils.JavaCalls;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.NotificationUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.allin.client.ISDKClient;
import com.kwai.opensdk.allin.client.listener.AllInCloudRunModeListener;
import com.kwai.opensdk.allin.internal.task.AzerothInit;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.client.feedback.bridge.CustomFeedbackBridge;
import com.kwai.opensdk.kwaigame.client.feedback.bridge.CustomServiceBridge;
import com.kwai.opensdk.kwaigame.client.feedback.bridge.CustomServiceSwitchBridge;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.kwaigame.client.sensitive.SensitiveManager;
import com.kwai.opensdk.kwaigame.internal.manager.UploadLogProcesser;
import com.kwai.opensdk.kwaigame.internal.multidex.MultiDex;
import com.kwai.opensdk.kwaigame.internal.task.AdActiveTask;
import com.kwai.opensdk.kwaigame.internal.task.AntiAddictionHostingTask;
import com.kwai.opensdk.kwaigame.internal.task.DeviceReportTask;
import com.kwai.opensdk.kwaigame.internal.task.IdentifierCollectionTask;
import com.kwai.opensdk.kwaigame.internal.task.KwaiShareVideoDownloadTask;
import com.kwai.opensdk.kwaigame.internal.task.SDKCheckTask;
import com.kwai.opensdk.kwaigame.internal.task.UpdateTask;
import com.kwai.opensdk.kwaigame.internal.task.UserFeedBackStatusTask;
import com.kwai.opensdk.remoteconfig.IKwaiRemoteInteface;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;
import com.kwai.opensdk.remoteconfig.KwaiRemoteManager;
import com.kwai.qrcode.QRCodeManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllInSDKClientImpl implements ISDKClient {

  /**
   * Static cache of the channel name, shared by every instance. initThirdPartySdk and getChannel
   * fill it from the ISdk plugin, and the oversea onAppCreate forces it to "oversea" when still
   * empty. reportPluginInitResult reads it directly, so an empty value there turns a successful
   * init into error 1002.
   */
  private static String channel;

  /**
   * Cached channel SDK version; it is filled only when an ISdk plugin exists, so without a plugin
   * every call retries the lookup.
   */
  private static String channelSdkVersion;

  /**
   * Guard used by login, pay, exit, logoff and report calls. The context is set by
   * onAppAttachBaseContext or onAppCreate, so calling these earlier throws an unchecked
   * IllegalStateException in the caller instead of failing silently.
   */
  private void checkSdkInitialized() {
    if (GlobalData.getContext() == null) {
      Flog.e("checkInit", "login cancel,  allin sdk not init");
      throw new IllegalStateException("login cancel,  allin sdk not init");
    } else {
      Flog.d("checkInit", "check success");
    }
  }

  /**
   * Reads kwai_app_id from the properties loaded into GlobalData. An empty value throws a
   * RuntimeException, which aborts whichever app-create path called it partway through, before the
   * channel SDK and tasks are set up.
   */
  private void checkAppIdConfigured() {
    String appId = GlobalData.getPropertieByKey("kwai_app_id", "");

    if (TextUtils.isEmpty(appId)) {
      throw new RuntimeException(
          "kwai_app_id is null,please set before Application -> onCreate() ");
    }
  }

  /**
   * initSDK runs before getChannel so the channel comes from an initialized plugin. With no ISdk
   * plugin, the static channel keeps its previous value, possibly null.
   */
  private void initThirdPartySdk(Application app) {
    ISdk sdk = (ISdk) PluginsManager.getInstance().getPluginInstance(ISdk.class);
    if (sdk != null) {
      sdk.initSDK(app);
      channel = sdk.getChannel();
      Flog.d("init", "channel:" + channel);
    }
    Flog.d("init", "instantiateThirdSDK");
  }

  /**
   * Oversea half of app creation, run only once privacy is accepted, either directly from
   * onAppCreate or later through AppCreatePrivacyListener. Order matters: the app id check can
   * throw before plugins, push and the channel SDK start, and tasks are queued only after the
   * channel SDK is initialized. It queues fewer tasks than the domestic addBackgroundTasks.
   */
  final void initAppAfterPrivacy(Application app) {
    MonitorHelper.init(app);

    checkAppIdConfigured();

    notifyPluginsAppCreate(app);

    if (Push.getImpl() != null) {
      Push.getImpl().initOnAppCreate(app);
    }

    initThirdPartySdk(app);

    TaskDespatchManager.addTask(new ConfigTask());
    // Passes false to UpdateTask, whereas the domestic path uses the no-argument constructor.
    TaskDespatchManager.addTask(new UpdateTask(false));
    TaskDespatchManager.addTask(new ActionTask(new UploadLogProcesser()));
    TaskDespatchManager.addTask(new LogTask());
    // The dispatcher is started after the first four tasks are queued; TestSuiteTask and
    // AdActiveTask are added after the start and the network receiver registration.
    TaskDespatchManager.onAppStart();
    TaskDespatchManager.registerNetworkStateReceiver(app);

    TaskDespatchManager.addTask(new TestSuiteTask());
    TaskDespatchManager.addTask(new AdActiveTask());
  }

  /**
   * Oversea check-log setup. It is called from onAppAttachBaseContext when privacy was already
   * granted, otherwise from AttachBaseContextPrivacyListener, so Report and the Check log stay
   * uninitialized until consent.
   */
  final void initCheckLog(Application app) {
    Report.init(app);
    Check.setLog(new OverseaCheckLog(this));

    Flog.d("check-allin", "call onAppAttachBaseContext");
  }
  
  /**
   * Oversea log and crash setup. Flog.initLog takes getChannel(), so onAppCreate resolves the
   * channel (falling back to "oversea") before calling this.
   */
  private void initLogAndCrash(Application app) {
    AzerothInit.onAppCreate(app);
    Flog.initLog(app, getChannel());
    Flog.initCrash(app);
  }

  /**
   * From Android P, processes of one app may not share a WebView data directory, so each non-main
   * process gets its process name as suffix. Throwable is caught because the platform throws if
   * WebView was already used in this process or the suffix was set before.
   */
  private void setWebViewDataDirectorySuffix() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      if (!AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
        try {
          WebView.setDataDirectorySuffix(AllInSdkUtil.getCurProcessName(GlobalData.getContext()));
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
  }

  /**
   * Builds a fresh snapshot from CommonConfig on each call. The scope list is copied into a new
   * ArrayList, so a caller editing it does not change CommonConfig. env is "staging" when
   * isUserTest is set, else "release".
   */
  @Override
  public AppConfig getConfig() {
    AppConfig appConfig = new AppConfig();
    appConfig.setAppId(CommonConfig.getInstance().getAppId());
    appConfig.setChannel(CommonConfig.getInstance().getChannel());
    appConfig.setChannelSdkVersion(CommonConfig.getInstance().getChannelSdkVersion());
    appConfig.setScopes(new ArrayList<>(CommonConfig.getInstance().getScope()));
    appConfig.setMarketChannel(CommonConfig.getInstance().getPublishAppMarket());
    appConfig.setEnv(KwaiGameConstant.isUserTest ? "staging" : "release");
    appConfig.setTestId(GlobalData.getTestId());
    return appConfig;
  }

  /**
   * Domestic login-option setup, stored in preferences. When the publish market is "default"
   * (compared case-insensitively), an already-saved preference wins and the property fills gaps,
   * with default "true", except "false" for taptap and "1" for tagType. Example: kwai_qq_allow
   * unsaved and property absent saves "true"; once saved as "false", a later property of "true" is
   * ignored. Any other market overwrites every key from properties on each launch, with "" when
   * absent.
   */
  private void initAccountOptions() {
    String channel = CommonConfig.getPublishAppMarketFromProfile();
    Flog.d("AllInSDKClient", "verifyAccountOptions: channel: " + channel);
    if (channel.toLowerCase().equals("default")) {
      String isShowBlackTagLogin = PreferenceUtil.get("is_show_black_tag_login", "");
      PreferenceUtil.save("is_show_black_tag_login", TextUtils.isEmpty(isShowBlackTagLogin) ? GlobalData.getPropertieByKey("is_show_black_tag_login", "true") : isShowBlackTagLogin);

      String isShowKwaiQuickLogin = PreferenceUtil.get("is_show_kwai_quick_login", "");
      PreferenceUtil.save("is_show_kwai_quick_login", TextUtils.isEmpty(isShowKwaiQuickLogin) ? GlobalData.getPropertieByKey("is_show_kwai_quick_login", "true") : isShowKwaiQuickLogin);

      String tagType = PreferenceUtil.get("tagType", "");
      PreferenceUtil.save("tagType", TextUtils.isEmpty(tagType) ? GlobalData.getPropertieByKey("tagType", "1") : tagType);

      String isShowTourist = PreferenceUtil.get("kwai_tourist_allow", "");
      PreferenceUtil.save("kwai_tourist_allow", TextUtils.isEmpty(isShowTourist) ? GlobalData.getPropertieByKey("kwai_tourist_allow", "true") : isShowTourist);

      String isShowQQAccount = PreferenceUtil.get("kwai_qq_allow", "");
      PreferenceUtil.save("kwai_qq_allow", TextUtils.isEmpty(isShowQQAccount) ? GlobalData.getPropertieByKey("kwai_qq_allow", "true") : isShowQQAccount);

      String isShowWXAccount = PreferenceUtil.get("kwai_wx_allow", "");
      PreferenceUtil.save("kwai_wx_allow", TextUtils.isEmpty(isShowWXAccount) ? GlobalData.getPropertieByKey("kwai_wx_allow", "true") : isShowWXAccount);

      String isShowTapTapAccount = PreferenceUtil.get("kwai_taptap_allow", "");
      PreferenceUtil.save("kwai_taptap_allow", TextUtils.isEmpty(isShowTapTapAccount) ? GlobalData.getPropertieByKey("kwai_taptap_allow", "false") : isShowTapTapAccount);

      // Only the default market pushes the saved monitor list back into the monitor class.
      restoreMonitors();
    } else {
      PreferenceUtil.save("is_show_black_tag_login", GlobalData.getPropertieByKey("is_show_black_tag_login", ""));
      PreferenceUtil.save("is_show_kwai_quick_login", GlobalData.getPropertieByKey("is_show_kwai_quick_login", ""));
      PreferenceUtil.save("tagType", GlobalData.getPropertieByKey("tagType", ""));
      PreferenceUtil.save("kwai_tourist_allow", GlobalData.getPropertieByKey("kwai_tourist_allow", ""));
      PreferenceUtil.save("kwai_qq_allow", GlobalData.getPropertieByKey("kwai_qq_allow", ""));
      PreferenceUtil.save("kwai_wx_allow", GlobalData.getPropertieByKey("kwai_wx_allow", ""));
      PreferenceUtil.save("kwai_taptap_allow", GlobalData.getPropertieByKey("kwai_taptap_allow", ""));
    }

    // Runs for both markets; it returns early once a list is stored, so monitors are discovered
    // once and then reused.
    saveAvailableMonitors();
  }

  /**
   * Does nothing when no IKwaiShare plugin is registered.
   */
  @Override
  public void addKwaiShareListener(IKwaiShareCallback callback) {
    IKwaiShare kwaiShare = (IKwaiShare) PluginsManager.getInstance().getPluginInstance(IKwaiShare.class);
    if (kwaiShare != null) {
      kwaiShare.addKwaiShareListener(callback);
    }
  }

  /**
   * Availability is decided in order. The custom service page needs a configured URL. Account
   * manager and bind use the same rule as isAccountManagerSupport. Names in ApiCode.user ask the
   * user dispatcher. Names in ApiCode.plugin need a registered plugin class whose name ends with
   * the code. Any other code returns true.
   */
  @Override
  public boolean apiAvailable(String apiCode) {
    if (apiCode.equals(ApiCode.other.showCustomServicePage.name())) {
      return !TextUtils.isEmpty(ConfigTask.getCustomServiceUrl());
    } else if (apiCode.equals(ApiCode.other.showAccountManager.name()) || (apiCode.equals(ApiCode.other.bindUserAccount.name()))) {
      String gameId = KwaiUserDispatcher.getInstance().getGameId();
      String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
      boolean isBind = !TextUtils.isEmpty(gameId)
          && !TextUtils.isEmpty(gameToken)
          && !TextUtils.isEmpty(getChannel())
          && getChannel().equals("ks");
      return isBind;
    } else {
      for (ApiCode.user user : ApiCode.user.values()) {
        if (user.name().equals(apiCode)) {
          return KwaiUserDispatcher.getInstance().isMethodSupport(apiCode);
        }
      }

      for (ApiCode.plugin plugin : ApiCode.plugin.values()) {
        if (plugin.name().equals(apiCode)) {
          List<Plugin> plugins = PluginsManager.getInstance().getPluginList();
          if (plugins.size() > 0) {
            for (Plugin p : plugins) {
              // Suffix match on the class name: a plugin class "a.b.FooShare" satisfies the code
              // "FooShare" and also the code "Share".
              if (p.clazz.endsWith(apiCode)) {
                return true;
              }
            }
          }
          return false;
        }
      }

      // Codes not matched by any rule above, including unknown ones, are reported available.
      return true;
    }
  }

  @Override
  public boolean bind() {
    return KwaiUserDispatcher.getInstance().bind();
  }

  /**
   * A null type is logged and ignored. Otherwise the oversea or domestic account view opens with
   * operate_type "bind".
   */
  @Override
  public void bindUserAccount(UserType.Login userType) {
    if (userType == null) {
      Flog.e("AllInSDKClient", "bindUserAccount->user type is null......");
      return;
    }
    if (GlobalData.isOverseaEnv()) {
      navigateToOverseaAccountView(userType, "bind");
    } else {
      navigateToAccountView(userType, "bind");
    }
  }

  @Override
  public void checkGiftActivityStatus(KwaiGameGiftActivityType giftActivityType,
      KwaiGameGiftActivityTypeListener listener) {
    Flog.d("AllInSDKClient", "checkGiftActivityStatus:" + giftActivityType);
    KwaiGiftManager.checkGiftActivityStatus(giftActivityType, listener);
  }

  @Override
  public void checkQuickJumpEnable(String scene, QuickJumpKeyEnableListener listener) {
    GameJumpManager.getInstance().checkQuickJumpEnable(scene, listener);
  }

  @Override
  public void checkSensitiveWords(List<String> keywords, CheckSensitiveListener listener) {
    SensitiveManager.getIns().checkSensitiveWordsImpl(keywords, listener);
  }

  @Override
  public void closeFloat() {
    KwaiUserDispatcher.getInstance().closeFloat();
  }

  /**
   * Logs the crash details and forwards them unchanged to SDKReport.
   */
  @Override
  public void crashLogReport(String crashType, String crashTime, String errorMsg,
      String errorStack) {
    Flog.d("AllInSDKClient", "crashLogReport: crashType: " + crashType + " errorMessage: " + errorMsg + " errorStack: " + errorStack);
    SDKReport.onBuglyCallBack(crashType, crashTime, errorMsg, errorStack);
  }

  @Override
  public void enableOverseaPrivacy(boolean isEnable) {
    PermissionRemindManager.getInstance().enableOverseaPrivacy(isEnable);
  }

  /**
   * The channel SDK gets first chance at exit; only when its onExit returns false, or no ISdk
   * plugin exists, does the SDK's own flow run. The chosen path is recorded as exitType "allin" or
   * "channel" in the show event. Whenever it returns normally the result is true; the init guard
   * can throw first.
   */
  @Override
  public boolean exitApp(AllInExitListener listener) {
    Check.write("{\"expect\":[\"exit_app\"],\"current\":\"exit_app\",\"_method\":\"exitApp\",\"function\":\"exitApp\",\"model\":\"\u9000\u51fa\"}");
    checkSdkInitialized();
    Statics.logAllinEvent("allin_sdk_exitapp_call", null);
    Flog.logCustom("APP_EXIT", null);
    boolean isHandledBySDK = false;
    ISdk sdk = (ISdk) PluginsManager.getInstance().getPluginInstance(ISdk.class);
    if (sdk != null) {
      isHandledBySDK = sdk.onExit(listener);
    }
    Map<String, String> properties = new HashMap<>();
    if (!isHandledBySDK) {
      // the channel SDK did not handle exit, so the SDK's own exit flow runs on the UI thread
      ThreadUtil.executeUI(new ExitAppRunnable(this, listener));
      properties.put("exitType", "allin");
    } else {
      properties.put("exitType", "channel");
    }

    Statics.logAllinEvent("allin_sdk_exitapp_show", properties);
    return true;
  }

  @Override
  public void gameExtend(String deviceName, String classCode, String extendParams,
      AllInExtendListener listener) {
    Flog.d("AllInSDKClient", "gameExtend: " + classCode);
    KwaiUserDispatcher.getInstance().gameExtend(deviceName, classCode, extendParams, listener);
  }

  @Override
  public void getActivitySwitch(KwaiGameGiftActivityType giftActivityType,
      KwaiGameActivitySwitchListener listener) {
    Flog.d("AllInSDKClient", "getActivitySwitch:" + giftActivityType);
    KwaiGiftManager.getActivitySwitch(giftActivityType, listener);
  }

  @Override
  public void getAllHosts(Map<String, Object> hosts, DnsLookupListener listener) {
    AllinDns.getInstance().asyncBatchParse(hosts, listener);
  }

  /**
   * Returns a new info object on every call.
   */
  @Override
  public KwaiGameBindInfo getBindPhoneCustomUIInfo() {
    return new KwaiGameBindInfoImpl();
  }

  /**
   * Returns null when no custom UI plugin is registered.
   */
  @Override
  public KwaiGameCertInfo getCertCustomUIInfo() {
    ICustomUI customUI = KwaiGiftManager.getCustomUIPlugin();
    if (customUI != null) {
      return customUI.getCertCustomUIInfo();
    }
    return null;
  }

  /**
   * Returns the cached channel when NoneUtil accepts it, otherwise asks the ISdk plugin and caches
   * the answer. With no plugin and nothing cached the result can be null.
   */
  @Override
  public String getChannel() {
    if (NoneUtil.isValidString(channel)) {
      return channel;
    }

    ISdk sdk = (ISdk) PluginsManager.getInstance().getPluginInstance(ISdk.class);
    if (sdk != null) {
      channel = sdk.getChannel();
    }

    return channel;
  }

  /**
   * Returns "" without caching when no ISdk plugin exists. A null version from the plugin is
   * returned and cached as null, so the next call asks the plugin again.
   */
  @Override
  public String getChannelSdkVersion() {
    if (!TextUtils.isEmpty(channelSdkVersion)) {
      return channelSdkVersion;
    } else {
      ISdk sdk = (ISdk) PluginsManager.getInstance().getPluginInstance(ISdk.class);
      if (sdk != null) {
        channelSdkVersion = sdk.getVersion();
        return channelSdkVersion;
      }
    }
    return "";
  }

  /**
   * Asynchronous; the converted time reaches the listener through TimeConvertObserver when the
   * request completes.
   */
  @Override
  public void getCurrentUTCTime(TimeConvertListener listener) {
    KwaiHttp.ins().create(TimeConvertRequest.class)
        .requestTimeConvert()
        .subscribe(new TimeConvertObserver(this, listener));
  }

  @Override
  public void getGameNotice(NoticeType allInConfig, GameNoticeCallback gameNoticeCallback) {
    GameNoticeManager.getInstance().getGameNotice(allInConfig, gameNoticeCallback);
  }

  @Override
  public void getLocation(LocationCallback callback) {
    KwaiHttp.ins().create(LocationRequest.class).requestLocation().subscribe(new LocationObserver(callback));
  }

  @Override
  public boolean getOverseaPrivacyState(Context context) {
    return PermissionRemindManager.getInstance().getOverseaPrivacyState(context);
  }

  /**
   * Without a remote-config implementation this yields an empty map, the single-key getter yields
   * "", and the setter and fetch methods do nothing.
   */
  @Override
  public HashMap<String, String> getRemoteConfigAllValues() {
    IKwaiRemoteInteface kwaiRemote = KwaiRemoteManager.getInstance().getKwaiRemoteInteface();
    if (kwaiRemote != null) {
      return kwaiRemote.getRemoteConfigAllValues();
    }
    return new HashMap<>();
  }

  @Override
  public String getRemoteConfigConfigValue(String key) {
    IKwaiRemoteInteface kwaiRemote = KwaiRemoteManager.getInstance().getKwaiRemoteInteface();
    if (kwaiRemote != null) {
      return kwaiRemote.getRemoteConfigConfigValue(key);
    }
    return "";
  }

  @Override
  public String getTestId() {
    return GlobalData.getTestId();
  }

  @Override
  public void hideFloat(Activity activity) {
    KwaiUserDispatcher.getInstance().hideFloat(activity);
  }

  /**
   * Order of work: a check trace and event, argument defaults, global setup, the listener and app
   * id checks, channel SDK and plugin init, the feature report, then task start, a
   * test-environment toast, JS bridges and DNS. The calls before the listener check run even when
   * that check throws.
   */
  @Override
  public void init(boolean enableByQualityAssured, AllInInitListener listener,
      String activityName, int[] featuresIndex) {
    Check.write("{\"next\":[\"init_success\"],\"expect\":[\"init_success\"],\"current\":\"init\",\"_method\":\"init\",\"function\":\"init\",\"model\":\"\u521d\u59cb\u5316\"}");
    Statics.logAllinEvent("allin_sdk_init_call", null);

    // An empty activityName falls back to the Application class name from ApplicationInfo.
    if (TextUtils.isEmpty(activityName)) {
      activityName = GlobalData.getContext().getApplicationInfo().name;
    }

    // Defaults apply to a null or empty array. Codes 1 and 2 are checked by
    // reportPluginInitResult; the oversea default is empty, so that report only checks channel and
    // version.
    if (featuresIndex == null || featuresIndex.length <= 0) {
      //!!!海外环境默认去掉登录、支付功能
      if (GlobalData.isOverseaEnv()) {
        featuresIndex = new int[0];
      } else {
        // login and pay
        featuresIndex = new int[]{1, 2};
      }
    }

    // The flag passed as enableByQualityAssured becomes the global DEBUG switch.
    KwaiGameConstant.DEBUG = enableByQualityAssured;

    Flog.d("check-allin", "call init");
    // The most recent activity seen by the lifecycle manager becomes the main activity; it can be
    // null if none has been tracked yet.
    Activity mainActivity = ActivityLifeCycleManager.getInstance().getLastActivity();

    KwaiGameSDK.initMain(mainActivity);

    GlobalData.initMain(activityName);
    PermissionRemindManager.getInstance().setSdkIsInit(true);
    TestSuiteManager.getInstance().init(mainActivity);
    KwaiAssetsDownloaderManager.getInstance();
    // A null listener throws here, after KwaiGameSDK, GlobalData, the permission manager and the
    // test suite are already initialized.
    if (listener == null) {
      Flog.d("init", "init fail:allInSdkListener is null");
      throw new IllegalArgumentException("AllInSdkListener can not be null");
    }
    // A missing app id reports 3004 and returns before the listener is stored, so onInitSuccess,
    // the JS bridges and DNS init are skipped.
    if (TextUtils.isEmpty(CommonConfig.getInstance().getAppId())) {
      listener.onError(3004, "AppId is empty");
      return;
    }
    GlobalData.setAllInSdkListener(listener);

    if (GlobalData.getContext() != null) {
      KwaiUserDispatcher.getInstance().init();
      ISdk sdk = (ISdk) PluginsManager.getInstance().getPluginInstance(ISdk.class);
      boolean canContiniu;
      // isPluginInitDeferred returns false, so the channel SDK and plugins start at once. If it
      // returned true, checkPermissions would request missing permissions and return false,
      // skipping them here; the answer arrives through onRequestPermissionsResult.
      if (!isPluginInitDeferred()) {
        canContiniu = true;
      } else {
        canContiniu = checkPermissions();
      }

      if (canContiniu) {
        if (sdk != null) {
          sdk.onInit();
        }
        List<IPlugin> plugins = PluginsManager.getInstance().getPluginList(IPlugin.class);
        if (plugins.size() > 0) {
          for (IPlugin p : plugins) {
            p.onInitWithActivity();
          }
        }
      }

      // Runs whether or not the channel SDK and plugins were started, so success or failure
      // reaches the listener in both cases.
      reportPluginInitResult(featuresIndex);
    } else {
      Flog.d("init", "init fail:Application in null");
      GlobalData.getAllInSdkListener()
          .onError(1002, "Application in null");
    }
    // Reached after both branches, including after the 1002 "Application in null" error.
    TaskDespatchManager.onInitSuccess();

    // Any of the three test flags shows a long warning toast on the application context.
    if (KwaiGameConstant.isUserTest || KwaiGameConstant.isPayTest
        || KwaiGameConstant.isPushTest) {
      Toast.makeText(GlobalData.getContext(),
          "当前处于测试环境，请在发布前改为正式!!!!!!", Toast.LENGTH_LONG)
          .show();
    }

    // Each init call creates a new proxy manager and registers the seven JS bridges on it.
    WebViewJsBridgeProxyManager bridgeProxyManager = new WebViewJsBridgeProxyManager();
    bridgeProxyManager.registerJSBridge(new AccountManagerBridge());
    bridgeProxyManager.registerJSBridge(new CertificationBridge());
    bridgeProxyManager.registerJSBridge(new CustomServiceSwitchBridge());
    bridgeProxyManager.registerJSBridge(new CommunityBridge());
    bridgeProxyManager.registerJSBridge(new CommunitySwitchBridge());
    bridgeProxyManager.registerJSBridge(new CustomServiceBridge());
    bridgeProxyManager.registerJSBridge(new CustomFeedbackBridge());

    Flog.d("AllInSDKClient", "Properties:" + GlobalData.getProperties().toString());

    AllinDns.getInstance().init();
  }

  /**
   * True only when game id and game token are both non-empty and the channel equals "ks" exactly.
   * The match is case-sensitive, unlike the equalsIgnoreCase check in navigateToAccountView.
   */
  @Override
  public boolean isAccountManagerSupport() {
    String gameId = KwaiUserDispatcher.getInstance().getGameId();
    String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
    boolean isBind = !TextUtils.isEmpty(gameId)
        && !TextUtils.isEmpty(gameToken)
        && !TextUtils.isEmpty(getChannel())
        && getChannel().equals("ks");
    return isBind;
  }

  /**
   * The state is always computed; with a null callback it is dropped.
   */
  @Override
  public void isNotificationEnable(OnNotificationSettingsCallback callback) {
    boolean enable = NotificationUtil.isNotificationEnable(GlobalData.getContext());
    if (callback != null) {
      callback.onNotificationSettingsState(enable);
    }
  }

  @Override
  public boolean isRNCommunityEnable() {
    boolean isRNCommunityEnable = ConfigTask.isCommunityEnable();
    Flog.d("AllInSDKClient", "isCommunityEnable: " + isRNCommunityEnable);
    return isRNCommunityEnable;
  }

  /**
   * The tourist option is offered only outside the oversea environment.
   */
  @Override
  public void login(AllInUserListener listener) {
    Check.write("{\"next\":[\"call_channel_login\",\"parse_result\"],\"expect\":[\"login_success\"],\"current\":\"login\",\"_method\":\"login\",\"function\":\"login_with_ui\",\"model\":\"\u767b\u5f55\"}");
    Statics.logLoginClickWithUI();
    checkSdkInitialized();
    boolean showTourist = !GlobalData.isOverseaEnv();
    KwaiUserDispatcher.getInstance().login(listener, null, showTourist);
  }

  @Override
  public void logoff(AllInUserListener listener) {
    Check.write("{\"next\":[\"call_channel_logoff\",\"logoff_success\"],\"expect\":[\"logoff_success\"],\"current\":\"logoff\",\"_method\":\"logoff\",\"function\":\"logoff\",\"model\":\"\u767b\u51fa\"}");
    checkSdkInitialized();
    KwaiUserDispatcher.getInstance().logoff(listener);
  }

  /**
   * When no game id is stored, the failure goes to AllInServer.onLoginFail with code 2004 and a
   * JSON like {"msg":"not login","loginType":...}, and the listener is not called.
   */
  @Override
  public void logoffAccount(AllInUserListener listener) {
    checkSdkInitialized();
    if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
      String errorMsg = buildErrorJson("not login", KwaiLoginType.UNKNOWN.value());
      AllInServer.getInstance().onLoginFail(2004, errorMsg);
    } else {
      KwaiUserDispatcher.getInstance().logoffAccount(listener);
    }
  }

  /**
   * Forwards to every registered lifecycle listener; the other activity hooks below follow the
   * same pattern.
   */
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    Flog.d("check-allin", "call onActivityResult");
    for (ActivityLifeCycleListener listener : GlobalData
        .getActivityLifeCycleListener()) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /**
   * First hook of the Application. The environment is read from shared preferences before anything
   * depends on it, and MultiDex is installed before SDK classes that may live in secondary dex
   * files load. Oversea builds defer check logging until privacy consent. Domestic builds set it
   * up at once and, in delayed app-create mode, also run Azeroth, log and crash init here.
   */
  @Override
  public void onAppAttachBaseContext(Application app) {
    KwaiGameConstant.setEnv(EnvSpUtil.getAllInEnv(app));

    CheckManager.getInstance().consumeOnAppAttachBaseContext();

    MultiDex.install(app);
    GlobalData.setContext(app);
    GlobalData.setMainThreadHanlder(new Handler(Looper.getMainLooper()));

    setAppManagerContext(app);

    // The SDK state is cleaned before the new application context is stored.
    KwaiGameSDK.clean();
    KwaiGameSDK.setApplicationContext(app);
    KwaiMockDataRegistry.inject();
    SdkDataLoader.init();
    // Two lifecycle trackers are registered here; onAppCreate registers a third,
    // AppForegroundStatusManager.
    app.registerActivityLifecycleCallbacks(ActivityLifeCycleManager.getInstance());
    app.registerActivityLifecycleCallbacks(AppForegroundStatusTracker.getInstance());

    if (GlobalData.isOverseaEnv()) {
      DataUtil.setDirFilePath(app);
      Flog.init(app);
      PermissionLimitManager.getInstance().setOverseaPermissionLimitTime();
      if (PermissionRemindManager.getInstance().getOverseaPrivacyState(app)) {
        initCheckLog(app);
      } else {
        PermissionRemindManager.getInstance().setPrivacyAgreeListener(new AttachBaseContextPrivacyListener(this, app));
      }
    } else {
      Flog.init(app);
      Report.init(app);
      Check.setLog(new DomesticCheckLog(this));

      Flog.d("check-allin", "call onAppAttachBaseContext");
      if (PermissionRemindManager.getInstance().isDelayAppCreate()) {
        // Azeroth receives a DelayedAppCreateContext wrapping the application instead of the
        // application itself.
        AzerothInit.onAppCreate(new DelayedAppCreateContext(app));
        Flog.initLog(app, getChannel());
        Flog.initCrash(app);
        // onAppCreate also calls consumeOnAppCreate, so in this mode it runs twice.
        CheckManager.getInstance().consumeOnAppCreate();
      }
    }
  }

  @Override
  public void onAppConfigurationChanged(Configuration newConfig) {
    for (IApplicationListener listener : KwaiGameSDK.getApplications()) {
      listener.onProxyConfigurationChanged(newConfig);
    }
  }

  /**
   * Main Application setup. Both paths register the foreground tracker, set up FileDownloader and
   * copy a non-empty app id into CommonConfig. Oversea builds apply host overrides and a channel
   * fallback, then run initAppAfterPrivacy now or once consent arrives. Domestic builds run
   * everything immediately. Both end by setting the WebView data directory suffix.
   */
  @Override
  public void onAppCreate(Application app) {
    Check.write("{\"next\":[\"init\"],\"expect\":[\"init_success\"],\"current\":\"appCreate\",\"_method\":\"onAppCreate\",\"function\":\"init\",\"model\":\"\u521d\u59cb\u5316\"}");
    CheckManager.getInstance().consumeOnAppCreate();

    // Stores the same application that onAppAttachBaseContext already stored.
    GlobalData.setContext(app);
    String appId = GlobalData.getPropertieByKey("kwai_app_id", "");

    app.registerActivityLifecycleCallbacks(AppForegroundStatusManager.getInstance());

    FileDownloader.setup(app);
    // Turns off the download library's own logging.
    FileDownloadLog.NEED_LOG = false;

    // The app id reaches CommonConfig only when non-empty; init later reports 3004 if it is still
    // empty.
    if (!TextUtils.isEmpty(appId)) {
      CommonConfig.getInstance().setAppId(appId);
    }

    PerformanceReportManager.get();
    if (GlobalData.isOverseaEnv()) {
      KwaiGameConstant.setOverseaEnv(EnvSpUtil.getAllInEnv(app));

      // Oversea builds overwrite tagType from properties on each launch, storing "" when the
      // property is absent.
      saveTagType();
      // Only ICustomPlugin plugins are notified, and this happens before consent.
      notifyPluginsBeforePrivacy(app);

      // Server hosts are replaced only by non-empty overrides; otherwise the built-in constants
      // stay.
      String host = GlobalData.getOverseaAllinHost();
      if (!TextUtils.isEmpty(host)) {
        KwaiGameConstant.HOST_ONLINE = host;
      }
      String payHost = GlobalData.getOverseaPayHost();
      if (!TextUtils.isEmpty(payHost)) {
        KwaiGameConstant.HOST_PAY_ONLINE = payHost;
      }

      // Called for its side effect of filling the static cache from the ISdk plugin. If it is
      // still empty, "oversea" keeps later log init and init's channel check from seeing an empty
      // channel.
      getChannel();
      if (TextUtils.isEmpty(channel)) {
        channel = "oversea";
      }

      initLogAndCrash(app);

      // Already-granted consent runs the privacy-dependent setup now; otherwise it waits for the
      // listener.
      if (PermissionRemindManager.getInstance().getOverseaPrivacyState(app)) {
        initAppAfterPrivacy(app);
      } else {
        PermissionRemindManager.getInstance().setPrivacyAgreeListener(new AppCreatePrivacyListener(this, app));
      }
    } else {
      Flog.d("check-allin", "call onAppCreate");
      // Account options must be saved before any login UI reads them from preferences.
      initAccountOptions();

      AzerothInit.onAppCreate(app);
      Flog.initLog(app, getChannel());
      MonitorHelper.init(app);

      // The app id check comes after logging is set up, so the failure can still be logged, and
      // before the channel SDK starts.
      checkAppIdConfigured();

      initThirdPartySdk(app);

      Flog.initCrash(app);

      // Proxied Application listeners get onProxyCreate only on this domestic path; the oversea
      // path does not call them.
      for (IApplicationListener listener : KwaiGameSDK.getApplications()) {
        listener.onProxyCreate(app);
      }

      Share share = Share.getInstance();
      if (share != null) {
        share.init();
      }

      notifyPluginsAppCreate(app);

      // Plugins' onAfterPrivacy and push init run now, or after consent through
      // PluginPrivacyAgreeListener.
      handlePrivacy(app);

      // All twelve tasks are queued before onAppStart, so they are present when the dispatcher
      // starts.
      addBackgroundTasks();

      TaskDespatchManager.onAppStart();
      TaskDespatchManager.registerNetworkStateReceiver(app);

      // In delayed app-create mode, privacy is marked agreed after the whole domestic setup; the
      // same mode made onAppAttachBaseContext start log and crash early.
      if (PermissionRemindManager.getInstance().isDelayAppCreate()) {
        PermissionRemindManager.getInstance().setPrivacyAgreeState(true);
      }
    }

    // Runs for both paths once the context is set, so the process-name lookup has a context.
    setWebViewDataDirectorySuffix();
  }

  @Override
  public void onAppTerminate() {
    for (IApplicationListener listener : KwaiGameSDK.getApplications()) {
      listener.onProxyTerminate();
    }
  }

  /**
   * Forwards all fifteen arguments to CDNDownloadTask unchanged.
   */
  @Override
  public void onCDNResourceDownloadReport(String filename, String seatName, String gameId,
      String roleId, DownloadStatusType eventStatus, String details, long retryTimes,
      DownloadResourceType resType, long clickTime, long downloadStartTime,
      long downloadEndTime, int filesize, String extra1, String extra2, String extra3) {
    CDNDownloadTask
        .onCDNResourceDownloadReport(filename, seatName, gameId, roleId, eventStatus, details,
            retryTimes, resType, clickTime, downloadStartTime, downloadEndTime, filesize,
            extra1, extra2, extra3);
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    Flog.d("check-allin", "call onConfigurationChanged");
    for (ActivityLifeCycleListener listener : GlobalData
        .getActivityLifeCycleListener()) {
      listener.onConfigurationChanged(activity, newConfig);
    }
  }

  /**
   * The cloud run mode inspects the intent before the lifecycle listeners get it.
   */
  @Override
  public void onNewIntent(Activity activity, Intent intent) {
    Flog.d("check-allin", "call onNewIntent");
    CloudRunMode.onNewIntent(activity, intent);

    for (ActivityLifeCycleListener listener : GlobalData
        .getActivityLifeCycleListener()) {
      listener.onNewIntent(activity, intent);
    }
  }

  /**
   * An answer to the init permission request posts message 100 to the main-looper handler. Every
   * result is then passed to the user dispatcher and the lifecycle listeners, and the request
   * times are saved by the permission limit manager.
   */
  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
      int[] grantResults) {
    Flog.d("check-allin", "call onRequestPermissionsResult");
    if (requestCode == PermissionUtil.PermissionType.INIT_PERMISSION.getRequestCode()) {
      handler.sendEmptyMessage(100);
    }
    KwaiUserDispatcher.getInstance()
        .onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

    for (ActivityLifeCycleListener listener : GlobalData
        .getActivityLifeCycleListener()) {
      listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    PermissionLimitManager.getInstance()
        .savePermissionRequestTime(permissions, grantResults);
  }

  @Override
  public void onRestart(Activity activity) {
    Flog.d("check-allin", "call onRestart");
    for (ActivityLifeCycleListener listener : GlobalData
        .getActivityLifeCycleListener()) {
      listener.onRestart(activity);
    }
  }

  @Override
  public void openNotification() {
    NotificationUtil.openNotification(GlobalData.getContext());
  }

  /**
   * Same trace and init guard as payProduction, but routed to the dispatcher's pay method.
   */
  @Override
  public void pay(PayModel payModel, AllInPayListener listener) {
    Check.write("{\"next\":[\"call_channel_pay\",\"pay_finish\"],\"expect\":[\"pay_finish\"],\"current\":\"call_pay\",\"_method\":\"pay\",\"function\":\"pay\",\"model\":\"\u652f\u4ed8\"}");
    checkSdkInitialized();
    KwaiPayDispatcher.getInstance().pay(payModel, listener);
  }
  
  @Override
  public void payProduction(PayModel payModel, AllInPayListener listener) {
    Check.write("{\"next\":[\"call_channel_pay\",\"pay_finish\"],\"expect\":[\"pay_finish\"],\"current\":\"call_pay\",\"_method\":\"payProduction\",\"function\":\"pay\",\"model\":\"\u652f\u4ed8\"}");
    checkSdkInitialized();
    KwaiPayDispatcher.getInstance().payProduction(payModel, listener);
  }
  
  @Override
  public void queryAntiAddiction(AllInRealNameListener listener) {
    checkSdkInitialized();
    KwaiUserDispatcher.getInstance().queryAntiAddiction(listener);
  }

  @Override
  public void queryProductDetails(List<String> skuList, boolean isSubProducts,
      String subProductTypes, ICallback<List<ProductDetail>> callback) {
    checkSdkInitialized();
    KwaiUserDispatcher.getInstance().queryProductDetails(skuList, isSubProducts, subProductTypes, callback);
  }

  @Override
  public void quickJump(String scene, QuickJumpListener listener) {
    GameJumpManager.getInstance().quickJump(scene, listener);
  }

  @Override
  public void realNameRegister(AllInRealNameListener listener) {
    checkSdkInitialized();
    KwaiUserDispatcher.getInstance().realNameRegister(listener);
  }

  /**
   * Unlike login and logoff, this call has no init guard.
   */
  @Override
  public void refreshToken(AllInUserListener listener) {
    KwaiUserDispatcher.getInstance().refreshToken(listener);
  }

  @Override
  public void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener) {
    LogImpl.getInstance().registerCrashReportParamsListener(listener);
  }

  @Override
  public void registerCustomCertUIListener(KwaiGameCertListener certListener) {
    KwaiUserDispatcher.getInstance().setKwaiGameCertListener(certListener);
  }

  /**
   * Only FEED_BACK is registered; other feature types are ignored.
   */
  @Override
  public void registerFeatures(FeaturesListType featuresListType, Map<String, String> map) {
    switch (featuresListType) {
      case FEED_BACK:
        AllInFeedBackClient.register(map);
        break;
      default:
        break;
    }
  }

  @Override
  public void registerRNCommunityMessageListener(IKwaiCommunityMessageListener listener) {
    Flog.d("AllInSDKClient", "registerRNCommunityMessageListener:");
    CommunityRNManager.getInstance().registerMessageListener(listener);
  }

  @Override
  public void remoteFetchAndActive(KwaiRemoteFetchListener kwaiRemoteFetchListener) {
    IKwaiRemoteInteface kwaiRemote = KwaiRemoteManager.getInstance().getKwaiRemoteInteface();
    if (kwaiRemote != null) {
      kwaiRemote.remoteFetchAndActive(kwaiRemoteFetchListener);
    }
  }

  @Override
  public void removeShareListener() {
    IKwaiShare kwaiShare = (IKwaiShare) PluginsManager.getInstance()
        .getPluginInstance(IKwaiShare.class);
    if (kwaiShare != null) {
      kwaiShare.removeListener();
    }
  }

  @Override
  public void reportCustomException(String errorName, String errorInfo,
      Map<String, String> extra) {
    Flog.d("AllInSDKClient",
        "reportCustomException" + ":exceptionName: " + errorName + " exceptionMessage: " + errorInfo);
    SDKReport.reportCustomException(errorName, errorInfo, extra);
  }

  /**
   * The role id, level and server id are copied into CommonConfig before dispatch, so later config
   * reads see the current role. A null model skips the copy but is still dispatched.
   */
  @Override
  public void reportExtraData(ReportModel reportModel) {
    Check.write("{\"expect\":[\"reportExtraData\"],\"current\":\"reportExtraData\",\"_method\":\"reportExtraData\",\"function\":\"userReport\",\"model\":\"\u6570\u636e\u4e0a\u62a5\"}");
    checkSdkInitialized();
    saveReportModel(reportModel);
    KwaiUserDispatcher.getInstance().reportExtraData(reportModel);
  }

  @Override
  public void reportGameConsumption(double gameConsumption) {
    KwaiUserDispatcher.getInstance().reportGameConsumption(gameConsumption);
  }

  @Override
  public void reportGameExpandInfo(HashMap<String, String> infoMap) {
    PerformanceReportManager.get().reportGameExpandInfo(infoMap);
  }

  @Override
  public void reportGameNetworkWithDelayTime(String network, String slowReason, String delay1m,
      String delay5m) {
    PerformanceReportManager.get()
        .reportGameNetworkWithDelayTime(network, slowReason, delay1m, delay5m);
  }

  @Override
  public void reportGamePictureQuality(String gamePictureQuality) {
    PerformanceReportManager.get().reportGamePictureQuality(gamePictureQuality);
  }

  @Override
  public void reportGameTargetFPS(int gameTargetFPS) {
    PerformanceReportManager.get().reportGameTargetFPS(gameTargetFPS);
  }

  @Override
  public void reportScene(String scene, String extra) {
    PerformanceReportManager.get().reportScene(scene, extra);
  }

  @Override
  public void rnCommunityRoute(String routeName, String params,
      IKwaiCommunityRouteListener listener) {
    CommunityRNManager.getInstance().rnCommunityRoute(routeName, params, listener);
  }

  /**
   * The album event is reported, and true returned, only when FileUtil saves the video.
   */
  @Override
  public boolean save(Activity activity, File file) {
    if (FileUtil.saveVideoToAlbum(activity, file)) {
      Report.report("allin_sdk_save_into_album", null);
      return true;
    }
    return false;
  }

  /**
   * Without a stored game id, the scan is refused with the same 2004 "not login" failure used by
   * logoffAccount, and the listener is not called.
   */
  @Override
  public void scanQRCode(AllinScanQRCodeListener listener) {
    if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
      String errorMsg = buildErrorJson("not login", KwaiLoginType.UNKNOWN.value());
      AllInServer.getInstance().onLoginFail(2004, errorMsg);
    } else {
      QRCodeManager.scanQRCode(listener);
    }
  }

  /**
   * A null or empty map throws IllegalArgumentException; otherwise the map goes to
   * GlobalData.setProperties.
   */
  @Override
  public void setChannelParams(Map<String, String> map) {
    if (map == null || map.size() <= 0) {
      throw new IllegalArgumentException(" params is null");
    }
    GlobalData.setProperties(map);
  }

  @Override
  public void setOverseaPrivacyState(Context context, boolean state) {
    PermissionRemindManager.getInstance().setOverseaPrivacyState(context, state);
  }

  @Override
  public void setPermissionListener(PermissionRemindManager.PermissionAgreeClickListener privacyAgreeListener) {
    Flog.d("AllInSDKClient", "registerPermissionListener: " + privacyAgreeListener);
    PermissionRemindManager.getInstance().setAllinPrivacyAgreeListener(privacyAgreeListener);
  }

  @Override
  public void setPushCallback(OnNotificationCallback onNotificationCallback) {
    Push.setPushCallback(onNotificationCallback);
  }

  @Override
  public void setRemoteDefaultsValues(HashMap<String, String> remoteConfigDefaultsValues) {
    IKwaiRemoteInteface kwaiRemote = KwaiRemoteManager.getInstance().getKwaiRemoteInteface();
    if (kwaiRemote != null) {
      kwaiRemote.setRemoteDefaultsValues(remoteConfigDefaultsValues);
    }
  }

  @Override
  public void setRemoteFetchIntervalInSeconds(int defaultsValues) {
    IKwaiRemoteInteface kwaiRemote = KwaiRemoteManager.getInstance().getKwaiRemoteInteface();
    if (kwaiRemote != null) {
      kwaiRemote.setRemoteFetchIntervalInSeconds(defaultsValues);
    }
  }

  @Override
  public void setWelcomeMessage(String welcomeMsg) {
    KwaiAPIFactory.setWelcomeMessage(welcomeMsg);
  }

  /**
   * Does nothing when no IKwaiShare plugin is registered; showProfile behaves the same way.
   */
  @Override
  public void share(Activity activity, File videoFile, String videoCover, String videoTitle) {
    IKwaiShare shareImpl = (IKwaiShare) PluginsManager.getInstance()
        .getPluginInstance(IKwaiShare.class);
    if (shareImpl != null) {
      shareImpl.shareVideoToApp(activity, videoFile, videoCover, videoTitle);
    }
  }

  /**
   * The byte-array overload posts its work to the UI thread; the String overload ends up here
   * after loading the image.
   */
  @Override
  public void shareMessageToBuddy(Activity activity, String shareCallBackId, String summary,
      String jumpUrlScheme, String imageUrl, String bigImageUrl, byte[] cover) {
    ThreadUtil.executeUI(new ShareMessageRunnable(this, activity, shareCallBackId, summary,
        jumpUrlScheme, imageUrl, bigImageUrl, cover));
  }

  @Override
  public void showAccountCenter(Activity activity) {
    KwaiUserDispatcher.getInstance().showAccountCenter(activity);
  }

  /**
   * Without a user type, the router gets user_type "default" and no operate_type.
   */
  @Override
  public void showAccountManager() {
    if (GlobalData.isOverseaEnv()) {
      navigateToOverseaAccountView(null, null);
    } else {
      navigateToAccountView((UserType.Login) null, null);
    }
  }

  /**
   * Returns false without opening anything when no game id is stored; otherwise it opens the web
   * view at the configured feedback URL.
   */
  @Override
  public boolean showFeedBackActivity(Activity activity) {
    if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
      return false;
    } else {
      Intent intent = new Intent(activity, AllInWebViewActivity.class);
      intent.putExtra("webview_url", ConfigTask.getFeedbackUrl());
      activity.startActivity(intent);
      return true;
    }
  }

  @Override
  public void showFloat(Activity activity) {
    KwaiUserDispatcher.getInstance().showFloat(activity);
  }

  @Override
  public void showGameNoticeDialog(NoticeType allInConfig) {
    GameNoticeManager.getInstance().showGameNoticeDialog(allInConfig);
  }

  @Override
  public void showPrivacyPolicy(Context context) {
    PermissionRemindManager.getInstance().showPrivacyPolicy(context);
  }

  @Override
  public void showPrivacyProtocol(String protocol) {
    Flog.d("AllInSDKClient", "showPrivacyProtocol: " + protocol);
    PermissionRemindManager.getInstance().showPrivacyProtocol(protocol);
  }

  @Override
  public void showProfile(Activity activity, String ksOpenId) {
    IKwaiShare shareImpl = (IKwaiShare) PluginsManager.getInstance()
        .getPluginInstance(IKwaiShare.class);
    if (shareImpl != null) {
      shareImpl.showProfile(activity, ksOpenId);
    }
  }

  @Override
  public boolean showTestSuite(Context context) {
    return TestSuiteManager.getInstance().showTestSuite(context);
  }

  @Override
  public void showUserAgreement(Context context) {
    PermissionRemindManager.getInstance().showUserAgreement(context);
  }

  @Override
  public void switchLogin() {
    KwaiUserDispatcher.getInstance().switchLogin();
  }

  /**
   * Builds a JSON object holding eventName plus every map entry; a map key "eventName" overwrites
   * the event name because it is written later. Example: name "buy" with {"level":5} posts
   * {"eventName":"buy","level":5}. A JSONException leaves a partly built object that is still
   * posted. Platform 6 posts as "af_event", platform 7 under a second event name, and any other
   * platform posts nothing.
   */
  @Override
  public void trackEvent(int adPlatform, String eventName, Map<String, Object> event) {
    JSONObject json = new JSONObject();
    try {
      json.put("eventName", eventName);
      if (event != null && event.size() > 0) {
        for (Map.Entry<String, Object> entry : event.entrySet()) {
          json.put(entry.getKey(), entry.getValue());
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (adPlatform == 6) {
      KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class)
          .monitorEvent("af_event", json);
    } else if (adPlatform == 7) {
      KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class)
          .monitorEvent("facebook_event", json);
    }
  }

  @Override
  public void unBindUserAccount(UserType.Login userType) {
    if (userType == null) {
      Flog.e("AllInSDKClient", "unBindUserType->user type is null......");
      return;
    }
    if (GlobalData.isOverseaEnv()) {
      navigateToOverseaAccountView(userType, "unbind");
    } else {
      navigateToAccountView(userType, "unbind");
    }
  }

  /**
   * The flag name goes into a static field read by the upload, so overlapping calls share the last
   * name set.
   */
  @Override
  public void uploadLog(String flagName, LogReportManager.LogUploadListener listener) {
    LogReportManager.logFlagName = flagName;
    Flog.d("AllInSDKClient", "uploadLog: flagName: " + flagName);
    LogReportManager.uploadLogFile(listener);
  }

  /**
   * Returns true only when the five listed permissions are already held, or on API levels below M.
   * Otherwise the missing ones are requested with the INIT_PERMISSION code and it returns false.
   * Example: storage read and write missing means those two are requested. With no tracked
   * activity nothing is requested and it returns false.
   */
  public static boolean checkPermissions() {
    Flog.d("permission", "check");
    Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
    if (activity != null) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true;
      } else {
        String[] needList = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE};

        List<String> strings = new ArrayList<>(needList.length);
        for (String permission : needList) {
          boolean result = PermissionUtil.checkPermission(permission);
          if (!result) {
            strings.add(permission);
          }
        }
        if (strings.size() > 0) {
          Flog.d("perimission", "not have:" + strings.toString());
          PermissionUtil.requestPermissions(activity,
              strings.toArray(new String[strings.size()]),
              PermissionUtil.PermissionType.INIT_PERMISSION);
          return false;
        } else {
          return true;
        }
      }
    } else {
      Flog.d("permission", "activity is null");
      return false;
    }
  }

  /**
   * Domestic task list, queued in this order before TaskDespatchManager.onAppStart.
   */
  private void addBackgroundTasks() {
    TaskDespatchManager.addTask(new ConfigTask());
    TaskDespatchManager.addTask(new UpdateTask());
    TaskDespatchManager.addTask(new ActionTask(new UploadLogProcesser()));
    TaskDespatchManager.addTask(UserFeedBackStatusTask.getInstance());
    TaskDespatchManager.addTask(new LogTask());
    TaskDespatchManager.addTask(new CDNDownloadTask());
    TaskDespatchManager.addTask(new IdentifierCollectionTask());
    TaskDespatchManager.addTask(new DeviceReportTask());
    TaskDespatchManager.addTask(new AntiAddictionHostingTask());
    TaskDespatchManager.addTask(new SDKCheckTask());
    TaskDespatchManager.addTask(new KwaiShareVideoDownloadTask());
    TaskDespatchManager.addTask(new TestSuiteTask());
  }

  /**
   * Called by the domestic onAppCreate and by the oversea initAppAfterPrivacy, so on each path
   * every IPlugin gets onAppCreate.
   */
  private void notifyPluginsAppCreate(Application app) {
    List<IPlugin> pluginList = PluginsManager
        .getInstance().getPluginList(IPlugin.class);
    if (pluginList.size() > 0) {
      for (IPlugin plugin : pluginList) {
        plugin.onAppCreate(app);
      }
    }
  }

  @Override
  public boolean bind(UserType.Login login) {
    return KwaiUserDispatcher.getInstance().bind(login);
  }

  /**
   * Oversea builds offer the tourist option only for VISITOR logins and only when config allows
   * creating visitor accounts; domestic builds offer it for every type except STAND_ALONE.
   * Example: domestic PHONE gives true, and oversea VISITOR with that config off gives false.
   * Returns the dispatcher's result.
   */
  @Override
  public boolean login(AllInUserListener listener, UserType.Login login) {
    Check.write("{\"next\":[\"call_channel_login\",\"parse_result\"],\"expect\":[\"login_success\"],\"current\":\"login\",\"_method\":\"login\",\"function\":\"login_with_ui\",\"model\":\"\u767b\u5f55\"}");
    Statics.logLoginClickWithType(login);
    checkSdkInitialized();
    boolean showTourist;
    if (GlobalData.isOverseaEnv()) {
      showTourist = UserType.Login.VISITOR.equals(login) ?
          ConfigTask.isCreateAccountForVisitor() : false;
    } else {
      showTourist = !UserType.Login.STAND_ALONE.equals(login);
    }
    return KwaiUserDispatcher.getInstance()
        .login(listener, login, showTourist);
  }

  @Override
  public void shareMessageToBuddy(Activity activity, String shareCallBackId, String summary,
      String jumpUrlScheme, String imageUrl, String bigImageUrl, String cover) {
    Flog.d("AllInSDKClient", "shareMessageToBuddy: imagePath: " + cover);
    // A non-empty cover path is loaded off the UI thread by ShareImageLoadRunnable before sharing.
    if (!TextUtils.isEmpty(cover)) {
      // the image is loaded off the UI thread before sharing
      ThreadUtil.execute(new ShareImageLoadRunnable(this, cover, activity, shareCallBackId,
          summary, jumpUrlScheme, imageUrl, bigImageUrl));
    } else {
      // The cast picks the byte-array overload; a bare null would be ambiguous between the String
      // and byte[] versions and would not compile.
      shareMessageToBuddy(activity, shareCallBackId, summary, jumpUrlScheme, imageUrl, bigImageUrl,
          (byte[]) null);
    }
  }

  @Override
  public void switchLogin(UserType.Login userType) {
    KwaiUserDispatcher.getInstance().switchLogin(userType);
  }

  private void notifyPluginsBeforePrivacy(Application app) {
    List<IPlugin> pluginList = PluginsManager
        .getInstance().getPluginList(IPlugin.class);
    if (pluginList.size() > 0) {
      for (IPlugin plugin : pluginList) {
        if (plugin instanceof ICustomPlugin) {
          ((ICustomPlugin) plugin).onBeforePrivacy(app);
        }
      }
    }
  }

  /**
   * Discovers available monitors once. ActiveMonitor is created by reflection, its sMonitors names
   * are read, and only names that Class.forName resolves are kept. Any stored value, including the
   * "[]" saved when the class or field is missing, makes later calls return at the first check.
   */
  private void saveAvailableMonitors() {
    String monitors = PreferenceUtil.get("kwai_monitors");

    if (!TextUtils.isEmpty(monitors)) {
      Flog.d("AllInSDKClient", "saveAvailableMonitors: " + monitors);
      return;
    }

    JSONArray jsonArray = new JSONArray();
    try {
      Class<?> clazz = getMonitorClass();
      Object obj = clazz.newInstance();
      String[] monitorArray = (String[]) JavaCalls.getField(obj, "sMonitors");

      if (monitorArray != null) {
        for (int i = 0; i < monitorArray.length; i++) {
          // One unresolvable monitor class is skipped without dropping the rest.
          try {
            Class<?> cs = Class.forName(monitorArray[i]);
            if (cs != null) {
              jsonArray.put(monitorArray[i]);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    PreferenceUtil.save("kwai_monitors", jsonArray.toString());
  }

  /**
   * Stores the property as-is, so an absent tagType property clears the saved value to "".
   */
  private void saveTagType() {
    String tagTypeFromProfile = GlobalData.getPropertieByKey("tagType", "");
    PreferenceUtil.save("tagType", tagTypeFromProfile);
  }

  /**
   * Called from handlePrivacy or, after consent, from PluginPrivacyAgreeListener. Only
   * ICustomPlugin plugins get onAfterPrivacy, and push init follows the plugin callbacks.
   */
  final void notifyPluginsAfterPrivacy(Application app) {
    List<IPlugin> pluginList = PluginsManager
        .getInstance().getPluginList(IPlugin.class);
    if (pluginList.size() > 0) {
      for (IPlugin plugin : pluginList) {
        if (plugin instanceof ICustomPlugin) {
          ((ICustomPlugin) plugin).onAfterPrivacy(app);
        }
      }
    }
    if (Push.getImpl() != null) {
      Push.getImpl().initOnAppCreate(app);
    }
  }

  /**
   * Same as the single-argument overload, plus the cookie map passed under "game_cookie" as a
   * Serializable extra.
   */
  @Override
  public boolean showFeedBackActivity(Activity activity, Map<String, String> cookieMap) {
    if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
      return false;
    } else {
      Intent intent = new Intent(activity, AllInWebViewActivity.class);
      intent.putExtra("webview_url", ConfigTask.getFeedbackUrl());
      Bundle args = new Bundle();
      args.putSerializable("game_cookie", (Serializable) cookieMap);
      intent.putExtras(args);
      activity.startActivity(intent);
      return true;
    }
  }

  /**
   * Throws ClassNotFoundException when the monitor module is absent; both callers catch it.
   */
  private Class getMonitorClass() throws ClassNotFoundException {
    return Class.forName("com.kwai.allinsdk.baseactivemonitor.ActiveMonitor");
  }

  /**
   * Feature codes are checked: 1 needs user-dispatcher support, 2 needs pay support, 3 needs an
   * ILog plugin, and any other code fails. Failed codes are joined with spaces; example: {1,2,5}
   * with pay missing gives error 1002 with "[2 5]". With no failures, an empty channel reports
   * 1002, then the manifest version is checked, and only then does onSuccess receive the channel.
   */
  private void reportPluginInitResult(int[] featuresIndex) {
    String failItems = "";
    StringBuilder failList = new StringBuilder();
    if (featuresIndex != null && featuresIndex.length > 0) {
      for (Integer f : featuresIndex) {
        if (f == 1) {
          if (!KwaiUserDispatcher.getInstance().isSupport("")) {
            failList.append(f).append(" ");
          }
        } else if (f == 2) {
          if (!KwaiPayDispatcher.getInstance().isMethodSupport("pay")) {
            failList.append(f).append(" ");
          }
        } else if (f == 3) {
          ILog log = (ILog) PluginsManager.getInstance().getPluginInstance(ILog.class);
          if (log == null) {
            failList.append(f).append(" ");
          }
        } else {
          failList.append(f).append(" ");
        }
      }
    }
    failItems = failList.toString();
    String testVersion = AllInSdkUtil.getMetaDataByKey("ALLIN_VERSION_NAME");
    if (failList.length() > 0) {
      GlobalData.getAllInSdkListener().onError(1002, "The following plugs initialization failed:[" + failItems.trim() + "]");
    } else {
      if (TextUtils.isEmpty(channel)) {
        GlobalData.getAllInSdkListener().onError(1002, "Channel SDK init fail");
      } else {
        // An absent or empty ALLIN_VERSION_NAME meta-data passes; any other value than "2.7.0"
        // throws, so onSuccess never fires and init throws to its caller.
        if (!TextUtils.isEmpty(testVersion) && !testVersion.equals("2.7.0")) {
          throw new RuntimeException("The current SDK version is 2.7.0, but the Android Manifest version is " + testVersion
                  + ".\nPlease add the following data to AndroidManifest:\n<meta-data android:name=\"ALLIN_VERSION_NAME\" android:value=\"2.7.0\"/>");
        }
        GlobalData.getAllInSdkListener().onSuccess(channel);
      }
    }
  }

  /**
   * Oversea account view. Like the domestic one it needs a game id and token, logging and
   * returning when either is missing, but it does not pass them to the router. user_type is the
   * lower-cased enum name or "default".
   */
  private void navigateToOverseaAccountView(UserType.Login userType, String accountOperateType) {
    Flog.e("AllInSDKClient", "navigateToAccountView->user type is " + userType);
    if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
      Flog.e("AllInSDKClient", "showAccountManager->gameId is empty.");
      return;
    }

    if (TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameToken())) {
      Flog.e("AllInSDKClient", "showAccountManager->gameToken is empty.");
      return;
    }

    KwaiRouterCatalog kwaiRouterCatalog = KwaiRouterCatalog.OVERSEA_VIEW_ACCOUNT_MANAGER;
    KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance().get(kwaiRouterCatalog);
    if (userType != null) {
      routerOperator.with("user_type", userType.name().toLowerCase());
    } else {
      routerOperator.with("user_type", "default");
    }

    if (!TextUtils.isEmpty(accountOperateType)) {
      routerOperator.with("operate_type", accountOperateType);
    }

    routerOperator.request(new OverseaAccountViewCallback(this));
  }

  /**
   * Parses the saved JSON array into a String[] and writes it to the static sMonitors field of the
   * monitor class. Bad JSON or a missing class is printed and ignored, leaving the field
   * unchanged.
   */
  private void restoreMonitors() {
    String monitors = PreferenceUtil.get("kwai_monitors");
    if (!TextUtils.isEmpty(monitors)) {
      try {
        JSONArray jsonArray = new JSONArray(monitors);
        Class<?> clazz = getMonitorClass();
        String[] monitorArray = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
          monitorArray[i] = jsonArray.getString(i);
        }
        JavaCalls.setStaticField(clazz, "sMonitors", monitorArray);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * isPrivacyEnable decides whether plugins start now or wait for the consent listener.
   */
  private void handlePrivacy(Application app) {
    Flog.d("AllInSDKClient", "handlePrivacy");
    if (PermissionRemindManager.isPrivacyEnable()) {
      notifyPluginsAfterPrivacy(app);
    } else {
      Flog.d("AllInSDKClient", "wait for privacy agree");
      PermissionRemindManager.getInstance()
          .setPrivacyAgreeListener(new PluginPrivacyAgreeListener(this, app));
    }
  }

  /**
   * Produces the failure payload {"msg":...,"loginType":...}; a JSONException leaves the fields
   * written so far.
   */
  private String buildErrorJson(String errMag, String loginType) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("msg", errMag);
      jsonObject.put("loginType", loginType);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  // receives message 100 once the init permission request has been answered
  private Handler handler = new InitPermissionHandler(this, Looper.getMainLooper());

  /**
   * Null models are ignored; otherwise role id, role level and server id replace the values in
   * CommonConfig.
   */
  private void saveReportModel(ReportModel reportModel) {
    if (reportModel == null) {
      return;
    }
    CommonConfig.getInstance().setUserId(reportModel.getRoleId());
    CommonConfig.getInstance().setLevel(reportModel.getRoleLevel());
    CommonConfig.getInstance().setServerId(reportModel.getServerId());
  }

  /**
   * Domestic account view; it needs a game id and token, logging and returning when either is
   * missing. A PHONE type on a channel other than "ks" (case-insensitive, from DataUtil) routes to
   * the channel phone-bind view. Example: "KS" with PHONE still uses the account manager. The id,
   * token and the enum name unchanged (not lower-cased) go into the route.
   */
  private void navigateToAccountView(UserType.Login userType, String accountOperateType) {
    Flog.e("AllInSDKClient", "navigateToAccountView->user type is " + userType);
    String gameId = KwaiUserDispatcher.getInstance().getGameId();
    if (TextUtils.isEmpty(gameId)) {
      Flog.e("AllInSDKClient", "showAccountManager->gameId is empty.");
      return;
    }

    String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
    if (TextUtils.isEmpty(gameToken)) {
      Flog.e("AllInSDKClient", "showAccountManager->gameToken is empty.");
      return;
    }

    KwaiRouterCatalog kwaiRouterCatalog = KwaiRouterCatalog.VIEW_ACCOUNT_MANAGER;
    if (!"ks".equalsIgnoreCase(DataUtil
            .getChannel())
        && UserType.Login.PHONE == userType) {
      kwaiRouterCatalog = KwaiRouterCatalog.VIEW_CHANNEL_PHONE_BIND;
    }

    KwaiRouter.RouterOperator routerOperator = KwaiRouter.getInstance()
        .get(kwaiRouterCatalog).with("game_id", gameId)
        .with("game_token", gameToken);
    if (userType != null) {
      routerOperator.with("user_type", userType.name());
    } else {
      routerOperator.with("user_type", "default");
    }

    if (!TextUtils.isEmpty(accountOperateType)) {
      routerOperator.with("operate_type", accountOperateType);
    }
    routerOperator.request(new AccountViewCallback(AllInSDKClientImpl.this));
  }

  /**
   * The cloud run listener is stored before the normal init runs, so it is already in place during
   * init.
   */
  @Override
  public void init(boolean debug, AllInInitListener listener,
      AllInCloudRunModeListener cloudRunModeListener,
      String activityName, int[] featuresIndex) {
    CloudRunMode.setCloudRunModeListener(cloudRunModeListener);
    init(debug, listener, activityName, featuresIndex);
  }

  /**
   * The oversea flag is set only when oversea; this method never sets it to false.
   */
  private void setAppManagerContext(Application app) {
    AppManager.getInstance().setContext(app);
    if (GlobalData.isOverseaEnv()) {
      AppManager.getInstance().setIsOverseaEnv(true);
    }
  }

  /**
   * With false here, init starts plugins without calling checkPermissions.
   */
  private boolean isPluginInitDeferred() {
    return false;
  }

  /**
   * Returns null; callers get no addiction info from this client.
   */
  @Override
  public AddictionInfo getAddictionInfo() {
    return null;
  }
}
