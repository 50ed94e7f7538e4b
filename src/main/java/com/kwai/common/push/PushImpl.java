/*
 * Picks vendor push channel implementations when the app is created, loads them by class name via
 * reflection, and registers them with the MyPushManager singleton. Its two callback objects relay
 * registration, token and message events to one main listener and to any extra listeners. Each
 * token is kept per channel in a static map, and the full map is posted to the push server. Each
 * message arrival or click is acknowledged to the server, and message ids are de-duplicated in a
 * list stored in shared preferences. initOnAppCreate must run before registration, because it sets
 * isNoPush and installs both callbacks.
 */
package com.kwai.common.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.push.face.IBadge;
import com.kwai.common.push.face.IPush;
import com.kwai.common.push.face.IPushCallback;
import com.kwai.common.push.face.IPushMessageCallback;
import com.kwai.common.task.AllInTaskListener;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.NotificationUtil;
import com.kwai.common.utils.RomUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PushImpl extends Push {
    private static final String TAG = "PushImpl";
    /**
     * The single instance; the static block below installs it as the base class's mPush.
     */
    private final static PushImpl impl = new PushImpl();
    /**
     * Fully qualified names of the channel classes, loaded by reflection; a name that cannot be
     * loaded gives null from AllInSdkUtil.getImpl.
     */
    private final static String MiPush = "com.kwai.sdk.push.MiPushImpl";
    private final static String HwPush = "com.kwai.sdk.push.HWPushImpl";
    private final static String ViPush = "com.kwai.sdk.push.VivoPushImpl";
    private final static String OpPush = "com.kwai.sdk.push.OppoPushImpl";
    private final static String MzPush = "com.kwai.sdk.push.MzPushImpl";
    private final static String GtPush = "com.kwai.chat.components.mypush.gt.GeTuiPushImpl";
    private final static String FirebasePush = "com.kwai.sdk.push.FirebasePushImpl";
    private final static String ZtPush = "com.kwai.sdk.push.ZTPushImpl";

    /**
     * Shared-preferences key under which the ';'-joined list of seen push ids is stored.
     */
    private final static String PUSH_ID = "all_in_push_id";
    private final static String PUSH_ID_SEPARATOR = ";";
    /**
     * One token per channel; a later token for the same channel replaces the earlier one, and
     * reportToken sends the whole map.
     */
    private static Map<PushChannel, String> pushTokens = new HashMap<>();

    /**
     * In-memory copy of the stored id list, loaded lazily on the first savePush.
     */
    private static String mTotalPushId;
    /**
     * Extra listeners that get every event after mListener; there is no removal method, and the
     * list is not synchronized.
     */
    private List<AllInPushListener> mPushListener = new LinkedList<>();

    public void addPushListener(AllInPushListener pushListener) {
        mPushListener.add(pushListener);
    }

    /**
     * Only one main listener; registerPushListenerImpl replaces it on each call.
     */
    private AllInPushListener mListener;
    private OnNotificationCallback mNotificationCallback;
    /**
     * Set by addPushImpl when neither a vendor nor a default channel is usable; the register
     * methods then do nothing.
     */
    private boolean isNoPush;
    /**
     * Static so that isZtPushEnable can read the class chosen by the last getThirdPush call.
     */
    private static String className;
    private IBadge badge;

    static {
        mPush = impl;
    }

    public PushImpl() {
        // A badge module that is absent leaves badge null; the badge methods retry the load on
        // later calls.
        initBadge();
    }


    /**
     * ZT is checked first, then the ROM checks in the order shown; the overseas check runs last
     * and overrides any earlier choice, ZT included. On an unmatched ROM className stays null,
     * which gives a null result.
     */
    private IPush getThirdPush(Application context) {
        // Cleared first so a choice left from an earlier call cannot make isZtPushEnable return
        // true.
        className = null;
        if (isZtPushEnable()) {
            className = ZtPush;
        } else if (RomUtils.isMiui()) {
            className = MiPush;
        } else if (RomUtils.isEmui()) {
            className = HwPush;
        } else if (RomUtils.isVivo()) {
            className = ViPush;
        } else if (RomUtils.isOppo()) {
            className = OpPush;
        } else if (RomUtils.isFlyme()) {
            className = MzPush;
        }
        if (GlobalData.isOverseaEnv()) {
            className = FirebasePush;
        }

        IPush push = AllInSdkUtil.getImpl(className, IPush.class);
        Flog.d("push third", className);
        // Vivo, ZT and Firebase have no branch in getInitParams, so checkParams receives null for
        // them.
        String[] params = getInitParams(className);
        if (push == null
                || !push.isSupport(context)
                || !push.checkParams(params)) {
            return null;
        }
        return push;
    }

    /**
     * Xiaomi is tried first and GeTui only if Xiaomi is absent; the class name passed to
     * getInitParams comes from the loaded object, and for GeTui it yields null params.
     */
    private IPush getDefaultPush() {
        IPush push = AllInSdkUtil.getImpl(MiPush, IPush.class);
        if (push == null) {
            push = AllInSdkUtil.getImpl(GtPush, IPush.class);
        }

        if (push != null && push.checkParams(getInitParams(push.getClass().getName()))) {
            return push;
        }
        return null;
    }


    /**
     * Either channel may be null here, and both are still passed to addPush; the vendor channel is
     * added before the default.
     */
    private void addPushImpl(Application context) {
        MyPushManager.getInstance().removeAllPush();
        IPush defaultPush = getDefaultPush();
        IPush thirdPush = getThirdPush(context);
        // isNoPush is only ever set here and never reset in this class.
        if (thirdPush == null && defaultPush == null) {
            isNoPush = true;
            Flog.e("Push", "Push Impl error : not found");
        } else {
            MyPushManager.getInstance().addPush(thirdPush);
            MyPushManager.getInstance().addPush(defaultPush);

            // With ZT, registration happens here during init, because registerImpl and
            // registerPushListenerImpl skip register in that case.
            if (isZtPushEnable()) {
                MyPushManager.getInstance().register(GlobalData.getContext());
            }
            Flog.d("Push", "Impl : " + thirdPush + " " + defaultPush);
        }
    }

    /**
     * Returns the credential pair for a channel class, or null for any name without a branch. For
     * Xiaomi and Meizu the id decides which key pair is used; for Oppo the key decides. The second
     * value of the chosen pair is returned even if it is empty.
     */
    private String[] getInitParams(String name) {
        Flog.d("PushImpl", "getInitParams:" + name);
        if (MiPush.equalsIgnoreCase(name)) {
            String appId = GlobalData.getPropertieByKey("push_app_id_xm", "");
            String appKey = GlobalData.getPropertieByKey("push_app_key_xm", "");
            if (!TextUtils.isEmpty(appId)) {
                return new String[]{appId, appKey};
            } else {
                // The fallbacks default to the empty first-pair values, so when neither key is set
                // an empty pair is returned.
                String appIdKwaiGame = GlobalData.getPropertieByKey("app_id_xm", appId);
                String appKeyKwaiGame = GlobalData.getPropertieByKey("app_key_xm", appKey);
                return new String[]{appIdKwaiGame, appKeyKwaiGame};
            }
        } else if (OpPush.equalsIgnoreCase(name)) {
            String appKey = GlobalData.getPropertieByKey("app_key_op", "");
            String appSecret = GlobalData.getPropertieByKey("app_secret_op", "");
            if (!TextUtils.isEmpty(appKey)) {
                return new String[]{appKey, appSecret};
            } else {
                String appKeyKwaiGame = GlobalData.getPropertieByKey("push_app_key_op", appKey);
                String appSecretKwaiGame = GlobalData.getPropertieByKey("push_app_secret_op", appSecret);
                return new String[]{appKeyKwaiGame, appSecretKwaiGame};
            }
        } else if (MzPush.equalsIgnoreCase(name)) {
            String appId = GlobalData.getPropertieByKey("app_id_mz", "");
            String appKey = GlobalData.getPropertieByKey("app_key_mz", "");
            if (!TextUtils.isEmpty(appId)) {
                return new String[]{appId, appKey};
            } else {
                String appIdKwaiGame = GlobalData.getPropertieByKey("push_app_id_mz", appId);
                String appKeyKwaiGame = GlobalData.getPropertieByKey("push_app_key_mz", appKey);
                return new String[]{appIdKwaiGame, appKeyKwaiGame};
            }
        } else if (HwPush.equalsIgnoreCase(name)) {
            // The meta-data is concatenated with an empty string, so a null value becomes the text
            // "null", which has no '=' and returns null. An input such as "appid=12345" splits
            // into two parts and gives {"12345", "HCM"}.
            String appId = "" + AllInSdkUtil.getMetaDataByKey("com.huawei.hms.client.appid");
            String[] temp = appId.split("=");
            Flog.d("PushImpl", "appid:" + Arrays.deepToString(temp));
            if (TextUtils.isEmpty(appId) || temp.length <= 1) {
                return null;
            }
            return new String[]{temp[1], "HCM"};
        }
        return null;
    }

    public static PushImpl getImpl() {
        return impl;
    }

    @Override
    public void subscribeTopicImpl(Context context, String topic) {
        MyPushManager.getInstance().subscribeTopic(context, topic);
    }

    @Override
    public void unsubscribeTopicImpl(Context context, String topic) {
        MyPushManager.getInstance().unsubscribeTopic(context, topic);
    }

    /**
     * Does nothing when no channel was found; when ZT is enabled, addPushImpl has already
     * registered.
     */
    @Override
    public void registerImpl() {
        if (isNoPush) {
            Flog.d("push", "未成功加入Push ，检查是否已经加入相应Jar 包");
            return;
        }
        if (!isZtPushEnable()) {
            MyPushManager.getInstance().register(GlobalData.getContext());
        }
        Flog.d("push", "call register push");
    }

    @Override
    public void unRegisterPushCallListenerImpl() {
        MyPushManager.getInstance().unregister(GlobalData.getContext());
    }

    /**
     * addPushImpl also calls removeAllPush, so the manager is cleared twice. The callbacks are set
     * only after the channels have been added.
     */
    @Override
    public void initOnAppCreate(Application context) {
        Flog.d(TAG, "initOnAppCreate....");
        MyPushManager.getInstance().removeAllPush();
        addPushImpl(context);
        MyPushManager.getInstance().setPushDebug(true);
        MyPushManager.getInstance().setPushCallback(mPushCallBack);
        MyPushManager.getInstance().setPushMessageCallback(mPushMessageCallBack);

        Push.register();
    }


    /**
     * Rejects null. With no channel it reports failure at once (empty channel, false, -1) and does
     * not store the listener.
     */
    @Override
    public void registerPushListenerImpl(AllInPushListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("PushListener can not be null");
        }
        if (isNoPush) {
            Flog.d("push", "未成功加入Push ，检查是否已经加入相应Jar 包");
            listener.onRegisterResult("", false, -1L);
            return;
        }
        mListener = listener;
        if (!isZtPushEnable()) {
            MyPushManager.getInstance().register(GlobalData.getContext());
        }
        Flog.d("push", "call register push");
    }

    @Override
    protected void setPushCallbackImpl(OnNotificationCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("OnNotificationCallback can not be null");
        }
        mNotificationCallback = callback;
    }

    /**
     * Retries the reflective load on each call while badge is still null; false when the module is
     * absent or reports no support.
     */
    @Override
    protected boolean isSupportBadgeImpl() {
        if (badge == null) {
            initBadge();
        }
        return badge != null && badge.isSupport(GlobalData.getContext());
    }

    /**
     * Returns false when no badge module can be loaded; otherwise it returns what the module
     * reports.
     */
    @Override
    protected boolean changeBadgeImpl(int badgeNumber, AllInTaskListener allInTaskListener) {
        if (badge == null) {
            initBadge();
        }
        return badge != null && badge.changeBadge(GlobalData.getContext(), badgeNumber, allInTaskListener);
    }

    /**
     * Each event goes first to mListener, if set, and then to every listener in mPushListener, in
     * the order they were added.
     */
    private IPushCallback mPushCallBack = new IPushCallback() {

        @Override
        public void onRegisterResult(String pushChannel, boolean isSuccess, long code) {
            Flog.d("Push", "onRegisterResult name:" + pushChannel + " isSuccess:" + isSuccess + " code:" + code);
            if (mListener != null) {
                mListener.onRegisterResult(pushChannel, isSuccess, code);
            }
            for (AllInPushListener allInPushListener : mPushListener) {
                allInPushListener.onRegisterResult(pushChannel, isSuccess, code);
            }
        }

        @Override
        public void onUnregisterResult(String pushChannel, boolean isSuccess, long code) {
            Flog.d("Push", "onUnregisterResult name:" + pushChannel + " isSuccess:" + isSuccess + " code:" + code);
            if (mListener != null) {
                mListener.onUnRegisterResult(pushChannel, isSuccess, code);
            }
            for (AllInPushListener allInPushListener : mPushListener) {
                allInPushListener.onUnRegisterResult(pushChannel, isSuccess, code);
            }
        }

        // An empty token is logged only and is not stored, relayed or reported.
        @Override
        public void onTokenAvaliable(String pushChannel, String token) {
            Flog.d("Push", String.format("onAvailable name:%s success:%s", pushChannel, !TextUtils.isEmpty(token)));
            if (!TextUtils.isEmpty(token)) {
                pushTokens.put(getPushChannel(pushChannel), token);
                if (mListener != null) {
                    mListener.onTokenAvailable(pushChannel, token);
                }
                for (AllInPushListener allInPushListener : mPushListener) {
                    allInPushListener.onTokenAvailable(pushChannel, token);
                }
                // Posts every token collected so far, so the server receives the whole set each
                // time any channel's token arrives.
                reportToken();
            }
        }

        @Override
        public void onSubscribeTopicResult(String pushChannel, boolean isSuccess, long code) {
            Flog.d("Push", "onSubscribeTopicResult name:" + pushChannel + " isSuccess:" + isSuccess + " code:" + code);
            if (mListener != null) {
                mListener.onSubscribeResult(pushChannel, isSuccess, code);
            }
            for (AllInPushListener allInPushListener : mPushListener) {
                allInPushListener.onSubscribeResult(pushChannel, isSuccess, code);
            }
        }

        @Override
        public void onUnsubscribeTopicResult(String pushChannel, boolean isSuccess, long code) {
            Flog.d("Push", "onUnsubscribeTopicResult name:" + pushChannel + " isSuccess:" + isSuccess + " code:" + code);
            if (mListener != null) {
                mListener.onUnSubscribeResult(pushChannel, isSuccess, code);
            }
            for (AllInPushListener allInPushListener : mPushListener) {
                allInPushListener.onUnSubscribeResult(pushChannel, isSuccess, code);
            }
        }
    };

    /**
     * Converts the channel name from the callback into the map key; the parsing lives in
     * PushChannel.
     */
    private PushChannel getPushChannel(String pushChannel) {
        return PushChannel.parsePushChannel(pushChannel);
    }

    private IPushMessageCallback mPushMessageCallBack = new IPushMessageCallback() {
        @Override
        public void onNotificationMessageArrived(String pushChannel, String content) {
            // AIHelp messages stop here, before the listener, save and ack. A JSON parse failure
            // skips the save and ack, but the listener has already been called.
            Flog.d("Push", "onNotificationMessageArrived  pushChannel:" + pushChannel + " content:" + content);
            if (isAiHelpPushMsg(content)) {
                return;
            }
            if (mListener != null) {
                mListener.onNotificationMessageArrived(pushChannel, content);
            }
            try {
                PushMessageData pushMessageData = PushProcess.createPushByString(content);
                savePush(pushMessageData, pushChannel, false);
                reportArrive("ack_arrive", pushMessageData.mPushInfo);
            } catch (JSONException oe) {
                oe.printStackTrace();
            }
        }

        // The notification callback runs first; the click is then saved, acknowledged as
        // "ack_click" and, if enabled, the app is brought forward.
        @Override
        public void onNotificationMessageClicked(String pushChannel, String content) {
            Flog.d("Push", "onNotificationMessageClicked  pushChannel:" + pushChannel + " content:" + content);
            callback(PushAction.CLICK, content);
            try {
                PushMessageData pushMessageData = PushProcess.createPushByString(content);
                savePush(pushMessageData, pushChannel, false);
                reportArrive("ack_click", pushMessageData.mPushInfo);
                // Flag inherited from Push; when it is false, no activity is started.
                if (mAutoForeGround) {
                    Intent mainIntent = NotificationUtil.getLaunchIntent(GlobalData.getContext());
                    Activity nowActivity = ActivityLifeCycleManager.getInstance().getLastActivity();
                    // A present, non-empty URI is opened as an ACTION_VIEW deep link; otherwise
                    // the app's launch intent is used.
                    if (pushMessageData.mUri != null && !TextUtils.isEmpty(pushMessageData.mUri)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushMessageData.mUri));
                            // A live activity starts the intent directly; otherwise the
                            // application context is used, which Android requires to carry
                            // FLAG_ACTIVITY_NEW_TASK.
                            if (nowActivity != null && !nowActivity.isFinishing()) {
                                nowActivity.startActivity(intent);
                            } else {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalData.getContext().startActivity(intent);
                            }
                            // When the deep link starts, the method returns here, so mListener is
                            // not told of this click.
                            return;
                        } catch (Exception oe) {
                            oe.printStackTrace();
                            if (nowActivity != null && !nowActivity.isFinishing()) {
                                nowActivity.startActivity(mainIntent);
                            } else {
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalData.getContext().startActivity(mainIntent);
                            }
                        }
                    } else {
                        if (nowActivity != null && !nowActivity.isFinishing()) {
                            nowActivity.startActivity(mainIntent);
                        } else {
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GlobalData.getContext().startActivity(mainIntent);
                        }
                    }
                }
            } catch (Exception oe) {
                // parse and launch failures are ignored
            }
            // AIHelp clicks are still saved, acknowledged and brought forward above, but are not
            // passed to mListener.
            if (isAiHelpPushMsg(content)) {
                return;
            }
            if (mListener != null) {
                mListener.onNotificationMessageClicked(pushChannel, content);
            }
        }

        // The ack is sent before the save here, and passThrough=true lets savePush show a
        // notification or change the badge for a new id.
        @Override
        public void onReceivePassThroughMessage(String pushChannel, String content) {
            Flog.d("Push", "onReceivePassThroughMessage  pushChannel:" + pushChannel + " content:" + content);
            if (isAiHelpPushMsg(content)) {
                return;
            }
            if (mListener != null) {
                mListener.onReceivePassThroughMessage(pushChannel, content);
            }
            try {
                PushMessageData pushMessageData = PushProcess.createPushByString(content);
                reportArrive("ack_arrive", pushMessageData.mPushInfo);
                savePush(pushMessageData, pushChannel, true);
            } catch (JSONException oe) {
                oe.printStackTrace();
            }
        }

        // Wraps the raw content as {"action", "info": {"title", "body", "payload"}}. Unparseable
        // content leaves payload as an empty object. org.json's put drops a key whose value is
        // null, so a missing title or body is absent from the result.
        private void callback(PushAction pushAction, String content) {
            if (isAiHelpPushMsg(content)) {
                Flog.d(TAG, "AIHelp push, no need to callback, content: " + content);
                return;
            }

            // callback notification structure:
            // { "action": <action value>, "info": { "title": ..., "body": ..., "payload": {} } }

            JSONObject payload = new JSONObject();
            try {
                payload = new JSONObject(content);
            } catch (Exception e) {
                e.printStackTrace();
                Flog.d(TAG, "failed to parse payload: " + content);
            }

            JSONObject info = new JSONObject();
            JSONObject root = new JSONObject();
            try {
                // A null action is reported as UNKNOWN rather than failing on pushAction.value.
                if (pushAction == null) {
                    pushAction = PushAction.UNKNOWN;
                }
                root.put("action", pushAction.value);
                info.put("title", payload.opt("title"));
                info.put("body", payload.opt("body"));
                info.put("payload", payload);

                root.put("info", info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Flog.d(TAG, "callback notification: " + root);
            // With no callback set, the built object is only logged.
            if (mNotificationCallback != null) {
                mNotificationCallback.onNotification(root);
            }
        }
    };

    /**
     * Posts {"callback": info} to the URL for the event name, without blocking. Info rejected by
     * NoneUtil is logged and not sent. A failure is dropped, and a success body is only logged.
     */
    public static void reportArrive(String eventName, String info) {
        if (!NoneUtil.isValidString(info)) {
            Flog.d("push", "report:pushInfo" + info);
            return;
        }

        String url = KwaiGameConstant.getPushUrl(eventName);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callback", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a successful put the object holds one key, so this only fails when the put threw.
        if (jsonObject.length() > 0) {
            MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, jsonObject.toString());
            final Request.Builder builder = OkHttpManager.getDefaultRequestBuild().post(body).url(url);
            Call call = OkHttpManager.getOkHttpClient(null).newCall(builder.build());
            call.enqueue(new OkHttpManager.OkHttpCallBack(TAG, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        Flog.d("push ", " report " + response.body().string());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {

                }
            }));
        }
    }

    // Checks whether the message is an AIHelp push
    private boolean isAiHelpPushMsg(String msgContent) {
        try {
            // True only when the "elva" field equals "yes" in any case; content that cannot be
            // parsed counts as not AIHelp.
            return "yes".equalsIgnoreCase(new JSONObject(msgContent).optString("elva"));
        } catch (Exception e) {
            e.printStackTrace();
            //解析失败不处理
            return false;
        }
    }

    /**
     * True when the last choice was ZT or when the ZT class is on the classpath, so its presence
     * alone enables ZT even before getThirdPush runs.
     */
    public static boolean isZtPushEnable() {
        if (ZtPush.equals(className)) return true;
        Class<?> cls = null;
        try {
            cls = Class.forName("com.kwai.sdk.push.ZTPushImpl");
        } catch (ClassNotFoundException e) {
        }
        return cls != null;
    }

    /**
     * Sends nothing unless kwai_app_id is set, at least one token is held and, outside the
     * overseas environment, a game id exists. The body is {"lan": language, "token": {"<channel
     * mType>": token, ...}}.
     */
    public static void reportToken() {
        String url = KwaiGameConstant.getPushUrl("register");
        String appId = GlobalData.getPropertieByKey("kwai_app_id", "");
        if (TextUtils.isEmpty(appId)) {
            Flog.e("Push", " kwai_app_id is null");
            return;
        }
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        // In the overseas environment an empty game id is allowed and is sent as an empty query
        // value.
        if (!GlobalData.isOverseaEnv() && TextUtils.isEmpty(gameId)) {
            Flog.e("push", " 未登录");
            return;
        }
        if (pushTokens.size() <= 0) {
            Flog.d("push", " push 尚未注册完成");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        Set<Map.Entry<PushChannel, String>> entries = pushTokens.entrySet();
        for (Map.Entry<PushChannel, String> pushTokenEntry : entries) {
            try {
                // The channel's numeric type, turned into a string, is the JSON key, so each
                // channel contributes one entry.
                jsonObject.put("" + pushTokenEntry.getKey().mType, pushTokenEntry.getValue());
            } catch (JSONException e) {
                Flog.e("push", e.getMessage());
            }
        }
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("lan", PushImpl.getImpl().getPushLanguage());
            jsonObject1.put("token", jsonObject);
        } catch (JSONException e) {
            Flog.d("push", e.getMessage());
        }
        if (jsonObject1.length() > 0) {
            String tokenParam = jsonObject1.toString();
            String game_token = KwaiUserDispatcher.getInstance().getGameToken();
            MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, tokenParam);

            // The app id, game id and game token go into the query string as plain concatenation;
            // the token JSON goes in the body.
            final Request.Builder builder = OkHttpManager.getDefaultRequestBuild().post(body).url(url + "?app_id=" + appId + "&game_id=" + gameId + "&game_token=" + game_token);
            Call call = OkHttpManager.getOkHttpClient(null).newCall(builder.build());
            call.enqueue(new OkHttpManager.OkHttpCallBack(TAG, new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        Flog.d("push ", " report success" + response.body().string());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // The failure logs an empty message; nothing is retried.
                    Flog.e("All_", "");
                }
            }));
        }
    }

    private void initBadge() {
        try {
            // Needs the badge class on the classpath with a public no-argument constructor; any
            // failure leaves badge unchanged.
            badge = (IBadge) Class.forName("com.kwai.sdk.push.badge.BadgeImpl").newInstance();
        } catch (Exception e) {

        }
    }

    /**
     * Records a push id once. Only a new id can show a notification or change the badge, so a
     * message repeated on several channels acts once. The list is capped by dropping the oldest
     * ids.
     */
    private void savePush(PushMessageData data, String pushChannel, boolean passThrough) {
        Flog.d("NotificationUtil", "to savePush");
        String totalPushString = "";
        if (TextUtils.isEmpty(mTotalPushId)) {
            mTotalPushId = DataUtil.getSPValue(PUSH_ID);
        }
        totalPushString = mTotalPushId;
        Flog.d("push", "id=" + totalPushString);
        // The test compares the new id against each separate id in the joined string.
        if (TextUtils.isEmpty(totalPushString)
                || !Arrays.asList(totalPushString.split(PUSH_ID_SEPARATOR)).contains(data.mPushId)) {
            // The cached string and the stored value get the same appended text, because
            // totalPushString still holds the value from before this append.
            mTotalPushId = mTotalPushId + PUSH_ID_SEPARATOR + data.mPushId;
            DataUtil.saveSPValue(PUSH_ID, totalPushString + PUSH_ID_SEPARATOR + data.mPushId);
            // Only pass-through messages act here: a title shows a notification, and with no title
            // a badge count of zero or more sets the badge.
            if (passThrough && !TextUtils.isEmpty(data.mTitle)) {
                NotificationUtil.showNotify(data, pushChannel);
            } else if (passThrough && data.mBadgeCount >= 0) {
                Flog.d("badge","change badge from push");
                changeBadgeImpl(data.mBadgeCount, null);
            }
        }

        String[] strings;
        // This split works on the cached string, including any id appended above.
        if (!TextUtils.isEmpty(mTotalPushId)) {
            strings = mTotalPushId.split(PUSH_ID_SEPARATOR);
        } else {
            strings = new String[]{};
        }

        // Past 20 ids, only the newest length-10 are kept; for example, 21 ids leave the last 11,
        // and the trimmed list is written back.
        if (strings.length > 20) {
            String newPush[] = new String[strings.length - 10];
            System.arraycopy(strings, strings.length - newPush.length, newPush, 0, newPush.length);
            mTotalPushId = TextUtils.join(PUSH_ID_SEPARATOR, newPush);
            DataUtil.saveSPValue(PUSH_ID, mTotalPushId);
        }
    }
}
