/*
 * Declares, through annotations, a GET to the game host's config path with app_id as its only
 * parameter, returning a KwaiHttp describer typed to the config bean.
 */
package com.kwai.common.assetsdownloader.request;

import com.kwai.common.assetsdownloader.bean.KwaiAssetDownloaderConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;

public interface IKwaiAssetDownloaderConfig {
    @GET(host = KwaiHttpHost.GAME, path = "/asset-downloader/config")
    KwaiHttp.KwaiHttpDescriber<KwaiAssetDownloaderConfig> requestConfig(
            @Param("app_id") String appId
    );
}
