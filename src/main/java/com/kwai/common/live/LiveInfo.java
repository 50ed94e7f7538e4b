package com.kwai.common.live;

/**
 * Account info of a live (certificate) account the game hands to the SDK; its product name (kpn)
 * is sent as the product name of the SDK's API requests instead of the parasitic game's app id
 * (see AzerothInit.setAccountInfo). Filled from JSON.
 */
public class LiveInfo {
    private String certificateKpn;

    public String getCertificateKpn() {
        return certificateKpn;
    }
}
