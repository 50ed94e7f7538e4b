package com.kwai.opensdk.allin;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.utils.DataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The social relation API: turns other players' game ids into their open ids in this app, which
 * the share and profile calls take as targets.
 */
public class KwaiSocialAPI {

    private static final String TAG = "KwaiSocialAPI";

    /**
     * The game id to open id map; empty when the server could not answer.
     */
    public interface CallBack {
        void onResult(Map<String, String> map);
    }

    private KwaiSocialAPI() {
    }

    /**
     * Asks the server for the open ids of the comma-separated game ids (e.g. "12,34") in this app;
     * the answer arrives on the main thread.
     */
    public static void transformGameIds(String gameIds, final CallBack callBack) {
        Flog.d(TAG, "transformGameIds: " + gameIds);
        KwaiHttp.ins().create(TransformRequest.class)
                .transformGameIds(DataUtil.getAppId(), gameIds == null ? "" : gameIds)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<TransformResponse>() {
                    @Override
                    public void onResponse(TransformResponse response) {
                        Map<String, String> openIds = new HashMap<>();
                        if (response.result == 1 && response.open_ids != null) {
                            openIds.putAll(response.open_ids);
                        } else {
                            Flog.e(TAG, "transformGameIds: " + response.result + " " + response.error_msg);
                        }
                        if (callBack != null) {
                            callBack.onResult(openIds);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.e(TAG, "transformGameIds failed: " + e.getMessage());
                        if (callBack != null) {
                            callBack.onResult(new HashMap<String, String>());
                        }
                    }
                });
    }

    interface TransformRequest {
        /**
         * The signed-in player's cookie goes with it.
         */
        @POST(host = KwaiHttpHost.USER, path = "/social/openid/transform")
        KwaiHttp.KwaiHttpDescriber<TransformResponse> transformGameIds(@Param("app_id") String appId,
                                                                      @Param("game_ids") String gameIds);
    }

    /**
     * {"result":1,"open_ids":{"12":"openId12",...}}; result 1 is success.
     */
    static class TransformResponse {
        int result;
        String error_msg;
        Map<String, String> open_ids;
    }
}
