/*
 * Handles third-party sharing requested by the game. init registers per-channel credentials with
 * PlatformConfig. share maps the bridge's platform id to the Share API's id, builds a web or image
 * ShareModel and reports the call. Once the Share listener fires, it replies to the request and
 * then sends a result report with the elapsed time. getShareType and canShare ask Share which
 * platforms it considers enabled.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.PlatformConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.pay.TraceIdManager;
import com.kwai.common.share.AllInShareListener;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.model.ShareModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareBridge  extends BaseBridge {

    private final static String TAG = ShareBridge.class.getSimpleName();

    private static ShareBridge INSTANCE = new ShareBridge();

    public static ShareBridge getInstance() {
        return INSTANCE;
    }

    private ShareBridge() {
    }




    public void init(JSONObject params){
        try{
            Flog.d(TAG, "init:" + params);
            // paramList is an array of objects with Channel, Key, Id, Direct and Scope. WX uses
            // only Key, QQ uses Id and Key, WB uses Key, Direct and Scope, and other channels are
            // ignored.
            JSONArray jsonArray = params.optJSONArray("paramList");
            if (jsonArray!=null)
            {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element throws here and the catch ends the loop, so entries
                    // before it stay registered and those after it are dropped.
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    String channel = tempObject.optString("Channel");
                    String key = tempObject.optString("Key","");
                    String appId = tempObject.optString("Id","");
                    String targetUrl = tempObject.optString("Direct","");
                    String redirectUrl = tempObject.optString("Scope","");
                    if ("WX".equals(channel))
                    {
                        PlatformConfig.getInstance().addWinXinParam(key);
                    }
                    else if ("QQ".equals(channel))
                    {
                        PlatformConfig.getInstance().addQQParam(appId,key);

                    }
                    else if ("WB".equals(channel))
                    {

                        PlatformConfig.getInstance().addSinaParam(key, targetUrl, redirectUrl);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void share(JSONObject params, final JSONObject requestJSON) {
        Flog.d(TAG, "share:" + params);

        // The id sent by the game goes through getSharePlatform, so Share receives a different
        // number. A missing value gives 0, which also maps to 0.
        int sharePlatform = getSharePlatform(params.optInt("sharePlatform", 0));
        JSONObject model = params.optJSONObject("model");

        if (model == null)
        {
            model = new JSONObject();
        }
        // 1: web share, 2: image share
        int shareType = model.optInt("shareType", 1);
        String title = model.optString("title");
        String targetUrl = model.optString("url");
        String description = model.optString("content");
        String thumbImageUrl = model.optString("image");
        ShareModel shareModel = null;

        // Any shareType other than 1 or 2 leaves shareModel null. That null is still passed to
        // Share.share and is left out of the call report.
        if (shareType == 2)
        {
            shareModel = ShareModel.createImage(thumbImageUrl);
        }
        else if (shareType == 1)
        {
            shareModel = ShareModel.createWeb(title, description, targetUrl, thumbImageUrl);
        }

        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("traceId", TraceIdManager.getInstance().getTraceId());
        reportMap.put("sharePlatform", String.valueOf(sharePlatform));
        reportMap.put("shareType", String.valueOf(shareType));
        if (shareModel != null) {
            reportMap.put("shareModel", shareModel.toString());
        }


        // This call report is sent before sharing starts; the matching result report is sent from
        // the listener.
        SDKReport.report("allin_sdk_thirdShare_call", reportMap);
        // startTime is taken just before Share.share, so the result report's time field is the
        // number of milliseconds from starting the share to the listener firing.
        final long startTime = System.currentTimeMillis();
        Share.share(shareModel, new AllInShareListener() {
            @Override
            public void onResult(int status, String msg) {

                // Status 0 is success with an empty result. Any other status goes to the error
                // slot with msg and code; for example, status 3 with message "x" gives
                // {"msg":"x","code":3}.
                if (status == 0) {
                    AllinBridge.getInstance().sendAllinResponse(requestJSON,
                            null, new JSONObject());
                } else {

                    JSONObject result = new JSONObject();
                    try {
                        result.put("msg", msg);
                        result.put("code", status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, result, null);
                }

                Map<String, String> reportMap = new HashMap<>();
                // The result report records success as "1" rather than 0, and records errors as
                // their own status.
                reportMap.put("result", status == 0 ? "1" : String.valueOf(status));
                reportMap.put("errorMsg", msg);
                reportMap.put("time", String.valueOf(System.currentTimeMillis() - startTime));
                SDKReport.report("allin_sdk_thirdShare_result", reportMap);

            }
        }, sharePlatform);
    }

    /**
     *
     * @param params 未使用,预留
     * @return
     */
    public List<Integer> getShareType(JSONObject params) {
        List<Integer> resultList = new ArrayList<>();
        // Ids 1 to 6 are probed in Share's numbering, not in the bridge numbering that
        // getSharePlatform converts from. So an enabled Share id 1 corresponds to bridge id 5.
        for (int i = 1; i <= 6; i++) {
            if (Share.checkSharePlatformEnable(i)) {
                resultList.add(i);
            }
        }
        return resultList;
    }

    @Deprecated
    public boolean canShare(JSONObject params) {
        return Share.checkSharePlatformEnable(getSharePlatform(params.optInt("sharePlatform", 0)));
    }

    // Maps the bridge platform id to the share platform id; unknown ids map to 0.
    private int getSharePlatform(int platform) {
        int sharePlatform = 0;
        // Bridge ids 1 to 4 become 2 to 5, 5 becomes 1 and 6 stays 6. For example, 5 gives 1 and 0
        // gives 0.
        switch (platform) {
            case 1:
                sharePlatform = 2;
                break;
            case 2:
                sharePlatform = 3;
                break;
            case 3:
                sharePlatform = 4;
                break;
            case 4:
                sharePlatform = 5;
                break;
            case 5:
                sharePlatform = 1;
                break;
            case 6:
                sharePlatform = 6;
                break;
        }
        return sharePlatform;
    }
}
