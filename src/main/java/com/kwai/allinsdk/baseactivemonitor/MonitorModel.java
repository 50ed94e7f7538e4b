package com.kwai.allinsdk.baseactivemonitor;

/**
 * Settings of one active monitor: its channel type (Constant.CHANNEL_TYPE_*) and the app id, key
 * and name that channel gave the game.
 */
public class MonitorModel {

    private String appKey;
    private String appId;
    private String appName;
    private int channelType;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
