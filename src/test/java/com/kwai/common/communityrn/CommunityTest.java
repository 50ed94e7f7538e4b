/*
 * In a started, signed-in session, checks rnCommunityRoute's answers in call order. It answers
 * 1004 while the communityEnable setting is off, -1001 for an empty route name once the setting is
 * on, and 0 for "HOME" with props. The last call logs an open line under tag CommunityRNHost that
 * must begin with the route and props and carry the game id.
 */
package com.kwai.common.communityrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Test
    public void aRouteOpensTheCommunityHostWithTheGameInfoOnceTheBackEndEnablesIt() throws Exception {
        GameSession.started();
        GameSession.signIn();
        final List<String> results = new ArrayList<>();
        // The setting is off at this point, so the route below is refused.
        assertFalse(AllInSDKClient.isRNCommunityEnable());
        AllInSDKClient.rnCommunityRoute("HOME", "{}", (code, msg) -> results.add(code + " " + msg));

        // Switching the setting on makes isRNCommunityEnable report true.
        GameSession.setting("communityEnable", true);
        assertTrue(AllInSDKClient.isRNCommunityEnable());
        // The log is cleared so that get(0) below is the open logged by this route.
        ShadowLog.clear();
        // An empty route name is refused even with a null props value.
        AllInSDKClient.rnCommunityRoute("", null, (code, msg) -> results.add(code + " " + msg));
        AllInSDKClient.rnCommunityRoute("HOME", "{\"tab\":\"news\"}", (code, msg) -> results.add(code + " " + msg));
        // Settle runs the open before the log is read.
        AppLauncher.settle();
        assertEquals(Arrays.asList("1004 community not enabled", "-1001 route name is empty", "0 success"), results);
        String opened = ShadowLog.getLogsForTag("CommunityRNHost").get(0).msg;
        assertTrue(opened, opened.startsWith("open HOME props {\"tab\":\"news\"}"));
        assertTrue(opened, opened.contains("game_id=" + AllInSDKClient.getGameId()));
    }
}
