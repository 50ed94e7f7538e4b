/*
 * Runs the app with the privacy preference already set to agreed, as a previous start would leave
 * it. It checks that the agree notice goes to the script at launch with no prompt shown. It also
 * checks that push registration and install activation each reached the back end once.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/** The next start: the consent an earlier start stored is on the device before the app starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AllinSDKPrivacyAgreedTest.AgreedEarlier.class)
public class AllinSDKPrivacyAgreedTest {

    /**
     * Writes the preference in attachBaseContext before calling super, so the value is stored
     * before the application's own start-up code runs; commit() writes synchronously, unlike
     * apply().
     */
    public static class AgreedEarlier extends LauncherApplication {
        @Override
        protected void attachBaseContext(Context base) {
            base.getSharedPreferences("allin_sdk_privacy", Context.MODE_PRIVATE).edit()
                    .putBoolean("oversea_privacy_state", true).commit();
            super.attachBaseContext(base);
        }
    }

    @Test
    public void agreeIsSentAtOnceAndTheConsentedStartRuns() throws Exception {
        AppLauncher.launch();
        // Exactly one script string, so nothing else is sent to the script during this start.
        assertEquals(List.of("Platform.onOverseaPrivacyAgree()"), Cocos2dxJavascriptJavaBridge.EVALUATED);
        assertFalse(AppLauncher.screenTexts().contains("Agree"));
        assertTrue(AllinSDK.getOverseaPrivacyState());
        // the work that waits for consent ran from app create: push registered, the install activated
        BackendServer backend = LauncherApplication.backend();
        // One request each; a repeated registration or activation would show up as a count of 2.
        assertEquals(1, backend.requests("/game/push/register").size());
        assertEquals(1, backend.requests("/app/ad/active").size());
    }
}
