/*
 * Handles the "community" command from a web page's JS bridge. When the community feature is
 * enabled, it opens the community HOME route with the argument string {"from":"user_center"} and
 * reports an entrance-click event tagged with the app id; when disabled, it does nothing and sends
 * no reply.
 */
package com.kwai.allin.sdk.communitywrapper.bridge;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityBridge extends BaseJSBridge {
    public final static String COMMAND = "community";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        if (ConfigTask.isCommunityEnable()) {
            JSONObject communityParams = new JSONObject();
            // put fails only on a null name or a non-finite number, and neither can occur here;
            // the catch is there because JSONException is checked.
            try {
                communityParams.put("from", "user_center");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AllInSDKClient.rnCommunityRoute("HOME", communityParams.toString(), null);
            HashMap<String, String> reportParams = new HashMap<String, String>();
            reportParams.put("app_id", DataUtil.getAppId());
            SDKReport.report("allin_sdk_community_entrance_click", reportParams);
        }
    }

}
