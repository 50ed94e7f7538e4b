/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInAds;

/**
 * A loaded rewarded ad (StandInAds decides which unit ids load). It can be shown once, as the
 * stand-in's full-screen placeholder; shown to its end (StandInAds.REWARD_VIDEO_DURATION_MS) it
 * gives its reward, one "reward"; closed before, none. The paid event comes when it shows.
 */
public final class RewardedAd {
    private static final String TAG = "RewardedAd";

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Context and adRequest are ignored here, and StandInAds alone decides whether the unit id
     * loads; the real SDK sends an ad request built from them.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final RewardedAdLoadCallback loadCallback) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = StandInAds.loadError(adUnitId);
                if (error != null) {
                    loadCallback.onAdFailedToLoad(error);
                } else {
                    loadCallback.onAdLoaded(new RewardedAd(adUnitId));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            Log.w(TAG, "the ad has already been shown: " + adUnitId);
            return;
        }
        shown = true;
        // Only showed, dismissed and failed-to-show reach the callback here; the real SDK also
        // reports onAdImpression and onAdClicked.
        StandInAds.showFullScreen(activity, StandInAds.REWARD_VIDEO_DURATION_MS, new StandInAds.FullScreenListener() {
            @Override
            public void onShown() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdShowedFullScreenContent();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(StandInAds.paidValue(adUnitId));
                }
            }

            @Override
            public void onEnd() {
                if (rewardListener != null) {
                    // The reward is fixed at an amount of 1 of type "reward" here, whereas the
                    // real SDK gives the amount and type set for the ad unit.
                    rewardListener.onUserEarnedReward(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return 1;
                        }

                        @Override
                        public String getType() {
                            return "reward";
                        }
                    });
                }
            }

            @Override
            public void onDismissed() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            }

            @Override
            public void onFailedToShow(AdError error) {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(error);
                }
            }
        });
    }
}
