/*
 * Shows the game's interstitial after consent and closes it. It checks the on-screen Ad text,
 * AdManager's isAdShowing flag, the script strings sent and the AdPath4 steps tracked.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import launcher.AppLauncher;

/** The game's interstitial through AdManager shows and closes. */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialTest {

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");

        // Created before the show, so sent() and tracked() cover only what this ad produces.
        AdSteps steps = new AdSteps();
        AdManager.showInterstitialAd();
        AppLauncher.settle();
        assertTrue(AppLauncher.screenTexts().contains("Ad"));
        assertTrue(AdManager.getInstance().isAdShowing);
        AppLauncher.tap("Close");
        assertFalse(AppLauncher.screenTexts().contains("Ad"));
        assertFalse(AdManager.getInstance().isAdShowing);
        // The game's one ad listener serves the interstitial too.
        assertEquals(List.of("Platform.onAdRewardPlay()", "Platform.onAdReward(false)"), steps.sent());
        // The expected entries carry the rewarded unit id with level 0, and the steps 7, 20 and 99
        // in that order.
        assertEquals(List.of("YOUR_REWARD_VIDEO_AD_UNIT_ID/0/7", "YOUR_REWARD_VIDEO_AD_UNIT_ID/0/20",
                "YOUR_REWARD_VIDEO_AD_UNIT_ID/0/99"), steps.tracked());
    }
}
