/*
 * Declares one POST call whose first path segment is supplied by the caller. It sends email, code
 * and a business type, and the reply is typed as ThirdLoginResponse.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.third.ThirdLoginResponse;

public interface EmailBindRequest {

  /**
   * Placeholders are filled by position. type fills %1$s, which is the whole first path segment,
   * so an empty type leaves only a slash before the query. platform fills %2$s and appId fills
   * %3$s.
   */
  @POST(
      path = "/%1$s?platform=%2$s&app_id=%3$s", host = KwaiHttpHost.USER,
      paramToJson = true)
  KwaiHttp.KwaiHttpDescriber<ThirdLoginResponse> bind(@Param(value = "", inPath = true) String type,//type=email或者 bind 邮箱绑定做区分
      @Param(value = "platform", inPath = true) String platform,
      @Param(value = "app_id", inPath = true) String appId,
      @Param("email") String email,
      @Param("code") String code,
      @Param("email_biz_type") int emialBizType);
}
