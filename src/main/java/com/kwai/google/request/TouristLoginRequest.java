/*
 * Declares one POST call to the anonymous path that starts a guest login from the app id alone.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.login.tourist.TouristLoginResponse;

public interface TouristLoginRequest {

  /**
   * Sends no user, password or token, and the reply is parsed as TouristLoginResponse.
   */
  @POST(
      path = "/anonymous", host = KwaiHttpHost.USER
  )
  KwaiHttp.KwaiHttpDescriber<TouristLoginResponse> touristLogin(@Param("app_id") String app_id);
}
