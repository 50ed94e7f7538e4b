/*
 * Follows a cold start from the launcher intent. SplashActivity must be the launch target and must
 * hand over through a game.action.Main intent to AppActivity. That activity must then become
 * SDKWrapper's main activity, with the SDK already asking for privacy consent.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.cocos2dx.javascript.service.AllinSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToAppActivityWhichStartsTheGameServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is resolved from the manifest's launcher entry, so changing the launch
        // activity there fails the next assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        AppLauncher.settle();
        // peek leaves the intent queued, so followStartedActivities below still starts it.
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals("game.action.Main", next.getAction());
        assertEquals(app.getPackageName(), next.getPackage());

        // Returns the activity left on top after the queued starts are followed, which must be the
        // game activity.
        Activity top = AppLauncher.followStartedActivities();
        assertTrue(top instanceof AppActivity);
        assertSame(top, SDKWrapper.getInstance().mainActive);
        // AllinSDK, created by name, initialised the SDK, which asks for privacy consent first.
        assertTrue(AppLauncher.screenTexts().contains("Agree"));
        assertEquals("2.0.19", AllinSDK.getVersion());
    }
}
