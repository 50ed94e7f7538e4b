package com.kwai.sdk.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.push.MyPushManager;
import com.kwai.common.push.PushChannel;
import com.kwai.common.push.face.IPush;
import com.kwai.common.push.face.IPushCallback;
import com.kwai.common.push.face.IPushMessageCallback;
import com.kwai.common.utils.NotificationUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Push channel of the oversea build: Firebase Cloud Messaging. PushImpl loads it by name. Results
 * and messages go to MyPushManager's callbacks under the channel name "firebase". A message's
 * content is its data pairs as a JSON object (see PushProcess), with "push_id" set to the message
 * id when the data has none, and "title"/"body" from the notification part. A message with a
 * notification part counts as a notification message, a data-only one as pass-through (PushImpl
 * shows it as a local notification). A tap on a notification the service showed opens the launcher
 * activity with the data as extras (and "google.message_id"), a tap on a local one with the message
 * (NotificationUtil.EXTRA_PUSH_CONTENT); that activity's intent is reported as the click.
 */
public class FirebasePushImpl implements IPush {
    private static final String TAG = "FirebasePushImpl";
    private static final String CHANNEL = PushChannel.FIREBASE.mName;
    private static final String KEY_PUSH_ID = "push_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_BODY = "body";
    private static final String EXTRA_MESSAGE_ID = "google.message_id";
    private static final long CODE_SUCCESS = 0;
    private static final long CODE_FAIL = -1;

    private static volatile String sLastToken;
    private static boolean sClickWatcherAdded;

    public FirebasePushImpl() {
    }

    /**
     * Firebase needs its default app (the google-services values) and the app's messaging service
     * in the manifest.
     */
    @Override
    public boolean isSupport(Context context) {
        try {
            FirebaseMessaging.getInstance();
        } catch (IllegalStateException e) {
            Flog.e(TAG, "firebase not set up: " + e.getMessage());
            return false;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            Flog.e(TAG, "no messaging service declared");
            return false;
        }
        return true;
    }

    /**
     * Firebase takes no parameters from the app config (PushImpl passes null).
     */
    @Override
    public boolean checkParams(String[] params) {
        return true;
    }

