/*
 * Plain mutable holder for one channel's settings: app id, channel name, channel SDK version,
 * environment, login scopes, a test id and a market channel. Every field stays null until its
 * setter runs, and nothing is checked or converted on the way in or out.
 */
package com.kwai.common.internal.config;

import java.util.List;

/**
 * Desc:游戏的一些配置信息
 */
public class AppConfig {
    private String channelSdkVersion;
    private String env;
    private List<String> scopes;
    private String appId;
    private String channel;
    private String testId;
    private String marketChannel;

    /* 当前渠道的 appId*/
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /* 获取 sdk 渠道信息 */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /* 获取当前使用渠道的 sdk 版本号*/
    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    /* 获取当前渠道配置环境*/
    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    /* 获取登录授权 scope 列表*/
    public List<String> getScopes() {
        return scopes;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show through
     * getScopes.
     */
    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getMarketChannel() {
        return marketChannel;
    }

    public void setMarketChannel(String marketChannel) {
        this.marketChannel = marketChannel;
    }
}
