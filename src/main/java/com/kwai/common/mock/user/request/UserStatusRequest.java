package com.kwai.common.mock.user.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.user.bean.UserStatusBean;

public interface UserStatusRequest {

    /**
     * Syncs the anti-addiction status of the user the game id and token belong to: action says
     * what to do (for example "QUERY" only reads it) and duration is the play time in seconds to
     * add since the last sync.
     */
    @POST(host = KwaiHttpHost.USER, path = "/user_status")
    KwaiHttp.KwaiHttpDescriber<UserStatusBean> requestUserStatus(@Param("app_id") String appId,
                                                                 @Param("game_id") String gameId,
                                                                 @Param("game_token") String gameToken,
                                                                 @Param("action") String action,
                                                                 @Param("duration") String duration);
}
