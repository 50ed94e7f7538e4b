package com.kwai.google.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.common.user.UserType;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;

/**
 * The account manager page binds Google and binds and unbinds an email; bindUserAccount and
 * unBindUserAccount do one operation without the page. Each result is the one the back end gives.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private static final String EMAIL = "player@mail.example";

    @Test
    public void bindAndUnbindGoogleFacebookAndEmail() throws Exception {
        BackendServer backend = UserFlow.backend();
        backend.putConfig("YOUR_KS_APP_ID", "emailBindSwitch", true);
        UserFlow.start();
        // Google Player 1 already has a game account of its own.
        AllInSDKClient.login(UserFlow.LISTENER, UserType.Login.GOOGLE);
        UserFlow.awaitScreen("Google Player 1");
        UserFlow.tap("Google Player 1");
        UserFlow.awaitEvents(1);
        String googleOwner = UserFlow.lastGameId();
        AllInSDKClient.logoff(UserFlow.LISTENER);
        AllInSDKClient.login(UserFlow.LISTENER, UserType.Login.VISITOR);
        UserFlow.awaitEvents(3);
        String gameId = UserFlow.lastGameId();
        UserFlow.EVENTS.clear();

        AllInSDKClient.showAccountManager();
        UserFlow.awaitScreen("Account management");
        assertEquals(List.of("Account management", "Facebook", "Not linked", "Google", "Not linked", "Email", "Not linked"),
                AppLauncher.screenTexts());

        // The back end refuses a Google account bound to another game account, then takes another.
        UserFlow.tap("Google");
        UserFlow.tap("Google Player 1");
        UserFlow.awaitScreen("Got it");
        assertEquals(List.of("bind 1015 google"), UserFlow.EVENTS);
        assertTrue(AppLauncher.screenTexts().toString(),
                AppLauncher.screenTexts().contains("google account is bound to another account"));
        UserFlow.tap("Got it");
        UserFlow.tap("Google");
        UserFlow.tap("Google Player 2");
        UserFlow.awaitScreen("Google Player 2");
        assertEquals("bind 1017 google", UserFlow.EVENTS.get(1));
        assertNotEquals(backend.accountInfo(googleOwner).getJSONObject("binds").getString("google"),
                backend.accountInfo(gameId).getJSONObject("binds").getString("google"));

        // Email: the code the back end sent links it, and a new code unlinks it.
        UserFlow.tap("Email");
        UserFlow.type(EMAIL);
        UserFlow.tap("Next");
        UserFlow.enterEmailCode(EMAIL);
        UserFlow.awaitScreen(EMAIL);
        assertEquals("bind 1017 email", UserFlow.EVENTS.get(2));
        assertEquals(EMAIL, backend.accountInfo(gameId).getString("email"));
        UserFlow.tap(EMAIL);
        UserFlow.enterEmailCode(EMAIL);
        UserFlow.awaitEvents(4);
        assertEquals("unbind 1020 email", UserFlow.EVENTS.get(3));
        assertTrue(backend.accountInfo(gameId).isNull("email"));
        UserFlow.tapId("close_btn");

        // One operation each, without the page.
        AllInSDKClient.bindUserAccount(UserType.Login.FACEBOOK);
        UserFlow.awaitScreen("Facebook Player 1");
        // Each opening also asks for the user's binds; that answer must come before the bind's.
        UserFlow.await(() -> backend.requests("/user_info").stream().allMatch(r -> r.response != null));
        AppLauncher.followStartedActivities();
        UserFlow.tap("Facebook Player 1");
        UserFlow.awaitEvents(5);
        AllInSDKClient.bindUserAccount(UserType.Login.FACEBOOK);
        UserFlow.awaitEvents(6);
        AllInSDKClient.unBindUserAccount(UserType.Login.GOOGLE);
        UserFlow.awaitEvents(7);
        AllInSDKClient.unBindUserAccount(UserType.Login.EMAIL);
        UserFlow.awaitEvents(8);
        assertEquals(List.of("bind 1017 facebook", "bind 1018 facebook", "unbind 1020 google", "unbind 1024 email"),
                UserFlow.EVENTS.subList(4, UserFlow.EVENTS.size()));
        JSONObject binds = backend.accountInfo(gameId).getJSONObject("binds");
        assertTrue(binds.has("facebook"));
        assertFalse(binds.has("google"));
        assertEquals("email and google unbinds only", 2, backend.requests("/unbind").size());
        assertTrue(AppLauncher.screenTexts().isEmpty());
    }
}
