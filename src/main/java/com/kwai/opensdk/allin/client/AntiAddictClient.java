/*
 * Static entry points for anti-addiction features. Each one logs its call through Flog and then
 * forwards to the shared KwaiAntiAddictionDispatcher instance, so this class keeps no state of its
 * own.
 */
package com.kwai.opensdk.allin.client;

import com.kwai.allin.annotation.Check;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;

public class AntiAddictClient {

    private static final String TAG = "AntiAddictClient";

    public static void enableCustomUI(boolean enableCustomUI) {
        Flog.v(TAG, " enableCustomUi " + enableCustomUI);
        // The flag is passed on unchanged, and the dispatcher decides what it affects.
        KwaiAntiAddictionDispatcher.getIns().enableCustomUI(enableCustomUI);
    }

    public static void setupAntiAddictDelegate(AllInAntiAddictDelegate delegate) {
        // A fixed JSON descriptor naming this method goes to Check.write before the delegate is
        // registered. The dynamic-check log call runs only after registration returns.
        Check.write("{\"expect\":[\"setup_antiAddict\"],\"current\":\"setup_antiAddict\",\"_method\":\"setupAntiAddictDelegate\",\"function\":\"antiAddict\",\"model\":\"防沉迷\"}");
        Flog.v(TAG, " has setupAntiAddictDelegate");
        KwaiAntiAddictionDispatcher.getIns().registerAntiAddictDelegate(delegate);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_ANTI_ADDICT);
    }

    public static void syncAntiAddictStatus() {
        Flog.v(TAG, " syncAntiAddictStatus ");
        KwaiAntiAddictionDispatcher.getIns().syncAntiAddictStatus();
    }

}
