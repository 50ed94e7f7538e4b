/*
 * Starts the app, has the back end name a page for the "shop" quick-jump key and leave "arena"
 * unset, then checks both keys and jumps to each. It expects "shop" to be enabled and to open the
 * in-app web activity on that page. It expects "arena" to be reported disabled and its jump to
 * fail with 1004.
 */
package com.kwai.common.quickjump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class QuickJumpTest {

    @Test
    public void aKeyJumpsToThePageTheBackEndNamesAndAnUnknownKeyDoesNot() throws Exception {
        GameSession.started();
        String shop = LauncherApplication.backend().url() + "/files/shop.html";
        LauncherApplication.backend().putConfig(null, "quick_jump_shop", shop);
        final List<Object> results = new ArrayList<>();
        // Only the back end holds the key so far: no asynchronous check has answered yet, so the
        // synchronous check still gives false.
        assertFalse(AllInSDKClient.checkQuickJumpEnable("shop"));
        AllInSDKClient.checkQuickJumpEnable("shop", enable -> results.add(enable));
        // settle() after each call lets that callback run before the next call, so results keep
        // call order: true for shop, false for arena, then the arena failure.
        AppLauncher.settle();
        AllInSDKClient.checkQuickJumpEnable("arena", enable -> results.add(enable));
        AppLauncher.settle();
        AllInSDKClient.quickJump("arena", (code, msg) -> results.add(code + " " + msg));
        AppLauncher.settle();
        assertEquals(Arrays.asList(true, false, "1004 quick jump not enabled for arena"), results);
        // The synchronous check answers from the back end's last answer for the key.
        assertTrue(AllInSDKClient.checkQuickJumpEnable("shop"));

        results.clear();
        AllInSDKClient.quickJump("shop", (code, msg) -> results.add(code + " " + msg));
        AppLauncher.settle();
        assertEquals(Collections.singletonList("0 success"), results);
        // A successful jump starts the web activity, and the page address travels in its
        // "extra_url" extra, equal to the configured shop URL.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.kwai.common.internal.web.KwaiWebViewActivity", web.getComponent().getClassName());
        assertEquals(shop, web.getStringExtra("extra_url"));
    }
}
