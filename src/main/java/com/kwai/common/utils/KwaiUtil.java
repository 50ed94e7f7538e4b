package com.kwai.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.kwai.common.GlobalData;

/**
 * Screen unit helpers for the SDK's code-built views.
 */
public class KwaiUtil {

    private KwaiUtil() {
    }

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel, using the
     * application's display metrics (the system's while no application context is set). Example: 16
     * at density 2.0 gives 32.
     */
    public static int dp2px(int dp) {
        Context context = GlobalData.getContext();
        DisplayMetrics metrics = context != null
                ? context.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return Math.round(dp * metrics.density);
    }
}
