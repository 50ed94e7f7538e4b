/*
 * Stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads), which
 * cannot be had here: only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner. Once loaded it shows one colour with the word "Ad"; each time it is put on a window
 * counts as an impression (paid event). Tapping it clicks the ad: the stand-in opens no page, so
 * the ad is opened and closed at once.
 */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /**
     * Null until an ad has loaded.
     */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest adRequest) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                LoadAdError error = StandInAds.loadError(adUnitId);
                if (error != null) {
                    loaded = false;
                    removeAllViews();
                    setOnClickListener(null);
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                responseInfo = StandInAds.newResponseInfo();
                loaded = true;
                showAd();
                // Put on a window only by onAdLoaded, it counts once, from onAttachedToWindow.
                boolean attached = isAttachedToWindow();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                if (attached) {
                    impression();
                }
            }
        });
    }

    /**
     * The banner shows nothing more and a load still under way is dropped.
     */
    public void destroy() {
        destroyed = true;
        loaded = false;
        removeAllViews();
        setOnClickListener(null);
    }

    private void showAd() {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        if (adSize != null && adSize.width == -1) {
            setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
        }
        setMinimumHeight((int) (50 * dp));
        setBackgroundColor(StandInAds.adColor());
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked();
                    adListener.onAdOpened();
                    adListener.onAdClosed();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            StandInAds.post(new Runnable() {
                @Override
                public void run() {
                    impression();
                }
            });
        }
    }

    private void impression() {
        if (loaded && onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(StandInAds.paidValue(adUnitId));
        }
    }
}
