/*
 * Describes the POST call that binds a Google account on the USER host. It matches the Facebook
 * bind request except that the credential is sent as id_token instead of access_token.
 */
package com.kwai.google.user.bind.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.user.bind.bean.OverseaBindResBean;

public interface OverseaBindGoogleRequest {

    /**
     * platform and app_id go into the path placeholders %1$s and %2$s in argument order. user_id,
     * id_token and userName are named parameters.
     */
    @POST(host = KwaiHttpHost.USER, path = "/bind?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<OverseaBindResBean> bindAccount(@Param(value = "platform", inPath = true) String platform,
                                                               @Param(value = "app_id", inPath = true) String app_id,
                                                               @Param("user_id") String user_id,
                                                               @Param("id_token") String id_token,
                                                               @Param("userName") String userName);


}
