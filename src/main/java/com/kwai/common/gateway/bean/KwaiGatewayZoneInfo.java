package com.kwai.common.gateway.bean;

/**
 * The back end's answer about the player's game zone, kept as the JSON it sent (the zone is in its
 * "data" object); "" when no answer came.
 */
public class KwaiGatewayZoneInfo {
    private final String originJSON;

    public KwaiGatewayZoneInfo(String originJSON) {
        this.originJSON = originJSON == null ? "" : originJSON;
    }

    public String getOriginJSON() {
        return originJSON;
    }
}
