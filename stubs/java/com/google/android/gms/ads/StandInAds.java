/*
 * Part of the stand-in for the Google Mobile Ads service (com.google.android.gms:play-services-ads),
 * which cannot be had here. Not an AdMob class: the stand-in's own controls (for the launcher and
 * tests) and the parts its ad classes share.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's ad server. An ad loads only for an ad unit id registered here (any format), and
 * each impression of it earns the value registered with it; any other id fails to load with code
 * 3 (no fill). Full-screen ads show as a plain placeholder over the activity: one colour, the word
 * "Ad" and a "Close" button; a rewarded one reaches its end after REWARD_VIDEO_DURATION_MS.
 * Callbacks come on the main thread.
 */
public final class StandInAds {

    /** How long a rewarded ad plays before it has been watched to its end. */
    public static final long REWARD_VIDEO_DURATION_MS = 5000;

    private static final int ERROR_CODE_NO_FILL = 3;
    private static final int ERROR_CODE_ACTIVITY_GONE = 4;
    private static final int AD_COLOR = 0xFF1E88E5;

    /** ad unit id -> what one impression earns */
    private static final Map<String, AdValue> sAdUnits = new HashMap<>();

    private StandInAds() {
    }

    /**
     * Makes ads load for this unit id; each impression earns valueMicros of the currency.
     */
    public static synchronized void registerAdUnit(String adUnitId, String currencyCode, long valueMicros) {
        sAdUnits.put(adUnitId, new AdValue(currencyCode, valueMicros));
    }

    /**
     * Forgets every registered unit id.
     */
    public static synchronized void reset() {
        sAdUnits.clear();
    }

    /**
     * Null when an ad can load for the unit id, else the load error.
     */
    public static synchronized LoadAdError loadError(String adUnitId) {
        if (adUnitId != null && sAdUnits.containsKey(adUnitId)) {
            return null;
        }
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill: no ad for ad unit " + adUnitId);
    }

    /**
     * What one impression of an ad of this (registered) unit earns.
     */
    public static synchronized AdValue paidValue(String adUnitId) {
        AdValue value = sAdUnits.get(adUnitId);
        return value != null ? value : new AdValue("USD", 0);
    }

    public static ResponseInfo newResponseInfo() {
        return new ResponseInfo(UUID.randomUUID().toString(), "com.google.ads.mediation.admob.AdMobAdapter");
    }

    /**
     * Runs on the main thread later, as the service's answers come.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The placeholder's color, shared with banners.
     */
    static int adColor() {
        return AD_COLOR;
    }

    /**
     * The events of one full-screen placeholder.
     */
    public interface FullScreenListener {
        /** It is on the screen. */
        void onShown();

        /** It was shown to its end (endAfterMs after it showed) and is still open. */
        void onEnd();

        /** It was closed. */
        void onDismissed();

        /** It could not be shown. */
        void onFailedToShow(AdError error);
    }

    /**
     * Shows a full-screen placeholder over the activity until its "Close" is tapped (or back is
     * pressed). endAfterMs below 0: the ad has no end. An activity that is gone (finishing or
     * destroyed) shows nothing: the ad fails to show.
     */
    public static void showFullScreen(Activity activity, long endAfterMs, final FullScreenListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            final AdError error = new AdError(ERROR_CODE_ACTIVITY_GONE, "The activity to show the ad on is gone");
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailedToShow(error);
                }
            });
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(AD_COLOR);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(48);
        root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);

        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    listener.onEnd();
                }
            }
        };
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                handler.removeCallbacks(end);
                listener.onDismissed();
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShown();
            }
        });
        if (endAfterMs >= 0) {
            handler.postDelayed(end, endAfterMs);
        }
    }
}
