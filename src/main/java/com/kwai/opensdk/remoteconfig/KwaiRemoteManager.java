package com.kwai.opensdk.remoteconfig;

import com.kwai.common.internal.log.Flog;

/**
 * Holds the remote config service that a remote config plugin registers when it starts (see
 * com.kwai.allin.remoteconfig.RemoteConfigImpl). Until one is registered getKwaiRemoteInteface()
 * returns null and the SDK's remote config calls answer with their empty values.
 */
public class KwaiRemoteManager {
    private static final String TAG = "KwaiRemoteManager";

    private static final KwaiRemoteManager sInstance = new KwaiRemoteManager();

    private volatile IKwaiRemoteInteface mRemoteInterface;

    private KwaiRemoteManager() {
    }

    public static KwaiRemoteManager getInstance() {
        return sInstance;
    }

    /**
     * Registers the service; a later registration replaces the earlier one.
     */
    public void setKwaiRemoteListener(IKwaiRemoteInteface remoteInterface) {
        Flog.d(TAG, "remote config service " + (remoteInterface == null ? "removed" : "registered"));
        mRemoteInterface = remoteInterface;
    }

    public IKwaiRemoteInteface getKwaiRemoteInteface() {
        return mRemoteInterface;
    }
}
