/*
 * Forwards performance and scene data from the game's JSON to AllInSDKClient reporting calls. Each
 * method reads its own keys and fills missing values with defaults ("" or 0) rather than failing,
 * so a report is always made, except for network delay. The class keeps no state beyond its
 * singleton instance.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PerformanceReportBridge extends BaseBridge{

    private static PerformanceReportBridge INSTANCE = new PerformanceReportBridge();

    public static PerformanceReportBridge getInstance() {
        return INSTANCE;
    }
    private PerformanceReportBridge(){

    }


    /**
     * 上报场景信息
     */
    public void reportSceneAction(JSONObject data){
        // A missing sceneName or action is reported as an empty string.
        AllInSDKClient.reportScene(data.optString("sceneName",""), data.optString("action",""));
    }

    public void reportNetworkDelay(JSONObject data){
        JSONObject networkObj = data.optJSONObject("netWorkDelayInfo");
        // Without a netWorkDelayInfo object nothing is reported at all, unlike the other methods
        // here.
        if (networkObj != null) {
            // All four values are read as strings, so a numeric delayTime of 35 is passed on as
            // "35".
            String delayTime = networkObj.optString("delayTime","");
            String netAddress = networkObj.optString("netAddress","");
            String port = networkObj.optString("port","");
            String pingType = networkObj.optString("pingType","");
            AllInSDKClient.reportGameNetworkWithDelayTime(delayTime, netAddress, port, pingType);
        }
    }

    public void reportTargetFPS(JSONObject data){
        // A missing fps is reported as 0.
        int fps = data.optInt("fps",0);
        AllInSDKClient.reportGameTargetFPS(fps);
    }

    public void reportPictureQuality(JSONObject data){
        String quality = data.optString("pictureQuality");
        AllInSDKClient.reportGamePictureQuality(quality);
    }

    public void reportExpandInfo(JSONObject data){
        JSONObject infoObj = data.optJSONObject("expandInfo");
        // The map is always passed on, and it is empty when expandInfo is absent.
        HashMap<String, String> info = new HashMap<>();
        if (infoObj != null) {
            Iterator<String> keys = infoObj.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is stringified: a number 3 becomes "3", and a nested object
                    // becomes its JSON text.
                    info.put(key, infoObj.optString(key));
                }
            }
        }
        AllInSDKClient.reportGameExpandInfo(info);
    }
}
