/*
 * Declares one POST login call for a Facebook account. It sends the third-party user id, access
 * token and nickname, and returns a ThirdLoginResponse.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.third.ThirdLoginResponse;

public interface OverseaFacebookLoginRequest {

  /**
   * Uses the same login path as the Google and tourist-account calls. platform fills %1$s and
   * appId fills %2$s, and the calls differ in the platform value and in the body fields they send.
   */
  @POST(
      path = "/login?platform=%1$s&app_id=%2$s", host = KwaiHttpHost.USER,
      paramToJson = true)
  KwaiHttp.KwaiHttpDescriber<ThirdLoginResponse> login(@Param(value = "platform", inPath = true) String platform,
      @Param(value = "app_id", inPath = true) String appId,
      @Param("user_id") String userId, //三方账号
      @Param("access_token") String accessToken, //三方 access token
      @Param("userName") String nickName);//三方昵称

}
