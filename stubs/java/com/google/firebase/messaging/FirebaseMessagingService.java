// Stand-in for Firebase Cloud Messaging (firebase-messaging), which can't be had here; only the
// members the app calls, plus FirebaseMessaging.deliverMessage for a test or launcher.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's service (firebase-messaging), called members only. The
 * app declares its subclass with the intent filter action com.google.firebase.MESSAGING_EVENT;
 * FirebaseMessaging creates it and calls onMessageReceived for each message handed in and
 * onNewToken for each token it issues, on its own background thread, as the library does.
 */
public abstract class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public FirebaseMessagingService() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Gives a service made by FirebaseMessaging its context before a call.
     */
    final void attach(Context context) {
        attachBaseContext(context);
    }
}
