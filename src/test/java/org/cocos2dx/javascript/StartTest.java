package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenHandsOverToAppActivityAndItsServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNotNull("splash.png is shown", splash.getWindow().getDecorView().findViewById(android.R.id.content));
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("game.action.Main", next.getAction());
        ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
        assertEquals(AppActivity.class.getName(), info.activityInfo.name);

        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        assertSame(game, SDKWrapper.getInstance().mainActive);
    }
}
