/*
 * Declares one GET call that asks the server to send a verification code to an email address, and
 * parses the reply as EmailSendBean.
 */
package com.kwai.google.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.bean.EmailSendBean;

public interface EmailSendVerifyCodeRequest {

  /**
   * Takes only app_id and email, with no platform, game id or game token, so it can be called
   * before any login.
   */
  @GET(
      path = "/account/email/code", host = KwaiHttpHost.USER
  )
  KwaiHttp.KwaiHttpDescriber<EmailSendBean> sendVerifyCode(@Param("app_id") String appId,
      @Param("email") String email);
}
