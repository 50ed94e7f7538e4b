/*
 * Bridges push-notification features of the SDK to the game side. SDK events are turned into small
 * JSON objects and forwarded as "Push" requests through AllinBridge. Game calls such as
 * registerPush or isNotificationEnableAsync are passed on to PushImpl, NotificationUtil or
 * AllInSDKClient. A single eagerly built instance is shared, and its one lazily created push
 * listener handles every push event type. The latest token that listener receives is kept in the
 * static pushToken field, and only the async notification check answers a specific call, replying
 * through sendAllinResponse to the callbackJSON it was given.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.content.Intent;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.push.AllInPushListener;
import com.kwai.common.push.OnNotificationCallback;
import com.kwai.common.push.OnNotificationSettingsCallback;
import com.kwai.common.push.PushImpl;
import com.kwai.common.utils.NotificationUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBridge extends BaseBridge {
    private static final String TAG = PushBridge.class.getSimpleName();

    private static PushBridge INSTANCE = new PushBridge();

    private PushBridge(){}

    public static PushBridge getInstance(){
        return INSTANCE;
    }

    /**
     * Holds the most recent token delivered to onTokenAvailable; it stays an empty string until
     * the first token arrives, and each later token overwrites it.
     */
    public static String pushToken = "";

    /**
     * Forwards every notification payload unchanged as the "onNotification" event; it only takes
     * effect after setPushCallback has handed it to AllInSDKClient.
     */
    private OnNotificationCallback mPushCallback = new OnNotificationCallback() {
        @Override
        public void onNotification(JSONObject data) {
            Flog.d(TAG, "callback notification: " + data);
            AllinBridge.getInstance().sendAllinRequest("Push","onNotification",data);
        }
    };

    /**
     * Installs the shared notification callback with the client; calling it again hands over the
     * same object.
     */
    public void setPushCallback( JSONObject requestJSON){
        AllInSDKClient.setPushCallback(mPushCallback);
    }

    /**
     * Created by getPushListener on first use and kept, so every registerPush call passes the same
     * listener instance.
     */
    private AllInPushListener pushListener = null;

    /**
     * Builds the listener only while the field is still null. Each of its callbacks logs, copies
     * its arguments into a fresh JSONObject and sends it as a "Push" request named after the
     * callback. If a put throws, the exception is printed and the object is still sent with
     * whatever keys were already set.
     */
    private AllInPushListener getPushListener() {
        if (pushListener==null) {
            pushListener = new AllInPushListener(){

                @Override
                public void onReceivePassThroughMessage(String pushName, String content) {
                    Flog.d(TAG, "onReceivePassThroughMessage:"+pushName+"\t"+content);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pushName",pushName);
                        jsonObject.put("content",content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push","onReceivePassThroughMessage",jsonObject);
                }

                @Override
                public void onNotificationMessageArrived(String pushName, String content) {
                    Flog.d(TAG, "onNotificationMessageArrived:"+pushName+"\t"+content);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pushName",pushName);
                        jsonObject.put("content",content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push","onNotificationMessageArrived",jsonObject);
                }

                @Override
                public void onNotificationMessageClicked(String pushName, String content) {
                    Flog.d(TAG, "onNotificationMessageClicked:"+pushName+"\t"+content);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pushName",pushName);
                        jsonObject.put("content",content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push","onNotificationMessageClicked",jsonObject);
                }

                @Override
                public void onTokenAvailable(String pushName, String pushToken) {
                    Flog.d(TAG, "onTokenAvailable:"+pushName+"\t"+pushToken);
                    // The static field is written before the event is sent, so pushToken already
                    // holds the new value by the time the game receives "onTokenAvailable".
                    PushBridge.pushToken = pushToken;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pushName",pushName);
                        // The token goes under the key "token", not under "content" as in the
                        // message callbacks.
                        jsonObject.put("token",pushToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push","onTokenAvailable",jsonObject);
                }

                @Override
                public void onRegisterResult(String pushName, boolean isSuccess, long resultCode) {
                    Flog.d(TAG, "onRegisterResult:"+pushName+"\t"+resultCode);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pushName",pushName);
                        jsonObject.put("isSuccess",isSuccess);
                        // In the four result callbacks the numeric result code is sent under
                        // "errorCode" next to the "isSuccess" flag, e.g. a successful register
                        // yields {"pushName": name, "isSuccess": true, "errorCode": resultCode}.
                        jsonObject.put("errorCode",resultCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push","onRegisterResult",jsonObject);
                }

                @Override
                public void onUnRegisterResult(String pushName, boolean isSuccess, long resultCode) {
                    Flog.d(TAG, "onUnRegisterResult:"+pushName+"\t"+resultCode);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pushName",pushName);
                        jsonObject.put("isSuccess",isSuccess);
                        jsonObject.put("errorCode",resultCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push","onUnRegisterResult",jsonObject);
                }

                @Override
                public void onSubscribeResult(String pushName, boolean isSuccess, long resultCode) {
                    Flog.d(TAG, "onSubscribeResult:"+pushName+"\t"+resultCode);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pushName",pushName);
                        jsonObject.put("isSuccess",isSuccess);
                        jsonObject.put("errorCode",resultCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push","onSubscribeResult",jsonObject);
                }

                @Override
                public void onUnSubscribeResult(String pushName, boolean isSuccess, long resultCode) {
                    Flog.d(TAG, "onUnSubscribeResult:"+pushName+"\t"+resultCode);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pushName",pushName);
                        jsonObject.put("isSuccess",isSuccess);
                        jsonObject.put("errorCode",resultCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push","onUnSubscribeResult",jsonObject);
                }
            };
        }
        return pushListener;

    }

    /***
     * registerPush 注册推送
     *
     */
    @Deprecated
    public void registerPush(JSONObject requestJSON){
        Flog.d(getTag(), "registerPush");
        // Hands the shared listener to PushImpl; nothing is returned here, so any outcome reaches
        // the game only as listener events.
        PushImpl.registerPush(getPushListener());
    }

    /***
     * unRegisterPush 注销推送
     *
     */
    @Deprecated
    public void unRegisterPush(JSONObject requestJSON){
        Flog.d(TAG, "unRegisterPush");
        // Takes no listener argument and returns nothing, so the game gets no direct reply from
        // this call.
        PushImpl.unRegisterPush();
    }

    /***
     * showNotify sdk内部本地推送
     *
     */
    @Deprecated
    public void showNotify(JSONObject requestJSON){
        Flog.d(TAG, "showNotify");
        // Missing "title" or "content" keys become empty strings, and the notification is given a
        // new empty Intent.
        NotificationUtil.showNotify( requestJSON.optString("title", ""), requestJSON.optString("content", ""), new Intent());
    }

    @Deprecated
    public boolean isNotificationEnable(JSONObject requestJSON) {
        // Synchronous check against the global context; the boolean is returned straight to the
        // caller instead of through a callback.
        return NotificationUtil.isNotificationEnable(GlobalData.getContext());
    }

    public void isNotificationEnableAsync(JSONObject requestJSON, JSONObject callbackJSON) {
        Flog.d(TAG, "isNotificationEnable");
        // The answer is sent as {"enable": enabled} to the given callbackJSON; if building or
        // sending it throws, the exception is only printed.
        AllInSDKClient.isNotificationEnable(new OnNotificationSettingsCallback() {
            @Override
            public void onNotificationSettingsState(boolean enabled) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("enable",enabled);
                    AllinBridge.getInstance().sendAllinResponse(callbackJSON,null,data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void openNotification(JSONObject requestJSON) {
        Flog.d(TAG, "openNotification");
        // Delegates to the client without reading the request and without sending any reply.
        AllInSDKClient.openNotification();
    }
}
