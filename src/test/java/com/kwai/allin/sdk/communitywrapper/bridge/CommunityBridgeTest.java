/*
 * Drives the community bridge through the SDK's web page. The switch is enabled in the backend
 * config, the user logs in, and the page is opened directly on the user-center URL. Two
 * custom-scheme URLs are then fed to its WebViewClient: one must answer a named JavaScript
 * callback, and the other must open the community home and log an entrance-click event carrying
 * the app id.
 */
package com.kwai.allin.sdk.communitywrapper.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.utils.DataUtil;
import com.kwai.kanas.Kanas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class CommunityBridgeTest {

    @Test
    public void theSdkPageAsksForTheCommunitySwitchAndOpensTheCommunity() throws Exception {
        // Set before launch, so the switch is on when the SDK first reads its config.
        LauncherApplication.backend().putConfig(null, "communityEnable", true);
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        AppLauncher.call("login()");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KwaiWebViewActivity.class)
                .putExtra(KwaiWebViewActivity.EXTRA_URL, LauncherApplication.backend().url() + "/user-center");
        KwaiWebViewActivity page = Robolectric.buildActivity(KwaiWebViewActivity.class, intent).setup().get();
        // The web view sits two levels down: the first child of the first child of
        // allin_web_container.
        ViewGroup container = (ViewGroup) ((ViewGroup) page.findViewById(
                page.getResources().getIdentifier("allin_web_container", "id", page.getPackageName()))).getChildAt(0);
        WebView webView = (WebView) container.getChildAt(0);
        ShadowWebView shadow = shadowOf(webView);

        // A true return means the client handled the URL itself instead of loading it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "com.kwai.game.sdk://communitySwitch?callback=onSwitch"));
        AppLauncher.settle();
        // The callback name is taken from the URL's callback parameter, and the answer is passed
        // as its JSON argument.
        assertEquals("onSwitch({\"result\":1,\"msgCount\":0})", shadow.getLastEvaluatedJavascript());

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "com.kwai.game.sdk://community"));
        AppLauncher.settle();
        // Only the part of the first log line before " game info" is compared, so the game details
        // that follow do not matter.
        assertEquals("open HOME props {\"from\":\"user_center\"}",
                ShadowLog.getLogsForTag("CommunityRNHost").get(0).msg.split(" game info")[0]);
        Kanas.LoggedEvent click = null;
        // Keeps the last matching event; if none was logged, click stays null and the next line
        // throws.
        for (Kanas.LoggedEvent event : Kanas.getLoggedEvents()) {
            click = "allin_sdk_community_entrance_click".equals(event.name) ? event : click;
        }
        assertEquals(DataUtil.getAppId(), click.params.getString("app_id"));
    }
}
