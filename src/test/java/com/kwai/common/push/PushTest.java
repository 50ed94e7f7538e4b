/*
 * Runs push end to end: the app starts, the privacy prompt is agreed, the game logs in, and the
 * backend is checked to hold the Firebase token. A delivered message is acked on arrival and
 * shown, a tap on it is acked as a click and reported once to the game's push callback, a repeat
 * of the same push_id is not shown, and an id that is a prefix of an earlier one still is. It ends
 * by checking the notification-enabled query and the settings screen the SDK opens.
 */
package com.kwai.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.provider.Settings;

import com.google.firebase.messaging.FirebaseMessaging;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenReportedMessageShownAckedClickedOnceAndNotificationSetting() throws Exception {
        AppLauncher.launch();
        // The privacy prompt is agreed before login so the SDK gets past it.
        AppLauncher.tap("Agree");
        final List<JSONObject> notified = new ArrayList<>();
        AllInSDKClient.setPushCallback(notified::add);
        AppLauncher.call("login()");
        BackendServer backend = LauncherApplication.backend();
        JSONObject registered = backend.pushTokens(AllInSDKClient.getGameId());
        // The backend keeps the token in a map keyed by the channel's type number as a string, and
        // the stored value must equal the token Firebase hands out.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                registered.getJSONObject("token").getString(String.valueOf(PushChannel.FIREBASE.mType)));

        // a message: acked on arrival and shown as a notification
        Map<String, String> data = new HashMap<>();
        data.put("push_id", "p-1001");
        data.put("push_info", "cb-1001");
        data.put("title", "Daily reward");
        data.put("body", "Your chest is ready");
        // deliverMessage returning true means the message reached the messaging service.
        assertTrue(FirebaseMessaging.deliverMessage("sender", "m-1", data));
        AppLauncher.settle();
        assertEquals("[Daily reward]", AppLauncher.notificationTitles().toString());

        // the player taps it: acked as a click, and the game hears the click
        AppLauncher.tap("Daily reward");
        // Running the activities the tap started is what delivers the click intent, so the click
        // is counted only after this step.
        AppLauncher.followStartedActivities();
        assertEquals(1, notified.size());
        JSONObject click = notified.get(0);
        // Action 1 marks a click; the callback also carries the message's title and body and, in
        // payload, its push_info.
        assertEquals(1, click.getInt("action"));
        JSONObject info = click.getJSONObject("info");
        assertEquals("Daily reward|Your chest is ready|cb-1001", info.getString("title") + "|"
                + info.getString("body") + "|" + info.getJSONObject("payload").getString("push_info"));
        List<String> acks = new ArrayList<>();
        for (JSONObject ack : backend.pushAcks()) {
            acks.add(ack.getString("kind") + ":" + ack.getString("callback"));
        }
        // Both acks carry push_info as the callback value, arrival first and click second.
        assertEquals("[ack_arrive:cb-1001, ack_click:cb-1001]", acks.toString());

        // the same message again is not shown again
        FirebaseMessaging.deliverMessage("sender", "m-1", data);
        AppLauncher.settle();
        // The repeat uses push_id p-1001 again and yields no shown notification.
        assertTrue(AppLauncher.notificationTitles().isEmpty());

        // an id that an earlier id contains is still a new message
        data.put("push_id", "p-100");
        data.put("push_info", "cb-100");
        data.put("title", "Weekly reward");
        assertTrue(FirebaseMessaging.deliverMessage("sender", "m-2", data));
        AppLauncher.settle();
        assertEquals("[Weekly reward]", AppLauncher.notificationTitles().toString());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        final boolean[] enabled = {true};
        AllInSDKClient.isNotificationEnable(state -> enabled[0] = state);
        // The callback has already run when the assert reads the array, so the state is handed
        // over before isNotificationEnable returns.
        assertFalse(enabled[0]);
        AllInSDKClient.openNotification();
        // With notifications off, openNotification starts the app's notification settings screen,
        // which Robolectric records as the next started activity.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
