/*
 * Describes the POST that cancels one device's authorization for an app. Both ids are inPath
 * parameters, and the path's positional slots %1$s and %2$s take them in declared order: app id
 * first, device id second.
 */
package com.kwai.common.login.requests;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.login.bean.CancelAuthResponse;

public interface CancelAuthRequest {
    /**
     * 取消授权接口
     */
    @POST(path = "/device-management/cancel-authorized?app_id=%1$s&device_id=%2$s", host = KwaiHttpHost.USER)
    KwaiHttp.KwaiHttpDescriber<CancelAuthResponse> cancelAuth( @Param(value = "app_id", inPath = true) String appId,
                                                               @Param(value = "device_id", inPath = true) String deviceId);
}
