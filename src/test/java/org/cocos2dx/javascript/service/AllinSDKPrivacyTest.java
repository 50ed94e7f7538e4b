/*
 * On a first start with no stored consent, the prompt is shown and nothing reaches the script
 * until Agree is tapped. The tap then sends one agree call, sets the stored state and removes the
 * prompt.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import launcher.AppLauncher;

/** First start: nothing agreed yet. AllinSDKPrivacyAgreedTest is the next start. */
@RunWith(RobolectricTestRunner.class)
public class AllinSDKPrivacyTest {

    @Test
    public void promptShowsAndAgreeReachesTheScript() throws Exception {
        AppLauncher.launch();
        assertFalse(AllinSDK.getOverseaPrivacyState());
        assertTrue(AppLauncher.screenTexts().contains("Agree"));
        // An empty list proves the agree call is not sent before the tap.
        assertTrue(Cocos2dxJavascriptJavaBridge.EVALUATED.isEmpty());

        AppLauncher.tap("Agree");
        assertEquals(List.of("Platform.onOverseaPrivacyAgree()"), Cocos2dxJavascriptJavaBridge.EVALUATED);
        assertTrue(AllinSDK.getOverseaPrivacyState());
        assertFalse(AppLauncher.screenTexts().contains("Agree"));
    }
}
