package com.kwai.common.gateway;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;

/**
 * The game's gateway: the zone the player belongs to and the servers of a zone. The game token
 * goes as a cookie when the player is logged in.
 */
public interface GatewayRequest {

    /**
     * Answers data{zone_id, zone_name, ...}.
     */
    @GET(host = KwaiHttpHost.USER, path = "/gateway/zone")
    KwaiHttp.KwaiHttpDescriber<GatewayResponse> getGameZone(@Param("app_id") String appId,
                                                            @Param("channel") String channel);

    /**
     * Answers data with the zone's servers.
     */
    @GET(host = KwaiHttpHost.USER, path = "/gateway/server/list")
    KwaiHttp.KwaiHttpDescriber<GatewayResponse> getServerList(@Param("app_id") String appId,
                                                              @Param("channel") String channel,
                                                              @Param("zone_id") long zoneId);
}
