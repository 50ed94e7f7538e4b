package com.kwai.opensdk;

/**
 * The flow check log of the oversea environment. It writes like the domestic one but is set only
 * once the player has agreed to the privacy protocols (AllInSDKClientImpl.initCheckLog), so no
 * record is written before consent.
 */
class OverseaCheckLog extends DomesticCheckLog {

    OverseaCheckLog(AllInSDKClientImpl client) {
        super(client);
    }
}
