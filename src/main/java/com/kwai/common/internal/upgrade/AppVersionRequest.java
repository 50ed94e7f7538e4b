package com.kwai.common.internal.upgrade;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;

/**
 * Whether a newer version of the app is published for its channel (the same address as
 * KwaiGameConstant.getAppVersionUrl()).
 */
public interface AppVersionRequest {

    /**
     * Answers data{need_update, force_update, version_code, version_name, content, download_url,
     * md5, size}.
     */
    @GET(host = KwaiHttpHost.GAME, path = "/app/channel/version")
    KwaiHttp.KwaiHttpDescriber<AppVersionResponse> checkVersion(@Param("app_id") String appId,
                                                                @Param("channel") String channel,
                                                                @Param("version_code") int versionCode);
}
