/*
 * Declares the upload call for tracker logs: KwaiHttp builds a POST to the game host with the app
 * id and a JSON array of log records, and parses the reply into ResponseBean.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker.network;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.sdk.allin.kwailogtracker.tracker.bean.ResponseBean;

import org.json.JSONArray;

public interface KwaiTrackerUploadRequest {
    @POST(host = KwaiHttpHost.GAME, path = "/rest/gamecloud/gw/SDK", paramToJson = true)
    KwaiHttp.KwaiHttpDescriber<ResponseBean> uploadTrackerData(@Param("appId") String appId, @Param(value = "logs", notToString = true) JSONArray logs);
}
