/*
 * Sends SDK log records to the Kanas analytics client and starts that client for the overseas
 * build. overseainit runs only in the main process: it reads the host list from an asset
 * properties file, builds and starts the Kanas config, queues a cold-launch event and sets the
 * Azeroth logger. reportData then sends each LogData to one send method chosen by its Kanas type.
 * The page, task and element events all share the one lazily built CommonParams from getParams.
 */
package com.kwai.allin.overseakanas;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.log.model.LogType;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.kanas.interfaces.Task;
import com.kwai.middleware.azeroth.Azeroth;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

@Deprecated
public class KanasHelper {

    /**
     * Stays true until a reportData call finds a Kanas config in place. It only makes the "init
     * complete" debug message log once.
     */
    private static boolean isFirst = true;

    private static final String KEY_DEBUG_MODE = "key_debug_mode";
    private static final String KEY_HOSTS = "key_hosts";
    private static final String KEY_LOG_REPORT_INTERVAL_MS = "key_log_report_interval_ms";
    private static final String KEY_ENCRYPT_LOG = "key_encrypt_log";
    private static final String KEY_AUTO_LAUNCH_EVENT = "key_auto_launch_event";
    private static final String KEY_API_SUCCESS_SAMPLE_RATIO = "key_api_success_sample_ratio";

    /**
     * Cached by getParams on first use and reused for every page, task and element event after
     * that.
     */
    private static CommonParams mCommon;
    private static final String PROPERTIES_FILENAME = "kanas.properties";

    public static void disableAutoPageView() {
        Kanas.get().disableAutoPageView();
    }

    /**
     * Records whose type is not one of the five checked below are dropped with no log line.
     */
    public static void reportData(LogData data) {
        // This check does not hold back reporting. Events are sent whether or not the config
        // exists yet.
        if (isFirst) {
            if (Kanas.get().getConfig() != null) {
                Flog.d("Kanas", "海外初始化完成：");
                isFirst = false;
            }
        }
        final LogType type = data.getKanasType();
        if (type == LogType.Element) {
            sendElement(data);
            Flog.d("Kanas", "元素事件：");
        } else if (type == LogType.TASK) {
            sendTask(data);
            Flog.d("Kanas", "任务事件：");
        } else if (type == LogType.PAGE) {
            sendPage(data);
            Flog.d("Kanas", "页面事件：");
        } else if (type == LogType.LAUNCH) {
            sendLaunch(data);
            Flog.d("Kanas", "启动事件：");
        } else if (type == LogType.CUSTOM) {
            sendCustom(data);
            Flog.d("Kanas", "键值对：");
        }
    }

