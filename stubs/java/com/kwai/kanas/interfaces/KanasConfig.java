/*
 * Setters fill a builder, and build copies it into an immutable config. The host list is copied
 * into an unmodifiable list, and a null host list becomes an empty one. A fixed device id is
 * wrapped in a supplier, so deviceId() reads both overloads the same way. Launch events default to
 * on and every other switch to off. The text form leaves out the device id and the agent, and it
 * names the app only by package.
 */
package com.kwai.kanas.interfaces;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Kanas log library's start settings, called members only. The device id may be
 * a fixed text or a supplier read for each event.
 */
public class KanasConfig {

    private final Application mApplication;
    private final Supplier<String> mDeviceId;
    private final List<String> mHosts;
    private final Agent mAgent;
    private final long mLogReportIntervalMs;
    private final int mPlatform;
    private final boolean mEncryptLog;
    private final boolean mAutoLaunchEvent;
    private final boolean mQrDebugLogger;
    private final boolean mShowPageInfoView;
    private final boolean mAllowDelayInit;
    private final boolean mAutoDeviceStatEvent;
    private final boolean mAutoAppListStatEvent;
    private final boolean mAutoWifiStatEvent;

    private KanasConfig(Builder builder) {
        mApplication = builder.application;
        mDeviceId = builder.deviceId;
        mHosts = Collections.unmodifiableList(new ArrayList<>(builder.hosts));
        mAgent = builder.agent;
        mLogReportIntervalMs = builder.logReportIntervalMs;
        mPlatform = builder.platform;
        mEncryptLog = builder.encryptLog;
        mAutoLaunchEvent = builder.autoLaunchEvent;
        mQrDebugLogger = builder.qrDebugLogger;
        mShowPageInfoView = builder.showPageInfoView;
        mAllowDelayInit = builder.allowDelayInit;
        mAutoDeviceStatEvent = builder.autoDeviceStatEvent;
        mAutoAppListStatEvent = builder.autoAppListStatEvent;
        mAutoWifiStatEvent = builder.autoWifiStatEvent;
    }

    public static Builder builder(Application application) {
        return new Builder(application);
    }

    /**
     * The device id now ("" when none was given).
     */
    public String deviceId() {
        String id = mDeviceId == null ? null : mDeviceId.get();
        return id == null ? "" : id;
    }

    public Agent agent() {
        return mAgent;
    }

    @Override
    public String toString() {
        return "KanasConfig{hosts=" + mHosts + ", platform=" + mPlatform + ", interval=" + mLogReportIntervalMs
                + "ms, encryptLog=" + mEncryptLog + ", autoLaunchEvent=" + mAutoLaunchEvent
                + ", qrDebugLogger=" + mQrDebugLogger + ", showPageInfoView=" + mShowPageInfoView
                + ", allowDelayInit=" + mAllowDelayInit + ", autoDeviceStat=" + mAutoDeviceStatEvent
                + ", autoAppListStat=" + mAutoAppListStatEvent + ", autoWifiStat=" + mAutoWifiStatEvent
                + ", app=" + (mApplication == null ? null : mApplication.getPackageName()) + "}";
    }

    public static class Builder {
        private final Application application;
        private Supplier<String> deviceId;
        private List<String> hosts = new ArrayList<>();
        private Agent agent;
        private long logReportIntervalMs;
        private int platform;
        private boolean encryptLog;
        private boolean autoLaunchEvent = true;
        private boolean qrDebugLogger;
        private boolean showPageInfoView;
        private boolean allowDelayInit;
        private boolean autoDeviceStatEvent;
        private boolean autoAppListStatEvent;
        private boolean autoWifiStatEvent;

        Builder(Application application) {
            this.application = application;
        }

        public Builder enableQrDebugLogger(boolean enable) {
            qrDebugLogger = enable;
            return this;
        }

        public Builder allowDelayInitButLostSomeEvent(boolean allow) {
            allowDelayInit = allow;
            return this;
        }

        public Builder showPageInfoView(boolean show) {
            showPageInfoView = show;
            return this;
        }

        public Builder deviceId(final String id) {
            deviceId = new Supplier<String>() {
                @Override
                public String get() {
                    return id;
                }
            };
            return this;
        }

        public Builder deviceId(Supplier<String> supplier) {
            deviceId = supplier;
            return this;
        }

        public Builder oaid(Supplier<String> supplier) {
            return this;
        }

        public Builder encryptLog(boolean encrypt) {
            encryptLog = encrypt;
            return this;
        }

        public Builder autoLaunchEvent(boolean auto) {
            autoLaunchEvent = auto;
            return this;
        }

        public Builder platform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder hosts(List<String> hosts) {
            this.hosts = hosts == null ? new ArrayList<String>() : hosts;
            return this;
        }

        public Builder agent(Agent agent) {
            this.agent = agent;
            return this;
        }

        public Builder logReportIntervalMs(long intervalMs) {
            logReportIntervalMs = intervalMs;
            return this;
        }

        public Builder autoDeviceStatEvent(boolean auto) {
            autoDeviceStatEvent = auto;
            return this;
        }

        public Builder autoAppListStatEvent(boolean auto) {
            autoAppListStatEvent = auto;
            return this;
        }

        public Builder autoWifiStatEvent(boolean auto) {
            autoWifiStatEvent = auto;
            return this;
        }

        public KanasConfig build() {
            return new KanasConfig(this);
        }
    }
}
