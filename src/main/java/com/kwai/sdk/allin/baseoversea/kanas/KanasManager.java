package com.kwai.sdk.allin.baseoversea.kanas;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.common.GlobalData;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.kanas.Kanas;
import com.kwai.kanas.interfaces.Agent;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.kanas.interfaces.Task;
import com.kwai.opensdk.allin.internal.task.AzerothInit;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Map;

/**
 * The oversea Kanas log service: starts the Kanas library once, in the main process, from a
 * KanasParamConfig, then hands it each KanasLogData as the Kanas event its type names, and
 * uncaught exceptions as exception events. Events that come before init (or in another process)
 * are dropped with a log line.
 */
public class KanasManager {

    private static final String TAG = "KanasManager";
    private static final String PROPERTIES_FILENAME = "kanas.properties";
    private static final String KEY_HOSTS = "key_hosts";
    private static final String SDK_NAME = "ZT_GAME_OVERSEA";
    /**
     * 10 * 1000 ms, so Kanas sends its batch every 10 s.
     */
    private static final long LOG_REPORT_INTERVAL_MS = 10 * 1000L;

    private static final KanasManager INSTANCE = new KanasManager();

    private IKanasLogger mLogger;
    private KanasParamConfig mConfig = new KanasParamConfig();
    private volatile boolean mInit;

    private KanasManager() {
    }

    public static KanasManager getInstance() {
        return INSTANCE;
    }

    public void setLogger(IKanasLogger logger) {
        mLogger = logger;
    }

    /**
     * Only the first call in the main process starts Kanas; later calls are logged and ignored.
     * Azeroth is started here only when the config asks for it (the SDK's own start does it
     * otherwise). The QR debug logger follows the log tag being loggable at DEBUG.
     * The device id is asked of the privacy listener for each event ("0" without one), so it
     * follows the privacy state; no OAID is given. Automatic launch events are off, so the cold
     * launch is added here once Kanas runs.
     */
    public synchronized void init(Application application, KanasParamConfig config, Agent agent) {
        if (mInit) {
            d("Kanas already started");
            return;
        }
        if (config != null) {
            mConfig = config;
        }
        if (!AllInSdkUtil.isMainProcess(application)) {
            d("only main process init kanas");
            return;
        }
        try {
            if (mConfig.isNeedInitAzeroth()) {
                AzerothInit.onAppCreate(application);
            }
            final KanasParamConfig.KanasPrivacyListener privacyListener = mConfig.getPrivacyListener();
            String[] hosts = createHosts(application);
            KanasConfig kanasConfig = KanasConfig.builder(application)
                    .enableQrDebugLogger(Log.isLoggable(mConfig.getLogTag(), Log.DEBUG))
                    .allowDelayInitButLostSomeEvent(true)
                    .showPageInfoView(false)
                    .deviceId(new Supplier<String>() {
                        @Override
                        public String get() {
                            String id = privacyListener == null ? null : privacyListener.getDeviceId();
                            return TextUtils.isEmpty(id) ? "0" : id;
                        }
                    })
                    .oaid(new Supplier<String>() {
                        @Override
                        public String get() {
                            return "";
                        }
                    })
                    .encryptLog(false)
                    .autoLaunchEvent(false)
                    .platform(1)
                    .hosts(Arrays.asList(hosts))
                    .agent(agent)
                    .logReportIntervalMs(LOG_REPORT_INTERVAL_MS)
                    .autoDeviceStatEvent(false)
                    .autoAppListStatEvent(false)
                    .autoWifiStatEvent(false)
                    .build();
            Kanas.get().startWithConfig(application, kanasConfig);

            ClientStat.LaunchEvent launch = new ClientStat.LaunchEvent();
            launch.cold = true;
            launch.mode = 1;
            Kanas.get().addAppLaunchEvent(launch);
            mInit = true;
            d("Kanas started, appId: " + mConfig.getAppId() + " env: " + mConfig.getOverseaEnv()
                    + " hosts: " + Arrays.toString(hosts));
        } catch (Throwable throwable) {
            e("Kanas start failed: " + throwable);
            onError(throwable);
        }
    }

