package com.kwai.allin.ad;

/**
 * One ad request as a platform's holder sees it: the request's identity for the statistics
 * (seq, the game's position and scene, start time) and the callbacks of its ad. type is the ad
 * type, callFrom who asked for the load, channel the ad platform and slotId its ad unit.
 */
public interface OnADListener {

    String getSeq();

    String getPosition();

    long getStartTimestamp();

    String getScene();

    /**
     * code 0 with the handler that shows the ad, or an ADCode failure with a null handler.
     */
    void onAdDidLoad(int type, int callFrom, String channel, String slotId, int code, String msg, ADHandler handler);

    void onAdDidShow(int type, int callFrom, String channel, String slotId);

    void onAdDidClick(int type, int callFrom, String channel, String slotId);

    void onAdDidClose(int type, int callFrom, String channel, String slotId);

    /**
     * A video ad earned its reward; msg describes the reward.
     */
    void onAdDidReward(int type, int callFrom, String channel, String slotId, int code, String msg);

    /**
     * A video ad ended: 0 when it played to its end, else an ADCode.
     */
    void onAdDidComplete(int type, int callFrom, String channel, String slotId, int code);
}
