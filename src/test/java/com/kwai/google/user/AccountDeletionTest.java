package com.kwai.google.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.web.BaseWebView;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.common.user.UserType;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;

/**
 * Account deletion opens its web page, whose confirmed step (loaded as the page would load
 * it) reaches the game's onLogoffAccount; an account marked for deletion gets the undo view at
 * the next login, where keeping the account withdraws the deletion and cancelling logs out and
 * ends the login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest {

    @Test
    public void deletionPageUndoAtNextLoginAndLogout() throws Exception {
        BackendServer backend = UserFlow.backend();
        UserFlow.start();
        AllInSDKClient.login(UserFlow.LISTENER, UserType.Login.VISITOR);
        UserFlow.awaitEvents(1);
        String gameId = UserFlow.lastGameId();
        String token = UserFlow.EVENTS.get(0).split(" ")[2];

        AllInSDKClient.logoffAccount(UserFlow.LISTENER);
        Activity page = AppLauncher.followStartedActivities();
        assertTrue(page instanceof KwaiWebViewActivity);
        Uri url = Uri.parse(page.getIntent().getStringExtra("extra_url"));
        assertTrue(url.toString(), url.getPath().endsWith("/game-logout/index"));
        assertEquals(gameId, url.getQueryParameter("game_id"));
        assertEquals(token, url.getQueryParameter("game_token"));

        // What the page submits, then its confirmed step; the next login offers to keep the account.
        backend.submitDeletion(gameId);
        UserFlow.EVENTS.clear();
        ViewGroup container = page.findViewById(page.getResources().getIdentifier("allin_web_container", "id", page.getPackageName()));
        WebView web = ((BaseWebView) container.getChildAt(0)).getWebView();
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web,
                KwaiGameConstant.getLogoffAccountRedirectUrl() + "?page=2&pageType=click&code=1&msg=ok&backFlag=0"));
        UserFlow.awaitEvents(1);
        assertEquals(List.of("logoffAccount"), UserFlow.EVENTS);
        page.finish();
        UserFlow.EVENTS.clear();
        AllInSDKClient.login(UserFlow.LISTENER);
        UserFlow.awaitScreen("Keep my account");
        assertTrue(UserFlow.EVENTS.isEmpty());
        UserFlow.tap("Keep my account");
        UserFlow.awaitEvents(1);
        assertEquals(0, backend.accountInfo(gameId).getLong("delete_at"));
        assertEquals(1, UserFlow.EVENTS.size());
        assertTrue(UserFlow.EVENTS.get(0), UserFlow.EVENTS.get(0).startsWith("success " + gameId + " "));
        String refreshed = UserFlow.EVENTS.get(0).split(" ")[2];

        // Cancel on the undo view logs out and fails the login (2007: cancelled by the user).
        backend.submitDeletion(gameId);
        UserFlow.EVENTS.clear();
        AllInSDKClient.login(UserFlow.LISTENER);
        UserFlow.awaitScreen("Keep my account");
        UserFlow.tap("Cancel");
        UserFlow.await(() -> !backend.isTokenValid(gameId, refreshed));
        UserFlow.awaitEvents(2);
        assertEquals(List.of("logout", "error 2007"), UserFlow.EVENTS);
        assertTrue(backend.accountInfo(gameId).getLong("delete_at") > 0);
        assertNull(PreferenceUtil.getGameToken(RuntimeEnvironment.getApplication(), DataUtil.getChannel()));
    }
}
