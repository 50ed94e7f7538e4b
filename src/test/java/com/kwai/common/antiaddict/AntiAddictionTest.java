/*
 * Runs in a started, signed-in game session and checks two things, collecting callbacks in one
 * list. The real-name query and the registration each answer once through onError with 1004.
 * syncAntiAddictStatus sends a QUERY with the game id to /user_status and hands the delegate an
 * AddictionInfo. The list is cleared between the two parts, so each part's order and count are
 * checked on their own.
 */
package com.kwai.common.antiaddict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.AntiAddictClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @Test
    public void realNameCallsAnswerTheChannelsRefusalAndASyncBringsTheBackEndsState() throws Exception {
        GameSession.started();
        GameSession.signIn();
        final List<Object> results = new ArrayList<>();
        // Each callback turns into one list entry: the query text, "success", or "code message".
        AllInRealNameListener realName = new AllInRealNameListener() {
            public void onQueryResult(String result) { results.add(result); }
            public void onSuccess() { results.add("success"); }
            public void onError(int code, String message) { results.add(code + " " + message); }
        };
        AllInSDKClient.queryAntiAddiction(realName);
        AllInSDKClient.realNameRegister(realName);
        // The sign-in plugin of this build offers neither.
        assertEquals(Arrays.asList("1004 This method does not support", "1004 This method does not support"), results);

        // Cleared so that index 0 below is the delegate's first call.
        results.clear();
        AntiAddictClient.setupAntiAddictDelegate(new AllInAntiAddictDelegate() {
            public void didAddictInfoUpdate(AddictionInfo info) { results.add(info); }
            public void forceLogout() { results.add("logout"); }
        });
        AntiAddictClient.syncAntiAddictStatus();
        // Settle runs the sync request and its callback; without it the list stays empty and
        // get(0) throws.
        AppLauncher.settle();
        BackendServer.Request sync = LauncherApplication.backend().lastRequest("/user_status");
        assertEquals(AllInSDKClient.getGameId(), sync.param("game_id"));
        assertEquals("QUERY", sync.param("action"));
        // The cast fails if forceLogout answered first, because that adds a String.
        AddictionInfo info = (AddictionInfo) results.get(0);
        assertTrue(info.isAnonymous());
        // Anonymous, interval 300 and status 0 are the values this back end returns for the
        // signed-in session.
        assertEquals(300, info.getInterval());
        assertEquals(0, info.getStatus());
    }
}
