package com.kwai.allinsdk.baseactivemonitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static facade over the active monitors (install and attribution channels) of this build. The
 * monitors are the classes named in sMonitors that load: AllInSDKClientImpl reads the list through
 * an instance and may write back the names it saved. Each is made once and keyed by its channel
 * type. A monitor starts (onAppCreate) when a MonitorModel of its type comes with onBeforePrivacy,
 * onAfterPrivacy or onAppCreate, once; every other call goes to the started monitors that report
 * hasInit(). One monitor failing does not stop the others.
 */
public class ActiveMonitor {

    private static final String TAG = "ActiveMonitor";

    /**
     * Class names of the monitors, each a BaseMonitorApi with a public no-arg constructor.
     */
    public static String[] sMonitors = {
            "com.kwai.allinsdk.appsflyermonitor.AppsFlyerMonitorApi"
    };

    private static volatile ILog sLogger;
    private static volatile boolean sDebug;
    private static volatile boolean sReYunOn = true;
    private static Map<Integer, BaseMonitorApi> sMonitorByType;
    private static final List<BaseMonitorApi> sStarted = new CopyOnWriteArrayList<>();
    private static DeviceIdListener sDeviceIdListener;
    private static WeakReference<Activity> sMainActivity;

    private interface MonitorCall {
        void call(BaseMonitorApi monitor);
    }

    public ActiveMonitor() {
    }

    static ILog getLogger() {
        return sLogger;
    }

    static boolean isDebug() {
        return sDebug;
    }

