package com.kwai.opensdk.remoteconfig;

import java.util.HashMap;

/**
 * Remote config service behind the facade: defaults, fetch interval, fetch and activate, and the
 * values.
 */
public interface IKwaiRemoteInteface {
    HashMap<String, String> getRemoteConfigAllValues();

    String getRemoteConfigConfigValue(String key);

    void remoteFetchAndActive(KwaiRemoteFetchListener listener);

    void setRemoteDefaultsValues(HashMap<String, String> values);

    void setRemoteFetchIntervalInSeconds(int seconds);
}
