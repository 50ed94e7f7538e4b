/*
 * Turns the game's JSON notice requests into calls on AllInSDKClient, selecting the login notice
 * or the in-game notice from an integer noticeType. showGameNoticeDialog only opens the dialog and
 * returns nothing to the game. getGameNotice fetches the notice text asynchronously and answers
 * the original request through AllinBridge.sendAllinResponse, keyed by requestJSON. The class is a
 * stateless singleton reached through getInstance.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.NoticeType;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBridge extends BaseBridge {

    private static final String TAG = NoticeBridge.class.getSimpleName();
    private static NoticeBridge INSTANCE = new NoticeBridge();

    public static NoticeBridge getInstance() {
        return INSTANCE;
    }

    private NoticeBridge() {
    }

    public void showGameNoticeDialog(JSONObject data) {
        // optInt falls back to 0 when the key is missing or not numeric, so a request without
        // noticeType gets the login notice; any non-zero value, such as 1 or 7, gets the in-game
        // notice.
        int noticeType = data.optInt("noticeType",0);
        Flog.d(TAG,"showGameNoticeDialog: "+noticeType);
        NoticeType type = null;
        if (noticeType == 0) { // 0：登陆公告  1：游戏内公告
            type = NoticeType.LoginNoticeType;
        } else {
            type = NoticeType.GameNoticeType;
        }
        if (type != null) {
            AllInSDKClient.showGameNoticeDialog(type);
        }
    }

    /**
     * requestJSON is only carried into the callback so that the reply can be matched to the game's
     * original request.
     */
    public void getGameNotice(JSONObject data, final JSONObject requestJSON) {
        int noticeType = data.optInt("noticeType",0);
        Flog.d(TAG,"getGameNotice: "+noticeType);
        NoticeType type = null;
        if (noticeType == 0) { // 0：登陆公告  1：游戏内公告

            type = NoticeType.LoginNoticeType;
        } else {
            type = NoticeType.GameNoticeType;
        }

        if (type != null) {
            // The callback may fire later, after this method has returned. On success the payload
            // goes in the third argument of sendAllinResponse and the error slot is null; on
            // failure the two slots are swapped.
            AllInSDKClient.getGameNotice(type, new GameNoticeCallback() {
                @Override
                public void onSuccess(String result) {
                    JSONObject response = new JSONObject();
                    try {
                        // If put fails, the exception is only printed and an empty response object
                        // is still sent, so the game always gets a reply.
                        response.put("content", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, null, response);
                }
                @Override
                public void onFail(int errCode, String errMsg) {
                    JSONObject response = new JSONObject();
                    try {
                        // The SDK's error code and message are passed through unchanged as code
                        // and msg.
                        response.put("code", errCode);
                        response.put("msg", errMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, response, null);
                }
            });
        } else {
            JSONObject response = new JSONObject();
            try {
                response.put("code", -1000);
                response.put("msg", "公告类型不支持");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinResponse(requestJSON, response, null);
        }
    }
}
