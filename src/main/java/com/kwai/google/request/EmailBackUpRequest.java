/*
 * Declares one POST call that sends an email address, a verification code and a business type to
 * the email login path, and returns a describer typed to ThirdLoginResponse.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.third.ThirdLoginResponse;

public interface EmailBackUpRequest {

  /**
   * platform and appId are the two parameters marked inPath and fill the positional %1$s and %2$s
   * placeholders. The remaining named fields are sent with paramToJson set.
   */
  @POST(
      path = "/account/email/login?platform=%1$s&app_id=%2$s", host = KwaiHttpHost.USER,
      paramToJson = true)
  KwaiHttp.KwaiHttpDescriber<ThirdLoginResponse> accountBackUp(
      @Param(value = "platform", inPath = true) String platform,
      @Param(value = "app_id", inPath = true) String appId,
      @Param("email") String email, @Param("code") String code,
      @Param("email_biz_type") int emialBizType);
}
