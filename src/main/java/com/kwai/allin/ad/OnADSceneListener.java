package com.kwai.allin.ad;

/**
 * The game's ad callbacks for ADApi.loadAdByType: platformId is the ad platform (channel) and
 * placementId the slot. Every callback does nothing unless overridden.
 */
public abstract class OnADSceneListener {

    /**
     * code 0: loaded, show it with adHandler; otherwise an ADCode failure and a null handler.
     */
    public void onAdLoad(String platformId, String placementId, int code, String msg, ADHandler adHandler) {
    }

    public void onAdClick(String platformId, String placementId) {
    }

    public void onAdShow(String platformId, String placementId) {
    }

    public void onAdReward(String platformId, String placementId, int code, String msg) {
    }

    public void onAdClose(String platformId, String placementId) {
    }

    /**
     * code 0 when a video played to its end, else an ADCode.
     */
    public void onAdCompletion(String platformId, int code, String placementId) {
    }
}
