/*
 * Exposes the gateway's zone lookup and server-list lookup to the game. Each method starts an
 * asynchronous Gateway call and answers the original request from its callback through
 * AllinBridge.sendAllinResponse. The zone lookup always replies on the success slot, with the
 * status code inside the result. The server-list lookup uses the success slot from onSuccess and
 * the error slot from onFail. Gateway payloads are converted from their raw JSON or map form into
 * nested JSONObjects.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.gateway.Gateway;
import com.kwai.common.gateway.bean.GatewayServerListData;
import com.kwai.common.gateway.bean.KwaiGatewayZoneInfo;
import com.kwai.common.gateway.listener.GatewayServerListListener;
import com.kwai.common.gateway.listener.KwaiGatewayZoneListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.util.Map;

import org.json.JSONObject;

public class ServerListBridge extends BaseBridge {

    private final String TAG = ServerListBridge.class.getSimpleName();

    private static ServerListBridge INSTANCE = new ServerListBridge();

    private ServerListBridge() {
    }

    public static ServerListBridge getInstance() {
        return INSTANCE;
    }



    public void getGameZone(JSONObject params, final JSONObject requestJSON) {
        Flog.d(TAG, "getGameZone");
        Gateway.getInstance().getGameZone(new KwaiGatewayZoneListener() {
            @Override
            public void onResult(int code, long zoneId, String zoneName, KwaiGatewayZoneInfo info) {
                try {
                    JSONObject result = new JSONObject();
                    // code, zoneId and zoneName are sent as given, so a failed lookup still
                    // arrives as a success reply and the game must check code.
                    result.put("code", code);
                    result.put("zoneId", zoneId);
                    result.put("zoneName", zoneName);
                    // If the info JSON does not parse, the exception is swallowed and
                    // no response is sent.
                    String originJSON = info != null ? info.getOriginJSON() : null;
                    if (!TextUtils.isEmpty(originJSON)) {
                        JSONObject jsonObject = new JSONObject(originJSON);
                        // Only the data member of the raw info is forwarded. If it has none,
                        // optJSONObject returns null, and put with null leaves kwaiGatewayZoneInfo
                        // out.
                        jsonObject = jsonObject.optJSONObject("data");
                        result.put("kwaiGatewayZoneInfo", jsonObject);
                    }

                    AllinBridge.getInstance().sendAllinResponse(requestJSON,
                            null,
                            result);



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public void getServerList(JSONObject params, final JSONObject requestJSON) {
        Flog.d(TAG, "getServerList");
        // A missing zoneId reads as 0, which is still passed to the gateway.
        long zoneId = params.optLong("zoneId");
        Gateway.getInstance().getServerList(zoneId, new GatewayServerListListener() {
            @Override
            public void onSuccess(GatewayServerListData zoneConfig) {
                JSONObject result = new JSONObject();
                try {
                    Map<String, Object> originMap = zoneConfig.getOriginMap();
                    if ( originMap != null ) {
                        // JSONObject(Map) also wraps nested maps and lists, so the whole raw map
                        // becomes serverListData. A null map still sends a success reply, with an
                        // empty result.
                        JSONObject jsonObject = new JSONObject(originMap);
                        result.put("serverListData", jsonObject);

                        Log.d(TAG, jsonObject.toString());
                    }

                    AllinBridge.getInstance().sendAllinResponse(requestJSON, null, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int i, String s, GatewayServerListData zoneConfig) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", i);
                    result.put("msg", s);

                    // The failure reply carries the gateway code and message, plus any server-list
                    // data the gateway supplied with the failure.
                    if ( zoneConfig != null ) {
                        Map<String, Object> originMap = zoneConfig.getOriginMap();
                        if (originMap != null) {
                            JSONObject jsonObject = new JSONObject(originMap);
                            result.put("serverListData", jsonObject);
                        }
                    }


                    AllinBridge.getInstance().sendAllinResponse(requestJSON, result, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
