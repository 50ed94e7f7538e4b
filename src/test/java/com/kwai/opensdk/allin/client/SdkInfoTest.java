/*
 * Checks what the client API reports about the player, channel, config and available features
 * around a login against the launcher's back end. Before login the game id is empty. After the
 * welcome message is set and the engine-side login completes, the test compares the id, token,
 * new-user flag, toast text and user callback with the back end's account records. Channel params
 * set last feed both getTestId and the config, and an empty map is rejected.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.kwai.common.internal.config.AppConfig;
import com.kwai.common.user.User;

import org.cocos2dx.javascript.service.AllinSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/** User info and settings. */
@RunWith(RobolectricTestRunner.class)
public class SdkInfoTest {

    @Test
    public void userInfoAndSettingsComeFromTheLoginTheConfigAndThePlugins() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        // After Agree but with no login yet, the game id is an empty string, not null.
        assertEquals("", AllInSDKClient.getGameId());
        // the config names no customer service page
        assertFalse(AllInSDKClient.apiAvailable("showCustomServicePage"));

        // Set before login, so the toast after login is the player name, a comma and this text,
        // e.g. "<name>, ready for take-off".
        AllInSDKClient.setWelcomeMessage("ready for take-off");
        AllinSDK.login();
        AppLauncher.settle();
        String gameId = AllInSDKClient.getGameId();
        // The back end holds exactly one account, and its id is the one the SDK now reports.
        assertEquals(List.of(gameId), backend.accountIds());
        assertTrue(backend.isTokenValid(gameId, AllInSDKClient.getGameToken()));
        assertTrue(AllInSDKClient.isNewUser());
        String name = backend.accountInfo(gameId).getString("user_name");
        assertEquals(name + ", ready for take-off", ShadowToast.getTextOfLatestToast());
        final List<User> users = new ArrayList<>();
        // settle runs the pending work, so the callback has filled users before it is read.
        AllInSDKClient.getUserInfo(users::add);
        AppLauncher.settle();
        assertEquals(gameId, users.get(0).getGame_id());
        assertEquals(name, users.get(0).getUser_name());

        assertEquals("google", AllInSDKClient.getChannel());
        assertEquals("2.4.0", AllInSDKClient.getChannelSdkVersion());
        AppConfig config = AllInSDKClient.getConfig();
        assertEquals("YOUR_KS_APP_ID", config.getAppId());
        assertEquals("release", config.getEnv());

        // the channel's user plugin lists its methods; plugins count by their class names; the
        // account manager of this API is the "ks" channel's
        assertTrue(AllInSDKClient.apiAvailable("logoff"));
        // apiAvailable takes both method names and plugin class names: logoff and PushImpl are
        // found, showFloat and AutoRenewal are not.
        assertFalse(AllInSDKClient.apiAvailable("showFloat"));
        assertTrue(AllInSDKClient.apiAvailable("PushImpl"));
        assertFalse(AllInSDKClient.apiAvailable("AutoRenewal"));
        assertFalse(AllInSDKClient.apiAvailable("showAccountManager"));

        Map<String, String> params = new HashMap<>();
        params.put("test_id", "QA-7");
        AllInSDKClient.setChannelParams(params);
        assertEquals("QA-7", AllInSDKClient.getTestId());
        assertEquals("QA-7", AllInSDKClient.getConfig().getTestId());
        // An empty params map throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AllInSDKClient.setChannelParams(new HashMap<>()));
    }
}
