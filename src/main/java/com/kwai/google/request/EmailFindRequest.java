/*
 * Declares one GET call that fetches the email info for a game account, identified by app id, game
 * id and game token, and parses the reply as EmailFindBean.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.EmailFindBean;

public interface EmailFindRequest {

  /**
   * None of the three values is marked inPath, so they all go as named parameters and the path has
   * no placeholders.
   */
  @GET(
      path = "/account/email", host = KwaiHttpHost.USER)
  KwaiHttp.KwaiHttpDescriber<EmailFindBean> findEmailInfo(@Param("app_id") String app_id,
      @Param("game_id") String game_id,
      @Param("game_token") String token
  );
}
