/*
 * Implements the SDK's ILog interface for the overseas build by passing log reports to
 * KanasManager. onAppCreate must run first: it installs a logger that forwards to Flog, and sets
 * up the app id, environment, a device id gated on privacy consent, and an error listener. report
 * renames the action, drops blacklisted actions, adds identity fields to the params bundle, turns
 * the LogData into KanasLogData and hands it on. Kanas errors are sent through SDKReport under
 * ALLIN_SDK_ERROR_KANAS. That action is on the blacklist, so if such a record comes back into
 * report it is not passed to Kanas again. Several ILog methods do nothing here.
 */
package com.kwai.allin.overseakanas;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.baseapi.AppManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.log.model.LogType;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.sdk.allin.baseoversea.kanas.IKanasLogger;
import com.kwai.sdk.allin.baseoversea.kanas.KanasLogData;
import com.kwai.sdk.allin.baseoversea.kanas.KanasLogType;
import com.kwai.sdk.allin.baseoversea.kanas.KanasManager;
import com.kwai.sdk.allin.baseoversea.kanas.KanasParamConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverSeaKLogImpl implements ILog {
    private static final String TAG = "OverSeaKLogImpl";
    /**
     * Action name used for Kanas error reports. It is also the only entry put on the blacklist.
     */
    public static final String ALLIN_SDK_ERROR_KANAS = "allin_sdk_error_kanas";
    /**
     * Time of the last logException print. It starts at 0, so the first error after startup is
     * always printed.
     */
    private long startExceptionTime;

    /**
     * action BLACK_ACTION_LIST 黑名单列表，当前列表里面的值不允许上传
     */
    private static final List<String> BLACK_ACTION_LIST = new ArrayList<>();

    public OverSeaKLogImpl() {
        // The list is static, so every new instance adds this entry again. The contains check in
        // report only needs it to be present.
        BLACK_ACTION_LIST.add(ALLIN_SDK_ERROR_KANAS);
        startExceptionTime = 0L;
    }

    @Override
    public void initSdk(boolean isDebug) {

    }

    @Override
    public void onAppCreate(final Application application, String channelId) {
        // Each log level of the Kanas logger goes straight to the Flog method of the same level.
        KanasManager.getInstance().setLogger(new IKanasLogger() {
            @Override
            public void v(String s, String s1) {
                Flog.v(s, s1);
            }

            @Override
            public void i(String s, String s1) {
                Flog.i(s, s1);
            }

            @Override
            public void d(String s, String s1) {
                Flog.d(s, s1);
            }

            @Override
            public void w(String s, String s1) {
                Flog.w(s, s1);
            }

            @Override
            public void e(String s, String s1) {
                Flog.e(s, s1);
            }
        });

        KanasParamConfig kanasParamConfig = new KanasParamConfig();
        kanasParamConfig.setAppId(MultiGame.getInstance().getCurrentParasiticAppId());
        kanasParamConfig.setLogTag("All_");
        kanasParamConfig.setNeedInitAzeroth(false);

        // If the oversea_env property is missing or empty, the environment is "casual".
        String environment = GlobalData.getPropertieByKey("oversea_env", "");
        if (TextUtils.isEmpty(environment)) {
            environment = "casual";
        }
        Flog.d("Kanas", "oversea_env:" + environment);
        kanasParamConfig.setOverseaEnv(environment);
        kanasParamConfig.setPrivacyListener(new KanasParamConfig.KanasPrivacyListener() {
            @Override
            public String getDeviceId() {
                // The result is "0" unless the overseas privacy state is true and DataUtil returns
                // a non-empty device id.
                String id = "0";
                if (PermissionRemindManager.getInstance().getOverseaPrivacyState(application)) {
                    String deviceId = DataUtil.getDeviceId();
                    if (!TextUtils.isEmpty(deviceId)) {
                        id = deviceId;
                    }
                }
                return id;
            }
        });
        kanasParamConfig.setKanasLoggerListener(new KanasParamConfig.KanasLoggerListener() {
            @Override
            public void onError(Throwable throwable) {
                // Every error is reported through SDKReport. The two print calls below are
                // rate-limited on their own and may skip it.
                String stackInfo = getStackInfo(throwable);
                reportKanasError(stackInfo);

                printKanasThrowable(stackInfo);
                printLogException(throwable);
            }

            @Override
            public void onLogEvent(String s, String s1) {
                Flog.d(TAG, "onLogEvent s:" + s + " s1:" + s1);
            }
        });
        KanasManager.getInstance().init(application, kanasParamConfig, ConfigKanas.getAgent());
    }

    /**
     * Time of the last printKanasThrowable output. It starts at 0, like startExceptionTime.
     */
    private long startTime;

    private void printKanasThrowable(String errorMsg) {
        // Errors within 5 * 60 * 1000 = 300,000 ms of the last printed one are not logged, but
        // they have already been reported.
        if (System.currentTimeMillis() - startTime < 5 * 60 * 1000L) {
            return;
        }
        startTime = System.currentTimeMillis();
        Flog.e(TAG, errorMsg);
    }

    private void printLogException(Throwable throwable) {
        // An exception is printed at most once per 60 * 60 * 1000 = 3,600,000 ms, one hour.
        if (System.currentTimeMillis() - startExceptionTime < 60 * 60 * 1000L) {
            return;
        }
        startExceptionTime = System.currentTimeMillis();
        Flog.logException(throwable);
    }

    /**
     * A null throwable gives "". Otherwise the text has sections for the message, localized
     * message, cause and stack trace, one frame per line. A null message or cause is appended as
     * "null".
     */
    private String getStackInfo(final Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("errorMsg:\n");
        stringBuilder.append(throwable.getMessage());
        stringBuilder.append("\n");

        stringBuilder.append("errorLocalizedMessage:\n");
        stringBuilder.append(throwable.getLocalizedMessage());
        stringBuilder.append("\n");

        stringBuilder.append("errorCause:\n");
        stringBuilder.append(throwable.getCause());
        stringBuilder.append("\n");

        stringBuilder.append("stackTrace:");
        stringBuilder.append("\n");
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stringBuilder.append(stackTraceElement.toString());
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    private void reportKanasError(String errorMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("errorMsg", errorMsg);
        SDKReport.report(ALLIN_SDK_ERROR_KANAS, params);
    }

    @Override
    public void setServerUrl(String s) {

    }

    /**
     * Any other kind of IReportData throws IllegalArgumentException instead of being ignored.
     */
    @Override
    public void report(IReportData iReportData) {
        if (iReportData instanceof LogData) {
            // The blacklist and the "%2F" prefix check use the renamed action. changeData copies
            // the original action from logData, so the renamed value is not what gets sent.
            String action = renameAction(iReportData);
            if (BLACK_ACTION_LIST.contains(action)) {
                Flog.e(TAG, "action:" + action + ("[当前action在黑名单，不允许上传]"));
                return;
            }
            LogData logData = (LogData) iReportData;
            // The extra keys are written into the LogData's own bundle, so changeData passes them
            // on. kanas_indentityUid is added only when a game id exists.
            Bundle bundle = logData.getParams();
            bundle.putString("gaid", AppManager.getInstance().getGaId());
            bundle.putString("random_id", DataUtil.getRandomId());
            bundle.putString(DataUtil.AF_ID, DataUtil.getAfId());
            if (!TextUtils.isEmpty(AllInSDKClient.getGameId())) {
                bundle.putString("kanas_indentityUid", AllInSDKClient.getGameId());
            }
            KanasLogData kanasLogData = changeData(logData);
            // Any action starting with "%2F" is sent as allin_sdk_network_info, overwriting the
            // action that changeData set.
            if (action.startsWith("%2F")) {
                kanasLogData.setAction("allin_sdk_network_info");
            }
            KanasManager.getInstance().reportData(kanasLogData);
        } else {
            throw new IllegalArgumentException("report data should be LogData");
        }
    }

    /**
     * Five fixed names are mapped, and any other action is returned unchanged. A null action makes
     * the string switch throw NullPointerException.
     */
    private String renameAction(IReportData iReportData) {
        String action = iReportData.getAction();
        switch (action) {
            case "register":
                action = "allin_sdk_dspsdk_register";
                break;
            case "purchase":
                action = "allin_sdk_dspsdk_purchase";
                break;
            case "activation":
                action = "allin_sdk_dspsdk_activation";
                break;
            case "SDK_int":
                action = "allin_sdk_dspsdk_init";
                break;
            case "ad_impression":
                action = "allin_sdk_ad_impression";
                break;

        }
        return action;
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {
        //do nothing
    }

    @Override
    public void logException(Thread thread, Throwable throwable) {
        // Uncaught exceptions go to KanasManager with their thread.
        KanasManager.getInstance().unCaughtException(thread, throwable);
    }

    @Override
    public void onLogin(String s) {

    }

    @Override
    public void logPay(String s, Map<String, String> map) {

    }

    @Override
    public void logLogin(String s, Map<String, String> map) {

    }

    @Override
    public void logCustom(String s, Map<String, String> map) {

    }

    @Override
    public int getMinSupport() {
        return 0x10;
    }

    /**
     * Each LogType maps to the KanasLogType of the same name. Any other value leaves the Kanas
     * type unset. All other fields are copied one to one.
     */
    private KanasLogData changeData(LogData logData) {
        KanasLogData kanasLogData = new KanasLogData();
        LogType type = logData.getKanasType();
        switch (type) {
            case Element:
                kanasLogData.setKanasLogType(KanasLogType.Element);
                break;
            case TASK:
                kanasLogData.setKanasLogType(KanasLogType.TASK);
                break;
            case PAGE:
                kanasLogData.setKanasLogType(KanasLogType.PAGE);
                break;
            case LAUNCH:
                kanasLogData.setKanasLogType(KanasLogType.LAUNCH);
                break;
            case CUSTOM:
                kanasLogData.setKanasLogType(KanasLogType.CUSTOM);
                break;
            default:
                break;
        }
        kanasLogData.setAction(logData.getAction());
        kanasLogData.setParams(logData.getParams());
        kanasLogData.setDetails(logData.getDetails());
        kanasLogData.setSubBiz(logData.getSubBiz());
        kanasLogData.setRealTime(logData.isRealTime());
        kanasLogData.setType(logData.getType());
        kanasLogData.setStatus(logData.getStatus());
        kanasLogData.setOperationType(logData.getOperationType());
        kanasLogData.setSessionId(logData.getSessionId());
        kanasLogData.setCreateTime(logData.getCreateTime());
        kanasLogData.setName(logData.getName());
        kanasLogData.setActionType(logData.getActionType());
        kanasLogData.setMode(logData.getMode());
        kanasLogData.setSource(logData.getSource());
        return kanasLogData;
    }
}
