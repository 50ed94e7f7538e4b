package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kwai.common.internal.config.ConfigTask;

import java.util.function.BooleanSupplier;

import launcher.AppLauncher;
import launcher.LauncherApplication;

/**
 * The player's side of the tests of the facade's managers: the app started as a device starts it,
 * the privacy terms agreed and the player signed in the way the game does it.
 */
public final class GameSession {
    private GameSession() {
    }

    /** Starts the app and agrees to the privacy terms; returns the game's activity. */
    public static Activity started() throws Exception {
        Activity top = AppLauncher.launch();
        AppLauncher.tap("Agree");
        return top;
    }

    /** Signs in as the game does (AllinSDK.login) on a started app. */
    public static void signIn() throws Exception {
        AppLauncher.call("login()");
        assertFalse(AllInSDKClient.getGameId().isEmpty());
    }

    /** An operator's setting on the back end, fetched again by the SDK as it does in the foreground. */
    public static void setting(String key, Object value) throws Exception {
        LauncherApplication.backend().putConfig(null, key, value);
        ConfigTask.requestConfig(null);
        AppLauncher.settle();
    }

    /**
     * Runs the main looper's due tasks, without moving its clock, until done (at most 10 s): for a
     * call whose own timeout settle() would run at once, before the back end's answer arrives.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
