/*
 * Loads and shows an AdMob banner for one slot. loadAd reports the request and answers at once
 * from a stored banner if there is one. Otherwise it builds a fresh AdView on the main activity,
 * attaches callbacks and requests an ad. On success the listener receives an ADHandler whose
 * showImpl calls showAd. showAd places the banner on the activity's decor view, using the Position
 * configured for this ad type. When callFrom is 3, the loaded banner is kept as a cache entry and
 * the handler never shows it.
 */
package com.kwai.allin.ad.admob.api.impl.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCode;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Position;
import com.kwai.allin.ad.admob.api.AdmobApi;
import com.kwai.allin.ad.base.Log;

import java.util.Map;

public class BannerHolder extends AdmobHolder {

    private Param mParam;
    /**
     * Set only by a load with callFrom 3; once it is true, later loadAd calls reuse mAdView
     * without a new request.
     */
    private boolean haveCache = false;
    private AdView mAdView;

    public BannerHolder(String channel, int callFrom, String slot, Param param, int type, AdmobApi admobApi) {
        super(channel, callFrom, slot, type, admobApi);
        this.mParam = param;
    }

    @Override

    public void loadAd(OnADListener listener) {
        Log.d("AdmobApi", "load banner...");

        reportBeginLoad(listener);

        // An empty slot is reported to a present listener as code 102; a missing listener or slot
        // then ends the load without a callback.
        if (listener != null) {
            if (TextUtils.isEmpty(slotId)) {
                listener.onAdDidLoad(type, callFrom, channel, slotId, 102, ADCode.code2msg(102), null);
                return;
            }
        }

        if (TextUtils.isEmpty(slotId) || listener == null) {
            return;
        }

        ADHandler adBannerHandler = new ADHandler(slotId, channel, callFrom, type, listener.getSeq()) {
            @Override
            protected void showImpl(Activity activity, Map<String, String> params) {
                // Cache preloads (callFrom 3) do nothing when the handler is asked to show.
                if (3 != BannerHolder.this.callFrom) {
                    BannerHolder.this.showAd(activity, listener);
                }
            }
        };


        // On a cache hit, success is reported with code 0 and a handler, but no start-load report
        // is sent and no loading state is recorded.
        if (haveCache) {
            listener.onAdDidLoad(type, callFrom, channel, slotId, 0, "admob banner Load Success", adBannerHandler);
            Log.d("AdmobApi", "load cache Banner-----" + mAdView.getResponseInfo().toString());
            Log.d("AdmobApi", "load cache Banner-----" + mAdView.getResponseInfo().getMediationAdapterClassName());
            return;
        }

        reportStartLoad(listener);
        changeLoadingState(true);

        // The previous banner is detached from its parent and destroyed before it is replaced, so
        // no older banner stays on screen.
        if (mAdView != null) {
            if (mAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            }
            mAdView.destroy();
        }
        mAdView = new AdView(ADApi.getApi().getMainActivity());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(slotId);
        // The listener is set before loadAd, so load callbacks reach this call's listener and
        // handler.
        addAdListener(listener, adBannerHandler);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * After a successful load, asks the API to load the banner again with no param whenever
     * isCacheLoad allows it for this caller.
     */
    @Override
    protected void rePreload(OnADListener listener) {
        if (admobApi != null) {
            if (admobApi.isCacheLoad(callFrom)) {
                admobApi.loadBanner(callFrom, slotId, null, listener);
            }
        }

    }

    @Override
    public void showAd(Activity activity, OnADListener listener) {
        // Nothing happens until a load has created mAdView and a Param is set.
        if (mAdView != null && mParam != null) {

            // Replaces the load-time listener, so later close, click and show events go to this
            // call's listener, with no handler attached.
            addAdListener(listener, null);

            mAdView.setOnPaidEventListener(new AdmobPaidEventListener(mAdView.getAdUnitId(), type));
            FrameLayout.LayoutParams bannerParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // If no Position is stored for this type, a default Position supplies the gravity,
            // size and margins.
            Position position = (Position) ADApi.getApi().getPositionMap().get(type);
            if (position == null) {
                position = new Position();
            }
            bannerParam.gravity = position.gravity;
            //如果设置了手动设置了广告的大小，就使用设计的大小，否则不用设置大小
            if (position.getExpertWidth() > 0 && position.getExpertHeight() > 0) {
                Log.d("AdmobApi", "使用设置的广告大小");
                bannerParam.width = position.getExpertWidth();
                bannerParam.height = position.getExpertHeight();
            } else {
                Log.d("AdmobApi", "使用广告默认大小");
            }
            // After setting the margins, the code removes the banner from the decor view and then
            // adds it back, so a second show does not add the same view twice.
            bannerParam.setMargins(position.getMarginLeft(), position.getMarginTop(), position.getMarginRight(), position.getMarginBottom());
            //        先移除已添加的广告条
            ((ViewGroup) ADApi.getApi().getMainActivity().getWindow().getDecorView()).removeView(mAdView);
            //        将adview添加在layout中
            ((ViewGroup) ADApi.getApi().getMainActivity().getWindow().getDecorView()).addView(mAdView, bannerParam);
        }
    }

    public void setParam(Param mParam) {
        this.mParam = mParam;
    }

    /**
     * An AdView holds one listener, and each call replaces the previous one. Both close and load
     * failure clear the loading flag and drop this holder from the API cache.
     */
    private void addAdListener(OnADListener listener, ADHandler adBannerHandler) {
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                changeLoadingState(false);
                if (admobApi != null) {
                    admobApi.removeCacheAd(slotId, type, BannerHolder.this);
                }
                listener.onAdDidClose(type, callFrom, channel, slotId);
                Log.d("AdmobApi", "onAdClosed: -----");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                changeLoadingState(false);
                Log.d("AdmobApi", "slotId:" + slotId + "-->Banner load fail...");
                if (admobApi != null) {
                    admobApi.removeCacheAd(slotId, type, BannerHolder.this);
                }
                listener.onAdDidLoad(type, callFrom, channel, slotId, 101, "admob banner Load Error:" + getAdErrorMsg(adError), null);
                Log.e("AdmobApi", "admob banner Load Error:" + getAdErrorMsg(adError));
                Log.d("AdmobApi", "onAdFailedToLoad---" + adError.toString());
            }

            @Override
            public void onAdOpened() {
                listener.onAdDidShow(type, callFrom, channel, slotId);
                Log.d("AdmobApi", "onAdOpened: ---");
            }

            @Override
            public void onAdClicked() {
                listener.onAdDidClick(type, callFrom, channel, slotId);
                Log.d("AdmobApi", "onAdClicked: -----");
            }

            @Override
            public void onAdLoaded() {
                // On success with callFrom 3, the holder is added to the API cache, its cache time
                // is reset and haveCache is set. Other callers only log the response. In both
                // cases rePreload follows.
                reportLoadSuccess(listener);
                changeLoadingState(false);

                listener.onAdDidLoad(type, callFrom, channel, slotId, 0, "admob banner Load Success", adBannerHandler);

                Log.d("AdmobApi", "slotId:" + slotId + "-->Banner load success...");
                if (3 != callFrom) {
                    Log.d("AdmobApi", "onAdLoaded: Banner-----" + mAdView.getResponseInfo().toString());
                    Log.d("AdmobApi", "onAdLoaded: Banner-----" + mAdView.getResponseInfo().getMediationAdapterClassName());
                } else {
                    Log.d("AdmobApi", "onRewardedAd Cache: Banner-----" + mAdView.getResponseInfo().toString());
                    Log.d("AdmobApi", "onRewardedAd Cache: Banner----- save to cache");
                    if (admobApi != null) {
                        admobApi.addCacheAd(slotId, type, BannerHolder.this);
                        setLoadSuccess(true);
                    }
                    haveCache = true;
                }

                rePreload(listener);
            }
        });
    }
}
