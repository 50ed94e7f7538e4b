package com.kwai.opensdk;

import com.kwai.allin.annotation.Check;
import com.kwai.common.internal.log.Flog;

/**
 * The flow check log of the domestic environment, set at attach time: each check record is written
 * to the SDK log under the "check-allin" tag, after the channel the client resolves.
 */
class DomesticCheckLog implements Check.ILog {

    private static final String TAG = "check-allin";

    private final AllInSDKClientImpl mClient;

    DomesticCheckLog(AllInSDKClientImpl client) {
        mClient = client;
    }

    @Override
    public void log(String json) {
        Flog.d(TAG, "channel:" + mClient.getChannel() + " " + json);
    }
}
