/*
 * Drives the SDK's privacy API against the launcher's back end. The test points the config's
 * privacy page at the back end and launches the game. It then checks that the policy and agreement
 * pages open as web view activities, and that the consent state follows both the player's Agree
 * tap and the game's own setter. All steps share one SDK state, so their order matters: consent is
 * given before the prompt is re-enabled, and withdrawn before the listener is expected to fire.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.kwai.common.internal.web.KwaiWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/** The privacy API. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyApiTest {

    @Test
    public void pagesOpenFromTheConfigAndTheConsentFollowsThePlayerAndTheGame() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        // Stored before the launch, so the privacy URL asserted below is the one the SDK was given
        // by the config.
        backend.putConfig(null, "protocolUrls", new JSONObject().put("privacy", backend.url() + "/pages/privacy"));
        Application app = RuntimeEnvironment.getApplication();
        Activity game = AppLauncher.launch();
        // The launch alone must not set the consent.
        assertFalse(AllInSDKClient.getOverseaPrivacyState(app));

        AllInSDKClient.showPrivacyPolicy(game);
        // getNextStartedActivity takes the next started intent, so each call here yields the page
        // opened by the show call just before it.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(KwaiWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(backend.url() + "/pages/privacy", page.getStringExtra(KwaiWebViewActivity.EXTRA_URL));
        assertEquals("Privacy Policy", page.getStringExtra(KwaiWebViewActivity.EXTRA_TITLE));
        AllInSDKClient.showUserAgreement(game);
        page = shadowOf(app).getNextStartedActivity();
        // Only the suffix is checked for the agreement page, because this test's config sets no
        // URL for it.
        assertTrue(page.getStringExtra(KwaiWebViewActivity.EXTRA_URL).endsWith("/policy"));
        assertEquals("User Agreement", page.getStringExtra(KwaiWebViewActivity.EXTRA_TITLE));

        // Agree sets the consent, so re-enabling the prompt afterwards must not show it again.
        AppLauncher.tap("Agree");
        assertTrue(AllInSDKClient.getOverseaPrivacyState(app));
        AllInSDKClient.enableOverseaPrivacy(true);
        AppLauncher.settle();
        assertFalse(AppLauncher.screenTexts().contains("Agree"));

        // the game withdraws the consent: the prompt asks again
        AllInSDKClient.setOverseaPrivacyState(app, false);
        assertFalse(AllInSDKClient.getOverseaPrivacyState(app));
        // With consent withdrawn, the listener must fire exactly once when the re-shown prompt is
        // accepted.
        final List<String> agreed = new ArrayList<>();
        AllInSDKClient.setPermissionListener(() -> agreed.add("agree"));
        AllInSDKClient.enableOverseaPrivacy(true);
        AppLauncher.settle();
        AppLauncher.tap("Agree");
        assertEquals(List.of("agree"), agreed);
        assertTrue(AllInSDKClient.getOverseaPrivacyState(app));
    }
}
