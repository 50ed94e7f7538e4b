/*
 * Configuration for the tracker, built through Builder: app ID, batch size and upload interval in
 * milliseconds, each null or zero when not set.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker;

public class KwaiTrackerConfig {
    private Builder builder;

    public static class Builder {
        private String appId;//产品ID
        private int reportCount;//上传条数
        private long reportInterval;//上传间隔

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setReportCount(int reportCount) {
            this.reportCount = reportCount;
            return this;
        }

        public Builder setReportInterval(long reportInterval) {
            this.reportInterval = reportInterval;
            return this;
        }

        public KwaiTrackerConfig build() {
            return new KwaiTrackerConfig(this);
        }
    }

    /**
     * The config keeps the builder itself, so setters called on that builder after build() change
     * what the getters return.
     */
    KwaiTrackerConfig(Builder builder) {
        this.builder = builder;
    }


    public String getAppId() {
        return builder.appId;
    }

    public int getReportCount() {
        return builder.reportCount;
    }

    public long getReportInterval() {
        return builder.reportInterval;
    }
}
