/*
 * Describes the POST call that unbinds an account on the USER host, returning the same
 * OverseaBindResBean describer as the bind requests.
 */
package com.kwai.google.user.bind.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.google.user.bind.bean.OverseaBindResBean;

public interface OverseaUnBindRequest {
    /**
     * Only platform and app_id are sent, both substituted into the path placeholders in order;
     * there are no other parameters.
     */
    @POST(host = KwaiHttpHost.USER, path = "/unbind?platform=%1$s&app_id=%2$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<OverseaBindResBean> unBindAccount(@Param(value = "platform", inPath = true) String platform,
                                                                 @Param(value = "app_id", inPath = true) String app_id);
}