    @Override
    public void register(Application application) {
        watchClicks(application);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                IPushCallback callback = MyPushManager.getInstance().getPushCallback();
                if (!task.isSuccessful()) {
                    Flog.e(TAG, "register failed: no token");
                    if (callback != null) {
                        callback.onRegisterResult(CHANNEL, false, CODE_FAIL);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onRegisterResult(CHANNEL, true, CODE_SUCCESS);
                }
                onToken(task.getResult(), true);
            }
        });
    }

    @Override
    public void unregister(Context context) {
        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    sLastToken = null;
                }
                IPushCallback callback = MyPushManager.getInstance().getPushCallback();
                if (callback != null) {
                    callback.onUnregisterResult(CHANNEL, task.isSuccessful(), task.isSuccessful() ? CODE_SUCCESS : CODE_FAIL);
                }
            }
        });
    }

    @Override
    public void subscribeTopic(Context context, String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                IPushCallback callback = MyPushManager.getInstance().getPushCallback();
                if (callback != null) {
                    callback.onSubscribeTopicResult(CHANNEL, task.isSuccessful(), task.isSuccessful() ? CODE_SUCCESS : CODE_FAIL);
                }
            }
        });
    }

    @Override
    public void unsubscribeTopic(Context context, String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                IPushCallback callback = MyPushManager.getInstance().getPushCallback();
                if (callback != null) {
                    callback.onUnsubscribeTopicResult(CHANNEL, task.isSuccessful(), task.isSuccessful() ? CODE_SUCCESS : CODE_FAIL);
                }
            }
        });
    }

    /**
     * Hands the token on. Register's answer always does (each registered listener gets it). The
     * service's onNewToken only does for a token that replaces the one already answered; before
     * the first answer that answer brings it.
     */
    private static void onToken(String token, boolean registerAnswer) {
        synchronized (FirebasePushImpl.class) {
            if (TextUtils.isEmpty(token)) {
                return;
            }
            if (!registerAnswer && (sLastToken == null || token.equals(sLastToken))) {
                return;
            }
            sLastToken = token;
        }
        IPushCallback callback = MyPushManager.getInstance().getPushCallback();
        if (callback != null) {
            callback.onTokenAvaliable(CHANNEL, token);
        }
    }

    private static void watchClicks(Application application) {
        synchronized (FirebasePushImpl.class) {
            if (sClickWatcherAdded) {
                return;
            }
            sClickWatcherAdded = true;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                checkClick(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The activity opened by the tap may already be up when push starts.
        checkClick(ActivityLifeCycleManager.getInstance().getLastActivity());
    }

    /**
     * Reports an activity intent that carries a tapped notification's data, once: a notification
     * Firebase showed, or a local one the SDK showed for a message (NotificationUtil.showNotify).
     */
    private static void checkClick(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        IPushMessageCallback callback = MyPushManager.getInstance().getPushMessageCallback();
        String local = extras == null ? null : extras.getString(NotificationUtil.EXTRA_PUSH_CONTENT);
        if (!TextUtils.isEmpty(local)) {
            String channel = extras.getString(NotificationUtil.EXTRA_PUSH_CHANNEL, CHANNEL);
            intent.removeExtra(NotificationUtil.EXTRA_PUSH_CONTENT);
            Flog.d(TAG, "local notification clicked: " + local);
            if (callback != null) {
                callback.onNotificationMessageClicked(channel, local);
            }
            return;
        }
        if (extras == null || TextUtils.isEmpty(extras.getString(EXTRA_MESSAGE_ID))) {
            return;
        }
        JSONObject content = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !"from".equals(key) && !"collapse_key".equals(key)) {
                    content.put(key, value);
                }
            }
            if (!content.has(KEY_PUSH_ID)) {
                content.put(KEY_PUSH_ID, extras.getString(EXTRA_MESSAGE_ID));
            }
        } catch (JSONException e) {
            Flog.e(TAG, "click content: " + e.getMessage());
        }
        intent.removeExtra(EXTRA_MESSAGE_ID);
        Flog.d(TAG, "notification clicked: " + content);
        if (callback != null) {
            callback.onNotificationMessageClicked(CHANNEL, content.toString());
        }
    }

    /**
     * The app's Firebase messaging service (declared in the manifest with the action
     * com.google.firebase.MESSAGING_EVENT): hands messages and new tokens to the push manager.
     */
    public static class MessagingService extends FirebaseMessagingService {

        @Override
        public void onNewToken(String token) {
            Flog.d(TAG, "new token");
            onToken(token, false);
        }

        @Override
        public void onMessageReceived(RemoteMessage message) {
            JSONObject content = new JSONObject();
            try {
                for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                    content.put(entry.getKey(), entry.getValue());
                }
                if (!content.has(KEY_PUSH_ID) && !TextUtils.isEmpty(message.getMessageId())) {
                    content.put(KEY_PUSH_ID, message.getMessageId());
                }
                RemoteMessage.Notification notification = message.getNotification();
                if (notification != null) {
                    if (!content.has(KEY_TITLE)) {
                        content.put(KEY_TITLE, notification.getTitle());
                    }
                    if (!content.has(KEY_BODY)) {
                        content.put(KEY_BODY, notification.getBody());
                    }
                }
            } catch (JSONException e) {
                Flog.e(TAG, "message content: " + e.getMessage());
            }
            IPushMessageCallback callback = MyPushManager.getInstance().getPushMessageCallback();
            Flog.d(TAG, "message received: " + content);
            if (callback == null) {
                return;
            }
            if (message.getNotification() != null) {
                callback.onNotificationMessageArrived(CHANNEL, content.toString());
            } else {
                callback.onReceivePassThroughMessage(CHANNEL, content.toString());
            }
        }
    }
}
