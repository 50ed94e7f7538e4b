/*
 * Declares a POST call to the user host's /user_info path that sends the app id, game id and game
 * token and answers with a User.
 */
package com.kwai.common.mock.user.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.user.User;

/**
 * Calls are made the way GameNoticeManager makes its notice call: KwaiHttp.ins().create on this
 * interface, then subscribe on the returned describer.
 */
public interface UserInfoRequest {

    /**
     * Reads the profile of the user the game id and token belong to.
     */
    @POST(host = KwaiHttpHost.USER, path = "/user_info")
    KwaiHttp.KwaiHttpDescriber<User> requestUserInfo(@Param("app_id") String appId,
                                                     @Param("game_id") String gameId,
                                                     @Param("game_token") String gameToken);
}
