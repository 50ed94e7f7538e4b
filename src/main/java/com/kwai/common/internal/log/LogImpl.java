/*
 * Fans logging, login, pay, report and crash calls out to a list of ILog backends, filled from a
 * fixed class-name list by onAppCreate or added through registerLogImpl. report() first copies
 * common device, game and SDK fields into LogData bundles, then hands the data to each backend.
 * When a backend's report throws, that backend and data pair goes into a per-backend cache that a
 * main-looper Handler retries every second until the cache is empty. onAppCreate must run before
 * onInitCrash, which starts each backend with the channel that onAppCreate stored. Crash-report
 * parameter listeners receive identifying values in initDialog and through addCrashReportParam.
 */
package com.kwai.common.internal.log;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.ApkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.JavaCalls;
import com.kwai.common.utils.ReflectUtil;
import com.kwai.common.utils.SystemUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogImpl implements ILog, ILog.ICrash {

    private String TAG = LogImpl.class.getSimpleName();

    /**
     * getInstance returns this eagerly created instance.
     */
    private static LogImpl impl = new LogImpl();
    /**
     * Set by onAppCreate, where null becomes "ks", and passed to each backend's onAppCreate in
     * onInitCrash.
     */
    private String mChannel = null;

    /**
     * 第三方数据平台实体
     */
    private List<ILog> logs;

    /**
     * 上传数据到data的 map
     */
    private HashMap<ILog, List<IReportData>> cacheForILog;
    // 10001列表遍历
    // 10002当前失败 想要放在缓存中
    private final int CACHE_CODE_DEL = 10001, CACHE_CODE_ADD = 10002;
    /**
     * Bound to the main looper, so the handler callbacks below and repeatSend, which they call,
     * all run on the main thread. That is the only place cacheForILog is read or written, which is
     * why dispatchReport posts a message instead of touching the map.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            // A retry tick: retry cached items, or cancel every pending tick when nothing is
            // cached.
            if (code == CACHE_CODE_DEL) {
                if (cacheForILog.size() > 0) {
                    repeatSend();
                } else {
                    handler.removeMessages(CACHE_CODE_DEL);
                }
            } else if (code == CACHE_CODE_ADD) {
                // Appends the failed item to its backend's list, creating the list on first
                // failure, then schedules a retry one second later.
                Pair<ILog, IReportData> pair = (Pair<ILog, IReportData>) msg.obj;
                List<IReportData> iReportDataList = cacheForILog.get(pair.first);
                if (iReportDataList == null) {
                    iReportDataList = new ArrayList<>();
                }
                iReportDataList.add(pair.second);
                cacheForILog.put(pair.first, iReportDataList);
                // Earlier ticks are not removed here, so several may be pending; each one rechecks
                // the cache size before doing anything.
                handler.sendEmptyMessageDelayed(CACHE_CODE_DEL, 1 * 1000);
            }
        }
    };

    private static String KEY_APPID = "appId";
    private static String KEY_DEVICEID = "deviceId";
    private static String KEY_DISTRIBUTION_CHANNELS = "distributionChannels";
    private static String KEY_ALLINSDK_VERSION = "allinSdkVersion";
    private static String KEY_CHANNELSDK_VERSION = "channelSdkVersion";
    public static String KEY_USERID = "userId";
    public static String KEY_GID = "gId";

    private List<KwaiCrashReportParamsListener> crashReportParamsListenerList =
            new ArrayList<KwaiCrashReportParamsListener>();

    /**
     * Each backend is tried on its own, so an exception from one does not skip the others. The
     * failed pair is posted to the front of the queue so it is cached ahead of other pending
     * messages.
     */
    private void dispatchReport(IReportData data) {
        if (logs.size() > 0) {
            for (ILog iLog : logs) {
                try {
                    iLog.report(data);
                } catch (Exception e) {
                    Message msg = handler.obtainMessage();
                    msg.what = CACHE_CODE_ADD;
                    msg.obj = new Pair<>(iLog, data);
                    handler.sendMessageAtFrontOfQueue(msg);
                }
            }
        }
    }

    /**
     * 上报时加入通用字段
     */
    private void fillUpCommonFields(IReportData data) {
        // Only LogData with a non-null Bundle is changed; other IReportData passes through
        // untouched. Each field is written as a string and replaces any bundle value with the same
        // key.
        if (data instanceof LogData) {
            LogData logData = (LogData) data;
            Bundle params = logData.getParams();
            if (params != null) {
                JSONObject commonFields = getCommonFields();
                Iterator<String> keys = commonFields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.putString(key, commonFields.optString(key));
                }
            }
        }
    }

    /**
     * Builds a fresh object on every call. Optional values are added only when non-empty, while
     * the SDK version, signature, location and test id are put without a check. A JSONException
     * stops the remaining puts and returns the fields gathered so far.
     */
    private JSONObject getCommonFields() {
        JSONObject commonFields = new JSONObject();
        try {
            commonFields.put("allin_sdk_version", "2.7.0");
            String allinHost = GlobalData.getAllinHost();
            if (!TextUtils.isEmpty(allinHost)) {
                commonFields.put("allin_sdk_env", allinHost);
            }
            commonFields.put("allin_header_sign", ApkUtil.getApkSign());
            if (!TextUtils.isEmpty(CommonConfig.getInstance().getChannelSdkVersion())) {
                commonFields.put("channel_sdk_version", CommonConfig.getInstance().getChannelSdkVersion());
            }
            if (!TextUtils.isEmpty(CommonConfig.getInstance().getPublishAppMarket())) {
                commonFields.put("distribution-channels", CommonConfig.getInstance().getPublishAppMarket());
            }

            String gameId = KwaiUserDispatcher.getInstance().getGameId();
            if (!TextUtils.isEmpty(gameId)) {
                commonFields.put("game_id", gameId);
            }
            // The game server, role, level and extension fields come from the Kanas agent and are
            // read only when it exists.
            if (CommonConfig.getInstance().getKanasAgent() != null) {
                String serverId = CommonConfig.getInstance().getKanasAgent().serverId;
                if (!TextUtils.isEmpty(serverId)) {
                    commonFields.put("game_server_id", serverId);
                }
                String userId = CommonConfig.getInstance().getKanasAgent().userId;
                if (!TextUtils.isEmpty(userId)) {
                    commonFields.put("role_id", userId);
                }
                String level = CommonConfig.getInstance().getKanasAgent().level;
                if (!TextUtils.isEmpty(level)) {
                    commonFields.put("level", level);
                }
                if (!TextUtils.isEmpty(CommonConfig.getInstance().getKanasAgent().extension)) {
                    commonFields.put("game_extension", CommonConfig.getInstance().getKanasAgent().extension);
                }
            }

            if (!TextUtils.isEmpty(DataUtil.getKwaiAndroidId())) {
                commonFields.put("kwai_device_id", DataUtil.getKwaiAndroidId());
            }

            if (!TextUtils.isEmpty(DataUtil.getRandomId())) {
                commonFields.put("random_id", DataUtil.getRandomId());
            }

            if (!TextUtils.isEmpty(DataUtil.getIMEI())) {
                commonFields.put("system_deviceid", DataUtil.getIMEI());
            }

            if (!TextUtils.isEmpty(DataUtil.getOaId())) {
                commonFields.put("oaid", DataUtil.getOaId());
            }

            commonFields.put("location", SystemUtil.getAcceptLanguage(false));

            commonFields.put("test_id", GlobalData.getTestId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commonFields;
    }

    public static LogImpl getInstance() {
        return impl;
    }

    /**
     * Backends are looked up in this order and later called in it; a class that cannot be loaded
     * is skipped.
     */
    private String[] mLogNames = {
            "com.kwai.allin.overseakanas.OverSeaKLogImpl",
            "com.kwai.allin.firebase.FirebaseKLogImpl",
            "com.kwai.allinsdk.appsflyermonitor.AppsFlyerLogImpl",
            "com.kwai.sdk.allin.log.KLogImpl",
            "com.kwai.sdk.allin.log.BlogImpl",
            "com.kwai.sdk.allin.kwailogtracker.KwaiLogTrackerImpl",
            "com.kwai.sdk.allin.thinkingdata.ThinkingDataImpl",
            "com.kwai.sdk.allin.sensorsdata.SensorsDataImpl"
    };

    public LogImpl() {
        logs = new ArrayList<>();
        cacheForILog = new HashMap<>();
    }

    private void initThirdLog(final Application context, List<ILog> list) {
        // For example, a backend whose getMinSupport() returns 21 is logged and dropped on an API
        // 19 device. Entries are not checked for duplicates here, unlike in registerLogImpl.
        for (String className : mLogNames) {
            ILog IlogImpl = instantLogByName(className);
            if (IlogImpl != null) {
                if (android.os.Build.VERSION.SDK_INT >= IlogImpl.getMinSupport()) {
                    list.add(IlogImpl);
                } else {
                    Flog.d("Log", "sdk not support version :" + IlogImpl.getClass().getName() + " " + android.os.Build.VERSION.SDK_INT);
                }
            }
        }
    }

    /**
     * Needs a public no-argument constructor. Any failure, including a class that is absent or not
     * an ILog, returns null.
     */
    private ILog instantLogByName(String className) {
        try {
            return (ILog) Class.forName(className).newInstance();
        } catch (Exception e) {
            Flog.d("init", "init crash log error" + className);
        }
        return null;
    }

    /**
     * Firebase 相关
     */
    private Object firebaseInstance;

    /**
     * Stores the Crashlytics instance obtained by reflection in firebaseInstance as a side effect;
     * the listener registered in onAppCreate reads it from there.
     */
    private boolean isFirebaseEnable() {
        firebaseInstance = JavaCalls.callStaticMethodWithoutLog("com.google.firebase.crashlytics.FirebaseCrashlytics",
                "getInstance");
        Flog.d(TAG, "isFirebaseEnable: " + firebaseInstance);
        return firebaseInstance != null;
    }

    /**
     * 其会立即发送
     */
    private void repeatSend() {
        // Per backend, it sends the oldest item first; if that succeeds, it sends the rest from
        // last to first, so a list [A, B, C] goes out as A, C, B. Each item is removed after it is
        // sent, and an emptied backend is dropped through the iterator so the map can change
        // during the loop. A throw leaves the unsent items cached, replaces any pending ticks with
        // a single tick one second later, and moves on to the next backend.
        Iterator<ILog> iterator = cacheForILog.keySet().iterator();
        while (iterator.hasNext()) {
            ILog log = iterator.next();
            List<IReportData> status = cacheForILog.get(log);
            // 简单批命令
            if (status.size() > 0) {
                IReportData data = status.get(0);
                try {
                    log.report(data);
                    status.remove(data);
                    int size = status.size();
                    for (int i = size - 1; i >= 0; i--) {
                        IReportData reportData = status.get(i);
                        log.report(reportData);
                        status.remove(reportData);
                    }

                    if (status.size() == 0) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    handler.removeMessages(CACHE_CODE_DEL);
                    handler.sendEmptyMessageDelayed(CACHE_CODE_DEL, 1 * 1000);
                }
            }
        }
        // Runs only when every backend's list was sent in full, so no retry tick stays pending.
        if (cacheForILog.size() <= 0) {
            handler.removeMessages(CACHE_CODE_DEL);
        }
    }

    /**
     * Forwards to listeners in the order they were registered, skipping null entries.
     */
    public void addCrashReportParam(String key, String val) {
        for (KwaiCrashReportParamsListener listener : crashReportParamsListenerList) {
            if (listener != null) {
                listener.addReportParam(key, val);
            }
        }
    }

    @Override
    public void crashLog(LogLevel level, String msg) {
        for (ILog log : logs) {
            // crashLog is declared on ICrash, not ILog, so it is invoked on each backend by name.
            ReflectUtil.callMethod(log, "crashLog", new Object[]{level, msg});
        }
    }

    /**
     * Instantiates the listed classes again and calls initSdk on those new instances, which are
     * not kept or added to logs. Afterwards every listener receives the app id, device id,
     * distribution channel and both SDK versions.
     */
    public void initDialog(boolean isOversea) {
        for (String className : mLogNames) {
            ILog IlogImpl = instantLogByName(className);
            if (IlogImpl != null) {
                IlogImpl.initSdk(isOversea);
            }
        }

        for (KwaiCrashReportParamsListener listener : crashReportParamsListenerList) {
            if (listener != null) {
                listener.addReportParam(KEY_APPID, DataUtil.getAppId());
                listener.addReportParam(KEY_DEVICEID, DataUtil.getDeviceId());
                listener.addReportParam(KEY_DISTRIBUTION_CHANNELS, GlobalData.getPublishAppMarket());
                listener.addReportParam(KEY_ALLINSDK_VERSION, AllInSDKClient.getVersion());
                listener.addReportParam(KEY_CHANNELSDK_VERSION, AllInSDKClient.getChannelSdkVersion());
            }
        }
    }

    public void log(LogLevel level, String tag, String msg) {
        // All output uses the "All_" tag with the caller's tag prefixed to the message; WARN (3)
        // gives Log.w("All_", tag + " " + msg).
        switch (level.getLevel()) {
            case 0:
                Log.v("All_", tag + " " + msg);
                break;
            case 1:
                Log.d("All_", tag + " " + msg);
                break;
            case 2:
                Log.i("All_", tag + " " + msg);
                break;
            case 3:
                Log.w("All_", tag + " " + msg);
                break;
            case 4:
                Log.e("All_", tag + " " + msg);
                break;
            case 5:
                Log.wtf("All_", tag + " " + msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void logCustom(String name, Map<String, String> params) {
        // Unlike logException, an exception from one backend here propagates and skips the
        // backends after it; logLogin, logPay, reportExtraData and onLogin behave the same way.
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.logCustom(name, params);
            }
        }
    }

    @Override
    public void logException(Thread thread, Throwable throwable) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                try {
                    log.logException(thread, throwable);
                } catch (Exception e) {
                    Flog.e("LogImpl", "Exception:" + throwable.getMessage() + "\n" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void logLogin(String name, Map<String, String> params) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.logLogin(name, params);
            }
        }
    }

    @Override
    public void logPay(String event_name, Map<String, String> params) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.logPay(event_name, params);
            }
        }
    }

    @Override
    public void onAppCreate(Application context, String channel) {
        // Must run before onInitCrash, which relies on the list and channel set here.
        this.mChannel = channel == null ? "ks" : channel;

        initThirdLog(context, logs);

        // The listener is registered only when Crashlytics could be obtained, and it turns each
        // report parameter into a Crashlytics custom key.
        if (isFirebaseEnable()) {
            AllInSDKClient.registerCrashReportParamsListener(new KwaiCrashReportParamsListener() {
                @Override
                public void addReportParam(String key, String val) {
                    if (firebaseInstance != null) {
                        JavaCalls.callMethod(firebaseInstance, "setCustomKey", key, val);
                    }
                }
            });
        }
    }

    public void onInitCrash(Application context) {
        // The exception handler is initialised once, then each backend is started with mChannel,
        // and addThirdCrash is called once per backend.
        AUncaughtExceptionHandler.getInstance().init();
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.onAppCreate(context, mChannel);
                AUncaughtExceptionHandler.getInstance().addThirdCrash();
            }
        }
    }

    @Override
    public void onLogin(String gId) {
    	if (logs.size() > 0) {
        	for (ILog log : logs) {
        		log.onLogin(gId);
        	}
        }
    }

    public void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener) {
        Flog.d(TAG, "registerCrashReportParamsListener: " + listener);
        // Null is ignored, but the same listener can be added twice and would then be called
        // twice.
        if (listener != null) {
            crashReportParamsListenerList.add(listener);
        }
    }

    /**
     * 注册接入logService；
     */
    public void registerLogImpl(ILog logService) {
        // Uses equals, so the same backend added again is ignored.
        if (!logs.contains(logService)) {
            logs.add(logService);
        }
    }

    @Override
    public void report(IReportData data) {
        /**
         * 在上报时添加通用字段
         */
        fillUpCommonFields(data);
        dispatchReport(data);
    }

    @Override
    public void reportExtraData(ReportModel kwaiReportData) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.reportExtraData(kwaiReportData);
            }
        }
    }

    @Override
    public void setServerUrl(String server_url) {
        for (ILog log : logs) {
            log.setServerUrl(server_url);
        }
    }

    @Override
    public void testANR() {
        // Blocks the calling thread for 30 sleeps of 5 seconds, 150 seconds in all; an interrupt
        // is printed and the loop goes on.
        int retry_count = 0;
        while (retry_count++ < 30) {
            Flog.d("crash", "try main sleep for make a test anr! try:" + retry_count + "/30 , kill it if you don't want to wait!");
            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void testJava() {
        throw new RuntimeException("This Crash create for Test! You can go to Bugly see more detail!");
    }

    @Override
    public void testNative() {
        // Invoked by name, since ILog does not declare testNative.
        for (ILog log : logs) {
            ReflectUtil.callMethod(log, "testNative");
        }
    }

    /**
     * Unlike logException(Thread, Throwable), there is no per-backend catch, so a throwing backend
     * stops the loop.
     */
    public void unCaughtException(Thread thread, Throwable throwable) {
        if (logs.size() > 0) {
            for (ILog log : logs) {
                log.logException(thread, throwable);
            }
        }
    }

    /**
     * Returning 0 means any API level passes the check in initThirdLog.
     */
    @Override
    public int getMinSupport() {
        return 0;
    }

    @Override
    public void initSdk(boolean isOversea) {
    }

    @Override
    public void logException(int platform, String exceptionName, String msg, String crashType,
                             Map<String, String> customMsgs) {
        // Each backend's method is looked up by name and called with six arguments, the sixth
        // being null.
        Flog.e(TAG, "msg:" + msg);
        for (ILog log : logs) {
            ReflectUtil.callMethod(
                    log,
                    "logException",
                    new Object[]{platform, exceptionName, msg, crashType, customMsgs, null});
        }
    }
}
