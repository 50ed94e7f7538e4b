/*
 * Calls exitApp twice on a consented app. When the player cancels the SDK's confirm dialog, the
 * callback doesn't run and the game keeps running. When the player confirms, the callback runs
 * once and the game's activity finishes.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

/** exitApp, with a channel that leaves the exit to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class ExitAppTest {

    @Test
    public void thePlayerConfirmsTheExitThenTheGameIsToldAndItsActivitiesFinish() throws Exception {
        Activity game = AppLauncher.launch();
        AppLauncher.tap("Agree");
        final List<String> exits = new ArrayList<>();

        // For this channel exitApp returns true and shows the dialog after settling.
        assertTrue(AllInSDKClient.exitApp(() -> exits.add("exit")));
        AppLauncher.settle();
        // The dialog's texts, top to bottom.
        assertEquals(List.of("Exit game", "Do you want to exit the game?", "Cancel", "Exit"), AppLauncher.screenTexts());
        AppLauncher.tap("Cancel");
        assertTrue(exits.isEmpty());
        assertFalse(game.isFinishing());

        AllInSDKClient.exitApp(() -> exits.add("exit"));
        AppLauncher.settle();
        AppLauncher.tap("Exit");
        // Exactly one "exit": the cancelled dialog added nothing.
        assertEquals(List.of("exit"), exits);
        assertTrue(game.isFinishing());
    }
}
