/*
 * Forwards the game's quick-jump requests to AllInSDKClient. checkQuickJumpEnable asks whether a
 * jump key is usable and quickJump performs the jump, each replying to the caller's callbackJSON
 * from its listener.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.quickjump.QuickJumpKeyEnableListener;
import com.kwai.common.quickjump.QuickJumpListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickJumpBridge extends BaseBridge {
    private static final String TAG = QuickJumpBridge.class.getSimpleName();
    private static QuickJumpBridge INSTANCE = new QuickJumpBridge();
    public static QuickJumpBridge getInstance(){
        return INSTANCE;
    }
    private QuickJumpBridge(){

    }
    public void checkQuickJumpEnable(JSONObject params,JSONObject callbackJSON){
        Flog.d(TAG, "checkQuickJumpEnable");
        // A missing "key" is passed on as an empty string; the answer comes back as {"enable":
        // enable} in the payload slot.
        AllInSDKClient.checkQuickJumpEnable(params.optString("key"), new QuickJumpKeyEnableListener() {
            @Override
            public void onKeyEnable(boolean enable) {
                JSONObject data = new JSONObject();
                try {
                    data.put("enable", enable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, null ,data);
            }
        });

    }

    /**
     * 快捷跳转
     */

    public void quickJump(JSONObject params,JSONObject callbackJSON){
        Flog.d(TAG, "quickJump");
        AllInSDKClient.quickJump(params.optString("key"), new QuickJumpListener() {

            @Override
            public void result(int code, String msg) {
                // The code and message are sent as payload with a null error slot for every
                // outcome, so the caller must inspect "code" itself to tell success from failure.
                JSONObject data = new JSONObject();
                try {
                    data.put("code", code);
                    data.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, null ,data);
            }
        });

    }
}
