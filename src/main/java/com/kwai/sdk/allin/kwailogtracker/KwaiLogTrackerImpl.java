/*
 * Bridges the SDK's generic log interface to the local tracker. report() accepts LogData, renames
 * its action, and wraps its Bundle params plus a package of device and app fields into a
 * TrackerBean for the KwaiLogTracker singleton. Until that tracker's worker thread is ready,
 * reports are held in a list, which onAppCreate replays after starting the tracker with a batch
 * size and interval read from properties. The static isReport switch, refreshed by initSdk and
 * onAppCreate, drops every report while false. Most other ILog callbacks are empty.
 */
package com.kwai.sdk.allin.kwailogtracker;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.SystemUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.sdk.allin.kwailogtracker.tracker.KwaiLogTracker;
import com.kwai.sdk.allin.kwailogtracker.tracker.KwaiTrackerConfig;
import com.kwai.sdk.allin.kwailogtracker.tracker.TrackerConstant;
import com.kwai.sdk.allin.kwailogtracker.tracker.bean.CommonPackageBean;
import com.kwai.sdk.allin.kwailogtracker.tracker.bean.TrackerBean;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class KwaiLogTrackerImpl implements ILog {

    private static final String TAG = KwaiLogTrackerImpl.class.getSimpleName();

    /**
     * 是否进行日志上报
     */
    private static boolean isReport = true;

    /**
     * Reports that arrive before the tracker is initialized; the list is created on first need and
     * set back to null once onAppCreate has replayed it.
     */
    private List<IReportData> cacheReportData;

    @Override
    public void initSdk(boolean isLogin) {
        isReport = ConfigTask.isKwaiTrackerReport();

        Flog.d(TAG, "initSDK isReport:" + isReport);
    }

    @Override
    public void onAppCreate(Application application, String protocolVersion) {
        // Only the main process starts the tracker, so in other processes reports that pass the
        // isReport check stay in the cache.
        if (!AllInSdkUtil.isMainProcess(application)) {
            return;
        }

        isReport = ConfigTask.isKwaiTrackerReport();
        Flog.d(TAG, "onAppCreate: isReport " + isReport);


        int logReportCount = TrackerConstant.LOG_REPORT_COUNT;
        long logReportInterval = TrackerConstant.LOG_REPORT_INTERVAL;
        String logReportCountStr = GlobalData.getPropertieByKey("kwai_tracker_report_count", "");
        String logReportIntervalStr = GlobalData.getPropertieByKey("kwai_tracker_report_interval","");
        // Each property is parsed inside one try. An empty value keeps its default. A parse
        // failure keeps the default for that value and for any value not yet parsed: a bad count
        // skips reading the interval, while a bad interval keeps an already parsed count.
        try {
            if(!TextUtils.isEmpty(logReportCountStr)){
                logReportCount = Integer.parseInt(logReportCountStr);
            }

            if(!TextUtils.isEmpty(logReportIntervalStr)){
                logReportInterval = Long.parseLong(logReportIntervalStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Flog.d(TAG,String.format("KwaiTrackerConfig: 日志上传条数:%s 日志上传间隔:%ss",logReportCount,logReportInterval));

        KwaiTrackerConfig kwaiTrackerConfig = new KwaiTrackerConfig.Builder()
                .setReportCount(logReportCount)
                .setReportInterval(logReportInterval * 1000)
                .setAppId(DataUtil.getAppId())
                .build();
        KwaiLogTracker.get().startWithConfig(application,kwaiTrackerConfig);

        // Each cached item goes back through report(), so it is checked against isReport again;
        // the list is then cleared and dropped.
        if (cacheReportData != null && cacheReportData.size() > 0) {
            for (IReportData reportData : cacheReportData) {
                report(reportData);
            }
            cacheReportData.clear();
            cacheReportData = null;
        }

    }

    @Override
    public void onLogin(String protocolVersion) {

    }

    @Override
    public void setServerUrl(String url){

    }

    @Override
    public void reportExtraData(ReportModel data){

    }

    @Override
    public void logPay(String method, Map<String, String> data) {

    }

    @Override
    public void logCustom(String name, Map<String, String> data) {

    }

    @Override
    public void logLogin(String method, Map<String, String> data) {

    }

    @Override
    public void logException(Thread t, Throwable e) {

    }

    @Override
    public int getMinSupport() {
        return 0;
    }

    @Override
    public void report(IReportData data) {
        // While reporting is off the data is discarded, not cached.
        if (!isReport) {
            return;
        }

        // Only LogData can be converted; anything else is rejected with an exception rather than
        // ignored.
        if (!(data instanceof LogData)) {
            throw new IllegalArgumentException("report data should be LogData");
        }

        // isInit turns true only once the tracker's worker thread has its handler, and the task
        // drops events sent before that, so they are cached here instead.
        if(KwaiLogTracker.get().isInit()){
            KwaiLogTracker.get().reportEvent(transformTrackerBean((LogData)data));
        }else{

            if(cacheReportData == null){
                // Copy-on-write, so the replay loop in onAppCreate iterates over a snapshot even
                // if report() adds to the list meanwhile.
                cacheReportData = new CopyOnWriteArrayList<>();
            }

            cacheReportData.add(data);
        }


    }

    /**
     * Builds the fields shared by every event. An exception from any getter stops filling the
     * rest, but the partly filled bean is still returned.
     */
    private CommonPackageBean getCommonPackageData(){
        CommonPackageBean commonPackageBean = new CommonPackageBean();
        try {
            commonPackageBean.setDevice_id(DataUtil.getDeviceId());
            commonPackageBean.setUser_id(AllInSDKClient.getGameId());
            commonPackageBean.setPlatform("ANDROID_PHONE");
            commonPackageBean.setLanguage(SystemUtil.getAcceptLanguage(false));
            commonPackageBean.setChannel(DataUtil.getChannel());
            commonPackageBean.setVersion_name(DataUtil.getAppVersionName());
            commonPackageBean.setVersion_code(DataUtil.getAppVersionCode());
            commonPackageBean.setPackage_name(DataUtil.getPackageName());
            commonPackageBean.setProduct_name(DataUtil.getAppId());
            commonPackageBean.setOs_version(DataUtil.getSystemVersion());
            // The device model is URL-encoded before it is stored.
            commonPackageBean.setModel(URLEncoder.encode(DataUtil.getDeviceModel()));
            commonPackageBean.setSdk_version(DataUtil.getSDKVersion());
            commonPackageBean.setDistribution_channels(CommonConfig.getInstance().getPublishAppMarket());
            // Network type and carrier are read only when privacy permission is enabled; otherwise
            // those fields stay unset.
            if (PermissionRemindManager.isPrivacyEnable()) {
                commonPackageBean.setType(NetworkUtil.getNetWorkType(GlobalData.getContext()));
                commonPackageBean.setIsp(NetworkUtil.getISP(GlobalData.getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonPackageBean;
    }

    private TrackerBean transformTrackerBean(LogData logData){
        String eventName = renameAction(logData);

        TrackerBean allinTrackerBean = new TrackerBean();
        // The event time is taken at conversion, so a cached event carries the time of its replay,
        // not of its original report.
        allinTrackerBean.setEvent_package(eventName,System.currentTimeMillis(),bundleToJSONString(logData.getParams()));
        allinTrackerBean.setCommon_package(getCommonPackageData());
        // Uses the default zone's long display name, not an offset or zone ID.
        allinTrackerBean.setTime_zone(TimeZone.getDefault().getDisplayName());

        return allinTrackerBean;
    }

    /**
     * 重命名事件名称
     */
    private String  renameAction(LogData logData){
        // Actions outside the five listed cases pass through unchanged. A null action would throw
        // NullPointerException, since a switch on a String dereferences it.
        String action = logData.getAction();
        switch (action){
            case "activation":
                action = "allin_sdk_dspsdk_activation";
                break;

            case "register":
                action = "allin_sdk_dspsdk_register";
                break;

            case "purchase":
                action = "allin_sdk_dspsdk_purchase";
                break;

            case "SDK_int":
                action = "allin_sdk_dspsdk_init";
                break;

            case "ad_impression":
                action = "allin_sdk_ad_impression";
                break;
            default:
                break;
        }
        return action;
    }


    /**
     * Converts a Bundle to JSON, recursing into nested Bundles; other values go to JSONObject.put
     * as they are. A null bundle gives an empty object, and an exception stops the loop and
     * returns the keys added so far.
     */
    public static JSONObject bundleToJSONString(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            try {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);

                    if (value instanceof Bundle) {
                        value = bundleToJSONString((Bundle) value);
                    }

                    json.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
