/*
 * Checks that the feedback page needs a signed-in player and carries the labels the game
 * registered. Before sign-in, showFeedBackActivity returns false and the page URL has no cookie.
 * After GameSession.signIn, the labels appear as a cookie on that URL, and the call opens
 * AllInWebViewActivity with the URL as its webview_url extra.
 */
package com.kwai.opensdk.kwaigame.client.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;

import com.kwai.common.FeaturesListType;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void theFeedbackPageOpensForASignedInPlayerWithTheGamesLabels() throws Exception {
        Activity activity = GameSession.started();
        String url = LauncherApplication.backend().url() + "/files/feedback.html";
        // The feedback URL comes from the session setting and points at a file the back end
        // serves.
        GameSession.setting("feedbackUrl", url);
        Map<String, String> labels = new HashMap<>();
        labels.put("role_name", "Ace");
        // Registered before sign-in; the cookie check after sign-in shows the labels are kept
        // until then.
        AllInSDKClient.registerFeatures(FeaturesListType.FEED_BACK, labels);
        assertFalse(AllInSDKClient.showFeedBackActivity(activity));
        assertEquals(null, CookieManager.getInstance().getCookie(url));

        // Set on sign-in, with the page the back end names.
        GameSession.signIn();
        assertTrue(CookieManager.getInstance().getCookie(url).contains("role_name=Ace"));
        assertTrue(AllInSDKClient.showFeedBackActivity(activity));
        // The started intent shows which activity and URL the SDK chose.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.kwai.common.internal.web.AllInWebViewActivity", page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("webview_url"));
    }
}
