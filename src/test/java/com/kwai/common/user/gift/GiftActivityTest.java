/*
 * Checks a gift activity's switch and the player's status for it against back-end config, with
 * only "gift_activity_CERTIFICATION" set to true. A status check before sign-in fails with 2004.
 * After sign-in, CERTIFICATION's switch reads true and BIND_PHONE's false, and each status comes
 * back with code 0 and an empty message. A null type fails with -1001, and the status request
 * carries the SDK's game id.
 */
package com.kwai.common.user.gift;

import static org.junit.Assert.assertEquals;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {

    @Test
    public void switchAndPlayerStatusOfAnActivityComeFromTheBackEnd() throws Exception {
        GameSession.started();
        LauncherApplication.backend().putConfig(null, "gift_activity_CERTIFICATION", true);
        final List<Object> results = new ArrayList<>();
        KwaiGameGiftActivityTypeListener status = (code, msg, open) -> results.add(code + " " + msg + " " + open);
        // No player is signed in yet, so this check ends as "2004 not login false".
        AllInSDKClient.checkGiftActivityStatus(KwaiGameGiftActivityType.CERTIFICATION, status);
        AppLauncher.settle();

        GameSession.signIn();
        AllInSDKClient.getActivitySwitch(KwaiGameGiftActivityType.CERTIFICATION, results::add);
        AppLauncher.settle();
        AllInSDKClient.getActivitySwitch(KwaiGameGiftActivityType.BIND_PHONE, results::add);
        AppLauncher.settle();
        AllInSDKClient.checkGiftActivityStatus(KwaiGameGiftActivityType.CERTIFICATION, status);
        AppLauncher.settle();
        AllInSDKClient.checkGiftActivityStatus(KwaiGameGiftActivityType.BIND_PHONE, status);
        AppLauncher.settle();
        // A null activity type is refused with -1001, and open stays false.
        AllInSDKClient.checkGiftActivityStatus(null, status);
        AppLauncher.settle();
        assertEquals(Arrays.asList("2004 not login false", true, false, "0  true", "0  false",
                "-1001 activity type is null false"), results);
        // lastRequest gives the most recent status request, so its game_id comes from the last
        // checkGiftActivityStatus call that reached the back end.
        assertEquals(AllInSDKClient.getGameId(),
                LauncherApplication.backend().lastRequest("/gift-pack/activity/status").param("game_id"));
    }
}
