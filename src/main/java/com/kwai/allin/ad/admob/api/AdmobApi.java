/*
 * Loads AdMob ads for ADApi and keeps preloaded ones. Each load method first asks
 * answeredBeforeLoad whether a cached holder, or a load already running for the same slot and
 * type, can answer the request; only if neither can does it make a new holder of that type and
 * call its loadAd. After a cache load, holders put themselves in cacheAds through addCacheAd, and
 * they take themselves out through removeCacheAd once their ad is shown. cacheAds is therefore
 * shared with the holders and guarded by the instance lock.
 */
package com.kwai.allin.ad.admob.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.admob.api.impl.admob.AdmobHolder;
import com.kwai.allin.ad.admob.api.impl.admob.AdmobPaidEventListener;
import com.kwai.allin.ad.admob.api.impl.admob.BannerHolder;
import com.kwai.allin.ad.admob.api.impl.admob.InteractionHolder;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.loadstrategy.ADLoadStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * The AdMob platform: one holder per load, by ad type (interstitial, banner, reward video).
 * <p>
 * callFrom tells who asked for a load: the game through ADApi (CALL_FROM_GAME), or a preload that
 * fills the cache (CALL_FROM_CACHE), whose ad is kept here until a game load takes it and which
 * shows nothing through its own handler. A load from the game is answered from a cached ad of the
 * slot when one has not expired; a slot that is loading is not loaded again.
 */
public class AdmobApi {
    private static final String TAG = "AdmobApi";

    /**
     * ADApi.addParams compares Param.getChannel with this, and every callback of these holders
     * reports it as the channel.
     */
    public static final String CHANNEL = "admob";

    /**
     * These are the values of the type argument of ADApi.loadAdByType, and they also form the type
     * half of the cache keys.
     */
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_REWARD_VIDEO = 3;

    /**
     * Only CALL_FROM_CACHE changes behaviour here: isCacheLoad and showImpl treat any other value
     * as a game load.
     */
    public static final int CALL_FROM_GAME = 1;
    public static final int CALL_FROM_CACHE = 3;

    /**
     * BannerHolder gets this when loadBanner is given a null param.
     */
    private final Param param;
    /** type + ":" + slot id -> the holder of a preloaded ad */
    private final Map<String, AdmobHolder> cacheAds = new HashMap<>();

    public AdmobApi(Param param) {
        this.param = param;
    }

    /**
     * Whether a load from callFrom fills the cache, so its holder keeps its ad there and makes
     * sure the slot stays preloaded.
     */
    public boolean isCacheLoad(int callFrom) {
        return callFrom == CALL_FROM_CACHE;
    }

    /**
     * Replaces any holder already cached under the same key.
     */
    public synchronized void addCacheAd(String slotId, int type, AdmobHolder holder) {
        cacheAds.put(key(slotId, type), holder);
        Log.d(TAG, "addCacheAd: " + key(slotId, type));
    }

    /**
     * Drops the holder from the cache; another holder cached for the slot since stays.
     */
    public synchronized void removeCacheAd(String slotId, int type, AdmobHolder holder) {
        // The holder is compared by identity. For example, holder A is cached and then dropped as
        // expired, and holder B is cached for the same slot; when A's ad later closes, this leaves
        // B in place.
        if (cacheAds.get(key(slotId, type)) == holder) {
            cacheAds.remove(key(slotId, type));
            Log.d(TAG, "removeCacheAd: " + key(slotId, type));
        }
    }

    /**
     * Param null uses the AdMob param given to ADApi.addParams.
     */
    public void loadInterstitial(int callFrom, String slotId, Param param, OnADListener listener) {
        if (answeredBeforeLoad(callFrom, slotId, TYPE_INTERSTITIAL, listener)) {
            return;
        }
        new InteractionHolder(CHANNEL, callFrom, slotId, TYPE_INTERSTITIAL, this).loadAd(listener);
    }

    public void loadBanner(int callFrom, String slotId, Param param, OnADListener listener) {
        if (answeredBeforeLoad(callFrom, slotId, TYPE_BANNER, listener)) {
            return;
        }
        new BannerHolder(CHANNEL, callFrom, slotId, param != null ? param : this.param, TYPE_BANNER, this).loadAd(listener);
    }

    public void loadRewardVideo(int callFrom, String slotId, Param param, OnADListener listener) {
        if (answeredBeforeLoad(callFrom, slotId, TYPE_REWARD_VIDEO, listener)) {
            return;
        }
        new RewardVideoHolder(CHANNEL, callFrom, slotId, TYPE_REWARD_VIDEO, this).loadAd(listener);
    }

