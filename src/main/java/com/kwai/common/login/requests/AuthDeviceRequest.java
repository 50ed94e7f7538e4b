package com.kwai.common.login.requests;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.login.bean.AuthDeviceResponse;

/**
 * 获得授权设备信息
 */

public interface AuthDeviceRequest {
    /**
     * 查询授权设备列表
     *
     * @param appId 游戏 id
     */
    @GET(path = "/device-management/authorized-devices", host = KwaiHttpHost.USER)
    KwaiHttp.KwaiHttpDescriber<AuthDeviceResponse> getAuthDevices(@Param("app_id") String appId);
}
