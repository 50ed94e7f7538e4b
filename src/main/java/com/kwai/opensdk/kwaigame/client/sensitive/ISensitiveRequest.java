/*
 * Declares the batch sensitive-word POST that KwaiHttp creates a request object for, returning a
 * describer to subscribe to. The app id is marked inPath to fill the %1$s slot of the path, and
 * the inputs JSONArray is flagged notToString, with paramToJson set for the body.
 */
package com.kwai.opensdk.kwaigame.client.sensitive;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.opensdk.kwaigame.client.model.CheckSensitiveResponse;

import org.json.JSONArray;

public interface ISensitiveRequest {

    /**
     * 敏感词校验
     * @param appId APPID
     * @param inputs 校验内容
     * @return 返回值
     */
    @POST(host = KwaiHttpHost.USER, path = "/sensitive/filter/client/batch?app_id=%1$s", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<CheckSensitiveResponse> checkSensitive(@Param(value = "app_id", inPath = true) String appId,
                                                             @Param(value = "inputs", notToString = true) JSONArray inputs);

}
