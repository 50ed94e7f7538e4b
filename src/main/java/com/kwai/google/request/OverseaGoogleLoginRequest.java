/*
 * Declares one POST login call for a Google account. It sends the user id, a Google id token and a
 * nickname, and returns a ThirdLoginResponse.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.third.ThirdLoginResponse;

public interface OverseaGoogleLoginRequest {

  /**
   * Sends id_token where the Facebook call sends access_token. The nickname key is the camel-case
   * userName, while the other keys use underscores.
   */
  @POST(
      path = "/login?platform=%1$s&app_id=%2$s", host = KwaiHttpHost.USER,
      paramToJson = true)
  KwaiHttp.KwaiHttpDescriber<ThirdLoginResponse> login(@Param(value = "platform", inPath = true) String platform,
      @Param(value = "app_id", inPath = true) String appId,
      @Param("user_id") String uid, //三方账号
      @Param("id_token") String idToken, //google id token
      @Param("userName") String nickName);//三方昵称

}
