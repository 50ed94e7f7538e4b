/*
 * Plays three rewarded videos through AdManager.playRewardAd. The first shows, rewards and closes;
 * the second cannot show because its main activity is destroyed; the third finds no fill after
 * StandInAds.reset(). Each case starts a fresh AdSteps, so its sent and tracked lists hold only
 * that case's output.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.StandInAds;

import org.cocos2dx.javascript.SDKWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import launcher.AppLauncher;

/** The game's rewarded video through AdManager, and a load that fails. */
@RunWith(RobolectricTestRunner.class)
public class AdRewardTest {

    @Test
    public void rewardedVideoPlaysRewardsAndClosesAndAFailedLoadIsSent() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");

        AdSteps steps = new AdSteps();
        // The first argument comes back as AdId and the third as level in every tracked entry,
        // e.g. reward_1/3/3.
        AdManager.playRewardAd("reward_1", "1", "3");
        AppLauncher.settle();
        // The reward is already sent before Close; closing then adds onAdReward(false) and
        // onAdCompletion(0).
        assertEquals(List.of("Platform.onAdRewardPlay()", "Platform.onAdReward(true)"), steps.sent());
        assertTrue(AppLauncher.screenTexts().contains("Ad"));
        AppLauncher.tap("Close");
        assertEquals(List.of("Platform.onAdRewardPlay()", "Platform.onAdReward(true)",
                "Platform.onAdReward(false)", "Platform.onAdCompletion(0)"), steps.sent());
        assertEquals(List.of("reward_1/3/3", "reward_1/3/7", "reward_1/3/20", "reward_1/3/40", "reward_1/3/60",
                "reward_1/3/99", "reward_1/3/30"), steps.tracked());

        // One whose activity is gone (destroyed by a recreation, not finishing) fails to show.
        SDKWrapper.getInstance().mainActive = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        steps = new AdSteps();
        AdManager.playRewardAd("reward_3", "1", "4");
        AppLauncher.settle();
        // No onAdRewardPlay is sent here, and the completion code is 105 rather than the 0 of the
        // shown ad.
        assertEquals(List.of("Platform.onAdReward(false)", "Platform.onAdCompletion(105)"), steps.sent());
        assertEquals(List.of("reward_3/4/3", "reward_3/4/7", "reward_3/4/99", "reward_3/4/35"), steps.tracked());

        // After reset the load fails with no fill, so only onADLoadFaild is sent and tracking
        // stops after two steps.
        StandInAds.reset();
        steps = new AdSteps();
        AdManager.playRewardAd("reward_2", "2", "5");
        AppLauncher.settle();
        assertEquals(List.of("Platform.onADLoadFaild(101,\"admob rewardVideo Load Error:[3]:"
                + "No fill: no ad for ad unit YOUR_REWARD_VIDEO_AD_UNIT_ID\")"), steps.sent());
        assertEquals(List.of("reward_2/5/3", "reward_2/5/5"), steps.tracked());
    }
}
