package com.kwai.kanas;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.kuaishou.protobuf.log.stat.nano.ClientStat;
import com.kwai.kanas.interfaces.Agent;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.Element;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's Kanas log library, called members only. Nothing is sent to the
 * configured hosts: each event is kept in a static list (readable by a test through
 * getLoggedEvents), stamped with the device id and the agent's role context of that moment, and
 * logged under the tag "Kanas". Events added before startWithConfig are kept too, without device
 * id or role context.
 */
public class Kanas {

    private static final String TAG = "Kanas";
    private static final Kanas INSTANCE = new Kanas();
    private static final List<LoggedEvent> sLoggedEvents = new ArrayList<>();

    private volatile KanasConfig mConfig;

    /**
     * One event as it was kept. kind is one of "element", "task", "page", "launch", "custom",
     * "exception"; name is the action, page name, custom key or exception type.
     */
    public static final class LoggedEvent {
        public final String kind;
        public final String name;
        public final Bundle params;
        public final String details;
        public final String sdkName;
        public final String subBiz;
        public final boolean realtime;
        public final String deviceId;
        public final String userId;
        public final String level;
        public final String serverId;
        public final String zoneId;

        LoggedEvent(String kind, String name, Bundle params, String details, CommonParams common,
                    KanasConfig config) {
            this.kind = kind;
            this.name = name;
            this.params = params == null ? new Bundle() : new Bundle(params);
            this.details = details;
            this.sdkName = common == null ? "" : common.sdkName();
            this.subBiz = common == null ? "" : common.subBiz();
            this.realtime = common != null && common.realtime();
            Agent agent = config == null ? null : config.agent();
            this.deviceId = config == null ? "" : config.deviceId();
            this.userId = agent == null ? "" : agent.userId();
            this.level = agent == null ? "" : agent.level();
            this.serverId = agent == null ? "" : agent.gameServerId();
            this.zoneId = agent == null ? "" : agent.gameZoneId();
        }

        @Override
        public String toString() {
            return kind + " " + name + " " + params + (details == null ? "" : " details=" + details)
                    + " [sdk=" + sdkName + ", subBiz=" + subBiz + ", realtime=" + realtime + ", device=" + deviceId
                    + ", user=" + userId + ", level=" + level + ", server=" + serverId + ", zone=" + zoneId + "]";
        }
    }

    private Kanas() {
    }

    public static Kanas get() {
        return INSTANCE;
    }

    public void startWithConfig(Application application, KanasConfig config) {
        mConfig = config;
        Log.d(TAG, "started: " + config);
    }

    /**
     * Null until startWithConfig has run.
     */
    public KanasConfig getConfig() {
        return mConfig;
    }

    public void disableAutoPageView() {
        Log.d(TAG, "auto page view disabled");
    }

    public void addCustomStatEvent(String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        keep(new LoggedEvent("custom", key, params, null, null, mConfig));
    }

    public void setCurrentPage(Page page) {
        keep(new LoggedEvent("page", page.name, page.params, page.details, page.commonParams, mConfig));
    }

    public void addTaskEvent(Task task) {
        keep(new LoggedEvent("task", task.action, task.params, task.details, task.commonParams, mConfig));
    }

    public void addElementShowEvent(Element element) {
        keep(new LoggedEvent("element", element.action, element.params, element.details, element.commonParams,
                mConfig));
    }

    public void addAppLaunchEvent(ClientStat.LaunchEvent launchEvent) {
        Bundle params = new Bundle();
        params.putInt("mode", launchEvent.mode);
        params.putInt("source", launchEvent.source);
        params.putBoolean("cold", launchEvent.cold);
        keep(new LoggedEvent("launch", "launch", params, launchEvent.detail, null, mConfig));
    }

    public void addExceptionEvent(String message, int type) {
        keep(new LoggedEvent("exception", String.valueOf(type), new Bundle(), message, null, mConfig));
    }

    private void keep(LoggedEvent event) {
        synchronized (sLoggedEvents) {
            sLoggedEvents.add(event);
        }
        Log.d(TAG, (mConfig == null ? "(not started) " : "") + event);
    }

    /**
     * The events kept so far, oldest first (a copy).
     */
    public static List<LoggedEvent> getLoggedEvents() {
        synchronized (sLoggedEvents) {
            return new ArrayList<>(sLoggedEvents);
        }
    }
}
