/*
 * Declares the survey list call: KwaiHttp builds a POST to the game host carrying app, role, game,
 * server and zone ids, and parses the reply into GetQuestionnaireServerData. GoogleQuestionManager
 * supplies these ids from the report model and config.
 */
package com.kwai.sdk.allin.questionnaire;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;

public interface QueryQuestionnaireRequest {
    @POST(host = KwaiHttpHost.GAME, path = "/gm/external/SDK/survey/list", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<GetQuestionnaireServerData> getQuestionnaireList(@Param("appId") String appId,
                                                                       @Param("roleId") String roleId,
                                                                       @Param("gameId") String gameId,
                                                                       @Param("serverId") String serverId,
                                                                       @Param("zoneId") String zoneId
    );
}
