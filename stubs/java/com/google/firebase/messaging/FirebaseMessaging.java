// Stand-in for Firebase Cloud Messaging (firebase-messaging), which can't be had here; only the
// members the app calls, plus FirebaseMessaging.deliverMessage for a test or launcher.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for Firebase Cloud Messaging (firebase-messaging), called members only, standing in
 * for the push service too. Like the real library it needs the default FirebaseApp (getInstance
 * throws IllegalStateException without it). It issues this install's token (kept until
 * deleteToken; the app's service hears onNewToken when one is issued) and keeps the subscribed
 * topics. deliverMessage, which only this stand-in has, is how a test or launcher sends a
 * message: it reaches the app's FirebaseMessagingService while a token exists, for a topic message
 * only while subscribed. Nothing is sent anywhere.
 */
public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";
    private static final String TOPIC_PREFIX = "/topics/";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final ExecutorService HANDLER = Executors.newSingleThreadExecutor();
    private static final SecureRandom RANDOM = new SecureRandom();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        return INSTANCE;
    }

    /**
     * This install's token; a new one is issued when there is none.
     */
    public Task<String> getToken() {
        String token;
        boolean issued = false;
        synchronized (FirebaseMessaging.class) {
            token = prefs().getString(KEY_TOKEN, null);
            if (token == null) {
                token = randomPart(11) + ":APA91b" + randomPart(134);
                prefs().edit().putString(KEY_TOKEN, token).apply();
                issued = true;
            }
        }
        if (issued) {
            Log.d(TAG, "token issued");
            final String newToken = token;
            toService(new ServiceCall() {
                @Override
                public void call(FirebaseMessagingService service) {
                    service.onNewToken(newToken);
                }
            });
        }
        return done(token, null);
    }

    /**
     * Drops the token: no message reaches this install until getToken issues a new one.
     */
    public Task<Void> deleteToken() {
        synchronized (FirebaseMessaging.class) {
            prefs().edit().remove(KEY_TOKEN).apply();
        }
        return done(null, null);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    private Task<Void> changeTopic(String topic, boolean subscribe) {
        String name = topic != null && topic.startsWith(TOPIC_PREFIX) ? topic.substring(TOPIC_PREFIX.length()) : topic;
        if (name == null || !TOPIC_NAME.matcher(name).matches()) {
            return done(null, new IllegalArgumentException("Invalid topic name: " + topic));
        }
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new HashSet<>(prefs().getStringSet(KEY_TOPICS, new HashSet<String>()));
            if (subscribe) {
                topics.add(name);
            } else {
                topics.remove(name);
            }
            prefs().edit().putStringSet(KEY_TOPICS, topics).apply();
        }
        return done(null, null);
    }

    /**
     * Sends message to this install (stand-in only). False when it is not delivered: no token, a
     * topic not subscribed, or no service declared for com.google.firebase.MESSAGING_EVENT.
     */
    public static boolean deliverMessage(final RemoteMessage message) {
        synchronized (FirebaseMessaging.class) {
            if (prefs().getString(KEY_TOKEN, null) == null) {
                Log.w(TAG, "message dropped: no token");
                return false;
            }
            String from = message.getFrom();
            if (from != null && from.startsWith(TOPIC_PREFIX)
                    && !prefs().getStringSet(KEY_TOPICS, new HashSet<String>()).contains(from.substring(TOPIC_PREFIX.length()))) {
                Log.w(TAG, "message dropped: not subscribed to " + from);
                return false;
            }
        }
        return toService(new ServiceCall() {
            @Override
            public void call(FirebaseMessagingService service) {
                service.onMessageReceived(message);
            }
        });
    }

    /**
     * A data message from sender with the message id and the data pairs (for the launcher, whose
     * steps pass a map as JSON).
     */
    public static boolean deliverMessage(String from, String messageId, Map<String, String> data) {
        return deliverMessage(new RemoteMessage.Builder(from).setMessageId(messageId).setData(data).build());
    }

    private interface ServiceCall {
        void call(FirebaseMessagingService service);
    }

    /**
     * Creates the app's messaging service and runs the call on the background thread.
     */
    private static boolean toService(final ServiceCall call) {
        final Context context = context();
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            Log.w(TAG, "no service declared for " + FirebaseMessagingService.ACTION_MESSAGING_EVENT);
            return false;
        }
        final String className = services.get(0).serviceInfo.name;
        HANDLER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(className)
                            .getDeclaredConstructor().newInstance();
                    service.attach(context);
                    call.call(service);
                } catch (Throwable e) {
                    Log.e(TAG, "messaging service " + className + " failed", e);
                }
            }
        });
        return true;
    }

    private static <T> Task<T> done(T result, Exception failure) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        if (failure != null) {
            source.setException(failure);
        } else {
            source.setResult(result);
        }
        return source.getTask();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context context() {
        return ActivityThread.currentApplication();
    }

    private static String randomPart(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        String text = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return text.substring(0, length);
    }
}
