/*
 * Declares a POST to the user host's sub-package list path with app_id and asset_package_id and
 * with paramToJson set, returning a KwaiHttp describer typed to KwaiAssetsResponseBean.
 */
package com.kwai.common.assetsdownloader.request;

import com.kwai.common.assetsdownloader.bean.KwaiAssetsResponseBean;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;

public interface IKwaiAssetsDownloaderRequest {
    @POST(host = KwaiHttpHost.USER, path = "/subpackage/list", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<KwaiAssetsResponseBean> requestAssets(
            @Param("app_id") String appId,
            @Param("asset_package_id") String assetPackageId
    );
}
