/*
 * Routes sensitive-word checks from the game to the SDK in three forms: a blocking single-message
 * check that returns its JSON as a string, an asynchronous single-message check, and an
 * asynchronous batch check. The asynchronous forms reply through AllinBridge.sendAllinResponse for
 * the caller's requestJSON, filling either the error object or the result object. Both
 * single-message paths rewrite a result code of 0 to 1 before serialising the SensitiveResult with
 * Gson and nesting it under sensitiveResult.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.kwaigame.client.Sensitive;
import com.kwai.opensdk.kwaigame.client.listener.CheckSensitiveListener;
import com.kwai.opensdk.kwaigame.client.listener.SensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.CheckSensitiveResponse;
import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveBridge extends BaseBridge {

    private static final String TAG = SensitiveBridge.class.getSimpleName();

    private static SensitiveBridge INSTANCE = new SensitiveBridge();

    public static BaseBridge getInstance() {
        return INSTANCE;
    }

    public String isSensitiveWorldSync(JSONObject params) {
        Flog.d(TAG, "isSensitiveWorldSync");
        String msg = params.optString("msg", "");
        // typeList is optional. When it is absent the check runs with an empty type list, and
        // entries that getString rejects are logged and skipped rather than failing the call.
        JSONArray typeList = params.optJSONArray("typeList");
        List<String> typeArrayList = new LinkedList<>();

        if ( typeList != null ) {
            for (int i = 0; i < typeList.length(); i++) {
                try {
                    typeArrayList.add(typeList.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        SensitiveResult caller = Sensitive.isSensitiveWordSync(msg, typeArrayList);
        // The reply is an empty string when the SDK returns no result; otherwise it is
        // {"sensitiveResult":{…}}.
        String json = "";
        if ( caller != null ) {
            // The code is changed on the returned object itself before serialising, so a 0 reaches
            // the game as 1. Other codes pass through unchanged.
            if (caller.code == 0) {
                caller.code = 1;
            }

            Gson gson = new Gson();
            json = gson.toJson(caller);

            JSONObject result = new JSONObject();
            try {
                // The Gson output is parsed back into a JSONObject so it nests as an object, not a
                // quoted string. If that parse throws, the returned text is just {}.
                result.put("sensitiveResult", new JSONObject(json));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result.toString();
        }
        return json;
    }

    /**
     * If the listener gets a null result, or serialising throws, the reply for requestJSON
     * goes through the error slot.
     */
    public void isSensitiveWord(JSONObject params, final JSONObject requestJSON) {
        Flog.d(TAG, "isSensitiveWord");
        String msg = params.optString("msg", "");
        JSONArray typeList = params.optJSONArray("typeList");
        List<String> typeArrayList = new LinkedList<>();
        if ( typeList != null ) {
            for (int i = 0; i < typeList.length(); i++) {
                try {
                    typeArrayList.add(typeList.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        Sensitive.isSensitiveWord(msg, typeArrayList, new SensitiveListener() {
            @Override
            public void OnResult(SensitiveResult caller) {
                if (caller!=null)
                {
                    try {
                        if (caller.code == 0)
                        {
                            caller.code = 1;
                        }


                        Gson gson = new Gson();
                        String json = gson.toJson(caller);

                        JSONObject result = new JSONObject();
                        result.put("sensitiveResult", new JSONObject(json));

                        AllinBridge.getInstance().sendAllinResponse(requestJSON,
                                null, result);
                        // Returning here keeps each request to one reply; without it, the error
                        // reply below would follow the success reply.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                JSONObject error = new JSONObject();
                try {
                    error.put("msg", "no sensitive result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(requestJSON, error, null);
            }
        });
    }

    public void checkSensitiveWords(JSONObject params, final JSONObject requestJSON) {
        List<String> msgList = new LinkedList<>();
        JSONArray typeList = params.optJSONArray("inputs");
        if ( typeList != null ) {
            for (int i = 0; i < typeList.length(); i++) {
                try {
                    msgList.add(typeList.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        // Each element of inputs is one message to check. A missing inputs array sends an empty
        // list.
        AllInSDKClient.checkSensitiveWords(msgList, new CheckSensitiveListener() {
            @Override
            public void onResult(CheckSensitiveResponse response) {
                // Only a result of 1 counts as success. Any other value becomes an error reply
                // carrying that value as code, together with the SDK's error message.
                if (response.getResult() == 1) {

                    JSONObject result = new JSONObject();
                    try {
                        Gson gson = new Gson();

                        // Unlike the single-message paths, the Gson text is stored as a string
                        // value here, so the game receives sensitiveResult as quoted JSON it must
                        // parse again.
                        String json = gson.toJson(response.getSensitiveResults());

                        result.put("sensitiveResult", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinResponse(requestJSON,
                            null, result);
                } else {

                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", response.getResult());
                        result.put("msg", response.getError_msg());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AllinBridge.getInstance().sendAllinResponse(requestJSON, result, null);
                }
            }
        });
    }
}
