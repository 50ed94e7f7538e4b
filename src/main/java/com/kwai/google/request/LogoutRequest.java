/*
 * Declares one POST call that logs out a game session, identified by app id, game id and game
 * token.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.BaseResponse;

public interface LogoutRequest {

  /**
   * Unlike the login calls, paramToJson is not set and the path has no placeholders. The reply is
   * a plain BaseResponse.
   */
  @POST(
      path = "/logout", host = KwaiHttpHost.USER
  )
  KwaiHttp.KwaiHttpDescriber<BaseResponse> logout(@Param("app_id") String app_id,
      @Param("game_id") String game_id,
      @Param("game_token") String game_token);
}
