/*
 * Builds the game activity, registers an SDK lifecycle listener with GlobalData, and then drives
 * five events: an activity result, a new intent, a permission answer, a stop-and-restart and an
 * orientation change. It checks that each event reaches the listener once, in the order it
 * happened. The listener writes one string per callback into a shared list, so the final assertion
 * checks both what arrived and the sequence.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

/** The game activity's callbacks reach the SDK's lifecycle listeners through SDKWrapper and AllinSDK. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCallbacksTest {

    @Test
    public void resultsIntentsPermissionsRestartAndConfigurationReachTheListeners() throws Exception {
        // setup() takes the activity through create, start and resume before any listener exists,
        // so those first callbacks are never recorded.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        AppLauncher.settle();
        final List<String> calls = new ArrayList<>();
        // Only these five callbacks are overridden, so only they add entries to calls.
        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode + " " + resultCode + " " + data.getStringExtra("k"));
            }

            @Override
            public void onNewIntent(Activity a, Intent intent) {
                calls.add("intent " + intent.getAction());
            }

            @Override
            public void onRequestPermissionsResult(Activity a, int requestCode, String[] permissions, int[] grantResults) {
                calls.add("permissions " + requestCode + " " + permissions[0] + " " + grantResults[0]);
            }

            @Override
            public void onRestart(Activity a) {
                // Records whether the listener got the very instance the controller built, which
                // the assertion expects to be true.
                calls.add("restart " + (a == activity));
            }

            @Override
            public void onConfigurationChanged(Activity a, Configuration newConfig) {
                calls.add("configuration " + newConfig.orientation);
            }
        });

        // The shadow invokes the activity's onActivityResult directly, as if a launched activity
        // had returned request 7 with the extra k=v.
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        controller.newIntent(new Intent("open.from.push"));
        activity.onRequestPermissionsResult(9, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Of this chain only restart() produces an entry, because the listener overrides onRestart
        // and none of pause, stop, start or resume.
        controller.pause().stop().restart().start().resume();
        // Copying the current configuration means orientation is the only field that differs from
        // what the activity already has.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        assertEquals(List.of("result 7 " + Activity.RESULT_OK + " v", "intent open.from.push",
                "permissions 9 android.permission.CAMERA " + PackageManager.PERMISSION_DENIED,
                "restart true", "configuration " + Configuration.ORIENTATION_LANDSCAPE), calls);
    }
}
