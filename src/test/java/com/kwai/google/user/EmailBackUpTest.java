/*
 * Runs the email back-up flow end to end against the in-process back end. First a visitor account
 * is linked to an email. The player then logs off and signs in as a second visitor, and from that
 * account the back-up screen finds the first account through a code mailed to the email, then
 * switches to it. UserFlow carries the listener events, taps and typing, while BackendServer
 * serves requests and records codes, responses and tokens for the checks. Midway, with no active
 * network, resending a code and checking one must leave no spinner on any window.
 */
package com.kwai.google.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ProgressBar;

import com.kwai.common.user.UserType;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;

/**
 * Email back-up: on another visitor account, the account manager's back-up finds the account
 * an email is linked to by a code sent to it, and switches the game to that account.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailBackUpTest {
    /**
     * One address serves both the link and the back-up, because enterEmailCode reads the back
     * end's last code for that address.
     */
    private static final String EMAIL = "keeper@mail.example";

    @Test
    public void backUpFindsTheAccountOfAnEmailAndSignsIn() throws Exception {
        BackendServer backend = UserFlow.backend();
        // Set before UserFlow.start, so the setting is already on the back end when the app starts
        // up.
        backend.putConfig("YOUR_KS_APP_ID", "emailBindSwitch", true);
        UserFlow.start();
        AllInSDKClient.login(UserFlow.LISTENER, UserType.Login.VISITOR);
        // The first event is the visitor sign-in's success, and its game id becomes the account
        // the email is linked to.
        UserFlow.awaitEvents(1);
        String linked = UserFlow.lastGameId();
        AllInSDKClient.bindUserAccount(UserType.Login.EMAIL);
        AppLauncher.followStartedActivities();
        UserFlow.type(EMAIL);
        UserFlow.tap("Next");
        UserFlow.enterEmailCode(EMAIL);
        // The second event is the bind result for the email.
        UserFlow.awaitEvents(2);
        AllInSDKClient.logoff(UserFlow.LISTENER);
        AllInSDKClient.login(UserFlow.LISTENER, UserType.Login.VISITOR);
        // Four events by now: the logout is the third and the new visitor's success is the fourth.
        UserFlow.awaitEvents(4);
        String other = UserFlow.lastGameId();
        // A different game id proves the second visitor sign-in made a new account, so the back-up
        // has another account to switch to.
        assertNotEquals(linked, other);
        // Counting restarts from zero, so awaitEvents(3) and shortEvents below see only the events
        // caused by the back-up.
        UserFlow.EVENTS.clear();

        AllInSDKClient.bindUserAccount(UserType.Login.BACKUP);
        UserFlow.awaitScreen("Find your account");
        UserFlow.type(EMAIL);
        UserFlow.tap("Next");
        // offline, a new code and the code's check are refused with a toast, and no loading stays
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info the device reads as offline. The previous info is kept in
        // online so it can be restored after the offline checks.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UserFlow.awaitScreen("Resend");
        UserFlow.tap("Resend");
        assertFalse(loadingShown());
        // This text only gives the verify button something to submit while offline.
        UserFlow.type("000000");
        UserFlow.tapId("kwai_oversea_email_code_verify_next");
        assertFalse(loadingShown());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the code the back end actually sent is typed and confirmed.
        UserFlow.enterEmailCode(EMAIL);
        UserFlow.awaitScreen("Switch");
        // The regex keeps only the digits of game_id in the email login's JSON answer, so
        // {"game_id":"123",...} gives "123". If there is no match, the whole response is left and
        // the check fails.
        assertEquals(linked, backend.lastRequest("/account/email/login").response.replaceAll(".*\"game_id\":\"(\\d+)\".*", "$1"));
        UserFlow.tap("Switch");
        // Three events: the current account's logout, the bind result and the linked account's
        // success.
        UserFlow.awaitEvents(3);

        assertEquals(List.of("logout", "bind 1023", "success " + linked), shortEvents());
        String[] success = UserFlow.EVENTS.get(2).split(" ");
        // success splits into "success", game id and token, so success[2] is the token the back
        // end must accept for the linked id.
        assertTrue(backend.isTokenValid(linked, success[2]));
        assertEquals(linked, AllInSDKClient.getGameId());
        assertTrue(AppLauncher.screenTexts().isEmpty());
    }

    /** Whether a loading spinner shows in a window. */
    private static boolean loadingShown() {
        // Every window's root view is searched, so a spinner in a dialog window counts as well.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (loadingShown(window)) {
                return true;
            }
        }
        return false;
    }

    private static boolean loadingShown(View view) {
        // isShown needs the view and all its ancestors to be visible and attached, so a hidden
        // spinner is ignored.
        if (view instanceof ProgressBar && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loadingShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The events without tokens and channels. */
    private static List<String> shortEvents() {
        // Keeps the first two space-separated words, so "success 42 tok EMAIL" becomes "success
        // 42". One-word events such as "logout" stay as they are.
        List<String> out = new java.util.ArrayList<>();
        for (String e : UserFlow.EVENTS) {
            String[] parts = e.split(" ");
            out.add(parts.length > 1 ? parts[0] + " " + parts[1] : e);
        }
        return out;
    }
}
