/*
 * Connects the game to social features of the SDK: scopes, game-id to openId mapping, profile
 * display, saving and sharing files, and message sharing. Requests are read from JSON with
 * empty-string defaults and passed to AllInSDKClient, KwaiSocialAPI or CommonConfig. Screen
 * actions run against the last activity recorded by ActivityLifeCycleManager. Share results arrive
 * through a listener registered once when the eager singleton is built and are pushed to the game
 * as "Relation"/"onShareCallback" requests, while transformGameIds replies to its own
 * callbackJSON.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.opensdk.allin.KwaiSocialAPI;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelationBridge extends BaseBridge {

    private static final String TAG = RelationBridge.class.getSimpleName();
    private static RelationBridge INSTANCE = new RelationBridge();

    public static RelationBridge getInstance(){
        return INSTANCE;
    }

    private RelationBridge(){
        // The private constructor runs only for the static instance, so this class adds exactly
        // one share listener.
        AllInSDKClient.addKwaiShareListener(new IKwaiShareCallback() {
            @Override
            public void onShareResponse(int errorCode, String errorMsg) {
                Flog.d(TAG, " onShareResponse errorCode = " + errorCode +" errorMsg = "+errorMsg);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",errorCode);
                    jsonObject.put("msg",errorMsg);
                    // Sending is inside the try, so if a put throws, no share event reaches the
                    // game.
                    AllinBridge.getInstance().sendAllinRequest("Relation","onShareCallback",jsonObject);
                } catch (JSONException e) {
                    Flog.d(TAG, "RelationBridge onShareResponse data error!");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 设置scope值
     */
    public void setScope(JSONObject requestJSON){
        Flog.d(TAG, "setScope");
        // If "scopes" is absent the config is left untouched; if reading an element throws, the
        // entries gathered before it are still set.
        JSONArray scopes = requestJSON.optJSONArray("scopes");
        if(scopes!=null){
            List<String> list = new ArrayList<>();
            try {
                for(int i = 0;i<scopes.length();i++){
                    list.add(scopes.getString(i));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            CommonConfig.getInstance().setScope(list);
        }
    }

    /**
     * 将gameIds转换为openId映射
     */
    public void transformGameIds(JSONObject requestJSON, JSONObject callbackJSON){
        Flog.d(TAG, "transformGameIds:"+requestJSON.toString());
        // Ids are joined with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b,c"; a
        // missing array yields an empty string, which is still passed to transformGameIds.
        StringBuilder stringBuilder = new StringBuilder();
        JSONArray gameIds = requestJSON.optJSONArray("gameIds");
        if(gameIds!=null){
            try{
                for(int i = 0;i< gameIds.length();i++){
                    stringBuilder.append(gameIds.getString(i));
                    if(i!= gameIds.length()-1){
                        stringBuilder.append(",");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
       KwaiSocialAPI.transformGameIds(stringBuilder.toString(), new KwaiSocialAPI.CallBack() {
            @Override
            public void onResult(Map<String, String> map) {
                JSONObject data = new JSONObject();
                try{
                    JSONObject child = new JSONObject();
                    // Each id-to-openId pair is copied into a nested object that is sent under
                    // "openIdMps".
                    for(String key:map.keySet()){
                        child.put(key,map.get(key));
                        Flog.d(TAG, "openIdMps key:" + key + " value:" + map.get(key));
                    }

                    data.put("openIdMps",child);
                } catch(Exception e){
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(callbackJSON, null ,data);
            }
        });

    }


    /**
     * 打开用户profile
     */
    public void showProfile(JSONObject requestJSON){
        Flog.d(TAG, "showProfile: " + requestJSON);
        //目标用户的openId
        String targetOpenId = requestJSON.optString("targetOpenId", "");
        // The profile opens on the last activity the lifecycle manager recorded; a missing
        // "targetOpenId" is passed as an empty string.
        AllInSDKClient.showProfile(ActivityLifeCycleManager.getInstance().getLastActivity(), targetOpenId);
    }

    /**
     * Video and image saving share the same path handling in save.
     */
    public boolean saveVideo(JSONObject requestJSON) {
        return save(requestJSON);
    }

    public boolean saveImage(JSONObject requestJSON) {
        return save(requestJSON);
    }

    /**
     * Returns the client's result for the file named by "filePath", or false if anything throws; a
     * missing key is passed on as an empty path.
     */
    private boolean save(JSONObject requestJSON) {
        try {
            Flog.d(TAG, "save: " + requestJSON.toString());
            String path = requestJSON.optString("filePath", "");
            File file = new File(path);
            return AllInSDKClient.save(ActivityLifeCycleManager.getInstance().getLastActivity(), file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void share(JSONObject requestJSON) {
        try {
            Flog.d(TAG, "share: " + requestJSON.toString());
            // The request's "tag" value is passed as the location argument, after the file and
            // exParams.
            String path = requestJSON.optString("filePath", "");
            String exParams = requestJSON.optString("exParams", "");
            String location = requestJSON.optString("tag", "");
            File file = new File(path);
            AllInSDKClient.share(ActivityLifeCycleManager.getInstance().getLastActivity(), file, exParams, location);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享消息
     */
    public void shareMessage(JSONObject requestJSON){
        Flog.d(TAG, "shareMessage: " + requestJSON.toString());
        String userOpenId = requestJSON.optString("openId","");
        String targetOpenId =  requestJSON.optString("targetOpenId","");
        // An empty target or the literal text "null" in any letter case is turned into an empty
        // string before sharing.
        if (TextUtils.isEmpty(targetOpenId) || "null".equalsIgnoreCase(targetOpenId)) {
            targetOpenId = "";
        }
        String targetUrl =  requestJSON.optString("url","");
        String title =  requestJSON.optString("title","");
        String desc =  requestJSON.optString("description","");
        String imgUrl =  requestJSON.optString("image","");
        // Every other missing field is passed as an empty string, and no reply is sent back to the
        // game.
        AllInSDKClient.shareMessage(ActivityLifeCycleManager.getInstance().getLastActivity(),userOpenId,targetOpenId,targetUrl,title,desc,imgUrl);
    }
}
