package com.kwai.common.user.gift;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;

/**
 * Gift activities of the game (e.g. the certification or phone bind gift), by activity type name.
 */
public interface GiftActivityRequest {

    /**
     * Whether the activity is switched on for the app; answers data.enable.
     */
    @GET(host = KwaiHttpHost.USER, path = "/gift-pack/activity/switch")
    KwaiHttp.KwaiHttpDescriber<GiftActivityResponse> getActivitySwitch(@Param("app_id") String appId,
                                                                       @Param("activity_type") String activityType);

    /**
     * The activity's status for the logged-in player (the game token goes as a cookie); answers
     * data.status.
     */
    @GET(host = KwaiHttpHost.USER, path = "/gift-pack/activity/status")
    KwaiHttp.KwaiHttpDescriber<GiftActivityResponse> getActivityStatus(@Param("app_id") String appId,
                                                                       @Param("game_id") String gameId,
                                                                       @Param("activity_type") String activityType);
}
