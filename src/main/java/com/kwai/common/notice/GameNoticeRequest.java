package com.kwai.common.notice;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;

/**
 * The game's current notice of one kind (notice_type 0: the login notice, 1: the in-game notice).
 */
public interface GameNoticeRequest {

    /**
     * Answers data{title, content}; the game token goes as a cookie when the player is logged in.
     */
    @GET(host = KwaiHttpHost.USER, path = "/notice")
    KwaiHttp.KwaiHttpDescriber<GameNoticeResponse> requestNotice(@Param("app_id") String appId,
                                                                 @Param("channel") String channel,
                                                                 @Param("notice_type") int noticeType);
}
