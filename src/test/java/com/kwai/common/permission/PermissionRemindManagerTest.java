package com.kwai.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        AppLauncher.launch();
        assertTrue(AppLauncher.screenTexts().contains("Agree"));

        final List<String> calls = new ArrayList<>();
        PermissionRemindManager.getInstance().setPrivacyAgreeListener(() -> calls.add("sdk"));
        PermissionRemindManager.getInstance().setAllinPrivacyAgreeListener(() -> calls.add("game 1"));
        AllInSDKClient.setPermissionListener(() -> calls.add("game 2"));

        // refusing asks again; Back returns to the prompt
        AppLauncher.tap("Disagree");
        assertTrue(AppLauncher.screenTexts().contains("Notice"));
        AppLauncher.tap("Back");
        assertTrue(calls.isEmpty());
        assertFalse(PermissionRemindManager.isPrivacyEnable());

        AppLauncher.tap("Agree");
        assertEquals(List.of("sdk", "game 1", "game 2"), calls);
        assertFalse(AppLauncher.screenTexts().contains("Agree"));
        // kept where the next start reads it
        assertTrue(app.getSharedPreferences("allin_sdk_privacy", Context.MODE_PRIVATE)
                .getBoolean("oversea_privacy_state", false));

        // agreed: a listener set now runs at once, one set before does not run again
        AllInSDKClient.setPermissionListener(() -> calls.add("late"));
        AllInSDKClient.setOverseaPrivacyState(app, true);
        AppLauncher.settle();
        assertEquals(List.of("sdk", "game 1", "game 2", "late"), calls);
    }
}
