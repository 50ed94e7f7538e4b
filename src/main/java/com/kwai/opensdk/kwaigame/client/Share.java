package com.kwai.opensdk.kwaigame.client;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.share.AllInShareListener;
import com.kwai.opensdk.kwaigame.client.model.ShareModel;

/**
 * Third-party share (WeChat, QQ, Weibo and the like, by share platform id 1 to 6): the share
 * plugin of the build extends this class and is found through PluginsManager. The static calls go
 * to it; without one no platform is available and a share answers 1004.
 */
public abstract class Share {

    private static final String TAG = "Share";

    /**
     * The share plugin, or null when the build has none.
     */
    public static Share getInstance() {
        return PluginsManager.getInstance().getPluginInstance(Share.class);
    }

    /**
     * Shares the model on the platform; the listener gets the status (0 success) and a message.
     */
    public static void share(ShareModel shareModel, AllInShareListener listener, int sharePlatform) {
        Share share = getInstance();
        if (share == null) {
            Flog.e(TAG, "share: no share plugin");
            if (listener != null) {
                listener.onResult(1004, "share platform " + sharePlatform + " not support");
            }
            return;
        }
        share.shareImpl(shareModel, listener, sharePlatform);
    }

    public static boolean checkSharePlatformEnable(int sharePlatform) {
        Share share = getInstance();
        return share != null && share.checkSharePlatformEnableImpl(sharePlatform);
    }

    /**
     * Set up at app create (domestic start), with the platform keys of PlatformConfig.
     */
    public abstract void init();

    protected abstract boolean checkSharePlatformEnableImpl(int sharePlatform);

    protected abstract void shareImpl(ShareModel shareModel, AllInShareListener listener, int sharePlatform);
}
