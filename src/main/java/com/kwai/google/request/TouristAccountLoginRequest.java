/*
 * Declares one POST login call with a user and password on the shared login path. It returns
 * BaseLoginResponse rather than the third-party response type.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.login.BaseLoginResponse;

public interface TouristAccountLoginRequest {

  /**
   * platform and appId fill %1$s and %2$s. password is declared before user, so positional callers
   * must pass them in that order.
   */
  @POST(
      path = "/login?platform=%1$s&app_id=%2$s", host = KwaiHttpHost.USER,
      paramToJson = true)
  KwaiHttp.KwaiHttpDescriber<BaseLoginResponse> touristAccountLogin(
      @Param(value = "platform", inPath = true) String platform, @Param(value = "app_id", inPath = true) String appId,
      @Param("password") String password,
      @Param("user") String user);

}
