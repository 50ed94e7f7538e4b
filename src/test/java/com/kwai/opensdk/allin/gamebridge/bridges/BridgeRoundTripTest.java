/*
 * Sends one message per bridge router from the game side and checks both the synchronous return
 * and what was pushed back to the game. After launch, Agree and login, a role is reported and a
 * sensitive word is added on the back end; the later checks compare against these ids and that
 * word. run records the size of the sent list, calls the bridge and follows any activity it
 * started. It then requires the returned string to appear among the new messages under return type
 * 1 before handing over to the bridge's Check. data returns the data object of the last answer to
 * a router.function.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.kanas.Kanas;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.GameSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/**
 * One message per bridge, from the game through AllinBridge to the bridge's function, and its
 * answer back through the proxy listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeRoundTripTest {

    /**
     * One per bridge: it receives the synchronous return and the game side, so it can inspect
     * pushed answers and the back end.
     */
    private interface Check {
        void answer(String returned, GameSide game) throws Exception;
    }

    /**
     * Static so that the Check lambdas inside the test can query it.
     */
    private static final BackendServer BACKEND = LauncherApplication.backend();

    @Test
    public void eachBridgeAnswersTheGame() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        AppLauncher.call("login()");
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        // The open id comes from the anonymous login's response and is compared later with the
        // Relation bridge's mapping.
        String openId = new JSONObject(BACKEND.lastRequest("/anonymous").response).getString("open_id");
        ReportModel role = new ReportModel();
        role.setRoleId("r1");
        role.setServerId("s1");
        AllInSDKClient.reportExtraData(role);
        BACKEND.addSensitiveWord("meteor");
        // Attached after the setup, so game.sent starts with the first bridge call.
        GameSide game = GameSide.attach();

        run(game, "Pay", "queryProductDetails", "{\"queryConfig\":{\"productIds\":[\"coins_100\"]}}", (r, g) -> {
            JSONObject product = new JSONArray(data(g, "Pay", "queryProductDetails").getString("productList")).getJSONObject(0);
            assertEquals("coins_100", product.getString("productId"));
            // Prices are in micros: 990000 is 0.99 in the store's currency.
            assertEquals(990000, product.getLong("micros_price"));
        });
        run(game, "Push", "registerPush", "{}", (r, g) -> {
            assertTrue(g.answer("Push", "onRegisterResult").getJSONObject("data").getBoolean("isSuccess"));
            JSONObject token = g.answer("Push", "onTokenAvailable").getJSONObject("data");
            assertEquals(PushBridge.pushToken, token.getString("token"));
            assertTrue(BACKEND.pushTokens(gameId).toString().contains(PushBridge.pushToken));
        });
        run(game, "Permission", "getOverseaPrivacyState", "{}", (r, g) -> assertEquals("true", r));
        // The request names platform 1 while the error names platform 2; the test fixes both that
        // text and code 1004.
        run(game, "Share", "share", "{\"sharePlatform\":1,\"model\":{\"shareType\":1,\"title\":\"Fly\"}}", (r, g) -> {
            JSONObject error = g.answer("Share", "share").getJSONObject("error");
            assertEquals(1004, error.getInt("code"));
            assertEquals("share platform 2 not support", error.getString("msg"));
        });
        // Only the signed-in player's id maps to an open id; the unknown id 99 is absent from
        // openIdMps.
        run(game, "Relation", "transformGameIds", "{\"gameIds\":[\"" + gameId + "\",\"99\"]}", (r, g) ->
                assertEquals("{\"" + gameId + "\":\"" + openId + "\"}",
                        data(g, "Relation", "transformGameIds").getJSONObject("openIdMps").toString()));
        // The word was added in lower case, yet "Meteor" matches; each match is replaced by one
        // asterisk per character, 6 for Meteor and 4 for scam.
        run(game, "Sensitive", "isSensitiveWorldSync", "{\"msg\":\"a Meteor or a scam\"}", (r, g) -> {
            JSONObject result = new JSONObject(r).getJSONObject("sensitiveResult");
            assertEquals(1, result.getInt("code"));
            assertEquals("a ****** or a ****", result.getString("replacedText"));
            assertEquals("[\"Meteor\",\"scam\"]", result.getJSONArray("matchedWords").toString());
        });
        // Without a key, the bridge answers with error 4002.
        run(game, "Questionnaire", "openQuestionnaireWithKey", "{}", (r, g) ->
                assertEquals(4002, g.answer("Questionnaire", "openQuestionnaireWithKey").getJSONObject("error").getInt("code")));
        run(game, "Report", "setCommonReportParam", "{\"commonReport\":{\"userId\":\"u7\",\"level\":\"3\"}}", (r, g) -> {
            assertEquals("true", r);
            assertEquals("3", CommonConfig.getInstance().getKanasAgent().level);
        });
        // Only the request parameter is fixed here; the answer may carry data or an error.
        run(game, "ServerList", "getServerList", "{\"zoneId\":7}", (r, g) -> {
            assertEquals("7", BACKEND.lastRequest("/gateway/server/list").param("zone_id"));
            JSONObject answer = g.answer("ServerList", "getServerList");
            assertTrue(answer.has("data") || answer.has("error"));
        });
        run(game, "Scheme", "initSchemeList", "{\"schemeList\":[\"airfighter\"]}", (r, g) -> assertEquals("true", r));
        run(game, "Notice", "getGameNotice", "{\"noticeType\":1}", (r, g) -> {
            assertEquals("1", BACKEND.lastRequest("/notice").param("notice_type"));
            JSONObject answer = g.answer("Notice", "getGameNotice");
            assertTrue(answer.has("data") || answer.has("error"));
        });
        run(game, "QuickJump", "checkQuickJumpEnable", "{\"key\":\"shop\"}", (r, g) -> {
            assertEquals("shop", BACKEND.lastRequest("/quick-jump/check").param("key"));
            assertTrue(data(g, "QuickJump", "checkQuickJumpEnable").has("enable"));
        });
        run(game, "QRScan", "scanQRCode", "{}", (r, g) ->
                assertEquals(-1, data(g, "QRScan", "scanQRCode").getInt("scanResult")));
        run(game, "PerformanceReport", "reportTargetFPS", "{\"fps\":60}", (r, g) -> {
            // Keeps the last event with the performance name, so an earlier event of that name
            // cannot satisfy the check.
            Kanas.LoggedEvent last = null;
            for (Kanas.LoggedEvent event : Kanas.getLoggedEvents()) {
                last = "allin_sdk_game_performance".equals(event.name) ? event : last;
            }
            assertEquals("60", last.params.getString("target_fps"));
        });
        // The test suite screen is recognised by one of its label texts.
        run(game, "TestSuite", "showTestSuite", "{}", (r, g) -> assertTrue(AppLauncher.screenTexts().contains("清空日志")));
    }

    /**
     * Fails with router.function in the message when the game got no answer, rather than with a
     * null pointer later.
     */
    private static JSONObject data(GameSide game, String router, String function) throws Exception {
        JSONObject answer = game.answer(router, function);
        assertNotNull(router + "." + function + " unanswered", answer);
        return answer.getJSONObject("data");
    }

    /** Sends the message; the returned answer reaches the listener (under returnType 1) before check. */
    private static void run(GameSide game, String router, String function, String data, Check check) throws Exception {
        // Only messages sent after this index belong to this call.
        int before = game.sent.size();
        String returned = game.call(router, function, data);
        // Brings up any activity the call started, so answers sent from it are recorded before the
        // check.
        AppLauncher.followStartedActivities();
        boolean reported = false;
        for (String[] one : game.sent.subList(before, game.sent.size())) {
            // The |= keeps the flag set once any new message under return type 1 equals the
            // returned string.
            reported |= "1".equals(one[0]) && returned.equals(one[1]);
        }
        assertTrue(router + "." + function + " answer not seen by the proxy listener", reported);
        check.answer(returned, game);
    }
}
