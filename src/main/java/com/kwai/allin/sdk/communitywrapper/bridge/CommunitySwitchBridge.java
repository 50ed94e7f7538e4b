/*
 * Answers the "communitySwitch" bridge command by calling back into the page with whether the
 * community entrance is on. The callback name comes from the URL's callback query parameter, so a
 * URL ending in ?callback=cb replies to cb. When enabled, the reply carries result 1 and the
 * unread message count, and an entrance-show event is reported; when disabled, it carries result
 * "0".
 */
package com.kwai.allin.sdk.communitywrapper.bridge;

import android.net.Uri;
import android.util.Log;

import com.kwai.common.communityrn.CommunityRNManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.web.BaseJSBridge;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.common.utils.DataUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunitySwitchBridge extends BaseJSBridge {
    public final static String COMMAND = "communitySwitch";

    @Override
    public String getBridgeCommand() {
        return COMMAND;
    }

    @Override
    public void executeIFrameJS(BaseWebView webView, String url) {
        Uri uri = Uri.parse(url);
        // Held weakly so the pending JavaScript callback does not keep the WebView alive.
        WeakReference webViewWeakReference = new WeakReference<>(webView.getWebView());
        JSONObject result = new JSONObject();
        if(ConfigTask.isCommunityEnable()){
            try {
                boolean enable = ConfigTask.isCommunityEnable();
                result.put("result", enable ? 1 : 0);
                //client人为这个调用是必须在-isCommunityEnable1的条件下才可调用
                result.put("msgCount", CommunityRNManager.getInstance().getLastMsgCount()); /// 未读消息总数
                // The report comes after the reply, so an exception while building or sending the
                // reply skips the report, and only the exception's message is logged.
                BaseJSBridge.evaluateJavascript(new WeakReference<>(webView.getWebView()), uri.getQueryParameter("callback"), result, null);

                HashMap<String, String> reportParams = new HashMap<String, String>();
                reportParams.put("app_id",  DataUtil.getAppId());
                SDKReport.report("allin_sdk_community_entrance_show", reportParams);
            }catch (Exception e){
                Flog.e("CommunitySwitchBridge", e.getMessage());
            }
        } else {
            try {
                result.put("result", "0");
                BaseJSBridge.evaluateJavascript(webViewWeakReference, uri.getQueryParameter("callback"), result, null);
            } catch (JSONException e) {
                Flog.e(COMMAND, Log.getStackTraceString(e));
            }
        }
    }

}