    /**
     * Each bundle key becomes its own custom stat event, with the value passed through
     * String.valueOf, so a null value is sent as "null". A null or empty bundle sends nothing.
     */
    private static void sendCustom(LogData data) {
        final Bundle params = data.getParams();
        if (params != null && params.size() > 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Kanas.get().addCustomStatEvent(key, String.valueOf(params.get(key)));
            }
        }
    }

    //页面
    private static void sendPage(LogData data) {
        Page.Builder builder = Page.builder();
        builder.commonParams(getParams())
                .actionType(data.getActionType())
                .name(data.getName())
                .status(data.getStatus())
                .createDuration(data.getCreateTime())
                .params(data.getParams())
                .details(data.getDetails());
        // A page record sets the current page in Kanas instead of adding a separate event.
        Kanas.get().setCurrentPage(builder.build());
    }

    //任务
    private static void sendTask(LogData data) {
        Task.Builder builder = Task.builder();
        builder.commonParams(getParams())
                .action(data.getAction()) //任务名
                .details(data.getDetails())
                .realtime(data.isRealTime())
                .params(data.getParams())
                .operationType(data.getOperationType())
                .sessionId(data.getSessionId())
                .status(data.getStatus())
                .type(data.getType());
        Kanas.get().addTaskEvent(builder.build());
        Flog.d("Kanas", "任务事件------：");

    }

    //元素事件
    private static void sendElement(LogData data) {
        Element.Builder builder = Element.builder();
        builder.commonParams(getParams())
                .action(data.getAction()) //动作名称
                .details(data.getDetails())
                .realtime(data.isRealTime())
                .params(data.getParams());
        // Element records are always sent as element show events.
        Kanas.get().addElementShowEvent(builder.build());
    }

    //启动事件
    private static void sendLaunch(LogData data) {
        // Only the detail, mode and source fields of the LogData reach the launch event.
        final ClientStat.LaunchEvent startEvent = new ClientStat.LaunchEvent();
        startEvent.detail = data.getDetails();
        startEvent.mode = data.getMode();
        startEvent.source = data.getSource();
        Kanas.get().addAppLaunchEvent(startEvent);
    }

    /**
     * Default entry point: a builder with the device id and agent already set goes into the
     * overload below.
     */
    public static void overseainit() {
        overseainit(KanasConfig.builder(GlobalData.getContext()).deviceId(DataUtil.getDeviceId())
                .agent(ConfigKanas.getAgent()));
    }

    /**
     * The builder comes with the device id and the agent set; the rest of the settings are added
     * here.
     */
    public static void overseainit(KanasConfig.Builder builder) {
        Application app = GlobalData.getContext();
        boolean mainProcess = AllInSdkUtil.isMainProcess(app);
        // A secondary process returns here, before the properties file is read or Kanas is
        // started.
        if (!mainProcess) {
            Flog.d("klog", "only main process init kanas......");
            return;
        }

        Map<String, String> properties = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
        // A missing properties file is treated as an empty map, so the host lookup falls through
        // to the later defaults.
        if (properties == null) {
            properties = new HashMap<>();
            Flog.d("klog", "未发现配置文件：" + PROPERTIES_FILENAME);
        }

        // The map is copied into a Properties object so the host can be read with getProperty,
        // which gives null when the key is absent.
        Properties properties1 = new Properties();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            properties1.setProperty(entry.getKey(), entry.getValue());
        }

        //host
        String host = properties1.getProperty(KEY_HOSTS);
        String[] list = createHost(host);

        Flog.d("klog", "oversea start init ......");

        // The OAID supplier always returns an empty string, and the automatic launch, device,
        // app-list and Wi-Fi events are all off. Logs are reported every 10 * 1000 = 10,000 ms to
        // the hosts picked by createHost.
        KanasConfig config = builder
                .enableQrDebugLogger(Log.isLoggable("All_", Log.DEBUG))
                .allowDelayInitButLostSomeEvent(true)
                .showPageInfoView(false)
                .oaid(new Supplier<String>() {
                    @Override
                    public String get() {
                        return "";
                    }
                })//禁止获取OAID
                .encryptLog(false)
                .autoLaunchEvent(false)
                .platform(1)
                .hosts(Arrays.asList(list))
                .logReportIntervalMs(10 * 1000L)
                .autoDeviceStatEvent(false)
                .autoAppListStatEvent(false)
                .autoWifiStatEvent(false)
                .build();
        Kanas.get().startWithConfig(app, config);

        // Kanas does not send launch events on its own (autoLaunchEvent is false), so a cold
        // launch with mode 1 is queued here just after start.
        ClientStat.LaunchEvent launch = new ClientStat.LaunchEvent();
        launch.cold = true;
        launch.mode = 1;
        Kanas.get().addAppLaunchEvent(launch);

        Azeroth.get().setLogger(new KanasKwaiLogger());

        Flog.d("klog", "init success ......");
    }

    /**
     * Host order of choice: the asset property, then GlobalData's overseas host, then two built-in
     * hosts. Splitting on commas does not trim, so "a, b" gives "a" and " b".
     */
    private static String[] createHost(String host) {
        final String[] list;
        if (!TextUtils.isEmpty(host)) {
            Flog.d("klog", "host: " + host);
            list = host.split(",");
        } else {
            host = GlobalData.getOverseaKanasHost();
            Flog.d("klog", "host: " + host);

            if (!TextUtils.isEmpty(host)) {
                list = host.split(",");
            } else {
                list = new String[]{
                        "ulog-sdk.primary.example",
                        "ulog-sdk.backup.example"
                };
            }
        }
        return list;
    }

    public static void ApiTest() {
    }

    //异常捕获
    public static void unCaughtException(Thread thread, Throwable throwable) {
        // The thread argument is not used. Only the flattened stack trace is sent, with level 1.
        Kanas.get().addExceptionEvent(getCrashDetails(throwable), 1);
    }

    /**
     * A null throwable gives an empty string. Otherwise the full printed stack trace is flattened
     * to one line.
     */
    private static String getCrashDetails(Throwable throwable) {
        String crashMessage = "";
        if (throwable != null) {
            StringWriter out = null;
            try {
                out = new StringWriter();
                PrintWriter pw = new PrintWriter(out);
                throwable.printStackTrace(pw);
                // Each newline and tab becomes '#', so "X\n\tat Y" becomes "X##at Y".
                crashMessage = out.toString().replace('\n', '#').replace('\t', '#');
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return crashMessage;
    }

    /**
     * Built on first call with realtime set and the same sdkName and subBiz. Later calls return
     * the same instance.
     */
    public static CommonParams getParams() {
        if (mCommon == null) {
            mCommon = CommonParams.builder()
                    .sdkName("ZT_GAME_OVERSEA")
                    .subBiz("ZT_GAME_OVERSEA")
                    .realtime(true)
                    .build();
        }
        return mCommon;
    }
}
