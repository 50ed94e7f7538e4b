package com.kwai.allin.ad;

/**
 * One ad platform's setup: the app's id (and key) on the platform, the platform (channel, e.g.
 * "admob"), and the app's interstitial and reward-video slots there.
 */
public class Param {

    private final String appId;
    private final String appKey;
    private final String channel;
    private String interactId;
    private String rewardVideoId;

    public Param(String appId, String appKey, String channel) {
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setRewardVideoId(String rewardVideoId) {
        this.rewardVideoId = rewardVideoId;
    }

    @Override
    public String toString() {
        return "Param{channel='" + channel + "', appId='" + appId + "', interactId='" + interactId
                + "', rewardVideoId='" + rewardVideoId + "'}";
    }
}
