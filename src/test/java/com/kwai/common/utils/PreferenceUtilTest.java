package com.kwai.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.kwai.common.login.GameToken;

import org.cocos2dx.javascript.service.AllinSDK;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void theLoginTokenIsSavedAndReadBackPerChannel() throws Exception {
        Activity activity = AppLauncher.launch();
        AppLauncher.tap("Agree");
        AllinSDK.login();
        for (int i = 0; i < 20 && Cocos2dxJavascriptJavaBridge.EVALUATED.stream().noneMatch(s -> s.contains("onLogin")); i++) {
            AppLauncher.settle();
        }

        // Read back the way AllinSDK.login looks for it on the next start.
        String channel = DataUtil.getChannel();
        GameToken saved = PreferenceUtil.getGameToken(activity, channel);
        JSONObject issued = new JSONObject(LauncherApplication.backend().lastRequest("/anonymous").response);
        assertEquals("visitor", saved.getLoginType());
        assertEquals(issued.getString("game_id"), saved.getGameId());
        assertEquals(issued.getString("game_token"), saved.getGameToken());
        assertEquals(issued.getString("refresh_token"), PreferenceUtil.getRefreshToken(activity, saved.getGameId(), channel));
        assertEquals("Platform.onLoginSuccess(\"" + saved.getGameId() + "\",\"" + saved.getGameToken() + "\")",
                Cocos2dxJavascriptJavaBridge.EVALUATED.get(Cocos2dxJavascriptJavaBridge.EVALUATED.size() - 1));

        // Another channel keeps its own token, and forgetting this channel's login leaves it.
        PreferenceUtil.saveGameToken(activity, new GameToken("42", "t42", "s42", false, false, false), "other");
        assertEquals(saved.getGameId(), PreferenceUtil.getGameToken(activity, channel).getGameId());
        PreferenceUtil.clear(activity, channel);
        assertNull(PreferenceUtil.getGameToken(activity, channel));
        assertEquals("", PreferenceUtil.getRefreshToken(activity, saved.getGameId(), channel));
        assertEquals("t42", PreferenceUtil.getGameToken(activity, "other").getGameToken());
    }
}
