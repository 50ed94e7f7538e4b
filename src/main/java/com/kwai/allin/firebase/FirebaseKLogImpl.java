/*
 * Implements the SDK's ILog interface on top of Firebase Analytics and Crashlytics. onAppCreate
 * stores the Application and runs init either at once or after the privacy agreement. init runs
 * only in the main process when a default FirebaseApp exists; it turns on analytics, reports an
 * init event and sets Crashlytics custom keys. report takes a LogData and passes it through
 * checkActionValid. It then adds identity fields, rewrites the result through DataFilter, prints a
 * debug copy and logs the event. Login data, role data and error reports only set Crashlytics keys
 * or record exceptions. Every Firebase call is guarded by isFirebaseInitialized.
 */
package com.kwai.allin.firebase;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kwai.baseapi.AppManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.ActionWhiteList;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.login.GameToken;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class FirebaseKLogImpl implements ILog {
  private static final String TDE_TAG = "TDE.KwaiGameFirebaseAnalytics";
  private static final String TAG = "FirebaseKLogImpl";
  /**
   * Actions that checkActionValid always rejects, before any whitelist lookup.
   */
  private static final List<String> BLACK_ACTION_LIST = new ArrayList<>();
  /**
   * Set in onAppCreate and used by report for FirebaseAnalytics.getInstance, so onAppCreate must
   * run before report.
   */
  private Application mContext;

  static {
    BLACK_ACTION_LIST.add("af_register");
    BLACK_ACTION_LIST.add("af_purchase");
    BLACK_ACTION_LIST.add("ad_impression");
    BLACK_ACTION_LIST.add("SDK_int");
    BLACK_ACTION_LIST.add("activation");
    BLACK_ACTION_LIST.add("register");
    BLACK_ACTION_LIST.add("allin_sdk_set_paid_event");
  }

  @Override
  public void onAppCreate(final Application context, String channel) {
    //判断是否同意过隐私政策
    mContext = context;
    if (PermissionRemindManager.getInstance().getOverseaPrivacyState(context)) {
      init(context);
    } else {
      Flog.d(TAG, "wait privacy agree...");
      // Until the user agrees, nothing is initialized; init then runs from the listener callback.
      PermissionRemindManager.getInstance().setPrivacyAgreeListener(new PermissionRemindManager.PermissionAgreeClickListener() {
        @Override
        public void onAgree() {
          init(context);
        }
      });
    }
  }

  /**
   * Any exception from FirebaseApp.getInstance() is read as "no default FirebaseApp", and callers
   * then skip Firebase work and log an error.
   */
  private boolean isFirebaseInitialized() {
    try {
      FirebaseApp.getInstance();
    } catch (Exception e) {
      return false;
    }

    return true;
  }

  private void init(Application context) {
    // Secondary processes return here, so Firebase collection, the init report and the custom keys
    // are set up only from the main process.
    if (!AllInSdkUtil.isMainProcess(context)) {
      Flog.d(TAG, " not in main process, stop init FirebaseKLogImpl");
      return;
    }

    Flog.d(TAG, "init setAnalyticsCollectionEnabled");
    Flog.d(TAG, "FirebaseAnalytics: 21.2.0");
    if (!isFirebaseInitialized()) {
      Flog.e(TAG, "firebase not init");
      return;
    }
    FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
    Flog.d(TAG, "finish setAnalyticsCollectionEnabled");
    // Runs after collection is enabled, so the init report and custom keys follow a Firebase setup
    // that has already been checked.
    reportInitCall();
    setCustomKeys();
  }

  private void setCustomKeys() {
    // Forwards each crash-report parameter passed to this listener into a Crashlytics custom key.
    AllInSDKClient.registerCrashReportParamsListener(new KwaiCrashReportParamsListener() {
      @Override
      public void addReportParam(String key, String value) {
        Flog.d(TAG, "addReportParam: key: " + key + " value: " + value);
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
      }
    });

    // Fixed context keys attached to every crash report; they are set once, when init runs.
    CustomKeysAndValues customKeysAndValues = new CustomKeysAndValues.Builder()
            .putString("allin_sdk_env", EnvSpUtil.getAllInEnv(GlobalData.getContext()).toString())
            .putString("random_id", DataUtil.getRandomId())
            .putString("location", DataUtil.getLocationStr())
            .putString("app_version_code",
                    String.valueOf(DataUtil.getAppVersionCode()))
            .putString("app_channel", DataUtil.getChannel())
            .putString("app_product_name", DataUtil.getAppId())
            .putString("time_zone", TimeZone.getDefault().getDisplayName())
            .putString("http_deviceid", DataUtil.getDeviceId())
            .build();
    FirebaseCrashlytics.getInstance().setCustomKeys(customKeysAndValues);
  }

  @Override
  public void onLogin(String userId) {
    if (isFirebaseInitialized()) {
      Flog.d(TAG, "setCustomKey, game_id: " + userId);
      // The value comes from KwaiUserDispatcher's game id, not from the userId argument, which
      // only appears in the log line.
      FirebaseCrashlytics.getInstance().setCustomKey("game_id", KwaiUserDispatcher.getInstance().getGameId());
    } else {
      Flog.e(TAG, "failed to setCustomKey for game_id, firebase not init");
    }

    // For a new user, sends a sign_up event through SDKReport; method is added only when a login
    // token exists.
    if (AllInSDKClient.isNewUser()) {
      Map<String, String> params = new HashMap<>();
      params.put("device_id", DataUtil.getDeviceId());
      params.put("random_id", DataUtil.getRandomId());
      params.put("game_user_id", userId);
      GameToken loginGameToken = KwaiUserDispatcher.getInstance().getLoginGameToken();
      if (loginGameToken != null) {
        params.put("method", loginGameToken.getLoginType());
      }
      SDKReport.report("sign_up", params);
    }
  }

  /**
   * Does nothing in this implementation, and neither do logCustom, logLogin, logPay and initSdk
   * below.
   */
  @Override
  public void setServerUrl(String url) {

  }

  @Override
  public void reportExtraData(ReportModel model) {
    Flog.d(TAG, "reportExtraData begin");
    // A null model only writes the begin and end log lines.
    if (model != null) {
      ReportModel.ROLE.STATE reportType = model.getReportType();
      String roleId = model.getRoleId();
      String roleLevel = model.getRoleLevel();
      String serverId = model.getServerId();
      Flog.d(TAG, "reportExtraData reportType :" + reportType);
      if (isFirebaseInitialized()) {
        Flog.d(TAG, "setCustomKey");
        FirebaseCrashlytics.getInstance().setCustomKey("role_id", roleId);
        FirebaseCrashlytics.getInstance().setCustomKey("level", roleLevel);
        FirebaseCrashlytics.getInstance().setCustomKey("game_server_id", serverId);
      } else {
        Flog.e(TAG, "failed to setCustomKey, firebase not init");
      }
    }
    Flog.d(TAG, "reportExtraData end");
  }

  @Override
  public void logCustom(String event, Map<String, String> params) {

  }

  @Override
  public void logLogin(String type, Map<String, String> params) {

  }

  @Override
  public void logPay(String type, Map<String, String> params) {

  }

  @Override
  public void report(IReportData data) {
    // Any other IReportData type throws IllegalArgumentException rather than being ignored.
    if (data instanceof LogData) {
      String action = data.getAction();
      if (!checkActionValid(action)) {
        return;
      }
      // The identity fields are written into the Bundle returned by getParams before filtering, so
      // the allin_header_ keys reach DataFilter's white-list path.
      Bundle bundle = ((LogData) data).getParams();
      bundle.putString("gaid", AppManager.getInstance().getGaId());
      bundle.putString(DataUtil.AF_ID, DataUtil.getAfId());
      bundle.putString("allin_header_identity_device_id", getDeviceId());
      bundle.putString("allin_header_identity_user_id", KwaiUserDispatcher
              .getInstance().getGameId());
      bundle.putString("allin_header_app_product_name", DataUtil.getAppId());
      // For allin_sdk_error_kanas this replaces everything, including the fields just added, with
      // errorMsg pieces.
      bundle = DataFilter.reGenerateData(action, bundle);
      Flog.d(TAG, "report action:" + action);
      printLocalLog(action, bundle);
      if (isFirebaseInitialized()) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        firebaseAnalytics.logEvent(action, bundle);
      } else {
        Flog.e(TAG, "failed to report, firebase not init");
      }
    } else {
      throw new IllegalArgumentException("report data should be LogData");
    }
  }

  private void printLocalLog(String action, Bundle bundle) {
    // The debug copy is built only when the "All_" tag is loggable at DEBUG level.
    if (!Log.isLoggable("All_", Log.DEBUG)) {
      return;
    }

    JSONObject jsonObject = new JSONObject();
    JSONObject messageObject = new JSONObject();
    try {
      messageObject.put("event", action);
      // A null bundle logs only the event name.
      if (bundle == null) {
        jsonObject.put("data", messageObject);
        Flog.d(TDE_TAG, jsonObject.toString());
        return;
      }
      JSONObject params = new JSONObject();
      for (String key : bundle.keySet()) {
        params.put(key, bundle.get(key));
      }
      messageObject.put("params", params);
      String msg = messageObject.toString();
      // A message longer than 400 characters is split by ceiling division. For example, 1000
      // characters give (1000 + 399) / 400 = 3 chunks: [0,400), [400,800), [800,1000).
      int maxLength = 400;
      int length = msg.length();
      if (length <= maxLength) {
        jsonObject.put("data", messageObject);
        Flog.d(TDE_TAG, jsonObject.toString());
      } else {
        int count = (length + maxLength - 1) / maxLength;
        String msgId = UUID.randomUUID().toString();
        // Every chunk carries the same random logId, and index gives its position, so the pieces
        // can be joined again.
        jsonObject.put("logId", msgId);
        //拆包
        for (int i = 0; i < count; i++) {
          // The same jsonObject is reused, so index and data are overwritten on each pass before
          // it is printed.
          jsonObject.put("index", i);
          int start = i * maxLength;
          int end = (i + 1) * maxLength;
          if (end > length) {
            end = length;
          }
          jsonObject.put("data", msg.substring(start, end));
          Flog.d(TDE_TAG, jsonObject.toString());
        }
      }
    } catch (Exception e) {
      Flog.d(TDE_TAG, "bundleToJson exception: " + e.getMessage());
    }
  }

  @Override
  public int getMinSupport() {
    return 16;
  }

  @Override
  public void logException(Thread thread, Throwable ex) {
    Flog.e(TAG, "logException");
    try {
      // Any exception from Crashlytics is caught here, so the calling thread's error path is not
      // interrupted.
      FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();
      crash.recordException(ex);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * @param extension:     附加信息，如果没有可以传null
   * @param stackTraceDic: 堆栈信息，如果没有可以传null
   */
  public void logException(int errorType, String errorCode, String errorMsg, String clientIdea,
                           Map<String, String> extension, List<HashMap<String, String>> stackTraceDic) {

    try {
      // Only errorType 404 is recorded; any other type does nothing.
      if (errorType == 404) {
        Flog.e(TAG, "AllIn sdk firebase crashlytics 内部需要上传的事件：" + errorCode);
        Exception exception;
        // The extension map goes into the exception message only when it has entries.
        if (extension != null && extension.size() > 0) {
          exception = new Exception(errorCode + ":" + errorMsg + " extension:"
                  + extension);
        } else {
          exception = new Exception(errorCode + ":" + errorMsg);
        }

        if (stackTraceDic != null && stackTraceDic.size() > 0) {
          // Each map must provide class, method, file and line keys. A line that does not parse
          // throws, and the outer catch then logs it without recording anything.
          StackTraceElement[] elements = new StackTraceElement[stackTraceDic.size()];
          for (int i = 0; i < stackTraceDic.size(); i++) {
            HashMap<String, String> stackTraceMap = stackTraceDic.get(i);
            StackTraceElement element = new StackTraceElement(
                    stackTraceMap.get("class"),
                    stackTraceMap.get("method"),
                    stackTraceMap.get("file"),
                    Integer.parseInt(stackTraceMap.get("line")));
            elements[i] = element;
          }
          exception.setStackTrace(elements);
        }
        FirebaseCrashlytics crash = FirebaseCrashlytics.getInstance();
        crash.recordException(exception);
      }
    } catch (Throwable throwable) {
      Flog.e(TAG, "reportCutsomException error: " + throwable.getMessage());
    }
  }

  @Override
  public void initSdk(boolean bInnerChannelVisible) {

  }

  private void reportInitCall() {
    // The init event is sent with no parameters.
    SDKReport.report("allin_sdk_firebase_init_call", null);
  }

  private boolean checkActionValid(String action) {
    // An empty action is rejected, and so is any blacklisted one. An action starting with
    // "allin_sdk_" or "%" passes only if ActionWhiteList allows it; every other action passes. For
    // example, "af_purchase" is rejected and "level_up" passes.
    if (TextUtils.isEmpty(action)) {
      return false;
    }
    //先扔到本地做黑名单的判断
    if (BLACK_ACTION_LIST.contains(action)) {
      Flog.e(TAG, "action:" + action + "[当前action在黑名单，不允许上传]");
      return false;
    }

    //带前缀"allin_sdk_"或"%"的action需经过白名单判断
    if (action.startsWith("allin_sdk_") || action.startsWith("%")) {
      //黑白名单判断
      if (ActionWhiteList.actionAllow(action)) {
        return true;
      } else {
        return false;
      }
    }
    return true;
  }

  private static String getDeviceId() {
    // Returns "0" when there is no global context or the privacy policy has not been agreed to;
    // only then is the real device id used.
    if (GlobalData.getContext() == null) {
      return "0";
    }
    if (PermissionRemindManager.getInstance().getOverseaPrivacyState(GlobalData.getContext())) {
      return DataUtil.getDeviceId();
    }
    return "0";
  }
}
