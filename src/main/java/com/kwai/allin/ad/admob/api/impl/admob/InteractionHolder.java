/*
 * Loads and shows an AdMob interstitial for one slot. loadAd reports the request and answers at
 * once if an interstitial is already held. Otherwise it loads one through InterstitialAd.load and
 * hands the listener an ADHandler whose showImpl calls showAd. showAd attaches a paid-event
 * reporter, shows the ad and registers full-screen callbacks that remove this holder from the API
 * cache. With callFrom 3, a loaded ad is saved to the API cache and the handler never shows it.
 */
package com.kwai.allin.ad.admob.api.impl.admob;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.admob.api.AdmobApi;
import com.kwai.allin.ad.base.Log;

import java.util.Map;

public class InteractionHolder extends AdmobHolder {

    /**
     * Non-null means a later loadAd answers from this ad without sending a request. It is cleared
     * when the ad shows or fails to show.
     */
    private InterstitialAd mInterstitial;

    public InteractionHolder(String channel, int callFrom, String slot, int type, AdmobApi admobApi) {
        super(channel, callFrom, slot, type, admobApi);
    }

    @Override

    public void loadAd(OnADListener listener) {
        Log.d("AdmobApi", "load interactive video...");

        reportBeginLoad(listener);

        // A null listener only logs and returns; an empty slot with a listener is reported as code
        // 102.
        if (listener == null) {
            Log.d("AdmobApi", "InteractionHolder loadAd(OnADListener adListener) params is null");
            return;
        }

        if (TextUtils.isEmpty(slotId)) {
            listener.onAdDidLoad(type, callFrom, channel, slotId, 102, ADCode.code2msg(102), null);
            return;
        }


        ADHandler adInterstitialHandler = new ADHandler(slotId, channel, callFrom, type, listener.getSeq()) {
            @Override
            protected void showImpl(Activity activity, Map<String, String> params) {
                // Cache preloads (callFrom 3) do nothing when the handler is asked to show.
                if (3 != InteractionHolder.this.callFrom) {
                    InteractionHolder.this.showAd(activity, listener);
                }
            }
        };

        // When an ad is already held, success is reported with code 0 and a new handler, with no
        // start-load report and no loading flag.
        if (mInterstitial != null) {
            Log.d("AdmobApi", "onInteractionAdLoaded: 插屏视频-----" + mInterstitial.getResponseInfo().getMediationAdapterClassName());
            Log.d("AdmobApi", "onInteractionAdLoaded: 插屏视频----- load from cache");
            listener.onAdDidLoad(type, callFrom, channel, slotId, 0, "admob interactionVideo Load Success", adInterstitialHandler);
            return;
        }


        reportStartLoad(listener);
        changeLoadingState(true);

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load uses the main activity, and its callback keeps the listener and handler from
        // this call.
        InterstitialAd.load(ADApi.getApi().getMainActivity(), slotId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                changeLoadingState(false);
                reportLoadSuccess(listener);
                // The ad is stored before onAdDidLoad runs, so the handler passed there can show
                // it.
                mInterstitial = interstitialAd;

                listener.onAdDidLoad(type, callFrom, channel, slotId, 0, "admob interstitial Load Success", adInterstitialHandler);

                Log.d("AdmobApi", "slotId:" + slotId + "-->插屏 load success...");
                // Only callFrom 3 saves the holder to the API cache and resets its cache time;
                // other callers just log the response.
                if (3 != callFrom) {
                    Log.d("AdmobApi", "onAdLoaded:插屏 ---" + mInterstitial.getResponseInfo().toString());
                    Log.d("AdmobApi", "onAdLoaded:插屏 ---" + mInterstitial.getResponseInfo().getMediationAdapterClassName());
                } else {
                    Log.d("AdmobApi", "onAdLoaded Cache: 插屏-----" + mInterstitial.getResponseInfo().toString());
                    Log.d("AdmobApi", "onAdLoaded Cache: 插屏----- save to cache");
                    if (admobApi != null) {
                        admobApi.addCacheAd(slotId, type, InteractionHolder.this);
                        setLoadSuccess(true);
                    }
                }

                rePreload(listener);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // A failure clears the loading flag and reports code 101 with the formatted error;
                // mInterstitial is left unchanged.
                changeLoadingState(false);
                Log.d("AdmobApi", "slotId:" + slotId + "-->插屏 load fail...");

                listener.onAdDidLoad(type, callFrom, channel, slotId, 101, "admob interstitial Load Error:" + getAdErrorMsg(loadAdError), null);
                Log.d("AdmobApi", "interactive onAdFailedToLoad----" + loadAdError.toString());
            }
        });
    }


    /**
     * After a successful load, asks the API to load another interstitial with no param whenever
     * isCacheLoad allows it for this caller.
     */
    @Override
    protected void rePreload(OnADListener listener) {
        if (admobApi != null) {
            if (admobApi.isCacheLoad(callFrom)) {
                admobApi.loadInterstitial(callFrom, slotId, null, listener);
            }

        }
    }

    @Override
    public void showAd(Activity activity, OnADListener listener) {
        Log.d("AdmobApi", "show interactive video...");

        // With no held ad there is nothing to show, and the listener gets no callback.
        if (mInterstitial == null) {
            return;
        }
        // Each show gets a new paid listener, and with it a new trace id.
        mInterstitial.setOnPaidEventListener(new AdmobPaidEventListener(mInterstitial.getAdUnitId(), type));
        mInterstitial.show(activity);
        mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (admobApi != null) {
                    admobApi.removeCacheAd(slotId, type, InteractionHolder.this);
                }
                if (listener != null) {
                    listener.onAdDidClose(type, callFrom, channel, slotId);
                }

                Log.d("AdmobApi", "interactive onAdClosed");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                mInterstitial = null;
                if (admobApi != null) {
                    admobApi.removeCacheAd(slotId, type, InteractionHolder.this);
                }
                if (listener != null) {
                    listener.onAdDidClose(type, callFrom, channel, slotId);
                }
                Log.d("AdmobApi", "interactive onAdFailedToShow----" + adError);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // The shown ad is one-time, so it no longer counts as this holder's loaded ad.
                mInterstitial = null;
                if (admobApi != null) {
                    admobApi.removeCacheAd(slotId, type, InteractionHolder.this);
                }
                if (listener != null) {
                    listener.onAdDidShow(type, callFrom, channel, slotId);
                }
                Log.d("AdmobApi", "interactive onAdOpened----");
            }
        });
    }
}
