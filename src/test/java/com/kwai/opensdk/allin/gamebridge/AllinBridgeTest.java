/*
 * Tests how AllinBridge treats messages it cannot route and messages whose version differs, with
 * GameSide acting as the engine's proxy listener. An unknown router or function returns an empty
 * string and is answered on the App router's onCommonError with code -1 and a message naming the
 * router or router.function. A message without a messageVersion, or with 2.8.0, still reaches the
 * listener, runs the report function and gets "true" back under return type 1.
 */
package com.kwai.opensdk.allin.gamebridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.kwai.common.internal.config.CommonConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllinBridgeTest {

    @Test
    public void unknownRouterOrFunctionIsAnsweredAsCommonErrorOfTheAppRouter() throws Exception {
        GameSide game = GameSide.attach();
        // Lobby is not a router, while Report is one but has no open function, so the two error
        // messages differ.
        assertEquals("", game.call("Lobby", "open", "{}"));
        JSONObject error = game.answer("App", "onCommonError").getJSONObject("data");
        assertEquals(-1, error.getInt("code"));
        assertEquals("not support router: Lobby", error.getString("msg"));
        // The first message to the game is this error; its header marks the direction SDKToGame
        // and carries version 2.7.0.
        JSONObject header = new JSONObject(game.sent.get(0)[1]).getJSONObject("header");
        assertEquals("SDKToGame", header.getString("navigation"));
        assertEquals("2.7.0", header.getString("messageVersion"));

        assertEquals("", game.call("Report", "open", "{}"));
        error = game.answer("App", "onCommonError").getJSONObject("data");
        assertEquals("not support function: Report.open", error.getString("msg"));
    }

    @Test
    public void messageWithoutVersionOrWithAnotherVersionIsOnlyLogged() throws Exception {
        GameSide game = GameSide.attach();
        String noVersion = "{\"header\":{},\"request\":{\"router\":\"Report\",\"function\":\"setCommonReportParam\","
                + "\"returnType\":1,\"data\":{\"commonReport\":{\"userId\":\"u-none\"}}}}";
        assertEquals("true", AllinBridge.receiveProxyCommand(noVersion));
        // The raw message reaches the listener's receive hook unchanged.
        assertEquals(noVersion, game.received.get(0));
        assertEquals("u-none", CommonConfig.getInstance().getKanasAgent().userId);
        assertArrayEquals(new String[]{"1", "true"}, game.sent.get(0));

        String answer = AllinBridge.receiveProxyCommand(GameSide.message("2.8.0", "Report", "setCommonReportParam",
                "{\"commonReport\":{\"userId\":\"u-old\"}}"));
        assertEquals("true", answer);
        assertEquals("u-old", CommonConfig.getInstance().getKanasAgent().userId);
        assertArrayEquals(new String[]{"1", "true"}, game.sent.get(1));
    }
}
