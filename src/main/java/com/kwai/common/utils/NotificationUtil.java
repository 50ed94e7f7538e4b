package com.kwai.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.push.PushMessageData;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Local notifications of the SDK (pushes passed through to the app, and game requests) and the
 * app's notification setting.
 */
public class NotificationUtil {

    private static final String TAG = "NotificationUtil";
    private static final String CHANNEL_ID = "allin_sdk_notification";

    private static final AtomicInteger sNotifyId = new AtomicInteger((int) (System.currentTimeMillis() & 0xffff));

    private NotificationUtil() {
    }

    /**
     * Whether the user lets this app show notifications. True without an application context or
     * below Android 7, where the setting can't be read.
     */
    public static boolean isNotificationEnable(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null || manager.areNotificationsEnabled();
    }

    /**
     * Opens the system page where the user turns this app's notifications on or off; the app's
     * details page when that page can't be opened.
     */
    public static void openNotification(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "openNotification: " + e + ", opening app details");
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(details);
            } catch (Exception e2) {
                Log.w(TAG, "openNotification: " + e2);
            }
        }
    }

    /**
     * The intent that starts the app from its launcher entry, brought to the front as a new task.
     * An intent with no target when the app has no launcher entry.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = null;
        if (context != null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent == null) {
            intent = new Intent();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * Extras of the app's launch intent when a local push notification is tapped: the push
     * service the message came through and the message JSON. The push service reports the tap as
     * a click of that message (PushImpl then opens the message's uri or brings the app forward).
     */
    public static final String EXTRA_PUSH_CHANNEL = "allin_push_channel";
    public static final String EXTRA_PUSH_CONTENT = "allin_push_content";

    /**
     * Shows a pushed message as a local notification with the message title. Tapping it opens the
     * app with the message (EXTRA_PUSH_CHANNEL, EXTRA_PUSH_CONTENT). pushChannel is the push
     * service it came through. Each message id gets its own notification; the same id replaces it.
     */
    public static void showNotify(PushMessageData data, String pushChannel) {
        if (data == null) {
            return;
        }
        Context context = GlobalData.getContext();
        if (context == null) {
            return;
        }
        Log.d(TAG, "showNotify from " + pushChannel + ": " + data.mPushId);
        Intent intent = getLaunchIntent(context);
        intent.putExtra(EXTRA_PUSH_CHANNEL, pushChannel);
        intent.putExtra(EXTRA_PUSH_CONTENT, data.mContent);
        int id = TextUtils.isEmpty(data.mPushId) ? sNotifyId.incrementAndGet() : data.mPushId.hashCode();
        notify(context, id, data.mTitle, null, intent);
    }

    /**
     * Shows a local notification with the title and text. Tapping it starts the intent; an intent
     * that names nothing to start (such as new Intent()) opens the app instead.
     */
    public static void showNotify(String title, String content, Intent intent) {
        Context context = GlobalData.getContext();
        if (context == null) {
            return;
        }
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = getLaunchIntent(context);
        }
        notify(context, sNotifyId.incrementAndGet(), title, content, intent);
    }

    private static void notify(Context context, int id, String title, String content, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(TextUtils.isEmpty(title) ? appName : title)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }
        try {
            manager.notify(id, builder.build());
        } catch (Exception e) {
            // e.g. POST_NOTIFICATIONS not granted on Android 13+
            Log.w(TAG, "notify: " + e);
        }
    }
}
