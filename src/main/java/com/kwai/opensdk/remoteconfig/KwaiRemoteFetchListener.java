package com.kwai.opensdk.remoteconfig;

/**
 * Result of a remote config fetch-and-activate: whether the fetch succeeded and whether new values
 * were activated.
 */
public interface KwaiRemoteFetchListener {
    void remoteConfigListener(boolean isSuccess, boolean isUpdated);
}