    /**
     * Hosts from the asset kanas.properties (key_hosts), else GlobalData's oversea Kanas host,
     * else the two built-in hosts; a value is split on ','.
     */
    private String[] createHosts(Application application) {
        Map<String, String> properties = AllInSdkUtil.getAssetConfigLines(application, PROPERTIES_FILENAME);
        String host = properties == null ? null : properties.get(KEY_HOSTS);
        if (TextUtils.isEmpty(host)) {
            host = GlobalData.getOverseaKanasHost();
        }
        if (TextUtils.isEmpty(host)) {
            return new String[]{"ulog-sdk.primary.example", "ulog-sdk.backup.example"};
        }
        return host.split(",");
    }

    /**
     * Element, TASK and PAGE data become element, task and current-page events, LAUNCH a launch
     * event, CUSTOM one custom stat per params entry (value as text). The logger listener hears
     * each event handed on, or the error when handing it on failed.
     */
    public void reportData(KanasLogData data) {
        if (data == null) {
            return;
        }
        if (!mInit) {
            d("Kanas not started, dropped: " + data.getAction());
            return;
        }
        KanasLogType type = data.getKanasLogType();
        if (type == null) {
            e("no Kanas type, dropped: " + data.getAction());
            return;
        }
        try {
            switch (type) {
                case Element:
                    Kanas.get().addElementShowEvent(Element.builder()
                            .commonParams(commonParams(data))
                            .action(data.getAction())
                            .details(data.getDetails())
                            .realtime(data.isRealTime())
                            .params(data.getParams())
                            .build());
                    break;
                case TASK:
                    Kanas.get().addTaskEvent(Task.builder()
                            .commonParams(commonParams(data))
                            .action(data.getAction())
                            .details(data.getDetails())
                            .realtime(data.isRealTime())
                            .params(data.getParams())
                            .operationType(data.getOperationType())
                            .sessionId(data.getSessionId())
                            .status(data.getStatus())
                            .type(data.getType())
                            .build());
                    break;
                case PAGE:
                    Kanas.get().setCurrentPage(Page.builder()
                            .commonParams(commonParams(data))
                            .actionType(data.getActionType())
                            .name(data.getName())
                            .status(data.getStatus())
                            .createDuration(data.getCreateTime())
                            .params(data.getParams())
                            .details(data.getDetails())
                            .build());
                    break;
                case LAUNCH:
                    ClientStat.LaunchEvent launch = new ClientStat.LaunchEvent();
                    launch.detail = data.getDetails() == null ? "" : data.getDetails();
                    launch.mode = data.getMode();
                    launch.source = data.getSource();
                    Kanas.get().addAppLaunchEvent(launch);
                    break;
                case CUSTOM:
                    Bundle params = data.getParams();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            Kanas.get().addCustomStatEvent(key, String.valueOf(params.get(key)));
                        }
                    }
                    break;
                default:
                    break;
            }
            KanasParamConfig.KanasLoggerListener listener = mConfig.getKanasLoggerListener();
            if (listener != null) {
                listener.onLogEvent(type.name(), data.getAction());
            }
        } catch (Throwable throwable) {
            e("report " + data.getAction() + " failed: " + throwable);
            onError(throwable);
        }
    }

    /**
     * The stack goes as one line: newlines and tabs become '#'.
     */
    public void unCaughtException(Thread thread, Throwable throwable) {
        if (!mInit || throwable == null) {
            d("Kanas not started, exception not kept");
            return;
        }
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        Kanas.get().addExceptionEvent(out.toString().replace('\n', '#').replace('\t', '#'), 1);
    }

    private CommonParams commonParams(KanasLogData data) {
        return CommonParams.builder()
                .sdkName(SDK_NAME)
                .subBiz(TextUtils.isEmpty(data.getSubBiz()) ? SDK_NAME : data.getSubBiz())
                .realtime(data.isRealTime())
                .build();
    }

    private void onError(Throwable throwable) {
        KanasParamConfig.KanasLoggerListener listener = mConfig.getKanasLoggerListener();
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    private void d(String msg) {
        if (mLogger != null) {
            mLogger.d(mConfig.getLogTag(), TAG + " " + msg);
        } else {
            Log.d(mConfig.getLogTag(), TAG + " " + msg);
        }
    }

    private void e(String msg) {
        if (mLogger != null) {
            mLogger.e(mConfig.getLogTag(), TAG + " " + msg);
        } else {
            Log.e(mConfig.getLogTag(), TAG + " " + msg);
        }
    }
}