    /**
     * Handles a load that needs no new holder: a cached ad (an expired one is dropped), or a slot
     * already loading (the game is told LOADING). True when the load is answered here.
     */
    private boolean answeredBeforeLoad(int callFrom, String slotId, int type, OnADListener listener) {
        // An empty slot id skips the cache and loading checks, so the new holder can answer
        // PARAM_ERROR itself, as RewardVideoHolder.loadAd does.
        if (TextUtils.isEmpty(slotId)) {
            return false;
        }
        AdmobHolder cached;
        // The lookup and the removal of an expired entry happen under one lock, so no other thread
        // can take an expired holder between them.
        synchronized (this) {
            cached = cacheAds.get(key(slotId, type));
            if (cached != null && cached.isCacheAdExp()) {
                Log.d(TAG, "cache expired: " + key(slotId, type));
                cacheAds.remove(key(slotId, type));
                cached = null;
            }
        }
        // The cached holder's loadAd runs outside the lock because it calls into listener code.
        if (cached != null) {
            // A preload that finds a valid cached ad has nothing to do and gets no callback.
            if (isCacheLoad(callFrom)) {
                return true;
            }
            Log.d(TAG, "load from cache: " + key(slotId, type));
            // callFrom is switched before loadAd because showImpl reads the holder's callFrom at
            // show time. A holder preloaded with CALL_FROM_CACHE therefore shows once a game load
            // has taken it.
            cached.setCallFrom(callFrom);
            cached.loadAd(listener);
            return true;
        }
        // For example, a game load of reward slot "s1" made while "3:s1" is marked as loading gets
        // LOADING with a null handler; a preload made at that moment is dropped without a
        // callback.
        if (ADLoadStrategy.getInstance().isLoading(this, slotId, type)) {
            Log.d(TAG, "slot is loading: " + key(slotId, type));
            if (!isCacheLoad(callFrom) && listener != null) {
                listener.onAdDidLoad(type, callFrom, CHANNEL, slotId, ADCode.LOADING, ADCode.code2msg(ADCode.LOADING), null);
            }
            return true;
        }
        return false;
    }

    /**
     * key("s1", 3) gives "3:s1", so the same slot id used for two ad types is cached and tracked
     * under two different keys.
     */
    private static String key(String slotId, int type) {
        return type + ":" + slotId;
    }

    /**
     * Loads and shows one AdMob rewarded ad. A shown ad is used up; the reward is told when the
     * video plays to its end, and on close the close, then the completion (0, or NOT_COMPLETE
     * when closed before its end).
     */
    private static final class RewardVideoHolder extends AdmobHolder {

        /**
         * Non-null means an ad was loaded and not yet shown; showAd clears it so the ad is handed
         * out only once.
         */
        private RewardedAd mRewardedAd;

        RewardVideoHolder(String channel, int callFrom, String slotId, int type, AdmobApi admobApi) {
            super(channel, callFrom, slotId, type, admobApi);
        }

