/*
 * Puts a login notice into the backend's config, then asks for the login notice, the game notice
 * and a null type in turn, checking the answer of each and the request sent for the last one. It
 * then opens the login notice dialog and checks its title, content and button are on screen.
 */
package com.kwai.common.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class GameNoticeTest {

    @Test
    public void noticeOfEachTypeComesFromTheBackEndAndShowsInTheNoticeDialog() throws Exception {
        GameSession.started();
        Map<String, String> login = new HashMap<>();
        login.put("title", "Maintenance");
        login.put("content", "Servers restart at 02:00 UTC");
        // The login notice is configured under the key notice_0; nothing is configured for the
        // game notice.
        LauncherApplication.backend().putConfig(null, "notice_0", login);
        final List<String> results = new ArrayList<>();
        GameNoticeCallback callback = new GameNoticeCallback() {
            public void onSuccess(String result) { results.add(result); }
            public void onFail(int code, String msg) { results.add(code + " " + msg); }
        };
        AllInSDKClient.getGameNotice(NoticeType.LoginNoticeType, callback);
        // Settling after each call keeps the answers in the order the calls were made, which the
        // indexed asserts below rely on.
        AppLauncher.settle();
        AllInSDKClient.getGameNotice(NoticeType.GameNoticeType, callback);
        AppLauncher.settle();
        AllInSDKClient.getGameNotice(null, callback);
        AppLauncher.settle();
        assertEquals("Servers restart at 02:00 UTC", new JSONObject(results.get(0)).getString("content"));
        // With no game notice configured the answer is a success with an empty JSON object, not a
        // failure.
        assertEquals("{}", results.get(1));
        // A null type fails with code -1000 and names the type in the message.
        assertEquals("-1000 notice type not supported: null", results.get(2));
        // This holds only if the null type sent no /notice request, so the last one recorded is
        // the game notice's, sent with type 1.
        assertEquals("1", LauncherApplication.backend().lastRequest("/notice").param("notice_type"));

        AllInSDKClient.showGameNoticeDialog(NoticeType.LoginNoticeType);
        AppLauncher.settle();
        assertTrue(AppLauncher.screenTexts().toString(),
                AppLauncher.screenTexts().containsAll(Arrays.asList("Maintenance", "Servers restart at 02:00 UTC", "OK")));
    }
}
