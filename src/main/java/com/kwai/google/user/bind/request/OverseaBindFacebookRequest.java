/*
 * Describes the POST call that binds a Facebook account on the USER host, with paramToJson set.
 * Calling bindAccount yields a KwaiHttpDescriber typed to OverseaBindResBean.
 */
package com.kwai.google.user.bind.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.user.bind.bean.OverseaBindResBean;

public interface OverseaBindFacebookRequest {

    /**
     * The two inPath parameters fill the %1$s and %2$s placeholders of the path by position, so
     * platform must stay first and app_id second.
     */
    @POST(host = KwaiHttpHost.USER, path = "/bind?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<OverseaBindResBean> bindAccount(@Param(value = "platform", inPath = true) String platform,
                                                           @Param(value = "app_id", inPath = true) String app_id,
                                                           @Param("user_id") String user_id,
                                                           @Param("access_token") String access_token,
                                                           @Param("userName") String userName);


}
