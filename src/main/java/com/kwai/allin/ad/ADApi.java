package com.kwai.allin.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.allin.ad.admob.api.AdmobApi;
import com.kwai.allin.ad.base.Log;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Entry of the ad module for the game. addParams sets up the ad platforms (AdMob is the one this
 * build has); loadAdByType loads an ad of a type (1 interstitial, 2 banner, 3 reward video) for a
 * slot and answers the game's OnADSceneListener, whose onAdLoad hands over the ADHandler that
 * shows it.
 */
public class ADApi {
    private static final String TAG = "ADApi";

    private static final ADApi INSTANCE = new ADApi();

    private final List<Param> params = new CopyOnWriteArrayList<>();
    private final Map<Integer, Position> positionMap = Collections.synchronizedMap(new HashMap<Integer, Position>());
    private final List<AdValueListener> adValueListeners = new CopyOnWriteArrayList<>();
    private final AtomicLong seqCounter = new AtomicLong();
    private volatile AdmobApi admobApi;

    private ADApi() {
    }

    public static ADApi getApi() {
        return INSTANCE;
    }

    /**
     * Sets up the platforms named by the params' channels; a channel set up again takes the new
     * param. Channels this build has no platform for are logged and skipped.
     */
    public void addParams(List<Param> list) {
        if (list == null) {
            return;
        }
        for (Param param : list) {
            if (param == null) {
                continue;
            }
            Log.d(TAG, "addParams: " + param);
            if (!AdmobApi.CHANNEL.equals(param.getChannel())) {
                Log.e(TAG, "no ad platform for channel " + param.getChannel());
                continue;
            }
            for (Param old : params) {
                if (TextUtils.equals(old.getChannel(), param.getChannel())) {
                    params.remove(old);
                }
            }
            params.add(param);
            admobApi = new AdmobApi(param);
        }
    }

    /**
     * The params set up so far, in the order given.
     */
    public List<Param> getParams() {
        return new ArrayList<>(params);
    }

    /**
     * Loads an ad of type for slotId on the main thread. extra may give the game's "position" and
     * "scene" of the ad for the statistics; null for none.
     */
    public void loadAdByType(final String slotId, final int type, final Map<String, String> extra,
                             final OnADSceneListener listener) {
        final SceneAdListener adListener = new SceneAdListener(listener, "" + seqCounter.incrementAndGet(), extra);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                AdmobApi api = admobApi;
                if (api == null) {
                    Log.e(TAG, "loadAdByType: no ad platform set up");
                    adListener.onAdDidLoad(type, AdmobApi.CALL_FROM_GAME, "", slotId, ADCode.NO_PLATFORM,
                            ADCode.code2msg(ADCode.NO_PLATFORM), null);
                    return;
                }
                switch (type) {
                    case AdmobApi.TYPE_INTERSTITIAL:
                        api.loadInterstitial(AdmobApi.CALL_FROM_GAME, slotId, null, adListener);
                        break;
                    case AdmobApi.TYPE_BANNER:
                        api.loadBanner(AdmobApi.CALL_FROM_GAME, slotId, null, adListener);
                        break;
                    case AdmobApi.TYPE_REWARD_VIDEO:
                        api.loadRewardVideo(AdmobApi.CALL_FROM_GAME, slotId, null, adListener);
                        break;
                    default:
                        Log.e(TAG, "loadAdByType: no ad platform for type " + type);
                        adListener.onAdDidLoad(type, AdmobApi.CALL_FROM_GAME, AdmobApi.CHANNEL, slotId,
                                ADCode.NO_PLATFORM, ADCode.code2msg(ADCode.NO_PLATFORM), null);
                        break;
                }
            }
        });
    }

    /**
     * The activity ads are loaded with and banners are put on: the game's main activity, else the
     * newest live one.
     */
    public Activity getMainActivity() {
        Activity activity = GlobalData.getMainActivity();
        if (activity == null || activity.isFinishing()) {
            activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        }
        return activity;
    }

    /**
     * Banner positions by ad type; a type with none uses a default Position.
     */
    public Map<Integer, Position> getPositionMap() {
        return positionMap;
    }

    /**
     * Told the revenue of every paid impression (by AdmobPaidEventListener). This is the list
     * itself, not a copy: a listener added to it is registered.
     */
    public List<AdValueListener> getAdValueListeners() {
        return adValueListeners;
    }

    /**
     * Turns one loadAdByType request into the holders' OnADListener: keeps the request's identity
     * for the statistics and passes the callbacks on to the game's listener.
     */
    private static final class SceneAdListener implements OnADListener {
        private final OnADSceneListener listener;
        private final String seq;
        private final String position;
        private final String scene;
        private final long startTimestamp = System.currentTimeMillis();

        SceneAdListener(OnADSceneListener listener, String seq, Map<String, String> extra) {
            this.listener = listener;
            this.seq = seq;
            this.position = extra != null && extra.get("position") != null ? extra.get("position") : "";
            this.scene = extra != null && extra.get("scene") != null ? extra.get("scene") : "";
        }

        @Override
        public String getSeq() {
            return seq;
        }

        @Override
        public String getPosition() {
            return position;
        }

        @Override
        public long getStartTimestamp() {
            return startTimestamp;
        }

        @Override
        public String getScene() {
            return scene;
        }

        @Override
        public void onAdDidLoad(int type, int callFrom, String channel, String slotId, int code, String msg, ADHandler handler) {
            Log.d(TAG, "onAdDidLoad type:" + type + " slot:" + slotId + " code:" + code + " msg:" + msg);
            if (listener != null) {
                listener.onAdLoad(channel, slotId, code, msg, handler);
            }
        }

        @Override
        public void onAdDidShow(int type, int callFrom, String channel, String slotId) {
            if (listener != null) {
                listener.onAdShow(channel, slotId);
            }
        }

        @Override
        public void onAdDidClick(int type, int callFrom, String channel, String slotId) {
            if (listener != null) {
                listener.onAdClick(channel, slotId);
            }
        }

        @Override
        public void onAdDidClose(int type, int callFrom, String channel, String slotId) {
            if (listener != null) {
                listener.onAdClose(channel, slotId);
            }
        }

        @Override
        public void onAdDidReward(int type, int callFrom, String channel, String slotId, int code, String msg) {
            if (listener != null) {
                listener.onAdReward(channel, slotId, code, msg);
            }
        }

        @Override
        public void onAdDidComplete(int type, int callFrom, String channel, String slotId, int code) {
            if (listener != null) {
                listener.onAdCompletion(channel, code, slotId);
            }
        }
    }
}
