package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.kwai.common.login.GameToken;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/**
 * The script's login() signs a fresh install in as a visitor, a later start refreshes the
 * saved token, and a refresh the back end refuses ends in Platform.onLoginFail.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final Pattern SUCCESS = Pattern.compile("Platform\\.onLoginSuccess\\(\"(\\d+)\",\"(\\w+)\"\\)");

    @Test
    public void visitorThenSavedTokenRefreshThenRefusedRefresh() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        List<String> script = Cocos2dxJavascriptJavaBridge.EVALUATED;
        AppLauncher.launch();
        AppLauncher.tap("Agree");

        Matcher first = SUCCESS.matcher(login(script));
        assertTrue(script.toString(), first.matches());
        String gameId = first.group(1);
        assertEquals("visitor account made by the back end", List.of(gameId), backend.accountIds());
        assertTrue(backend.isTokenValid(gameId, first.group(2)));
        assertEquals(1, backend.requests("/anonymous").size());

        // A second start finds the saved token and refreshes it instead of making a new visitor.
        AppLauncher.launch();
        Matcher second = SUCCESS.matcher(login(script));
        assertTrue(script.toString(), second.matches());
        assertEquals(gameId, second.group(1));
        assertNotEquals(first.group(2), second.group(2));
        assertTrue(backend.isTokenValid(gameId, second.group(2)));
        assertFalse(backend.isTokenValid(gameId, first.group(2)));
        assertEquals(1, backend.requests("/anonymous").size());
        assertEquals(gameId, backend.lastRequest("/refresh_token").param("game_id"));

        // A refresh token the back end no longer knows is refused.
        Context context = RuntimeEnvironment.getApplication();
        GameToken saved = PreferenceUtil.getGameToken(context, DataUtil.getChannel());
        PreferenceUtil.saveRefreshToken(context, saved.getGameId(), "revoked0123456789", DataUtil.getChannel());
        String refused = login(script);
        assertEquals("revoked0123456789", backend.lastRequest("/refresh_token").param("refresh_token"));
        assertTrue(refused, refused.startsWith("Platform.onLoginFail(\""));
        assertTrue(refused, refused.contains(String.valueOf(BackendServer.ERR_TOKEN)));

        // A saved token without a refresh token fails at once, with no request.
        PreferenceUtil.saveRefreshToken(context, saved.getGameId(), "", DataUtil.getChannel());
        int refreshes = backend.requests("/refresh_token").size();
        String missing = login(script);
        assertTrue(missing, missing.startsWith("Platform.onLoginFail(\""));
        assertEquals(refreshes, backend.requests("/refresh_token").size());
    }

    /** Calls the script's login() and gives the one login answer the script got. */
    private static String login(List<String> script) throws Exception {
        int before = script.size();
        AppLauncher.call("login()");
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            AppLauncher.followStartedActivities();
            for (String s : script.subList(before, script.size())) {
                if (s.startsWith("Platform.onLogin")) {
                    answers.add(s);
                }
            }
        }
        assertEquals(script.toString(), 1, answers.size());
        return answers.get(0);
    }
}
