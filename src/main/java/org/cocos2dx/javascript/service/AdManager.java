/*
 * Sends the game's ad requests to ADApi and passes each ad event back to the JavaScript side
 * through AllinSDK.callback2Front, logging every step with ReportManager.trackAdPath and a numeric
 * path code. One shared instance stores the current ad id, position and level and is passed as the
 * listener for every load, so each callback reads those fields to tag its reports. init must run
 * before any load so ADApi has its params. isAdShowing is true from onAdShow until onAdClose.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.util.Log;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.allin.ad.Param;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;

public class AdManager extends OnADSceneListener {
    private static final String TAG = "AdManager";

    private static AdManager mInstace;

    public Activity mainActive = null;
    /**
     * These context fields change only in playRewardAd, so events from an interstitial are tagged
     * with the last reward ad's id and level, or with these initial values if no reward ad has
     * been played.
     */
    public String curAdId = "YOUR_REWARD_VIDEO_AD_UNIT_ID";
    public String curPosition = "1";
    public String curLevel = "0";

    private boolean isReportedPaidEvent;

    //广告是否正在展示
    public boolean isAdShowing = false;

    public static AdManager getInstance() {
        if (mInstace == null) {
            mInstace = new AdManager();
        }
        return mInstace;
    }

    /**
     * Called from AllinSDK.initSdk. It registers one Param carrying the app id and both ad unit
     * ids, which is enough for loads of type 1 and type 3.
     */
    public void init(Activity mainActive) {
        this.mainActive = mainActive;

        List<Param> params = new ArrayList<>();
        Param param = new Param("YOUR_ADMOB_APP_ID", "", "admob");
        param.setInteractId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        param.setRewardVideoId("YOUR_REWARD_VIDEO_AD_UNIT_ID");
        params.add(param);
        ADApi.getApi().addParams(params);
    }

    public static void initAd() {
    }

    /**
     * Type 1 loads an interstitial. The shared instance is the listener, so its onAdLoad shows the
     * ad as soon as it loads.
     */
    public static void showInterstitialAd() {
        getInstance().isReportedPaidEvent = false;
        // 1: 插屏广告
        ADApi.getApi().loadAdByType("YOUR_INTERSTITIAL_AD_UNIT_ID",
                1, null, getInstance());
    }

    public static void playRewardAd(String adId, String curPosition, String curLevel) {
        // The context is stored before trackAdPath code 3 and before the load, so that report and
        // every later callback see this ad's id and level.
        getInstance().curAdId = adId;
        getInstance().curPosition = curPosition;
        getInstance().curLevel = curLevel;
        getInstance().isReportedPaidEvent = false;
        ReportManager.trackAdPath(adId, curLevel, 3);
        // 3: 激励视频广告
        ADApi.getApi().loadAdByType("YOUR_REWARD_VIDEO_AD_UNIT_ID",
                3, null, getInstance());
    }

    @Override
    public void onAdLoad(String platformId, String placementId, int adType, String msg, ADHandler adHandler) {
        Log.i(TAG, "AdManager =====> onAdLoad: retCode = " + adType + " msg = " + msg);
        String curId = getInstance().curAdId;
        String curLevel = getInstance().curLevel;
        // The int argument is treated as a result code. 0 means the ad loaded: path 7 is reported
        // and the ad is shown at once on SDKWrapper's activity. Any other value reports path 5 and
        // sends the failure to the JavaScript side. JSONObject.quote turns msg into a valid string
        // literal, for example a"b becomes "a\"b".
        if (adType == 0) {
            ReportManager.trackAdPath(curId, curLevel, 7);
            adHandler.show(SDKWrapper.getInstance().mainActive);
        } else {
            ReportManager.trackAdPath(curId, curLevel, 5);
            AllinSDK.callback2Front("Platform.onADLoadFaild(" + adType + "," + JSONObject.quote(msg) + ")");
        }
    }

    @Override
    public void onAdClick(String platformId, String placementId) {
        Log.i(TAG, "AdManager =====> onAdClick: slotId = " + placementId);
        ReportManager.trackAdPath(getInstance().curAdId, getInstance().curLevel, 50);

    }

    @Override
    public void onAdShow(String platformId, String placementId) {
        isAdShowing = true;
        Log.i(TAG, "AdManager =====> onAdShow: slotId = " + placementId);
        // Sent for interstitials as well as reward videos, because both load types use this
        // listener.
        AllinSDK.callback2Front("Platform.onAdRewardPlay()");
        ReportManager.trackAdPath(getInstance().curAdId, getInstance().curLevel, 20);
    }

    @Override
    public void onAdReward(String platformId, String placementId, int code, String msg) {
        Log.i(TAG, "AdManager =====> onAdReward: retCode = " + code);
        AllinSDK.callback2Front("Platform.onAdReward(true)");

        // A reward is reported twice, first with code 40 and then with code 60.
        ReportManager.trackAdPath(getInstance().curAdId, getInstance().curLevel, 40);
        ReportManager.trackAdPath(getInstance().curAdId, getInstance().curLevel, 60);
    }

    @Override
    public void onAdClose(String platformId, String placementId) {
        isAdShowing = false;
        Log.i(TAG, "AdManager =====> onAdClose: slotId = " + placementId);
        // Sent on every close. After a reward the JavaScript side therefore gets onAdReward(true)
        // and later onAdReward(false).
        AllinSDK.callback2Front("Platform.onAdReward(false)");
        ReportManager.trackAdPath(getInstance().curAdId, getInstance().curLevel, 99);
    }

    @Override
    public void onAdCompletion(String platformId, int code, String placementId) {
        Log.i(TAG, "AdManager =====> onAdCompletion: retCode = " + code);

        AllinSDK.callback2Front("Platform.onAdCompletion(" + code + ")");
        String curId = getInstance().curAdId;
        String curLevel;
        int pathCode;
        // A completion code of 0 reports path 30 and any other code reports 35. The level is the
        // same in both cases.
        if (code != 0) {
            curLevel = getInstance().curLevel;
            pathCode = 35;
        } else {
            curLevel = getInstance().curLevel;
            pathCode = 30;
        }
        ReportManager.trackAdPath(curId, curLevel, pathCode);
    }


}
