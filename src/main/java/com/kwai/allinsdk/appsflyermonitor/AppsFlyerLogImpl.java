/*
 * Acts as an ILog sink that forwards SDK log records as "af_event" monitor events. report filters
 * the action name and copies the LogData bundle into a JSONObject with the action under
 * "eventName". It then posts that object through KwaiEventCenter under the "af_event" type that
 * AppsFlyerMonitorApi.onMonitorEvent handles. Only report does work; the other ILog callbacks are
 * empty.
 */
package com.kwai.allinsdk.appsflyermonitor;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.ActionWhiteList;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.model.ReportModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AppsFlyerLogImpl implements ILog {

    private static final String TAG = "AppsFlyerLogImpl";


    /**
     * action黑名单,禁止上传
     */
    private static final List<String> BLACK_ACTION_LIST = new ArrayList<>();


    /**
     * Adds three names to the static blacklist. allin_sdk_error_appsflyer is the name
     * AppsFlyerMonitorApi reports when AppsFlyer start fails, so that report is never forwarded as
     * an AppsFlyer event.
     */
    public AppsFlyerLogImpl(){
        BLACK_ACTION_LIST.add("allin_sdk_error_appsflyer");
        BLACK_ACTION_LIST.add("sign_up");
        BLACK_ACTION_LIST.add("allin_sdk_ad_impression");
    }
    @Override
    public void onAppCreate(Application context, String deviceId) {

    }

    @Override
    public void report(IReportData reportData) {
    	// This check sits outside the try block, so non-LogData input throws to the caller instead
    	// of being caught and logged.
    	if (!(reportData instanceof LogData)){
    		throw new IllegalArgumentException("AppsFlyer report data should be LogData");
    	}

        try {

            boolean canUpload = checkActionValid(reportData.getAction());
            if (!canUpload){
                return;
            }

            Flog.d(TAG, "eventName:" + reportData.getAction());
            JSONObject jsonObject = new JSONObject();
            LogData logData = (LogData) reportData;
            Bundle bundle = logData.getParams();
            Set<String> keys = bundle.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                jsonObject.put(key, bundle.get(key));
            }
            // Written after the bundle copy, so it replaces any bundle key named eventName;
            // onMonitorEvent reads this key back as the AppsFlyer event name.
            jsonObject.put("eventName", reportData.getAction());
            Flog.d(TAG,"jsonObject = " + jsonObject);
            KwaiEventCenter.getInstance().post(KwaiMonitorEvent.class).monitorEvent("af_event", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Flog
                    .e(TAG, "report error:" + e.getMessage());
        }
    }

    /**
     *
     * @param action 事件名
     * @return true：允许发送
     */
    private boolean checkActionValid(String action){

        // Checks run in this order: an empty name is refused, then the blacklist, then the
        // whitelist for SDK-internal names, and any other name passes. E.g.
        // allin_sdk_ad_impression is blocked by the blacklist before the whitelist is consulted,
        // while a game action such as level_up passes.
        if (TextUtils.isEmpty(action)){
            return false;
        }

        if (BLACK_ACTION_LIST.contains(action)){
            Flog.e(TAG, "action:" + action +"[当前action在黑名单，不允许上传]");
            return false;
        }

        // Names starting with allin_sdk_ or % are SDK monitoring events and go out only if
        // ActionWhiteList allows them.
        if (action.startsWith("allin_sdk_") || action.startsWith("%")) {
            //sdk自有监控事件,需要判断是否在白名单内
            return ActionWhiteList.actionAllow(action);
        }

        return true;
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {

    }

    @Override
    public void initSdk(boolean debug) {

    }

    @Override
    public void setServerUrl(String serverUrl) {

    }

    @Override
    public void onLogin(String userId) {

    }

    @Override
    public void logLogin(String userId, Map<String, String> extraParmas) {

    }

    @Override
    public void logPay(String iapID, Map<String, String> extraParmas) {

    }

    @Override
    public void logException(Thread thread, Throwable throwable) {

    }

    @Override
    public void logCustom(String eventName, Map<String, String> extraParmas) {

    }

    @Override
    public int getMinSupport() {
        return 14;
    }
}
