/*
 * Signs in as a visitor and checks that the back end accepts the session's token. It then logs off
 * and checks that the back end no longer accepts it, that the listener got only "logout", that the
 * saved game token is gone and that the game id is empty.
 */
package com.kwai.google.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kwai.common.user.UserType;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/**
 * Logout ends the session on the back end, clears the saved token and calls onLogout.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSession() throws Exception {
        UserFlow.start();
        AllInSDKClient.login(UserFlow.LISTENER, UserType.Login.VISITOR);
        UserFlow.awaitEvents(1);
        // The event splits into "success", game id, token and login type.
        String[] success = UserFlow.EVENTS.get(0).split(" ");
        assertTrue(UserFlow.backend().isTokenValid(success[1], success[2]));

        UserFlow.EVENTS.clear();
        AllInSDKClient.logoff(UserFlow.LISTENER);
        // The wait is on the back end's token state, because logoff's request is answered on
        // another thread.
        UserFlow.await(() -> !UserFlow.backend().isTokenValid(success[1], success[2]));
        assertEquals(List.of("logout"), UserFlow.EVENTS);
        assertNull(PreferenceUtil.getGameToken(RuntimeEnvironment.getApplication(), DataUtil.getChannel()));
        assertEquals("", AllInSDKClient.getGameId());
    }
}
