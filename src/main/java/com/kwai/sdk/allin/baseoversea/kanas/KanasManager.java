package com.kwai.sdk.allin.baseoversea.kanas;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.allin.overseakanas.KanasHelper;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.model.LogType;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.kanas.interfaces.Agent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.opensdk.allin.internal.task.AzerothInit;

/**
 * The oversea Kanas log service: starts the Kanas library once, in the main process, from a
 * KanasParamConfig, then hands it each KanasLogData and uncaught exceptions, all through
 * KanasHelper. Events that come before init (or in another process) are dropped with a log line.
 */
public class KanasManager {

    private static final String TAG = "KanasManager";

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
     * Only the first call in the main process starts Kanas (KanasHelper.overseainit); later calls
     * are logged and ignored. Azeroth is started here only when the config asks for it (the SDK's
     * own start does it otherwise). The device id is asked of the privacy listener for each event
     * ("0" without one), so it follows the privacy state.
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
            KanasHelper.overseainit(KanasConfig.builder(application).agent(agent).deviceId(new Supplier<String>() {
                @Override
                public String get() {
                    String id = privacyListener == null ? null : privacyListener.getDeviceId();
                    return TextUtils.isEmpty(id) ? "0" : id;
                }
            }));
            mInit = true;
            d("Kanas started, appId: " + mConfig.getAppId() + " env: " + mConfig.getOverseaEnv());
        } catch (Throwable throwable) {
            e("Kanas start failed: " + throwable);
            onError(throwable);
        }
    }

    /**
     * KanasHelper.reportData sends the event its type names. The logger listener hears each event
     * handed on, or the error when handing it on failed.
     */
    public void reportData(KanasLogData data) {
        if (data == null) {
            return;
        }
        if (!mInit) {
            d("Kanas not started, dropped: " + data.getAction());
            return;
        }
        LogType type = data.getKanasType();
        if (type == null) {
            e("no Kanas type, dropped: " + data.getAction());
            return;
        }
        try {
            KanasHelper.reportData(data);
            KanasParamConfig.KanasLoggerListener listener = mConfig.getKanasLoggerListener();
            if (listener != null) {
                listener.onLogEvent(type.name(), data.getAction());
            }
        } catch (Throwable throwable) {
            e("report " + data.getAction() + " failed: " + throwable);
            onError(throwable);
        }
    }

    public void unCaughtException(Thread thread, Throwable throwable) {
        if (!mInit || throwable == null) {
            d("Kanas not started, exception not kept");
            return;
        }
        KanasHelper.unCaughtException(thread, throwable);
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
            Flog.d(mConfig.getLogTag(), TAG + " " + msg);
        }
    }

    private void e(String msg) {
        if (mLogger != null) {
            mLogger.e(mConfig.getLogTag(), TAG + " " + msg);
        } else {
            Flog.e(mConfig.getLogTag(), TAG + " " + msg);
        }
    }
}