        @Override
        public void loadAd(final OnADListener listener) {
            Log.d(TAG, "load reward video...");

            reportBeginLoad(listener);

            // A null listener cannot be answered, so nothing is loaded.
            if (listener == null) {
                Log.d(TAG, "RewardVideoHolder loadAd(OnADListener adListener) params is null");
                return;
            }

            if (TextUtils.isEmpty(slotId)) {
                listener.onAdDidLoad(type, callFrom, channel, slotId, ADCode.PARAM_ERROR, ADCode.code2msg(ADCode.PARAM_ERROR), null);
                return;
            }

            // A new handler is made for each loadAd call, but all of them show this holder's
            // single RewardedAd.
            final ADHandler handler = new ADHandler(slotId, channel, callFrom, type, listener.getSeq()) {
                @Override
                protected void showImpl(Activity activity, Map<String, String> params) {
                    if (CALL_FROM_CACHE != RewardVideoHolder.this.callFrom) {
                        RewardVideoHolder.this.showAd(activity, listener);
                    }
                }
            };

            // An ad already loaded is answered at once, with no network request and no start
            // report. This is the path a cached holder takes when answeredBeforeLoad passes a game
            // load to it.
            if (mRewardedAd != null) {
                Log.d(TAG, "onRewardVideoAdLoaded: load from cache");
                listener.onAdDidLoad(type, callFrom, channel, slotId, ADCode.SUCCESS, "admob rewardVideo Load Success", handler);
                return;
            }

            reportStartLoad(listener);
            // The loading state is set before the request and cleared in both callbacks, including
            // on failure, so a failed load does not leave the slot marked as busy.
            changeLoadingState(true);

            RewardedAd.load(ADApi.getApi().getMainActivity(), slotId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    changeLoadingState(false);
                    reportLoadSuccess(listener);
                    // The ad is stored and cached before onAdDidLoad, so a listener that calls
                    // show from inside the callback finds it.
                    mRewardedAd = rewardedAd;
                    if (isCacheLoad()) {
                        admobApi.addCacheAd(slotId, type, RewardVideoHolder.this);
                        setLoadSuccess(true);
                    }

                    listener.onAdDidLoad(type, callFrom, channel, slotId, ADCode.SUCCESS, "admob rewardVideo Load Success", handler);
                    Log.d(TAG, "slotId:" + slotId + "-->reward video load success...");

                    // This asks the api for another preload of the slot. answeredBeforeLoad turns
                    // the request away while a valid cached ad exists or a load of the slot is
                    // running.
                    rePreload(listener);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // mRewardedAd stays null, so the next loadAd on this holder goes to the
                    // network again.
                    super.onAdFailedToLoad(loadAdError);
                    changeLoadingState(false);
                    Log.d(TAG, "slotId:" + slotId + "-->reward video load fail..." + loadAdError);
                    listener.onAdDidLoad(type, callFrom, channel, slotId, ADCode.LOAD_FAIL,
                            "admob rewardVideo Load Error:" + getAdErrorMsg(loadAdError), null);
                }
            });
        }

        private boolean isCacheLoad() {
            return admobApi != null && admobApi.isCacheLoad(callFrom);
        }

        @Override
        protected void rePreload(OnADListener listener) {
            // Game loads never preload again from here.
            if (isCacheLoad()) {
                admobApi.loadRewardVideo(callFrom, slotId, null, listener);
            }
        }

        @Override
        public void showAd(Activity activity, final OnADListener listener) {
            Log.d(TAG, "show reward video...");
            // A second show, or a show after a failed load, does nothing and calls no listener
            // callback.
            if (mRewardedAd == null) {
                return;
            }
            RewardedAd ad = mRewardedAd;
            // The field is cleared before show, so a show called again during playback finds no
            // ad.
            mRewardedAd = null;
            // A one-element array is used so the anonymous reward listener can set a flag that the
            // dismiss callback later reads.
            final boolean[] rewarded = {false};
            ad.setOnPaidEventListener(new AdmobPaidEventListener(ad.getAdUnitId(), type));
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // All three full-screen outcomes remove the holder, so a shown or failed ad is
                    // never given out from the cache again. Repeated removal is harmless because
                    // of the identity check.
                    if (admobApi != null) {
                        admobApi.removeCacheAd(slotId, type, RewardVideoHolder.this);
                    }
                    listener.onAdDidShow(type, callFrom, channel, slotId);
                    Log.d(TAG, "reward video onAdOpened");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    if (admobApi != null) {
                        admobApi.removeCacheAd(slotId, type, RewardVideoHolder.this);
                    }
                    listener.onAdDidClose(type, callFrom, channel, slotId);
                    // The completion is SUCCESS only if onUserEarnedReward ran before the
                    // dismissal; otherwise it is NOT_COMPLETE.
                    listener.onAdDidComplete(type, callFrom, channel, slotId,
                            rewarded[0] ? ADCode.SUCCESS : ADCode.NOT_COMPLETE);
                    Log.d(TAG, "reward video onAdClosed");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    if (admobApi != null) {
                        admobApi.removeCacheAd(slotId, type, RewardVideoHolder.this);
                    }
                    listener.onAdDidClose(type, callFrom, channel, slotId);
                    // A failed show still reports a close and NOT_COMPLETE, so the game gets the
                    // same ending it would get from an early close.
                    listener.onAdDidComplete(type, callFrom, channel, slotId, ADCode.NOT_COMPLETE);
                    Log.d(TAG, "reward video onAdFailedToShow: " + adError);
                }
            });
            ad.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewarded[0] = true;
                    Log.d(TAG, "reward video onUserEarnedReward: " + rewardItem.getAmount() + " " + rewardItem.getType());
                    listener.onAdDidReward(type, callFrom, channel, slotId, ADCode.SUCCESS,
                            rewardItem.getAmount() + " " + rewardItem.getType());
                }
            });
        }
    }
}
