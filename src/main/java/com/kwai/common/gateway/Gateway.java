/*
 * Both requests go through the KwaiHttp request interface with the app id and channel, and each
 * outcome (success, back-end error, network failure) passes through one helper that logs and
 * reports the result event before the listener runs. getServerList also reports a call event
 * before it sends; getGameZone does not. For the server list, the answer's data object is turned
 * into plain Java maps and lists by toMap and toPlain, recursing through nested objects and
 * arrays. The singleton keeps no state between calls, so calls may overlap freely.
 */
package com.kwai.common.gateway;

import com.kwai.common.Code;
import com.kwai.common.gateway.bean.GatewayServerListData;
import com.kwai.common.gateway.bean.KwaiGatewayZoneInfo;
import com.kwai.common.gateway.listener.GatewayServerListListener;
import com.kwai.common.gateway.listener.KwaiGatewayZoneListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.utils.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's gateway on the back end: which zone the player belongs to, and the server list of a
 * zone. Each result is reported (allin_sdk_gate_* events). Listeners are called on the main
 * thread.
 */
public class Gateway {
    private static final String TAG = "Gateway";

    private static final Gateway sInstance = new Gateway();

    private Gateway() {
    }

    public static Gateway getInstance() {
        return sInstance;
    }

    /**
     * Answers (0, zone id, zone name, answer) when the back end names the zone; otherwise its
     * code (or 1000 on a network failure), zone 0 and "".
     */
    public void getGameZone(final KwaiGatewayZoneListener listener) {
        // No call event is reported here, so the result event is the only zone event.
        KwaiHttp.ins().create(GatewayRequest.class)
                .getGameZone(DataUtil.getAppId(), DataUtil.getChannel())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GatewayResponse>() {
                    @Override
                    public void onResponse(GatewayResponse response) {
                        JSONObject data = response.getData();
                        // Success needs both a success result and a data object; a success answer
                        // without "data" takes the else branch with the answer's own result code.
                        // optLong gives 0 when zone_id is absent, so such data still answers code
                        // 0 with zone 0.
                        if (response.isSuccess() && data != null) {
                            long zoneId = data.optLong("zone_id");
                            String zoneName = data.optString("zone_name");
                            zoneResult(listener, Code.SUCCESS, zoneId, zoneName, response.getJson(), "");
                        } else {
                            // The whole answer JSON still goes to the listener, so it can read the
                            // back end's fields even on an error.
                            zoneResult(listener, response.getResult(), 0, "", response.getJson(), response.getError_msg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // There was no answer, so the zone info carries "" as its JSON; a null
                        // exception gives message "".
                        zoneResult(listener, Code.ERROR_NO_NETWORK, 0, "", "", e == null ? "" : e.getMessage());
                    }
                });
    }

    /**
     * Answers the zone's server list (the answer's data); otherwise the code and message (1000 on a
     * network failure) with the answer's data when it had one.
     */
    public void getServerList(final long zoneId, final GatewayServerListListener listener) {
        Map<String, String> callParams = new HashMap<>();
        callParams.put("zone_id", String.valueOf(zoneId));
        // The call event carries only the zone id; the result event follows in reportServerList.
        SDKReport.report(SDKReport.ALLIN_SDK_GATE_GETSERVERLIST_CALL, callParams);
        KwaiHttp.ins().create(GatewayRequest.class)
                .getServerList(DataUtil.getAppId(), DataUtil.getChannel(), zoneId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GatewayResponse>() {
                    @Override
                    public void onResponse(GatewayResponse response) {
                        JSONObject data = response.getData();
                        // Data is converted before the success check so a failing answer can still
                        // hand it to onFail; for example, an error answer with data {"servers":[]}
                        // gives onFail(code, msg, a map with "servers" mapped to an empty list).
                        GatewayServerListData listData = data == null ? null : new GatewayServerListData(toMap(data));
                        // A success answer without a data object is treated as a failure with the
                        // answer's result code and a null data.
                        if (response.isSuccess() && listData != null) {
                            reportServerList(zoneId, Code.SUCCESS, "");
                            if (listener != null) {
                                listener.onSuccess(listData);
                            }
                        } else {
                            reportServerList(zoneId, response.getResult(), response.getError_msg());
                            if (listener != null) {
                                listener.onFail(response.getResult(), response.getError_msg(), listData);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A null exception becomes "network error" here, whereas getGameZone uses
                        // "" in the same case.
                        String msg = e == null ? "network error" : e.getMessage();
                        reportServerList(zoneId, Code.ERROR_NO_NETWORK, msg);
                        if (listener != null) {
                            listener.onFail(Code.ERROR_NO_NETWORK, msg, null);
                        }
                    }
                });
    }

    /**
     * Logging and reporting run before the listener, so the result event is sent whether or not a
     * listener is given or it throws.
     */
    private static void zoneResult(KwaiGatewayZoneListener listener, int code, long zoneId, String zoneName,
                                   String json, String msg) {
        Flog.d(TAG, "game zone: " + code + " " + zoneId + " " + zoneName + " " + msg);
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("zone_id", String.valueOf(zoneId));
        // The message can be null (e.getMessage() or an answer without error_msg); the report gets
        // "" then.
        params.put("msg", msg == null ? "" : msg);
        SDKReport.report(SDKReport.ALLIN_SDK_GATE_GETGAMEZONE_RESULT, params);
        if (listener != null) {
            // A new zone info wraps the JSON each time; it turns a null JSON into "".
            listener.onResult(code, zoneId, zoneName, new KwaiGatewayZoneInfo(json));
        }
    }

    private static void reportServerList(long zoneId, int code, String msg) {
        Flog.d(TAG, "server list of zone " + zoneId + ": " + code + " " + msg);
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(code));
        params.put("zone_id", String.valueOf(zoneId));
        params.put("msg", msg == null ? "" : msg);
        SDKReport.report(SDKReport.ALLIN_SDK_GATE_GETSERVERLIST_RESULT, params);
    }

    /**
     * LinkedHashMap keeps the keys in the order JSONObject.keys() returns them.
     */
    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toPlain(object.opt(key)));
        }
        return map;
    }

    /**
     * Recurses: {"a":[1,{"b":null}]} becomes a map a=[1, {b=null}]; strings, numbers and booleans
     * pass through unchanged.
     */
    private static Object toPlain(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.opt(i)));
            }
            return list;
        }
        // The JSON null marker becomes a Java null so callers see no org.json types.
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
