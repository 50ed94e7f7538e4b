package com.kwai.google.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;

/**
 * Login with UI shows the login screen; its visitor, Google and Facebook buttons each end in
 * the listener's onSuccess with an account the back end made for that sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void eachButtonOfTheLoginScreenSignsIn() throws Exception {
        BackendServer backend = UserFlow.backend();
        UserFlow.start();

        String guest = signInThrough("Guest", null, "VISITOR");
        assertTrue(backend.accountInfo(guest).getBoolean("visitor"));

        String google = signInThrough("Google", "Google Player 1", "GOOGLE");
        JSONObject googleAccount = backend.accountInfo(google);
        assertTrue(googleAccount.getJSONObject("binds").has("google"));
        assertEquals("Google Player 1", googleAccount.getString("user_name"));
        // The Google id token is checked by the back end: three parts, the account in "sub".
        assertEquals(3, backend.lastRequest("/login").param("id_token").split("\\.").length);

        String facebook = signInThrough("Facebook", "Facebook Player 2", "FACEBOOK");
        assertTrue(backend.accountInfo(facebook).getJSONObject("binds").has("facebook"));
        assertEquals(List.of(guest, google, facebook), backend.accountIds());
    }

    /** Logs out, opens the login screen, taps button (then account in the picker); gives the game id. */
    private static String signInThrough(String button, String account, String type) throws Exception {
        AllInSDKClient.logoff(UserFlow.LISTENER);
        UserFlow.await(() -> UserFlow.EVENTS.contains("logout"));
        UserFlow.EVENTS.clear();
        AllInSDKClient.login(UserFlow.LISTENER);
        UserFlow.awaitScreen("Guest");
        assertTrue(AppLauncher.screenTexts().toString(),
                AppLauncher.screenTexts().containsAll(List.of("Guest", "Google", "Facebook")));
        UserFlow.tap(button);
        if (account != null) {
            UserFlow.awaitScreen(account);
            UserFlow.tap(account);
        }
        UserFlow.awaitEvents(1);
        AppLauncher.followStartedActivities();
        assertEquals(1, UserFlow.EVENTS.size());
        String[] success = UserFlow.EVENTS.get(0).split(" ");
        assertEquals(UserFlow.EVENTS.toString(), "success", success[0]);
        assertEquals(type, success[3]);
        assertTrue(UserFlow.backend().isTokenValid(success[1], success[2]));
        assertTrue("login screen closed", AppLauncher.screenTexts().isEmpty());
        return success[1];
    }
}
