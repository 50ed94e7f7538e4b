package com.kwai.common.mock;

import android.app.Application;

import com.kwai.common.AllInExitListener;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.interfaces.ISdk;

/**
 * mock渠道SDK: the channel plugin used when no channel SDK is integrated. It has nothing to start
 * and leaves exit to the SDK's own flow.
 */
public class KwaiMockSDK implements ISdk {

    private static final String TAG = "KwaiMockSDK";

    /**
     * Version of this mock channel, the SDK version it comes with.
     */
    private static final String VERSION = "2.7.0";

    @Override
    public void initSDK(Application app) {
        Flog.d(TAG, "call mock initSDK channel:" + getChannel());
    }

    @Override
    public void onInit() {
        Flog.d(TAG, "call mock onInit");
    }

    /**
     * The mock channel has no exit UI of its own, so the SDK's exit flow runs.
     */
    @Override
    public boolean onExit(AllInExitListener exitListener) {
        Flog.d(TAG, "call mock onExit");
        return false;
    }

    /**
     * Anti-addiction of the mock channel is the mock anti-addiction plugin, synced on demand.
     */
    @Override
    public boolean needHostingAddictionByAllIn() {
        return false;
    }

    /**
     * The kwai_channel_id property when the game set one, else "ks", the platform a package without
     * a channel SDK runs on.
     */
    @Override
    public String getChannel() {
        return GlobalData.getPropertieByKey("kwai_channel_id", "ks");
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
