package com.kwai.common.gateway.listener;

import com.kwai.common.gateway.bean.KwaiGatewayZoneInfo;

/**
 * The game zone of the player: a code (0 = found), the zone's id and name, and the back end's
 * whole answer.
 */
public interface KwaiGatewayZoneListener {
    void onResult(int code, long zoneId, String zoneName, KwaiGatewayZoneInfo info);
}
