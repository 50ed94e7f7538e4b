/*
 * Connects the game side to the SDK's deep-link handling. initSchemeList registers the accepted
 * schemes with AllInSchemeClient. parseScheme hands an Intent to that client and pushes any parsed
 * result back to the game as an unsolicited "Scheme"/"onSchemeCallback" request rather than as a
 * response to a call.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.content.Intent;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.AllInSchemeClient;
import com.kwai.opensdk.AllInSchemeListener;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeBridge extends BaseBridge {

    private final String TAG = SchemeBridge.class.getSimpleName();

    private static SchemeBridge INSTANCE = new SchemeBridge();

    private SchemeBridge() {
    }

    public static SchemeBridge getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化scheme参数
     */
    public boolean initSchemeList(JSONObject params)
    {
        Flog.d(TAG, "initSchemeList!");

        try {
            ArrayList<String> schemeList = new ArrayList<>();
            // getJSONArray throws when schemeList is absent or not an array, and the catch turns
            // that into false without calling init. Blank entries are skipped, so ["a","","b"]
            // registers only "a" and "b".
            JSONArray jsonArray = params.getJSONArray("schemeList");
            for (int i = 0; i < jsonArray.length(); i++) {
                String scheme = jsonArray.optString(i, "");
                if (!TextUtils.isEmpty(scheme)) {
                    schemeList.add(scheme);
                }

            }
            AllInSchemeClient.init(schemeList);

            Flog.d(TAG, "initSchemeList finished!");
            return true;
        } catch (Exception e) {
            Flog.d(TAG, "initSchemeList date error!");
            e.printStackTrace();
            return false;
        }
    }


    public void parseScheme(Intent intent)
    {
        try {
            AllInSchemeClient.parseScheme(intent, new AllInSchemeListener() {
                @Override
                public void onResult(Map<String, String> result, String path, String scheme) {
                    try {
                        // The payload shape is {"schemeModel":{"path":…,"scheme":…,"params":{…}}}.
                        // A null result map yields an empty params object, and a null path or
                        // scheme leaves that key out, because JSONObject.put with a null value
                        // removes the key.
                        JSONObject jsonObject = new JSONObject();
                        JSONObject model = new JSONObject();
                        model.put("path", path);
                        model.put("scheme", scheme);
                        JSONObject resultJSON = new JSONObject();
                        if (result != null) {
                            for (String key : result.keySet()) {
                                resultJSON.put(key, result.get(key));
                            }
                        }
                        model.put("params", resultJSON);

                        jsonObject.put("schemeModel", model);
                        AllinBridge.getInstance().sendAllinRequest("Scheme", "onSchemeCallback", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
}
