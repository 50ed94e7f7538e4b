/*
 * Declares one POST call that sends a refresh token, together with app id and game id, to the
 * refresh_token path. The reply is parsed as BaseLoginResponse.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.login.BaseLoginResponse;

public interface RefreshTokenRequest {

  /**
   * The game id is sent alongside the refresh token. paramToJson is not set, and the path has no
   * placeholders.
   */
  @POST(
      path = "/refresh_token", host = KwaiHttpHost.USER
  )
  KwaiHttp.KwaiHttpDescriber<BaseLoginResponse> refreshToken(@Param("app_id") String app_id,
      @Param("game_id") String game_id,
      @Param("refresh_token") String refresh_token);
}
