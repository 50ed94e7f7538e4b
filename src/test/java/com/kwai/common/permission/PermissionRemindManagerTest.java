/*
 * Walks the oversea privacy prompt through a refusal and an agreement, checking that no listener
 * runs before agreement and that agreement runs each one once in a fixed order. It also checks
 * that the consent is stored in shared preferences and that a listener set after agreement runs at
 * once.
 */
package com.kwai.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class PermissionRemindManagerTest {

    @Test
    public void promptShowsUntilAgreedThenEveryListenerRunsOnceAndTheConsentIsStored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Activity.class).setup();
        PermissionRemindManager manager = PermissionRemindManager.getInstance();
        final List<String> calls = new ArrayList<>();
        manager.setAllinPrivacyAgreeListener(() -> calls.add("game 1"));
        manager.setPrivacyAgreeListener(() -> calls.add("sdk"));
        // A second game listener is added, not swapped in: both game listeners run on agreement.
        manager.setAllinPrivacyAgreeListener(() -> calls.add("game 2"));
        manager.enableOverseaPrivacy(true);
        AppLauncher.settle();
        assertTrue(AppLauncher.screenTexts().contains("Agree"));

        // refusing asks again; Back returns to the prompt
        AppLauncher.tap("Disagree");
        assertTrue(AppLauncher.screenTexts().contains("Notice"));
        AppLauncher.tap("Back");
        // Refusing and going back neither runs a listener nor marks privacy as enabled.
        assertTrue(calls.isEmpty());
        assertFalse(PermissionRemindManager.isPrivacyEnable());
        assertTrue(AppLauncher.screenTexts().contains("Agree"));

        AppLauncher.tap("Agree");
        // The SDK's listener runs before the game's, and the game's run in the order they were
        // set, whatever the order of the set calls.
        assertEquals(List.of("sdk", "game 1", "game 2"), calls);
        assertFalse(AppLauncher.screenTexts().contains("Agree"));
        // kept where the next start reads it
        assertTrue(app.getSharedPreferences("allin_sdk_privacy", Context.MODE_PRIVATE)
                .getBoolean("oversea_privacy_state", false));

        // agreed: a listener set now runs at once, one set before does not run again
        manager.setAllinPrivacyAgreeListener(() -> calls.add("late"));
        // Setting the state again runs none of the three earlier listeners a second time; only
        // "late" is added to the list.
        manager.setOverseaPrivacyState(app, true);
        assertEquals(List.of("sdk", "game 1", "game 2", "late"), calls);
    }
}