    public static void setLogger(ILog logger) {
        sLogger = logger;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Off keeps the Reyun monitor from starting and from hearing any event.
     */
    public static void setReYunSwitch(boolean on) {
        MonitorLog.d(TAG, "setReYunSwitch: " + on);
        sReYunOn = on;
    }

    /**
     * Before the privacy consent only monitors that may run without it are passed in (AppsFlyer).
     */
    public static void onBeforePrivacy(Application application, List<MonitorModel> models, String channel) {
        startMonitors(application, models, channel);
    }

    public static void onAfterPrivacy(Application application, List<MonitorModel> models, String channel) {
        startMonitors(application, models, channel);
    }

    public static void onAppCreate(Application application, List<MonitorModel> models,
                                   DeviceIdListener deviceIdListener, String channel) {
        sDeviceIdListener = deviceIdListener;
        startMonitors(application, models, channel);
    }

    /**
     * Monitors that start later still get this call when they start. A started monitor of a
     * channel that attributes by device id (all but AppsFlyer and Facebook) has the host ask for
     * the IMEI while it has none.
     */
    public static void onMainActivityCreate(final Activity activity) {
        if (activity == null) {
            MonitorLog.e(TAG, "onMainActivityCreate: no activity");
            return;
        }
        synchronized (ActiveMonitor.class) {
            sMainActivity = new WeakReference<>(activity);
        }
        forEachStarted("onMainActivityCreate", monitor -> monitor.onMainActivityCreate(activity));

        DeviceIdListener listener = sDeviceIdListener;
        if (listener == null) {
            return;
        }
        for (BaseMonitorApi monitor : sStarted) {
            int type = monitor.getChannelType();
            if (type != Constant.CHANNEL_TYPE_APPSFLYER && type != Constant.CHANNEL_TYPE_FACEBOOK) {
                if (TextUtils.isEmpty(listener.getImei())) {
                    MonitorLog.d(TAG, "channel " + type + " needs the IMEI, requesting it");
                    listener.requestImei(activity);
                }
                break;
            }
        }
    }

    public static void onPageResume(final Activity activity) {
        forEachStarted("onPageResume", monitor -> monitor.onPageResume(activity));
    }

    public static void onPagePause(final Activity activity) {
        forEachStarted("onPagePause", monitor -> monitor.onPagePause(activity));
    }

    /**
     * A newly registered account.
     */
    public static void onLogin(final String gameId, final String channel, final boolean isNew) {
        MonitorLog.d(TAG, "onLogin: " + gameId + " new: " + isNew);
        forEachStarted("onLogin", monitor -> monitor.onLoginSuccess(gameId, channel, isNew));
    }

    /**
     * Any other login.
     */
    public static void onLoginEveryTime(final String gameId, final String channel, final boolean isNew) {
        MonitorLog.d(TAG, "onLoginEveryTime: " + gameId + " new: " + isNew);
        forEachStarted("onLoginEveryTime", monitor -> monitor.onLoginSuccess(gameId, channel, isNew));
    }

    public static void createRole(final String roleInfo) {
        forEachStarted("createRole", monitor -> monitor.reportCreateRole(roleInfo));
    }

    public static void createRoleUpdateLevel(final int level) {
        forEachStarted("createRoleUpdateLevel", monitor -> monitor.reportUpdateLevel(level));
    }

    public static void rewardVideoShow() {
        forEachStarted("rewardVideoShow", BaseMonitorApi::reportRewardVideoShow);
    }

    public static void reportGamePurchase(final double gameCoin) {
        forEachStarted("reportGamePurchase", monitor -> monitor.reportGamePurchase(gameCoin));
    }

    public static void reportRetention(final int days) {
        forEachStarted("reportRetention", monitor -> monitor.reportRetention(days));
    }

    public static void onPaySuccess(final ProductInfo info) {
        MonitorLog.d(TAG, "onPaySuccess: " + info);
        forEachStarted("onPaySuccess", monitor -> monitor.onPaySuccess(info));
    }

    /**
     * A null action or data is dropped.
     */
    public static void onMonitorEvent(final String action, final JSONObject data) {
        if (TextUtils.isEmpty(action) || data == null) {
            MonitorLog.e(TAG, "onMonitorEvent: action or data missing, action: " + action);
            return;
        }
        forEachStarted("onMonitorEvent " + action, monitor -> monitor.onMonitorEvent(action, data));
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode,
                                                  final String[] permissions, final int[] grantResults) {
        forEachStarted("onRequestPermissionsResult",
                monitor -> monitor.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
    }

    /**
     * Makes the monitors of sMonitors on first use; a name that does not load or is no
     * BaseMonitorApi is skipped, and a second monitor of an already taken channel type too.
     */
    private static synchronized Map<Integer, BaseMonitorApi> monitors() {
        if (sMonitorByType != null) {
            return sMonitorByType;
        }
        sMonitorByType = new LinkedHashMap<>();
        String[] names = sMonitors;
        if (names == null) {
            return sMonitorByType;
        }
        for (String name : names) {
            try {
                Object instance = Class.forName(name).newInstance();
                if (!(instance instanceof BaseMonitorApi)) {
                    MonitorLog.e(TAG, name + " is not a BaseMonitorApi");
                    continue;
                }
                BaseMonitorApi monitor = (BaseMonitorApi) instance;
                int type = monitor.getChannelType();
                if (sMonitorByType.containsKey(type)) {
                    MonitorLog.e(TAG, name + ": channel type " + type + " already taken");
                    continue;
                }
                sMonitorByType.put(type, monitor);
                MonitorLog.d(TAG, "monitor loaded: " + name + " type: " + type);
            } catch (Throwable e) {
                MonitorLog.d(TAG, "monitor not available: " + name + " " + e);
            }
        }
        return sMonitorByType;
    }

    /**
     * pid is the model's app id, or its key when it has no id (AppsFlyer's dev key).
     */
    private static synchronized void startMonitors(Application application, List<MonitorModel> models, String channel) {
        if (application == null || models == null) {
            return;
        }
        Map<Integer, BaseMonitorApi> monitors = monitors();
        String versionName = getVersionName(application);
        for (MonitorModel model : models) {
            if (model == null) {
                continue;
            }
            int type = model.getChannelType();
            BaseMonitorApi monitor = monitors.get(type);
            if (monitor == null) {
                MonitorLog.d(TAG, "no monitor for channel type " + type);
                continue;
            }
            if (sStarted.contains(monitor)) {
                continue;
            }
            if (type == Constant.CHANNEL_TYPE_REYUN && !sReYunOn) {
                MonitorLog.d(TAG, "Reyun switched off, not started");
                continue;
            }
            String pid = TextUtils.isEmpty(model.getAppId()) ? model.getAppKey() : model.getAppId();
            try {
                monitor.onAppCreate(application, channel, pid, model.getAppName(), versionName);
                sStarted.add(monitor);
                MonitorLog.d(TAG, "monitor started, channel type " + type);
                Activity mainActivity;
                synchronized (ActiveMonitor.class) {
                    mainActivity = sMainActivity == null ? null : sMainActivity.get();
                }
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    monitor.onMainActivityCreate(mainActivity);
                }
            } catch (Throwable e) {
                MonitorLog.e(TAG, "monitor of channel type " + type + " failed to start: " + e);
            }
        }
    }

    private static void forEachStarted(String what, MonitorCall call) {
        for (BaseMonitorApi monitor : sStarted) {
            if (monitor.getChannelType() == Constant.CHANNEL_TYPE_REYUN && !sReYunOn) {
                continue;
            }
            if (!monitor.hasInit()) {
                MonitorLog.d(TAG, what + ": channel type " + monitor.getChannelType() + " not ready");
                continue;
            }
            try {
                call.call(monitor);
            } catch (Throwable e) {
                MonitorLog.e(TAG, what + " failed on channel type " + monitor.getChannelType() + ": " + e);
            }
        }
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
